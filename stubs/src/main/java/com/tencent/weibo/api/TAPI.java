// Stand-in for the Tencent Weibo SDK's post API: sends nothing and answers with JSON; a post without an access token throws.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TAPI {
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
		return new JSONObject().put("ret", 0).put("text", content).toString();
	}
}
