/*
 * Looks up a channel id for a live id: the key fills the {lid} slot of the program-info URL, the
 * response body is parsed as a JSON object, and its "cid" string is returned. The HTTP status code
 * is not checked before parsing, and uptime stamps are logged before and after the request.
 */
package com.alraren.control.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.alraren.control.ApiUrls;
import com.alraren.control.data.StringLookup;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;

import org.json.JSONObject;

public class ChannelIdServiceImpl implements StringLookup
{
    private NetworkRequester httpHelper;
    private Context context;
    public ChannelIdServiceImpl(Context context)
    {
        this.context = context;
        httpHelper = new NetworkRequester(context);
    }

    @Override
    public String lookupString(String key) throws ApiException
    {
        LogUtils.logInfo("time:","time1:"+SystemClock.uptimeMillis());
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.programInfoLiveUrl.replace("{lid}", key));
        LogUtils.logInfo("time:","time2:"+SystemClock.uptimeMillis());
        String channelid ="";
        
        try
        {
            JSONObject mJSONObject = new JSONObject(httpBaseData.getData());
            // getString throws when "cid" is absent, so a missing key also ends in the empty
            // default.
            channelid = mJSONObject.getString("cid");
        }
        catch (Exception e)
        {
            // an unreadable response leaves the channel id empty
        }
        return channelid;
    }
}
