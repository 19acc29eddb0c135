/*
 * Holds a raw JSON string and a flag; setKeyValue passes the string to CtrlPreferences.saveString
 * under a device id only when the flag is true.
 */
package com.alraren.control.ctrl.model;

import com.alraren.control.ctrl.config.CtrlPreferences;

/**
 * 数据模型
 */
public class JsonData {
	
	private String json;//原始数据
	
	private boolean server = false;//是否关联远程的model
	
	private CtrlPreferences dataUtils = new CtrlPreferences();

	
	/**
	 * 获取数据
	 */
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public boolean isServer() {
		return server;
	}

	public void setServer(boolean server) {
		this.server = server;
	}

	public CtrlPreferences getDataUtils() {
		return dataUtils;
	}

	public void setDataUtils(CtrlPreferences dataUtils) {
		this.dataUtils = dataUtils;
	}

	public void setKeyValue(String deviceId) {
		// With server false, the default, nothing is saved, so setServer(true) must come first.
		if (server) {
			dataUtils.saveString(deviceId, json);
		}
	}
}
