package com.alraren.control.sys.service.impl;

import android.content.Context;

import com.alraren.control.sys.service.IStatistics;

/**    
 * Description: 系统配置-统计 
 * 
 *
 */
public class StatisticsImpl extends IStatistics {

	/**
	 * Default statistics backend: upload reports success without sending anything, and delete and
	 * exit do nothing.
	 */
	public StatisticsImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean uploadStasAction() {
		return true;
	}

	@Override
	public void deleteStasActionLog() {

	}

	@Override
	public void exitStas() {

	}
}
