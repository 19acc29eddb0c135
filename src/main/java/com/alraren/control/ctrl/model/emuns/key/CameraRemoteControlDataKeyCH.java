package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of CameraRemoteControlDataKey, under the same constant name.
 */
public enum CameraRemoteControlDataKeyCH {
	POWER("拍照");

	private String key;

	private CameraRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
