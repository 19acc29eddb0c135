package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account, as the login and register calls return it. The KEY_ constants are its
 * keys in the account preferences; a non-empty cookie_auth means signed in.
 */
public class UserInfo2 {

	public static final String KEY_UID = "uid";

	public static final String KEY_USER_NAME = "user_name";

	public static final String KEY_USER_FACENAME = "user_facename";

	public static final String KEY_USER_ICO = "user_ico";

	public static final String KEY_USER_PASSWORD = "user_password";

	public static final String KEY_COOKIE_AUTH = "cookie_auth";

	public static final String KEY_CURRENT_DATE = "current_date";

	@Expose
	@SerializedName("uid")
	private String uid;

	@Expose
	@SerializedName("username")
	private String username;

	@Expose
	@SerializedName("nickname")
	private String nickname;

	/**
	 * Avatar URL.
	 */
	@Expose
	@SerializedName("face")
	private String face;

	/**
	 * Session token, sent as uid in the account and comment calls.
	 */
	@Expose
	@SerializedName("cook_id")
	private String cookId;

	private String password;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCookId() {
		return cookId;
	}

	public void setCookId(String cookId) {
		this.cookId = cookId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
