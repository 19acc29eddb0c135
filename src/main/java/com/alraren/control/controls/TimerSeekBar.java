package com.alraren.control.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A display-only SeekBar whose progress changes only through code.
 */
public class TimerSeekBar extends SeekBar {

	public TimerSeekBar(Context context) {
		super(context);

	}

	public TimerSeekBar(Context context, AttributeSet attrs) {
		// Uses the platform seekBar style so inflated bars look standard.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public TimerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// Touch input is ignored so the bar cannot be dragged by the user.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
