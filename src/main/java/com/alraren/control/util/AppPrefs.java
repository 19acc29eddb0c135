/*
 * Stores and reads the app's settings, login state and third-party authorisation data in several
 * private SharedPreferences files, plus a few helpers that read and write plain files in the app's
 * internal storage. The suncam_server file holds the logged-in account, and its uid is the key
 * under which the Sina and QQ token records are stored as JSON in their own files. Every reader in
 * the Sina and QQ group calls readSuncamMap first, so clearing suncam_server detaches those
 * records even before they are cleared. Each setter writes its change with a synchronous commit
 * before it returns.
 */
package com.alraren.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.entities.ProgramWeiboList;
import com.alraren.control.entities.QQWeiboKey;
import com.alraren.control.entities.SystemInit.FtpAccount;
import com.alraren.control.entities.UserAccount;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.entities.WeiboKey;
import com.alraren.control.cache.FileUtil;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * App相关偏好存储相关.
 */
public class AppPrefs {
	/**
	 * Names of the separate preference files. Each one is opened with getSharedPreferences in
	 * MODE_PRIVATE, and clearing one file leaves the others untouched.
	 */
	public static String livePrefs = "live";
	public static String editForwardPrefs = "edit_forward";
	public static String sianServerPrefs = "sian_server";
	public static String qqServerPrefs = "qq_server";
	public static String firstPrefs = "first";
	public static String secondaryPrefs = "sencend";
	public static String suncamServerPrefs = "suncam_server";
	public static String servicePrefs = "servicre_gps";
	public static String areaStartPrefs = "IS_AREA_START";
	public static String controlRedPrefs = "control_red";
	public static String suncamGuidePrefs = "suncam_guide";
	public static String suncamTabPrefs = "suncam_tabname";
	private static String urlMdPrefs = "URLMD";
	private static String logTag = "DataUtils";
	public static String airConditionPrefs = "air_condition";
	
	//prefsKey
	public static String comeFromKey = "come_from";
	/**
	 * Entry key names published for other code; the methods in this class use their own literal
	 * keys.
	 */
	public static String deviceIdKey = "device_id";
	public static String deviceTypeKey = "device_type";
	public static String deviceConnectTypeKey = "device_connect_type";
	public static String deviceCodeKey = "device_code";
	public static String providerIdKey = "provider_id";
	public static String versionCodeKey = "version_code";
	public static String startActivityKey = "start_activity";
	public static String connDeviceAddrKey = "conn_device_addr";
	public static String stbUsedDeviceIdKey = "stb_used_deviceid";
	public static String hdPriorityKey = "hd_priority";
	public static String deviceNameKey = "device_name";
	public static String sendCmdRepeatTimeKey = "sendcmd_repeat_time";
	public static String startingImageJsonKey = "starting_image_json";
	public static String tvCooperateKey = "tv_cooperate";
	public static String businessAuthCodeKey = "business_authcode";
	public static String strengthKey = "strength";
	public static String audioKey = "Audio";
	public static String driverConfigUrlKey = "driver_configurl";
	public static String wifiDeviceKey = "wifiDevice";
	
