/*
 * Receives pushed-message broadcasts and opens the matching detail screen, built from the
 * push_type, content_id and content_ex extras.
 */
package com.alraren.control.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class MyReceiver extends BroadcastReceiver {

    private static String tag = "MyReceiver";
    /**
     * Public, so other code can build intents with the same extra keys.
     */
    public static String pushTypeKey ="push_type";
    public static String contentIdKey = "content_id";
    public static String contentExKey = "content_ex";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // bundle is dereferenced here, so the intent must carry extras.
        LogUtils.logDebug(tag, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
        // A pushed message (MyPushIntentService) opens its detail: a programme (content_id the
        // channel id, content_ex the programme id) or a page (content_ex its link). "push" makes
        // the detail lead back to the main screen.
        Intent detail;
        // Any push_type other than "program", including a missing one, goes to the page branch.
        if ("program".equals(intent.getStringExtra(pushTypeKey))) {
            detail = new Intent(context, ChannelProgramDetailsActivity.class);
            // The ids arrive as strings and are stored as int extras, with 0 passed as the
            // fallback value.
            detail.putExtra("channelId", ControlUtils.parseIntOrDefault(intent.getStringExtra(contentIdKey), 0));
            detail.putExtra("channelProgramId", ControlUtils.parseIntOrDefault(intent.getStringExtra(contentExKey), 0));
        } else {
            detail = new Intent(context, JDGuessingActivity.class);
            detail.putExtra("url", intent.getStringExtra(contentExKey));
            detail.putExtra("topShow", true);
        }
        detail.putExtra("push", true);
        // A receiver's Context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
