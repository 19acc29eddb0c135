/*
 * Base class that stores a Context, given at construction, for subclasses to use.
 */
package com.alraren.control.sys.base;

import android.content.Context;

/**
 * 保存上下文的基类
 * 
 *
 */
public class ContextHolder {

	protected Context context;
	
	protected ContextHolder(Context context) {
		this.context = context;
	}
}
