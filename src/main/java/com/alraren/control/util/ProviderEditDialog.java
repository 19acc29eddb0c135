/*
 * Lets the user choose an operator for their city, locating the user first when no usable city is
 * stored. show inflates the layout, then either starts ProviderThread at once or asks
 * LocationHelper for a position. Both paths end in the dialog's own handler, with message 10
 * carrying the operator list or message 11 on failure. Picking an operator saves it to preferences
 * and to the device's remote control record, broadcasts a channel update, and closes the dialog.
 */
package com.alraren.control.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alraren.control.R;
import com.alraren.control.activity.JDAddChannelTabActivity;
import com.alraren.control.adapter.ProviderItemAdapter;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.entities.Area;
import com.alraren.control.fragment.TabFragment;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.HashMap;
import java.util.List;

public class ProviderEditDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,LocationDialog.OnSelectedListener {
	private String tag=ProviderEditDialog.class.getSimpleName();
	private Activity activity;
	private ListView providerList;
	private TextView cityText;
	private LinearLayout loadingLayout;
	private TextView promptText;
	private String cityName;
	private BDLocation location;
	private ProviderItemAdapter adapter;
	private String locationText;
	private TextView titleText;
	private ImageView locateButton;
	private int pendingId;
	private Area cityInfo;
	private Operators selectedOperator;
	private LocationDialog locationDialog;
	public ProviderEditDialog(Activity activity) {
		super(activity, R.style.rcdialog);
		this.activity = activity;
	}

