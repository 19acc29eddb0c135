package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum SweeperRemoteControlDataKey {
	POWER("power"),
	PAUSE("pause"),
	UP("up"),
	DOWN("down"),
	LEFT("left"),
	RIGHT("right"),
	CHARGE("charge");

	private String key;

	private SweeperRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
