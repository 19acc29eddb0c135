/*
 * Base activity that keeps a RotationBroadcastReceiver for the rotation action registered for its
 * whole lifetime and locks orientation through SdkManager at creation. A
 * ChangeConnBroadcastReceiver for "com.alraren.control.con_type" is registered in each onResume
 * and removed in onPause, so connection-type broadcasts reach it only while it is in the
 * foreground. Subclasses that override these lifecycle methods must call super to keep each
 * registration paired with its removal.
 */
package com.alraren.control.ctrl.ui.act;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.alraren.control.ctrl.receiver.RotationBroadcastReceiver;
import com.alraren.control.sys.util.ControlUtils;

public class RotationActivity extends Activity {
    // 自动旋转的广播
    private RotationBroadcastReceiver mRotationBroadcastReceiver;
    // log tag
    protected String TAG = RotationActivity.class.getSimpleName();
    /**
     * A new receiver is created on every resume; onPause unregisters the most recently registered
     * one, so each resume and pause pair registers and removes one instance.
     */
    private ChangeConnBroadcastReceiver audioPlugReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRotationBroadcastReceiver = new RotationBroadcastReceiver();
        registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
                "com.zalsatec.ctrl.demo.activity.rotation"));
        SdkManager.lockOrientation(this);
    }

    @Override
    protected void onDestroy() {
        // The rotation receiver is removed before super.onDestroy, matching its registration in
        // onCreate.
        if (!ControlUtils.isNull(mRotationBroadcastReceiver)) {
            unregisterReceiver(mRotationBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // 取消连接方式广播的监听
        if (!ControlUtils.isNull(audioPlugReceiver)) {
            unregisterReceiver(audioPlugReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册连接方式广播的监听
        registerHeadsetPlugReceiver();
    }

    // 注册连接方式广播的监听
    private void registerHeadsetPlugReceiver() {
        audioPlugReceiver = new ChangeConnBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alraren.control.con_type");
        registerReceiver(audioPlugReceiver, intentFilter);
    }
}
