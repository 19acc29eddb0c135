/*
 * Shows a web page in a CustWebView, taking the URL from the "adLink" extra and an optional title
 * from the "hideHeader" extra; with no title the header bar is hidden. Links starting with http or
 * taobao load inside the view, while any other link is handed to the system as an ACTION_VIEW
 * intent. Back first steps through the page history and only then leaves through back(), which
 * restarts the app when the page was opened from the splash screen. Rotation and connection-type
 * receivers come from RotationActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.util.AppUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 网页加载Activity
 *
 */
public class WebViewActivity extends RotationActivity implements View.OnClickListener {
    /**
     * Extra keys callers must use when starting this activity; onCreate reads the URL and title
     * under these names.
     */
    public static String URL_PARAM = "adLink"; // webview加载页面的链接
    public static String HIDE_HEADER = "hideHeader"; // 标题内容，为空时隐藏Header
    private CustWebView mWebView;
    private String url, headContent; // headContent:网页标题内容
    private ImageView topLeft;
    private TextView topCenter;
    /**
     * Comes from the "splashAct" extra, false when absent; back() uses it to decide whether to
     * restart the app instead of just closing.
     */
    private boolean splashAct;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(ResourceUtils.getResourceId(getApplicationContext(),
                ResourceUtils.layoutType, "jd_ctrl_webview"));
        mWebView = (CustWebView) this.findViewById(ResourceUtils
                .getResourceId(getApplicationContext(), ResourceUtils.idType,
                        "webview"));
        // 获取传递过来的Intent
        url = this.getIntent().getStringExtra(URL_PARAM);
        headContent = this.getIntent().getStringExtra(HIDE_HEADER);

        // ////////////////////对title的修改////////////////////////
        RelativeLayout relative_layout = (RelativeLayout) this
                .findViewById(ResourceUtils.getResourceId(
                        getApplicationContext(), ResourceUtils.idType,
                        "single_top"));
        topLeft = (ImageView) relative_layout.findViewById(ResourceUtils
                .getResourceId(getApplicationContext(), ResourceUtils.idType,
                        "top_left"));
        topCenter = (TextView) relative_layout.findViewById(ResourceUtils
                .getResourceId(getApplicationContext(), ResourceUtils.idType,
                        "top_center"));
        splashAct = getIntent().getBooleanExtra("splashAct", false);

        // An empty title hides the whole header; the back arrow still gets its click listener, but
        // it can only be tapped when the header shows.
        if (ControlUtils.isEmptyString(headContent)) {
            relative_layout.setVisibility(View.GONE);
        } else {
            relative_layout.setVisibility(View.VISIBLE);
            // 标题显示
            topCenter.setText(headContent);
            topCenter.setTextColor(this.getResources().getColor(
                    android.R.color.black));
            // 显示左上角的“返回箭头”图标
            topLeft.setImageResource(ResourceUtils.getResourceId(
                    getApplicationContext(), ResourceUtils.drawableType,
                    "jd_ctrl_back_arrow"));
        }

        // 屏幕顶端栏的左边图标设置监听点击
        topLeft.setOnClickListener(this);
        // //////////////////////////end///////////////////////////////////////

        // 设置WebView进度条
        mWebView.setBarHeight(10);
        mWebView.setClickable(true);
        mWebView.setHorizontalScrollBarEnabled(false);// 设置水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false);// 设置垂直不显示滚动条
        // JavaScript is turned on, and LOAD_NO_CACHE requests every page from the network instead
        // of the cache.
        mWebView.setJavaScriptEnabled(true);
        // 设置cache模式

        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                LogUtils.logInfo("xyl", "url地址为：" + url);
                if (url.startsWith("http") || url.startsWith("taobao")) {
                    // 在本应用内，显示网页进行处理
                    result = false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // If launching fails, for example with ActivityNotFoundException when no
                        // app handles the scheme, the error is printed and the link still counts
                        // as handled, so the current page stays.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Whether the page continues after an SSL error is decided by
                // AppUtils.handleSslError.
                AppUtils.handleSslError(getApplicationContext(), handler, error);
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 网页可后退时只在网页内后退，否则关闭界面
        if (mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
        } else {
            back();
        }
    }

    @Override
    public void onClick(View arg0) {
        back();
    }

    /**
     * 根据当前页面的情况，返回上一个界面
     */
    private void back() {
        // When opened from the splash screen, the app is restarted before this activity finishes,
        // so the user does not land on an empty back stack.
        if (splashAct) {
            UiUtility.restartApp(this);
        }
        this.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired with the activity lifecycle.
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }


    @Override
    protected void onDestroy() {
        // The web view is shut down before super.onDestroy.
        mWebView.exit();
        super.onDestroy();
    }

}
