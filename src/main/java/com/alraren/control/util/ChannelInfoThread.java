/*
 * A background thread fills the local channel store from the server when the store holds nothing,
 * then notifies the caller through a Handler.
 */
package com.alraren.control.util;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

/**
 * Fetches and saves the full channel list only when hasChannelsOfType(-1) returns false. The two
 * timings are logged at error level.
 */
public class ChannelInfoThread extends Thread {
	
	private Context context;
	private Handler handler;

	public ChannelInfoThread(Context context,String url, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			ControlRepository dataSource = new ChannelDataManager(this.context);
			boolean isLoaded = dataSource.hasChannelsOfType(-1);
			if(!isLoaded){
				long start = System.currentTimeMillis();
				
				List<ChannelInfo> listChannelItems = dataSource.fetchChannels("");
				
				long fetched = System.currentTimeMillis();
				LogUtils.logError("ChannelInfoThread", "request two-start:"+(fetched-start));
				
				// An empty result saves nothing, but the second timing is still logged.
				if(!ControlUtils.isEmptyList(listChannelItems)){
					dataSource.saveProgramList(listChannelItems);
				}
				
				long saved = System.currentTimeMillis();
				LogUtils.logError("ChannelInfoThread", "cur three-two:"+(saved-fetched));
			}
		} catch (ApiException e) {
			LogUtils.logError("ChannelInfoThread", e.getMessage());
		}

		// Message 104 is sent after a skipped load, a completed load or an ApiException. Any other
		// exception ends run before it is sent.
		handler.sendEmptyMessage(104);
	}
}
