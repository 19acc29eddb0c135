/*
 * Web view for the photo list page. configureWebView enables JavaScript, registers the JsBridge as
 * "yaokan" and installs a client, while loadPhoto only chooses the url. Callers therefore
 * configure first, then call loadPhoto, then the inherited loadUrl.
 */
package com.alraren.control.web;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alraren.control.ApiUrls;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.NetworkRequester;

public class PhotoWebView extends BaseWebView {

    private JsBridge jsBridge;

    public PhotoWebView(Context context) {
        super(context);
    }

    public void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        jsBridge = new JsBridge(context.getApplicationContext());
        webView.addJavascriptInterface(jsBridge, "yaokan");

        // Network images stay blocked while the page loads and are unblocked in onPageFinished, so
        // they are fetched only after the document finishes.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                String apiHost = Uri.parse(ApiUrls.photoListUrl).getHost();
                // The app credentials go only to the host of the photo list URL, compared without
                // case; any other auth challenge is cancelled.
                if (host != null && host.equalsIgnoreCase(apiHost)) {
                    handler.proceed(NetworkRequester.appName, NetworkRequester.appKey);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               AppUtils.handleSslError(context, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logInfo(tag, "onPageFinished");
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
            }
        });
    }

    public JsBridge getJsBridge() {
        return this.jsBridge;
    }

    public void loadPhoto(String id, String url) {
        // A given url is used unchanged. Otherwise the {app_id} token in the list template is
        // replaced by the app uid, so "list/{app_id}" with uid "42" gives "list/42".
        if (!ControlUtils.isEmptyString(url)) {
            this.url = url;
        } else {
            String appId = ControlUtils.getAppUid(context);
            LogUtils.logInfo("PhotoWebView", "appId:" + appId);
            this.url = ApiUrls.photoListUrl.replace("{app_id}", appId);
            LogUtils.logInfo("PhotoWebView", "photoUrl:" + this.url);
        }
    }
}
