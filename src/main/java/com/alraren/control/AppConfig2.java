package com.alraren.control;

import et.song.tg.face.ITg;

/**
 * 应用的静态配置，由 ControlUtils.initVersionConfig 从资源读入
 */
public class AppConfig2 {
	/** 标准接口版本标识（standard_version）：0、20、30、40 */
	public static int counter;
	/** 版本控制开关标识（release_version） */
	public static String enabledFlag = "";
	/** 协作商标识（sub_provider） */
	public static String screenHeight = "";
	/** 地区标识（sub_areaid） */
	public static int widthDp;
	/** 栏目标识（lanmu_id） */
	public static int heightDp;
	/** app_uid */
	public static String currentCode = "";
	/** 数据库版本 */
	public static int level;
	/** 统计开关 */
	public static boolean debugMode;
	/** 检查更新开关，检查一次后清除 */
	public static boolean active = true;
	/** 菜单限制（menu_limit） */
	public static int defaultId;
	public static String appCode = "";
	public static String signKey = "";
	public static String projectId = "";
	public static String channelId = "";
	public static String tokenKey = "";
	/** 请求头 accept-language */
	public static String language = "zh-cn";
	/** 节目行的最大高度 */
	public static int mode;
	/** 频道数据刷新间隔（秒） */
	public static String refreshInterval = "3600";
	/** 启动页使用短延时的 app_uid 列表 */
	public static String supportedProvinces = "";
	/** 当前连接的 USB / 音频设备 */
	public static ITg service;
}
