/*
 * Small popup remote control that turns each button tap into an EventKey sent to the saved Wi-Fi
 * device. The constructor inflates the layout, looks up the buttons, gets a Control for the stored
 * device and then attaches the listeners, in that order. binderEvent must come after init, because
 * it uses the button fields that init fills. The device is read only once, when the popup is
 * created, so a device saved later is not seen by this instance.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.conn.Control;

@SuppressLint("InflateParams")
public class WifiCtrlPopWindow extends PopupWindow implements
		View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	private WifiDevice mWifiDevice;
	private Control control;

	private CustomButton backtrackBtn;
	private CustomButton upBtn;
	private Button leftBtn;
	private CustomButton downBtn;
	private Button rightBtn;
	private CustomButton okBtn;
	private CustomButton menuBtn;
	private Button volumeAddBtn;
	private Button volumeReduceBtn;

	private View convertView;

	public WifiCtrlPopWindow(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.convertView = inflater
				.inflate(R.layout.jd_ctrl_small_ctr, null);
		setContentView(convertView);
		setOutsideTouchable(true);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Transparent, so only the inflated layout's own drawing is visible.
		setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
		init(convertView);
		getData();
		binderEvent();
	}

	protected void getData() {
		// With no saved device, control stays null and every later key press is dropped by send.
		mWifiDevice = CtrlPreferences.getWifiDevice(context);
		if (!ControlUtils.isNull(mWifiDevice)) {
			control = WifiDeviceUtils.getControl(mWifiDevice);
		} else {
			Toast.makeText(context, "尚未连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A key is sent only when a Control exists and reports it is connected; the vibration confirms
	 * that a key actually went out, and otherwise the tap does nothing.
	 */
	private void send(EventKey key) {
		if (!ControlUtils.isNull(control)) {
			if (control.isConnStatus()) {
				control.sendKey(key);
				UiUtility.vibrate(context);
			}
		}
	}

	/**
	 * The up, down, ok, menu and back views are cast to CustomButton and the others to Button, so
	 * the layout's view types must match or the cast fails.
	 */
	private void init(View view) {
		this.upBtn = (CustomButton) view.findViewById(R.id.up_btn);
		this.leftBtn = (Button) view.findViewById(R.id.left_btn);
		this.downBtn = (CustomButton) view.findViewById(R.id.down_btn);
		this.rightBtn = (Button) view.findViewById(R.id.right_btn);
		this.okBtn = (CustomButton) view.findViewById(R.id.ok_btn);
		this.menuBtn = (CustomButton) view.findViewById(R.id.menu_btn);
		this.backtrackBtn = (CustomButton) view.findViewById(R.id.backtrack_btn);
		this.volumeAddBtn = (Button) view.findViewById(R.id.volume_add_btn);
		this.volumeReduceBtn = (Button) view
				.findViewById(R.id.volume_reduce_btn);
	}

	private void binderEvent() {
		this.backtrackBtn.setOnClickListener(this);
		this.okBtn.setOnClickListener(this);
		this.upBtn.setOnClickListener(this);
		this.leftBtn.setOnClickListener(this);
		this.downBtn.setOnClickListener(this);
		this.rightBtn.setOnClickListener(this);
		this.menuBtn.setOnClickListener(this);
		this.volumeAddBtn.setOnClickListener(this);
		this.volumeReduceBtn.setOnClickListener(this);
	}

	/**
	 * Ok sends PAD_CENTER and the back button sends BACK; a click from any other view id is
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.volume_add_btn:
			send(EventKey.VOLUME_UP);
			break;
		case R.id.volume_reduce_btn:
			send(EventKey.VOLUME_DOWN);
			break;
		}
	}
}
