package com.alraren.control.data;

import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.PlayUrl;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.sys.exception.ApiException;

public interface DeviceRepository {

    /**
     * Unlike getPage and getSearchResult, this declares no checked exception.
     */
    ShowDetails getDevice(String video010id);

    PlayUrl getPage(String video110id,int paramInt1,int paramInt2) throws ApiException;

    EpisodeList getSearchResult(int paramInt1, String paramString, int paramInt2, int paramInt3) throws ApiException;
}
