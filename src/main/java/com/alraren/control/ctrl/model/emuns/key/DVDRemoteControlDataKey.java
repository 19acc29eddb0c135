package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum DVDRemoteControlDataKey {
	POWER("power"),
	TVPOWER("tvpower"),
	SIGNAL("signal"),
	ZERO("0"),
	ONE("1"),
	TWO("2"),
	THREE("3"),
	FOUR("4"),
	FIVE("5"),
	SIX("6"),
	SEVEN("7"),
	EIGHT("8"),
	NINE("9"),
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
	BOOT("boot"),
	REW("rew"),
	PLAY("play"),
	FF("ff"),
	PRE("prev"),
	STOP("stop"),
	NEXT("next"),
	PAUSE("pause"),
	MODE("mode"),
	TITLE("title"),
	SWICTH("switch");

	private String key;

	private DVDRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
