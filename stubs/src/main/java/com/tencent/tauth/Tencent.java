// Stand-in for the QQ connect SDK: signs in the QQ user a run names in the system property
// qq.openid (the listener gets a JSONObject with openid, access_token, expires_in) or, without
// it, reports the sign-in cancelled. Nothing is sent anywhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	/** Lifetime in seconds of the tokens the stand-in hands out. */
	private static final String TOKEN_LIFETIME = "7776000";

	private final QQToken qqToken = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String user = System.getProperty("qq.openid");
		if (user == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("openid", user)
					.put("access_token", UUID.randomUUID().toString())
					.put("expires_in", TOKEN_LIFETIME));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	/** The sign-in answers at once, so there is no result to pick up here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The stand-in checks no tokens. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public void logout(Context context) {
		qqToken.setOpenId(null);
	}

	/** The stand-in opens no chat. */
	public void startWPAConversation(Activity activity, String number, String message) {
	}
}
