/*
 * Turns a connection-type broadcast into the static connection flags of the two audio drivers,
 * then reports the result through HeadsetPlugReceiver.sendHeadsetPlugStatus.
 */
package com.alraren.control.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;

public class ChangeConnBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int conType = intent.getIntExtra("com.alraren.control.con_type_status", 0);
		// Values follow HeadsetPlugReceiver.sendConnTypeBroadcast. A missing extra reads as 0 and
		// clears both flags. Types 1 and 2 each set one flag and leave the other unchanged. Values
		// above 2 do nothing.
		switch (conType) {
		case 0:
			DriverAudioTwo.CONN_STATUS = false;
			DriverAudio.CONN_STATUS = false;
			HeadsetPlugReceiver.sendHeadsetPlugStatus(context, null);
			break;
		case 1:
			DriverAudio.CONN_STATUS = true;
			HeadsetPlugReceiver.sendHeadsetPlugStatus(context, "audio");
			break;
		case 2:
			DriverAudioTwo.CONN_STATUS = true;
			HeadsetPlugReceiver.sendHeadsetPlugStatus(context, "audiotwo");
			break;
		default:break;}
	}
}
