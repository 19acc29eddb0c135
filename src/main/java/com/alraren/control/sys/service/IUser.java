/*
 * The app asks this account contract for login state, user identifiers and name, plus hooks for
 * the settings screen's account views and the feedback action.
 */
package com.alraren.control.sys.service;

import android.app.Activity;
import android.view.View;

/**    
 * Description: 用户帐号接口
 * 
 *
 */
public interface IUser {
	boolean isLogin();
	
	boolean isYaokanLogin();
	 /**
     * 获取用户ID
     */
	String getUserID();
	
	/**
     * 获取用户CookieID
     */
	String getCookieID();
	
	/**
     * 获取用户名
     */
	String getUserName();

	/**
	 * 设置页面用户帐号信息
	 */
	void initSettingViewAndSetListener(Activity mActivity,View[] mViews);
	

	/**
     * 投诉建议
     */
	void feedBackOnClick();
}
