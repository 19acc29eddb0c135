/*
 * Maps a token reply whose JSON keys match the field names: the token string, an expires count, a
 * time string and a drive number. Equality and hashing cover all four fields, so two replies match
 * only when every field does.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YaoKanToken {
	@Expose
	@SerializedName("token")
	private String token;
	@Expose
	@SerializedName("expires")
	private int expires;
	@Expose
	@SerializedName("time")
	private String time;
	@Expose
	@SerializedName("drive")
	private int drive;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getExpires() {
		return expires;
	}

	public void setExpires(int expires) {
		this.expires = expires;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDrive() {
		return drive;
	}

	public void setDrive(int drive) {
		this.drive = drive;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The chain runs drive, expires, time, token, with null strings as 0. An all-zero,
		// all-null token gives 31, 961, 29791, 923521.
		result = prime * result + drive;
		result = prime * result + expires;
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		YaoKanToken other = (YaoKanToken) obj;
		// The int fields are compared before the strings, so differing numbers return false
		// without any string comparison.
		if (drive != other.drive)
			return false;
		if (expires != other.expires)
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "YaoKanToken [token=" + token + ", expires=" + expires
				+ ", time=" + time + ", drive=" + drive + "]";
	}

}
