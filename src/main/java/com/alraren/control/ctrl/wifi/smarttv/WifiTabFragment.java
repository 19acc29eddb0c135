/*
 * Program content tab that loads a program list for the saved WifiDevice in two chained background
 * downloads and shows it as ViewPager pages with a TabPageIndicator. A DataThread first fetches
 * the TV app list for tvId. The main-thread handler then takes the last entry's tvAppid and starts
 * a second thread for that app's content styles, whose result builds the pager adapter. Success
 * messages carry the sending thread's id and are ignored unless it matches mRunnable, and a
 * broadcast on UPDATE_WIFIDATA clears the pages and reloads when the saved device has changed.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.weiget.TabPageIndicator;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.zalsatec.wifi.model.WifiDevice;

import java.util.List;

/**
 * 
 * 节目内容Fragment
 * 
 */
public class WifiTabFragment extends android.support.v4.app.Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = WifiTabFragment.class.getSimpleName();
	protected Activity mActivity;
	protected TabPageIndicator mTabPageIndicator;
	protected ViewPager mViewPager;
	private WifiTabFragmentPagerAdapter mWifiTabFragmentPagerAdapter;
	protected TextView top_center;
	protected Button top_left;
	protected Button top_right;
	protected ImageView ivIndicatorLight;
	private UpdateBroadcastReceiver mUpdateBroadcastReceiver;
	/**
	 * Action received by UpdateBroadcastReceiver to trigger a reload of the content.
	 */
	public static String UPDATE_WIFIDATA = "com.alraren.control.wififrament.update_wifidata";
	private WifiDevice mWifiDevice;
	private WifiSmartDataServiceImpl mWifiSmartDataServiceImpl;
	/**
	 * tvId selects the device for the first download; tvAppid, taken from that result, selects the
	 * content list for the second and is passed to the pager adapter.
	 */
	private int tvId, tvAppid;
	/**
	 * The most recently started download thread; its id filters the handler's success messages.
	 */
	private DataThread mRunnable;

	/**
	 * DATA_EMPTY and the two SUCESS values are handler message codes, while DOWNLOAD_TVAPP and
	 * DOWNLOAD_CONTENT_LIST are step codes passed to DataThread and download.
	 */
	public final int DATA_EMPTY = 3;
	public final int DOWNLOAD_TVAPP_SUCESS = 1;
	public final int DOWNLOAD_CONTENT_LIST_SUCESS = 2;
	public final int DOWNLOAD_TVAPP = 101;
	public final int DOWNLOAD_CONTENT_LIST = 102;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_EMPTY:
				// The failure toast is shown whichever thread sent it, with no thread id check.
				Toast.makeText(mActivity, "数据下载失败", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_TVAPP_SUCESS:
				// arg1 holds the sender thread's id cast to int, so a result from a thread
				// replaced by a later getWifidata is dropped.
				if (msg.arg1 != (int) mRunnable.getId()) {
					break;
				}
				List<WifiTvAppContent> wifiTvAppContentLists = (List<WifiTvAppContent>) msg.obj;
				// The last entry decides tvAppid: for a list of three entries, index 2 is used.
				WifiTvAppContent mWifiTvAppContent = wifiTvAppContentLists
						.get(wifiTvAppContentLists.size() - 1);
				tvAppid = mWifiTvAppContent.getTvAppid();
				mHandler.removeCallbacks(mRunnable);
				// Chains the second step, which reads the tvAppid just stored.
				mRunnable = new DataThread(DOWNLOAD_CONTENT_LIST);
				mRunnable.start();
				break;
			case DOWNLOAD_CONTENT_LIST_SUCESS:
				if (msg.arg1 != (int) mRunnable.getId()) {
					break;
				}
				List<WifiContentStyle> mWifiContentStyleLists = (List<WifiContentStyle>) msg.obj;
				// A new adapter replaces any earlier one; its page fragments live in the child
				// fragment manager, which is what clear removes them from.
				mWifiTabFragmentPagerAdapter = new WifiTabFragmentPagerAdapter(
						mActivity, getChildFragmentManager(),
						mWifiContentStyleLists, tvAppid);
				mViewPager.setAdapter(mWifiTabFragmentPagerAdapter);
				mTabPageIndicator.setViewPager(mViewPager);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		LogUtils.logError(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logInfo(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.jd_ctrl_fragment_wifi_tab,
				container, false);
		initWidget(view);
		binderEvent();
		return view;
	}

	private class DataThread extends Thread {
		int type;

		public DataThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			download(type);
		}

	}

	/**
	 * Runs on a DataThread, never touches views and reports only through mHandler; an empty list
	 * and a caught failure both end in DATA_EMPTY.
	 */
	public void download(int type) {
		switch (type) {
		case DOWNLOAD_TVAPP:// 节目单
			try {
				List<WifiTvAppContent> mWifiTvAppContentList = mWifiSmartDataServiceImpl
						.getWifiTvAppContents(tvId);
				if (ControlUtils.isEmptyList(mWifiTvAppContentList)) {
					mHandler.sendEmptyMessage(DATA_EMPTY);
					return;
				}

				Message msg = mHandler.obtainMessage();
				msg.obj = mWifiTvAppContentList;
				msg.what = DOWNLOAD_TVAPP_SUCESS;
				// Tags the message with this thread's id so handleMessage can match it against
				// mRunnable.
				msg.arg1 = (int) Thread.currentThread().getId();
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DATA_EMPTY);
			}
			break;
		case DOWNLOAD_CONTENT_LIST:// 节目清单内容
			try {
				List<WifiContentStyle> mWifiContentStyleList = mWifiSmartDataServiceImpl
						.getWifiContentStyles(tvAppid);
				if (ControlUtils.isEmptyList(mWifiContentStyleList)) {
					mHandler.sendEmptyMessage(DATA_EMPTY);
					return;
				}
				Message msg = mHandler.obtainMessage();
				msg.obj = mWifiContentStyleList;
				msg.what = DOWNLOAD_CONTENT_LIST_SUCESS;
				msg.arg1 = (int) Thread.currentThread().getId();
				mHandler.sendMessage(msg);
			} catch (ApiException e) {
				mHandler.sendEmptyMessage(DATA_EMPTY);
			}
			break;
		}
	}

	/** 初始化控件 */
	protected void initWidget(View view) {
		mTabPageIndicator = (TabPageIndicator) view
				.findViewById(R.id.page_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		top_left = (Button) view.findViewById(R.id.top_left);
		top_left.setBackgroundResource(R.drawable.jd_ctrl_navigation_left_icon);
		top_right = (Button) view.findViewById(R.id.top_right);
		top_center = (TextView) view.findViewById(R.id.top_center);
		top_center.setTextColor(mActivity.getResources().getColor(
				android.R.color.black));
		ivIndicatorLight = (ImageView) view.findViewById(R.id.iv_indicatorLight);
		ivIndicatorLight.setImageResource(R.drawable.jd_ctrl_wifi_icon);
		top_right.setVisibility(View.GONE);

		// Built before getWifidata because the first download thread uses it.
		mWifiSmartDataServiceImpl = new WifiSmartDataServiceImpl(mActivity);
		if (mUpdateBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mUpdateBroadcastReceiver);
		}
		mUpdateBroadcastReceiver = new UpdateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_WIFIDATA);
		// Registered here, replacing any earlier one, and unregistered in onDestroy.
		mActivity.registerReceiver(mUpdateBroadcastReceiver, filter);
		// Starts loading as soon as the widgets exist.
		getWifidata();
	}

	private void getWifidata() {
		// With no saved device nothing is loaded and the title stays as set in initWidget.
		mWifiDevice = CtrlPreferences.getWifiDevice(mActivity);
		if (!ControlUtils.isNull(mWifiDevice)) {
			setViewValue(mWifiDevice);
			tvId = WifiDeviceUtils.getTvId(mWifiDevice);
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new DataThread(DOWNLOAD_TVAPP);
			mRunnable.start();
		}
	}

	/** 设置值 */
	private void setViewValue(WifiDevice wifiDevice) {
		LogUtils.logError(TAG, "wifiDevice:" + wifiDevice);
		String deviceName = mActivity.getString(R.string.smart_tv) + "-"
				+ wifiDevice.getName();
		top_center.setText(deviceName);
		ivIndicatorLight.setImageResource(R.drawable.jd_ctrl_wifi_blue_icon);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		mActivity.unregisterReceiver(mUpdateBroadcastReceiver);
		super.onDestroy();
	}

	private class UpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logError(TAG, "UpdateBroadcastReceiver");
			// Reloads when no device is held or the held one is not equal to the one now saved, so
			// a broadcast for the same device changes nothing.
			if (ControlUtils.isNull(mWifiDevice)
					|| (!ControlUtils.isNull(mWifiDevice) && !mWifiDevice
							.equals(CtrlPreferences.getWifiDevice(mActivity)))) {
				// clear runs first so the old pages are gone before the new download's adapter
				// arrives.
				clear();
				getWifidata();
			}
		}

	}

	private void binderEvent() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:// 返回
			mActivity.onBackPressed();
			break;
		}
	}

	/**
	 * Removes the current adapter's page fragments from the child fragment manager in one
	 * transaction, drops the adapter and rebinds the indicator to the emptied pager.
	 */
	protected void clear() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (!ControlUtils.isNull((Object) mViewPager)) {
			mViewPager.removeAllViews();
			if (!ControlUtils.isNull(mWifiTabFragmentPagerAdapter)) {
				for (Fragment f : mWifiTabFragmentPagerAdapter.getFragments()) {
					ft.remove(f);
				}
			}
			mWifiTabFragmentPagerAdapter = null;
		}
		mTabPageIndicator.setViewPager(mViewPager);
		ft.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page listener goes on the indicator here, once the view exists; the three page
		// callbacks below do nothing.
		mTabPageIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
