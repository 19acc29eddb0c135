/*
 * Locks the screen orientation through SdkManager on any broadcast it receives. The cast requires
 * the receiver to be registered on an Activity context, since any other Context fails it.
 */
package com.alraren.control.ctrl.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alraren.control.ctrl.impl.SdkManager;

public class RotationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SdkManager.lockOrientation((Activity) context);
	}
}
