package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of BoxRemoteControlDataKey, under the same constant name.
 */
public enum BoxRemoteControlDataKeyCH {
	POWER("电源"),
	TVPOWER("电视电源"),
	SIGNAL("信号源"),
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
	EXIT("退出"),
	BOOT("主页");

	private String key;

	private BoxRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
