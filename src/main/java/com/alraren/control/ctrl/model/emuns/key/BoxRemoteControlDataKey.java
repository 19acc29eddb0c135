package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum BoxRemoteControlDataKey {
	POWER("power"),
	TVPOWER("tvpower"),
	SIGNAL("signal"),
	VOLUME_ADD("vol+"),
	VOLUME_SUB("vol-"),
	OK("ok"),
	UP("up"),
	DOWN("down"),
	LEFT("left"),
	RIGHT("right"),
	MENU("menu"),
	MUTE("mute"),
	BACK("back"),
	EXIT("exit"),
	BOOT("boot");

	private String key;

	private BoxRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
