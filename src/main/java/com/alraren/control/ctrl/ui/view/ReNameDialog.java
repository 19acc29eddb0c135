/*
 * Dialog with one text field, pre-filled with the name passed to the constructor. The caller
 * registers a CallBackDialog through setBackDialog and receives the edited name only when OK
 * passes the empty check.
 */
package com.alraren.control.ctrl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 遥控器命名框: starts with the given name; OK hands the trimmed, non-empty name to the callback.
 */
public class ReNameDialog extends Dialog implements View.OnClickListener {

	private EditText nameEdit;
	private CallBackDialog callBack;

	public ReNameDialog(Activity activity, String name) {
		super(activity, R.style.rcdialog);
		setContentView(R.layout.jd_ctrl_dialog_rename);
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.setText(name);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setBackDialog(CallBackDialog callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// The name is trimmed first, so a name of only spaces counts as empty and surrounding
			// spaces never reach the callback; for example, "  Hall " arrives as "Hall".
			String name = nameEdit.getText().toString().trim();
			// An empty name keeps the dialog open.
			if (ControlUtils.isEmptyString(name)) {
				return;
			}
			dismiss();
			if (!ControlUtils.isNull(callBack)) {
				callBack.callBack(name);
			}
		} else {
			// Cancel closes the dialog without a callback, so the caller's name stays as it was.
			dismiss();
		}
	}

	public interface CallBackDialog {
		void callBack(String name);
	}
}
