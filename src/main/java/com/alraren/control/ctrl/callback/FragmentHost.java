/*
 * Implemented by the activity hosting a fragment: it supplies a Handler, a prompt TextView and a
 * status, and accepts a ControlUtil.
 */
package com.alraren.control.ctrl.callback;

import android.os.Handler;
import android.widget.TextView;

import com.alraren.control.ctrl.driver.service.ControlUtil;

/**
 * Fragment与Activity交互接口，接入Host需要实现此方法.
 * 
 * 
 */
public interface FragmentHost {

	public Handler getHandler();

	public TextView getpromptTv();

	public void setControlUtil(ControlUtil ControlUtil);

	public int getFragmentStatus();

}
