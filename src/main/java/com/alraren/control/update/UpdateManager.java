/*
 * Checks for a newer app version off the main thread and reports back through a handler. It shows
 * a toast when there is none, or a dialog offering the download url when there is. One instance is
 * shared, and each getInstance call points it at the calling activity.
 */
package com.alraren.control.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

/**
 * 检查更新：向服务器取最新版本，比当前版本新时询问是否下载
 */
public class UpdateManager {
	private static UpdateManager instance;
	private Activity mActivity;
	private String TAG = UpdateManager.class.getSimpleName();

	private UpdateManager(Activity activity) {
		mActivity = activity;
	}

	public static synchronized UpdateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new UpdateManager(activity);
		}
		// Replacing the activity even on an existing instance makes the toasts and dialogs appear
		// on the latest caller.
		instance.mActivity = activity;
		return instance;
	}

	public void checkUpdate() {
		new Thread() {
			public void run() {
				try {
					UpdateInfo info = new ControlApiClient(mActivity).getUpdateInfo();
					// Compares version codes, not names. A server code of 12 against an installed
					// 11 sends message 1; a null reply or a code no higher sends message 0.
					if (!ControlUtils.isNull(info) && info.getVersionCode() > UiUtility.getVersionCode(mActivity)) {
						mHandler.sendMessage(mHandler.obtainMessage(1, info));
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A failed request is only logged; the user sees neither a toast nor a dialog.
					LogUtils.logError(TAG, "checkUpdate:" + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Message 0 shows a toast; message 1 asks the user before downloading the version carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mActivity, R.string.no_new_version, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				final UpdateInfo info = (UpdateInfo) msg.obj;
				new AlertDialog.Builder(mActivity)
						.setMessage(mActivity.getString(R.string.update_version) + " " + info.getVersionName())
						.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The url is opened with ACTION_VIEW, which leaves the download to
								// whichever app handles it.
								mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			default:
				break;
			}
		}
	};
}
