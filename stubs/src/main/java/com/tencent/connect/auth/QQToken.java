// Stand-in for the QQ connect SDK: the session token Tencent hands to UserInfo; it carries the
// signed-in user's openid.
package com.tencent.connect.auth;

public class QQToken {
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
