package com.alraren.control;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.service.UploadService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.GlobalState;
import com.alraren.control.util.PreferenceStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：指向服务器地址，读入版本配置和终端信息
 */
public class JdshApplication extends Application {
	/** 首次启动时为 true，启动页据此下载默认遥控 */
	public boolean isFirstLaunch;
	/** 添加频道界面里改动过的频道，回到首页时统一保存 */
	private List<ChannelInfo> selectedItems = new ArrayList<ChannelInfo>();

	/**
	 * The drivers are set up before any component is created: the manifest's USB receiver looks its
	 * driver up in its constructor.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		DeviceDriverManager.instanceDriverManager(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ApiUrls.updateHost(this);
		isFirstLaunch = AppPrefs.isFirstLaunch(this);
		// the image loader the screens call (ImageHelper, the smart-TV catalogue) is set up once here
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initSystem();
		// usage statistics: actions are kept from the start and uploaded once a day
		ActionLogManager.getInstance(this);
		startService(new Intent(this, UploadService.class));
	}

	/**
	 * 读入版本配置，并刷新请求里带的终端信息（授权、换城市后再次调用）
	 */
	public void initSystem() {
		ControlUtils.initVersionConfig(this);
		GlobalState.appId = ControlUtils.getAppUid(this);
		GlobalState.channel = getString(R.string.app_channel);
		GlobalState.app = getString(R.string.app_name);
		GlobalState.city = (String) PreferenceStore.getRegionMap(this).get("city");
	}

	public List<ChannelInfo> getSelectedItems() {
		return selectedItems;
	}

	public void clearSelectedItems() {
		selectedItems.clear();
	}

	public void toggleSelectedItem(ChannelInfo item) {
		if (!selectedItems.remove(item)) {
			selectedItems.add(item);
		}
	}
}
