package com.alraren.control.sys.service.impl;

import android.content.Context;

import com.alraren.control.ApiUrls;
import com.alraren.control.dal.SQLiteDALActionLog;
import com.alraren.control.statistics.ActionLog;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.service.IStatistics;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**    
 * Description: 系统配置-统计 
 * 
 *
 */
public class StatisticsImpl extends IStatistics {

	private Context ctx;

	/**
	 * Statistics backend: upload sends the stored action logs to the server; delete and exit do
	 * nothing.
	 */
	public StatisticsImpl(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	/**
	 * Sends the action logs stored so far (uploadActionsUrl, form field "actions": their JSON
	 * array) and removes them once the server has taken them; true when nothing is left unsent.
	 */
	@Override
	public boolean uploadStasAction() {
		SQLiteDALActionLog logDao = new SQLiteDALActionLog(ctx);
		long lastId = logDao.getLastId();
		List<ActionLog> logs = logDao.getActionLogs(lastId);
		if (logs.isEmpty()) {
			return true;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("actions", new Gson().toJson(logs)));
		String url = ApiUrls.uploadActionsUrl.replace("{appid}", ControlUtils.getAppUid(ctx));
		HttpBaseData reply = new NetworkRequester(ctx).requestWithParams(url, params);
		if (reply == null || reply.getCode() != HttpURLConnection.HTTP_OK) {
			LogUtils.logError("StatisticsImpl", "upload failed: " + (reply == null ? "" : reply.getError()));
			return false;
		}
		logDao.deleteActionLogs(lastId);
		return true;
	}

	@Override
	public void deleteStasActionLog() {

	}

	@Override
	public void exitStas() {

	}
}
