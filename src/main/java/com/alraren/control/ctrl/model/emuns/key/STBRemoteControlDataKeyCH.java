/*
 * Chinese display label for each set-top box key, under the same constants and in the same order
 * as STBRemoteControlDataKey. Digits keep their digit, and the four colour keys are single
 * characters. getKey returns the label shown to the user; the name used in the key map comes from
 * the other enum.
 */
package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of STBRemoteControlDataKey, under the same constant name.
 */
public enum STBRemoteControlDataKeyCH {
	POWER("电源"),
	TVPOWER("电视电源"),
	SIGNAL("信号源"),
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
	VOLUME_ADD("音量+"),
	VOLUME_SUB("音量-"),
	CHANNEL_ADD("频道+"),
	CHANNEL_SUB("频道-"),
	OK("确定"),
	UP("上"),
	DOWN("下"),
	LEFT("左"),
	RIGHT("右"),
	MENU("菜单"),
	MUTE("静音"),
	BACK("返回"),
	EXIT("退出"),
	/**
	 * BOOT is labelled as the home-page key, the same label the box, DVD, projector and TV label
	 * sets give it.
	 */
	BOOT("主页"),
	GUIDE("导视"),
	EPG("节目指南"),
	SERVICE("服务"),
	TRACK("声道"),
	INFO("信息"),
	VOD("点播"),
	PRE("上一个"),
	NEXT("下一个"),
	FAVOURITE("喜爱"),
	INTERACTIVE("互动"),
	RED("红"),
	GREEN("绿"),
	YELLOW("黄"),
	BLUE("蓝"),
	INPUTMETHOD("输入法"),
	LOOPPLAY("轮播"),
	RECALL("回看"),
	LIVE("直播"),
	SET("设置"),
	LOCATION("定位");

	private String key;

	private STBRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
