/*
 * Loads the operator list for one area on a worker thread and posts it to a handler. On success it
 * sends message 10, with the list in obj and the area id in arg1; if the request throws
 * ApiException it sends message 11. The area id is fixed when the thread is built, read from
 * stored preferences unless passed in.
 */
package com.alraren.control.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;

public class ProviderThread extends Thread {
	private Handler handler;
	private Context context;
	private int areaId;

	public ProviderThread(Context context, Handler handler) {
		areaId = PreferenceStore.getCityId(context);
		this.handler = handler;
		this.context = context;
        LogUtils.logError("ProviderThread", "areaId："+areaId);
	}

	public ProviderThread(Context context, Handler handler, int areaId) {
		this.areaId = areaId;
		this.handler = handler;
		this.context = context;
	}

	public void run() {
		try {
			ChannelDataManager channelDataManager = new ChannelDataManager(context);
			Message msg = handler.obtainMessage();
			msg.obj = channelDataManager.getOperators(areaId);
			// 10: operators loaded
			msg.what = 10;
			msg.arg1 = areaId;
			handler.sendMessage(msg);
		} catch (ApiException e) {
			LogUtils.logDebug("ProviderThread","-->"+e.getMessage());
			// 11: loading operators failed
			handler.sendEmptyMessage(11);	
		}
		// This thread has no Runnable target, so Thread.run does nothing and this call has no
		// effect.
		super.run();
	}
}
