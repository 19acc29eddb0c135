package com.alraren.control.entities;

/**
 * The QQ sign-in handed to LoginThread. JDLoginActivity keeps the access token in province and
 * its lifetime in city, and LoginThread reads them back from there.
 */
public class TencentUser {

	private String openid;

	private String province;

	private String city;

	private String nick;

	private String name;

	private String avatarUrl;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
