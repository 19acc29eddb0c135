package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of AirConditionRemoteControlDataKey, under the same constant name.
 */
public enum AirConditionRemoteControlDataKeyCH {
	AIRCON("空调"),
	ON("开机"),
	OFF("关机"),
	MODE("模式"),
	T_UP("温度+"),
	T_DOWN("温度-"),
	SPEED("风量"),
	SWING_SWTICH("扫风"),
	SWING_DIRECTION("风向"),
	F1("F1"),
	F2("F2"),
	F3("F3"),
	F4("F4");

	private String key;

	private AirConditionRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
