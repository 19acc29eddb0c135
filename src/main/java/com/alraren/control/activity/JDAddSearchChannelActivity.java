/*
 * Lets the user search by keyword for areas or channels, depending on the intent's "tag" extra
 * ("select" or "search"). In "select" mode it also shows the stored GPS city and provider, with
 * icons to look up a provider or relocate. onCreate finds the widgets, wires the search button and
 * attaches the location and provider listeners, in that order. A search runs on a ThreadData
 * worker whose result arrives as a Message on mHandler, which dismisses the shared progress dialog
 * and fills the single ListView with the matching adapter. Provider lookups run on ProviderThread
 * and report to mBtnHandler, which saves the choice, updates the labels and stores the city
 * through cityClick and saveCity.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.adapter.AddChannelAdapter;
import com.alraren.control.adapter.AreaChannelAdapter;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.Area;
import com.alraren.control.services.area.AreaService;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.LocationHelper;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.ProviderDialog;
import com.alraren.control.util.ProviderThread;

import java.util.List;

/**
 * 频道搜索
 */
public class JDAddSearchChannelActivity extends RotationActivity {

	private ListView mSearchListView;
	private EditText mEdit;
	private Button mSearchButton;
	private Dialog mDialog;
	private ControlRepository channelInfoManage;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private ImageView mLocalImageView;
	private TextView mGPSCity;
	private TextView mProviderTitle;
	private TextView mCityLocal;
	private boolean isStart = false;
	/**
	 * Created on the main thread, so it runs on the UI thread and is where ThreadData results
	 * reach the views. A what of 1 carries a channel list, 2 an area list and 3 an ApiException;
	 * each of these dismisses mDialog, which the search click showed before starting the worker.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				List liveChannelList = (List) msg.obj;
				final AddChannelAdapter addChannelAdapter = new AddChannelAdapter(
						JDAddSearchChannelActivity.this, liveChannelList);
				mSearchListView.setAdapter(addChannelAdapter);
				break;

			case 2:
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<Area> areaList = (List<Area>) msg.obj;
				// A null or empty area list keeps the current adapter and only shows a toast.
				if (!ControlUtils.isEmptyList(areaList)) {
					final AreaChannelAdapter areaChannelAdapter = new AreaChannelAdapter(
							JDAddSearchChannelActivity.this, areaList);
					mSearchListView.setAdapter(areaChannelAdapter);
					mLinearLayout.setVisibility(LinearLayout.VISIBLE);
				}
				else{
					UiUtility.showToastOnUiThread(JDAddSearchChannelActivity.this,
							"没有您要查询的区域");
				}
				break;

			case 3:
				mDialog.dismiss();
				ApiException exception = (ApiException) msg.obj;
				if (exception != null) {
					UiUtility.showToastOnUiThread(JDAddSearchChannelActivity.this,
							exception.getHttpBaseData().getError());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_channel);
		ActivityStack.getInstance().push(
				JDAddSearchChannelActivity.this);

		// Without an intent none of the setup steps run and every widget field stays null. The
		// order matters because initSearchData and binderListener use fields that initSearchWidget
		// assigns.
		Intent intent = getIntent();
		if (intent != null) {
			String cTag = intent.getStringExtra("tag");
			initSearchWidget(cTag); // 1：初始化UI控件
			initSearchData(cTag); // 2：初始UI数据
			binderListener(cTag); // 3：添加事件监听
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	@Override
	protected void onResume() {
		Intent intent = getIntent();
		// isStart is false on the first resume, so the GPS and provider display is refreshed only
		// on later resumes; the first refresh already happened in initSearchWidget during
		// onCreate.
		if (isStart && intent != null) {
			String cTag = intent.getStringExtra("tag");
			if ("select".equals(cTag)) {
				localOrGps();
			}
		}
		isStart = true;
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	private void initSearchWidget(final String cTag) {
		mSearchListView = (ListView) findViewById(R.id.search_listView);
		mSearchListView.setPadding(20, 0, 20, 0);
		mEdit = (EditText) findViewById(R.id.search_edit);
		mSearchButton = (Button) findViewById(R.id.delete_icon);
		mLinearLayout = (LinearLayout) findViewById(R.id.class_city);
		// The GPS and provider views are looked up only in "select" mode; in other modes mGPSCity,
		// mProviderTitle, mImageView and mLocalImageView stay null, which is why localOrGps checks
		// mGPSCity and binderListener checks the tag.
		if("select".equals(cTag)){
			mLinearLayout.setVisibility(LinearLayout.VISIBLE);
			mEdit.setHint("请输入区域关键字...");
			mGPSCity = (TextView) findViewById(R.id.gps_city);
			mProviderTitle = (TextView) findViewById(R.id.provider_title);
			mImageView = (ImageView) findViewById(R.id.city_img);
			mLocalImageView = (ImageView) findViewById(R.id.input_location);
			
			localOrGps();
		}
		channelInfoManage = new ChannelDataManager(this);
		
		// One progress dialog is shared by searches, provider lookups and location requests.
		// Touches outside it do not close it, so it stays up until a handler case or the location
		// callback dismisses it.
		mDialog = UiUtility.createProgressDialog(this, "正在加载...");
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	private void localOrGps(){
		String city = (String) PreferenceStore.getRegionMap(this).get("city");
		if(mCityLocal!=null){
			mCityLocal.setText(city);
		}
		
		// The GPS part runs only when the GPS label exists and a non-empty GPS city name is
		// stored.
		String gps = PreferenceStore.getLocationMap(this).get("gps");
		if(mGPSCity !=null && !ControlUtils.isEmptyString(gps)){
			mGPSCity.setText(gps);
			// For the current city it shows the toggle_add icon with the saved provider name;
			// otherwise it shows control_delete and clears the provider label.
			if (isCurrentCity()){
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.toggle_add));
				String providerName = PreferenceStore.getProviderName(this);
            	mProviderTitle.setText(providerName);
			}else{
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
				mProviderTitle.setText("");
			}
		}
	}
	
	/**
	 * Returns true when the stored GPS name resolves to a cached Area and the stored city id
	 * equals that area's id or is -1. For example, stored id 5 with area id 5 gives true, stored
	 * id 7 with area id 5 gives false, and a name with no cached Area gives false.
	 */
	private boolean isCurrentCity() {
		String gps = PreferenceStore.getLocationMap(this).get("gps");
		CacheRepository cr = new CacheRepository(this);
		Area area = cr.getByName(gps);
		if (area != null) {
			int cityId = PreferenceStore.getCityId(this);
			if ((cityId == area.getId()) || (cityId == -1)){
				return true;
			}
		}
		return false;
	}

