// Stand-in for the Sina Weibo SDK's status API: keeps the last post instead of sending it, and
// reports it done as JSON, or failed when no access token was given.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	/** The last post taken: its text and picture (null for text only). */
	public static String lastStatus;
	public static Bitmap lastPicture;

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		post(content, bitmap, listener);
	}

	private void post(String content, Bitmap picture, RequestListener listener) {
		String token = accessToken == null ? null : accessToken.getToken();
		if (token == null || token.length() == 0) {
			listener.onWeiboException(new WeiboException("no access token"));
			return;
		}
		lastStatus = content;
		lastPicture = picture;
		try {
			listener.onComplete(new JSONObject().put("text", content).toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}
