package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of FannerRemoteControlDataKey, under the same constant name.
 */
public enum FannerRemoteControlDataKeyCH {
	POWER("电源"),
	POWEROFF("关机"),
	FANSPEED("风速"),
	FANSPEED_ADD("风速+"),
	FANSPEED_SUB("风速-"),
	OSCILLATION("摇头"),
	MODE("模式"),
	TIMER("定时"),
	LAMP("灯光"),
	ANION("负离子"),
	MUTE("静音"),
	COOL("冷风");

	private String key;

	private FannerRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
