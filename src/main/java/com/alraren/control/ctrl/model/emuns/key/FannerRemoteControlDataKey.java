package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum FannerRemoteControlDataKey {
	POWER("power"),
	POWEROFF("poweroff"),
	FANSPEED("fanspeed"),
	FANSPEED_ADD("fanspeed+"),
	FANSPEED_SUB("fanspeed-"),
	OSCILLATION("oscillation"),
	MODE("mode"),
	TIMER("timer"),
	LAMP("lamp"),
	ANION("anion"),
	MUTE("mute"),
	COOL("cool");

	private String key;

	private FannerRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
