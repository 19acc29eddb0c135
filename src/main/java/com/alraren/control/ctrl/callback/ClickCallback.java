/*
 * Callback handed an arbitrary object when a click is reported.
 */
package com.alraren.control.ctrl.callback;

public interface ClickCallback {
	void clickCallBack(Object obj);
}
