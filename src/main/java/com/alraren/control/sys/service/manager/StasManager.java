/*
 * Lazily built single wrapper that forwards upload, delete and exit calls to the statistics
 * backend chosen by SysConfigManager. addActionLog writes straight into the static buffer without
 * needing an instance.
 */
package com.alraren.control.sys.service.manager;

import android.content.Context;

import com.alraren.control.sys.service.IStatistics;

/**    
 * Description: 统计工厂 
 *
 */
public class StasManager {

	private static StasManager manager;

	private IStatistics iStas;

	private StasManager(Context ctx) {
		iStas = SysConfigManager.instanceSysConfig(ctx).getStatistics();
	}

	/**
	 * The context is used only on the first call.
	 */
	public static StasManager instance(Context ctx) {
		if (manager == null) {
			manager = new StasManager(ctx);
		}

		return manager;
	}

	public static void addActionLog(String label, String page, String value) {
		IStatistics.addStasActionLog(label, page, value);
	}

	/**
	 * 上传用户行为统计
	 */
	public boolean uploadAction() {
		return iStas.uploadStasAction();
	}

	public void deleteActionLog() {
		iStas.deleteStasActionLog();
	}

	public void exitApp() {
		iStas.exitStas();
	}
}
