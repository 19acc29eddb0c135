/*
 * Fetches three lists from the server and decodes them into WifiContentStyle, WifiDetailsContent
 * and WifiTvAppContent objects. Each method fills placeholders in a URL template from UrlConfig
 * and makes the request through NetworkRequester. The body is parsed with Gson only when the
 * status is 200. A non-200 status or malformed JSON raises ApiException, so callers get either the
 * parsed result or an exception.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.util.NetworkRequester;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class WifiSmartDataServiceImpl {

	private static final String TAG = WifiSmartDataServiceImpl.class
			.getSimpleName();
	private Context mContext;
	private NetworkRequester httpUtil;

	public WifiSmartDataServiceImpl(Context context) {
		this.mContext = context;
		httpUtil = new NetworkRequester(mContext);
	}

	public List<WifiContentStyle> getWifiContentStyles(int tvAppId)
			throws ApiException {
		// String.replace swaps every occurrence of the placeholder and leaves the URL unchanged if
		// the template lacks it.
		String url = UrlConfig.vodCatsUrl
				.replace("{tv_appid}", tvAppId + "");
		HttpBaseData wifiContentStylesResult = httpUtil.request(url);
		List<WifiContentStyle> wifiContentStyles = new ArrayList<WifiContentStyle>();
		LogUtils.logInfo(TAG,
				"url:" + url + " code:" + wifiContentStylesResult.getCode());
		if (wifiContentStylesResult.getCode() == HttpURLConnection.HTTP_OK) {
			try {
				// The anonymous TypeToken subclass keeps the element type that erasure would drop
				// from a plain List class. Gson therefore builds WifiContentStyle objects rather
				// than generic maps.
				java.lang.reflect.Type type = new TypeToken<List<WifiContentStyle>>() {
				}.getType();
				wifiContentStyles = JsonUtils.fromJson(wifiContentStylesResult.getData(),
						type);
			} catch (JsonSyntaxException e) {
				// Malformed JSON is rethrown as ApiException with a localized message and the
				// parse error as its cause.
				throw new ApiException(mContext.getResources().getString(
						R.string.error_json_resolving), e);
			}
		} else {
			throw new ApiException(TAG, "register", wifiContentStylesResult);
		}
		// Returns whatever fromJson produced; the empty list made above is only kept if parsing
		// never ran.
		return wifiContentStyles;
	}

	public List<WifiDetailsContent> getWifiDetailsContents(int columnId,
			int tvAppId, int pageNum, int pageSize) throws ApiException {
		// For example, columnId 5, tvAppId 2, pageNum 1 and pageSize 20 replace {cat_id} with 5,
		// {tv_appid} with 2, {pn} with 1 and {ps} with 20. The page values go to the server
		// unchecked.
		String url = UrlConfig.columnTypeUrl
				.replace("{cat_id}", columnId + "")
				.replace("{tv_appid}", tvAppId + "").replace("{pn}", pageNum + "")
				.replace("{ps}", pageSize + "");
		HttpBaseData wifiDetailsContentResult = httpUtil.request(url);
		List<WifiDetailsContent> wifiDetailsContents = new ArrayList<WifiDetailsContent>();
		LogUtils.logInfo(TAG,"url:" + url + " code:" + wifiDetailsContentResult.getCode());
		if (wifiDetailsContentResult.getCode() == HttpURLConnection.HTTP_OK) {
			try {
				java.lang.reflect.Type type = new TypeToken<List<WifiDetailsContent>>() {
				}.getType();
				wifiDetailsContents = JsonUtils.fromJson(wifiDetailsContentResult.getData(),
						type);
				LogUtils.logInfo(TAG, "wifiDetailsContents:"
						+ wifiDetailsContents);
			} catch (JsonSyntaxException e) {
				throw new ApiException(mContext.getResources().getString(
						R.string.error_json_resolving), e);
			}
		} else {
			throw new ApiException(TAG, "register", wifiDetailsContentResult);
		}
		return wifiDetailsContents;
	}

	public List<WifiTvAppContent> getWifiTvAppContents(int tvId)
			throws ApiException {

		// Same request, status check and parse as the other two methods, with {tv_id} as the only
		// placeholder.
		String url = UrlConfig.tvAppUrl.replace(
				"{tv_id}", tvId + "");
		HttpBaseData wifiTvAppContentResult = httpUtil.request(url);
		List<WifiTvAppContent> wifiTvAppContents = new ArrayList<WifiTvAppContent>();
		LogUtils.logInfo(TAG,
				"url:" + url + " code:" + wifiTvAppContentResult.getCode());
		if (wifiTvAppContentResult.getCode() == HttpURLConnection.HTTP_OK) {
			try {
				java.lang.reflect.Type type = new TypeToken<List<WifiTvAppContent>>() {
				}.getType();
				wifiTvAppContents = JsonUtils.fromJson(
						wifiTvAppContentResult.getData(), type);
			} catch (JsonSyntaxException e) {
				throw new ApiException(mContext.getResources().getString(
						R.string.error_json_resolving), e);
			}
		} else {
			throw new ApiException(TAG, "register", wifiTvAppContentResult);
		}
		return wifiTvAppContents;
	}

}
