/*
 * Searches channels by a typed keyword and lists the results. Tapping the button hides the
 * keyboard and trims the input; empty input shows a throttled toast, otherwise ThreadData runs
 * searchChannels off the main thread. mHandler receives either the result list under code 1, which
 * it shows in a new AddChannelAdapter, or the ApiException under code 3, whose error text it shows
 * as a toast.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.adapter.AddChannelAdapter;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.List;

public class TabEditSearchFragment extends Fragment {
	private ListView mSearchListView;
	private EditText mEdit;
	private Button mDeleteImageView;
	private Activity mActivity;
	private ControlRepository channelInfoManage;
	/**
	 * Message codes must match ThreadData: 1 carries the channel list, 3 the ApiException.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<ChannelInfo> channels = (List<ChannelInfo>) msg.obj;
				//搜索结果
				AddChannelAdapter adapter = new AddChannelAdapter(mActivity,channels);
				mSearchListView.setAdapter(adapter);
				break;
			case 3:
				// The toast shows only when the exception carries HTTP base data; otherwise the
				// failure is silent.
				ApiException apiException = (ApiException) msg.obj;
				if(apiException != null && apiException.getHttpBaseData() != null) {
					UiUtility.showToastOnUiThread(mActivity, apiException.getHttpBaseData().getError());
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		channelInfoManage = new ChannelDataManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		View view = inflater.inflate(R.layout.fragment_search_channel, null, true);
		mSearchListView = (ListView) view.findViewById(R.id.search_listView);
		// Padding is given in raw pixels, not density-independent units.
		mSearchListView.setPadding(20, 0, 20, 0);
		mEdit = (EditText) view.findViewById(R.id.search_edit);
		mDeleteImageView = (Button) view.findViewById(R.id.delete_icon);
		initSearchData();
		return view;
	}

	private void initSearchData() {
		mDeleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String keywords = mEdit.getText().toString().trim();
				// Input that is empty after trimming never reaches the repository.
				if(ControlUtils.isEmptyString(keywords)) {
					UiUtility.showThrottledToast(mActivity, R.string.app_search_condition);
				} else {
					new ThreadData(keywords).start();
				}
				
			}
		});
	}

	/**
	 * Each tap starts a new thread, so several searches can run at once and the last to finish
	 * sets the list.
	 */
	private class ThreadData extends Thread {
		private final String mKeyWork;

		public ThreadData(String keyWork) {
			mKeyWork = keyWork;
		}

		@Override
		public void run() {
			try {
				mHandler.sendMessage(mHandler.obtainMessage(
						1, channelInfoManage.searchChannels(mKeyWork)));
			} catch (ApiException e) {
				mHandler.sendMessage(mHandler.obtainMessage(3, e));
			}
			super.run();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
