package com.alraren.control.ctrl.model;

/**
 * The SDK's app settings, read from the app_uid and channel strings.
 */
public class AppConfig {

	private String appUid;
	private String channel;

	public String getAppUid() {
		return appUid;
	}

	public void setAppUid(String appUid) {
		this.appUid = appUid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
