/*
 * Builds a drop-down popup listing the strings of a resource array. When an item is tapped, the
 * popup dismisses itself and starts a DataLoadThread with the tapped position, the activity and
 * the handler. The popup is created once in the constructor and reused by later show and close
 * calls, and its size and horizontal offset both derive from the shorter screen side.
 */
package com.alraren.control.controls.menu;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alraren.control.R;
import com.alraren.control.util.DataLoadThread;

import java.util.Arrays;
import java.util.List;

public class HomePopWindow {
	private PopupWindow window;
	private Activity mActivity;
	private Handler mHandler;
	// 屏幕宽高中的较小值
	private int width;

	public HomePopWindow(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		// width must be set before initWeiget runs, because the popup size is computed from it
		// there.
		width = getScreenWidth();
		initWeiget();
	}

	public void initWeiget() {
		View view = View.inflate(mActivity, R.layout.popup_window, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_popup);

		List<String> data = Arrays.asList(mActivity.getResources().getStringArray(
				R.array.showpopupwindowList));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.popup_window_item, R.id.pattern_item, data);
		lv.setAdapter(adapter);
		// 允许用户选择项目
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 添加点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// window is assigned later in initWeiget, but a click can only arrive once the
				// popup is shown, so it is set by then.
				window.dismiss();
				new DataLoadThread(position, mActivity, mHandler).start();
			}
		});

		// The popup is a third of the shorter screen side wide and half of it tall; a 720 side
		// gives 240 by 360.
		window = new PopupWindow(view, width / 3, width / 2);
		window.setFocusable(true);
		window.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.bg_popup_window));
		window.setOutsideTouchable(true);
	}

	public void popWindowShow(View v) {
		// Centres the popup under v: half of v's width minus half the popup width (width / 6).
		// With v 300 wide and width 720, this gives 150 - 120 = 30.
		int X = v.getWidth() / 2 - width / 6;
		window.showAsDropDown(v, X, 10);
	}

	/**
	 * 关闭弹窗
	 */

	public void closePopupWindow() {
		// Does nothing when the popup is not currently showing.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * 获取屏幕宽高中的较小值
	 */
	private int getScreenWidth() {
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// Taking the smaller side keeps the popup the same size in either orientation.
		if (width <= height) {
			return width;
		} else {
			return height;
		}
	}

}
