/*
 * Base for the app's web views. It holds a WebView and a target url that subclasses fill in, and
 * loads that url with a fixed client header. Its buildUrl helper rebuilds a URL so that further
 * query parameters can be appended to it.
 */
package com.alraren.control.web;

import android.content.Context;
import android.webkit.WebView;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.net.URL;
import java.util.HashMap;

public abstract class BaseWebView {

    protected WebView webView;
    protected String tag = "AbstractWebView";
    protected Context context;
    protected String url;

    public BaseWebView(Context context) {
        this.context = context;
        this.webView = new WebView(context);
    }

    public void loadUrl() {
        final HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("client", "tvremote_2");
        LogUtils.logInfo(tag, "url:" + url);
        webView.loadUrl(url, extraHeaders);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public String buildUrl(String value, String uid) {
        String url = "";
        try {
            URL u = new URL(value);
            url = u.getProtocol() + "://" + u.getAuthority();
            // An empty path becomes "/" before the "?", and an existing query is copied after it.
            // An "&" then follows only for a non-empty uid on one of the two listed hosts.
            if (u.getPath() == null || u.getPath().isEmpty()) {
                url += "/";
            } else {
                url += u.getPath();
            }
            url += "?";
            if (u.getQuery() != null) {
                url += u.getQuery();
            }

            // only the separator is appended for the own hosts, the uid itself is not
            uid = ControlUtils.isEmptyString(uid) == true ? "" : (u.getHost().contains("tvremote.example") == true ||
                    u.getHost().contains("portal.example")) == true ? "&" : "";
            url += uid;
        } catch (Exception e) {
            LogUtils.logError(tag, "error:" + e.getMessage());
        }
        return url;
    }
}
