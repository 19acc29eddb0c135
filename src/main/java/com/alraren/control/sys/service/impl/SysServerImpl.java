/*
 * Default system service that reports no area name, returning an empty string instead of a city.
 */
package com.alraren.control.sys.service.impl;

import android.content.Context;

import com.alraren.control.sys.service.ISysServer;

/**    
 * Description: 系统服务接口 默认实现（模版）
 * 
 *
 */
public class SysServerImpl implements ISysServer {

	public SysServerImpl(Context ctx) {
		
	}

	/**
	 * 默认不提供所在城市，返回空字符串
	 */
	@Override
	public String getAreaName() {
		return "";
	}
}
