// Stand-in for the Sina Weibo SDK: an access token (its lifetime is not checked).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
