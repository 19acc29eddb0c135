/*
 * Static helpers over three SharedPreferences files opened in private mode. The deviceFileName
 * file holds the device id, the remote-control-changed flag, the init time and generic key-value
 * pairs. The regionFileName file holds city, province and operator data, and the gpsFileName file
 * holds the last saved location. Every write opens its file, edits it and calls commit, which
 * writes synchronously before returning.
 */
package com.alraren.control.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;

import java.util.HashMap;

@SuppressLint("WorldReadableFiles")
public class PreferenceStore {
	
	/**
	 * Name of the preferences file shared by the device id, the change flag, the init time and the
	 * generic put and get methods.
	 */
	public static String deviceFileName = "live";
	public static String versionCodeKey = "version_code";
	public static String hdPriorityKey = "hd_priority";
	public static String sendCmdRepeatTimeKey = "sendcmd_repeat_time";
	
	public static String comeFromKey = "come_from";

	public static String deviceIdKey = "device_id";
	public static String guideKey = "suncam_guide";
	
	public static String controlRedKey = "control_red";
	
	public static String editForwardKey = "edit_forward";
	public static String suncamServerKey = "suncam_server";
	
	/**
	 * Name of the file holding region and operator data, including cityId.
	 */
	public static String regionFileName = "first";
    public static String tvCooperateKey = "tv_cooperate";
    public static String providerIdKey = "provider_id";
    public static String secondFileName = "sencend";
    public static String startingImageJsonKey = "starting_image_json";
    public static String businessAuthCodeKey = "business_authcode";
    
    /**
     * Name of the file holding location data. Its province entry is separate from the one in the
     * region file.
     */
    public static String gpsFileName = "servicre_gps";
    
    private static String dataUtilsTag	= "DataUtils";
    
    public static String tabNameKey = "suncam_tabname";
    
    public static String areaStartKey = "IS_AREA_START";
    public static String startActivityKey = "start_activity";
    
	/**
	 * 保存device_id
	 * @param device_id
	 */
	public static void saveDeviceId(String device_id,Context mContext){
		// Stored under the literal key "deviceID", the same key getDeviceId reads back.
		SharedPreferences settings = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("deviceID", device_id);
		editor.commit();
		
		// Runs after the commit, so the change flag is set and RemoteControlUtil is reset only
		// once the new id is stored.
		setRemoteControlChanged(mContext , true);
		// 清除缓存的设备码
		RemoteControlUtil.resetDeviceId(mContext);
	}
	
	/**
	 * 获取device_id
	 * @return
	 */
	public static String getDeviceId(Context mContext){
		SharedPreferences prefs = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
		// Returns "" when no device id has been stored.
		return prefs.getString("deviceID", "");
	}

	/**
	 * 获取 省城市信息Map
	 * @return
	 */
    public static HashMap<String, Object> getRegionMap(Context context) {

        // A new map is built on each call, so changing it does not write anything back.
        HashMap<String, Object> map = new HashMap<String, Object>();

        SharedPreferences prefs = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        // Strings default to "" and both ids to -1 when absent. cityId comes through getCityId
        // from the same file.
        map.put("city", prefs.getString("city", ""));
        map.put("province", prefs.getString("province", ""));
        map.put("city_init", prefs.getString("city_init", ""));
        map.put("province_init", prefs.getString("province_init", ""));
        map.put("cityId", getCityId(context));
        map.put("provinceId", prefs.getInt("provinceId", -1));

        return map;
    }
    
    public static int getCityId(Context context) {

        SharedPreferences pre = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        // -1 means no city has been stored.
        return pre.getInt("cityId", -1);
    }
    
