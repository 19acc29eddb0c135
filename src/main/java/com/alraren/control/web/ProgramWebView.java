/*
 * Web view for the interactive program page, configured like the photo view but answering auth
 * challenges from the interaction URL's host. loadProgram picks the url in priority order. First
 * comes an explicit url, then a saved one-time callback URL when a login uid exists. Otherwise it
 * uses the interaction template filled with app, program, area, provider and uid values. The page
 * loads only on a later loadUrl call.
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
import com.alraren.control.entities.Area;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.NetworkRequester;
import com.alraren.control.util.PreferenceStore;

public class ProgramWebView extends BaseWebView {

    /**
     * Instance configuration from the image package, distinct from the
     * com.alraren.control.AppConfig2 whose static fields loadProgram reads.
     */
    private AppConfig2 configManager;
    private JsBridge jsBridge;

    public ProgramWebView(Context context) {
        super(context);
        this.configManager = AppConfig2.getInstance(context);
    }

    public void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        jsBridge = new JsBridge(context.getApplicationContext());
        webView.addJavascriptInterface(jsBridge, "yaokan");

        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                String apiHost = Uri.parse(ApiUrls.interactLgmUrl).getHost();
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

    public void loadProgram(String id, String url) {
        // The uid is the stored auth cookie value and can be null.
        String uid = (String) AppPrefs.readSuncamMap(this.context.getApplicationContext()).get(UserInfo2.KEY_COOKIE_AUTH);
        if (!ControlUtils.isEmptyString(url)) {
            // "uid=" + uid is never empty, even for a null uid. On the two hosts checked in
            // buildUrl, the result therefore ends with "?", any query, then "&".
            this.url = buildUrl(url, "uid=" + uid);
        } else {
            String callbackUrl = getCallbackUrl();
            Area area = AppPrefs.getCityInfo(this.context);
            ControlUtils.isNull(this.context);
            if (!ControlUtils.isEmptyString(callbackUrl) && !ControlUtils.isEmptyString(uid)) {
                // A "true" anywhere in the saved URL means the uid is appended: "next?x=1true"
                // with uid "7" becomes "next?x=1&uid=7". Without it every "false" is removed and
                // no uid is added. Clearing the stored value makes this a one-time redirect.
                callbackUrl = (callbackUrl.contains("true") ? callbackUrl.replace("true", "") + "&uid=" + uid : callbackUrl.replace("false", ""));
                AppPrefs.saveCallbackUrl(context, "");
                this.url = callbackUrl;
            } else {
                int _aid = 0;
                // A non-empty id only selects this branch; its value is replaced by programLanmuId
                // when positive, else by channelProgramId, else 0. For example, programLanmuId 0
                // and channelProgramId 15 give "15". An empty id leaves {vid} empty.
                if (!ControlUtils.isEmptyString(id)) {
                    int _id = !ControlUtils.isNull(configManager.getAttribute("programLanmuId")) ? (int) configManager.getAttribute("programLanmuId") : 0;
                    int channelid = !ControlUtils.isNull(configManager.getAttribute("channelProgramId")) ?
                            (int) configManager.getAttribute("channelProgramId") :
                            0;
                    _id = _id > 0 ? _id : channelid;
                    id = ControlUtils.isNull(_id) == false ? _id + "" : "0";
                } else {
                    id = "";
                }

                String provId = "";
                // Version 20 takes provider and area from static configuration. Other versions
                // read the saved provider and city, and use area 0 when no city is stored.
                if(com.alraren.control.AppConfig2.standardVersion == 20) {
                    provId = com.alraren.control.AppConfig2.subProvider;
                    _aid = com.alraren.control.AppConfig2.subAreaId;
                } else {
                    provId = PreferenceStore.getProviderId(this.context);
                    if (area != null) _aid = area.getId();
                }

                // Each token is replaced by plain text substitution without URL encoding, and a
                // null uid becomes empty.
                this.url = (ApiUrls.interactLgmUrl.replace("{appid}", com.alraren.control.AppConfig2.appUid+"")).replace("{vid}", id).replace("{aid}", _aid + "").replace("{prov_id}", provId).replace("{uid}", uid == null ? "" : uid);
                LogUtils.logError(tag, this.url);
            }
        }
    }

    public String getCallbackUrl() {
        return AppPrefs.getCallbackUrl(this.context);
    }
}
