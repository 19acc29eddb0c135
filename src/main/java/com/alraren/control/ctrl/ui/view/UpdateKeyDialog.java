/*
 * Popup for editing a key's name, three quarters of the screen wide and centred on the view passed
 * to show. The caller fills the field with setEditTextValue and registers an UpDateKeyNameDialog.
 * Because oKOnClick carries no value, the caller reads the text itself through getmEditText.
 * Cancel dismisses without a callback, and so does a touch outside the popup, which
 * setOutsideTouchable allows.
 */
package com.alraren.control.ctrl.ui.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;

/**
 * Centered popup for a key's new name. OK with a non-empty name calls oKOnClick, which reads the
 * name through getmEditText, and then closes the popup.
 */
public class UpdateKeyDialog implements View.OnClickListener {

	private PopupWindow window;
	private EditText mEditText;
	private UpDateKeyNameDialog upDateKeyNameDialog;

	public UpdateKeyDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.jd_ctrl_dialog_update_key, null);
		mEditText = (EditText) view.findViewById(R.id.et_key_name);
		view.findViewById(R.id.ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The multiplication comes before the division, so integer arithmetic keeps the fraction;
		// a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels.
		window = new PopupWindow(view, dm.widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// The transparent drawable lets the layout's own background show, and it gives the popup
		// the background it needs to handle touches outside.
		window.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
	}

	public void setUpDateKeyNameDialog(UpDateKeyNameDialog upDateKeyNameDialog) {
		this.upDateKeyNameDialog = upDateKeyNameDialog;
	}

	public void setEditTextValue(String value) {
		mEditText.setText(value);
		// Moves the cursor after the last character, so typing continues the existing name.
		mEditText.setSelection(mEditText.getText().length());
	}

	public EditText getmEditText() {
		return mEditText;
	}

	public void show(View parent) {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		window.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// An empty field returns before dismiss, so the popup stays open. Otherwise the
			// callback runs while the popup is still showing, and the popup closes afterwards.
			if (ControlUtils.isEmptyString(mEditText.getText().toString())) {
				return;
			}
			if (!ControlUtils.isNull(upDateKeyNameDialog)) {
				upDateKeyNameDialog.oKOnClick();
			}
		}
		dismiss();
	}

	public interface UpDateKeyNameDialog {
		void oKOnClick();
	}
}
