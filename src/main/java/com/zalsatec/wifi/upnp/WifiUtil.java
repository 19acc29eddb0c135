/*
 * Checks WiFi state through ConnectivityManager and turns a UPnP Device from the CyberGarage
 * library into a WifiDevice. Brand label, connection type and brand enum all come from searching
 * lowercase text for "yunos", "xiaomi" and "s40" in that order, so the first hit wins, while the
 * device type looks only for "s40". The IP comes from the device's location URL.
 */
package com.zalsatec.wifi.upnp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsatec.wifi.model.ConnType;
import com.zalsatec.wifi.model.DeviceBrand;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.util.AppLogger;

import java.util.Locale;

import org.cybergarage.upnp.Device;

/**
 * 
 *         WifiUtil
 * 
 */
public class WifiUtil {

    /**
     * True only when the WiFi network is connected, a stronger state than isWifiAvailable reports;
     * UpnpManager.start checks availability first, then this.
     */
    public static Boolean isWifiConnected(Context context) {//判断是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断WiFi是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Available means WiFi could connect, not that it is connected.
        return mWifi.isAvailable();
    }

    /**
     * Friendly name and manufacturer are joined with no separator, so a keyword in either decides;
     * e.g. "MiBox" plus "Xiaomi" lowercases to "miboxxiaomi" and returns the Xiaomi box label,
     * while text with no keyword returns the unknown-device label.
     */
    public static String getBrandName(Device dev) {
        String name = dev.getFriendlyName() + dev.getManufacture();
        String lowerCaseNAME = name.toLowerCase(Locale.CHINA);
        if (lowerCaseNAME.contains("yunos")) {//是天猫
            return "天猫魔盒";
        } else if (lowerCaseNAME.contains("xiaomi")) {//小米
            return "小米盒子";
        } else if (lowerCaseNAME.contains("s40")) {//乐视
            return "乐视电视";
        } else {
            return "未知设备";
        }
    }

    /**
     * Only "s40" marks a TV; every other device, Xiaomi and YunOS included, is "type_box".
     */
    public static String getDeviceType(Device dev) {
        String name = dev.getFriendlyName() + dev.getManufacture();
        String lowerCaseNAME = name.toLowerCase(Locale.CHINA);
        if (lowerCaseNAME.contains("s40")) {//乐视
            return "type_tv";
        }
        return "type_box";
    }

    public static String getIpAddress(Device dev) {
        String url = dev.getLocation().substring(7);
        String hostAndPort = url.substring(0, url.indexOf("/") + 1);//解析ip
        return hostAndPort.split(":")[0];

    }

    /**
     * Null in gives null out; alias keeps the raw joined text while name holds the brand label, so
     * two devices of one brand at one IP are equal.
     */
    public static WifiDevice toWifiDevice(Device dev) {
        if (null == dev) {
            return null;
        }
        WifiDevice device = new WifiDevice();
        device.setAlias(dev.getFriendlyName() + dev.getManufacture());
        device.setName(WifiUtil.getBrandName(dev));
        device.setType(WifiUtil.getDeviceType(dev));
        device.setIp(getIpAddress(dev));
        return device;
    }

    /**
     * Null or unmatched text falls back to CONN_ADB; e.g. "YunOS-Box" lowercases to contain
     * "yunos" and gives CONN_SOCKET.
     */
    public static ConnType getConnType(String shortName) {
        AppLogger.debug("wave", "getDeviceProtocol:" + shortName);
        if (null == shortName) {
            return ConnType.CONN_ADB;
        } else {
            String lowerCaseNAME = shortName.toLowerCase(Locale.CHINA);

            if (lowerCaseNAME.contains("yunos")) {//是天猫
                return ConnType.CONN_SOCKET;
            } else if (lowerCaseNAME.contains("xiaomi")) {//小米
                return ConnType.CONN_HTTP;
            } else if (lowerCaseNAME.contains("s40")) {//乐视
                return ConnType.CONN_DATAGRAMSOCKET;
            } else {
                return ConnType.CONN_ADB;
            }
        }
    }

    /**
     * Uses the same keyword order as getConnType, so the two agree: TMALL pairs with socket,
     * MI_BOX with HTTP, LETV with datagram, and OTHER with ADB.
     */
    public static DeviceBrand getDeviceBrand(String shortName) {
        AppLogger.debug("wave", "getDeviceProtocol:" + shortName);
        if (null == shortName) {
            return DeviceBrand.OTHER;
        } else {
            String lowerCaseNAME = shortName.toLowerCase(Locale.CHINA);

            if (lowerCaseNAME.contains("yunos")) {//是天猫
                return DeviceBrand.TMALL;
            } else if (lowerCaseNAME.contains("xiaomi")) {//小米
                return DeviceBrand.MI_BOX;
            } else if (lowerCaseNAME.contains("s40")) {//乐视
                return DeviceBrand.LETV;
            } else {
                return DeviceBrand.OTHER;
            }
        }
    }
}
