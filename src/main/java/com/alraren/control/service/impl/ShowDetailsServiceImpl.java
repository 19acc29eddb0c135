/*
 * Reads on-demand show data: show details by episode id, the play URL for a video, and a page of
 * episodes. Each call fills an ApiUrls template, sends it through NetworkRequester and, on status
 * 200, parses the body with a Gson that fills only fields marked @Expose. getPlayUrl and
 * getEpisodePage return null when no response comes back. When a response does arrive, each method
 * throws ApiException on a non-200 status or on JSON that cannot be parsed.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.data.DeviceRepository;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.PlayUrl;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;

import java.net.HttpURLConnection;

public class ShowDetailsServiceImpl implements DeviceRepository
{
    private NetworkRequester httpHelper;
    /**
     * Used for the localized JSON error message.
     */
    private Context context;
    
    public ShowDetailsServiceImpl(Context context)
    {
        this.context = context;
        httpHelper = new NetworkRequester(context);
    }

    @Override
    public ShowDetails getShowDetails(String epgId)
    {
        HttpBaseData  mHttpBaseData = httpHelper.request(ApiUrls.vodProgramDetailsUrl.replace("{ep_id}",epgId));
        LogUtils.logError("url",""+ApiUrls.vodProgramDetailsUrl.replace("{ep_id}",epgId));
        ShowDetails mShowDetails = null;
        // Status 200 parses a ShowDetails, and any other status throws; there is no empty-result
        // case.
        if (HttpURLConnection.HTTP_OK == mHttpBaseData.getCode())
            try {
                // excludeFieldsWithoutExposeAnnotation makes Gson skip every field that lacks
                // @Expose, so those fields keep their default values in the result.
                GsonBuilder gsonb = new GsonBuilder();
                Gson mJson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
                mShowDetails = mJson.fromJson(mHttpBaseData.getData(), ShowDetails.class);
                LogUtils.logError("mShowDetails",""+mShowDetails);
            } catch (Exception e) {
                // Any exception from building Gson or from parsing, not only a syntax error,
                // becomes the JSON-resolving ApiException.
                throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
            }
        else {
            throw new ApiException("ShowDetailsServiceImpl",
                    "mShowDetails", mHttpBaseData);
        }
        return mShowDetails;
    }

    @Override
    public PlayUrl getPlayUrl(String url, int vid,int type) throws ApiException
    {
        // url fills {url}, vid fills {vid} and type fills {type}.
        LogUtils.logError("url",ApiUrls.vodPlayUrl.replace("{url}", url).replace("{vid}", String.valueOf(vid))
                .replace("{type}", String.valueOf(type)));
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.vodPlayUrl.replace("{url}", url).replace("{vid}", String.valueOf(vid))
                .replace("{type}", String.valueOf(type)));
        
        PlayUrl mPlayUrl = null;
        // A null response returns null without throwing, so callers get either null, a parsed
        // PlayUrl or an ApiException.
        if(httpBaseData == null)
        {
            return mPlayUrl;
        }
        if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK)
        {
            throw new ApiException("ShowDetailsServiceImpl", "register", httpBaseData);
        }
        
        try
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson mJson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
            // Parsed with the same @Expose-only rule as getShowDetails.
            mPlayUrl = mJson.fromJson(httpBaseData.getData(), PlayUrl.class);
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return mPlayUrl;
    
}
    
    /**
     * Each argument is turned into text with String.valueOf. For num, which is already a String,
     * this resolves to valueOf(Object), so a null num becomes the text "null" in the URL instead
     * of failing inside replace. A null response returns null, while a non-200 status or bad JSON
     * throws.
     */
    @Override
    public EpisodeList getEpisodePage(int epgId,String num,int page,int pageSize) throws ApiException
    {
        // Each argument fills the placeholder of its name.
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.vodPagingUrl.replace("{epgId}", String.valueOf(epgId))
                .replace("{num}", String.valueOf(num)).replace("{page}", String.valueOf(page))
                .replace("{pageSize}", String.valueOf(pageSize)));
        
        EpisodeList mEpisodeList = null;
        if(httpBaseData == null)
        {
            return mEpisodeList;
        }
        if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK)
        {
            throw new ApiException("ShowDetailsServiceImpl", "register", httpBaseData);
        }
        
        try
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson mJson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
            // EpisodeList fields without @Expose are left unset.
            mEpisodeList = mJson.fromJson(httpBaseData.getData(), EpisodeList.class);
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return mEpisodeList;
    }
    
    
    
}
