/*
 * Builds a modal prompt from the rcdialog style and a fixed layout, with one click handler for
 * both buttons. The caller registers a ReDownloadDialogCallBack through setBackDialog before
 * showing the prompt.
 */
package com.alraren.control.ctrl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 数据下载失败提示框: retry closes it and asks the caller to load again, cancel only closes it.
 */
public class ReDownloadDialog extends Dialog implements View.OnClickListener {

	private ReDownloadDialogCallBack callBack;

	public ReDownloadDialog(Activity activity) {
		super(activity, R.style.rcdialog);
		setContentView(R.layout.jd_ctrl_dialog_redownload);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setBackDialog(ReDownloadDialogCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss first, so recallBack runs with the prompt already closed. With no
		// callback set, retry behaves like cancel.
		dismiss();
		if (v.getId() == R.id.ok && !ControlUtils.isNull(callBack)) {
			callBack.recallBack();
		}
	}

	public interface ReDownloadDialogCallBack {
		void recallBack();
	}
}
