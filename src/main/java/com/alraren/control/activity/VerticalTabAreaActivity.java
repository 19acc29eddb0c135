/*
 * Shows a vertical list of tabs, one per channel category or top-level area, picked by the "tag"
 * extra, and on leaving can sync channels before it closes. onCreate sets up the widgets, then
 * createtabSpec starts ThreadData, which loads the list off the UI thread and posts it to
 * DataHandler. DataHandler hides the loading view and adds one tab per item through CommonTabSpec,
 * or shows a toast when the load throws an ApiException. The back key and the top bar's back
 * button both save the same preference and go through onBackPressed, which finishes, syncs through
 * updateChannel, or defers to the group, depending on the showNext and location extras. mHandler
 * is handed to the sync thread and closes the progress dialog when it gets what 1 or 2.
 */
package com.alraren.control.activity;

import android.app.Dialog;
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
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDSelectFnameActivity;
import com.alraren.control.ctrl.ui.act.RotationActivityGroup;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelCategory;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.ChannelSyncThread;
import com.alraren.control.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;

public class  VerticalTabAreaActivity extends RotationActivityGroup {
	private ControlRepository mChannelInfoManage;
	private CacheRepository mAreaInfoServiceImpl;
	private TabHost mTabHost;
	private TabWidget mTabs;
	private LinearLayout mLoadLinear;
	private Button next_btn;
	private boolean showNext;
	private RelativeLayout mRelativeLayout;
	private Button mButton;
	
	private final int TABFONTSIZE = 16;
	private Dialog mDialog;
	
	/**
	 * Read from the "location" extra; when it is true and showNext is false, back starts a channel
	 * sync instead of the usual back.
	 */
	private boolean location;
	
	private CommonTabSpec mCommonTabSpec;
	
