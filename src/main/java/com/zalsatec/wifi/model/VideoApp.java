/*
 * App record read from JSON: Gson fills each field from the snake_case key named in its
 * @SerializedName, e.g. app_pkg_name into pkgName and the intent object into custMap.
 */
package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class VideoApp {

    @Expose
    @SerializedName("tv_appid")
    private int appId;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("app_pkg_name")
    private String pkgName;
    @Expose
    @SerializedName("app_name")
    private String appName;
    @Expose
    @SerializedName("download_url")
    private String appUrl;
    @Expose
    @SerializedName("intent")
    private HashMap<String, Object> custMap;

    /**
     * Lists every field; custMap prints in HashMap's {key=value} form.
     */
    @Override
    public String toString() {
        return "VideoApp [appId=" + appId + ", type=" + type + ", pkg=" + pkgName + ", appName=" + appName + ", appUrl=" + appUrl + ", custMap=" + custMap + "]";
    }

}
