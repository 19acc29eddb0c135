/*
 * Modal dialog showing the location_dialog layout with one confirm button. A click notifies the
 * optional OnSelectedListener and then dismisses the dialog. The back key is consumed, so it
 * cannot close the dialog.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alraren.control.R;

public class LocationDialog extends Dialog implements
		View.OnClickListener {
	
	
	
	private Button confirmButton;



	private Activity activity ;
	public void setListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	private OnSelectedListener listener;

	/**
	 * 构造函数
	 */
	public LocationDialog(Activity activity) {
		
		super(activity, R.style.rcdialog);
		this.activity = activity ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before bindViews looks up the button, and bindViews must
		// run before bindListeners, which dereferences confirmButton.
		setContentView(R.layout.location_dialog);
		super.onCreate(savedInstanceState);
		bindViews();
		bindListeners();

	}

	private void bindViews() {
		confirmButton = (Button) findViewById(R.id.confirm);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if (listener != null) {
				// The listener runs before dismiss, so it can still reach the dialog's views.
				listener.onClickSelected(v);
			}
			this.dismiss();
			break;
	
		default:
			break;
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true stops the back key from reaching super; every other key keeps its
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnSelectedListener {
		public void onClickSelected(View view);
	}
	}