	/**
	 * Empty unless ThreadData sets it to "homeCity" on the worker thread before it posts the area
	 * list; DataHandler copies it into each area tab's intent only when it is non-empty.
	 */
	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_area);
		
		long startTime = System.currentTimeMillis();
        // Shown only by updateChannel; touches outside it do not cancel it, so it stays up until
        // mHandler or the next button dismisses it.
        mDialog = UiUtility.createProgressDialog(this, getString(R.string.data_loading));
        mDialog.setCanceledOnTouchOutside(false);
        
        location = getIntent().getBooleanExtra("location",false);
		showNext = getIntent().getBooleanExtra("showNext", false);
		next_btn = (Button) findViewById(R.id.next_btn);
		initWidget();
		if(showNext){
			next_btn.setVisibility(View.VISIBLE);
		}
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going on needs a saved provider name; with none, a toast asks the user to pick
				// one and nothing is started.
				if(ControlUtils.isEmptyString(PreferenceStore.getProviderName(getApplicationContext()))){
					Toast.makeText(VerticalTabAreaActivity.this,"请选择一个运营商",Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(VerticalTabAreaActivity.this,JDSelectFnameActivity.class);
					startActivity(intent);
					AppPrefs.saveAreaStart(false,VerticalTabAreaActivity.this);
					mDialog.dismiss();
				}
								
			}
		});
	}

	private void initWidget() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		mButton = (Button) findViewById(R.id.area_edit_back);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabs=(TabWidget) findViewById(android.R.id.tabs);
		mLoadLinear = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadLinear.setVisibility(View.VISIBLE);
		mChannelInfoManage = new ChannelDataManager(this);
		mAreaInfoServiceImpl = new CacheRepository(this);
		// Tabs are added to this wrapper later, one intent each, using the group's
		// LocalActivityManager.
		mCommonTabSpec = new CommonTabSpec(this,mTabHost,getLocalActivityManager(),false);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);

		// No tab exists yet at this point; DataHandler adds them once the loading thread returns,
		// and may select another one then.
		mTabHost.setCurrentTab(0);
		createtabSpec(mCommonTabSpec);
	}
	
	/**
	 * 创建TabSpec.
	 */
	protected void createtabSpec(CommonTabSpec pCommonTabSpec) {
		
		Intent intent = getIntent();
		// The handler is built on the UI thread, so handleMessage runs there and may touch views.
		DataHandler handler = new DataHandler(pCommonTabSpec);
		if(intent != null){
			String tag = intent.getStringExtra("tag");
			// For "homeCity" the top bar with its back button is shown before loading starts.
			if("homeCity".equals(tag)){
				binderListener();
			}
			// With a null or unknown tag the thread sends a message with what 0, which DataHandler
			// ignores, so the loading view stays visible.
			new ThreadData(handler,tag).start();
		}
	}


	private final TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		
		public void onTabChanged(String tabId) {
			LogUtils.logDebug("@@@", "tabId:"+tabId);
		}
	};
	
	private class DataHandler extends Handler {
		private final CommonTabSpec mCommonTabSpec;
		ColorStateList csl ;
		
		public DataHandler(final CommonTabSpec pCommonTabSpec) {
			super();
			mCommonTabSpec = pCommonTabSpec;
			// Read once and shared by every tab this handler creates.
			csl = getResources().getColorStateList(R.color.tab_ver_selector);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Category tabs carry add=category and the category id; the tab id is "city" plus that
			// id, so category 7 gets "city7".
			case 1:
				mLoadLinear.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<ChannelCategory> categoryList = (List<ChannelCategory>) msg.obj;
				if(!ControlUtils.isEmptyList(categoryList)){
					Intent intent = null;
					for (ChannelCategory channelCategory : categoryList) {
						intent = new Intent(VerticalTabAreaActivity.this, JDAddClassChannelActivity.class);
						intent.putExtra("add", "category");
						intent.putExtra("id", channelCategory.getCategoryId());
						mCommonTabSpec.createTabHost(channelCategory.getCategoryName(), R.drawable.blog, intent, "city"+channelCategory.getCategoryId(), TABFONTSIZE,csl);
					}
				}

				break;
			// Area tabs carry add=area and the area id, with tab id "area" plus the id, e.g.
			// "area12".
			case 2:
				mLoadLinear.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<Area> areaList = (List<Area>) msg.obj;
				if(!ControlUtils.isEmptyList(areaList)){
					Intent intent = null;
					for (int i = 0; i < areaList.size(); i++) {
						Area area = areaList.get(i);
						intent = new Intent(VerticalTabAreaActivity.this, JDAddClassChannelActivity.class);
						intent.putExtra("add", "area");
						intent.putExtra("id", area.getId());
						if(!ControlUtils.isEmptyString(tag)){
							intent.putExtra("tag", tag);
						}
						mCommonTabSpec.createTabHost(area.getAreaName(), R.drawable.blog, intent, "area"+area.getId(), TABFONTSIZE,csl);	
						//自定位获得de省份
						HashMap<String, Object> map = PreferenceStore.getRegionMap(VerticalTabAreaActivity.this);
						String provinceName = (String) map.get("province");	
						int provinceId = (Integer) map.get("provinceId");
						String areaName = area.getAreaName();
						if(!ControlUtils.isEmptyString(areaName)){
							if(areaName.equals(provinceName) || area.getId() == provinceId){
								mTabHost.setCurrentTab(i);
							}
						}
						
					}
				}

				break;
			// An exception with an HttpBaseData body shows its error text, a null one shows the
			// empty-data string, and an exception without a body shows nothing.
			case 3:
				mLoadLinear.setVisibility(View.GONE);
				ApiException exception = (ApiException) msg.obj;
				if (exception != null) {
					HttpBaseData error = exception.getHttpBaseData();
					if (error != null) {
						UiUtility.showToast(VerticalTabAreaActivity.this, error.getError());
					}
				} else {
					UiUtility.showToastResource(VerticalTabAreaActivity.this,R.string.app_data_empty);
				}
				break;

			default:
				break;
			}
		}
	}

	private class ThreadData extends Thread {
		private final Handler mHandler;
		private final String mTag;

		public ThreadData(Handler handler,String pTag) {
			super();
			mHandler = handler;
			mTag = pTag;
		}

		public void run() {
			// The message is bound to mHandler; what stays 0 unless a branch below sets it.
			Message message = mHandler.obtainMessage();
			try {
				Intent intent = getIntent();
				if(intent != null){
					if("class".equals(mTag)){
						message.obj = mChannelInfoManage.getChannelCategories();
						message.what = 1;
					}else if(("city").equals(mTag)){
						message.obj = mAreaInfoServiceImpl.getTopAreas();
						message.what = 2;
					}else if("homeCity".equals(mTag)){
						// Set before the message is sent, so DataHandler sees it when it builds
						// the area tab intents.
						tag = "homeCity";
						message.obj = mAreaInfoServiceImpl.getTopAreas();
						message.what = 2;
					}
				}

			} catch (ApiException e) {
				message.obj = e;
				message.what = 3;
			}		
			mHandler.sendMessage(message);
		}

	}
	
	private void binderListener(){
		mRelativeLayout.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the same value as the back key path in dispatchKeyEvent before going back.
				AppPrefs.saveEditToHome(1102,VerticalTabAreaActivity.this);
				onBackPressed();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Back is acted on only at ACTION_UP and that event is consumed by returning true; the
		// ACTION_DOWN and all other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) { // 获取用户按下的键值
			AppPrefs.saveEditToHome(1102,VerticalTabAreaActivity.this);
			onBackPressed();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	@Override
	public void onBackPressed() {

		// showNext is checked before location, so with both set the activity just finishes.
		if(showNext){
			finish();
		}else if(location){
			updateChannel();
		}else{
			super.onBackPressed();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
	
	private void updateChannel() {

		// Without a provider name the sync is not started and the activity stays open.
		if(ControlUtils.isEmptyString(PreferenceStore.getProviderName(this))){
			UiUtility.showBlackToast(this,"请选择一个运营商后再返回！");
			return;
		}
		mDialog.show();
		// The thread gets mHandler, whose cases below handle what 1 and 2.
		new ChannelSyncThread(this,1109,mHandler).start();
	}
	
	private final int DISMISSDIALOG = 1;
	private final int REDIRECT = 2;

	/**
	 * Both cases close the dialog that updateChannel showed and finish; REDIRECT also opens the
	 * main screen with the saved device id as "rcId".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DISMISSDIALOG:
					mDialog.dismiss();
					finish();
					break;
				case REDIRECT:
					mDialog.dismiss();
					Intent intent = new Intent(VerticalTabAreaActivity.this, JDControlMainActivity.class);
					intent.putExtra("rcId", PreferenceStore.getDeviceId(VerticalTabAreaActivity.this));
					startActivity(intent);
					finish();
					break;
			}
		};
	};
	
}
