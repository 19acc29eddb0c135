package com.alraren.control.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alraren.control.sys.util.LogUtils;

public class MyReceiver extends BroadcastReceiver {

    private static String tag = "MyReceiver";
    public static String pushTypeKey ="push_type";
    public static String contentIdKey = "content_id";
    public static String contentExKey = "content_ex";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.logDebug(tag, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
    }
}
