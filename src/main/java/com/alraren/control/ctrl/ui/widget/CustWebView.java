/*
 * A vertical layout with a horizontal progress bar on top of a WebView that fills the rest. The
 * web view's chrome client writes load progress, from 0 to 100, into the bar. The wrapper's
 * setters pass settings, the page client and URLs to the inner web view; callers that need more
 * use getWebView. After exit, the inner web view is destroyed.
 */
package com.alraren.control.ctrl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A web view under a thin progress bar that shows how far the page has loaded and hides when it
 * is done.
 */
public class CustWebView extends LinearLayout {

	private ProgressBar mProgressBar;
	private WebView mWebView;

	public CustWebView(Context context) {
		this(context, null);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mWebView = new WebView(context);
		// A height of 0 with weight 1 makes the web view take all the height the progress bar
		// leaves.
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// At 100 the bar becomes GONE rather than INVISIBLE, so it gives up its row and
				// the page moves up. A later load that reports less than 100 shows the bar again.
				mProgressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
			}
		});
	}

	public WebView getWebView() {
		return mWebView;
	}

	/** Height of the progress bar in pixels. */
	public void setBarHeight(int height) {
		mProgressBar.getLayoutParams().height = height;
		mProgressBar.requestLayout();
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mWebView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		mWebView.getSettings().setCacheMode(mode);
	}

	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean enabled) {
		super.setHorizontalScrollBarEnabled(enabled);
		// mWebView is null until the constructor assigns it, so a call made before then only
		// affects this layout.
		if (mWebView != null) {
			mWebView.setHorizontalScrollBarEnabled(enabled);
		}
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		if (mWebView != null) {
			mWebView.setVerticalScrollBarEnabled(enabled);
		}
	}

	/** Stops the page and frees the web view; this view is not used again afterwards. */
	public void exit() {
		// The web view is removed from the layout before destroy, because a WebView is detached
		// from the view tree before it is destroyed.
		mWebView.stopLoading();
		removeView(mWebView);
		mWebView.destroy();
	}
}
