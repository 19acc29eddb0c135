/*
 * Binds a third-party account to an app account. It posts type, user, token, expires, nickname and
 * face to the binding URL and turns the reply's data into a UserInfo2. Both public entry points
 * funnel into binding: loginByParams sends an empty nickname and face, while loginByToken takes
 * every value from a TencentUser. A missing reply or any status other than HTTP 200 becomes an
 * ApiException.
 */
package com.alraren.control.services;

import android.content.Context;

import com.alraren.control.ApiUrls;
import com.alraren.control.entities.TencentUser;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.NetworkRequester;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方账号（新浪微博、QQ、微信）登录：把第三方的账号和令牌绑定到本应用的账号
 */
public class ThirdPartyLoginApi {
	private String tag = ThirdPartyLoginApi.class.getSimpleName();
	private NetworkRequester httpClient;

	public ThirdPartyLoginApi(Context context) {
		httpClient = new NetworkRequester(context);
	}

	public UserInfo2 loginByParams(String provider, String account, String uid, String token, String expires,
			String accessKey) throws ApiException {
		// uid goes out as the user parameter, with empty strings for nickname and face.
		return binding(provider, uid, token, expires, "", "");
	}

	public UserInfo2 loginByToken(String provider, String account, TencentUser user) throws ApiException {
		// Following the TencentUser convention, province carries the access token and city its
		// lifetime, so they fill token and expires.
		return binding(provider, user.getOpenid(), user.getProvince(), user.getCity(), user.getNick(),
				user.getAvatarUrl());
	}

	private UserInfo2 binding(String provider, String user, String token, String expires, String nick, String face)
			throws ApiException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", provider));
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("expires", expires));
		params.add(new BasicNameValuePair("nickname", nick));
		params.add(new BasicNameValuePair("face", face));
		HttpBaseData apiData = httpClient.requestWithParams(ApiUrls.bindingUrl.replace("{uid}", ""), params);
		if (apiData == null || apiData.getCode() != HttpURLConnection.HTTP_OK) {
			// A null reply is wrapped in an empty HttpBaseData, so the exception always carries a
			// data object.
			throw new ApiException(tag, "binding", apiData == null ? new HttpBaseData() : apiData);
		}
		return (UserInfo2) JsonUtils.fromJson(apiData.getData(), UserInfo2.class);
	}
}
