/*
 * Has no layout. On creation it logs, broadcasts the intent_action_usb_inserted action and
 * finishes at once, so it only passes the event on as a broadcast.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class USBMonActivity extends RotationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        LogUtils.logDebug("USBMonActivity", "发送usb插入广播");
        sendBroadcast(new Intent("intent_action_usb_inserted"));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }
}
