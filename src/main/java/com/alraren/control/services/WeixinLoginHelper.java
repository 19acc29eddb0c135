/*
 * Process-wide singleton that registers the app with WeChat once and asks WeChat for a
 * snsapi_userinfo authorization. getInstance rebinds mActivity to the latest caller, so
 * sendAuthRequest records that activity as the requester. The WeChat callback screen must then
 * call getInstance before onAuthCodeReceived. The returned code starts a LoginThread with provider
 * weixin, run on the requester.
 */
package com.alraren.control.services;

import android.app.Activity;
import android.os.Bundle;

import com.alraren.control.R;
import com.alraren.control.entities.TencentUser;
import com.alraren.control.entities.ViewState;
import com.alraren.control.sys.util.ControlUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信请求授权，拿到授权码后用微信账号登录
 */
public class WeixinLoginHelper {
	private static WeixinLoginHelper instance;
	private Activity mActivity;
	private IWXAPI api;
	/** 启动页广告跳转的状态，登录后回到那里 */
	private ViewState redirectInfo;
	/** 请求授权的界面，登录成功后关闭它，回到要求登录的地方 */
	private Activity requester;

	private WeixinLoginHelper(Activity activity) {
		String appId = activity.getString(R.string.weixin_appid);
		// Built on the application context because the singleton outlives every activity.
		api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
		api.registerApp(appId);
	}

	public static synchronized WeixinLoginHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new WeixinLoginHelper(activity);
		}
		instance.mActivity = activity;
		return instance;
	}

	public boolean isWeixinInstalled() {
		return ControlUtils.isPackageInstalled(mActivity, "com.tencent.mm");
	}

	public void sendAuthRequest(Object state) {
		requester = mActivity;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// String.valueOf turns a null state into the text "null".
		req.state = String.valueOf(state);
		api.sendReq(req);
	}

	/**
	 * 微信回调的授权码作为第三方账号登录（provider "weixin"）：登录在请求授权的界面上进行，
	 * 微信的回调界面（当前的 mActivity）随即关闭
	 */
	public void onAuthCodeReceived(Bundle bundle) {
		TencentUser user = new TencentUser();
		user.setOpenid(bundle.getString("code"));
		// Captured first because mActivity is the WeChat callback screen at this point.
		Activity callback = mActivity;
		new LoginThread(requester != null ? requester : callback, "weixin", user).start();
		// Without a requester, the login runs on the callback screen itself, so that screen is not
		// finished.
		if (requester != null) {
			// Cleared so that a later code does not reuse the activity from an earlier request.
			requester = null;
			callback.finish();
		}
	}

	public void setRedirectInfo(ViewState state) {
		this.redirectInfo = state;
	}
}
