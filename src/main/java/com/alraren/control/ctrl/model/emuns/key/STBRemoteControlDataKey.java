package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum STBRemoteControlDataKey {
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
	CHANNEL_ADD("ch+"),
	CHANNEL_SUB("ch-"),
	OK("ok"),
	UP("up"),
	DOWN("down"),
	LEFT("left"),
	RIGHT("right"),
	MENU("menu"),
	MUTE("mute"),
	BACK("back"),
	EXIT("exit"),
	BOOT("boot"),
	GUIDE("guide"),
	EPG("epg"),
	SERVICE("service"),
	TRACK("track"),
	INFO("info"),
	VOD("vod"),
	PRE("prev"),
	NEXT("next"),
	FAVOURITE("favourite"),
	INTERACTIVE("interactive"),
	RED("red"),
	GREEN("green"),
	YELLOW("yellow"),
	BLUE("blue"),
	INPUTMETHOD("inputmethod"),
	LOOPPLAY("loopplay"),
	RECALL("recall"),
	LIVE("live"),
	SET("set"),
	LOCATION("location");

	private String key;

	private STBRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
