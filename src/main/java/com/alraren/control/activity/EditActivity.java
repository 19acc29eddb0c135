/*
 * Hosts a tabbed editing screen: a CustomViewPager fed by a HomeFragmentPagerAdapter, with a
 * TabPageIndicator bound to it and a title showing city and provider. onCreate runs initWidget,
 * initData and bindListener in that order, because the later steps use the views found first. The
 * finish button acts as back, and the add button opens JDAddChannelTabActivity. A loading dialog
 * is shown at startup.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.HomeFragmentPagerAdapter;
import com.alraren.control.controls.viewPage.CustomViewPager;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.entities.Area;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.weiget.TabPageIndicator;

public class EditActivity extends RotationFragmentActivity {

	private CustomViewPager mViewPager;
	private TabPageIndicator mTabPageIndicator;
	private Button mFinishBtn;
	private TextView mTitleTv;
	private Button mAddBtn;
	/**
	 * Public so other code can reach it; shown in initWidget and not dismissed within this class.
	 */
	public Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlUtils.readDebugFlag(this);
		setContentView(R.layout.edit_tabs);
		initWidget();
		initData();
		bindListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so a city or provider changed elsewhere shows when returning;
		// with no saved city a fixed city name is shown.
		Area area = AppPrefs.getCityInfo(this);
		if (area == null ) {
			mTitleTv.setText("深圳市");
		}else{
			String title = area.getAreaName() + "  " + PreferenceStore.getProviderName(this);
			mTitleTv.setText(title);
		}
	}
	private void initWidget() {
		mViewPager = (CustomViewPager) findViewById(R.id.edit_pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.edit_page_indicator);
		mFinishBtn = (Button) findViewById(R.id.program_finish);
		mTitleTv = (TextView) findViewById(R.id.channel_title);
		mAddBtn = (Button) findViewById(R.id.program_add);
		mDialog = UiUtility.createProgressDialog(this, "正在加载...");
		// Touching outside the dialog does not close it while loading.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void initData() {
		HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), 1);
		mViewPager.setAdapter(adapter);
		// The pager gets its adapter first, and the indicator is bound only after that.
		mTabPageIndicator.setViewPager(mViewPager);
	}

	private void bindListener() {
		mFinishBtn.setOnClickListener(mOnClickListener);
		mAddBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * One listener serves both buttons, dispatching on the clicked view id.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.program_finish:
				EditActivity.this.onBackPressed();
				break;
			case R.id.program_add:
				Intent intent = new Intent(EditActivity.this, JDAddChannelTabActivity.class);
				// Passes "channel" under the TOPTAB key to the add screen.
				intent.putExtra("TOPTAB", "channel");
				startActivity(intent);
				break;
			}
		}
	};

}
