/*
 * Shows the page from the "url" intent extra in a plain WebView and reports resume and pause to
 * analytics.
 */
package com.alraren.control.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppUtils;

public class JDLeadUseMatchActicity extends RotationActivity {
	private WebView mWebView;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_use_match);
		mUrl = getIntent().getStringExtra("url");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Whether to proceed or cancel after an SSL error is left to
				// AppUtils.handleSslError, given the app context.
				AppUtils.handleSslError(getApplicationContext(), handler, error);
			}
		});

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
}
