/*
 * Builds one line describing the device, such as "maker model; Android release; app version;
 * 1080x1920", the size being pixel width by height.
 */
package com.alraren.control.sys.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 终端信息：机型、系统版本、应用版本和屏幕尺寸
 */
public class SystemInfo {

	public String getInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; "
				+ ControlUtils.getVersionInfo(context) + "; " + dm.widthPixels + "x" + dm.heightPixels;
	}
}
