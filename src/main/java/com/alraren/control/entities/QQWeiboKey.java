/*
 * Gson model of a stored authorization for one app user. It holds the open id, the token and the
 * expiry as strings, and the login time as a long. Every field has a getter and a setter, so the
 * object can be built, saved as JSON and read back.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Tencent Weibo authorization, stored as JSON per app user (uid).
 */
public class QQWeiboKey {

	/**
	 * Map key of the open id in AppPrefs.readQqMap.
	 */
	public static final String OPEN_ID_KEY = "openid";

	@Expose
	@SerializedName("uid")
	private String uid;

	@Expose
	@SerializedName("open_id")
	private String openId;

	@Expose
	@SerializedName("token")
	private String token;

	@Expose
	@SerializedName("expires")
	private String expires;

	/**
	 * A long, unlike expires, which is kept as text as it arrives.
	 */
	@Expose
	@SerializedName("login_date")
	private long loginDate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public long getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(long loginDate) {
		this.loginDate = loginDate;
	}

}
