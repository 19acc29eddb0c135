package com.alraren.control.ctrl.model.air;

import com.alraren.control.ctrl.model.RemoteControlData;

/*************************************************
 * 负责定义空调版界面的操作接口逻辑
 * */
public interface AirEvent {

	/*************************************************
	 * 同一类别空调的值在逻辑上的上一项值数据
	 * 
	 * @param key 空调功能类别
	 * */
	RemoteControlData getForwardValueByCatogery(AirConCatogery key);

	/*************************************************
	 * 同一类别空调的值在逻辑上的下一项值数据
	 * 
	 * @param key 空调功能类别
	 * */
	RemoteControlData getNextValueByCatogery(AirConCatogery key);

	/*************************************************
	 * 返回当前空调的值
	 * 
	 * @param key 空调功能类别
	 * */
	String getCurrValue(AirConCatogery key);

	/*************************************************
	 * 返回当前空调状态
	 * */
	AirStatus getCurrStatus();

	/*************************************************
	 * 设置当前空调状态
	 * 
	 * @param as 空调状态数据
	 * */
	void setCurrStatus(Air as);
}
