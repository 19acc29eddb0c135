/*
 * Shows and hides a progress dialog for an activity through messages posted to a Handler.
 * sendState can therefore be called from any thread while the dialog work runs on the Handler's
 * thread. State 1 shows the dialog, building it through UiUtility with the current message; -1
 * dismisses it and drops the reference; other values are ignored. Cancelling the dialog is
 * forwarded to an optional listener.
 */
package com.alraren.control.sys.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.R;

/**
 * 模态对话框
 * 
 */
public class ProgressDialogHelper implements DialogInterface.OnCancelListener{
	private String message;
	private Activity activity;
	private Dialog dialog;
	/**
	 * Created when the helper is constructed and bound to that thread's Looper, so the helper must
	 * be built on a thread with a Looper, normally the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A show builds a new dialog only when no earlier one is on screen.
				if (dialog == null || !dialog.isShowing()) {
					createDialog();// 创建进度框对象，此处构造已经设置了它的显示信息
				}
				// Applied again even when an already visible dialog is reused.
				dialog.setCanceledOnTouchOutside(false);
				if (!dialog.isShowing()) {
					try {
						dialog.show();
					} catch (Exception e) {
						LogUtils.logError("ProgressDialogUtils", "error:"
								+ e.getMessage());
					}
				}
				break;
			case -1:
				// dialog is set to null only after a successful dismiss, so the next show builds a
				// fresh dialog with the latest message.
				if (!ControlUtils.isNull(dialog) && dialog.isShowing()) {
					try {
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						LogUtils.logError("ProgressDialogUtils", "error:"
								+ e.getMessage());
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Pass 1 to show or -1 to hide; the Handler processes messages in the order they were sent.
	 */
	public void sendState(int state) {
		handler.sendEmptyMessage(state);
	}

	public ProgressDialogHelper(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}
	
	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
		// Without an explicit message, the loading string resource is used.
		this.message = activity.getResources().getString(R.string.loading);
	}

	protected void createDialog() {
		dialog = UiUtility.createProgressDialog(activity, message);
		dialog.setOnCancelListener(this);
	}

	/**
	 * Takes effect only when the next dialog is built, not for one already showing.
	 */
	public void setMessageResId(int resId) {
		message = activity.getResources().getString(resId);
	}
	
	public static interface OnDialogCancelListener {
		public void onCancel(DialogInterface dialog);
	}
	
	private OnDialogCancelListener cancelListener;

	public void setCancelListener(OnDialogCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	/**
	 * Called by the dialog, because createDialog registers this helper as its cancel listener.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}
}
