package com.alraren.control.web;

import android.content.Context;

public class JsBridge {

    public interface Callback {

    }

    private Context context;
    private Callback callback;
    public JsBridge(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
