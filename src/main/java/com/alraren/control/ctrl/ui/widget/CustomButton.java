/*
 * Button subclass with no behaviour of its own; both constructors only pass their arguments on, so
 * layouts can name it.
 */
package com.alraren.control.ctrl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the remote control panels.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
