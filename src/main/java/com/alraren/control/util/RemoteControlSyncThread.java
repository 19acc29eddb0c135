/*
 * Background thread that fetches remote controls from the server for the stored city and a given
 * device code, then updates the local remote control from the first result. It reads the city id
 * and device id from PreferenceStore when run starts. A failed fetch is only logged and leaves
 * local data unchanged.
 */
package com.alraren.control.util;

import android.content.Context;

import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.data.RemoteControlRepository;
import com.alraren.control.service.impl.RemoteControlServiceImpl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

public class RemoteControlSyncThread extends Thread{
	
	private final String tag="DownLoadDataThread";
	private Context context;
	private String deviceCode;
	
	public RemoteControlSyncThread(String deviceCode,Context context){
		super();
		this.deviceCode=deviceCode;
		this.context = context;
	}
	
	//从服务器获取最新遥控器，并用它更新本地遥控器
	public void run(){
		// The city id is converted to a string because the repository takes the area as text.
		String areaCode = ""+PreferenceStore.getCityId(context);
		String deviceId = PreferenceStore.getDeviceId(context);
	    RemoteControlRepository remotecontrolRepository =  new RemoteControlServiceImpl(context);
		List<RemoteControl> rcList = null;
		// Both the area code and the device code must be non-empty, otherwise the thread ends
		// without doing anything.
		if(!ControlUtils.isEmptyString(areaCode) && !ControlUtils.isEmptyString(deviceCode)){
			try{
			  rcList = remotecontrolRepository.getRemoteControls(areaCode, deviceCode);
			}catch(Exception e){
				// On an exception rcList stays null, so the update below is skipped.
				LogUtils.logError(tag, e.getMessage());
			}
			if(!ControlUtils.isEmptyList(rcList)){
				// Only the first result is used. It must also have a non-null key set before it
				// replaces the local remote control.
				RemoteControl remoteControl = rcList.get(0);
				if(!ControlUtils.isNull(remoteControl) && !ControlUtils.isNull(remoteControl.getKeys())){
				  RemoteControlUtil.updateLocalRCByServerRC(deviceId, remoteControl,context);
				}
			}
		}
	}

}
