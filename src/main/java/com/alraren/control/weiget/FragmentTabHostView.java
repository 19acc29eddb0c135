/*
 * Adds nothing to FragmentTabHost. Both constructors pass straight through, and the two-argument
 * one serves inflation from layout XML.
 */
package com.alraren.control.weiget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host whose tabs are fragments.
 */
public class FragmentTabHostView extends FragmentTabHost {

	public FragmentTabHostView(Context context) {
		super(context);
	}

	public FragmentTabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
