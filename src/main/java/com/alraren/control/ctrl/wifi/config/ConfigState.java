package com.alraren.control.ctrl.wifi.config;

/**
 * 配置设备状态枚举
 * @Title: ConfigState.java
 * @Package com.alraren.control.ctrl.wifi.config
 */
public enum ConfigState {

	/**
	 * States reported while a device is being configured.
	 */
	TIMER_TEXT,
	START_TIMER,	// 开始计时
	SUCCESSFUL,
	FAILED;			// 失败
}
