/*
 * Smart TV remote panel that maps each button click to an EventKey and sends it through a Control
 * built for the current WifiDevice. On view creation it reads the saved device from
 * CtrlPreferences. With none saved, it inserts a WifiFindView into wifiLl, which reports the
 * chosen device back through getWifiDevice; that method builds the Control and removes the view.
 * While the find view is present, a click on the panel dismisses it instead of acting, and a key
 * is sent only when a Control exists and reports a connection, otherwise the find view is offered
 * again.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.conn.Control;

/**
 * 
 * Wifi 无线设备智能电视控制面板
 * 
 */
public class WifiSmartTVFrament extends Fragment implements View.OnClickListener,
		WifiFindView.WifiFindCallBack {
	private static final String TAG = WifiSmartTVFrament.class.getSimpleName();
	private CustomButton upBtn, downBtn,
			channelAddBtn, channelReduceBtn, menuBtn, bootBtn,
			backtrackBtn;
	private Button volumeAddBtn, volumeReduceBtn, rightBtn, leftBtn;
	private CustomButton okBtn, tvMuteBtn, powerBtn;
	private LinearLayout mainLl;
	/**
	 * Set in onAttach and used as context for preferences, strings, toasts, vibration and the find
	 * view, so all view code below relies on the fragment being attached first.
	 */
	private Activity mActivity;
	protected TextView top_center;
	protected Button top_left;
	protected Button top_right;
	protected ImageView ivIndicatorLight;
	/**
	 * Null until a device is known; send checks it before every use.
	 */
	private Control control;
	/**
	 * Non-null only while the find view is inside wifiLl; it is set back to null whenever that
	 * view is removed.
	 */
	private WifiFindView mWifiFindView;
	private WifiDevice mWifiDevice;
	private LinearLayout wifiLl;

	EventKey mEventKey;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logError(TAG, "onCreate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logInfo(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.jd_ctrl_smart_tv_fragment,
				container, false);

		// initView must run first, because initClass and binderEvent use the views it looks up.
		initView(view);
		initClass();
		binderEvent();

		return view;
	}

	public void onStart() {
		super.onStart();
		LogUtils.logError(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		ControlUtils.recordEventEnd(mActivity, "rc_learing_tvpanelout");

	}

	private void initView(View view) {
		top_left = (Button) view.findViewById(R.id.top_left);
		top_right = (Button) view.findViewById(R.id.top_right);
		top_center = (TextView) view.findViewById(R.id.top_center);
		top_left.setBackgroundResource(R.drawable.jd_ctrl_navigation_left_icon);
		ivIndicatorLight = (ImageView) view.findViewById(R.id.iv_indicatorLight);
		upBtn = (CustomButton) view.findViewById(R.id.up_btn);
		leftBtn = (Button) view.findViewById(R.id.left_btn);
		downBtn = (CustomButton) view.findViewById(R.id.down_btn);
		rightBtn = (Button) view.findViewById(R.id.right_btn);
		okBtn = (CustomButton) view.findViewById(R.id.ok_btn);
		menuBtn = (CustomButton) view.findViewById(R.id.menu_btn);
		bootBtn = (CustomButton) view.findViewById(R.id.boot_btn);
		backtrackBtn = (CustomButton) view.findViewById(R.id.backtrack_btn);
		volumeAddBtn = (Button) view.findViewById(R.id.volume_add_btn);
		volumeReduceBtn = (Button) view.findViewById(R.id.volume_reduce_btn);
		channelAddBtn = (CustomButton) view.findViewById(R.id.channel_add_btn);
		channelReduceBtn = (CustomButton) view.findViewById(R.id.channel_reduce_btn);
		tvMuteBtn = (CustomButton) view.findViewById(R.id.tv_mute_btn);
		wifiLl = (LinearLayout) view.findViewById(R.id.wifi_ll);
		mainLl = (LinearLayout) view.findViewById(R.id.main3_layout);
		
		ivIndicatorLight.setImageResource(R.drawable.jd_ctrl_wifi_icon);
		// Default title; setViewValue replaces it with the device name once a device is known.
		top_center.setText(mActivity.getString(R.string.smart_tv));
		powerBtn = (CustomButton) view.findViewById(R.id.power_btn);
		top_right.setVisibility(View.GONE);
	}

	/** 读取已保存的wifi设备，没有则开始查找设备 */
	protected void initClass() {
		mWifiDevice = CtrlPreferences.getWifiDevice(mActivity);
		// With no saved device the panel keeps the default title and icon until the find view
		// reports one.
		if (ControlUtils.isNull(mWifiDevice)) {
			findwifiDevices();
		}else{
			control = WifiDeviceUtils.getControl(mWifiDevice);
			setViewValue(mWifiDevice);
		}
	}
	
	/** 显示设备查找视图 */
	private void findwifiDevices(){
		// The guard stops a second find view from being added while one is showing, so repeated
		// calls are no-ops.
		if(ControlUtils.isNull(mWifiFindView)){
			mWifiFindView = new WifiFindView(mActivity);
			mWifiFindView.setFindViewShow();
			mWifiFindView.setWifiFindCallBack(this);
			wifiLl.addView(mWifiFindView.getConvertView());
		}
	}

	/** 设置值 */
	private void setViewValue(WifiDevice wifiDevice) {
		LogUtils.logError(TAG, "wifiDevice:" + wifiDevice);
		// For a device named Living, the title becomes the smart_tv string, a dash and Living, and
		// the indicator switches to the blue icon.
		String deviceName = mActivity.getString(R.string.smart_tv) + "-"
				+ wifiDevice.getName();
		top_center.setText(deviceName);
		ivIndicatorLight.setImageResource(R.drawable.jd_ctrl_wifi_blue_icon);
	}

	private void binderEvent() {
		backtrackBtn.setOnClickListener(this);
		tvMuteBtn.setOnClickListener(this);
		volumeAddBtn.setOnClickListener(this);
		volumeReduceBtn.setOnClickListener(this);
		channelAddBtn.setOnClickListener(this);
		channelReduceBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		upBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		bootBtn.setOnClickListener(this);
		powerBtn.setOnClickListener(this);
		top_center.setOnClickListener(this);
		top_left.setOnClickListener(this);
		mainLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// While the find view is showing, a click on any bound view other than wifiLl only removes
		// the find view; the button's own action is not run for that click.
		if (!ControlUtils.isNull(mWifiFindView) && v.getId()!=wifiLl.getId()) {
			wifiLl.removeView(mWifiFindView.getConvertView());
			mWifiFindView=null;
		}else{
			switch (v.getId()) {
			case R.id.volume_add_btn:
				send(EventKey.VOLUME_UP);
				break;
			case R.id.volume_reduce_btn:
				send(EventKey.VOLUME_DOWN);
				break;
			case R.id.backtrack_btn:
				send(EventKey.BACK);
				break;
			case R.id.up_btn:
				send(EventKey.PAD_UP);
				break;
			case R.id.left_btn:
				send(EventKey.PAD_LEFT);
				break;
			case R.id.down_btn:
				send(EventKey.PAD_DOWN);
				break;
			case R.id.right_btn:
				send(EventKey.PAD_RIGHT);
				break;
			case R.id.ok_btn:
				send(EventKey.PAD_CENTER);
				break;
			case R.id.menu_btn:
				send(EventKey.MENU);
				break;
			case R.id.boot_btn:
				send(EventKey.HOME);
				break;
			case R.id.power_btn:
				send(EventKey.POWER);
				break;
			// Tapping the title reopens the device search.
			case R.id.top_center:
				findwifiDevices();
				break;
			case R.id.top_left:
				mActivity.onBackPressed();
				break;
			case R.id.tv_mute_btn:// 静音
				send(EventKey.MUTE);
				break;
			case R.id.channel_add_btn:// 频道加
				send(EventKey.CHANNEL_UP);
				break;
			case R.id.channel_reduce_btn:// 频道减
				send(EventKey.CHANNEL_DOWN);
				break;
			default:
				break;
			}
		}
	}

	private void send(EventKey key) {
		// A key needs both a Control and a live connection; the vibration confirms only keys that
		// were actually handed to sendKey.
		if (!ControlUtils.isNull(control) && control.isConnStatus()) {
			control.sendKey(key);
			UiUtility.vibrate(mActivity);
		}else{
			// Tells the user no TV is connected, then shows the device search.
			Toast.makeText(mActivity, "尚未连接智能电视设备", Toast.LENGTH_LONG).show();
			findwifiDevices();
		}
	}

	
	@Override
	public void getWifiDevice(WifiDevice wifiDevice) {
		// Called back by the find view registered in findwifiDevices; the chosen device replaces
		// any earlier one along with its Control.
		mWifiDevice = wifiDevice;
		control = WifiDeviceUtils.getControl(mWifiDevice);
		setViewValue(mWifiDevice);
		// Removing the view and nulling the field ends the click-dismiss mode in onClick.
		wifiLl.removeView(mWifiFindView.getConvertView());
		mWifiFindView=null;
	}
}