	private void initSearchData(final String cTag) {
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Hides the soft keyboard before searching, using the window token of the
				// currently focused view, such as the search field.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String condition = mEdit.getText().toString().trim();
				// Trimmed input that is empty only shows a throttled hint. Otherwise the dialog is
				// shown before the worker starts, so the handler's dismiss closes it.
				if (ControlUtils.isEmptyString(condition)) {
					UiUtility.showThrottledToast(JDAddSearchChannelActivity.this,
							R.string.app_search_condition);
				} else {
					mDialog.show();
					new ThreadData(cTag, condition).start();
				}
			}
		});
	}

	// 后台按关键字查询区域("select")或频道("search")，结果交给mHandler
	private class ThreadData extends Thread {
		private final String mTag;
		private final String mKeyWork;

		public ThreadData(String tag, String keyWork) {
			this.mTag = tag;
			this.mKeyWork = keyWork;

		}

		@Override
		public void run() {
			// The message is obtained from mHandler. For a tag other than "select" or "search" it
			// is sent with its default what of 0 and reaches the default branch.
			Message message = mHandler.obtainMessage();
			if("select".equals(mTag)){
				message.obj = new AreaService(JDAddSearchChannelActivity.this).searchAreas(mKeyWork);
				message.what = 2;
			}else if ("search".equals(mTag)) {
				try {
					// what is set to 1 before the call, so a thrown ApiException can overwrite
					// both fields with 3 and the exception.
					message.what = 1;
					message.obj = channelInfoManage
							.searchChannels(mKeyWork);
				} catch (ApiException e) {
					message.what = 3;
					message.obj = e;
				}
			}
			mHandler.sendMessage(message);
			super.run();
		}
	}

	private void binderListener( String tag) {
		if ("select".equals(tag)) {
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The provider lookup starts only when a GPS entry exists in the location map;
					// ProviderThread reports back through mBtnHandler.
					String gps = PreferenceStore.getLocationMap(JDAddSearchChannelActivity.this).get("gps");
					if(gps != null){
						mDialog.show();
						new ProviderThread(JDAddSearchChannelActivity.this, mBtnHandler).start();
					}
				}
			});
			
			mLocalImageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mDialog.show();
					// Requests a fresh location. A null location shows a failure toast. A location
					// that AppUtils.onLocationResult cannot map to an Area just dismisses the
					// dialog. Otherwise a provider lookup follows.
					new LocationHelper(JDAddSearchChannelActivity.this,new LocationHelper.LocationCallback() {
						@Override
						public void reBack(BDLocation location) {
							if (location != null) {
								Area gpsResult = AppUtils.onLocationResult(location, JDAddSearchChannelActivity.this);
									if(!ControlUtils.isNull(gpsResult)){
										new ProviderThread(JDAddSearchChannelActivity.this, mBtnHandler).start();
									} else {
										mDialog.dismiss();
									}
							} else {
								UiUtility.showThrottledToast(JDAddSearchChannelActivity.this,
										R.string.positioning_failure);
								mDialog.dismiss();
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Handles ProviderThread results. A what of 10 carries an operator list in obj and a position
	 * in arg1. More than one operator opens ProviderDialog, which is given this handler. A single
	 * operator is logged, saved and applied at once.
	 */
	private Handler mBtnHandler = new Handler() {
		 public void handleMessage(Message msg) {
			switch(msg.what) {
			case 10:
				@SuppressWarnings("unchecked")
				List<Operators> providerList = (List<Operators>)msg.obj;
				if(!ControlUtils.isEmptyList(providerList)){
					int locPos = msg.arg1;
					if(providerList.size() > 1){
						new ProviderDialog(JDAddSearchChannelActivity.this.getParent(), providerList, locPos, this).show();
					}else{
						Operators entity = providerList.get(0);
						ActionLogManager.logAction(PageNames.appPage, "app_provider", entity.getAreaName()+entity.getName());
						String providerName = entity.getName();
						PreferenceStore.saveProvider(JDAddSearchChannelActivity.this, entity);
						
						AppPrefs.saveEditToHome(1109, JDAddSearchChannelActivity.this);
						
						mProviderTitle.setText(providerName);
						String gps = PreferenceStore.getLocationMap(JDAddSearchChannelActivity.this).get("gps");
						mGPSCity.setText(gps);
						cityClick();
					}
				}
				// Reached on every case 10 path, including an empty list and the multi-operator
				// dialog.
				mDialog.dismiss();
				break;
			case 11:
				// Case 11 resets the icon to control_delete and clears the provider label.
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
				mProviderTitle.setText("");
				mDialog.dismiss();
				break;
			case 12:
				// Case 12 reads the provider already saved in preferences rather than a message
				// payload, then applies the same refresh as the single-operator path.
				String providerName = PreferenceStore.getProviderName(JDAddSearchChannelActivity.this);
				AppPrefs.saveEditToHome(1109, JDAddSearchChannelActivity.this);
				mProviderTitle.setText(providerName);
				String gps = PreferenceStore.getLocationMap(JDAddSearchChannelActivity.this).get("gps");
				mGPSCity.setText(gps);
				cityClick();
				mDialog.dismiss();
				break;
			}
		 }
	 };
	 
	 private void cityClick(){
		// Redraws the list rows, saves the cached Area for the GPS city name, then picks the icon
		// from isCurrentCity after the save.
		mSearchListView.invalidateViews();
		String gps = PreferenceStore.getLocationMap(JDAddSearchChannelActivity.this).get("gps");
		CacheRepository cr = new CacheRepository(JDAddSearchChannelActivity.this);
		Area area = cr.getByName(gps);
		saveCity(area);
		if (isCurrentCity()){
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.toggle_add));
		}else{
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
		}
	 }
	 
	 /**
	  * Sets the area-start flag, looks up the parent area by its id as a string (parent 3 looks up
	  * "3"), and stores the name, the parent's name (empty when no parent is found), the id and
	  * the parent id.
	  */
	 private void saveCity(Area area){
		 AppPrefs.saveAreaStart(true, this);
		 AreaService  as = new AreaService(JDAddSearchChannelActivity.this);
		 Area pArea = as.findAreaById(area.getAreaParent()+"");
		 AppPrefs.saveCityInfo(area.getAreaName(), ControlUtils.isNull(pArea)?"":pArea.getAreaName(), area.getId(),area.getAreaParent(), this);
	 }

	@Override
	public void onBackPressed() {
		// Channel data is refreshed before the default back handling runs.
		AppUtils.refreshChannelData(this);
		super.onBackPressed();
	}
}
