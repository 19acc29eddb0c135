/*
 * Shows a focusable popup that lists, in a grid, the connection types loaded from
 * ConTypeRepository minus one entry of drive type 0. Choosing an item clears
 * DriverWifi.CONN_STATUS, acts on the drive type (a broadcast, an audio driver flag, or the WiFi
 * device list) and closes the popup. The buy button opens the shop link. While the popup is shown,
 * a dialog-open flag in CtrlPreferences is true, and dismiss resets it.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adapter.DriverGridAdapter;
import com.alraren.control.ctrl.adscache.ConTypeRepository;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.receiver.HeadsetPlugReceiver;
import com.alraren.control.ctrl.ui.act.JDWifiDeviceListActivity;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;

public class AllConTypePopWindow extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private RemoteControl remoteControl;
	private AllConType mAllConType;
	private DriverGridAdapter driverAdpater;
	private GridView listdriver;
	/**
	 * Screen width in pixels, used for both the popup width and the grid size.
	 */
	private int w;
	private Button buyBtn;
	private LayoutInflater inflater;
	private TextView topCenter;

	public AllConTypePopWindow(Activity mActivity, RemoteControl remoteControl) {
		super(mActivity);
		this.mActivity = mActivity;
		this.remoteControl = remoteControl;
		this.inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.jd_ctrl_pop_all_driver, null);
		w = mActivity.getResources().getDisplayMetrics().widthPixels; // 获取屏幕的宽度
		setContentView(view);
		// The popup is 20dp narrower than the screen and a fixed 400dp tall.
		setWidth(w - ControlUtils.dpToPx(mActivity, 20.0F));
		setHeight(ControlUtils.dpToPx(mActivity, 400.0F));
		setFocusable(true);
		// Setting a background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it.
		setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.color_drawable));
		setOutsideTouchable(true);
		init(view);
	}

	public void setTitle(String alldriver_title) {
		// A null view or an empty title leaves the default select-solution text in place.
		if (!ControlUtils.isNull(topCenter) && !ControlUtils.isEmptyString(alldriver_title)) {
			topCenter.setText(alldriver_title);
		}
	}

	public void init(View view) {
		view.findViewById(R.id.top_left).setVisibility(View.GONE);
		view.findViewById(R.id.top_right).setVisibility(View.GONE);
		view.findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
		topCenter = (TextView) view.findViewById(R.id.top_center);
		topCenter.setTextColor(mActivity.getResources().getColor(R.color.black));
		listdriver = (GridView) view.findViewById(R.id.listdriver);
		// The grid height is two thirds of the screen width; for example, a screen 1080 px wide
		// gives 1080 * 320 / 480 = 720 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, (int) (w * 320.0 / 480));
		params.addRule(RelativeLayout.BELOW, R.id.driver_top);
		listdriver.setLayoutParams(params);
		topCenter.setText(mActivity.getResources().getString(R.string.select_solution));
		buyBtn = (Button) view.findViewById(R.id.buy);
		mAllConType = getAllConType();
		// When getAllConType returns null, the adapter gets an empty list, so no item click can
		// index into the null mAllConType.
		driverAdpater = new DriverGridAdapter(mActivity,
				mAllConType == null ? new ArrayList<AllConType.Contype>() : mAllConType.getResult(), -2);
		listdriver.setAdapter(driverAdpater);
		setListener();
	}

	/**
	 * Returns null when the repository has nothing. Otherwise it scans every entry, keeps the last
	 * one whose drive is 0, and removes only that one from the list before returning it.
	 */
	public AllConType getAllConType() {
		AllConType allConTyoe = new ConTypeRepository(mActivity).loadConTypes();
		AllConType.Contype mContype = null;
		if (!ControlUtils.isNull(allConTyoe)) {
			int size = allConTyoe.getResult().size();
			for (int i = 0; i < size; i++) {
				if (allConTyoe.getResult().get(i).getDrive() == 0) {
					mContype = allConTyoe.getResult().get(i);
				}
			}
		}
		// 删除wifi模块
		if (!ControlUtils.isNull(mContype)) {
			allConTyoe.getResult().remove(mContype);
		}
		return allConTyoe;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		//设置标记是否显示着弹出框
		CtrlPreferences.saveDialogIsOpen(mActivity, true);
		// Each showing also asks ControlUtils to request storage permission.
		ControlUtils.requestStoragePermission(mActivity);
	}

	@Override
	public void dismiss() {
		//设置标记是否显示着弹出框
		CtrlPreferences.saveDialogIsOpen(mActivity, false);
		// The flag is cleared before the window closes, and both item clicks and the buy button go
		// through this override.
		super.dismiss();
	}

	public void setListener() {
		buyBtn.setOnClickListener(this);
		listdriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AllConType.Contype contype = mAllConType.getResult().get(arg2);
				boolean hasShowAlertHeadsetDialog = CtrlPreferences.isAlertHeadsetDialogShown(mActivity);
				// Every selection first clears the WiFi driver flag, whatever drive type is
				// chosen.
				DriverWifi.CONN_STATUS=false;
				switch (contype.getDrive()) {
					// Drive 0 broadcasts the WiFi connect-state action with checked set to true.
					case 0:
						Intent intent = new Intent("com.alraren.control.wifi_connect_state");
						intent.putExtra("checked", true);
						mActivity.sendBroadcast(intent);
						break;
					case 1:
						// The audio drivers are switched on only once the headset alert has been
						// shown; otherwise the popup just closes.
						if (hasShowAlertHeadsetDialog) {
							DriverAudio.CONN_STATUS = true;
							HeadsetPlugReceiver.sendHeadsetPlugStatus(mActivity, "audio");
						}
						break;
					case 2:
						if (hasShowAlertHeadsetDialog) {
							DriverAudioTwo.CONN_STATUS = true;
							HeadsetPlugReceiver.sendHeadsetPlugStatus(mActivity, "audiotwo");
						}
						break;
					// Drive 3 opens the device list only when at least one WiFi device is online,
					// passing this remote control's id.
					case 3:
						// 查看现在是否有配对成功的WiFi设备
						if (WifiDeviceManager.getInstance(mActivity).getOnlineDevices().size() > 0) {
							// 转到WiFi设备列表Activity
							Intent i = new Intent(mActivity, JDWifiDeviceListActivity.class);
							// 传递遥控器ID
							i.putExtra("remoteControlID", remoteControl.getRcId());
							mActivity.startActivity(i);
						}
						break;
					default:
						break;
				}
				// The popup closes after every selection, including unknown drive types.
				AllConTypePopWindow.this.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buy:
				// The shop link opens only when the connection types loaded, but the action log
				// and dismiss run either way; the log records UrlConfig.s2Url rather than the shop
				// URL.
				if (!ControlUtils.isNull(mAllConType)) {
					UiUtility.openUrl(mActivity, "购买奇点控键", mAllConType.getShopUrl());
				}
				StasManager.addActionLog(PageNames.ctrlPage, "ctrl_taobao", "url:" + UrlConfig.s2Url);
				dismiss();
				break;
		}
	}
}
