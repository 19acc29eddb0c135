/*
 * Fan remote-control panel: onActivityCreated inflates the fanner layout into the inherited
 * container, finds five fixed buttons and a grid of extra keys fed by ExpandAdapter, then attaches
 * the listeners. A tap maps the button to a key string in the inherited key field and passes it to
 * onClickEvent and sendNormalCommand. A long press also sets the view's tag from drawabeSet, fills
 * resText and tempBtn, and calls LongClik. The power button alternates between the power and
 * power-off keys through the isPowerOn flag, but only when the stored data has a non-empty
 * power-off value. Grid items send the rcdKey of the RemoteControlData at the touched position.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.ExpandAdapter;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

public class FannerControlFrament extends ControlFragment {

	private static final String TAG = FannerControlFrament.class.getSimpleName();
	private CustomButton powerBtn;
	private CustomButton fanSpeedBtn;
	private CustomButton oscillationBtn;
	private CustomButton timerBtn;
	private CustomButton windStyleBtn;
	/**
	 * Built in initClass. Both grid listeners index its getItems list by grid position, so the
	 * list order must match the cell order.
	 */
	private ExpandAdapter mExpandAdapter;
	private NoScrollGridView expandGridView;
	
	public FannerControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}

	public FannerControlFrament() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
	}


	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		
		// Views are looked up by resource name through ResourceUtils, while the listeners compare
		// against compiled R.id constants. initView must run first because initClass and
		// binderEvent dereference the fields it fills.
		initView(mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_fanner_bluetooth_control_view"), mLinearLayout));
		initClass();
		binderEvent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final String LOG_TAG = "wave" + TAG;
		LogUtils.logInfo(LOG_TAG, "deviceId:" + deviceId);
	}

	@Override
	public void onPause() {
		super.onPause();
		ControlUtils.recordEventEnd(mActivity, "rc_learing_fanpanelout");
	}
	/**
	 * Needs expandGridView, which initView assigns. The adapter is attached before the keys are
	 * styled.
	 */
	protected void initClass() {
		mExpandAdapter = new ExpandAdapter(mActivity,mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
		
		setKeyName();
		setKeyBackground();
	}

	protected void initView(View view) {
		powerBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power_btn"));
		fanSpeedBtn=(CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "fan_speed_btn"));
		oscillationBtn=(CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "oscillation_btn"));
		timerBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "timer_btn"));
		expandGridView=(NoScrollGridView)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "stb_gv"));
		windStyleBtn=(CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "wind_style_btn"));
	}

	
	/**
	 * 设置按键的图片
	 */
	private void setKeyBackground() {
		// All background setup is skipped when the data map is empty. Otherwise each fixed button
		// gets a default drawable and its data key. Oscillation, wind style and timer share the
		// small-square drawable, and the wind-style button uses the MODE key.
		if(!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())){

			KeyBackground(oscillationBtn, R.drawable.jd_ctrl_non_small_square, FannerRemoteControlDataKey.OSCILLATION.getKey(), mControlUtil);
			KeyBackground(windStyleBtn, R.drawable.jd_ctrl_non_small_square, FannerRemoteControlDataKey.MODE.getKey(), mControlUtil);
			KeyBackground(timerBtn, R.drawable.jd_ctrl_non_small_square, FannerRemoteControlDataKey.TIMER.getKey(), mControlUtil);
			KeyBackground(powerBtn, R.drawable.jd_ctrl_non_purifier_power, FannerRemoteControlDataKey.POWER.getKey(), mControlUtil);
			KeyBackground(fanSpeedBtn,R.drawable.jd_ctrl_non_fan_speed,FannerRemoteControlDataKey.FANSPEED.getKey(),mControlUtil);

		}
	}

	private void binderEvent() {
		powerBtn.setOnClickListener(mOnClickListener);
		timerBtn.setOnClickListener(mOnClickListener);
		oscillationBtn.setOnClickListener(mOnClickListener);
		fanSpeedBtn.setOnClickListener(mOnClickListener);
		windStyleBtn.setOnClickListener(mOnClickListener);

		powerBtn.setOnLongClickListener(longClickListener);
		timerBtn.setOnLongClickListener(longClickListener);
		oscillationBtn.setOnLongClickListener(longClickListener);
		windStyleBtn.setOnLongClickListener(longClickListener);
		fanSpeedBtn.setOnLongClickListener(longClickListener);

		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
	}
	private void setKeyName() {
		ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName());
	}
	/**
	 * Starts true, so the first power tap sends POWER. Only fanPower reads and flips it, and a new
	 * fragment instance starts again at true.
	 */
	boolean isPowerOn=true;
	// Alternates between the power and power-off keys when a power-off key is available
	private void fanPower(){
		String power = FannerRemoteControlDataKey.POWER.getKey();
		String powerOff=FannerRemoteControlDataKey.POWEROFF.getKey();
		RemoteControlData powerOffData = mControlUtil.getControlData().getData().get(powerOff);
		// Example with a non-empty power-off value: taps send POWER (flag becomes false), then
		// POWEROFF (flag becomes true), then POWER again. Without such a value, every tap sends
		// POWER and the flag stays unchanged.
		if(!ControlUtils.isNull(powerOffData) && !ControlUtils.isEmptyString(powerOffData.getRcdValue())){
			if(isPowerOn){
				key = power;
				isPowerOn=false;
			}else{
				key=powerOff;
				isPowerOn=true;
			}
		}else{
			key = power;
		}
	}


	/**
	 * Long presses on the five fixed buttons resolve the key and tag the view with the drawable
	 * that matches its shape. They record the button text in resText and the button in tempBtn
	 * before handing off to onLongClickEvent and LongClik.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			int id=v.getId();
			if(id == R.id.power_btn){
				key = FannerRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("purifier_power"));
				// Power uses the fixed text "flag" instead of its label and does not assign
				// tempBtn.
				resText="flag";
			}else if(id == R.id.timer_btn){
				key = FannerRemoteControlDataKey.TIMER.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = timerBtn.getText().toString();
				tempBtn = timerBtn;
			}else if(id ==  R.id.fan_speed_btn){
				key = FannerRemoteControlDataKey.FANSPEED.getKey();
				v.setTag(drawabeSet.get("fan_speed"));
				resText = fanSpeedBtn.getText().toString();
				tempBtn = fanSpeedBtn;
			}else if(id ==  R.id.oscillation_btn){
				key= FannerRemoteControlDataKey.OSCILLATION.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = oscillationBtn.getText().toString();
				tempBtn = oscillationBtn;
			}else if(id == R.id.wind_style_btn){
				key= FannerRemoteControlDataKey.MODE.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = windStyleBtn.getText().toString();
				tempBtn = windStyleBtn;
			}
			// Returning true consumes the press, so the click listener does not also fire.
			if (!ControlUtils.isEmptyString(key)){
				onLongClickEvent(key);
				LongClik(v,key,resText);
			}
			return true;
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.mode_btn){
				key = FannerRemoteControlDataKey.MODE.getKey();
			}else if(id == R.id.power_btn){
				// fanPower writes POWER or POWEROFF into key and toggles isPowerOn.
				fanPower();
			}else if(id == R.id.timer_btn){
				key = FannerRemoteControlDataKey.TIMER.getKey();
			}else if(id ==  R.id.fan_speed_btn){
				key = FannerRemoteControlDataKey.FANSPEED.getKey();
			}else if(id ==  R.id.oscillation_btn){
				key= FannerRemoteControlDataKey.OSCILLATION.getKey();
			}else if(id ==  R.id.mute_btn){
				key= FannerRemoteControlDataKey.MUTE.getKey();
			}else if(id == R.id.wind_style_btn){
				// Wind style sends the same MODE key as the mode_btn branch.
				key= FannerRemoteControlDataKey.MODE.getKey();
			}

			if (!ControlUtils.isEmptyString(key)){
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};
	/**
	 * Grid taps skip onClickEvent and send the item's rcdKey straight to sendNormalCommand.
	 */
	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RemoteControlData remoteControlData = mExpandAdapter.getItems().get(position);
			key = remoteControlData.getRcdKey();
			LogUtils.logError(TAG, "key:" + key);
			sendNormalCommand(view,key);
		}
	};

	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int arg2, long id) {
			RemoteControlData remoteControlData = mExpandAdapter.getItems().get(arg2);
			key = remoteControlData.getRcdKey();
			// The cell's key_btn becomes both the LongClik target and tempBtn. It is tagged with
			// the small-square drawable, and its current text is passed as resText.
			TextView keyBtn = (TextView)view.findViewById(R.id.key_btn);
			
			keyBtn.setTag(drawabeSet.get("small_square"));
			resText=keyBtn.getText().toString();
			tempBtn = keyBtn;
			
			LongClik(keyBtn,key, resText);
			return true;
		}
	};
	
	@Override
	public void setEnable(boolean flag) {
		powerBtn.setEnabled(flag);
		timerBtn.setEnabled(flag);
		fanSpeedBtn.setEnabled(flag);
		oscillationBtn.setEnabled(flag);
		windStyleBtn.setEnabled(flag);
	}
	
	@Override
	public void initOSMViews() {
		// The list is cleared first so that repeated calls do not add duplicates. Only power and
		// oscillation are registered, each tagged with the same drawable its long press uses.
		osmViews.clear();
		
		powerBtn.setTag(drawabeSet.get("purifier_power"));
		osmViews.add(powerBtn);
		
		oscillationBtn.setTag(drawabeSet.get("small_square"));
		osmViews.add(oscillationBtn);
	}
	
}
