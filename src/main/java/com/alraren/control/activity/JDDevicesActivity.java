/*
 * Hosts the main tabbed screen after authorization: it loads cached ads, builds a MainNavModule
 * over the radio group and supplies the device list tab itself through addCustomizeFragment. On
 * creation it also asks for storage permission, setting up the message center and an update check
 * once granted, and asks the device manager to refresh. The business logo, when one is stored,
 * opens the business page through gotoShop. Back presses go first to an ads web view tab, then to
 * a two-press exit.
 */
package com.alraren.control.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.gizwits.opensource.appkit.MessageCenter;
import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.AdsStore;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.ctrl.ui.nav.AdsWebViewFragment;
import com.alraren.control.ctrl.ui.nav.MainNavModule;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.fragment.DevicesFragment;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.http.Shop;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.service.manager.SysConfigManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.update.UpdateManager;
import com.alraren.control.util.PreferenceStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JDDevicesActivity extends RotationFragmentActivity implements  MainNavModule.ICustomizeFragment {

	private MainNavModule navModule;
	private RadioGroup rg;
	private FragmentManager manager;
	/**
	 * Ads for the navigation module; getAdss fills this before init reads it, so that order in
	 * onCreate must hold.
	 */
	private List<Ads> mAdss;
	private ImageView changeBtn;
	private View mView;
	private DevicesFragment devicesFragment;
	private String TAG = JDDevicesActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_ctrl_act_home);
		ActivityStack.getInstance().push(this);

		// Two separate requests for the same permission, each with its own granted action; this
		// one only initializes MessageCenter.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						MessageCenter.getInstance(getApplicationContext());
					}
					@Override
					public void onDenied(String permission){ }
				});
		manager = getSupportFragmentManager();
		// Views are looked up by resource name through ResourceUtils rather than by R.id
		// constants.
		rg = (RadioGroup) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "radiogroup"));
		mView = findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "view"));
		changeBtn = (ImageView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), ResourceUtils.idType, "change"));
		setShopVisibility(changeBtn);//判断商家logo的显示

		getAdss();
		init(mAdss);
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						UpdateManager.getInstance(JDDevicesActivity.this).checkUpdate();
					}

					@Override
					public void onDenied(String permission) {
					}
				});

		// 刷新设备列表
		WifiDeviceManager.getInstance(getApplicationContext()).refreshDevices();

	}

	/**
	 * Picks the list stored under key "2" in the cached ads map; when the map is empty an empty
	 * list is used instead.
	 */
	public void getAdss() {
		AdsStore adsStore = new AdsStore(this);
		HashMap<String, List<Ads>> ads = adsStore.loadAds();
		if (!ControlUtils.isEmptyMap(ads)) {
			mAdss = ads.get("2");
		} else {
			mAdss = new ArrayList<Ads>();
		}
	}

	/**
	 * 进入商家
	 */
	public void gotoShop(View view){
		String shopUrl = PreferenceStore.getString(getApplicationContext(), Shop.bappUrlKey);
		LogUtils.logError(TAG,"shopurl:"+shopUrl);
		// Nothing happens when no business URL is stored; a missing stored name falls back to a
		// fixed title.
		if(!ControlUtils.isEmptyString(shopUrl)){
			String title = PreferenceStore.getString(getApplicationContext(), Shop.bappNameKey);
			if(ControlUtils.isEmptyString(title)){
				title = "企业信息";
			}

			if(UiUtility.isTaobaoUrl(shopUrl)){
				if(ControlUtils.isPackageInstalled(this,"com.taobao.taobao")){
					LogUtils.logError("Taobao","have taobao");
					shopUrl = "taobao" + shopUrl.substring(shopUrl.split("://")[0].length());
					Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(shopUrl));
					startActivity(intent);
					return;
				}
			}
			// Otherwise the page opens in JDGuessingActivity, which shows its header with this
			// title because topShow is true.
			Intent i =new Intent(getApplicationContext(),JDGuessingActivity.class);
			i.putExtra(WebViewActivity.HIDE_HEADER, title);
			i.putExtra("topShow", true);
			i.putExtra("url", shopUrl); 
			startActivity(i);
		}
	}

	/**
	 * Shows the button with the stored logo loaded into it, or removes it from the layout when no
	 * logo URL is stored.
	 */
	protected void setShopVisibility(ImageView changeBtn){
		String bappLogo = PreferenceStore.getString(getApplicationContext(), Shop.bappLogoKey);
		LogUtils.logInfo(TAG,"bappLogo"+bappLogo);
		if(ControlUtils.isEmptyString(bappLogo)){
			changeBtn.setVisibility(View.GONE);
		}else{
			changeBtn.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bappLogo,changeBtn);
		}
	}

	private void init(List<Ads> adss) {
		navModule = new MainNavModule(getApplicationContext(), rg, manager);
		// addCustomizeFragment reads the navModule field, which is assigned just above, so
		// callbacks from the module find it set.
		navModule.setCustFragment(this);
		navModule.setAdss(adss);
		navModule.addFragment();
		// Opens the first tab; with a single tab the tab bar and the view beside it are hidden.
		navModule.showFragment(rg.getChildAt(0).getId());
		if (rg.getChildCount() == 1) {
			mView.setVisibility(View.GONE);
			rg.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		SysConfigManager.instanceSysConfig(this).getUser().feedBackOnClick();
	}

	@Override
	public void addCustomizeFragment(String key) {
		LogUtils.logError(TAG, "key:"+key);

		if(key.contains("module_main")){
			devicesFragment = new DevicesFragment();
			int layoutId = ResourceUtils.getResourceId(getApplicationContext(),
					ResourceUtils.layoutType, "jd_ctrl_rb_module_control");
			navModule.addFragment(key,devicesFragment,layoutId);
		}else{
			try {
				navModule.addFragmentByKey(key);
			} catch (Exception e) {
				LogUtils.logError(TAG, "error:"+e.getMessage());
			}		
		}
	}
	public void clickLeft(View view) {
		onBackPressed();
	}

	/**
	 * Time of the last press that showed the exit prompt; starting at 0 makes the first press
	 * always show it.
	 */
	long exitTime = 0;
	public void exit() {
		// Exits only on a second press within 2000 ms: a press at 10000 shows the prompt and
		// stores 10000, one at 11500 (1500 ms later) exits, one at 12500 would prompt again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			UiUtility.showToastResource(this, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "prompt_click_again"));
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			StasManager.addActionLog(PageNames.appPage, "app_end", "主界面返回退出");
			UiUtility.exitApp(getApplicationContext());
		}
	}
	@Override
	public void onBackPressed() {
		Fragment f = navModule.getCurrFragment();
		// When the current tab is an ads web view and webViewcanBack returns true, the press is
		// left to that tab and the app stays open.
		if (f != null && f instanceof AdsWebViewFragment) {
			if (!((AdsWebViewFragment) f).webViewcanBack()) {
				exit();
			}
		} else {
			exit();
		}
	}
	/**
	 * Null until addCustomizeFragment has handled a "module_main" key.
	 */
	public DevicesFragment getDevicesFragment() {
		return devicesFragment;
	}





	
}
