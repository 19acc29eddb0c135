// Stand-in for the QQ connect SDK's profile API: the signed-in user's profile as a JSONObject,
// its nickname and picture URL taken from the system properties qq.nickname and qq.figureurl.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Without a signed-in openid on the token the listener gets an error. */
	public void getUserInfo(IUiListener listener) {
		String openId = token.getOpenId();
		if (openId == null) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", System.getProperty("qq.nickname", openId))
					.put("figureurl_qq_2", System.getProperty("qq.figureurl", "")));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
