/*
 * Runs a timed search for smart TVs and boxes on the local network and lets the user pick one.
 * setFindViewShow shows the searching panel with a spinning radar, clears the device list and
 * starts the UPnP search, and deviceAdded fills the list as devices answer. When the timeout
 * message arrives after 4000 ms, the search stops. Then either the found panel, backed by a
 * WifiDevicesAdapter on that same list, or the not-found panel is shown, each with a button that
 * searches again. Picking a row saves the device, sends a broadcast and hands the device to the
 * WifiFindCallBack.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.sys.util.ControlUtils;
import com.zalsatec.wifi.exception.WifiException;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.upnp.DeviceListener;
import com.zalsatec.wifi.upnp.UpnpManager;
import com.zalsatec.wifi.upnp.WifiUtil;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public class WifiFindView implements DeviceListener {

	private List<WifiDevice> wifiDevices = new ArrayList<WifiDevice>();
	/** 寻找电视id **/
	private final int TIME_OUT = 1;
	/**
	 * Delay in milliseconds between starting a search and ending it.
	 */
	private int time = 4000;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * WifiFindView must therefore be created on a thread with a Looper, normally the UI thread,
	 * since the timeout touches views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				ivRadar.clearAnimation();
				searchManager.stop();
				// wifiDevices is cleared when each search starts, so only devices found in this
				// search count and are listed.
				if (ControlUtils.isEmptyList(wifiDevices)) {
					setFindFailViewShow();
				} else {
					setFindSucessViewShow();
				}
				break;
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// Both the search-again button and the retry button restart the search; no other view id
		// is handled.
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.seach_btn || id == R.id.find_btn) {
				setFindViewShow();
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes wifiDevices directly, which works because the adapter shows
			// this same list in the same order.
			WifiDevice wifiDevice = wifiDevices
					.get(position);
			// With no callback set, a click does nothing: the device is neither saved nor
			// broadcast.
			if (!ControlUtils.isNull(wifiFindCallBack)) {
				Toast.makeText(context, "此设备已连接上", Toast.LENGTH_LONG).show();
				CtrlPreferences.saveWifiDevice(context, wifiDevice);
				Intent intent=new Intent(WifiTabFragment.UPDATE_WIFIDATA);
				context.sendBroadcast(intent);
				wifiFindCallBack.getWifiDevice(wifiDevice);
			}
		}
	};

	private Context context;
	private View convertView;
	/** 布局填充器 **/
	private LayoutInflater inflater;
	/** 找到光环 **/
	private RelativeLayout findRl;
	private ImageView ivRadar;
	/** 找到成功视图 **/
	private RelativeLayout findSucess;
	private ListView lv;
	private Button seachBtn;
	/** 未找到视图 **/
	private RelativeLayout findFail;
	private TextView tvWifiHelp;
	private Button findBtn;
	private UpnpManager searchManager;
	private WifiFindCallBack wifiFindCallBack;
	/** 动画对象 **/
	private RotateAnimation animation;
	private WifiDevicesAdapter mWifiDevicesAdapter;

	public WifiFindView(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		convertView = inflater.inflate(R.layout.jd_ctrl_smart_find, null);
		init(convertView);
	}

	public View getConvertView() {
		return convertView;
	}

	private void init(View convertView) {
		findRl = (RelativeLayout) convertView.findViewById(R.id.find_rl);
		ivRadar = (ImageView) convertView.findViewById(R.id.iv_radar);
		findSucess = (RelativeLayout) convertView
				.findViewById(R.id.find_sucess);
		lv = (ListView) convertView.findViewById(R.id.lv);
		seachBtn = (Button) convertView.findViewById(R.id.seach_btn);
		findFail = (RelativeLayout) convertView.findViewById(R.id.find_fail);
		tvWifiHelp = (TextView) convertView.findViewById(R.id.tv_wifi_help);
		tvWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findBtn = (Button) convertView.findViewById(R.id.find_btn);

		searchManager = new UpnpManager(context);
		searchManager.setListener(this);

		// One full turn about the view's centre every 2000 ms, repeated without end at constant
		// speed because of the linear interpolator, until clearAnimation runs at timeout.
		animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
		// 添加插值器
		animation.setInterpolator(new LinearInterpolator());
	}

	public void setFindViewShow() {
		findRl.setVisibility(View.VISIBLE);
		findSucess.setVisibility(View.GONE);
		findFail.setVisibility(View.GONE);
		startFind();
	}

	public void setFindSucessViewShow() {
		findRl.setVisibility(View.GONE);
		findSucess.setVisibility(View.VISIBLE);
		findFail.setVisibility(View.GONE);
		seachBtn.setOnClickListener(mOnClickListener);
		// The adapter is made once and reused; later searches hand it the same list again and
		// notify it to redraw.
		if (ControlUtils.isNull(mWifiDevicesAdapter)) {
			mWifiDevicesAdapter = new WifiDevicesAdapter(context, wifiDevices);
		} else {
			mWifiDevicesAdapter.setDeviceList(wifiDevices);
		}
		lv.setAdapter(mWifiDevicesAdapter);
		lv.setOnItemClickListener(mOnItemClickListener);

	}

	public void setFindFailViewShow() {
		findRl.setVisibility(View.GONE);
		findSucess.setVisibility(View.GONE);
		findFail.setVisibility(View.VISIBLE);
		findBtn.setOnClickListener(mOnClickListener);
		tvWifiHelp.setOnClickListener(mOnClickListener);
	}

	/**
	 * 开始寻找
	 */
	private void startFind() {
		// Clearing the list that the adapter shares also empties any rows it would show.
		wifiDevices.clear();
		ivRadar.startAnimation(animation);
		// The timeout is posted before searchManager.start, so it still fires and shows the failure view
		// if the search throws.
		mHandler.sendEmptyMessageDelayed(TIME_OUT, time);
		try {
			searchManager.start();
		} catch (WifiException e) {
			e.printStackTrace();
		}
	}

	public void setWifiFindCallBack(WifiFindCallBack wifiFindCallBack) {
		this.wifiFindCallBack = wifiFindCallBack;
	}

	@Override
	public void deviceAdded(Device device) {
		// contains relies on WifiDevice.equals, so a device that answers more than once during a
		// search is listed once.
		WifiDevice wifiDevice = WifiUtil
				.toWifiDevice(device);
		if (!wifiDevices.contains(wifiDevice)) {
			wifiDevices.add(wifiDevice);
		}
	}

	@Override
	public void deviceNotifyReceived(SSDPPacket packet) {
	}

	@Override
	public void deviceRemoved(Device device) {
	}

	/**
	 * Receives the device the user picked, after it has been saved and the broadcast sent.
	 */
	public interface WifiFindCallBack {
		public void getWifiDevice(WifiDevice wifiDevice);
	}

}
