/*
 * Chinese display label for each DVD player key, under the same constants and in the same order as
 * DVDRemoteControlDataKey. Digit keys use their own digit as the label. getKey returns the label,
 * not the name used in the key map.
 */
package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of DVDRemoteControlDataKey, under the same constant name.
 */
public enum DVDRemoteControlDataKeyCH {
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
	OK("确定"),
	UP("上"),
	DOWN("下"),
	LEFT("左"),
	RIGHT("右"),
	MENU("菜单"),
	MUTE("静音"),
	BACK("返回"),
	BOOT("主页"),
	REW("快退"),
	PLAY("播放"),
	FF("快进"),
	PRE("上一曲"),
	STOP("停止"),
	NEXT("下一曲"),
	PAUSE("暂停"),
	MODE("模式"),
	TITLE("标题"),
	/**
	 * SWICTH keeps the spelling of its DVDRemoteControlDataKey twin so that the constant names
	 * still match. Its label reads as opening or closing the disc tray.
	 */
	SWICTH("开/关仓");

	private String key;

	private DVDRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
