package com.alraren.control.ctrl.callback;

/**
 * Lets the matching flow enable the OSM buttons and ask the view to fill them.
 */
public interface OsmViewListener {

	/**
	 * 设置按钮的状态.
	 * 
	 * @param status
	 */
	void setEnable(boolean status);

	/**
	 * 初始化需要显示按钮信息.
	 */
	void initOSMViews();
}
