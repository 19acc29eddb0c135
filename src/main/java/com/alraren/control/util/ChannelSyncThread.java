/*
 * Runs one of two channel synchronisation tasks on a worker thread, chosen by the mode passed in.
 * When the task returns, it reports back to the caller's Handler with message 2.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.os.Handler;

import com.alraren.control.JdshApplication;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

/**
 * Type 1108 refreshes programs for known channels. Type 1109 loads the channel list, then
 * clears and refetches the column recommendations and re-initialises the app, in that order. Any other exception in
 * that chain is logged and stops the later steps.
 */
public class ChannelSyncThread extends Thread implements Runnable  {
	
	private Activity activity;
	private int taskType;
	private Handler handler;
	private ControlRepository dataSource;
	
	/**
	 * A mode other than 1108 or 1109 runs no task but still sends message 2.
	 */
	public ChannelSyncThread(Activity activity,int mode,Handler handler){
		this.initialize(activity, handler);
		
		this.taskType = mode;
	}
	
	private void initialize(Activity activity,Handler handler){
		this.activity = activity;
		this.handler = handler;
		
		this.dataSource = new ChannelDataManager(this.activity);
	}
	
	@Override
	public void run(){
		switch(this.taskType){
		case 1108:
			this.syncChannelIds();
			break;
		case 1109:
			try {
				this.loadChannelList();
				// loadChannelList swallows its own ApiException, so a failed channel load does not
				// stop the clear and refresh that follow.
				this.dataSource.clearColumnRecommends();
				
				this.dataSource.refreshColumnRecommends();
				
				((JdshApplication)this.activity.getApplication()).initSystem();
			} catch (Exception e) {
				LogUtils.logError("wave","error:" + e.getMessage());
			}
			
			break;
		}
		
		this.handler.sendEmptyMessage(2);
		// The thread was built without a target Runnable, so Thread.run here does nothing.
		super.run();
	}
	
	// 按已有频道id同步节目数据
	private void syncChannelIds(){
		try {
			// An ApiException from any step in this block ends the sync silently. The caller sees
			// only message 2.
			AppUtils.refreshChannelData(this.activity);
			
			StringBuffer sb = new StringBuffer();
			List<ChannelInfo> listAllChannelItems = this.dataSource.getChannelsByType(1, 0);
			for (ChannelInfo item : listAllChannelItems) {
				sb.append(item.getChannelId()).append(",");
			}
			String strIds = sb.toString();
			// Ids are joined as "5,7,9," and the trailing comma is cut off to give "5,7,9".
			if(strIds.endsWith(",")){
				strIds = strIds.substring(0,strIds.length()-1);
			}
			
			// With no stored channels the id string is empty and no program fetch is made.
			if (!ControlUtils.isEmptyList(listAllChannelItems)) {
				List<ChannelInfo> listChannelItems = this.dataSource.fetchChannelPrograms(strIds);
				if(!ControlUtils.isEmptyList(listChannelItems)){
					this.dataSource.saveProgramList(listChannelItems);
				}
			}
		} catch (ApiException e) {

		}
	}
	
	// 本地无数据时获取频道列表并保存
	private void loadChannelList(){
		try {
			boolean isLocked = this.dataSource.hasChannelsOfType(0);
			// Fetches only when hasChannelsOfType(0) returns false.
			if(!isLocked){
				List<ChannelInfo> listChannels = this.dataSource.fetchChannels("");
				if (!ControlUtils.isEmptyList(listChannels)) {
					
					this.dataSource.saveProgramList(listChannels);
				}
			}
		} catch (ApiException e) {
			
		}
	}
}