	@Override
	public void show() {
		// The layout is set again on each show, so every showing binds fresh views and listeners
		// and starts a new lookup.
		setContentView(R.layout.dialog_provider_edit);
		bindViews();
		initLocation();
		bindListeners();
		super.show();

	};

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		dismiss();
		LogUtils.logError(tag, "onBackPressed");
	}

	private void bindViews() {
		promptText = (TextView) findViewById(R.id.prompt);
		providerList = (ListView) findViewById(R.id.provider_listview);
		locateButton = (ImageView) findViewById(R.id.input_location);
		cityText = (TextView) findViewById(R.id.gps_city);
		loadingLayout = (LinearLayout) findViewById(R.id.load_ll);
		titleText= (TextView) findViewById(R.id.provider_title);
	}

	private void bindListeners() {
		locateButton.setOnClickListener(this);
		providerList.setOnItemClickListener(this);
		promptText.setOnClickListener(this);
	}

	private void initLocation() {
		HashMap<String, Object> map = PreferenceStore.getRegionMap(activity);
		Integer cityId = (Integer) map.get("cityId");
		LogUtils.logError(tag, "cityId:" + cityId);
		// A stored city counts only if its id is present, above zero and not Integer.MAX_VALUE;
		// anything else triggers a location request.
		if (!ControlUtils.isNull(cityId) && cityId > 0 && cityId != Integer.MAX_VALUE) {
			loadingLayout.setVisibility(View.GONE);
			// This ProviderThread constructor reads the city id from preferences itself; it does
			// not receive the value checked here.
			new ProviderThread(activity, handler).start();
			cityName = (String) map.get("city");
			locationText = "所在地：" + cityName;
			LogUtils.logError(tag, "areaName：" + cityName);
			cityText.setText(locationText);
		} else {
			requestLocation();
		}
	}

	private void requestLocation() {
		loadingLayout.setVisibility(View.VISIBLE);
		new LocationHelper(activity, new LocationHelper.LocationCallback() {

			@Override
			public void reBack(BDLocation bdLocation) {
				location = bdLocation;
				LogUtils.logError(tag, "bDLocation:" + location);
				if (bdLocation != null) {
					// A null location, or a null result from onLocationResult, is treated as a
					// failure and sends 11.
					if (!ControlUtils.isNull(AppUtils.onLocationResult(bdLocation, activity))) {
						new ProviderThread(activity, handler).start();
					} else {
						handler.sendEmptyMessage(11);
					}
				} else {
					handler.sendEmptyMessage(11);
				}

			}
		});
	}

	/**
	 * Created along with the dialog, so the handler is bound to the looper of the thread that
	 * builds it. Results from ProviderThread and the location callback are therefore handled on
	 * that thread, where the views are touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// operators loaded
			case 10:
				HashMap<String, Object> addr =PreferenceStore.getRegionMap(activity);
				// The city label is read again from preferences on each load, instead of reusing
				// the cityName set in initLocation.
				cityName = (String) addr.get("city");
				locationText = "所在地：" + cityName;
				cityText.setText(locationText);
				cityText.setVisibility(View.VISIBLE);
				providerList.setVisibility(View.VISIBLE);
				List<Operators> operators = (List<Operators>) msg.obj;
				// arg1 is the area id that ProviderThread queried, and a positive value is passed
				// to the adapter as its index.
				int index = msg.arg1;
				if (index <= 0) {
					adapter = new ProviderItemAdapter(activity, operators);
				} else {
					adapter = new ProviderItemAdapter(activity, operators, index);
				}
				providerList.setAdapter(adapter);
				loadingLayout.setVisibility(View.GONE);
				if (!ControlUtils.isNull(cityInfo)) {
					if (cityInfo.getId() > 0) {
						AppUtils.resolveCityChannel("", cityInfo.getAreaName(), activity);
						AppPrefs.saveIntPref(activity, AppPrefs.tvCooperateKey, pendingId);
					}
				}
				break;
			// loading operators failed
			case 11:
				loadingLayout.setVisibility(View.GONE);
				dismiss();
                cityText.setVisibility(View.GONE);
                providerList.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(activity.getResources().getString(R.string.show_location));
                // The location dialog is created once and kept, so later failures show the same
                // instance again, with this dialog as its listener.
                if(locationDialog==null){
                	locationDialog=new LocationDialog(activity);
					locationDialog.setListener(ProviderEditDialog.this);
                }
				locationDialog.show();
			
				break;
			}

		};
	};
	/**
	 * Routes to onBackPressed, which dismisses the dialog and logs.
	 */
	public void clickLeft(View view) {
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_location:
			requestLocation();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView  imageView= (ImageView) view.findViewById(R.id.provider_item_toggleButton);
		imageView.setImageResource(R.drawable.toggle_add);
		// adapter is set only when message 10 arrives, so item clicks depend on the list having
		// loaded.
		selectedOperator=adapter.getOperator(position);
		AppPrefs.saveEditToHome(1108, activity);
		// A position kept from an earlier location lookup is applied again before the provider is
		// saved.
		if(!ControlUtils.isNull(location)){
			AppUtils.onLocationResult(location, activity);
		}
		PreferenceStore.saveProvider(activity, selectedOperator);
		// The stored provider object is turned into text and written onto the remote control
		// record of the stored device id.
		saveProvider(""+PreferenceStore.getProviderObject(activity));
		adapter.notifyDataSetChanged();
		ActionLogManager.logAction(PageNames.appPage, "app_provider",
				selectedOperator.getAreaName() + selectedOperator.getName());
		Intent intent = new Intent(TabFragment.UPDATE_CHANNEL_BY_PROVIDER);
		activity.sendBroadcast(intent);
		dismiss();
	}
	
	private  void saveProvider(String name){
		String deviceId =PreferenceStore.getDeviceId(activity);
		RemoteControlManager manager = new RemoteControlManager(activity);
		RemoteControl info = manager.getRemoteControlByDeviceId(deviceId);
		// With no record for the device id, the choice is kept only in preferences.
		if (!ControlUtils.isNull(info)) {
			info.setProvider(name);
			manager.updateRemoteControl(info);
		}
	}
	
	
	@Override
	public void onClickSelected(View v) {
		Intent intent = new Intent(activity, JDAddChannelTabActivity.class);
		intent.putExtra("tag", "homeCity");
		intent.putExtra("location", true);
		intent.putExtra("showNext", true);
		intent.putExtra("TOPTAB", "gps");
		intent.putExtra("action", "select");
		activity.startActivity(intent);
		
	}
}
