package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum LightRemoteControlDataKey {
	POWER("power"),
	POWEROFF("poweroff"),
	MULTICOLOR("multicolor"),
	H4("h4"),
	H8("h8"),
	MODE("mode");

	private String key;

	private LightRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
