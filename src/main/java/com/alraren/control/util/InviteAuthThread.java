/*
 * Sends an invite or scan code to the server on a worker thread and reports the result to a
 * handler through message codes. Message 2 goes out before the request, and finally always sends
 * message 3 at the end, so on success message 3 arrives twice. Failures send message 1 carrying
 * the text to display.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.os.Handler;

import com.alraren.control.JdshApplication;
import com.alraren.control.data.BrandRepository;
import com.alraren.control.entities.StringPair;
import com.alraren.control.service.impl.UserServiceImpl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

/**
 * Features： 输入邀请码请求授权
 */

public class InviteAuthThread extends Thread {
	private Handler handler;
	private StringPair authInfo;
	private Activity activity;
	private String logTag=InviteAuthThread.class.getSimpleName();
	
	public InviteAuthThread(Activity activity, Handler handler, StringPair authInfo) {
		this.activity=activity;
		this.handler = handler;
		this.authInfo = authInfo;
	}

	@Override
	public void run() {
		BrandRepository service = new UserServiceImpl(activity);
		try {
			handler.sendEmptyMessage(2);
			int code = service.insertCode(authInfo);
			// A code other than 1, 0 or -1 sends nothing from this switch; only the final message
			// 3 follows.
			switch (code) {
			// 授权成功
			case 1:
				((JdshApplication) activity.getApplication()).initSystem();
				// initSystem runs on this worker thread, before either success message is posted.
				handler.sendEmptyMessage(3);
				handler.sendEmptyMessage(4);
				break;
			// 邀请码无效
			case 0:
				// Which failure text is shown depends on whether the second value in authInfo is
				// empty.
				if (!ControlUtils.isEmptyString(authInfo.getSecond())) {
					handler.sendMessage(handler.obtainMessage(1, "邀请码输入错误，请重新输入！"));
				}else{
					handler.sendMessage(handler.obtainMessage(1, "二维码授权失败，请重新扫描或者输入邀请码!"));
				}
				break;
			// 授权失败
			case -1:
				handler.sendMessage(handler.obtainMessage(1, "授权失败"));
				break;
			}

		} catch (ApiException e) {
			LogUtils.logError(logTag, e.getMessage());
			handler.sendMessage(handler.obtainMessage(1, "授权失败"));
		} finally {
			handler.sendEmptyMessage(3);
		}
	}
}
