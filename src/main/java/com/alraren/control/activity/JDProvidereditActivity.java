/*
 * Lets the user pick a TV operator for their area. On each resume, localOrGps either uses the city
 * saved in the region preferences or asks LocationHelper for a Baidu location fix. In both cases
 * it starts a ProviderThread that is handed mBtnHandler. Message 10 fills the list with operators,
 * and message 11 hides the list and offers a manual LocationDialog. mDialog, the progress dialog,
 * is shown before loading starts and dismissed by either message. Tapping a row stores that
 * operator with PreferenceStore and records whether it matches the previously stored operator
 * name.
 */
package com.alraren.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.adapter.ProviderItemAdapter;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.ui.act.JDSelectFnameActivity;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.Area;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.LocationDialog;
import com.alraren.control.util.LocationHelper;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.ProviderThread;

import java.util.HashMap;
import java.util.List;

public class JDProvidereditActivity extends RotationActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, LocationDialog.OnSelectedListener {
	private ListView mListView;
	private Button nextBtn, helpBtn;
	private ProviderItemAdapter mProvidersAdapter;
	private ImageView inputLocation;
	private TextView mGPSCity, prompt;

	private TextView provider_title;

	private String areaName;

	/**
	 * Operator chosen by the last row tap; it stays null until a row is tapped, which the next
	 * button checks.
	 */
	private Operators provider;

	private Dialog mDialog;

	/**
	 * Last location fix from LocationHelper, possibly null; kept so a later row tap can apply it
	 * again through AppUtils.onLocationResult.
	 */
	private BDLocation bDLocation;

	/**
	 * Name of the stored operator, reread on each localOrGps call and compared with the tapped
	 * operator to pick the code passed to saveEditToHome.
	 */
	private String operatorName;

	/**
	 * Created on the first message 11 and reused afterwards, so repeated failures show the same
	 * dialog instance.
	 */
	private LocationDialog locationDialog;

