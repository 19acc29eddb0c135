/*
 * Captures the stored city id as text, and the provider name, when constructed. When run, it
 * checks network connectivity and logs an error if there is none.
 */
package com.alraren.control.util;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class RemoteControlThread extends Thread {
	private String providerName = "";
	private Handler handler;
	private String fromType = "1";
	private String toType = "1";
	private String areaIdText;
	private Context context;

	public RemoteControlThread(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		// Preferences are read on the constructing thread, so changes made after construction are
		// not seen by run.
		this.areaIdText = PreferenceStore.getCityId(this.context) + "";
		providerName = PreferenceStore.getProviderName(this.context);
	}

	public void run() {
		if (ControlUtils.isNetworkConnected(context)) {
			
		} else {
			LogUtils.logError("RemoteControlThread", "没有网络，下载失败");
		}
	}
}
