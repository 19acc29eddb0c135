package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum AirPurifierRemoteControlDataKey {
	POWER("power"),
	FANSPEED("fanspeed"),
	ANION("anion"),
	ATOMIZE("atomize"),
	HUMIDIFY("humidify"),
	LOCK("lock"),
	SLEEP("sleep"),
	STERILIZE("sterilize"),
	TIMER("timer");

	private String key;

	private AirPurifierRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
