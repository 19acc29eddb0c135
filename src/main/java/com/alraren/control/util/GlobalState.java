/*
 * Process-wide mutable values; all of them start empty except platform, which starts as "android".
 */
package com.alraren.control.util;

/**
 * 请求头和 Cookie 里带的终端信息，由 JdshApplication.initSystem 填写
 */
public class GlobalState {
	public static String imei = "";
	public static String channel = "";
	public static String appId = "";
	public static String city = "";
	public static String app = "";
	public static String platform = "android";
}
