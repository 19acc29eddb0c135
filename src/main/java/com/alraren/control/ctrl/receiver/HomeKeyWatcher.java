/*
 * Watches system close-dialog broadcasts while registered and writes an action log entry when the
 * reason is the home key. A watcher is built with a context, and register() and unregister() are
 * then called in pairs on that same context. Unregistering also empties the listener list.
 */
package com.alraren.control.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.service.manager.StasManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home键监听
 */
public class HomeKeyWatcher {
	static final String TAG = HomeKeyWatcher.class.getSimpleName();
	private Context context;
	private IntentFilter intentFilter;
	private SystemDialogReceiver receiver;

	private List<OnHomePressedListener> listeners = new ArrayList<OnHomePressedListener>();

	public HomeKeyWatcher(Context context) {
		this.context = context;
		intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The receiver field is null in every new instance, so each watcher builds its own
		// receiver here.
		if (receiver == null)
			receiver = new SystemDialogReceiver();
	}

	/**
	 * start to listen the event.
	 */
	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * stop to listen the event.
	 */
	public void unregister() {
		if (receiver != null) {
			// Calling this without an earlier register() makes Context.unregisterReceiver throw
			// IllegalArgumentException.
			context.unregisterReceiver(receiver);
		}
		listeners.clear();
	}


	/**
	 * Home键回调
	 */
	public interface OnHomePressedListener {
	}

	/**
	 * Home键广播
	 *
	 */
	class SystemDialogReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String globalActionsReason = "globalactions";
		final String recentAppsReason = "recentapps";
		final String homeKeyReason = "homekey";
		final String lockReason = "lock";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);

				// Broadcasts without a reason extra are ignored. Only homekey and lock get
				// handling, and other reasons are just logged.
				if (reason != null) {
					LogUtils.logInfo(TAG, "action:" + action + ",reason:" + reason);
					if (reason.equals(homeKeyReason)) {
						StasManager.addActionLog(PageNames.appPage, "app_homeend", "HOME键退出");
					} else if (reason.equals(lockReason)) {
						LogUtils.logInfo(TAG, "Screen is off");
					}
				}
			}
		}
	}
}
