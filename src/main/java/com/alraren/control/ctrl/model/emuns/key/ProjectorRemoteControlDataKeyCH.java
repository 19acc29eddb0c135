package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of ProjectorRemoteControlDataKey, under the same constant name.
 */
public enum ProjectorRemoteControlDataKeyCH {
	POWER("开机"),
	POWEROFF("关机"),
	SIGNAL("信号源"),
	VOL_ADD("音量+"),
	VOL_SUB("音量-"),
	OK("确定"),
	UP("上"),
	DOWN("下"),
	LEFT("左"),
	RIGHT("右"),
	MENU("菜单"),
	MUTE("静音"),
	EXIT("返回"),
	BOOT("主页"),
	FOCUS_ADD("图像放大"),
	FOCUS_SUB("图像缩小"),
	KEYSTONE_ADD("梯形+"),
	KEYSTONE_SUB("梯形-"),
	LIGHTNESS("亮度"),
	PAUSE("暂停"),
	PRE("上一页"),
	NEXT("下一页");

	private String key;

	private ProjectorRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
