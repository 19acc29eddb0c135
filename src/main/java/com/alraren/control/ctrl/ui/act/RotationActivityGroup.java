/*
 * Same receivers as RotationActivity, for an ActivityGroup host. Here both the rotation receiver
 * and the connection-type receiver are registered once in onCreate and removed in onDestroy. As a
 * result, connection-type broadcasts are still received while the group is paused, and onPause and
 * onResume only call through to the superclass. Orientation is locked through SdkManager at
 * creation.
 */
package com.alraren.control.ctrl.ui.act;

import android.app.ActivityGroup;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.alraren.control.ctrl.receiver.RotationBroadcastReceiver;
import com.alraren.control.sys.util.ControlUtils;

public class RotationActivityGroup extends ActivityGroup {
    // 自动旋转的广播
    private RotationBroadcastReceiver mRotationBroadcastReceiver;
    // log tag
    protected String TAG = RotationFragmentActivity.class.getSimpleName();
    // 连接方式广播
    private ChangeConnBroadcastReceiver audioPlugReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册自动旋转的广播并进行固定布局
        mRotationBroadcastReceiver = new RotationBroadcastReceiver();
        registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
                "com.zalsatec.ctrl.demo.activity.rotation"));
        SdkManager.lockOrientation(this);
        // Registering in onCreate instead of onResume ties this receiver to the whole lifetime
        // rather than to the foreground.
        registerHeadsetPlugReceiver();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, pairing with the two
        // registrations made in onCreate.
        if (!ControlUtils.isNull(mRotationBroadcastReceiver)) {
            unregisterReceiver(mRotationBroadcastReceiver);
        }
        // 取消连接方式广播的监听
        if (!ControlUtils.isNull(audioPlugReceiver)) {
            unregisterReceiver(audioPlugReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerHeadsetPlugReceiver() {
        audioPlugReceiver = new ChangeConnBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alraren.control.con_type");
        registerReceiver(audioPlugReceiver, intentFilter);
    }
}
