/*
 * Implements account calls against the HTTP API: each method fills the placeholders of a URL
 * template from ApiUrls, sends it with NetworkRequester and parses the JSON body with JsonUtils. A
 * null response or any status other than 200 becomes an ApiException, which carries a new empty
 * HttpBaseData when there was no response. reportInstall works differently: it records an install
 * or upgrade event, stores the current version name and swallows errors from its request.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.entities.ProgramImage;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.util.NetworkRequester;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserServiceImpl2 implements AccountRepository {
	private NetworkRequester httpClient;
	/**
	 * Needed for the app uid, the saved preferences and string resources used to build requests.
	 */
	public Context context;
	public final String tag="UserServiceImpl";
	public UserServiceImpl2(Context context) {
		this.context = context;
		httpClient = new NetworkRequester(context);
	}

	@Override
	public UserInfo2 login(String username, String password)
			throws ApiException {
		// The password goes through CacheKeyUtil.encrypt for every app uid except nctv in any
		// letter case, where it is sent as typed.
		String appid = ControlUtils.getAppUid(context);
		if(!"nctv".equalsIgnoreCase(appid)){
			password = CacheKeyUtil.encrypt(password);
		}
		String url = ApiUrls.loginUrl.replace("{username}", username)
				.replace("{password}", password).replace("{appid}", appid);
		// the logged url keeps the password placeholder
		LogUtils.logError("url", "" + ApiUrls.loginUrl.replace("{username}", username)
				.replace("{appid}", appid));
		HttpBaseData apiData = httpClient.request(url);
		if (apiData == null || apiData.getCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiException(tag, "login", apiData == null ? new HttpBaseData() : apiData);
		}
		return (UserInfo2) JsonUtils.fromJson(apiData.getData(), UserInfo2.class);
	}

	@Override
	public List<ProgramImage> getStartupImages(String size, String terminalType)
			throws ApiException {
		String appid = ControlUtils.getAppUid(context);
		String url = "";
		String area_id = "";
		// area_id stays empty when no city is saved, and the URL is still built and sent.
		if (!ControlUtils.isNull(AppPrefs.getCityInfo(context))) {
			area_id = AppPrefs.getCityInfo(context).getId() + "";
		}
		url = ApiUrls.homePicUrl.replace("{terminal_type}", terminalType)
				.replace("{size}", size).replace("{appid}", appid)
				.replace("{area_id}", area_id);
		HttpBaseData apiData = httpClient.request(url);
		List<ProgramImage> programImage = new ArrayList<ProgramImage>();
		if (apiData == null || apiData.getCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiException(tag, "get starting image fails", apiData == null ? new HttpBaseData() : apiData);
		}
		Type type = new TypeToken<List<ProgramImage>>() {
		}.getType();
		programImage = (List<ProgramImage>) JsonUtils.fromJson(apiData.getData(), type);
		// When ControlUtils.isEmptyList reports the parsed list as empty, a fresh ArrayList is
		// returned instead of the parsed value.
		if (ControlUtils.isEmptyList(programImage)) {
			return new ArrayList<ProgramImage>();
		}
		return programImage;
	}

	@Override
	public UserInfo2 register(String username, String password) throws ApiException {
		String appid = ControlUtils.getAppUid(context);
		String url = ApiUrls.registerUrl.replace("{username}", username)
				.replace("{password}", password).replace("{appid}", appid);
		HttpBaseData apiData = httpClient.request(url);
		if (apiData == null || apiData.getCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiException(tag, "register", apiData == null ? new HttpBaseData() : apiData);
		}
		return (UserInfo2) JsonUtils.fromJson(apiData.getData(),UserInfo2.class);
	}

	@Override
	public String getRegisterAgreement() throws ApiException {
		String url = ApiUrls.regAgreementUrl;
		HttpBaseData apiData = httpClient.request(url);
		LogUtils.logError("UserServiceImpl","url:"+url);
		if (apiData == null || apiData.getCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiException(tag, "register", apiData == null ? new HttpBaseData() : apiData);
		}
		Map<String, String> map =  new HashMap<String, String>();
		// The body is read as a JSON object and only its content field is returned; a body without
		// that key yields null.
		map = (Map<String, String>) JsonUtils.fromJson(apiData.getData(),HashMap.class);
		
		return map.get("content");
	}

	@Override
	public void reportInstall() throws ApiException {
		LogUtils.logInfo("wave", "downloadCount");
		final String channel = context.getString(R.string.app_channel);
		final String app = context.getString(R.string.app_name);
		
		String now_version = ControlUtils.getVersionName(context);
		// The version name saved by the previous call decides the message: nothing saved means a
		// first install, otherwise an upgrade from that version.
		String old_version = AppPrefs.getStringPref(context, AppPrefs.versionCodeKey);
		String upgradePrompt="";
		if (!ControlUtils.isEmptyString(old_version)) {
			upgradePrompt = "从  "+old_version+" 升级版本 ";
		} else {
			upgradePrompt = "第一次安装";
		}
		
		String app_msg = upgradePrompt + ": " +app+": "+channel;
		ActionLogManager.logAction(PageNames.appPage, "app_install", app_msg);
		String yaokanUrl = ApiUrls.countCapacityUrl.replace("{version}", now_version)
				.replace("{old_version}", old_version)
				.replace("{channel}", channel).replace("{app}", app);
		// The current version is saved before the request, so the next call reports an upgrade
		// from it even if this request fails.
		AppPrefs.saveStringPref(context, AppPrefs.versionCodeKey, now_version);
		try {	
			// The response is ignored and any exception is only logged, so a failed request does
			// not reach the caller.
			httpClient.request(yaokanUrl);
		} catch (Exception e) {
			LogUtils.logError("error", "downloadCount exp:" + e.getMessage());
		}
	}

}
