/*
 * Chinese display label for each television key, under the same constants and in the same order as
 * TVRemoteControlDataKey. getKey returns the label, while the map name comes from the other enum,
 * so a key is looked up there and labelled here.
 */
package com.alraren.control.ctrl.model.emuns.key;

/**
 * The Chinese label of each key of TVRemoteControlDataKey, under the same constant name.
 */
public enum TVRemoteControlDataKeyCH {
	POWER("电源"),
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
	/**
	 * DIGIT, whose map name is "digit", is shown as the "-/--" symbol rather than as a Chinese
	 * word.
	 */
	DIGIT("-/--"),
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
	BOOT("主页"),
	REW("快退"),
	PLAY("播放"),
	FF("快进"),
	PRE("上一个"),
	STOP("停止"),
	NEXT("下一个"),
	PAUSE("暂停"),
	CHILDLOCK("童锁"),
	BROWSE("浏览"),
	TVSYS("制式"),
	TVSWAP("交替"),
	TIMER("定时"),
	SOUND("伴音"),
	NICAM("丽音"),
	SPIN("旋转"),
	AUDIOMODEL("声音模式"),
	SLEEP("睡眠"),
	INFO("信息"),
	ZOOM("缩放"),
	IMAGEMODEL("图像模式"),
	FAVOURITE("喜爱"),
	SCREENSHOT("截屏"),
	DEL("删除");

	private String key;

	private TVRemoteControlDataKeyCH(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
