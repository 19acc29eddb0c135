/*
 * Shows a web page in a WebView, using the "GUESS_URL" extra when present and a fixed default
 * address otherwise. Links load inside the same view, SSL errors go to AppUtils, and the back key
 * steps through the page history before it leaves the activity.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppUtils;

public class JDAboutActivity extends RotationActivity {
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediaplay_web);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		Intent intent = getIntent();
		// getIntent can be null here, and a missing extra also gives null, so either case falls
		// back to the default page.
		String webViewURL = intent != null ? intent.getStringExtra("GUESS_URL") : null;
		if (webViewURL != null) {
			mWebView.loadUrl(webViewURL);
		} else {
			mWebView.loadUrl("http://www.company.example");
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

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of passing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			AppUtils.handleSslError(getApplicationContext(), handler, error);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is history; on the first page it falls through to the
		// default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
