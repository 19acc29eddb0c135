/*
 * Runs one match task on a worker thread and reports through the given Handler. run() first posts
 * a message with what 0, then runAction performs the task chosen by request.action and posts a
 * second message with the result in obj. Action 1 fetches OSM match results for a brand, action 2
 * downloads and stores a remote control, and action 3 fetches model parameters.
 */
package com.alraren.control.ctrl.match;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 指令匹配处理的线程类.<br/>
 * 1、品牌OSM匹配结果获取、2、遥控器下载保存、3、型号参数列表获取.
 * 
 * 
 */
public class MatchThread extends Thread {

	private Context context;
	private Handler handler;
	private AbstractDeviceData deviceData;
	private MatchRequest request;

	public MatchThread(Context context, Handler handler, MatchRequest request) {
		this.context = context;
		this.handler = handler;
		this.request = request;

		// Device-data implementation used by actions 1 and 2.
		deviceData = new YaokanDeviceData(context);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		// Posted before any work, so what 0 always reaches the handler ahead of the result
		// message.
		message.what = 0;
		message.arg1 = 0;
		handler.sendMessage(message);
		runAction(request.action);
	}

	private void runAction(int action) {
		Message msg = handler.obtainMessage();
		msg.what = action;
		// arg1 keeps the action even after what is overwritten with -1 for an empty result or -2
		// for an exception, so the handler can tell which task failed. An unknown action is posted
		// with obj null.
		msg.arg1 = action;

		try {
			switch (action) {
			case 1:// 获取品牌的OSM匹配结果.
				BrandnameRemoteControl osmResult = deviceData.getOSMDeviceResults(request.deviceType, request.brand);
				// request.brand must be non-null in this case; a null brand throws and is reported
				// as -2.
				StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "设备类型:" + request.deviceType + "品牌名称:" + request.brand.getName());

				if (ControlUtils.isNull(osmResult) || ControlUtils.isEmptyList(osmResult.getResults())) {
					msg.what = -1;
				} else {
					msg.obj = osmResult;
				}
				break;
			case 2:// 下载并保存遥控器.
				// deviceType is passed as a string, and request.brand must again be non-null.
				RemoteControl control = deviceData.insertOrUpdateDevice(request.deviceType + "", request.osmResult, request.brand.getName(), handler);
				StasManager.addActionLog(PageNames.ctrlPage, "ctrl_download", null);

				if (ControlUtils.isNull(control)) {
					msg.what = -1;
				} else {
					msg.obj = control;
				}
				break;
			case 3:// 获取型号参数列表.
				ControlApiClient apiClient = new ControlApiClient(context);
				SdkManager sdkManager = SdkManager.getInstance();
				// The app id comes from the SdkManager singleton's app parameters.
				String appId = sdkManager.getAppParams().getAppId();
				HashMap<String, List<ModelParams>> modelParams = apiClient.getModelParams(appId, request.query);
				if (ControlUtils.isEmptyMap(modelParams)) {
					msg.what = -1;
				} else {
					msg.obj = modelParams;
				}
				break;
			}

		} catch (Exception e) {
			// Any exception from the three tasks is turned into -2 so the second message is still
			// sent.
			msg.what = -2;
		}

		handler.sendMessage(msg);
	}

}
