/*
 * Shows one program's details as tabs that host child activities. onCreate reads the program id
 * from the launching Intent and starts a worker thread that fetches the show details. The thread
 * posts code 2016 with the result, or 2015 on ApiException, to a main-thread Handler. The Handler
 * dismisses the progress dialog, builds the tabs and selects the default one. The program id and
 * name are kept in the shared AppConfig2 attributes so that a later launch without extras can
 * reuse them, and a broadcast receiver lets child screens switch tabs.
 */
package com.alraren.control.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.controls.menu.NavigationBar;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.data.DeviceRepository;
import com.alraren.control.service.impl.ShowDetailsServiceImpl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.DialogHelper;
import com.alraren.control.cache.OnImageClickListener;

public class TVOChannelProgramDetailsActivity extends ActivityGroup {
	private TabHost mTabHost;
	/**
	 * Tab index to select once tabs exist, taken from the "tab" extra with 0 as the fallback.
	 */
	private int defaultTab = 0;
	private AppConfig2 mContextData;
	private int mEPId;// 电视点播当前播放ID
	private Dialog mDialog;
	private String mEPGName;
	public static final int tabWeibo = 0;
	public static final int tabInteract = 1;
	public static final int tabMore = 3;
	public static final int tabShare = 5;
	public static final int tabArticle = 3;
	/**
	 * Last selected tab other than "interact", restored when the login prompt is cancelled or when
	 * resuming while logged out.
	 */
	int curTab;
	/**
	 * Written on the worker thread and read back through getProgramDetails.
	 */
	ShowDetails mProgramDetails;
	private CommonTabSpec mCommonTabSpec;
	private SwitchTabHostBroadcastReceiver switchTabHostBroadcastReceiver;
	private NavigationBar mNavigationBar;

