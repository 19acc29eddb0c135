/*
 * One method, called with the view that was tapped.
 */
package com.alraren.control.cache;

import android.view.View;

/**
 * 标题栏图片按钮的点击回调
 */
public interface OnImageClickListener {
	void onClick(View view);
}
