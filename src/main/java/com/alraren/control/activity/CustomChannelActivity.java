/*
 * Shows the special channels from ChannelInfoBusiness in a ListView and keeps that list current
 * through a broadcast. initwidget registers the receiver, loads the channels and sets an adapter
 * only when there are channels. The receiver builds a ChannelInfo from the intent extras and
 * either appends it or marks it selected in the adapter. onClick opens CreateCustomChannelActivity
 * in add mode. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.alraren.control.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.adapter.CustomChannelAdapter;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义栏目
 */
public class CustomChannelActivity extends RotationActivity {

	/**
	 * Action the receiver listens for; senders supply isadd, customChannelName, channelId and
	 * channelType extras.
	 */
	public static final String UPDATE_CUSTOMCHANNEL = "com.alraren.control.activity.updatecustomchannel";

	private ListView channelCustomLv;
	private CustomChannelAdapter mAllCustomChannelAdapter;
	private ChannelInfoBusiness mChannelInfoBusiness;
	private List<ChannelInfo> mChannelInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_channel);
		initwidget();
	}

	/* 初始化UI */
	private void initwidget() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_CUSTOMCHANNEL);
		// Registration happens before the empty-list return below, so updates still arrive when no
		// channels exist yet.
		this.registerReceiver(updateBroadcastReceiver, intentFilter);
		channelCustomLv = (ListView) findViewById(R.id.channel_custom__lv);
		mChannelInfoBusiness = new ChannelInfoBusiness(this);
		mChannelInfos = mChannelInfoBusiness.findSpecialChannels();
		// On an empty list no adapter is created, so mAllCustomChannelAdapter stays null until the
		// receiver builds one.
		if (ControlUtils.isEmptyList(mChannelInfos)) {
			return;
		}
		mAllCustomChannelAdapter = new CustomChannelAdapter(this, mChannelInfos);
		channelCustomLv.setAdapter(mAllCustomChannelAdapter);
	}

	public void onClick(View view) {
		Intent intent = new Intent(this,
				CreateCustomChannelActivity.class);
		// Marks the create screen as adding, not editing.
		intent.putExtra("isadd", true);
		startActivity(intent);
	}
	
	public BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to add mode and channel id 0.
			boolean isadd = intent.getBooleanExtra("isadd", true);
			String customChannelName = intent.getStringExtra("customChannelName");
			int channelId = intent.getIntExtra("channelId", 0);
			String ziDing = intent.getStringExtra("channelType");
			ChannelInfo channelInfo = new ChannelInfo();
			channelInfo.setChannelId(channelId);
			channelInfo.setChannelName(customChannelName);
			channelInfo.setTagId(ziDing);
			// The adapter may still be null here, so a fresh list and adapter are built instead of
			// calling add, and isadd is ignored in this branch.
			if (ControlUtils.isEmptyList(mChannelInfos)) {
				mChannelInfos = new ArrayList<ChannelInfo>();
				mChannelInfos.add(channelInfo);
				 mAllCustomChannelAdapter = new CustomChannelAdapter(CustomChannelActivity.this, mChannelInfos);
			    channelCustomLv.setAdapter(mAllCustomChannelAdapter);
			}else{
			if (isadd) {
				mAllCustomChannelAdapter.add(channelInfo);
				mAllCustomChannelAdapter.notifyDataSetChanged();
			}else{
				// For an edit, nothing is appended; the adapter's setSelected gets the rebuilt
				// channel.
				mAllCustomChannelAdapter.setSelected(channelInfo);
				mAllCustomChannelAdapter.notifyDataSetChanged();
			}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy releases the receiver registered in initwidget.
		unregisterReceiver(updateBroadcastReceiver);
		super.onDestroy();
	}
}
