/*
 * Hosts a two-tab screen in which a radio group of inflated tab buttons sits above a frame layout,
 * and each button id maps through the fragments map to one fragment added hidden to that frame.
 * The first tab holds the remote-control fragment and the second the program content fragment.
 * Checking a button runs a transaction that shows its fragment and hides the rest. The ctrl button
 * is hidden while the control tab is checked and visible otherwise, and tapping it opens a pop-up
 * centred on the button.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alraren.control.R;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.util.ControlUtils;

import java.util.HashMap;

public class WifiSmartMainActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	protected Fragment mFragment;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private RadioGroup rg;
	private Button ctrlBtn;// 控制器图标
	/**
	 * Keyed by RadioButton id, which comes from each tab layout resource, so the two tab layouts
	 * must carry distinct ids or the second put replaces the first.
	 */
	private HashMap<Integer, Fragment> fragments;
	/**
	 * Id of the tab checked at startup, set only in addTab.
	 */
	private int currRbId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().push(this);
		setContentView(R.layout.jd_ctrl_main_frame);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void init() {
		manager = getSupportFragmentManager();
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		ctrlBtn = (Button) findViewById(R.id.ctrl_btn);
		fragments = new HashMap<Integer, Fragment>();
		addTab();
		// The listener is attached after addTab, so the initial setChecked in addTab does not
		// reach onCheckedChanged.
		rg.setOnCheckedChangeListener(this);
		ctrlBtn.setOnClickListener(this);
	}

	/** 添加每一个tab */
	private void addTab() {
		transaction = manager.beginTransaction();
		try {
			// Width 0 with weight 1 splits the group's width evenly between the buttons; the same
			// params object is given to both.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
					RadioGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1f;
			RadioButton rb_controller = (RadioButton) View.inflate(
					getApplicationContext(), R.layout.jd_ctrl_rb_module_control,
					null);

			WifiSmartTVFrament controllerFragment = new WifiSmartTVFrament();
			if (controllerFragment != null) {
				fragments.put(rb_controller.getId(), controllerFragment);

				// Both fragments go into the same frame and are hidden at once, so later tab
				// switches only toggle visibility and never recreate them.
				transaction.add(R.id.framelayout, controllerFragment);
				transaction.hide(controllerFragment);
			}
			rb_controller.setLayoutParams(params);
			rg.addView(rb_controller);

			RadioButton rb_content = (RadioButton) View.inflate(
					getApplicationContext(), R.layout.jd_ctrl_rb_module_content,
					null);
			rb_content.setText("节目点播");
			WifiTabFragment contentFragment = new WifiTabFragment();
			if (contentFragment != null) {
				fragments.put(rb_content.getId(), contentFragment);

				transaction.add(R.id.framelayout, contentFragment);
				transaction.hide(contentFragment);
			}

			rb_content.setLayoutParams(params);
			rg.addView(rb_content);

		} catch (Exception e) {
			e.printStackTrace();
		}
		transaction.commit();
		// Child 0 is the control tab, since it was added to the group first.
		RadioButton rb = (RadioButton) rg.getChildAt(0);
		rb.setChecked(true);
		// The control tab starts checked, so the ctrl button starts hidden, the same rule
		// onCheckedChanged applies.
		ctrlBtn.setVisibility(View.GONE);
		currRbId = rb.getId();
		transaction.show(fragments.get(currRbId));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		ControlUtils.onPauseAnalytics(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child is visited, so only the checked tab's fragment is shown and all the others
		// are hidden.
		transaction = manager.beginTransaction();
		int count = rg.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			if (rb.getId() == checkedId) {

				transaction.show(fragments.get(rb.getId()));
			} else {
				transaction.hide(fragments.get(rb.getId()));
			}
		}

		// A fresh copy of the control tab layout is inflated only to read its id, which comes from
		// the layout and so equals the id of the control tab button in the group.
		RadioButton rb_controller = (RadioButton) View.inflate(
				getApplicationContext(), R.layout.jd_ctrl_rb_module_control,
				null);
		if (checkedId == rb_controller.getId()) {
			ctrlBtn.setVisibility(View.GONE);
		} else {
			ctrlBtn.setVisibility(View.VISIBLE);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctrl_btn:
			// A new pop-up is built on each tap, with this activity as its context.
			WifiCtrlPopWindow ctrlPw = new WifiCtrlPopWindow(this);
			ctrlPw.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
}
