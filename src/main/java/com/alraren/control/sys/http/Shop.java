/*
 * Gson-mapped record holding an app id, a link URL, a link icon and an app name. It also carries
 * static key strings named for storing those values.
 */
package com.alraren.control.sys.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Shop {
	
	/**
	 * Plain key strings; this class never reads or writes them itself.
	 */
	static public String bappKey = "bapp";
	static public String bappUrlKey = "bapp_url";
	static public String bappLogoKey = "bapp_logo";
	static public String bappNameKey = "bapp_name";
	
	@Expose
	@SerializedName("app_id")
	private String appId;
	
	@Expose
	@SerializedName("ext_link_url")
	private String extLinkUrl;
	
	@Expose
	@SerializedName("ext_link_icon")
	private String extLinkIcon;
	
	@Expose
	@SerializedName("app_name")
	private String appName;

	public String getAppId() {
		return appId;
	}

	public String getExtLinkUrl() {
		return extLinkUrl;
	}

	public String getExtLinkIcon() {
		return extLinkIcon;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * Omits appName and labels the two link fields as shopUrl and shopLogo.
	 */
	@Override
	public String toString() {
		return "Shop [appId=" + appId + ", shopUrl=" + extLinkUrl
				+ ", shopLogo=" + extLinkIcon + "]";
	}

}
