/*
 * Updates a connection indicator image from two kinds of broadcasts: a wifi reachability state,
 * and any other action, which is read as a headset or device plug event. For plug events it also
 * sets the media volume from saved CtrlPreferences values. It also records the active connection
 * type in PreferenceStore under device_connect_type. All drawing goes to the ImageView passed in
 * at construction.
 */
package com.alraren.control.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.util.PreferenceStore;

/**
 * 更新连接状态的广播
 */
public class CheckConnBroadcastReceiver extends BroadcastReceiver {

	ImageView indicator;
	DeviceDriverManager driverManager;

	public CheckConnBroadcastReceiver(ImageView indicator) {
		this.indicator = indicator;
		driverManager = DeviceDriverManager.instanceDriverManager();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than the wifi state one goes to the plug branch, which first clears
		// DriverWifi.CONN_STATUS.
		if (intent.getAction().equals("com.alraren.control.wifi_connect_state")) {
			// wifi是否可以连接
			if (intent.getIntExtra("connStatus", 0) > 0) {
				indicator.setImageResource(R.drawable.jd_ctrl_green_indicator);
			} else {
				indicator.setImageResource(R.drawable.jd_ctrl_indicatordark);
			}
		} else {
			// wifi连接
			DriverWifi.CONN_STATUS = false;

			CtrlPreferences ctrPrefs = new CtrlPreferences(context,
					"ykan_ctrl");
			// 设备插入或拔出
			if (intent.getIntExtra("headset_plug_status",
					0) > 0) {
				// A plugged device uses the stored strength as the volume, while the unplugged
				// branch below uses the stored audio level.
				VolumeHelper.setVolume(context, ctrPrefs.getStrength());
				// Only the DriverAudio flag is checked, so any plug event with that flag false
				// records audiotwo as the type.
				if (DriverAudio.CONN_STATUS) {
					PreferenceStore.putString(context,
							"device_connect_type",
							"audio");
				} else {
					PreferenceStore.putString(context,
							"device_connect_type",
							"audiotwo");
				}
				indicator.setImageResource(R.drawable.jd_ctrl_green_indicator);
			} else {

				VolumeHelper.setVolume(context, ctrPrefs.getAudio());
				// 判断是否有驱动连接
				if (driverManager.isHaveIR() && !driverManager.isUEIDevice()) {
					indicator.setImageResource(R.drawable.jd_ctrl_green_indicator);
					PreferenceStore.putString(context, "device_connect_type", driverManager.getDeviceModel());
				} else {
					indicator.setImageResource(R.drawable.jd_ctrl_indicatordark);
				}
			}
		}
	}
}
