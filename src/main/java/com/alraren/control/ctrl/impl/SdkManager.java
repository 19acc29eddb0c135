/*
 * Holds process-wide SDK state in one instance, created by the first initSdk or lockOrientation
 * call. Creating it calls CtrlPreferences.clearAll, loads the app key, secret, package name,
 * signature hash and resource values into AppParams, records the result of the permission check
 * and sets up DeviceDriverManager. Later calls reuse that instance, and getInstance returns null
 * until it exists. Static helpers keep the shake and reverse settings in the ykan_ctrl preferences
 * file. They use the context saved by the latest initialisation, so one must have happened first.
 */
package com.alraren.control.ctrl.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.Md5Util;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.auth.PermissionChecker;
import com.alraren.control.ctrl.model.AppConfig;
import com.alraren.control.ctrl.model.AppParams;
import com.alraren.control.sys.util.LogUtils;

public class SdkManager {

	private static String logTag = SdkManager.class.getSimpleName();

	/**
	 * Static and set only in the constructor, so repeated initSdk calls return the result of the
	 * first permission check.
	 */
	private static boolean initialized = false;
	private AppParams appParams;

	public AppParams getAppParams() {
		return appParams;
	}

	private static Context appContext;

	private static SdkManager instance;

	private SdkManager(Context context) {
		CtrlPreferences.clearAll(context);
		loadAppParams(context);
		SdkManager.initialized = PermissionChecker.checkPermission(context,appParams.getAppId());
		DeviceDriverManager.instanceDriverManager(context);
	}

	public static SdkManager getInstance() {
		if (instance == null) {
			// With no instance yet, a Looper is prepared on a thread that lacks one, then an error
			// is logged and null is returned. Callers must handle null.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			LogUtils.logError(logTag,"没有调用  YkanSDKManager.init(Context  ctx,String appID)方法，请先执行");
			return null;
		}
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. appContext is replaced
	 * on every call, even when the instance already exists.
	 */
	private synchronized static SdkManager initInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new SdkManager(context);
		}
		return instance;
	}

	public static boolean initSdk(Context context) {
		initInstance(context);
		return initialized;
	}

	public void loadAppParams (Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appParams = new AppParams();
			// Only the first lowercase s in each meta-data value is removed, wherever it occurs.
			// Both JDSDK_KEY and JDSDK_SECRET must exist in the manifest meta-data, because only
			// NameNotFoundException is caught here.
			appParams.setAppId(appInfo.metaData.getString("JDSDK_KEY").replaceFirst("s", ""));
			appParams.setAppSecret(appInfo.metaData.getString("JDSDK_SECRET").replaceFirst("s", ""));
			appParams.setAndroidPn(context.getPackageName());
			appParams.setAndroidSign(getAppSignature(context));
			AppConfig mAppConfig = new AppConfig();
			// The app uid that ControlApiClient sends in its update and ads requests comes from
			// the app_uid string resource, not from the manifest key.
			mAppConfig.setAppUid(context.getResources().getString(R.string.app_uid));
			mAppConfig.setChannel(context.getResources().getString(R.string.channel));
			appParams.setAppConfig(mAppConfig);
			LogUtils.logError(logTag, "mAppParams:" + appParams);
		}catch (PackageManager.NameNotFoundException e){
			LogUtils.logError(logTag, "error:" + e.getMessage());
		}
	}
	public String getAppSignature(Context context) {
		String s = "";
		try {
			PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
			// Hashes the bytes of the first signing certificate with Md5Util. If the package
			// cannot be found, the empty string is returned.
			s = Md5Util.md5HexOfBytes(localPackageInfo.signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logError(logTag, "error:" + e.getMessage());
		}
		return s;
	}
	/**
	 * 设置手机振动
	 *
	 * @param prompt
	 */
	public static void setShakePrompt(boolean prompt) {
		CtrlPreferences spf = new CtrlPreferences(appContext, "ykan_ctrl");
		spf.saveBoolean("shake_prompt", prompt);
	}

	public static boolean isShakePrompt() {
		CtrlPreferences spf = new CtrlPreferences(appContext, "ykan_ctrl");
		// Vibration feedback counts as on when no value has been saved.
		return spf.getBoolean("shake_prompt", true);
	}

	public static void setReverse(boolean isReverse) {
		CtrlPreferences spf = new CtrlPreferences(appContext, "ykan_ctrl");
		spf.saveBoolean("is_reverse", isReverse);
		// The broadcast is sent after the flag is saved, so any receiver that reads isReverse sees
		// the new value.
		Intent intent = new Intent("com.zalsatec.ctrl.demo.activity.rotation");
		appContext.sendBroadcast(intent);
	}

	public static boolean isReverse() {
		CtrlPreferences spf = new CtrlPreferences(appContext, "ykan_ctrl");
		return spf.getBoolean("is_reverse", false);
	}

	/**
	 * 锁定屏幕
	 */
	public static void lockOrientation(Activity activity) {
		// Initialises the SDK from the application context if needed, so the saved reverse flag
		// can be read even before initSdk. When the flag is set the activity is locked to
		// upside-down portrait, otherwise to normal portrait.
		SdkManager.initInstance(activity.getApplicationContext());
		if (SdkManager.isReverse()) {
			/**
			 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 锁定横屏 (设备横向使用时为正向)
			 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 锁定竖屏 (设备竖向使用时为竖立)
			 ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE 反向横屏 (设备反向横放时为正向)
			 ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT 反向竖屏 (设备向上竖放为正向)
			 ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE 适配重力感应横屏(根据传感器判断设置横屏(横放状态按正向区分)) //需要关闭自动旋转
			 ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT 适配重力感应竖屏(根据传感器判断设置竖屏(竖放状态按正向区分)) //需要关闭自动旋转
			 ActivityInfo.SCREEN_ORIENTATION_SENSOR 适配重力感应2方向(根据传感器判断设置竖屏或横屏(横放状态按正向区分,竖向状态自动区分正反向))
			 ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR 适配重力感应4方向(根据传感器判断设置4种方向,包括向上向下横屏(根据实际判断正反向))
			 */
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

	}

}
