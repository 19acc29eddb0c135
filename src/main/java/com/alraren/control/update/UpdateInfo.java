package com.alraren.control.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the app_update call (ControlApi.getUpdateInfo): the newest version the server offers.
 */
public class UpdateInfo {
	@Expose
	@SerializedName("version_code")
	private int versionCode;
	@Expose
	@SerializedName("version_name")
	private String versionName;
	@Expose
	@SerializedName("url")
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
