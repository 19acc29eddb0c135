package com.alraren.control.statistics.service;

import android.app.IntentService;
import android.content.Intent;

import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.Date;

//上传统计数据的服务
public class UploadService extends IntentService {
	
	/**
	 * The date stored under uploadTimeKey is compared with today below, so at most one successful
	 * upload is recorded per day.
	 */
	private String tag = UploadService.class.getSimpleName();
	private StasManager manager;
	
    //保存上次上传日期的键
    static public String uploadTimeKey = "upload_time";

	/**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public UploadService() {
        super("UploadService");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service.
     */
	@Override
	protected void onHandleIntent(Intent arg0) {	
		LogUtils.logInfo(tag, "开始上传数据1");
		 String lastUploadTime = PreferenceStore.getString(getApplicationContext(), uploadTimeKey);
		 // today is built from currentMillis, which adds timeOffset, so it can differ from the
		 // device clock's day.
		 String today = DateUtils2.formatDate(new Date(DateUtils2.currentMillis()), DateUtils2.dateFormat);
	
		 //从未上传过时先等待三分钟
		if(ControlUtils.isEmptyString(lastUploadTime)){
        	try {
    			// 3 * 60 * 1000 = 180000 ms; an interrupt is only logged and the upload still goes
    			// ahead.
    			Thread.currentThread().sleep(3 * 60 * 1000);
    		} catch (InterruptedException e) {
    			LogUtils.logInfo(tag, "error:" + e.getMessage());
    		}
        }
		LogUtils.logInfo(tag, "开始上传数据2");
		if(!today.equals(lastUploadTime)){
			LogUtils.logInfo(tag, "开始上传数据3");
			// The date is saved only when uploadAction returns true, so a failed upload is tried
			// again on the next start that day.
			if(manager.uploadAction()){
				PreferenceStore.putString(getApplicationContext(), uploadTimeKey, today);
			}
			LogUtils.logInfo(tag, "开始上传数据4");
		}
		
		stopSelf();

	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		// manager is set here, before onHandleIntent runs on the worker thread.
		manager = StasManager.instance(this.getApplicationContext());
	}
	
	
    

}