	/**
	 * Created on the main thread during construction, so messages are handled there after onCreate
	 * returns, by which time mDialog and mCommonTabSpec exist.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent commentIntent = new Intent(
					TVOChannelProgramDetailsActivity.this,
					TVOProgramWeiboActivity.class);// 微博
			Intent interactIntent = new Intent(
					TVOChannelProgramDetailsActivity.this,
					JDGuessingActivity.class);// 互动
			Intent channelProgramIntent = new Intent(
					TVOChannelProgramDetailsActivity.this,
					TVOProgramMoreActivity.class);// 节目
			switch (msg.what) {
			// On failure all three tabs are added, including "interact", without any guessing
			// check.
			case 2015:// 请求失败
				mDialog.dismiss();
				createtabSpec(mCommonTabSpec);
				mTabHost.setCurrentTab(defaultTab);
				break;
			case 2016:// 请求成功
				mDialog.dismiss();
				// On success the tab order is detail, then weibo, then interact only if the
				// details are non-null and report guessing.
				mCommonTabSpec.createTabHostDetails(getResources().getString(R.string.program_detail), R.drawable.selector_program_detail,
						channelProgramIntent, "tvomore");
				mCommonTabSpec.createTabHostDetails(getResources().getString(R.string.program_weibo), R.drawable.selector_program_weibo,
						commentIntent.putExtra("tvoProgramepid", mEPId),
						"tvocomment");
				ShowDetails mEPGShowDetails = (ShowDetails) msg.obj;
				if (mEPGShowDetails != null) {

					boolean hasGuessing = mEPGShowDetails.isGuess();
					// Stores the video id under "VID_PLAY" in the shared attributes for other
					// screens to read.
					mContextData.setAttribute("VID_PLAY",
							mEPGShowDetails.getVid());
					if (hasGuessing) {

						mCommonTabSpec.createTabHostDetails(getResources().getString(R.string.program_interact),
								R.drawable.selector_program_interact,
								interactIntent, "interact");
					}
				}
				// If defaultTab points past the tabs actually added, for example 2 when no
				// interact tab was created, TabHost ignores the out-of-range index.
				mTabHost.setCurrentTab(defaultTab);

				break;

			default:
				break;
			}
		};
	};

	public int getEPId() {
		return mEPId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			mEPId = intent.getIntExtra("tvoProgramepid", 0);
		}
		// The thread gets only the id from the extra, 0 when it is absent, before initEPGId can
		// fall back to the cached id.
		new DataThread(mEPId).start();
		super.onCreate(savedInstanceState);
		AppPrefs.saveTencentPageInfo(this,
				null);
		ControlUtils.readDebugFlag(this);
		ActivityStack.getInstance().push(this);
		mContextData = AppConfig2.getInstance(this);
		switchTabHostBroadcastReceiver = new SwitchTabHostBroadcastReceiver();
		registerReceiver(switchTabHostBroadcastReceiver, new IntentFilter(
				"com.alraren.control.switchtabhost"));
		setContentView(R.layout.channel_program_details);
		initVariable(getIntent());
		initComponent();
		mNavigationBar = new NavigationBar(this, null);
		mNavigationBar.setTextHomeCenter(mEPGName);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(switchTabHostBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Returning from the login screen without logging in moves the selection back off the
		// interact tab.
		if (!mContextData.isLoggedIn())
			mTabHost.setCurrentTab(curTab);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	private void initVariable(Intent intent) {
		initTVOEPGName(intent);
		initEPGId(intent);
	}

	private void initComponent() {
		mDialog = UiUtility.createProgressDialog(this, "正在加载...");

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mCommonTabSpec = new CommonTabSpec(this, mTabHost,
				getLocalActivityManager(), true);
		// The tabs are built later by the Handler, which applies defaultTab again once they exist.
		defaultTab = getIntent().getIntExtra("tab", 0);
		mTabHost.setCurrentTab(defaultTab);// 默认选中
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				LogUtils.logInfo("tabId", "tabId:" + tabId);
				// Opening "interact" while logged out asks for login; confirming records
				// "loginPageFromInteract" as the login source and opens login, and cancelling
				// returns to curTab.
				if ("interact".equals(tabId)) {
					if (!mContextData.isLoggedIn()) {
						DialogHelper dh = new DialogHelper(
								TVOChannelProgramDetailsActivity.this);
						dh.showConfirmDialog(getResources().getString(R.string.app_no_login),
								new DialogHelper.ConfirmCallback() {
									@Override
									public void binderOK() {
										AppConfig2
												.getInstance(
														TVOChannelProgramDetailsActivity.this)
												.setAttribute("loginPageFrom",
														"loginPageFromInteract");
										AppUtils.startLoginActivity(TVOChannelProgramDetailsActivity.this);
									}

									@Override
									public void binderCannel() {
										mTabHost.setCurrentTab(curTab);
									}
								});

						return;
					}
				} else {
					// The interact tab never updates curTab, so curTab keeps the previous tab to
					// go back to.
					curTab = mTabHost.getCurrentTab();
				}

			}
		});

	}

	protected void createtabSpec(CommonTabSpec commonTabSpec) {
		Intent commentIntent = new Intent(TVOChannelProgramDetailsActivity.this,
				TVOProgramWeiboActivity.class);// 微博
		Intent interactIntent = new Intent(
				TVOChannelProgramDetailsActivity.this,
				JDGuessingActivity.class);// 互动
		Intent channelProgramIntent = new Intent(
				TVOChannelProgramDetailsActivity.this,
				TVOProgramMoreActivity.class);// 节目
		commonTabSpec.createTabHostDetails(getResources().getString(R.string.program_detail), R.drawable.selector_program_detail,
				channelProgramIntent, "tvomore");
		commonTabSpec.createTabHostDetails(getResources().getString(R.string.program_weibo), R.drawable.selector_program_weibo,
				commentIntent.putExtra("tvoProgramepid", mEPId),
				"tvocomment");
		commonTabSpec.createTabHostDetails(getResources().getString(R.string.program_interact), R.drawable.selector_program_interact,
				interactIntent, "interact");
	}

	/**
	 * Shows resId on the home_right image and forwards its clicks to the given listener, which is
	 * called on every click.
	 */
	public void setNavigationRightImage(int resId,
			final OnImageClickListener mNavigationOnClickListener) {
		ImageView right_iv = (ImageView) findViewById(R.id.home_right);
		right_iv.setImageResource(resId);
		right_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationOnClickListener.onClick(v);
			}
		});

	}

	/**
	 * A positive extra wins and is cached, e.g. 42 gives mEPId 42. With no extra and mEPId still 0
	 * or less, the cached attribute is parsed, and a missing or non-numeric value gives 0.
	 */
	public void initEPGId(Intent intent) {
		if (intent.getIntExtra("tvoProgramepid", 0) > 0) {
			mEPId = getIntent().getIntExtra("tvoProgramepid", 0);
			mContextData.setAttribute("tvoProgramepid", mEPId);
		} else {
			if (mEPId <= 0) {
				Object data = mContextData.getAttribute("tvoProgramepid");
				mEPId = ControlUtils.isNull(data) ? 0 : ControlUtils
						.parseIntOrDefault(data.toString(), 0);
			}
		}
		if (intent.getIntExtra("tvoProgramepid", 0) > 0) {
			mContextData.setAttribute("tvoProgramepid",
					intent.getIntExtra("tvoProgramepid", 0));
		}
		LogUtils.logError("tvochannelepgid", "" + mEPId);
	}

	/**
	 * A non-empty extra name wins and is cached. Otherwise an empty mEPGName is filled from the
	 * cache, or set to "" when nothing is cached.
	 */
	public void initTVOEPGName(Intent intent) {

		if (!ControlUtils.isEmptyString(intent.getStringExtra("tvo_epg_name"))) {
			mEPGName = intent.getStringExtra("tvo_epg_name");
			mContextData.setAttribute("tvo_epg_name", mEPGName);
		} else {
			if (ControlUtils.isEmptyString(mEPGName)) {
				Object data = mContextData.getAttribute("tvo_epg_name");
				// Assumes the cached attribute is a String, as stored above.
				mEPGName = ControlUtils.isNull(data) ? ""
						: (String) mContextData.getAttribute(("tvo_epg_name"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Captures the id at construction, so a later change to mEPId does not affect the request.
	 */
	private class DataThread extends Thread {
		int epgId;
		DeviceRepository mShowDetailsService;

		public DataThread(int epgId) {
			this.epgId = epgId;
			mShowDetailsService = new ShowDetailsServiceImpl(
					TVOChannelProgramDetailsActivity.this);
		}

		@Override
		public void run() {
			try {
				// The id is sent as a string, so a missing extra requests "0".
				mProgramDetails = mShowDetailsService.getShowDetails(String.valueOf(epgId));
				mHandler.sendMessage(mHandler.obtainMessage(2016, mProgramDetails));
			} catch (ApiException e) {
				// Only ApiException is mapped to the failure message.
				mHandler.sendEmptyMessage(2015);
			}
			super.run();
		}
	}

	public ShowDetails getProgramDetails() {
		return mProgramDetails;
	}

	/**
	 * Child screens switch tabs by broadcasting com.alraren.control.switchtabhost with a currentTab
	 * index. A missing index selects tab 0.
	 */
	class SwitchTabHostBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			int currentTab = mIntent.getIntExtra("currentTab", 0);
			updateTab(currentTab);
		}

		/**
		 * The index goes straight to TabHost, which ignores one that is out of range.
		 */
		private void updateTab(int index) {
			mTabHost.setCurrentTab(index);
		}
	}
}
