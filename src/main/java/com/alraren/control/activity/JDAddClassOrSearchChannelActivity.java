/*
 * An Android screen that runs a keyword search for either channels or areas, chosen by the "tag"
 * intent extra. In "select" mode it also shows the stored GPS city and the current operator. A
 * search click starts a ThreadData worker, which queries the channel repository or the area
 * service off the UI thread and posts the result to mHandler; mHandler then fills the list with
 * the matching adapter. In select mode, tapping the city icon, or the relocate icon once a
 * location fix arrives, starts a ProviderThread that reports to mBtnHandler. One shared progress
 * dialog is shown before each background job and dismissed when its result is handled.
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
 * 频道管理里面的搜索和地区选择界面
 */
public class JDAddClassOrSearchChannelActivity extends RotationActivity {
	private ListView mSearchListView;
	private EditText mEdit;
	private LinearLayout mLinearLayout;
	
	private Button mSearchButton;
	private ControlRepository channelInfoManage;
	
	private TextView mGPSCity;
	private Dialog mDialog;
    /**
     * 手动选择城市
     */
    private TextView mCityLocal;
    private ImageView mImageView;
    private ImageView mLocalImageView;
    
    /**
     * 当前运营商
     */
    private TextView mProviderTitle;
    /**
     * False until the first onResume has run, so that first resume skips the label refresh
     * initSearchWidget has just done; later resumes redo it.
     */
    private boolean isStart=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_channel);
		ActivityStack.getInstance().push(this);
		Intent intent = getIntent();
		if(intent != null) {
			// Only "select" (area search with city controls) and "search" (channel search) are
			// handled by the search thread.
			String mTag = intent.getStringExtra("tag");
			initSearchWidget(mTag);
			initSearchData(mTag);
			binderListener(mTag);
		}
	}
	
	 @Override
	protected void onPause(){
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	 @Override
	protected void onResume(){
		 Intent intent = getIntent();		  
		  // On a return to this screen in select mode, the city and operator labels are read again
		  // from the stored preferences.
		  if(isStart&&intent!=null&&"select".equals(intent.getStringExtra("tag"))){
			  localOrGps();
		  }
		  isStart=true;
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}
	private void initSearchWidget(String tag) {
		 mSearchListView = (ListView)findViewById(R.id.search_listView); 
		 mEdit = (EditText)findViewById(R.id.search_edit);
		 mSearchButton = (Button)findViewById(R.id.delete_icon);
		 mLinearLayout = (LinearLayout)findViewById(R.id.class_city);
		 // The city widgets are looked up only in select mode, so outside it mGPSCity,
		 // mProviderTitle and both image views stay null; binderListener checks the same tag and
		 // localOrGps checks mGPSCity before touching them.
		 if("select".equals(tag)) {
			 mLinearLayout.setVisibility(View.VISIBLE);
			 mEdit.setHint("请输入区域关键字...");
			 mGPSCity = (TextView)findViewById(R.id.gps_city);
			 mProviderTitle = (TextView)findViewById(R.id.provider_title);
			 mImageView = (ImageView) findViewById(R.id.city_img);
			 mLocalImageView = (ImageView) findViewById(R.id.input_location);
			 localOrGps();
		 }
		 channelInfoManage = new ChannelDataManager(JDAddClassOrSearchChannelActivity.this);
		 mDialog = UiUtility.createProgressDialog(this,"正在加载...");
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	private void localOrGps(){
		// 城市
		String cityname = (String) PreferenceStore.getRegionMap(this).get("city");
		// mCityLocal is written only when it is non-null.
		if (mCityLocal != null){
			mCityLocal.setText(cityname);
		}
		String GPSCity=PreferenceStore.getLocationMap(this).get("gps");
		// The GPS label and icon change only when a GPS city is stored. A match with the saved
		// city shows toggle_add and the saved operator name; otherwise control_delete is shown and
		// the operator title is cleared.
		if(mGPSCity!=null&&!ControlUtils.isEmptyString(GPSCity)){
			mGPSCity.setText(GPSCity);
			if(isCurrentCity()){
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.toggle_add));
			String PrivderName=PreferenceStore.getProviderName(JDAddClassOrSearchChannelActivity.this);
			mProviderTitle.setText(PrivderName);
			
			}else{
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
				mProviderTitle.setText("");
				
			}
		}
	
	}
	
	/**
	 * Looks the stored GPS city name up in the cache. It returns true when the name is found and
	 * its id equals the saved city id, or the saved id is -1. Example: the GPS name maps to id 5;
	 * a saved id of 5 or -1 gives true and 7 gives false. A name missing from the cache always
	 * gives false.
	 */
	private boolean isCurrentCity(){
		String GPSCity=PreferenceStore.getLocationMap(this).get("gps");
		CacheRepository cacheRepository = new CacheRepository(this);
		Area	 currentArea = cacheRepository.getByName(GPSCity);
			if(currentArea!=null){
				int areaId = PreferenceStore.getCityId(this);
				if(areaId== currentArea.getId()|| areaId==-1){
					return true;
				}}
		return false;
	}

			
	private void initSearchData(final String tag) {
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏软键盘
				String condition = mEdit.getText().toString().trim();
				// Input that is empty after trimming only shows a toast, with no dialog and no
				// thread.
				if(ControlUtils.isEmptyString(condition)) {
					UiUtility.showThrottledToast(JDAddClassOrSearchChannelActivity.this, R.string.app_search_condition);
				} else {
					// The dialog is shown before the thread starts, and mHandler dismisses it when
					// the result message arrives.
					mDialog.show();
					new ThreadData(tag,condition).start();
				}
			}
		});
	}

	private void binderListener(String tag) {
		if("select".equals(tag)){
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String GPSCity=PreferenceStore.getLocationMap(JDAddClassOrSearchChannelActivity.this).get("gps");
					// With no GPS city stored, the tap does nothing.
					if(GPSCity!=null){
					mDialog.show();
					new ProviderThread(JDAddClassOrSearchChannelActivity.this,mBtnHandler).start();
					}
					
				}
			});
			
			mLocalImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.show();
					new LocationHelper(
							JDAddClassOrSearchChannelActivity.this,new LocationHelper.LocationCallback() {
								@Override
								public void reBack(BDLocation location) {
									// On a fix, the location is passed to
									// AppUtils.onLocationResult before the operator lookup starts.
									// On failure no handler message will follow, so the dialog is
									// dismissed here.
									if(location!=null){
										AppUtils.onLocationResult(location, JDAddClassOrSearchChannelActivity.this);
										new ProviderThread(JDAddClassOrSearchChannelActivity.this,mBtnHandler).start();
									}else{
										UiUtility.showThrottledToast(JDAddClassOrSearchChannelActivity.this, R.string.positioning_failure);
										mDialog.dismiss();
									}
								}
							});
				}
			});
		}
	}
	

	  
	  /**
	   * Handles the outcome of ProviderThread: 10 carries an operator list with the current id in
	   * arg1, 11 resets the operator display and 12 applies the operator already saved.
	   */
	  private Handler mBtnHandler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					List<Operators> provider = (List<Operators>) msg.obj;
					if(!ControlUtils.isEmptyList(provider)) {
						int size = provider.size();
						int currentID = msg.arg1;
						// With more than one operator, a ProviderDialog is opened on the parent
						// activity and given this handler.
						if(size>1){
							new ProviderDialog(JDAddClassOrSearchChannelActivity.this.getParent(),provider,currentID,this).show();
							
						} else{
							
							//**********************************统计**********************************************
							Operators currentOperators = provider.get(0);
							// With a single operator, the choice is logged, saved and marked with
							// code 1109 through saveEditToHome. The labels are then refreshed and
							// cityClick stores the GPS city.
							ActionLogManager.logAction(
									PageNames.appPage,
									"app_provider",
									currentOperators.getAreaName()
											+ currentOperators.getName());
							//***********************************************************************************	
							String name = currentOperators.getName();
							PreferenceStore.saveProvider(JDAddClassOrSearchChannelActivity.this, currentOperators);
							AppPrefs.saveEditToHome(1109, JDAddClassOrSearchChannelActivity.this);
							mProviderTitle.setText(name);
							String gps=PreferenceStore.getLocationMap(JDAddClassOrSearchChannelActivity.this).get("gps");
							mGPSCity.setText(gps);
							cityClick();

						}
					}
					 // Reached in every branch of case 10, including an empty list, so the dialog
					 // never stays open.
					 mDialog.dismiss();
					break;
					
				case 11:
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
					mProviderTitle.setText("");
					mDialog.dismiss();
					break;
					
					
				case 12:
					// The operator name is read from preferences, not from the message.
					String PrivderName=PreferenceStore.getProviderName(JDAddClassOrSearchChannelActivity.this);
					AppPrefs.saveEditToHome(1109, JDAddClassOrSearchChannelActivity.this);
					mProviderTitle.setText(PrivderName);
					String gps=PreferenceStore.getLocationMap(JDAddClassOrSearchChannelActivity.this).get("gps");
					mGPSCity.setText(gps);
					cityClick();

					mDialog.dismiss();
			    	break;
				}
			};
		};
	  
	/**
	 * Worker that runs one search for the given tag and keyword, then sends exactly one message to
	 * mHandler.
	 */
	private class ThreadData extends Thread {
		private final String mTag;
		private final String mKeyWork;
		public ThreadData(String tag,String keyWork) {
			this.mTag = tag;
			this.mKeyWork = keyWork;
		}
		
		
		public void run() {
			// The message is obtained from mHandler so that the result is delivered on the UI
			// thread. Codes: 2 is an area list, 1 is a channel list, 3 is an ApiException.
			Message message = mHandler.obtainMessage();			
			if("select".equals(mTag)) {
				message.obj = new AreaService(JDAddClassOrSearchChannelActivity.this).searchAreas(mKeyWork);
				message.what = 2;
			} else if("search".equals(mTag)) {
				try {
					message.what = 1;
					message.obj = channelInfoManage.searchChannels(mKeyWork);
				} catch (ApiException e) {
					// An API failure is sent as code 3 with the exception as the payload, so the
					// UI can show its text.
					message.what = 3;
					message.obj = e;
				}
			}
			mHandler.sendMessage(message);
			super.run();
		}
	}  

	 /**
	  * Applies ThreadData results on the UI thread; every handled code first dismisses the
	  * progress dialog.
	  */
	 private final Handler mHandler = new   Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				List channelInfo  = (List) msg.obj;
				AddChannelAdapter adapter = new AddChannelAdapter(JDAddClassOrSearchChannelActivity.this, channelInfo);
				mSearchListView.setAdapter(adapter);
				// Channel results hide the city panel, while area results keep it visible.
				mLinearLayout.setVisibility(View.GONE);
				break;
				
			case 3:
				mDialog.dismiss();
				ApiException e = (ApiException)msg.obj;
				if(e!=null){
				// The server error from the exception's HTTP data is preferred, with the exception
				// message used when that data is absent.
				UiUtility.showToastOnUiThread(JDAddClassOrSearchChannelActivity.this, e.getHttpBaseData() != null ? e.getHttpBaseData().getError() : e.getMessage());
				}
				break;
				

			case 2:
				mDialog.dismiss();
				List<Area> areas  = (List<Area>)msg.obj;
				// A null or empty area list only shows a toast, and the previous adapter stays in
				// place.
				if(ControlUtils.isEmptyList(areas)) {
					UiUtility.showToastOnUiThread(JDAddClassOrSearchChannelActivity.this, "没有您要查询的区域");
				} else {
					AreaChannelAdapter areaAdapter = new AreaChannelAdapter(JDAddClassOrSearchChannelActivity.this, areas);
					mSearchListView.setAdapter(areaAdapter);
					mLinearLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	
	//重新定位
	private void  cityClick(){
		// Redraws the list rows, saves the cached area matching the GPS city when one exists, and
		// then recomputes the city icon from isCurrentCity.
		mSearchListView.invalidateViews(); 
		final String gps=PreferenceStore.getLocationMap(this).get("gps");
		CacheRepository cacheRepository = new CacheRepository(this);
		final Area currentArea = cacheRepository.getByName(gps);
		if (currentArea != null) {
			saveCity(currentArea);
		}
		if(isCurrentCity()){
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.toggle_add));
			}else{
				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.control_delete));
				
			}
	}

	
	/**
	 * Marks the area start flag and looks up the parent area by its id converted to a string. The
	 * parent name stays empty when no parent is found. The area name, parent name, id and parent
	 * id are then saved together.
	 */
	private void saveCity(Area currentArea){
		AppPrefs.saveAreaStart(true, this);
		AreaService service = new AreaService(this);
		Area parentArea = service
				.findAreaById(new StringBuilder(String.valueOf(currentArea.getAreaParent())).toString());

		String parentAreaName = "";
		if (!ControlUtils.isNull(parentArea)) {
			parentAreaName = parentArea.getAreaName();
		}
		AppPrefs.saveCityInfo(currentArea.getAreaName(),
				parentAreaName, currentArea.getId(), currentArea.getAreaParent(),
				this);
	}
}
