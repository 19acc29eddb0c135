/*
 * Main remote-control screen. It resolves a RemoteControl from the "rcId" extra and builds a cache
 * key from it. It then loads that remote's module list, drops PDF link modules, and hands the rest
 * to NavModule, which builds fragment tabs on the RadioGroup. The activity registers itself as
 * NavModule's custom-fragment provider, so keys containing "module_control" get a control fragment
 * built from this remote. Back goes to the devices screen unless the current tab is an ads web
 * view whose webViewcanBack returns true. A permission result either opens the provider dialog or
 * starts channel selection.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDAddChannelTabActivity;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.adscache.ControlFragmentFactory;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.callback.FragmentHost;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.nav.NavModule;
import com.alraren.control.ctrl.ui.nav.AdsWebViewFragment;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.service.manager.SysConfigManager;
import com.alraren.control.util.ProviderEditDialog;

import java.util.List;

public class JDControlMainActivity extends RotationFragmentActivity implements FragmentHost,NavModule.ICustomizeFragment{
	
	private String TAG = JDControlMainActivity.class.getSimpleName();
	public static final String LOADING_EPG = "com.alraren.control.ctrl.ui.act.loading_epg";
    public static final String SELECTED_PROVIDER = "com.alraren.control.ctrl.ui.act.provider";
	public static final String LOADING_RICHTEXT = "com.alraren.control.ctrl.ui.act.loading_richtext";
	private FragmentManager  manager;
	private RadioGroup rg;
	private NavModule navModule;
	private View mView;
	private RemoteControl control;
	/**
	 * Holds the cache key built from the remote in onCreate; initData depends on it being set
	 * first.
	 */
	private String enterid = "";
	private BluetoothControlHandler bluetoothControlHandler;
	
	public JDControlMainActivity() {
		// Created in the constructor, so getHandler can return it even before onCreate runs.
		bluetoothControlHandler = new BluetoothControlHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_main_ircontrol"));
		// Must run before the cache key is built and before initData, because addCustomizeFragment
		// later builds the control fragment from this field.
		control = getRemoteControl(this);
		LogUtils.logDebug(TAG, "onCrrate remote control:"+control);
		manager =getSupportFragmentManager();
		rg = (RadioGroup)findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "radiogroup"));
		mView   = findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "view"));
		enterid = ModuleNavUtils.buildRemoteCacheKey(control);
		initData();
		}


	/**根据intent中的rcId获取遥控器
	 * @Title: getRemoteControl
	 * @return
	 */
	private RemoteControl getRemoteControl(Context context) {
		Intent intent  = getIntent();
		// The extra is cast to String, so an "rcId" carrying another Serializable type throws
		// ClassCastException.
		String deviceId = (String) intent.getSerializableExtra("rcId");
		RemoteControlManager  remoteManager = new RemoteControlManager(context);
 		// Also writes the field directly; onCreate then assigns the same value again.
 		control = remoteManager.getRemoteControlByDeviceId(deviceId);
 	   	return control;
	}


	/**初始化数据
	 * @Title: initData
	 * @Return void
	 */
	public void initData() {
		List<ModelParams> modelParams = ModuleNavUtils.loadModels(this, enterid);
		if(!ControlUtils.isEmptyList(modelParams)){
			for (int i = 0; i < modelParams.size(); i++) {
				ModelParams model = modelParams.get(i);
				// Stepping i back after a removal re-checks the element that shifted into slot i.
				// For [pdfA, pdfB, x], both PDFs are removed. The ".pdf" test is case-sensitive.
				if(model.getMod_type()==ModelParams.TYPE_LINK&& model.getMod_link().endsWith(".pdf")){
					modelParams.remove(i);
					i--;
				}
			}
		}
		init(modelParams);
		LogUtils.logDebug(TAG, "modelParams:"+modelParams);
	}

	    @SuppressLint("UseSparseArrays")
		private void init(List<ModelParams> modelParams){
	    	navModule  = new NavModule(getApplicationContext(),rg,manager);	 
	    	navModule.setCustFragment(this);
	    	// Models are passed to NavModule only when ControlUtils.isEnctrlChannel is false and
	    	// the list is non-empty; otherwise setModelParams is not called.
	    	if(!ControlUtils.isEnctrlChannel(getApplicationContext()) 
	    			&& !ControlUtils.isEmptyList(modelParams)){
		   	   navModule.setModelParams(modelParams);
	    	}
	    	navModule.addFragment();
	    	//默认显示第一个rgbutton
	    	if(!ControlUtils.isNull(rg.getChildAt(0))){
	    	navModule.showFragment(rg.getChildAt(0).getId());
	    	//如果就一个rgbutton,隐藏
		       if(rg.getChildCount()==1){
			      mView.setVisibility(View.GONE);
			      rg.setVisibility(View.GONE);
	           }
	       }
  	    }
	
	public void onClick(View v) {
		SysConfigManager.instanceSysConfig(this).getUser().feedBackOnClick();
	}

	/**
	 * These FragmentHost answers are fixed: no air-device change, a status of 1, and no prompt
	 * TextView.
	 */
	public boolean getAirDeviceChange() {
 		return false;
	}

	public void setAirDeviceChange(boolean flag) {
 		
	}

	@Override
	public void setControlUtil(ControlUtil controlUtil) {
	}

	@Override
	public int getFragmentStatus() {
		return 1;
	}

	@Override
	public TextView getpromptTv() {
	 return null;
	}

 	   
  @Override
  public void addCustomizeFragment(String key) {
  	   // Uses a substring match, so any key containing "module_control" gets the control fragment.
  	   if(key.contains("module_control")){
  		 navModule.addFragment(key, ControlFragmentFactory.createFragment(control), 
   				ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_rb_module_control"));		
  	   }else{
  		try {
			// A failure is only logged, and that tab is left out.
			navModule.addFragmentByKey(key);
		} catch (Exception e) {
			LogUtils.logError(TAG, "error:"+e.getMessage());
		}
  	   }
   }

		@Override
		public Handler getHandler() {
			return bluetoothControlHandler;
		}
	
		public void clickLeft(View view) {
			onBackPressed();
		}
	
		@Override
		public void onBackPressed() {
			Fragment fragment = navModule.getCurrFragment();
			// The instanceof test already rejects null. Only an ads web view whose webViewcanBack
			// returns true keeps the user on this screen.
			if(null!=fragment&&fragment instanceof AdsWebViewFragment){
				if(!((AdsWebViewFragment)fragment).webViewcanBack()){
					toDevicesActivity();
				}
			}else{
				toDevicesActivity();
			}
		}
	
		public void toDevicesActivity(){
			Intent intent= new Intent(this, JDDevicesActivity.class);
			startActivity(intent);
			// Slides to the devices screen, then finishes so this activity is dropped from the
			// back stack.
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			finish();
		}

		@Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Reacts only to ControlUtils.requestCode with a non-empty result, and only the first
			// permission's result is examined.
			if (requestCode == ControlUtils.requestCode && grantResults.length > 0) {
				if (grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
					new ProviderEditDialog(this).show();
				}else{
					// When the permission is denied, opens the channel tab screen with home-city,
					// location, showNext, gps-tab and select-action extras.
					Intent intent = new Intent(this, JDAddChannelTabActivity.class);
					intent.putExtra("tag", "homeCity");
					intent.putExtra("location", true);
					intent.putExtra("showNext", true);
					intent.putExtra("TOPTAB", "gps");
					intent.putExtra("action", "select");
					startActivity(intent);
				}
			}
		}
		
}
