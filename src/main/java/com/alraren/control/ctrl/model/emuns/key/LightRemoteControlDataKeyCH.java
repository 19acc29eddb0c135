package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of LightRemoteControlDataKey, under the same constant name.
 */
public enum LightRemoteControlDataKeyCH {
	POWER("开灯"),
	POWEROFF("关灯");

	private String key;

	private LightRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
