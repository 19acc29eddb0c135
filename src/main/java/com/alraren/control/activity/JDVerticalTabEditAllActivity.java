/*
 * Shows a vertical tab host whose tabs are either channel categories or top-level areas, chosen by
 * the launching intent's "tag" extra ("all", "city" or "homeCity"). onCreate wires the views and
 * starts a ThreadData worker, which loads the list off the main thread and posts it to
 * DataHandler. DataHandler hides the loading view and adds one tab per item, each hosting a
 * JDAddClassChannelActivity told what to add and which id. The worker sets the shared tag field
 * for "homeCity", and the handler then passes it on to the area tabs. Leaving by the back key
 * refreshes channel data before going to the main screen.
 */
package com.alraren.control.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alraren.control.R;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelCategory;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * <ul>
 * <li>类描述:全部频道,我的频道垂直方向选项卡操作</li>
 * </ul>
 */
public class JDVerticalTabEditAllActivity extends ActivityGroup {

	/** 频道操作管理层 */
	private ControlRepository mChannelInfoManage;

	/** 增加地区操作管理层 */
	private CacheRepository mAreaInfoServiceImpl;

	

	/** tab标签 */
	private TabHost mTabHost;

	private CommonTabSpec mCommonTabSpec;

	/** tab标签 */
	private TabWidget mTabs;

	private LinearLayout mLoadLinear;

	private RelativeLayout mRelativeLayout;

	private Button mButton;

	/**
	 * Set only by the worker thread for "homeCity" and read by the handler when building area tab
	 * intents; the local in createtabSpec shadows it.
	 */
	private String tag = "";

	private String TAG = "VerticalTabEditAllActivity";

