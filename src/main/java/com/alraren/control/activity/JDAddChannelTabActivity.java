/*
 * Hosts a tab set picked by the "TOPTAB" extra: "channel" builds three channel-editing tabs (all,
 * search, custom), and "gps" builds two city tabs (select, city). Leaving, by the back key or the
 * back image, calls onBack. onBack saves the current provider to this device's remote control and
 * broadcasts a channel refresh. It then either runs a ChannelSyncThread behind a progress dialog
 * or finishes at once. Both paths end in mHandler, which dismisses the dialog and finishes.
 */
package com.alraren.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.RotationActivityGroup;
import com.alraren.control.fragment.TabFragment;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.ChannelSyncThread;
import com.alraren.control.util.PreferenceStore;

@SuppressLint("Override")
public class JDAddChannelTabActivity extends RotationActivityGroup {
	private final int TABFONTSIZE = 14;// tab标题的字体大小
	TabHost mTabHost;
	private TabWidget mTabs;
	private Dialog mDialog;
	private CommonTabSpec mCommonTabSpec;
	ImageView mBack;
	private TextView area_location;
	/**
	 * Holds a placeholder until createtabSpec replaces it with the "action" extra, which may be
	 * null; initWidget reads it only after that call.
	 */
	private String action = " ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlUtils.readDebugFlag(this);
		setContentView(R.layout.common_quote_tab);
		// Looked up before initWidget because createtabSpec changes its visibility.
		area_location = (TextView) findViewById(R.id.area_location);
		ActivityStack.getInstance().push(this);
		initWidget();

	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Reads mTabHost, which is assigned in initWidget during onCreate.
		LogUtils.logError("AddChannelTabActivity",
				"CurrentTab:" + mTabHost.getCurrentTab());
	}

	// 权限请求结果回调，未授权时切换到第二个标签
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == ControlUtils.requestCode) {
			// An empty result array, as when the request is cancelled, leaves the tab unchanged;
			// only the first permission's result is checked.
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				mTabHost.setCurrentTab(1);
			}
		}
	}

	private void initWidget() {
		// 创建对象
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabs = (TabWidget) findViewById(android.R.id.tabs);
		// Gets this group's LocalActivityManager, so each tab's Intent can run as a child activity
		// of this screen.
		mCommonTabSpec = new CommonTabSpec(JDAddChannelTabActivity.this,
				mTabHost, getLocalActivityManager(), true);
		// Tabs must exist before setCurrentTab below; their order sets the indexes.
		createtabSpec(mCommonTabSpec);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		// Index 1 is the second tab created: with TOPTAB "gps" and action "select" the screen
		// opens on the "city" tab, and in channel mode it would be "search".
		if ("select".equals(action)) {
			mTabHost.setCurrentTab(1);
		} else {
			mTabHost.setCurrentTab(0);
		}
		mBack = (ImageView) findViewById(R.id.back);
		// 下载数据等待提示框
		mDialog = UiUtility.createProgressDialog(this,
				getString(R.string.data_loading));
		// The wait for the sync cannot be dismissed by tapping outside the dialog.
		mDialog.setCanceledOnTouchOutside(false);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before onBack so it does not stay up while the screen syncs
				// or closes.
				InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = JDAddChannelTabActivity.this.getCurrentFocus();
				if (focus != null) {
					imManager.hideSoftInputFromWindow(
							focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				onBack();
			}
		});
	}

	/**
	 * Message 1 comes from updateChannel when no sync is needed. ChannelSyncThread receives this
	 * handler too. Both cases dismiss the dialog and finish, which is the only way this screen
	 * closes on back.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				JDAddChannelTabActivity.this.finish();
				break;
			case 2:
				// Saves the edit-to-home mode before the tab-update and channel-init broadcasts go
				// out, then clears the area-start flag.
				int mode = 1102;
				AppPrefs.saveEditToHome(mode, JDAddChannelTabActivity.this);
				Intent intent = new Intent(TabFragment.UPDATE_TABTAG);
				sendBroadcast(intent);
				Intent intentChannel = new Intent(
						"com.alraren.control.channel.init");
				JDAddChannelTabActivity.this.sendBroadcast(intentChannel);
				AppPrefs.saveAreaStart(false, JDAddChannelTabActivity.this);
				mDialog.dismiss();
				JDAddChannelTabActivity.this.finish();
				break;
			}
		};
	};

	/** 返回键进行处理 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up runs onBack, so one press triggers it once. Returning true stops the
		// default back handling from finishing before the sync is done; key-down still goes to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onBack();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/** 响应Tabhost切换事件接口 */
	private TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {	
			LogUtils.logDebug("@@@", "tabId:"+tabId);
		}
	};

	/**
	 * Each tab gets its title, icon, child Intent with a "tag" extra, tab id and font size. A
	 * TOPTAB value other than "channel" or "gps", or none at all, creates no tabs.
	 */
	protected void createtabSpec(CommonTabSpec commonTabSpec) {
		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("TOPTAB");
			action = intent.getStringExtra("action");
			if ("channel".equals(value)) {
				area_location.setVisibility(View.GONE);
				mTabs.setBackgroundResource(R.drawable.edit_navigation_bg);
				Intent edit = new Intent(this, JDVerticalTabEditAllActivity.class);
				commonTabSpec.createTabHost(getResources().getString(
						R.string.all_channels), R.drawable.blog_left, edit
						.putExtra("tag", "all"), "all", TABFONTSIZE, null);
				Intent search = new Intent(this, JDAddSearchChannelActivity.class);
				commonTabSpec.createTabHost(getResources().getString(
						R.string.find_channel), R.drawable.blog_left, search
						.putExtra("tag", "search"), "search", TABFONTSIZE, null);
				Intent custom = new Intent(this, CustomChannelActivity.class);
				commonTabSpec.createTabHost(getResources().getString(
						R.string.custom_channel), R.drawable.blog_left, custom
						.putExtra("tag", "customChannel"), "customChannel",
						TABFONTSIZE, null);
			} else if ("gps".equals(value)) {
				area_location.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.top_right))
						.setVisibility(View.VISIBLE);
				mTabs.setBackgroundResource(R.drawable.area_navigation_bg);
				// In gps mode the tab bar is 185dp wide, centred, with a 20dp left margin, and
				// converted to pixels for this device.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ControlUtils.dpToPx(this, 185.0F),
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				layoutParams.setMargins(ControlUtils.dpToPx(this, 20.0F), 0, 0, 0);

				mTabs.setLayoutParams(layoutParams);
				Intent province = new Intent(this, JDProvidereditActivity.class);
				// The province child receives action "select" on top of its "tag" extra.
				province.putExtra("action", "select");
				commonTabSpec.createTabHost(getResources().getString(
						R.string.find_city), R.drawable.blog_left,
						province.putExtra("tag", "select"), "select",
						TABFONTSIZE, null);

				area_location.setVisibility(View.GONE);
				mTabs.setVisibility(View.VISIBLE);
				Intent area = new Intent(this, VerticalTabAreaActivity.class);
				commonTabSpec.createTabHost(getResources().getString(
						R.string.all_city), R.drawable.blog_left, area
						.putExtra("tag", "city"), "city", TABFONTSIZE, null);
			}
		}
	}

	/**
	 * 更新用户遥控器
	 * 
	 * @param channelTag
	 */
	private void updateRemoteControl(String channelTag) {
		// The remote control is found by the stored device id; if none is stored for it, the
		// provider is not saved anywhere.
		String deviceId = PreferenceStore.getDeviceId(this);
		RemoteControlManager control = new RemoteControlManager(this);
		RemoteControl remoteControl = control.getRemoteControlByDeviceId(deviceId);
		if (!ControlUtils.isNull(remoteControl)) {
			remoteControl.setProvider(channelTag);
			control.updateRemoteControl(remoteControl);
		}
	}

	/**
	 * 返回处理
	 */
	protected void onBack() {
		// 当前选中的频道标签
		String tag = PreferenceStore.getProviderObject(this) + "";
		// 更新用户的遥控器
		updateRemoteControl(tag);
		// 发送广播更新界面
		Intent intent = new Intent("com.alraren.control.channel.init");
		// Tells listeners to reload channels before the sync starts, so they see the provider
		// saved just above.
		sendBroadcast(intent);
		// 再次同步频道信息
		updateChannel();
	}

	/**
	 * 更新频道
	 */
	private void updateChannel() {
		// Only modes 1109 and 1108 start a sync with the progress dialog; any other mode closes
		// through message 1 right away.
		int mode = AppPrefs.getEditToHome(this);
		if (mode == 1109
				|| mode == 1108) {
			mDialog.show();
			Thread editChannel = new ChannelSyncThread(JDAddChannelTabActivity.this,
					mode, mHandler);
			editChannel.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	public void clickRight(View view) {
		switch (view.getId()) {
		case R.id.top_right:
			// Opens the help page in a web view titled "帮助".
			UiUtility.openWebView(this, "帮助",
					UrlConfig.helpPage10500Url);
			break;

		default:
			break;
		}
	}
}
