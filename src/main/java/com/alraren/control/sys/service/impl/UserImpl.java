/*
 * Default account backend with no user. It reports not logged in and returns empty strings for
 * every identifier and name. It ignores feedback and hides the settings screen's three editing
 * rows.
 */
package com.alraren.control.sys.service.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alraren.control.sys.service.IUser;

/**    
 * Description: 系统帐号接口-实现
 * 
 *
 */
public class UserImpl implements IUser {

	public UserImpl(Context ctx) {

	}

	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public boolean isYaokanLogin() {
		return false;
	}

	@Override
	public String getUserID() {
		return "";
	}

	@Override
	public String getCookieID() {
		return "";
	}

	@Override
	public String getUserName() {
		return "";
	}

	@Override
	public void initSettingViewAndSetListener(Activity mActivity, View[] mViews) {
		RelativeLayout prioritySetting = null; // 高清优先权设置
		RelativeLayout providerListEdit = null; // 内容提供商编辑
		RelativeLayout channelEdit = null; // 频道编辑

		// Expects mViews to hold a RelativeLayout tagged with each of the three names, and every
		// view must have a non-null tag; a later view with the same tag replaces an earlier match.
		for (View v : mViews) {
			if (v.getTag().equals("mHdPriority")) {
				prioritySetting = (RelativeLayout) v;
			} else if (v.getTag().equals("mProviderEdit")) {
				providerListEdit = (RelativeLayout) v;
			} else if (v.getTag().equals("mChannelEdit")) {
				channelEdit = (RelativeLayout) v;
			}
		}

		prioritySetting.setVisibility(View.GONE);
		providerListEdit.setVisibility(View.GONE);
		channelEdit.setVisibility(View.GONE);
	}

	@Override
	public void feedBackOnClick() {

	}
}
