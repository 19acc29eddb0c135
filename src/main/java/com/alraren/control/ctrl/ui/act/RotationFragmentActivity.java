/*
 * Same receivers as RotationActivityGroup, for fragment-based screens. The rotation and
 * connection-type receivers are both registered once in onCreate and removed in onDestroy, so they
 * keep receiving while the activity is paused. Orientation is locked through SdkManager right
 * after the rotation receiver is registered. onResume and onPause only call through to the
 * superclass.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.alraren.control.ctrl.receiver.RotationBroadcastReceiver;
import com.alraren.control.sys.util.ControlUtils;

@SuppressLint("NewApi")
public class RotationFragmentActivity extends FragmentActivity {

	// 自动旋转的广播
	public static final String NOTI_ROTATION = "com.zalsatec.ctrl.demo.activity.rotation";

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
		// NOTI_ROTATION holds the same action string that the other rotation base classes write
		// inline, and being public it lets senders build the broadcast from this constant.
		registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
				NOTI_ROTATION));
		SdkManager.lockOrientation(this);

		registerHeadsetPlugReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		// Both receivers are unregistered before super.onDestroy, pairing with the registrations
		// in onCreate.
		if (!ControlUtils.isNull(mRotationBroadcastReceiver)) {
			unregisterReceiver(mRotationBroadcastReceiver);
		}

		// 取消连接方式广播的监听
		if (!ControlUtils.isNull(audioPlugReceiver))
			unregisterReceiver(audioPlugReceiver);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 注册连接方式广播的监听
	private void registerHeadsetPlugReceiver() {

		audioPlugReceiver = new ChangeConnBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alraren.control.con_type");

		registerReceiver(audioPlugReceiver, intentFilter);

	}

}
