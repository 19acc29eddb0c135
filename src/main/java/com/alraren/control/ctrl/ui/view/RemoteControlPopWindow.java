package com.alraren.control.ctrl.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.RemoteControlAdapter;
import com.alraren.control.ctrl.model.RemoteControl;

import java.util.List;

/**
 * Drop-down list of candidate remotes by name, shown under the view it is opened from. The caller
 * sets the item click listener on getFnamesLv; row positions follow the given list.
 */
public class RemoteControlPopWindow {

	private PopupWindow window;
	private ListView fnamesLv;

	public RemoteControlPopWindow(Activity activity, List<RemoteControl> controls) {
		View view = LayoutInflater.from(activity).inflate(R.layout.jd_ctrl_pop_remote_control, null);
		fnamesLv = (ListView) view.findViewById(R.id.fnames_lv);
		fnamesLv.setAdapter(new RemoteControlAdapter(activity, controls));
		window = new PopupWindow(view, activity.getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_popup_window));
	}

	public ListView getFnamesLv() {
		return fnamesLv;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
