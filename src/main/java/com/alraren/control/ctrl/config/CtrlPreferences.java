/*
 * Wraps Android SharedPreferences in two ways. Instance methods read and write the file named at
 * construction, while static methods open a fixed named file on every call. Writes go through
 * commit, which stores the value synchronously. Air and WifiDevice objects are stored as JSON
 * strings through JsonUtils. Several of the static flags open their files with MODE_MULTI_PROCESS.
 */
package com.alraren.control.ctrl.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.zalsatec.wifi.model.WifiDevice;

public class CtrlPreferences {

	/**
	 * Only the two-argument constructor sets context and preferences. After the public no-argument
	 * constructor, both stay null and the instance methods cannot be used.
	 */
	private Context context;
	private SharedPreferences preferences;

	public CtrlPreferences() {
		super();
	}

	private CtrlPreferences(Context context) {
		super();
		this.context = context;
	}

	public CtrlPreferences(Context context, String name) {
		this(context);
		this.preferences = this.context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public String getString(String key) {
		// A missing key yields an empty string, not null.
		return preferences.getString(key, "");
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Clears three fixed files regardless of which file an instance uses.
	 */
	public static void clearAll(Context context) {
		context.getSharedPreferences("ykan_all_device_type",
				Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("ykan_device_list", Context.MODE_PRIVATE)
				.edit().clear().commit();
		context.getSharedPreferences("ykan_token", Context.MODE_PRIVATE).edit()
				.clear().commit();
	}

	public void saveAirCondition(String key, Air ac) {
		// The key gets an "air_" prefix, so key 3 is stored under "air_3".
		String acKey = "air_" + key;
		LogUtils.logError("getAirConditionData", "保存:" + ac.toString()+"  key:"+acKey);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(acKey, JsonUtils.toJsonWithType(ac, Air.class));
		editor.commit();
	}

	public Air getAirCondition(String key) {
		String acKey = "air_" + key;
		String value = preferences.getString(acKey, "");
		LogUtils.logError("getAirConditionData", "value:" + value+"  key:"+acKey);
		// A missing entry passes an empty string to fromJson. The result may be null, and it is
		// logged only when it is non-null.
		Air ac = JsonUtils.fromJson(value, Air.class);
		if (!ControlUtils.isNull(ac)){
			LogUtils.logError("getAirConditionData", "取出来:" + ac.toString());
		}
		return ac;
	}

	/**
	 * 保存音量
	 * 
	 * @param strength
	 */
	public void saveStrength(int strength) {
		// The value is stored first, then applied to the device volume through VolumeHelper.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("strength", strength);
		editor.commit();

		VolumeHelper.setVolume(context, strength);
	}

	/**
	 * 取得音量
	 * 
	 * @return
	 */
	public int getStrength() {
		// Falls back to VolumeHelper's default volume until a strength has been saved.
		return preferences.getInt("strength",
				VolumeHelper.getDefaultVolume(context));
	}

	/**
	 * 取得音量
	 * 
	 * @return
	 */
	public int getAudio() {
		// Reads the separate "Audio" key, which no method in this class writes, and defaults to
		// the maximum volume.
		return preferences.getInt("Audio",
				VolumeHelper.getMaxVolume(context));
	}

	/**
	 * 保存Wifi设备
	 * 
	 * @param context
	 * @param device
	 */
	public static void saveWifiDevice(Context context, WifiDevice device) {
		// Stored in the "ykan_ctrl" file under "wifiDevice". The anonymous TypeToken supplies the
		// type that Gson serializes against.
		SharedPreferences preferences = context.getSharedPreferences(
				"ykan_ctrl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("wifiDevice", JsonUtils.toJsonWithType(device,
				new TypeToken<WifiDevice>() {
				}.getType()));
		editor.commit();
	}

	/**
	 * 取得Wifi设备
	 * 
	 * @param context
	 * @return
	 */
	public static WifiDevice getWifiDevice(Context context) {
		String key = "wifiDevice";
		SharedPreferences preferences = context.getSharedPreferences(
				"ykan_ctrl", Context.MODE_PRIVATE);
		String content = preferences.getString(key, "");

		// An empty or missing entry returns null without calling the JSON parser.
		return ControlUtils.isEmptyString(content) ? null : JsonUtils
				.fromJson(content, new TypeToken<WifiDevice>() {
				}.getType());

	}


	/**
	 * 保存联网状态
	 * @param context
	 * @param conType
     */
	public static void saveConTypeStatus(Context context, int conType){
		SharedPreferences preferences = context.getSharedPreferences("contypestatus", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("com.alraren.control.con_type_status", conType);
		Log.e("CtrlDataUtils", "setConTypeStatus:"+conType);
		editor.commit();
		editor.apply();
	}

	/**
	 * 取得联网状态
	 * @param context
	 * @return
	 */
	public static int getConTypeStatus(Context context){
		SharedPreferences preferences = context.getSharedPreferences("contypestatus", Context.MODE_MULTI_PROCESS);
		// Returns 0 when no status has been saved.
		int status = preferences.getInt("com.alraren.control.con_type_status", 0);
		Log.e("CtrlDataUtils","getConTypeStatus:"+status);
		return  status;
	}


	/**
	 * 设置dialog 显示状态
	 * @param context
	 * @param isOpen
     */
	public static void saveDialogIsOpen(Context context, boolean isOpen){
		SharedPreferences preferences = context.getSharedPreferences("dialog_is_open", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
		editor.apply();
	}

	/**
	 * 获取dialog 显示状态
	 * @param context
	 * @return
	 */
	public static boolean isDialogOpen(Context context){
		SharedPreferences preferences = context.getSharedPreferences("dialog_is_open", Context.MODE_MULTI_PROCESS);
		// Defaults to false until saveDialogIsOpen has run.
		return preferences.getBoolean("isOpen", false);
	}


	/***
	 * 保存耳机提示框状态
	 * @param context
	 * @param isOpen
	 */
	public static void saveAlertHeadsetDialog(Context context, boolean isOpen){
		SharedPreferences preferences = context.getSharedPreferences("alertHeadsetDialog", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("alertHeadsetDialog", isOpen);
		editor.commit();
		editor.apply();
	}

	public static boolean isAlertHeadsetDialogShown(Context context){
		SharedPreferences preferences = context.getSharedPreferences("alertHeadsetDialog", Context.MODE_MULTI_PROCESS);
		return preferences.getBoolean("alertHeadsetDialog", false);
	}

	public static void saveIsFirst(Context context, boolean isfirst){
		// Shares the "alertHeadsetDialog" file with the headset flag but opens it with
		// MODE_PRIVATE, while the headset methods use MODE_MULTI_PROCESS.
		SharedPreferences preferences = context.getSharedPreferences("alertHeadsetDialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isfirst", isfirst);
		editor.commit();
		editor.apply();
	}

	public static boolean isFirst(Context context){
		SharedPreferences preferences = context.getSharedPreferences("alertHeadsetDialog", Context.MODE_PRIVATE);
		// Defaults to true until saveIsFirst stores a value.
		return preferences.getBoolean("isfirst", true);
	}


}
