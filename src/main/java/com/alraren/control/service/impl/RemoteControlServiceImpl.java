/*
 * Fetches the remote controls available for an area and a provider, filtered by the device type
 * that DeviceDriverManager reports. The URL is filled in and sent through NetworkRequester, and a
 * 200 body is parsed into a list of RemoteControl. Every other status, and malformed JSON, becomes
 * an ApiException.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.data.RemoteControlRepository;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.NetworkRequester;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class RemoteControlServiceImpl implements RemoteControlRepository
{
    private Context context;
    private NetworkRequester httpHelper;
    /**
     * Passed to ApiException as its source tag for non-200 responses.
     */
    private final String tag = "RemoteControlServiceImpl";
    public RemoteControlServiceImpl(Context context)
    {
        this.context = context;
        httpHelper = new NetworkRequester(context);
    }

    @Override
    public List<RemoteControl> getRemoteControls(String areaId, String providerId) throws ApiException
    {
        // On success this empty list is always replaced, so the return value is whatever the
        // parser produced for the body.
        List<RemoteControl> mRemoteControlList = new ArrayList<RemoteControl>();
        // The device type is read on each call and placed in {dev_type}.
        DeviceDriverManager driverManager = DeviceDriverManager.instanceDriverManager();
        String dev_type = driverManager.getDeviceType();

        // {default} is always "1". areaId fills {area_id}.
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.areaControlFilterUrl.replace("{default}", "1").replace("{area_id}", areaId+"").replace("{prov_id}",providerId).replace("{dev_type}",dev_type));
        // Unlike the program services, no status is treated as an empty result; anything but 200
        // throws before parsing.
        if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK)
        {
            throw new ApiException(tag, "remotecontrol", httpBaseData);
        }
        
        try
        {
            // The TypeToken subclass keeps the element type RemoteControl, which List.class alone
            // would lose.
            Type mDeviceStatusType = new TypeToken<List<RemoteControl>>()
            {
            }.getType();
            mRemoteControlList = (List<RemoteControl>) JsonUtils.fromJson(httpBaseData.getData(), mDeviceStatusType);
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return mRemoteControlList;
    }
}
