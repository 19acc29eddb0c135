/*
 * Loads one data set, selected by mode, on a worker thread and hands it to a Handler as the
 * message object. Mode 1 sends column categories as message 2015 and mode 2 sends guessings as
 * 2016. Mode 0, or an ApiException in either load, sends 2015 with no object, so receivers must
 * handle a null obj on 2015. Other modes send nothing.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.os.Handler;

import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

public class DataLoadThread extends Thread{
	
	int mode;
	Activity activity;
	Handler handler;
	
	ControlRepository dataSource;
	
	public DataLoadThread(int mode,Activity activity,Handler handler){
		this.mode = mode;
		this.activity = activity;
		this.handler = handler;
		
		this.dataSource = new ChannelDataManager(this.activity);
	}
	
	@Override
	public void run() {
		super.run();
		
		switch (mode) {
			case 0:
				handler.sendEmptyMessage(2015);
				break;
			case 1:
				try {
					List<TagInfo> list = this.dataSource.getColumnCategories();
					handler.sendMessage(handler.obtainMessage(2015, list));
				} catch (ApiException e) {
					handler.sendEmptyMessage(2015);
				}
				break;
			case 2:
				try{
					List<GuessingInfo> listGuessing = this.dataSource.getGuessings();
					handler.sendMessage(handler.obtainMessage(2016, listGuessing));
				}catch(ApiException e){
					handler.sendEmptyMessage(2015);
				}
				
				break;
		}
	}
}
