/*
 * Wires three buttons found in a container view so that a click sends "left", "center" or "right"
 * to an IDetail target. The activity is kept only so the container can be found by id. bindView or
 * bindViewById must run before hide. setDetail can come before or after binding, because each
 * click checks the target again.
 */
package com.alraren.control.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.alraren.control.R;
import com.alraren.control.activity.IDetail;
import com.alraren.control.sys.util.ControlUtils;

@SuppressLint("ClickableViewAccessibility")
public class ControlPadController implements OnClickListener, OnTouchListener {
	private Activity activity;
	private ViewGroup container;
	private Button leftButton, centerButton, rightButton;
	private IDetail detail;

	public ControlPadController(Activity activity) {
		this.activity = activity;
	}

	public void setDetail(IDetail detail) {
		this.detail = detail;
	}

	/**
	 * Caches the three buttons from the given container, which must be a ViewGroup holding all of
	 * them. A missing id yields null, and the listener call on it then throws.
	 */
	public void bindView(View container) {
		this.container = (ViewGroup) container;

		leftButton = (Button) this.container.findViewById(R.id.control_left);
		centerButton = (Button) this.container.findViewById(R.id.control_center);
		rightButton = (Button) this.container.findViewById(R.id.control_right);
        
		leftButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setOnTouchListener(this);
		centerButton.setOnTouchListener(this);
		rightButton.setOnTouchListener(this);
	}

	public void bindViewById(int id) {
		bindView(activity.findViewById(id));
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before setDetail, or after it was given null, are dropped without
		// sending anything.
		if (ControlUtils.isNull(detail))
			return;

		switch (v.getId()) {
		case R.id.control_left:
			detail.sendCmd("left");
			break;
		case R.id.control_center:
			detail.sendCmd("center");
			break;
		case R.id.control_right:
			detail.sendCmd("right");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the button's own press handling and the
		// click listener still run.
		return false;
	}
	
	public void hide(int pos){
		container.setVisibility(View.GONE);
	}
}
