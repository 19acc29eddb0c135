package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum ProjectorRemoteControlDataKey {
	POWER("power"),
	POWEROFF("poweroff"),
	SIGNAL("signal"),
	VOL_ADD("vol+"),
	VOL_SUB("vol-"),
	OK("ok"),
	UP("up"),
	DOWN("down"),
	LEFT("left"),
	RIGHT("right"),
	MENU("menu"),
	MUTE("mute"),
	EXIT("exit"),
	BOOT("boot"),
	FOCUS_ADD("focus+"),
	FOCUS_SUB("focus-"),
	KEYSTONE_ADD("keystone+"),
	KEYSTONE_SUB("keystone-"),
	LIGHTNESS("lightness"),
	PAUSE("pause"),
	PRE("prev"),
	NEXT("next");

	private String key;

	private ProjectorRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
