/*
 * Fetches the program guide of one channel for one date: both values fill placeholders of the EPG
 * list URL, and a 200 response body is turned into a list of ChannelProgram through JsonUtils.
 * Status 10001 yields null instead of an error, and every other status becomes an ApiException.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.data.ChannelQuery;
import com.alraren.control.entities.ChannelProgram;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

public class ChannelProgramServiceImpl implements ChannelQuery
{
    private NetworkRequester httpHelper;
    private Context context;
    public ChannelProgramServiceImpl(Context context)
    {
        this.context = context;
        httpHelper = new NetworkRequester(context);
    }

    @Override
    public List<ChannelProgram> getChannelPrograms(String channelId,String date) throws ApiException
    {
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.epgListUrl.replace("{channelid}", channelId).replace("{pdate}", date));
        LogUtils.logInfo("ChannelProgramServiceImpl",new StringBuilder(String.valueOf(httpBaseData.getCode())).toString());
        List<ChannelProgram> mChannelList = null;
        // There are three outcomes: 200 parses the body, 10001 falls through and returns null, and
        // any other code throws with the full response attached.
        if (httpBaseData.getCode() == HttpURLConnection.HTTP_OK)
        {
            try
            {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // List.class would lose to erasure, so the parser knows the items are
                // ChannelProgram.
                Type mSearchProgramType = new TypeToken<List<ChannelProgram>>()
                {
                }.getType();
                mChannelList = (List<ChannelProgram>) JsonUtils.fromJson(httpBaseData.getData(), mSearchProgramType);
            }
            catch (JsonSyntaxException e)
            {
                // Malformed JSON is rethrown as an ApiException carrying the localized
                // error_json_resolving message and the cause.
                throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
            }
        }
        else if (httpBaseData.getCode() != 10001)
        {
            throw new ApiException("ChannelProgramServiceImpl", "register", httpBaseData);
        }
        return mChannelList;
    }
}