	@SuppressLint("HandlerLeak")
	private Handler mBtnHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 所在地标题
				HashMap<String, Object> map = PreferenceStore
						.getRegionMap(getApplicationContext());
				areaName = (String) map.get("city");
				text = "所在地：" + areaName;
				mGPSCity.setText(text);
				mGPSCity.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				List<Operators> objects = (List<Operators>) msg.obj;
				// A count of zero or less uses the two-argument adapter constructor; a positive
				// count, for example 3, is passed as the third argument.
				int sumOperator = msg.arg1;
				if (sumOperator <= 0) {
					mProvidersAdapter = new ProviderItemAdapter(
							JDProvidereditActivity.this, objects);
				} else {
					mProvidersAdapter = new ProviderItemAdapter(
							JDProvidereditActivity.this, objects, sumOperator);
				}
				mListView.setAdapter(mProvidersAdapter);
				mDialog.dismiss();
				// Only when the city read in onCreate has a positive id does it resolve the city
				// channel and write tvCooperate back under the same preference key it was read
				// from.
				if (!ControlUtils.isNull(area) && area.getId() > 0) {
					AppUtils.resolveCityChannel("", area.getAreaName(),
							JDProvidereditActivity.this);
					AppPrefs.saveIntPref(JDProvidereditActivity.this,
							AppPrefs.tvCooperateKey, tvCooperate);
				}
				break;
			case 11:
				mDialog.dismiss();
				mGPSCity.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				provider_title.setVisibility(View.VISIBLE);
				provider_title.setText(getResources().getString(
						R.string.show_location));
				/** 点击入口为设置默认运营商时弹框不可用 */
				if (!"select".equals(getIntent().getStringExtra("action"))) {
					if (locationDialog == null) {
						locationDialog = new LocationDialog(
								JDProvidereditActivity.this);
						locationDialog.setListener(JDProvidereditActivity.this);
					}
					locationDialog.show();
				}
			}
		}
	};
	private RelativeLayout layout;
	private String text;
	private Area area;
	private int tvCooperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_provider_edit);
		ActivityStack.getInstance().pushPending(this);
		// Both values are read once here, not on resume, so the handler uses the values from when
		// the activity was created.
		area = AppPrefs.getCityInfo(this);
		tvCooperate = AppPrefs.getIntPref(this, AppPrefs.tvCooperateKey);
		initView();
		setListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_center)).setText("请选择电视运营商");
		prompt = (TextView) findViewById(R.id.prompt);
		mListView = (ListView) findViewById(R.id.provider_listview);
		nextBtn = (Button) findViewById(R.id.next_btn);
		helpBtn = (Button) findViewById(R.id.top_right);
		inputLocation = (ImageView) findViewById(R.id.input_location);
		mGPSCity = (TextView) findViewById(R.id.gps_city);
		mDialog = UiUtility.createProgressDialog(this, "正在加载...");
		mDialog.setCanceledOnTouchOutside(false);
		layout = (RelativeLayout) findViewById(R.id.rl);
		nextBtn = (Button) findViewById(R.id.next_btn);
		provider_title = (TextView) findViewById(R.id.provider_title);
		layout.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Reloading here means each return to this screen, for instance after the permission
		// request, runs the saved-city or location check again.
		localOrGps();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	private void setListener() {
		nextBtn.setOnClickListener(this);
		inputLocation.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		prompt.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
	}

	/*
	 * 优先判断是否通过位置手动选择地区、获取位置信息 获取不为空， 这从本地获取地区信息 获取为空 通过百度定位
	 */
	private void localOrGps() {
		operatorName = PreferenceStore.getProviderName(this);
		// 优先判断是否通过位置手动选择地区、获取位置信息、 获取不为空， 这从本地获取地区信息
		HashMap<String, Object> map = PreferenceStore
				.getRegionMap(getApplicationContext());
		// A missing id, zero, a negative id or Integer.MAX_VALUE all count as no chosen city. For
		// example, cityId 0 goes to automatic positioning, while cityId 12 loads operators for the
		// stored region.
		Integer area_id = (Integer) map.get("cityId");
		if (ControlUtils.isNull(area_id) || area_id <= 0
				|| area_id == Integer.MAX_VALUE) {
			AutomaticPositioning();
		} else {
			// 地区信息不为空从本地地区获取运营商
			mDialog.show();
			new ProviderThread(this, mBtnHandler).start();
			areaName = (String) map.get("city");
			text = "所在地：" + areaName;
			mGPSCity.setText(text);
		}
	}

	/*** 百度自动定位 */
	private void AutomaticPositioning() {
		if (ControlUtils.hasLocationPermission(this)) {
			mDialog.show();
			new LocationHelper(this, new LocationHelper.LocationCallback() {
				@Override
				public void reBack(BDLocation location) {
					bDLocation = location;
					// A null location, or a location that AppUtils cannot turn into an Area, sends
					// message 11 so the user can choose a city by hand.
					if (location != null) {
						Area locatedArea = AppUtils.onLocationResult(location,
								JDProvidereditActivity.this);
						if (!ControlUtils.isNull(locatedArea)) {
							new ProviderThread(JDProvidereditActivity.this,
									mBtnHandler).start();
						} else {
							mBtnHandler.sendEmptyMessage(11);
						}
					} else {
						mBtnHandler.sendEmptyMessage(11);
					}
				}
			});
		} else {
			// Without permission, the request goes through the parent activity, which must host a
			// TabHost. It is only made while tab 0 is current, so no prompt appears from the other
			// tabs.
			TabHost tabHost = (TabHost) getParent().findViewById(
					android.R.id.tabhost);
			LogUtils.logError("AddChannelTabActivity", "CurrentTab2:" + tabHost.getCurrentTab());
			if (tabHost.getCurrentTab() == 0) {
				ActivityCompat.requestPermissions(getParent(),
						new String[] { "android.permission.ACCESS_FINE_LOCATION",
								"android.permission.ACCESS_COARSE_LOCATION" },
						ControlUtils.requestCode);
			}
		}
	}

	// 标题栏Left键响应函数
	public void clickLeft(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.next_btn:
			// 下一步
			if (ControlUtils.isNull(provider)) {
				Toast.makeText(this, "请选择一个运营商", Toast.LENGTH_LONG).show();
			} else {
				PreferenceStore.saveProvider(this, provider);
				intent.setClass(this, JDSelectFnameActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.input_location:
			AutomaticPositioning();
			break;
		case R.id.prompt:
		case R.id.top_right:
			UiUtility.openWebView(this, "帮助",
					UrlConfig.helpPage10500Url);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.logError("ProvidereditActivity", "position:" + position + " id" + id);
		ImageView imgView = (ImageView) view
				.findViewById(R.id.provider_item_toggleButton);
		// Only the tapped row's image is changed directly; notifyDataSetChanged below then asks
		// the adapter to redraw all rows.
		imgView.setImageResource(R.drawable.toggle_add);
		provider = mProvidersAdapter.getOperator(position);
		// Saves 1108 when the tapped operator has the same name as the stored one, and 1109
		// otherwise, including when no name was stored.
		if (provider.getName().equals(operatorName)) {
			AppPrefs.saveEditToHome(1108, JDProvidereditActivity.this);
		} else {
			AppPrefs.saveEditToHome(1109, JDProvidereditActivity.this);
		}
		if (!ControlUtils.isNull(bDLocation)) {
			AppUtils.onLocationResult(bDLocation, JDProvidereditActivity.this);
		}
		PreferenceStore.saveProvider(this, provider);
		mProvidersAdapter.notifyDataSetChanged();
		ActionLogManager.logAction(PageNames.appPage, "app_provider",
				provider.getAreaName() + provider.getName());
	}

	@Override
	public void onClickSelected(View view) {
		// Called by LocationDialog when the user chooses to pick a location; switches the parent
		// TabHost to tab 1.
		TabHost tabHost = (TabHost) getParent().findViewById(
				android.R.id.tabhost);
		tabHost.setCurrentTab(1);
	}
}
