package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of SweeperRemoteControlDataKey, under the same constant name.
 */
public enum SweeperRemoteControlDataKeyCH {
	POWER("电源"),
	PAUSE("暂停"),
	UP("上"),
	DOWN("下"),
	LEFT("左"),
	RIGHT("右"),
	CHARGE("回充");

	private String key;

	private SweeperRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
