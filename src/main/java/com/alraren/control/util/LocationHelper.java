/*
 * Wraps a Baidu LocationClient that asks for one fix with an address and hands it to a caller's
 * callback. The constructor configures the client, registers the listener, requests a location and
 * starts the client. The first fix received is logged and passed to reBack, then stopLocating
 * stops the client and removes the listener, so later fixes are not delivered.
 */
package com.alraren.control.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alraren.control.sys.util.LogUtils;

public class LocationHelper {

    private BDLocationListener locationListener;
    private LocationClient locationClient;
    private LocationClientOption clientOption;

    public LocationHelper(Context context, final LocationCallback callback) {
        // The application context is used so the client does not hold the caller's context.
        locationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
        clientOption = new LocationClientOption();
        clientOption.setIsNeedAddress(true);
        clientOption.setCoorType("bd09ll");
        clientOption.setPriority(2);
        clientOption.setProdName("BluetoothControl");
        clientOption.setServiceName("com.baidu.location.service_v2.9");
        // Caching is disabled, so each request asks for a new fix.
        clientOption.disableCache(true);
        locationClient.setLocOption(clientOption);
        locationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtils.logInfo("SuncamBDLocationListener", "AddrStr" + location.getAddrStr() + "-->" + location.getCity() + "-->" + location.getProvince()
                        + " District:" + location.getDistrict() + " Street " + location.getStreet());
                callback.reBack(location);
                // Stopping here makes each helper deliver at most one location.
                LocationHelper.this.stopLocating();
            }
        };
        // register listener
        locationClient.registerLocationListener(locationListener);
        // request a location
        locationClient.requestLocation();
        locationClient.start();
    }


    /**
     * Has no effect when the client is not running, so a second call after the callback has
     * stopped it does nothing.
     */
    public void stopLocating() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }


    public interface LocationCallback {
        public void reBack(BDLocation location);
    }
}
