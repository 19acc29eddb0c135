/*
 * Shows a grid of connection types in a window that lets touches through to windows behind it, and
 * lets the user pick one. getAllConType loads the list from ConTypeRepository and drops the
 * entries with drive 0 and drive 3. When the app was not running, it appends an extra headset
 * entry. A pick clears the wifi flag and then sets the flag for drive 1 or 2, launching the app if
 * needed and broadcasting the type; any other drive saves status 0. The screen closes after a
 * pick, on back, on a touch outside, or on a headset broadcast with status 0 or less.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.DriverGridAdapter;
import com.alraren.control.ctrl.adscache.ConTypeRepository;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.model.AllConType.Contype;
import com.alraren.control.ctrl.receiver.HeadsetPlugReceiver;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 线控细分类型
 */
public class JDConnTypeActivity extends RotationActivity { 

	/**
	 * Built once in onCreate; the click handler indexes the same list that was passed to the
	 * adapter, so grid positions line up with its entries.
	 */
	private AllConType mAllConType;
	private CheckUnConnBroadcastReceiver mCheckUnConnBroadcastReceiver;
	/**
	 * Defaults to true when the extra is missing, which means no headset entry is added and the
	 * app is not relaunched.
	 */
	private boolean isAppRunning;
	private boolean isFromeDriver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_ctrl_audio_plugin);
		// NOT_TOUCH_MODAL passes outside touches to the windows behind, and WATCH_OUTSIDE_TOUCH
		// still sends ACTION_OUTSIDE here, which onTouchEvent uses to close.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		ActivityStack.getInstance().push(this);
		Intent intent = getIntent();	
		isAppRunning = intent.getBooleanExtra("isAppRunning", true);
		isFromeDriver = intent.getBooleanExtra("isFromeDriver", false);			
		DisplayMetrics dm = getResources().getDisplayMetrics();	
		double widthPixels = (double)dm.widthPixels;	
		TextView tv = (TextView) findViewById(R.id.top_center);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setText(R.string.headset_msg);
		
		findViewById(R.id.top_left).setVisibility(View.GONE);
		findViewById(R.id.top_right).setVisibility(View.GONE);
		findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
				
		GridView gvDriver = (GridView) findViewById(R.id.listdriver);
		if(!isAppRunning){
			// Three columns are used only in the case where getAllConType appends the extra
			// headset entry.
			gvDriver.setNumColumns(3);
		}
		// The height is width*320/480, so a 1080-pixel-wide screen gets a grid 720 pixels tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)widthPixels, (int)(widthPixels*320/480));;
		params.addRule(RelativeLayout.BELOW,R.id.driver_top);
		gvDriver.setLayoutParams(params);
		mAllConType = getAllConType(this);
 		gvDriver.setAdapter(new DriverGridAdapter(this, mAllConType.getResult(), -1));		
		gvDriver.setOnItemClickListener(mOnItemClickListener);
		mCheckUnConnBroadcastReceiver = new CheckUnConnBroadcastReceiver();
		// Listens for the app's own headset action; the matching unregisterReceiver call in
		// onDestroy must stay paired with this registration.
		registerReceiver(mCheckUnConnBroadcastReceiver, new IntentFilter(
				"com.alraren.control.headset_plug"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {		
			exit();
		}
		return super.onTouchEvent(event);
	}


    /**
     * 收到耳机插拔状态广播，状态不大于0时关闭页面
     */
	class CheckUnConnBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// A broadcast without the extra reads as 0 and so counts as unplugged, which closes
			// the screen.
			int plugStatus = intent.getIntExtra("headset_plug_status", 0);
			if (plugStatus <= 0) {
				exit();
			} 
		}
	}
			
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mCheckUnConnBroadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * 物理返回键处理
	 */
	@Override
	public void onBackPressed() {
		exit();
		super.onBackPressed();
	}
	
    /**
     * 初始化线控类型列表
     */  
	public AllConType getAllConType(Context context) {
		AllConType allConType = null;
		ConTypeRepository mConTypeRepository = new ConTypeRepository(context);
		allConType = mConTypeRepository.loadConTypes();
		Contype phone = null;
		Contype wifi = null;
		if (!ControlUtils.isNull(allConType)) {
			// Only the last entry with drive 0 and the last with drive 3 are remembered. Earlier
			// duplicates of either value stay in the list.
			for (int i = 0, size = allConType.getResult().size(); i < size; i++) {
				if (allConType.getResult().get(i).getDrive() == 0) {
					phone = allConType.getResult().get(i);
				} else if (allConType.getResult().get(i).getDrive() == 3) {
					wifi = allConType.getResult().get(i);
				}
			}
		}

		// Removal happens after the loop so the list is not changed while it is being indexed.
		if (!ControlUtils.isNull(phone)) {
			allConType.getResult().remove(phone);
		}

		if (!ControlUtils.isNull(wifi)) {
			allConType.getResult().remove(wifi);
		}

		if (!isAppRunning) {
			// Uses allConType.new because Contype is an inner class. Only its name is set here.
			AllConType.Contype allContype = allConType.new Contype();
			allContype.setName(context.getResources().getString(R.string.headset));
			allConType.getResult().add(allContype);
		}
		return allConType;
	}
	/**
	 * 
	 * @Description: 点击连接线控一节点时，设置连接线控一的状态
	 */  
	 
	   private void setOne(Intent intent){
	    	// This is a static flag, so the value is shared with every other reader in the
	    	// process.
	    	DriverAudio.CONN_STATUS = true;
			if (!isAppRunning) {
				startApp(this);
			} 
			HeadsetPlugReceiver.sendConnTypeBroadcast(this, 1);
			
	    }
		 /**
		 * 
		 * @Description: 点击连接线控二节点时，设置连接线控二的状态
		 */  
		 
	    private void setTwo(Intent intent){
	    	DriverAudioTwo.CONN_STATUS = true;	
			if (!isAppRunning) {
				startApp(this);
			}
			HeadsetPlugReceiver.sendConnTypeBroadcast(this, 2);
		
	    }	    
	/**
	* 点击gridview中条目的监听事件，设置线控连接，
	* 点击条目时关闭DriverWifi.CONN_STATUS，并根据条目的driver设置对应线控的连接状态
	*/ 
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Cleared before the switch, so every pick turns the wifi flag off, including picks
			// that fall to the default branch.
			DriverWifi.CONN_STATUS = false;
			Contype driver = mAllConType.getResult().get(position);
			Intent intent = new Intent();
			switch (driver.getDrive()) {
			case 1:
				setOne(intent);
				break;
			case 2:
				setTwo(intent);
				break;
			default:
				// Any drive value other than 1 or 2 stores 0 as the connection-type status.
				CtrlPreferences.saveConTypeStatus(JDConnTypeActivity.this, 0);
				break;
			}			
			exit();
		}

	};
	/**
	 * 启动本应用的启动页
	 */  
	 
	private void startApp(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Launches the app through its own launcher intent, obtained from the package manager.
		Intent it = packageManager.getLaunchIntentForPackage(context.getPackageName());
		context.startActivity(it);
	}
	
	public void exit() {
		finish();
		// Passing 0, 0 right after finish suppresses the closing animation.
		overridePendingTransition(0, 0);
	}
	
}
