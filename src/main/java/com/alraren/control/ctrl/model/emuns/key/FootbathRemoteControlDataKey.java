package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum FootbathRemoteControlDataKey {
	POWER("power"),
	HEAT("heat"),
	SHOCK("shock"),
	WAVE("wave"),
	TIME("time"),
	TEMP("temp");

	private String key;

	private FootbathRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
