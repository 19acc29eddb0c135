/*
 * Declares what a program-detail host gives its parts: sending a command string, the current
 * program details, and setting the top-right navigation image with its click listener.
 */
package com.alraren.control.activity;

import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.cache.OnImageClickListener;

public interface IDetail {

	public void sendCmd(String command);

	/**
	 * 获取节目详情
	 * 
	 * @return
	 */
	public ProgramDetails2 getProgramDetails();

	/**
	 * 设置右上角点击图片以及事件
	 * 
	 * @param drawbleId
	 * @param listener
	 */
	public void setNavigationRightImage(int drawbleId,
			OnImageClickListener listener);
}
