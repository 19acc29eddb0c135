/*
 * Base for statistics backends: subclasses upload, delete and finish the stored logs, while the
 * static part buffers action records into a shared list. Recording stays off until
 * setStatistics(true) is called. Every record is stamped with the app version name read by the
 * most recently constructed subclass instance.
 */
package com.alraren.control.sys.service;

import android.content.Context;

import com.alraren.control.statistics.dto.ActionLogDto;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;

import java.util.List;

/**    
 * Description: 统计接口 
 *
 */
public abstract class IStatistics {

	/**
	 * Gate for addStasActionLog; it is false by default, so calls are dropped until statistics are
	 * enabled.
	 */
	private static boolean isStatistics = false;

	protected static List<ActionLogDto> listAction;

	private static String version;

	public IStatistics(Context ctx) {
		version = ControlUtils.getVersionName(ctx);
	}

	/**
	 * 上传统计行为
	 */
	public abstract boolean uploadStasAction();

	/**
	 * 删除行为统计数据
	 */
	public abstract void deleteStasActionLog();

	/**
	 * 退出统计
	 */
	public abstract void exitStas();

	public static void setStatistics(boolean isStatistics) {
		IStatistics.isStatistics = isStatistics;
	}

	/**
	 * 添加行为统计</br>
	 * 默认为非统计行为</br>
	 * 
	 * @param label
	 *            标签
	 * @param page
	 *            页面Code值
	 * @param value
	 *            value值
	 */
	public static void addStasActionLog(String label, String page, String value) {
		if (IStatistics.isStatistics) {

			ActionLogDto action = new ActionLogDto();

			action.setPage(page);
			action.setDetail(value);
			action.setLabel(label);
			action.setRetryCount(0);
			action.setAction(version);
			// Time is stored as milliseconds in a decimal string, and a fresh record starts with
			// zero retries.
			action.setTime(DateUtils2.currentMillis() + "");
			listAction.add(action);
		}
	}
}
