package com.alraren.control.weiget.waterfall.view;

import android.os.Handler;
import android.view.View;

/**
 * A waterfall item placed by column and row index. setPadding takes left, right, bottom, top,
 * unlike the left, top, right, bottom order of android.view.View. setViewHandler returns
 * FlowView<T>, allowing chained calls. getObjectType gives the model as AdverInterface for its
 * image link.
 */
public interface FlowView<T> {
	/**
	 * @Title: recycle
	 * @Description: 回收view
	 */
	public void recycle();

	/**
	 * @Title: setItemWidth
	 * @Description: 设置窗口宽度
	 */
	public void setItemWidth(int width);
	
	/**
	 * @Title: getItemWidth
	 * @Description: 获取窗口宽度
	 */
	public int getItemWidth();

	
	/**
	 * @Title: setPadding
	 * @Description: 设置内边距
	 */
	public void setPadding(int left, int right, int bottom, int top);
	
	/**
	 * 获取view的handler
	 */
	public Handler getViewHandler();
	
	/**
	 * @Title: setViewHandler
	 * @Description: 设置view的handler
	 */
	public FlowView<T> setViewHandler(Handler handler);
	
	/**
	 * @Title: getViewHeight
	 * @Description: 获取view的高度
	 */
	public int getViewHeight();
	
	/**
	 * @Title: setColumnIndex
	 * @Description: 设置显示的列
	 */
	public void setColumnIndex(int columnIndex);
	
	/**
	 * @Title: getColumnIndex
	 * @Description: 获取显示的列
	 */
	public int getColumnIndex();
	
	/**
	 * @Title: setRowIndex
	 * @Description: 设置行
	 */
	public void setRowIndex(int rowIndex);
	
	/**
	 * @Title: getRowIndex
	 * @Description: 获取行
	 */
	public int getRowIndex();
	
	/**
	 * @Title: 获取窗口对象模型类型
	 * 
	 */
	public AdverInterface getObjectType();
	
	/**
	 * @Title: 设置窗口对象模型类型
	 * 
	 */
	public void setAdverType(T adverType);
	
	/**
	 * @Title: startViewThread
	 * @Description: 启动线程一些初始化操作
	 */
	public void startViewThread(); 
	
	/**
	 * @Title: Reload
	 * @Description: 重新加载
	 */
	public void Reload();
	
	/**
	 * 获取当前显示的view
	 */
	public View getCurrView();
	/**
	 * 获取该view的id
	 */
	public int getId();
	
	/**
	 * 为该view设置id
	 */
	public void setId(int id);
}
