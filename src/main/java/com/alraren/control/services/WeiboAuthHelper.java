/*
 * Runs a Sina Weibo SSO authorization and routes its result. A set LoginCallback takes the result
 * first; otherwise type decides. Type 1 saves the tokens and forwards to the main page, also on
 * cancel. Any other type starts a LoginThread with the uid, token and expiry. The host activity
 * must pass its onActivityResult through, or the SDK never delivers the outcome.
 */
package com.alraren.control.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alraren.control.activity.SplashActivity;
import com.alraren.control.entities.WeiboKey;
import com.alraren.control.util.AppPrefs;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博授权：启动页关注（type 1）授权后保存令牌并进入首页；登录（type 2）授权后用微博账号登录；
 * 设了回调时结果只交给回调
 */
public class WeiboAuthHelper {
	private Activity mActivity;
	private Handler mHandler;
	private int type;
	private SsoHandler ssoHandler;
	private LoginCallback callback;
	/**
	 * Set by startAuthorize and cleared by whichever listener callback runs first.
	 */
	private boolean authorizing = false;

	public interface LoginCallback {
		void onComplete(Bundle values);

		void onCancel();
	}

	public WeiboAuthHelper(Activity activity, Handler handler, int type) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.type = type;
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public boolean isAuthorizing() {
		return authorizing;
	}

	public void startAuthorize() {
		authorizing = true;
		ssoHandler = new SsoHandler(mActivity);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				authorizing = false;
				if (callback != null) {
					callback.onComplete(values);
				} else if (type == 1) {
					AppPrefs.saveSianFromBundle(values, mActivity);
					mHandler.sendEmptyMessage(SplashActivity.FORWARD_MAINPAGE);
				} else {
					new LoginThread(mActivity, "sina", values.getString(WeiboKey.KEY_UID),
							values.getString(WeiboKey.KEY_ACCESS_TOKEN), values.getString(WeiboKey.KEY_EXPIRES_IN)).start();
				}
			}

			@Override
			public void onCancel() {
				authorizing = false;
				if (callback != null) {
					callback.onCancel();
				} else if (type == 1) {
					mHandler.sendEmptyMessage(SplashActivity.FORWARD_MAINPAGE);
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null before startAuthorize, so results that arrive before it are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
