package com.alraren.control.ym;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alraren.control.sys.util.LogUtils;

/**
 * 消息推送接受服务: push messages with the topics "appName:startService" and
 * "appName:stopService" start and stop it (MyPushIntentService); in between it stays running.
 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfo("NotificationService", "started");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtils.logInfo("NotificationService", "stopped");
		super.onDestroy();
	}
}
