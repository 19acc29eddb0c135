/*
 * Request and page addresses built once, when the class is first loaded, by appending query
 * strings or page names to ApiUrls.baseUrl and ApiUrls.rootUrl. The fields are computed at that
 * moment, so a host change made through ApiUrls after loading does not reach them. Braced names
 * such as {tv_appid} stay in the strings as written.
 */
package com.alraren.control;

/**
 * 帮助、商城、反馈等页面和智能电视内容接口的地址，建在 ApiUrls 当前的 host 上
 */
public class UrlConfig {
	/**
	 * Declared before the help page fields because Java runs static initializers in textual order;
	 * helpMainUrl, for example, becomes baseUrl followed by ?m=help&p=10000.
	 */
	private static String help = ApiUrls.baseUrl + "?m=help&p=";

	public static String customerServiceNumber = "800000001";// 在线客服号
	public static String authUrl = ApiUrls.baseUrl + "?m=live&c=auth&code={authcode}&appid={authappid}";// 邀请码授权
	public static String vodCatsUrl = ApiUrls.baseUrl + "?m=tv&c=vod_cats&tv_appid={tv_appid}";// 电视应用的点播分类
	public static String columnTypeUrl = ApiUrls.baseUrl + "?m=tv&c=column_type&cat_id={cat_id}&tv_appid={tv_appid}&pn={pn}&ps={ps}";// 分类下的节目
	public static String tvAppUrl = ApiUrls.baseUrl + "?m=tv&c=tv_app&tv_id={tv_id}";// 电视上的应用
	/**
	 * The page addresses use rootUrl, not baseUrl.
	 */
	public static String mallUrl = ApiUrls.rootUrl + "mall.html";
	public static String feedbackUrl = ApiUrls.rootUrl + "feedback.html";
	public static String s2Url = ApiUrls.rootUrl + "s2.html";
	public static String helpMainUrl = help + "10000";
	public static String helpClUrl = help + "10501";
	public static String helpPage10200Url = help + "10200";
	public static String helpPage10204Url = help + "10204";
	public static String helpPage10400Url = help + "10400";
	public static String helpPage10500Url = help + "10500";
	public static String helpPage10600Url = help + "10600";
	public static String helpPage10700Url = help + "10700";
	public static String helpPage10701Url = help + "10701";
	public static String helpPage10702Url = help + "10702";
	public static String helpPage10703Url = help + "10703";
	public static String helpPage10704Url = help + "10704";
	public static String helpPage10705Url = help + "10705";
	public static String helpPage10706Url = help + "10706";
	public static String helpPage10707Url = help + "10707";
	public static String helpPage10708Url = help + "10708";
	public static String helpPage10709Url = help + "10709";
	public static String helpPage10710Url = help + "10710";
	public static String helpPage10711Url = help + "10711";
	public static String helpPage10712Url = help + "10712";
}
