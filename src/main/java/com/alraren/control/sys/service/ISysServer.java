package com.alraren.control.sys.service;

/**    
 * Description: 系统服务接口
 * 
 *
 */
public interface ISysServer {
	 /**
	 	 * 获取用户城市信息
	 	 */
	 String getAreaName();
}
