/*
 * Holds short string identifiers for the app's screens, kept beside the action-logging classes
 * that record a page for each action. The fields are public static but not final, so any code can
 * reassign them at run time.
 */
package com.alraren.control.statistics;

public class PageNames {

    // 程序入口
    public static String appPage = "app";
    // 主页
    public static String mainPage = "main";
    // 电视回看
    public static String programPage = "m_program";
    // 渠道列表
    public static String channelPage = "m_channel";
    public static String columnPage = "m_column";
    // 竞猜首页
    public static String guessPage = "m_guess";
    // 设置页面
    public static String settingPage = "m_setting";
    // 摇一摇
    public static String shakePage = "m_shake";
    // 声音识别
    public static String voicePage = "m_voice";
    // 控制首页
    public static String ctrlPage = "ctrl";
    // 控制设备界面
    public static String ctrlDevicePage = "ctrl_device";
    // 详细信息
    public static String detailPage = "detail";
    // 电视剧详情
    public static String detailEpgPage = "detail_epg";
    // 更多界面
    public static String detailMorePage = "detail_more";
    // 微博界面
    public static String detailWeiboPage = "detail_weibo";
    // 竞猜详情
    public static String detailGuessingPage = "detail_gussing";
    // 新闻详情
    public static String detailNewsPage = "detail_news";
}
