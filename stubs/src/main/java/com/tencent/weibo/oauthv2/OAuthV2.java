// Stand-in for the Tencent Weibo SDK: the OAuth 2 state of a Tencent Weibo account.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String expiresIn;
	private String openid;

	/**
	 * The redirect URI here and the client id and secret passed to the two setters below are
	 * dropped, unlike the SDK's OAuthV2, which keeps them.
	 */
	public OAuthV2(String redirectUri) {
	}

	public void setClientId(String clientId) {
	}

	public void setClientSecret(String clientSecret) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
