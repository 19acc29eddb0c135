/*
 * Declares playback lookups: show details by an EPG id string, a play URL from a url, vid and
 * type, and one page of episodes for an int EPG id.
 */
package com.alraren.control.data;

import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.PlayUrl;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.sys.exception.ApiException;

public interface DeviceRepository {

    /**
     * Unlike getPlayUrl and getEpisodePage, this declares no checked exception.
     */
    ShowDetails getShowDetails(String epgId);

    PlayUrl getPlayUrl(String url,int vid,int type) throws ApiException;

    EpisodeList getEpisodePage(int epgId, String num, int page, int pageSize) throws ApiException;
}
