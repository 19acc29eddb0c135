/*
 * Exposes one method to page JavaScript and forwards each call's key and value to a callback
 * registered from native code.
 */
package com.alraren.control.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge {

    public interface Callback {
        void callJsObject(String key, String value);
    }

    private Context context;
    private Callback callback;
    public JsBridge(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called by the page as window.yaokan.callJsObject(key, value), on the WebView's bridge thread.
     */
    @JavascriptInterface
    public void callJsObject(String key, String value) {
        // Calls made before setCallback are dropped.
        if (callback != null) {
            callback.callJsObject(key, value);
        }
    }
}