    /**
     * 设置城市id
     * 
     * @param context
     * @param cityId
     */
    public static void setCityId(Context context, int cityId) {

        SharedPreferences pre = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);
        Editor editor = pre.edit();
        editor.putInt("cityId", cityId);
        editor.commit();
    }
    
    public static void saveProvider(Context context, Operators operators) {

        SharedPreferences pre = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);
        Editor editor = pre.edit();
        // For a non-null operator the five entries are committed first and areaId is then parsed
        // into cityId. A non-numeric areaId throws NumberFormatException after the operator
        // entries are already saved.
        if (!ControlUtils.isNull(operators)) {
            editor.putString("provider", operators.getName());
            editor.putString("provider_id", operators.getId());
            editor.putString("provider_areaid", operators.getAreaId());
            editor.putString("provider_localName", operators.getLocalName());
            // The whole operator is also kept as JSON, which getProviderObject returns as a raw
            // string.
            editor.putString("provider_obj", JsonUtils.toJsonWithType(operators,
                    new TypeToken<Operators>() {
                    }.getType()));
            editor.commit();
            setCityId(context, Integer.parseInt(operators.getAreaId()));

        } else {
            // A null operator blanks all five entries and sets cityId to 0.
            editor.putString("provider", "");
            editor.putString("provider_id", "");
            editor.putString("provider_areaid", "");
            editor.putString("provider_localName", "");
            editor.putString("provider_obj", "");
            editor.commit();
            setCityId(context, 0);
        }

    }
    
    /**
     * 根据运营商本地名称
     * @param context
     * @return
     */
    public static String getProviderLocalName(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        return prefs.getString("provider_localName", "");

    }
    
    /**
     * 获取运营商名称
     * @param context
     * @return
     */
    public static String getProviderName(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        return prefs.getString("provider", "");

    }
    
    public static String getProviderObject(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        return prefs.getString("provider_obj", "");

    }
    
    public static String getProviderId(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(regionFileName,
                Context.MODE_PRIVATE);

        return prefs.getString("provider_id", "");

    }
    
    /**
     * 保存地址信息
     * 
     * @param detailaddr
     *            详细地址
     * @param province
     *            省
     * @param gps
     *            经纬度
     */
    public static void saveLocation(String detailaddr, String province,
            String gps, Context context) {

        SharedPreferences setting = context.getSharedPreferences(gpsFileName,
                Context.MODE_PRIVATE);
        Editor editor = setting.edit();

        // Values are stored without checks, and getLocationMap reads them back with "" as the
        // default.
        editor.putString("gps", gps);
        editor.putString("province", province);
        editor.putString("detailaddr", detailaddr);
        editor.commit();

    }
    
    /**
     * 获取地址信息Map
     * 
     * @return
     */
    public static HashMap<String, String> getLocationMap(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(gpsFileName,
                Context.MODE_PRIVATE);

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("gps", prefs.getString("gps", ""));
        map.put("province", prefs.getString("province", ""));
        map.put("detailaddr", prefs.getString("detailaddr", ""));

        return map;

    }
    
    public static void setRemoteControlChanged(Context mContext , boolean isChanged){
		SharedPreferences settings = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// saveDeviceId sets this flag to true.
		editor.putBoolean("remote_control_change", isChanged);
		editor.commit();
	}
    
    /**
     * 检测当前需要选择的城市是否有效
     * 
     * @param mContext
     */
    public static boolean isCityValid(Context mContext) {
		boolean cityValid = false;
		int cityId = getCityId(mContext);
		// Only 1 through Integer.MAX_VALUE - 1 count as valid. The unset default -1 and the 0
		// written for a null operator both fail.
		if (cityId > 0 && cityId != Integer.MAX_VALUE) {
			cityValid = true;
		}
		return cityValid;
	}
    
    public static void saveInitTime(Context mContext ,long initTime){
		SharedPreferences settings = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Any non-negative argument is replaced by the current time, and a negative one is stored
		// as given. Example: 0 stores the current time, while -1 stores -1.
		if (initTime >= 0) {
			initTime = System.currentTimeMillis();
		}
		editor.putLong("invoke_init_time", initTime);
		editor.commit();
	}
    
    /**
     * The generic setters and getters all use the deviceFileName file, so their keys share one
     * namespace with deviceID, remote_control_change and invoke_init_time.
     */
    public static void putString(Context mContext ,String key,String value){
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key,value);
        editor.commit();
    }
    
    public static void putInt(Context mContext ,String key,int value){
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public static String getString(Context mContext,String key){
        SharedPreferences prefs = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static int getInt(Context mContext,String key){
        SharedPreferences prefs = mContext.getSharedPreferences(PreferenceStore.deviceFileName, Context.MODE_PRIVATE);
        // Missing keys read as 0. A key stored as a string makes getInt throw ClassCastException.
        return prefs.getInt(key, 0);
    }
}