	/** tab标签字体大小 */
	private final int TABFONTSIZE = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_edit_all);
		// Times initWidget only and logs the elapsed milliseconds at error level.
		long startTime = System.currentTimeMillis();
		initWidget();
		long endTime = System.currentTimeMillis();
		LogUtils.logError(TAG, "end-start:" + (endTime - startTime));
	}

	/**
	 * 初始化页面组件
	 */
	private void initWidget() {
		
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		mButton = (Button) findViewById(R.id.area_edit_back);
		
		/** 初始化选项卡 */
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabs = (TabWidget) findViewById(android.R.id.tabs);
		mLoadLinear = (LinearLayout) findViewById(R.id.loading_layout);
		// Stays visible until the handler gets message 1, 2 or 3.
		mLoadLinear.setVisibility(View.VISIBLE);

		mChannelInfoManage = new ChannelDataManager(this);
		mAreaInfoServiceImpl = new CacheRepository(this);
		// ActivityGroup's local activity manager lets each tab host its own child activity.
		mCommonTabSpec = new CommonTabSpec(this, mTabHost, getLocalActivityManager(), false);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		mTabHost.setCurrentTab(0);

		createtabSpec(mCommonTabSpec);
	}

	/**
	 * 创建tab选项卡
	 */
	protected void createtabSpec(CommonTabSpec tabSpec) {

		/** 得到意图 */
		Intent intent = getIntent();
		// Built on the main thread, so handleMessage runs there and may touch views.
		DataHandler handler = new DataHandler(tabSpec);
		// With no intent no worker starts, so the loading view is never hidden.
		if (intent != null) {
			String tag = intent.getStringExtra("tag");

			// Only the home-city flow shows the top bar whose back button returns to the main
			// screen.
			if ("homeCity".equals(tag)) {
				binderListener();
			}
			new ThreadData(handler, tag).start();
		}
	}

	/**
	 * 
	 * <ul>
	 * <li>方法名:binderListener</li>
	 * <li>方法描述:绑定监听响应</li>
	 * </ul>
	 */
	private void binderListener() {

		mRelativeLayout.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppUtils.enterMainScreen(JDVerticalTabEditAllActivity.this);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private class DataHandler extends Handler {

		private final CommonTabSpec mCommonTabSpec;
		ColorStateList colorStateList;

		public DataHandler(CommonTabSpec tabSpec) {
			this.mCommonTabSpec = tabSpec;
			// One selector is loaded once and shared by every tab this handler creates.
			colorStateList = getResources().getColorStateList(R.color.tab_ver_selector);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mLoadLinear.setVisibility(View.GONE);
				List<ChannelCategory> list = (List<ChannelCategory>) msg.obj;
				if (!ControlUtils.isEmptyList(list)) {
					for (ChannelCategory channelCategory : list) {

						Intent categoryIntent = new Intent(JDVerticalTabEditAllActivity.this,
								JDAddClassChannelActivity.class);
						categoryIntent.putExtra("add", "category");
						categoryIntent.putExtra("id", channelCategory.getCategoryId());
						// Category tab ids are "city" plus the category id, and area tab ids are
						// "area" plus the area id.
						mCommonTabSpec.createTabHost(channelCategory.getCategoryName(), R.drawable.blog,
								categoryIntent, "city" + channelCategory.getCategoryId(), TABFONTSIZE, colorStateList);
					}
				}
				break;
			case 2:
				mLoadLinear.setVisibility(View.GONE);
				List<Area> areas = (List<Area>) msg.obj;
				if (!ControlUtils.isEmptyList(areas)) {
					for (int i = 0; i < areas.size(); i++) {
						Area area = areas.get(i);
						Intent areaIntent = new Intent(JDVerticalTabEditAllActivity.this,
								JDAddClassChannelActivity.class);
						areaIntent.putExtra("add", "area");
						areaIntent.putExtra("id", area.getId());
						// Carries "homeCity" on to the child activity only when the worker set the
						// field.
						if (!ControlUtils.isEmptyString(tag)) {
							areaIntent.putExtra("tag", tag);
						}
						mCommonTabSpec.createTabHost(area.getAreaName(), R.drawable.blog, areaIntent, "area"
								+ area.getId(), TABFONTSIZE, colorStateList);

						// 选中与已保存省份匹配的地区
						HashMap<String, Object> hashMap = PreferenceStore.getRegionMap(JDVerticalTabEditAllActivity.this);
						// Read again for each area. An area is selected when its name equals the
						// saved province or its id equals the saved province id.
						String province = (String) hashMap.get("province");
						int pid = (Integer) hashMap.get("provinceId");
						String areaName = area.getAreaName();

						if (!ControlUtils.isEmptyString(areaName))
							if (areaName.equals(province) || area.getId() == pid) {
								// Runs after this area's tab is added, so index i refers to an
								// existing tab. If several areas match, the last one stays
								// selected.
								mTabHost.setCurrentTab(i);
							}
					}
				}
				break;
			case 3:
				mLoadLinear.setVisibility(View.GONE);
				ApiException mException = (ApiException) msg.obj;
				if (null != mException) {
					HttpBaseData baseData = mException.getHttpBaseData();
					if (null != baseData) {
						UiUtility.showToastOnUiThread(JDVerticalTabEditAllActivity.this, baseData.getError());
					}

				} else {
					UiUtility.showThrottledToast(JDVerticalTabEditAllActivity.this, R.string.app_data_empty);
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Chooses the data source from mTag. Any other tag leaves what at its default of 0, which the
	 * handler ignores.
	 */
	private class ThreadData extends Thread {
		private final Handler mHandler;
		private final String mTag;

		public ThreadData(Handler handler, String tag) {
			this.mHandler = handler;
			this.mTag = tag;
		}

		@Override
		public void run() {
			// obtainMessage already targets mHandler, so one send delivers it whichever branch
			// ran.
			Message msg = mHandler.obtainMessage();
			try {
				Intent intent = getIntent();
				if (intent != null) {
					if ("all".equals(mTag)) {

						msg.obj = mChannelInfoManage.getChannelCategories();
						msg.what = 1;

					} else if ("city".equals(mTag)) {

						msg.obj = mAreaInfoServiceImpl.getTopAreas();
						msg.what = 2;

					} else if ("homeCity".equals(mTag)) {

						// Written before sendMessage, so the handler sees "homeCity" when it
						// builds the area tabs.
						tag = "homeCity";
						msg.obj = mAreaInfoServiceImpl.getTopAreas();
						msg.what = 2;
					}
				}
			} catch (ApiException e) {
				// A failed load still reaches the handler, which hides the loading view and shows
				// the server error when the exception carries one.
				msg.obj = e;
				msg.what = 3;
			}
			mHandler.sendMessage(msg);
		}
	}

	private final TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {

			LogUtils.logDebug("@@@", "tabId:" + tabId);
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Returning true consumes the back key-up before the default handling, so this path does
		// its own refresh and navigation instead.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			AppUtils.refreshChannelData(this);
			AppUtils.enterMainScreen(JDVerticalTabEditAllActivity.this);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Refreshes channel data before the default back handling runs.
		AppUtils.refreshChannelData(this);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPauseAnalytics so each visible period is recorded.
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
}
