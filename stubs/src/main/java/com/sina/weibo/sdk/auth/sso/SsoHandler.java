// Stand-in for the Sina Weibo SDK's single sign-on handler: signs in the Weibo user a run names in the
// system property weibo.uid (the listener gets a Bundle with uid, access_token, expires_in, posted to the
// main looper) or, without it, reports the sign-in cancelled. Nothing is sent anywhere.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = System.getProperty("weibo.uid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", "7776000");
				listener.onComplete(values);
			}
		});
	}

	/** The sign-in answers without another screen, so there is no result to pick up here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
