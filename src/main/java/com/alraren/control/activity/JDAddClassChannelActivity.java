/*
 * Lists either a category's channels or an area's sub-areas, chosen by the "add" extra ("category"
 * or "area") together with an "id". DataThread fetches off the main thread and posts its result to
 * mHandler. mHandler hides the loading view and sets the matching adapter: what 1 is the channel
 * list, 2 the area list, 3 an ApiException. Each resume after the first reloads area data, but not
 * category data.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.adapter.AddChannelAdapter;
import com.alraren.control.adapter.AreaChannelAdapter;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.util.AppPrefs;

import java.util.List;

public class JDAddClassChannelActivity extends RotationActivity {
	public static final String TAG = "AddClassChannelActivity";
	private AddChannelAdapter mAddChannelAdapter;
	private ControlRepository mChannelInfoManage;
	private ListView mListView;
	private String add;
	private int id;
	private String tag;
	private LinearLayout mLoadLinear;

	/**
	 * Stays false through the first onResume, so the load started in initWidget is not repeated at
	 * once.
	 */
	private boolean isRefresh = false;
	private CacheRepository mAreaInfoServiceImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().push(this);
		setContentView(R.layout.add_class_channel);
		initWidget();
	}

	public void initWidget() {
		mListView = (ListView) findViewById(R.id.category_listview);
		mLoadLinear = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadLinear.setVisibility(View.VISIBLE);
		mAreaInfoServiceImpl = new CacheRepository(this);
		mChannelInfoManage = new ChannelDataManager(JDAddClassChannelActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			add = intent.getStringExtra("add");
			// With no "id" extra the fetch uses 0.
			id = intent.getIntExtra("id", 0);
			tag = intent.getStringExtra("tag");
			// Without an intent nothing is loaded and the loading view stays up.
			new DataThread(id, add).start();
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				mLoadLinear.setVisibility(View.GONE);
				List classList = (List) msg.obj;
				// A list that ControlUtils counts as empty shows a toast instead of replacing the
				// adapter.
				if (!ControlUtils.isEmptyList(classList)) {
					mAddChannelAdapter = new AddChannelAdapter(
							JDAddClassChannelActivity.this, classList);
					mListView.setAdapter(mAddChannelAdapter);
				} else {
					UiUtility.showToastResource(
							JDAddClassChannelActivity.this, R.string.app_data_empty);
				}
				break;
			case 3:
				mLoadLinear.setVisibility(View.GONE);
				// The toast shows the server's error text only when the exception carries
				// HttpBaseData; a null object shows the empty-data toast.
				ApiException e = (ApiException) msg.obj;
				if (e != null) {
					HttpBaseData base = e.getHttpBaseData();
					if (base != null) {
						UiUtility.showToast(JDAddClassChannelActivity.this,
								base.getError());
					}
				} else {
					UiUtility.showToastResource(
							JDAddClassChannelActivity.this, R.string.app_data_empty);
				}
				break;
			case 2:
				mLoadLinear.setVisibility(View.GONE);
				List areaList = (List) msg.obj;
				AreaChannelAdapter mAreaChannelAdapter = null;
				// An empty "tag" uses the two-argument adapter; any tag passes true as a third
				// argument.
				if (ControlUtils.isEmptyString(tag)) {
					mAreaChannelAdapter = new AreaChannelAdapter(
							JDAddClassChannelActivity.this, areaList);
				} else {
					mAreaChannelAdapter = new AreaChannelAdapter(JDAddClassChannelActivity.this,areaList,true);
				}
				mListView.setAdapter(mAreaChannelAdapter);
				break;
			}
		};
	};

	/**
	 * @Description: 线程获取分类信息，区域信息
	 */
	private class DataThread extends Thread {
		private int mId;
		private String mAdd;

		public DataThread(int id, String add) {
			mId = id;
			mAdd = add;
		}

		public void run() {
			// When "add" is neither "category" nor "area", the message goes out with what 0 and no
			// object, which the handler's switch ignores.
			Message msg = mHandler.obtainMessage();
			if ("category".equals(mAdd)) {
				try {
					// The category fetch combines the category id with the id of the city saved in
					// preferences.
					int cityId = AppPrefs.getCityInfo(
							JDAddClassChannelActivity.this).getId();
					msg.obj = mChannelInfoManage.getCategoryChannels(mId,
							cityId);
					msg.what = 1;
				} catch (ApiException e) {
					msg.obj = e;
					msg.what = 3;
				}
			} else if ("area".equals(mAdd)) {
				// The area fetch catches nothing; only the category branch turns an ApiException
				// into message 3.
				msg.obj = mAreaInfoServiceImpl.getSubAreas(mId);
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Only area mode reloads on return, so changes made in a child screen show without
		// restarting this one.
		if (isRefresh) {
			if ("area".equals(add)) {
				new DataThread(id, add).start();
			}
		}
		isRefresh = true;
	};
	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
}
