/*
 * Shows one program's details as a set of tabbed child activities, picking which tabs appear only
 * after the details arrive. onCreate copies intent extras into fields and into the shared
 * AppConfig2 attribute store. It then starts DataThread, which fetches the details off the UI
 * thread and posts message 2016 with the result, or 2015 if the fetch throws. mHandler handles
 * either message on the main thread: it dismisses the loading dialog, hides tabs by rewriting
 * entries of program_detail_showtabs, and builds the remaining tabs by reflection through
 * createtabSpec and createTabByTAG. Tab changes and clicks afterwards toggle the share button and
 * send refresh or share broadcasts to the tab activities.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alraren.control.R;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.controls.menu.NavigationBar;
import com.alraren.control.ctrl.ui.widget.sidebar.AnimationLayout;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommand;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.fragment.GuessingFragment;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.services.WeiboAuthHelper;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.QrCodeHandler;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.cache.OnImageClickListener;

import java.lang.reflect.Field;

/**
 * As an ActivityGroup it hosts each tab's activity through getLocalActivityManager. Through
 * IDetail, those activities can read the fetched details via getProgramDetails.
 */
public class ChannelProgramDetailsActivity extends ActivityGroup implements View.OnClickListener,
		IDetail,
		AnimationLayout.Listener {
	private static final String TAG = ChannelProgramDetailsActivity.class
			.getSimpleName();
	private NavigationBar mNavigationBar;// 自定义ActionBar
	private ImageView mImageHomeRight;// 右侧操作省略图标
	/**
	 * Written by DataThread on its worker thread and returned by getProgramDetails. It is null
	 * until the fetch finishes, and stays null if the fetch throws.
	 */
	ProgramDetails2 mProgramDetails;
	private TabHost mTabHost;
	private CommonTabSpec mCommonTabSpec;
	private Button share;// 分享按钮
	public static String CHANNEL_PROGRAM_SHARE = "share";
	private AppConfig2 mContextData;

	private int mChannelId;
	/**
	 * Tab definitions. createtabSpec finds the first entry containing a tag, splits it on commas
	 * and uses the second field as the activity class suffix.
	 */
	private String[] program_detail_tabs;
	/**
	 * Candidate tabs. Only entries starting with "1" get built. updateShowTag hides an entry by
	 * rewriting it in place, so a hidden entry stays hidden for the rest of this activity's life.
	 */
	private String[] program_detail_showtabs;
	private String mChannelName;
	private Dialog mDialog;
	private String mChannelIcon;
	/**
	 * Index of the last selected tab, kept by the tab-change listener and restored in onResume.
	 */
	int curTab;
	/**
	 * 侧边栏Layout
	 */
	protected AnimationLayout mLayout;
	/**
	 * The channel's control id as text. It stays "" when no channel lookup runs or none is found,
	 * and sendRemoteControlNumber then sends 0.
	 */
	private String mChannelRCNum = "";
	/**
	 * Tracks whether menuPage last opened the sidebar, so the next call closes it instead.
	 */
	private boolean sideIsOpening = false;
	private int programId;
	private String mPlayTime;
	private String stbDeviceId;
	private SendCommand mSendCommand;
	private WeiboAuthHelper attentionAuth;
	/**
	 * When set, the program list tab is hidden and the detail tab is renamed.
	 */
	private boolean hotfragment = false;// 判断是否从热门列表打开
	private boolean channelprogramlistactivity=false;
	private ChannelInfo channelInfo;
	private ChannelInfoBusiness mChannelInfoBusiness;
	AnimationDrawable mAnimationDrawable;

	public static final int tabMore = 3;
	public static final int tabShare = 5;
	public static final int tabInteract = 1;
	public static final int tabWeibo = 0;
	public static final int tabArticle = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_program_details);
		// 获取自定义ActionBar
		mNavigationBar = new NavigationBar(this, null);
		program_detail_tabs = getResources().getStringArray(
				R.array.program_detail_tabs);
		program_detail_showtabs = getResources().getStringArray(
				R.array.program_detail_showtabs);
		attentionAuth = new WeiboAuthHelper(this, mHandler, 2);
		AppPrefs.saveTencentPageInfo(this, null);
		stbDeviceId = PreferenceStore.getDeviceId(this);
		ControlUtil mControlUtil = new ControlUtil(this, stbDeviceId);
		mSendCommand = new SendCommand(mControlUtil);
		ControlUtils.readDebugFlag(this);
		ControlUtils.checkUpdateOnResume(this);
		Intent intent = getIntent();
		mContextData = AppConfig2.getInstance(this);
		mChannelInfoBusiness = new ChannelInfoBusiness(this);
		if (intent != null) {

			hotfragment = intent.getBooleanExtra("hotfragment", false);
			channelprogramlistactivity=intent.getBooleanExtra("channelprogramlistactivity", false);
			if (hotfragment) {
				String programLanmuId = intent.getStringExtra("channelProgramId");
				AppConfig2.getInstance(this).setAttribute(
						"programLanmuId", programLanmuId);
				mNavigationBar.setControl(true);
			}
			getchannelidAndEPGID(intent);
			initVariable(intent);
		}
		// The thread starts before initComponent runs. This works because mHandler delivers its
		// messages on the main thread only after onCreate returns, and by then mTabHost, share and
		// mDialog exist.
		new DataThread(programId).start();
		View navigationView = findViewById(R.id.layout_home_menu);
		attentionAuth = new WeiboAuthHelper(this, mHandler, 2);
		initComponent(navigationView);
		setListener();
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Only re-selects the remembered tab when the user is not logged in; otherwise the TabHost
		// keeps whatever tab it already shows.
		if (!mContextData.isLoggedIn()) {
			mTabHost.setCurrentTab(curTab);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	private void getchannelidAndEPGID(Intent intent2) {
		// 获取频道ID
		initChannelId(intent2);
		// 获取EPGID
		initEPGId(intent2);
	}
	/**
	 * 初始化节目名称
	 * 
	 * @param intent2
	 */
	private void initProgramName(Intent intent2) {
		if (!ControlUtils.isNull(intent2)) {
			mContextData.setAttribute("channelProgramName",
					intent2.getStringExtra("channelProgramName"));
		} else {
			mContextData.setAttribute("channelProgramName", "");
		}

	}

	/**
	 * 初始化EPGID
	 * 
	 * @param intent2
	 */

	public void initEPGId(Intent intent2) {
		// Falls back to 0 when the extra is absent, and that 0 is what DataThread is started with.
		// It reads getIntent() instead of the parameter, which in onCreate is the same intent.
		programId = getIntent().getIntExtra("channelProgramId", 0);
		mContextData.setAttribute("channelProgramId", programId);
	}

	/**
	 * 获取频道ID
	 * 
	 * @param intent2
	 */
	public void initChannelId(Intent intent2) {
		// A missing or non-positive extra leaves mChannelId at its previous value, 0 on first
		// creation. That value is still stored as the "channelId" attribute.
		if (intent2.getIntExtra("channelId", 0) > 0) {
			mChannelId = getIntent().getIntExtra("channelId", 0);
		}
		mContextData.setAttribute("channelId", mChannelId);
		LogUtils.logInfo(TAG, "initChannelId:" + mChannelId);
	}

	/**
	 * 初始化节目播放时间
	 * 
	 * @param intent2
	 */
	private void initProgramPlayTime(Intent intent2) {
		// The stored play time is only overwritten when the extra is non-empty, so an earlier
		// value in mContextData survives otherwise.
		if (!ControlUtils.isEmptyString(intent2.getStringExtra("channelProgramTime"))) {
			mPlayTime = intent2.getStringExtra("channelProgramTime");
			mContextData.setAttribute("channelProgramTime", mPlayTime);
		}
	}

	/**
	 * 初始化节目所需变量
	 * 
	 * @param intent
	 */
	private void initVariable(Intent intent) {
		// 初始化频道图标
		initChannelIcon(intent);
		initChannelName(intent);
		initProgramName(intent);
		initProgramPlayTime(intent);
		// When AppConfig2.standardVersion is 30, no channel lookup is done, so channelInfo stays null and
		// mChannelRCNum stays "".
		if (30 != com.alraren.control.AppConfig2.standardVersion) {
			initChannelNum(intent);
		}
	}

	public void initChannelName(Intent intent2) {
		if (!ControlUtils.isEmptyString(intent2.getStringExtra("channelName"))) {
			mChannelName = intent2.getStringExtra("channelName");
			mContextData.setAttribute("channelName", mChannelName);

		}
		// Fallback chain for the title: the channelName extra, then the program name extra, then
		// whatever "channelName" the shared store already holds, and finally "".
		if (ControlUtils.isEmptyString(mChannelName)) {
			mChannelName = intent2.getStringExtra("channelProgramName");
		}
		if (ControlUtils.isEmptyString(mChannelName)) {
			mChannelName = !ControlUtils.isNull(mContextData
					.getAttribute("channelName")) ? (String) mContextData
					.getAttribute("channelName") : "";

		}

	}

	private void initChannelNum(Intent intent) {
		// Looks up the channel by mChannelId. With the default id 0 the result depends on
		// findChannelDetail, and a null result leaves mChannelRCNum as "".
		channelInfo = mChannelInfoBusiness
				.findChannelDetail(mChannelId);
		if (!ControlUtils.isNull(channelInfo)) {
			mChannelRCNum = channelInfo.getControlId() + "";
		}
		LogUtils.logInfo(TAG, "number:" + mChannelRCNum);

	}

	/**
	 *  初始化频道图标
	 * 
	 * @param intent2
	 */
	private void initChannelIcon(Intent intent2) {
		if (!ControlUtils.isEmptyString(intent2.getStringExtra("channelIcon"))) {
			mChannelIcon = intent2.getStringExtra("channelIcon");
			LogUtils.logError(mChannelIcon, mChannelIcon + "");
		}
		// Unlike mChannelIcon, the attribute is written even when the extra is missing, so an
		// earlier channel's icon does not linger in the shared store.
		mContextData.setAttribute("channelIcon",
				intent2.getStringExtra("channelIcon"));
	}

	/**
	 * 初始化组建
	 * 
	 * @param navigationView
	 */
	private void initComponent(View navigationView) {

		mImageHomeRight = (ImageView) findViewById(R.id.home_right);
		mImageHomeRight.setVisibility(View.GONE);
		share = (Button) findViewById(R.id.share);
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mLayout.setListener(this);
		// The sidebar starts closed, matching sideIsOpening being false. The progress dialog shown
		// next stays up until mHandler gets message 2015 or 2016.
		mLayout.closeSidebar();
		mDialog = UiUtility.createProgressDialog(this, getString(R.string.loading));
		mDialog.show();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs are added through CommonTabSpec, which receives this group's LocalActivityManager
		// to run each tab's activity.
		mCommonTabSpec = new CommonTabSpec(this, mTabHost,
				getLocalActivityManager(), true);
		if (com.alraren.control.AppConfig2.standardVersion != 30) {
			mNavigationBar.setTextHomeCenter(mChannelName);
			// channelInfo may still be null here if the lookup found nothing or was skipped.
			mNavigationBar.setControlId(channelInfo);
			navigationView.setVisibility(View.GONE);
		}
		if (ControlUtils.isSpecialChannel(getApplicationContext())) {
			share.setVisibility(View.GONE);
			mImageHomeRight.setVisibility(View.GONE);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				ActionLogManager.logAction(PageNames.detailPage,
						"detail_nav", tabId);
				UiUtility.updateTabColors(getApplicationContext(), mTabHost);
				curTab = mTabHost.getCurrentTab();
				String tag = "program_weibo,program_detail";
				// This is a substring test, so any current tag contained in that string (the weibo
				// and detail tabs) sends 1, which may show share. Every other tab sends 0, which
				// hides it.
				if (tag.contains(mTabHost.getCurrentTabTag())) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		LogUtils.logInfo(TAG, "tag: mChannelName " + mChannelName);
	}

	private void setListener() {
		share.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread. 0 and 1 hide or show the share button, and 2015 and 2016 come from
	 * DataThread and build the tabs. It refreshes tab colors on every message, before the switch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UiUtility.updateTabColors(getApplicationContext(), mTabHost);
			switch (msg.what) {
			case 1:
				if (!ControlUtils.isSpecialChannel(getApplicationContext())) {
					share.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
				share.setVisibility(View.GONE);
				break;

			case 2015:// 节目信息获取失败，隐藏互动、文稿和节目单
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				updateShowTag(program_detail_showtabs, "program_interact");
				updateShowTag(program_detail_showtabs, "program_news");
				updateShowTag(program_detail_showtabs, "program_list");
				createtabSpec(program_detail_showtabs);
				break;

			case 2016:// 节目信息获取成功
				// Aliases program_detail_showtabs, so each updateShowTag below changes the field
				// itself.
				String[] showTabs = program_detail_showtabs;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ProgramDetails2 detail = (ProgramDetails2) msg.obj;
				if(detail != null && 30 == com.alraren.control.AppConfig2.standardVersion){
					mNavigationBar.setTextHomeCenter(detail.getName());
				}
				if(detail != null && ControlUtils.isEmptyString(mChannelName)){
					mNavigationBar.setTextHomeCenter(detail.getName());
				}
				
				boolean isSubscribed = false;
				if (detail != null) {
					programId = detail.getProgramId();
					mContextData.setAttribute("channelProgramId", programId);
					boolean hasDanmu = detail.hasDanmu();
					// A positive subscribe count counts as subscribed, and a subscribed program
					// gets no program list tab. For example, a count of 0 keeps the list unless
					// other rules hide it.
					isSubscribed = detail.getSubscribeCount() > 0 ? true : false;
					if (!hasDanmu) {
						// 移除互动
						updateShowTag(showTabs, "program_interact");
					}

				}
				// Opening from the hot list or from the schedule list also drops the program list
				// tab, since the user came from a list already.
				if (hotfragment||channelprogramlistactivity) {
					updateShowTag(showTabs, "program_list");
				}
				if (isSubscribed) {
					updateShowTag(showTabs, "program_list");
				}
				if (ControlUtils.isSpecialChannel(getApplicationContext())) {
					updateShowTag(showTabs, "program_interact");
					updateShowTag(showTabs, "program_weibo");
				}
				// 如果文字直播地址为空 (no details, the server's "no data" answer, have none either)
				if (detail == null || ControlUtils.isEmptyString(detail.getNewsUrl())) {
					updateShowTag(showTabs, "program_news");
				}

				// Tabs are created only now, once per fetch, after every hiding rule has been
				// applied.
				createtabSpec(showTabs);
				// 默认选中详情
				mTabHost.setCurrentTabByTag("program_detail");
				break;
			}
		}
	};

	/**
	 * 添加tabhost
	 * 
	 * @param showTabs
	 */
	protected void createtabSpec(String[] showTabs) {
		// Entries not beginning with "1", including those updateShowTag rewrote to "0_…", are
		// skipped.
		for (String id : showTabs) {
			LogUtils.logInfo(TAG, "tab " + id);
			if (id.startsWith("1")) {
				// The tag is everything after the first four characters of the entry. It must name
				// an R.string field, and "selector_" plus it must name an R.drawable field, for
				// createTabByTAG to succeed.
				String tag = id.substring(4);
				for (String tabEntry : program_detail_tabs) {
					if (tabEntry.contains(tag)) {
						String[] split = tabEntry.split(",");
						// If no definition contains the tag, no tab is made for it and nothing is
						// logged beyond the loop's line.
						createTabByTAG(tag, split[1]);
						break;
					}
				}
			}
		}
	}

	@Override
	public void setNavigationRightImage(int id,
			final OnImageClickListener mNavigationOnClickListener) {
		mImageHomeRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationOnClickListener.onClick(v);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 8:
			if (!ControlUtils.isNull(data)) {
				// Request code 8 carries a scanned code's text in the "result" extra, which
				// QrCodeHandler acts on.
				String result = data.getExtras().getString("result");
				new QrCodeHandler(this, result).handleContent();
			}
			break;
		}
		// Every result, including request code 8, is then passed to the Weibo helper so it can
		// finish its own authorization flows.
		if (null != attentionAuth) {
			attentionAuth.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// While GuessingFragment.BACK_FIRST_URL is non-empty, back goes to the embedded tab
		// activity and this screen stays open.
		if (!ControlUtils.isEmptyString(GuessingFragment.BACK_FIRST_URL)) {
			LocalActivityManager activityManager = this.getLocalActivityManager();
			Activity currentActivity = activityManager.getCurrentActivity();
			currentActivity.onBackPressed();
		} else {
			// 如果是从push消息进入，需要回到主页
			boolean isFromPush = getIntent().getBooleanExtra("push", false);
			// When opened from a push message, the main screen is started with CLEAR_TOP before
			// this one finishes, so back lands there instead of leaving the app.
			if (isFromPush) {
				Intent intent = new Intent(this, JDControlMainActivity.class);
				intent.putExtra("rcId", PreferenceStore.getDeviceId(this));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			System.gc();
			super.onBackPressed();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void sendRemoteControlNumber() {
		// 遥控
		LogUtils.logInfo("wave", "mChannelRCNum：" + mChannelRCNum);
		// An empty number becomes 0, and parseIntOrDefault also yields 0 for text that isn't a
		// number, e.g. "" → 0 and "12" → 12.
		RemoteControlUtil
				.isSendNumber(
						this,
						ControlUtils.isEmptyString(mChannelRCNum) ? 0 : ControlUtils
								.parseIntOrDefault(mChannelRCNum, 0), null);
	}

	/**
	 * 获取节目单信息
	 * 
	 */
	private class DataThread extends Thread {
		int pId;
		ProgramRepository mDetailsService;

		public DataThread(int pId) {
			this.pId = pId;
			mDetailsService = new ProgramDetailsServiceImpl(
					ChannelProgramDetailsActivity.this);
		}

		@Override
		public void run() {

			try {
				// The same id is passed for both arguments. Whatever the call returns, including
				// null, is posted as 2016, and only a thrown exception leads to 2015.
				mProgramDetails = mDetailsService.getProgramDetails(pId, pId);
				mHandler.sendMessage(mHandler.obtainMessage(2016,
						mProgramDetails));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2015);
			}
			super.run();
		}

	}

	@Override
	public ProgramDetails2 getProgramDetails() {
		return mProgramDetails;
	}

	class SwitchTabHostBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches by tab index, not tag, and defaults to the first tab when the extra is
			// absent.
			int currentTab = intent.getIntExtra("currentTab", 0);
			updateTab(currentTab);
		}

		/**
		 * Sets the current tab
		 * 
		 * @param tabId
		 */
		private void updateTab(int tabId) {
			mTabHost.setCurrentTab(tabId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_toplayout:
			sendRemoteControlNumber();
			break;
		case R.id.share:

			ControlUtils.recordEvent(this, "live_detail_share");
			// The share broadcast is sent to the current tab's update action. The
			// CHANNEL_PROGRAM_SHARE extra tells the receiving tab to share rather than just
			// refresh.
			String currentTabTag = mTabHost.getCurrentTabTag();
			String shareTabName = "";
			Intent intent = new Intent();
			if (currentTabTag.equals("program_weibo")) {
				// 分享微博tabhost
				intent.setAction("suncam.update.weibo");
				shareTabName = "微博";
			} else if (currentTabTag.equals("program_detail")) {
				// 分享详情tabhost
				shareTabName = "详情";
				intent.setAction("suncam.update.details");
			} else if (currentTabTag.equals("program_interact")) {
				// 分享竞猜详情tabhost
				shareTabName = "竞猜";
				intent.setAction("suncam.update.interact");
			}
			ActionLogManager.logAction(PageNames.detailPage,
					"detail_share", shareTabName);
			intent.putExtra(CHANNEL_PROGRAM_SHARE, true);
			sendBroadcast(intent);
			break;
		case R.id.program_details_epg:
			Intent mIntent = new Intent(this, ChannelProgramListActivity.class);
			mIntent.putExtra("channelId", mChannelId);
			// The schedule's title; on the column path mChannelName holds the column's name.
			mIntent.putExtra("channelName", channelInfo != null ? channelInfo.getChannelName() : mChannelName);
			startActivity(mIntent);
			// The schedule screen replaces this one rather than stacking on it.
			finish();
			break;
		case R.id.program_details_refresh:
			String tag = mTabHost.getCurrentTabTag();
			// Refresh sends the same actions as share but without the share extra, so the tab only
			// reloads. Tags other than these three broadcast nothing.
			if (tag.equals("program_weibo")) {
				sendBroadcast(new Intent("suncam.update.weibo"));
			} else if (tag.equals("program_detail")) {
				sendBroadcast(new Intent("suncam.update.details"));
			} else if (tag.equals("program_interact")) {
				sendBroadcast(new Intent("suncam.update.interact"));
			}
			break;
		}
	}

	@Override
	public void sendCmd(String cmd) {
	}

	@Override
	public void onSidebarOpened() {
	}

	@Override
	public void onSidebarClosed() {
	}

	@Override
	public boolean onContentTouchedWhenOpening() {
		// Touching content while the sidebar is open closes it and resets the toggle flag, so
		// menuPage stays in step with the sidebar.
		mLayout.closeSidebar();
		sideIsOpening = false;
		return false;
	}

	public void menuPage() {
		/* 控制侧边栏 */
		if (!sideIsOpening) {
			mLayout.openSidebar();
		} else {
			mLayout.closeSidebar();
		}
		sideIsOpening = !sideIsOpening;
	}

	public void callBack(Object obj) {
		LogUtils.logInfo("wave", "callBack");
		// Same as a tab change to the weibo or detail tab: the share button is shown unless the
		// channel is special.
		mHandler.sendEmptyMessage(1);
	}

	private void createTabByTAG(String label, String Activityname) {
		Intent mIntent=null;
		// The class name is the package name joined directly to the definition's second field,
		// with no separator added.
		String name = getPackageName() + Activityname;
		try {
			// Tab text and icon are looked up by name through reflection, so labels must match
			// resource names exactly.
			Field stringField = R.string.class.getField(label);// 提供R.string.*里面的String值
			Field drawableField = R.drawable.class.getField("selector_" + label);
			Class activityClass = Class.forName(name);
			mIntent = new Intent(this, activityClass);
			String tabName = getString(stringField.getInt(null));
			// Coming from the hot list, the detail tab label is replaced by the fixed
			// column-details text.
			if (hotfragment) {
				if ("program_detail".equals(label)) {
					tabName = "栏目详情";
				}
			}
			mCommonTabSpec.createTabHostProgramDetails(tabName,
					drawableField.getInt(null), mIntent, label);
		} catch (Exception e) {
			LogUtils.logError(TAG, " createTabByTAG: tag: Exception "
					+ e.getMessage());
		}
	}

	// 是否显示
	private void updateShowTag(String[] tabs, String tag) {

		// Hides only the first entry containing the tag. For example, with the tag "program_list",
		// an entry "1_…program_list" becomes "0_…program_list", and later calls with the same tag
		// skip it since it is already 0.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].contains(tag)) {
				LogUtils.logError(TAG, "String[]:" + tabs[i]);
				// replace rewrites every "1_" in the entry, not just the prefix, so a tag
				// containing "1_" would be changed too.
				tabs[i] = tabs[i].replace("1_", "0_");
				break;
			}
		}

	}
}
