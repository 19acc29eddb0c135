package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Sina Weibo authorization, stored as JSON per app user. uid is the app user, user the Weibo
 * user id.
 */
public class UserAccount {

	/**
	 * Map key of the Weibo user id in AppPrefs.readSianMap.
	 */
	public static final String USER_KEY = "user";

	@Expose
	@SerializedName("uid")
	private String uid;

	@Expose
	@SerializedName("user")
	private String user;

	@Expose
	@SerializedName("token")
	private String token;

	/**
	 * Lifetime in seconds, counted from loginDate.
	 */
	@Expose
	@SerializedName("expires")
	private String expires;

	@Expose
	@SerializedName("login_date")
	private long loginDate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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
