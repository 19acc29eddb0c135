package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum AirConditionRemoteControlDataKey {
	AIRCON("aircon"),
	ON("on"),
	OFF("off"),
	MODE("mode"),
	T_UP("temp+"),
	T_DOWN("temp-"),
	SPEED("speed"),
	SWING_SWTICH("swing"),
	SWING_DIRECTION("direction"),
	F1("f1"),
	F2("f2"),
	F3("f3"),
	F4("f4");

	private String key;

	private AirConditionRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
