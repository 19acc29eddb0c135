/*
 * Process-wide settings kept in public static fields with no locking, so every class reads and
 * writes the same values. Strings start empty rather than null, and updateCheckPending starts true
 * so the first check runs.
 */
package com.alraren.control;

import et.song.tg.face.ITg;

/**
 * 应用的静态配置，由 ControlUtils.initVersionConfig 从资源读入
 */
public class AppConfig2 {
	/** 标准接口版本标识（standard_version）：0、20、30、40 */
	public static int standardVersion;
	/** 版本控制开关标识（release_version） */
	public static String releaseVersion = "";
	/** 协作商标识（sub_provider） */
	public static String subProvider = "";
	/** 地区标识（sub_areaid） */
	public static int subAreaId;
	/** 栏目标识（lanmu_id） */
	public static int lanmuId;
	/** app_uid */
	public static String appUid = "";
	/** 数据库版本 */
	public static int dbVersion;
	/** 统计开关 */
	public static boolean statisticsEnabled;
	/** 检查更新开关，检查一次后清除 */
	public static boolean updateCheckPending = true;
	/** 菜单限制（menu_limit） */
	public static int menuLimit;
	/**
	 * The five sharing keys also start empty, so code that reads them before they are filled in
	 * gets an empty string.
	 */
	public static String sinaWeiboKey = "";
	public static String sinaWeiboSecret = "";
	public static String qqAppId = "";
	public static String tencentWeiboKey = "";
	public static String tencentWeiboSecret = "";
	/** 请求头 accept-language */
	public static String language = "zh-cn";
	/** 节目行的最大高度 */
	public static int maxRowHeight;
	/** 频道数据刷新间隔（秒） */
	public static String refreshInterval = "3600";
	/** 启动页使用短延时的 app_uid 列表 */
	public static String shortSplashAppUids = "";
	/** 当前连接的 USB / 音频设备 */
	public static ITg service;
}