	/**
	 * 保存服务期限参数
	 * @param timeLong
	 * @param context
	 */
	public static void saveServiceTime(long timeLong,Context context){
		// The key string "sevice_time" must match getServiceTime exactly, because both methods
		// spell it the same way.
		SharedPreferences pref = context.getSharedPreferences(livePrefs,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("sevice_time", timeLong);
		edit.commit();
	}
	
	/**
	 * 读取服务期限参数
	 * @param context
	 */
	public static long getServiceTime(Context context){
		SharedPreferences pref = context.getSharedPreferences(livePrefs,Context.MODE_PRIVATE);
		// Returns -1 when no service time has been saved.
		long time = pref.getLong("sevice_time", -1);
		return time;
	}
	
	/**
	 * 保存推出前使用的页面
	 * @param page
	 * @param context
	 */
	public static void saveHomePage(int page,Context context){
		SharedPreferences pref = context.getSharedPreferences(livePrefs,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("homePage", page);
		edit.commit();
		
	    // Saving the home page also sets the remote-control-change flag in the same live file,
	    // using a second commit.
	    saveRemoteControlChange(context,true);
	}
	
	/**
	 * 读取退出前使用的页面
	 * @param context
	 */
	public static int getHomePage(Context context){
		SharedPreferences pref = context.getSharedPreferences(livePrefs,Context.MODE_PRIVATE);
		// Returns 2013 when no page has been saved.
		return pref.getInt("homePage", 2013);
	} 
	
	/**
     * 保存编辑与列表的调整跳转
     * @param context
     */
	public static void saveEditToHome(int tag,Context context){
		SharedPreferences pref = context.getSharedPreferences(editForwardPrefs,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("edit_to_home", tag);
		editor.commit();
	}
	
	/**
     * 读取编辑与列表的调整跳转
     * @param context
     */
	public static int getEditToHome(Context context){
		SharedPreferences pref = context.getSharedPreferences(editForwardPrefs,Context.MODE_PRIVATE);
		return  pref.getInt("edit_to_home", 0);
	}
	
	/**
	 * 保存红色M的显示
	 * @param tag
	 * @param context
	 */
	public static void saveHomeTag(int tag,Context context){
		SharedPreferences pref = context.getSharedPreferences(controlRedPrefs,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("homeTag", tag);
		edit.commit();
	} 

	// -----------------------sina授权信息--------------------

	/**
	 * 清除Sina服务信息
	 */
	public static void clearSianServer(Context context) {
		SharedPreferences pref = context.getSharedPreferences(sianServerPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 清除qq服务信息
	 */
	public static void clearQqServer(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				qqServerPrefs, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns true only if the stored record has a non-empty token, a non-empty uid, and fewer
	 * seconds elapsed since login than its expiry. The tag must be "sina" or "qq". Example: login
	 * 1,000,000 ms ago gives an interval of 1000 s, which is valid when the expiry is "7200".
	 */
	public static boolean isAuthValid(Context context, String tag) {
		HashMap<String, Object> map = null;
		if ("sina".equals(tag)) {
			map = readSianMap(context);
		} else if ("qq".equals(tag)) {
			map = readQqMap(context);
		}

		String uid = (String) map.get(WeiboKey.KEY_UID);
		String accessToken = (String) map.get(WeiboKey.KEY_ACCESS_TOKEN);
		String expires = (String) map.get(WeiboKey.KEY_EXPIRES_IN);
		// The value is concatenated with "" before parsing so that both the Long from a stored
		// record and the Integer 0 placed by an empty read parse the same way.
		long loginDate = Long.parseLong("" + map.get(WeiboKey.KEY_LOGIN_DATE));

		if (!ControlUtils.isEmptyString(expires)) {
			long expiresIn = Long.parseLong(expires);
			long now = System.currentTimeMillis();
			// The login date is in milliseconds and the expiry is in seconds, so the elapsed time
			// is divided by 1000 before the comparison.
			long interval = (now - loginDate) / 1000;// 时间差
			if (!ControlUtils.isEmptyString(accessToken)
					&& !ControlUtils.isEmptyString(uid)
					&& interval < expiresIn) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Writes the whole profile together with the time it was saved, and commits. A null profile
	 * writes and commits nothing.
	 */
	private static void putAuthInfo(SharedPreferences.Editor editor,
			UserInfo2 userInfo) {
		if (userInfo != null) {
			editor.putString(UserInfo2.KEY_UID, userInfo.getUid());
			editor.putString(UserInfo2.KEY_USER_NAME, userInfo.getUsername());
			editor.putString(UserInfo2.KEY_USER_FACENAME,
					userInfo.getNickname());
			editor.putString(UserInfo2.KEY_USER_ICO, userInfo.getFace());
			editor.putString(UserInfo2.KEY_USER_PASSWORD,
					userInfo.getPassword());
			editor.putString(UserInfo2.KEY_COOKIE_AUTH, userInfo.getCookId());
			editor.putLong(UserInfo2.KEY_CURRENT_DATE,
					System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * Changes only the nickname entry and leaves the rest of the stored profile as it is.
	 */
	public static void saveAuthValue(Context context, String nick) {
		SharedPreferences pref = context.getSharedPreferences(suncamServerPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(UserInfo2.KEY_USER_FACENAME, nick);
		edit.commit();
	}

	/**
	 * Stores the account as JSON under the current suncam uid, or stores an empty string when the
	 * account is null. The commit sits outside the try, so it still runs after a JSON error.
	 */
	public static void saveSianServerInfo(UserAccount account, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				sianServerPrefs, Context.MODE_PRIVATE).edit();
		HashMap<String, Object> map = AppPrefs.readSuncamMap(context);
		String uid = (String) map.get(UserInfo2.KEY_UID);
		try {
			if (!ControlUtils.isNull(account)) {
				editor.putString(uid, JsonUtils.toJson(account));
			} else {
				editor.putString(uid, "");
			}
		} catch (JSONException e) {
			LogUtils.logInfo(logTag, "" + e.getMessage());
		}
		editor.commit();
	}

	/**
	 * Builds the Sina record from the authorisation bundle. The bundle's uid becomes the record's
	 * user field, while the record's uid is the local account uid.
	 */
	public static void saveSianFromBundle(Bundle bundle, Context context) {
		String accessToken = bundle.getString(WeiboKey.KEY_ACCESS_TOKEN);
		String expires_in = bundle.getString(WeiboKey.KEY_EXPIRES_IN);
		String uid = bundle.getString(WeiboKey.KEY_UID);
		UserAccount account = new UserAccount();
		HashMap<String, Object> map = AppPrefs.readSuncamMap(context);
		account.setUid((String) map.get(UserInfo2.KEY_UID));
		account.setUser(uid);
		account.setToken(accessToken);
		account.setExpires(expires_in);
		account.setLoginDate(DateUtils2.currentMillis());
		saveSianServerInfo(account, context);
	}

	/**
	 * Same storage scheme as the Sina version, except that the commit is inside the try, so
	 * nothing is written when serialisation throws.
	 */
	public static void saveQqServerInfo(QQWeiboKey qqWeiboKey, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				qqServerPrefs, Context.MODE_PRIVATE).edit();
		HashMap<String, Object> map = AppPrefs.readSuncamMap(context);
		String uid = (String) map.get(UserInfo2.KEY_UID);

		try {
			if (!ControlUtils.isNull(qqWeiboKey)) {
				editor.putString(uid, JsonUtils.toJson(qqWeiboKey));
			} else {
				editor.putString(uid, "");
			}
			editor.commit();
		} catch (JSONException e) {
			LogUtils.logInfo(logTag, "" + e.getMessage());
		}
	}

	/**
	 * The login date is stamped at save time, and isAuthValid later measures the expiry from it.
	 */
	public static void saveQqOAuthInfo(OAuthV2 oAuthV2, Context context) {
		String openId = oAuthV2.getOpenid();
		String accessToken = oAuthV2.getAccessToken();
		String expiresIn = oAuthV2.getExpiresIn();

		QQWeiboKey weiboKey = new QQWeiboKey();
		HashMap<String, Object> map = AppPrefs.readSuncamMap(context);
		weiboKey.setUid((String) map.get(UserInfo2.KEY_UID));
		weiboKey.setOpenId(openId);
		weiboKey.setToken(accessToken);
		weiboKey.setExpires(expiresIn);
		weiboKey.setLoginDate(DateUtils2.currentMillis());
		saveQqServerInfo(weiboKey, context);
	}
	
	public static void saveAuthInfo(UserInfo2 userInfo2, Context context) {
		SharedPreferences pref = context.getSharedPreferences(suncamServerPrefs,
				Context.MODE_PRIVATE);
		putAuthInfo(pref.edit(), userInfo2);
	}

	/**
	 * Collects every profile field into a map, with "" or 0L for missing entries, so callers can
	 * cast without checking for absent keys.
	 */
	private static HashMap<String, Object> readAuthMap(SharedPreferences pref) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(UserInfo2.KEY_UID, pref.getString(UserInfo2.KEY_UID, ""));
		map.put(UserInfo2.KEY_USER_NAME, pref.getString(
				UserInfo2.KEY_USER_NAME, ""));
		map.put(UserInfo2.KEY_USER_PASSWORD, pref.getString(
				UserInfo2.KEY_USER_PASSWORD, ""));
		map.put(UserInfo2.KEY_USER_FACENAME, pref.getString(
				UserInfo2.KEY_USER_FACENAME, ""));
		map.put(UserInfo2.KEY_USER_ICO,
				pref.getString(UserInfo2.KEY_USER_ICO, ""));
		map.put(UserInfo2.KEY_COOKIE_AUTH, pref.getString(
				UserInfo2.KEY_COOKIE_AUTH, ""));
		map.put(UserInfo2.KEY_CURRENT_DATE, pref.getLong(
				UserInfo2.KEY_CURRENT_DATE, 0));
		return map;
	}

	/**
	 * Looks up the Sina JSON under the current uid. Both branches fill the same five keys, and an
	 * empty record yields "" values and an Integer 0 login date.
	 */
	public static HashMap<String, Object> readSianMap(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		SharedPreferences pref = context.getSharedPreferences(sianServerPrefs,
				Context.MODE_PRIVATE);
		HashMap<String, Object> authmap = readSuncamMap(context);
		String uid = (String) authmap.get(UserInfo2.KEY_UID);
		String jsonStr = pref.getString(uid, "");
		if (!ControlUtils.isEmptyString(jsonStr)) {
			UserAccount account = JsonUtils.fromJson(jsonStr,
					UserAccount.class);
			map.put(WeiboKey.KEY_UID, account.getUid());
			map.put(WeiboKey.KEY_ACCESS_TOKEN, account.getToken());
			map.put(WeiboKey.KEY_EXPIRES_IN, account.getExpires());
			map.put(UserAccount.USER_KEY, account.getUser());
			map.put(WeiboKey.KEY_LOGIN_DATE, account.getLoginDate());
		} else {
			map.put(WeiboKey.KEY_UID, "");
			map.put(WeiboKey.KEY_ACCESS_TOKEN, "");
			map.put(WeiboKey.KEY_EXPIRES_IN, "");
			map.put(UserAccount.USER_KEY, "");
			map.put(WeiboKey.KEY_LOGIN_DATE, 0);
		}
		return map;
	}

	/**
	 * QQ counterpart of readSianMap. It additionally exposes the open id and fills the same
	 * defaults when nothing is stored.
	 */
	public static HashMap<String, Object> readQqMap(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		SharedPreferences pref = context.getSharedPreferences(qqServerPrefs,
				Context.MODE_PRIVATE);
		HashMap<String, Object> authmap = readSuncamMap(context);
		String uid = (String) authmap.get(UserInfo2.KEY_UID);
		String json = pref.getString(uid, "");

		if (!ControlUtils.isEmptyString(json)) {
			QQWeiboKey weiboKey = JsonUtils
					.fromJson(json, QQWeiboKey.class);
			map.put(WeiboKey.KEY_UID, weiboKey.getUid());
			map.put(QQWeiboKey.OPEN_ID_KEY, weiboKey.getOpenId());
			map.put(WeiboKey.KEY_ACCESS_TOKEN, weiboKey.getToken());
			map.put(WeiboKey.KEY_EXPIRES_IN, weiboKey.getExpires());
			map.put(WeiboKey.KEY_LOGIN_DATE, weiboKey.getLoginDate());
		} else {
			map.put(WeiboKey.KEY_UID, "");
			map.put(QQWeiboKey.OPEN_ID_KEY, "");
			map.put(WeiboKey.KEY_ACCESS_TOKEN, "");
			map.put(WeiboKey.KEY_EXPIRES_IN, "");
			map.put(WeiboKey.KEY_LOGIN_DATE, 0);
		}
		return map;
	}

	public static HashMap<String, Object> readSuncamMap(Context context) {
		SharedPreferences pref = context.getSharedPreferences(suncamServerPrefs,
				Context.MODE_PRIVATE);
		return readAuthMap(pref);
	}

	/**
	 * Marks onboarding as done. isFirstLaunch reports true until this method is called.
	 */
	public static void setFirstLaunchDone(Context context) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("first", false);
		edit.commit();
	}

	public static boolean isFirstLaunch(Context context) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		return pref.getBoolean("first", true);
	}

	// ----------------------------------others-----------------------------

	public static void logout(Context context) {
		clearSuncamServer(context);
		clearSianServer(context);
		clearQqServer(context);
		
		AppConfig2 config = AppConfig2.getInstance(context);
		config.setAttribute("loginSuccess", false);
	}

	public static void clearSuncamServer(Context context) {
		SharedPreferences pref = context.getSharedPreferences(suncamServerPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Writes the city and province twice, once as current values and once as "_init" copies, in a
	 * single commit.
	 */
	public static void saveCityInfo(String city, String province, int cityId,
			int provinceId, Context context) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("city", city);
		edit.putString("province", province);
		edit.putString("city_init", city);
		edit.putString("province_init", province);
		edit.putInt("cityId", cityId);
		edit.putInt("provinceId", provinceId);
		edit.commit();
	}

	public static int getPageHeight(Context context) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		return pref.getInt("height", 0);
	}

	public static void savePageHeight(Context context, int height) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("height", height);
		edit.commit();
	}

	/**
	 * Reads from PreferenceStore's region map, not from the first file that saveCityInfo writes.
	 * The ids are unboxed from Integer.
	 */
	public static Area getCityInfo(Context context) {

		HashMap<String, Object> map = PreferenceStore.getRegionMap(context);
		String city = (String) map.get("city");
		int cityId = (Integer) map.get("cityId");
		int provinceId = (Integer) map.get("provinceId");

		return new Area(cityId, city, provinceId);
	}

	public static void saveAreaStart(boolean isAreaStart, Context context) {
		SharedPreferences pref = context.getSharedPreferences(areaStartPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("area_start", isAreaStart);
		edit.commit();
	}

	/**
	 * 保存遥控器变更标记
	 * @param context
	 * @param remoteControlChange
	 */
	public static void saveRemoteControlChange(Context context,boolean remoteControlChange){
		// saveHomePage also calls this with true.
		SharedPreferences pref = context.getSharedPreferences(livePrefs,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit= pref.edit();
		edit.putBoolean("remote_control_change", remoteControlChange);
		edit.commit();
	}
	
	
	/**
	 * 保存腾讯分页信息
	 * @param context
	 * @param pwi
	 */
	public static void saveTencentPageInfo(Context context,
			ProgramWeiboList pwi) {
		// A null list resets all three paging entries to "" instead of leaving the old ones.
		SharedPreferences pref = context.getSharedPreferences(livePrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		if (!ControlUtils.isNull(pwi)) {
			edit.putString("tencent_pageInfo", pwi.getPageInfo());
			edit.putString("tencent_pagetime", pwi.getPageTime());
			edit.putString("tencent_lastid", pwi.getLastId());
		} else {
			edit.putString("tencent_pageInfo", "");
			edit.putString("tencent_pagetime", "");
			edit.putString("tencent_lastid", "");
		}
		edit.commit();
	}

	/**
	 * 保存当前播放的标记
	 */
	public static void saveNowPlayTag(Context context, int pos, int type) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Type 0 writes now_play_tag and type 1 writes class_tag. Any other type commits without
		// changing anything.
		if (type == 0) {
			edit.putInt("now_play_tag", pos);
		} else if (type == 1) {
			edit.putInt("class_tag", pos);
		}
		edit.commit();
	}

	/**
	 * 保存菜单选择的标记,标记
	 */
	public static void saveTagMenu(Context context, String type, int posType,
			int menuTag) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The key joins the type and the position, for example "channel" and 3 give "channel3".
		// getTagMenu rebuilds the same key.
		String tagName = type + posType;
		LogUtils.logError("@@@", "set is tag:" + tagName + " menuTag:" + menuTag);
		edit.putInt(tagName, menuTag);
		edit.commit();
	}

	/**
	 * 读取菜单选择的标记，默认为1，频道默认为2，热门默认为0
	 * 
	 * @param context
	 * @param type
	 * @param posType
	 */
	public static int getTagMenu(Context context, String type, int posType) {
		SharedPreferences pref = context.getSharedPreferences(firstPrefs,
				Context.MODE_PRIVATE);
		int tag = 0;
		String tagName = type + posType;
		LogUtils.logError(logTag, "get is tag:" + tagName);
		// The default depends on the type: 2 for "channel", 0 for "hot", and 1 otherwise. type
		// must not be null, because equals is called on it.
		if (type.equals("channel")) {
			tag = pref.getInt(tagName, 2);
		} else if (type.equals("hot")) {
			tag = pref.getInt(tagName, 0);
		}else{
			tag = pref.getInt(tagName, 1);
		}
		return tag;
	}
	
	/**
	 * 新用户指导
	 * @param context
	 * @param pos
	 */
	public static void saveStartGuide(Context context,int pos){
		SharedPreferences pref = context.getSharedPreferences(suncamGuidePrefs,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("start_guide", pos);
		editor.commit();
	}
	
	public static int getStartGuide(Context context){
	   SharedPreferences pref = context.getSharedPreferences(suncamGuidePrefs,
				Context.MODE_PRIVATE);
	   return pref.getInt("start_guide", 0);
	}
	
    public static String getUrlMd(Context context) {
    	SharedPreferences pref = context.getSharedPreferences(urlMdPrefs,
				Context.MODE_PRIVATE);
		// When nothing is stored, the default is the encrypted host address, so the decrypt step
		// is applied in both cases.
		String urlMd = DesCipherUtil.decrypt(pref.getString("url_md", DesCipherUtil
				.encrypt(ApiUrls.host)));
	    return urlMd;
	}
    
    /**
	 * 保存对应的节目id码流信息
	 * @param context
	 * @param liveInfos
	 * @param liveInfosTag
	 */
	public static void saveLiveInfos(Context context,List<TagInfo> liveInfos,String liveInfosTag){
		// An empty or null list writes nothing, so any earlier value for the tag stays. Otherwise
		// the typed JSON is encrypted before it is stored.
		if(!ControlUtils.isEmptyList(liveInfos)){
			SharedPreferences pref = context.getSharedPreferences("live_infos",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			String json = DesCipherUtil.encrypt(JsonUtils.<List<TagInfo>>toJsonWithType(liveInfos,new TypeToken<List<TagInfo>>() {}.getType()));
			edit.putString(liveInfosTag, json);
			edit.commit();
		}
	}
	
	public static List<TagInfo> getLiveInfos(Context context,String liveInfosTag){
		SharedPreferences pref = context.getSharedPreferences("live_infos",
				Context.MODE_PRIVATE);
		String json = pref.getString(liveInfosTag, "");
		List<TagInfo> list = null;
		// Returns null when no data is stored or when decryption yields an empty string.
		String decJson = DesCipherUtil.decrypt(json);
		if(!ControlUtils.isEmptyString(decJson)){
			list = JsonUtils.<List<TagInfo>>fromJson(decJson, new TypeToken<List<TagInfo>>() {}.getType());
		}
		return list;
	}
	
	/**
	 * 写入数据到本地
	 * 
	 * @param context
	 * @param fileName
	 * @param content
	 */
	public static void writeFile(Context context, String fileName,
			String content) {
		OutputStream fout = null;
		try {
			// MODE_PRIVATE without append replaces any existing file of that name.
			fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			OutputStreamWriter streamWriter = new OutputStreamWriter(fout);
			BufferedWriter writer = new BufferedWriter(streamWriter);
			writer.write(content, 0, content.length());
			writer.flush();
			writer.close();
			streamWriter.close();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Normal completion has already closed the stream. This call covers the path where
			// writing throws partway.
			closeQuietly(fout);
		}
	}

	/**
	 * 从本地读出数据，读取失败时返回null
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readFile(Context context, String fileName) {
		String result = null;
		InputStream fin = null;
		try {
			StringBuffer sb = new StringBuffer();
			fin = context.openFileInput(fileName);
			InputStreamReader inputReader = new InputStreamReader(fin);
			BufferedReader bufferReader = new BufferedReader(inputReader);
			String line = null;
			// readLine removes line breaks and the lines are appended without separators, so
			// multi-line content comes back joined into one line.
			while ((line = bufferReader.readLine()) != null) {
				sb.append(line);
			}

			bufferReader.close();
			inputReader.close();
			fin.close();
			result = sb.toString();
		} catch (Exception e) {
		} finally {
			closeQuietly(fin);
		}
		return result;
	}

	/**
	 * Closes the stream and ignores any exception, so it can run after the stream has already been
	 * closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除应用目录下的文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void deleteFile(Context context, String fileName) {
		// Resolves the name against the app's files directory and adds a separator when the path
		// lacks one. Example: "/data/files" and "a.txt" give "/data/files/a.txt".
		String rootPath = context.getFilesDir().getAbsolutePath();
		if (!ControlUtils.isEmptyString(rootPath)) {
			if (!rootPath.endsWith(File.separator)) {
				rootPath += File.separator;
			}
		}
		fileName = rootPath + fileName;
		FileUtil.deleteFile(fileName);
	}

	/**
     * 非法中止程序的日志信息
     * 
     * @param appAbort
     * @param context
     */
    public static void saveAppAbort(String appAbort, Context context) {
        SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("app_abort", appAbort);
        edit.commit();
    }
    
    public static String getAppAbort(Context context) {
    	 SharedPreferences pref = context.getSharedPreferences(livePrefs,
                 Context.MODE_PRIVATE);
         // Returns "" when no abort log has been saved.
         return pref.getString("app_abort", "");
	}
    
	/**
	 * 获取回调URL
	 * @param context
	 * @return
	 */
    public static String getCallbackUrl(Context context){
    	 SharedPreferences pref = context.getSharedPreferences(livePrefs,
                 Context.MODE_PRIVATE);
         return pref.getString("callback_url", "");
    }
  
    public static void saveCallbackUrl(Context context, String callbackUrl) {
        SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("callback_url", callbackUrl);
        edit.commit();
    }
    
    /**
     * 保存ftp相关信息
     * @param ftpAccount
     * @param context
     */
    public static void saveFtpUser(FtpAccount ftpAccount,Context context){
    	  SharedPreferences pref = context.getSharedPreferences(livePrefs,
                  Context.MODE_PRIVATE);
    	  try {
			// If serialisation throws, the stack trace is printed and nothing is written.
			String ftpUser = JsonUtils.toJson(ftpAccount);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("ftp_user", ftpUser);
			edit.commit();
          
    	  } catch (JSONException e) {
			e.printStackTrace();
		   }
    }
    
    //保存系统初始化的调用时间，非负参数时记录当前时间
    public static void saveInvokeInitTime(Context context,long initTime){
  	  SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
  	   // Any non-negative argument is replaced by the current time. A negative argument is stored
  	   // as given, for example -1.
  	   initTime = initTime >= 0L ? System.currentTimeMillis() : initTime;
  	  SharedPreferences.Editor editor = pref.edit();
  	  editor.putLong("invoke_init_time", initTime);
  	  editor.commit();
    }
    
    //检测是否可以更新系统初始化信息
    public static boolean canUpdateInit(Context context){
  	  LogUtils.logInfo(logTag, "canUpdateinit "+System.currentTimeMillis());
  	  SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
  	  long old_time = pref.getLong("invoke_init_time", 0L);
  	  long new_time = System.currentTimeMillis();
  	 //当前时间与上次时间大于10分钟
  	  boolean canUpdate = (new_time - old_time) > 10*60*1000;
  	  if (canUpdate) {
  	      // Stamping the current time on success means a second call within ten minutes returns
  	      // false.
  	      saveInvokeInitTime(context,0L);
  	  }
  	  return canUpdate;
    }
    
    //保存栏目id
    public static void saveLanmuId(String lanmuId,Context context){
  	   SharedPreferences pref = context.getSharedPreferences(livePrefs,
                 Context.MODE_PRIVATE);
  	   SharedPreferences.Editor editor = pref.edit();
  	   editor.putString("lanmuId", lanmuId);
  	   editor.commit();
    }
    
    /**
     * 保存字符串类型的键值
     * @param context
     * @param key
     * @param value
     */
    public static void saveStringPref(Context context,String key,String value){
    	// The generic getters and setters below all use the live file, and the getters default to
    	// "" and 0.
    	SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
  	    SharedPreferences.Editor editor = pref.edit();
  	    editor.putString(key, value);
  	    editor.commit();
    }
    
    /**
     * 保存整型的键值
     * @param context
     * @param key
     * @param value
     */
    public static void saveIntPref(Context context,String key,int value){
    	SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
  	    SharedPreferences.Editor editor = pref.edit();
  	    editor.putInt(key, value);
  	    editor.commit();
    }
    
    /**
     * 获取字符串类型的配置信息
     * @param context
     * @param key
     * @return
     */
    public static String getStringPref(Context context,String key){
    	  SharedPreferences pref = context.getSharedPreferences(livePrefs,
                  Context.MODE_PRIVATE);
          return pref.getString(key, "");
    }
    
    /**
     * 获取整型的配置信息
     * @param context
     * @param key
     * @return
     */
    public static int getIntPref(Context context,String key){
    	SharedPreferences pref = context.getSharedPreferences(livePrefs,
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
  }
}
