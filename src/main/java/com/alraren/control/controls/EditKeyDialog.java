/*
 * A popup menu offering study, custom key and bind actions for a key. Each tap forwards to the
 * KeyDialog callback when one is set, then closes the popup. The window is built once in the
 * constructor. setShowBinding picks which options are visible before show places the popup centred
 * over a parent view.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;

public class EditKeyDialog implements android.view.View.OnClickListener {

	private Activity mActivity;

	private PopupWindow abortWindow;
	private LayoutInflater inflater;
	private LinearLayout customKeyBtn;
	private LinearLayout study;
	private LinearLayout bindTV;
	private boolean isShowBinding = false;
	private KeyDialog keyDialog;
	private View mparent;

	public EditKeyDialog(Activity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(mActivity);
		init();
	}

	public void setKeyDialog(KeyDialog keyDialog) {
		this.keyDialog = keyDialog;
	}

	/**
	 * Bind and custom key are shown exclusively of each other, while study is toggled
	 * independently.
	 */
	public void setShowBinding(boolean isShowBinding,boolean isShowStudy) {
		this.isShowBinding = isShowBinding;
		if (this.isShowBinding) {
			bindTV.setVisibility(View.VISIBLE);
			customKeyBtn.setVisibility(View.GONE);
		} else {
			bindTV.setVisibility(View.GONE);
			customKeyBtn.setVisibility(View.VISIBLE);

		}
		if(isShowStudy){
			study.setVisibility(View.VISIBLE);
		}else{
			study.setVisibility(View.GONE);
		}
	}

	private void init() {
		if (null == abortWindow) {
			View view = inflater.inflate(R.layout.edit_key, null);
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The popup is square, three quarters of the screen width on each side, and is set to
			// take focus and receive touches outside its bounds.
			abortWindow = new PopupWindow(view, dm.widthPixels * 3 / 4, dm.widthPixels * 3 / 4);
			initView(view);
			abortWindow.setFocusable(true);
			abortWindow.setOutsideTouchable(true);
			Drawable bg = mActivity.getResources().getDrawable(R.color.transparent);
			abortWindow.setBackgroundDrawable(bg);
			bindWidgetListener();
		}
	}

	private void initView(View view) {
		study = (LinearLayout) view.findViewById(R.id.study);
		customKeyBtn = (LinearLayout) view.findViewById(R.id.custom_key);
		bindTV = (LinearLayout)view.findViewById(R.id.bind_tv);
	}

	private void bindWidgetListener() {
		customKeyBtn.setOnClickListener(this);
		study.setOnClickListener(this);
		bindTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study:
			if (!ControlUtils.isNull(keyDialog)) {
				keyDialog.studyOnClick();
			}
			dismiss();
			break;
		case R.id.custom_key:
			if (!ControlUtils.isNull(keyDialog)) {
				keyDialog.customKeyBtnOnClick();
			}
			dismiss();
			break;
		case R.id.bind_tv:
			if (!ControlUtils.isNull(keyDialog)) {
				keyDialog.bindClick();
			}
			dismiss();				
			break;
		default:
			break;
		}

	}

	public void show(View parent) {
		abortWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// The parent is kept so callers can retrieve it later through getMparent.
		mparent = parent;

	}

	public PopupWindow getAbortWindow() {
		return abortWindow;
	}

	public void dismiss() {
		abortWindow.dismiss();
	}

	/**
	 * Callbacks invoked by onClick; with none set, a tap only dismisses the popup.
	 */
	public interface KeyDialog {
		public void customKeyBtnOnClick();

		public void studyOnClick();
		
		public void bindClick();
	}

	public View getMparent(){
		return mparent;
	}
	
}
