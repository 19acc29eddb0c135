/*
 * Relays each broadcast it receives to the one listener installed with setListener.
 */
package com.alraren.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProgramDetailBroadcastReceiver  extends BroadcastReceiver {

    public interface ReceiveListener {
        public void onReceive(Context context, Intent intent);
    }

    private ReceiveListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        // setListener must run before the first broadcast, because the call goes through the field
        // without a check.
        this.listener.onReceive(context, intent);
    }

    public void setListener(ReceiveListener listener) {
        this.listener = listener;
    }
}
