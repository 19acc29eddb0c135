package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of AirPurifierRemoteControlDataKey, under the same constant name.
 */
public enum AirPurifierRemoteControlDataKeyCH {
	POWER("电源"),
	FANSPEED("风速"),
	ANION("负离子"),
	ATOMIZE("雾化"),
	HUMIDIFY("加湿"),
	LOCK("童锁"),
	SLEEP("睡眠"),
	STERILIZE("杀菌"),
	TIMER("定时");

	private String key;

	private AirPurifierRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
