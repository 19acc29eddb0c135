/*
 * Declares what an activity exposes to its parts: Weibo auth, a tab host string, progress dialogs
 * and left clicks.
 */
package com.alraren.control.activity;

import com.alraren.control.services.WeiboAuthHelper;

public interface ActivityInterface {
	public WeiboAuthHelper getSinaWeibo();
	public String getTabHost();
	public void hideProgressDialog();
	public void onLeftClick();
	public void showProgressDialog();
	
}
