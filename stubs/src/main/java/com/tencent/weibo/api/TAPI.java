// Stand-in for the Tencent Weibo SDK's post API: keeps the last post instead of sending it and
// answers with JSON; a post without an access token throws.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TAPI {
	/** The last post taken: its text and picture path (null for text only). */
	public static String lastContent;
	public static String lastPicPath;

	public TAPI(String apiVersion) {
	}

	public String add(OAuthV2 oauth, String format, String content, String clientIp) throws Exception {
		return post(oauth, content, null);
	}

	public String addPic(OAuthV2 oauth, String format, String content, String clientIp, String picPath)
			throws Exception {
		return post(oauth, content, picPath);
	}

	public void shutdownConnection() {
	}

	private String post(OAuthV2 oauth, String content, String picPath) throws Exception {
		String token = oauth.getAccessToken();
		if (token == null || token.length() == 0) {
			throw new Exception("no access token");
		}
		lastContent = content;
		lastPicPath = picPath;
		return new JSONObject().put("ret", 0).put("text", content).toString();
	}
}
