package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum TVRemoteControlDataKey {
	POWER("power"),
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
	DIGIT("digit"),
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
	REW("rew"),
	PLAY("play"),
	FF("ff"),
	PRE("prev"),
	STOP("stop"),
	NEXT("next"),
	PAUSE("pause"),
	CHILDLOCK("childlock"),
	BROWSE("browse"),
	TVSYS("tvsys"),
	TVSWAP("tvswap"),
	TIMER("timer"),
	SOUND("sound"),
	NICAM("nicam"),
	SPIN("spin"),
	AUDIOMODEL("audiomodel"),
	SLEEP("sleep"),
	INFO("info"),
	ZOOM("zoom"),
	IMAGEMODEL("imagemodel"),
	FAVOURITE("favourite"),
	SCREENSHOT("screenshot"),
	DEL("del");

	private String key;

	private TVRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
