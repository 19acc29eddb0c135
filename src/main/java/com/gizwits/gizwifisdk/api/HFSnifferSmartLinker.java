/*
 * Wraps the shared SnifferSmartLinker in a singleton that starts and stops one network
 * configuration run, tracking it in mIsRunning. sharedInstance must be called before start or
 * stop, since it assigns the static linker they use. start sets the flag even if the linker
 * throws. stop, onCompleted and onTimeOut clear it, and only stop touches the linker.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;

import com.gizwits.gizwifisdk.log.SDKLog;
import com.gizwits.smartlink.SmartLinkListener;
import com.gizwits.smartlink.SmartLinkedModule;
import com.gizwits.smartlink.SnifferSmartLinker;

public class HFSnifferSmartLinker implements SmartLinkListener {
	// 实例
	private static HFSnifferSmartLinker mHFSnifferSmartLinker = new HFSnifferSmartLinker();

	// 类名
	private static final String TAG = "HFSnifferSmartLinkerManager";

	private static SnifferSmartLinker mSnifferSmartLinker;
	// 是否在配置
	private boolean mIsRunning = false;

	// 获取实例
	public static HFSnifferSmartLinker sharedInstance() {
		// Reassigned on every call, so start and stop use the linker from the latest call.
		mSnifferSmartLinker = SnifferSmartLinker.getInstance();
		return mHFSnifferSmartLinker;
	}

	// 查询是否配置
	public boolean isRunning() {
		return mIsRunning;
	}

	public void start(String ssid, String key, int cs_type, Context mContext) {

		if (!mIsRunning) {
			
			SDKLog.d("=====> Start HF config: ssid = " + ssid
						+ ", password = " + Utils.dataMasking(key));
			try {
				mSnifferSmartLinker.start(mContext, key, ssid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when start threw, so later starts are skipped until stop or a callback
			// clears it.
			mIsRunning = true;
		}

	}

	/**
	 * 停止配置
	 */
	public void stop() {
		
		if (mIsRunning) {
			SDKLog.d("=====> Stop HF config");
			// 解绑
			mSnifferSmartLinker.setOnSmartLinkListener(null);
			// 停止配置
			mSnifferSmartLinker.stop();
			// 标记修改为false
			mIsRunning = false;
		}

	}

	// 发现新模块回调
	@Override
	public void onLinked(SmartLinkedModule module) {
		SDKLog.d("onLinked hiflying_smartlinker_new_module_found: "
					+ module.getMac() + ", " + module.getIp());
	}

	// 完成回调
	@Override
	public void onCompleted() {
		SDKLog.d("onCompleted hiflying_smartlinker_completed");
		mIsRunning = false;
	}

	// 超时回调
	@Override
	public void onTimeOut() {
		SDKLog.d("onTimeOut hiflying_smartlinker_timeout");
		mIsRunning = false;
	}

}
