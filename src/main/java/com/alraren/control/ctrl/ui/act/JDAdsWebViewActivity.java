/*
 * Shows a web page in a CustWebView, with an optional title bar above it. The address comes from
 * the URL_PARAM intent extra and the title from the HIDE_HEADER extra. initViews wires the bar's
 * buttons and sets up the web view. It then installs a client that keeps http and taobao links
 * inside the view and hands other schemes to an external VIEW intent, and finally loads the
 * address. Back first walks the page history before leaving, and onDestroy tears the web view down
 * before the activity itself.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.AppUtils;

public class JDAdsWebViewActivity extends RotationActivity implements View.OnClickListener {
	private CustWebView mWebView;
	/**
	 * Intent extra keys read in initViews; they are static but not final, so any code can reassign
	 * them.
	 */
	public static String URL_PARAM = "adLink";
	public static String HIDE_HEADER = "hideHeader";

	private String url;
	private ImageView topLeft;
	private TextView topCenter;
	private Button topRight;
	/**
	 * Header title; a null or empty value, as judged by ControlUtils.isEmptyString, hides the
	 * whole top bar instead.
	 */
	private String headContent;
	private boolean splashAct;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the views below are looked up by resource name at runtime through
		// ResourceUtils, not through R constants.
		this.setContentView(ResourceUtils.getResourceId(getApplicationContext(),
				ResourceUtils.layoutType, "jd_ctrl_ads_webview"));
		initViews();
	}

	private void initViews() {
		mWebView = (CustWebView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "webview"));
		url = getIntent().getStringExtra(URL_PARAM);
		headContent = getIntent().getStringExtra(HIDE_HEADER);
		RelativeLayout top = (RelativeLayout) findViewById(ResourceUtils
				.getResourceId(getApplicationContext(), ResourceUtils.idType,
						"single_top"));
		topLeft = (ImageView) top.findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "top_left"));
		topCenter = (TextView) top.findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "top_center"));
		topRight = (Button) top.findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "top_right"));
		splashAct = getIntent().getBooleanExtra("splashAct", false);

		if (ControlUtils.isEmptyString(headContent)) {
			top.setVisibility(View.GONE);
		} else {
			top.setVisibility(View.VISIBLE);
			topCenter.setText(headContent);
		}
		topLeft.setOnClickListener(this);
		topRight.setOnClickListener(this);
		mWebView.setBarHeight(10);
		mWebView.setClickable(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE every load goes to the network, so the page is never served from the
		// web cache.
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.logInfo("xyl", "url地址为：" + url);
				boolean isImproperUrl = false;
				if (url.startsWith("http")
						|| url.startsWith("taobao")) {
					isImproperUrl = false;
				} else {
					// 非网页链接交给系统中能处理该协议的应用打开
					try {
						// If no installed app handles the scheme, startActivity throws and the
						// exception is only printed. The method still returns true, so the web
						// view never tries to load the link itself.
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isImproperUrl = true;
				}
				return isImproperUrl;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				AppUtils.handleSslError(getApplicationContext(), handler, error);
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// History is checked on the inner web view returned by getWebView, not on the CustWebView
		// wrapper.
		if (mWebView.getWebView().canGoBack()) {
			mWebView.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Matches on R.id constants, while the views were found by name, so the layout must use
		// these same ids. The left icon behaves like the back key and goes through history first;
		// the right button closes the screen at once.
		case R.id.top_left:
			onBackPressed();
			break;
		case R.id.top_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
	
	@Override
	protected void onDestroy() {
		// The web view is shut down before super.onDestroy runs.
		mWebView.exit();
		super.onDestroy();
	}
}
