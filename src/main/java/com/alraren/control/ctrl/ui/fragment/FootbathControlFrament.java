/*
 * Foot-bath remote-control panel: onActivityCreated inflates the footbath layout, finds six
 * buttons, applies stored key names, and attaches one shared tap listener and one shared
 * long-press listener. A tap maps the view id to a FootbathRemoteControlDataKey string in the
 * inherited key field, then calls onClickEvent and sendNormalCommand. A long press also tags the
 * view with a drawable from drawabeSet, stores its label in resText and the view in tempBtn, then
 * calls onLongClickEvent and LongClik. setEnable and initOSMViews expose the buttons to the
 * inherited base class.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.FootbathRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

public class FootbathControlFrament extends ControlFragment {

	private static final String TAG = FootbathControlFrament.class.getSimpleName();
	/**
	 * Power is cast to a plain TextView while the other five are CustomButton. It also takes no
	 * part in key-name setup.
	 */
	private TextView powerBtn;
	private CustomButton heatBtn;
	private CustomButton shockBtn;
	private CustomButton waveBtn;
	private CustomButton timeBtn;
	private CustomButton tempureBtn;
	
	public FootbathControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}

	public FootbathControlFrament() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
	}


	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		
		// initView must run before initClass and binderEvent, because both dereference the button
		// fields it assigns.
		initView(mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_footbath_bluetooth_control_view"), mLinearLayout));
		initClass();
		
		binderEvent();
	}

	protected void initView(View view) {
		powerBtn = (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power_btn"));
		heatBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "heat_btn"));
		shockBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "shock_btn"));
		waveBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "wave_btn"));
		timeBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "time_btn"));
		// This field is resolved through the compiled R.id, unlike the name lookups above. The
		// listeners compare against R.id.temp_btn either way.
		tempureBtn = (CustomButton)view.findViewById(R.id.temp_btn);
	}

	
	protected void initClass() {
		
		setKeyName();
	}
	private void setKeyName() {
		// Names are applied only when the key-name map is non-empty. Power is left out and keeps
		// the text from the layout.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName())) {
			initKeyName(heatBtn, FootbathRemoteControlDataKey.HEAT.getKey(), mControlUtil);
			initKeyName(shockBtn, FootbathRemoteControlDataKey.SHOCK.getKey(), mControlUtil);
			initKeyName(waveBtn, FootbathRemoteControlDataKey.WAVE.getKey(), mControlUtil);
			initKeyName(timeBtn, FootbathRemoteControlDataKey.TIME.getKey(), mControlUtil);
			initKeyName(tempureBtn, FootbathRemoteControlDataKey.TEMP.getKey(), mControlUtil);
		}
	}
	
	private void binderEvent() {
		powerBtn.setOnClickListener(mOnClickListener);
		heatBtn.setOnClickListener(mOnClickListener);
		shockBtn.setOnClickListener(mOnClickListener);
		waveBtn.setOnClickListener(mOnClickListener);
		timeBtn.setOnClickListener(mOnClickListener);
		tempureBtn.setOnClickListener(mOnClickListener);
		
		powerBtn.setOnLongClickListener(onLongClickListener);
		heatBtn.setOnLongClickListener(onLongClickListener);
		shockBtn.setOnLongClickListener(onLongClickListener);
		waveBtn.setOnLongClickListener(onLongClickListener);
		timeBtn.setOnLongClickListener(onLongClickListener);
		tempureBtn.setOnLongClickListener(onLongClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.power_btn) {
				key = FootbathRemoteControlDataKey.POWER.getKey();
			}else if (id == R.id.heat_btn) {
				key = FootbathRemoteControlDataKey.HEAT.getKey();
			}else if (id == R.id.shock_btn) {
				key = FootbathRemoteControlDataKey.SHOCK.getKey();
			}else if (id == R.id.wave_btn) {
				key = FootbathRemoteControlDataKey.WAVE.getKey();
			}else if (id == R.id.time_btn) {
				key = FootbathRemoteControlDataKey.TIME.getKey();
			}else if (id == R.id.temp_btn) {
				key = FootbathRemoteControlDataKey.TEMP.getKey();
			}
			
			// Dispatch happens only when key holds a non-empty string.
			if (!ControlUtils.isEmptyString(key)){
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};
	private View.OnLongClickListener onLongClickListener= new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			final String LOG_TAG = "wave";
			// Logs the raw view id under the "wave" tag before the id is matched.
			LogUtils.logInfo(LOG_TAG, "onLongClick:v.getId():" + v.getId());
			int id = v.getId();
			// The drawable tag depends on the button: power uses app_square, heat uses square, and
			// the other four use tv_figure. resText takes the button's current text, so LongClik
			// receives the label as shown, including any name set by initKeyName.
			if (id == R.id.power_btn) {
				key = FootbathRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("app_square"));//功能矩形
				resText = powerBtn.getText().toString();
				tempBtn = powerBtn;
			}else if(id == R.id.heat_btn){
				key = FootbathRemoteControlDataKey.HEAT.getKey();
				v.setTag(drawabeSet.get("square"));//矩形
				resText = heatBtn.getText().toString();
				tempBtn = heatBtn;
			}else if(id == R.id.shock_btn){
				key = FootbathRemoteControlDataKey.SHOCK.getKey();
				resText = shockBtn.getText().toString();
				v.setTag(drawabeSet.get("tv_figure"));//电视类
				tempBtn = shockBtn;
			}else if(id == R.id.wave_btn){
				key = FootbathRemoteControlDataKey.WAVE.getKey();
				v.setTag(drawabeSet.get("tv_figure"));//电视类
				resText = waveBtn.getText().toString();
				tempBtn = waveBtn;
			}else if(id == R.id.time_btn){
				key = FootbathRemoteControlDataKey.TIME.getKey();
				v.setTag(drawabeSet.get("tv_figure"));//电视类
				resText = timeBtn.getText().toString();
				tempBtn = timeBtn;
			}else if(id == R.id.temp_btn){
				key = FootbathRemoteControlDataKey.TEMP.getKey();
				v.setTag(drawabeSet.get("tv_figure"));//电视类
				resText = tempureBtn.getText().toString();
				tempBtn = tempureBtn;
			}
			if (!ControlUtils.isEmptyString(key)){
				onLongClickEvent(key);
				LongClik(v,key,resText);
			}
			// Returning true consumes the press, so no tap follows it.
			return true;
		}
	};
	@Override
	public void onStart() {
		super.onStart();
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
	}
	
	@Override
	public void setEnable(boolean flag) {
		// All six buttons, power included, are switched together.
		powerBtn.setEnabled(flag);
		heatBtn.setEnabled(flag);
		shockBtn.setEnabled(flag);
		waveBtn.setEnabled(flag);
		timeBtn.setEnabled(flag);
		tempureBtn.setEnabled(flag);
	}
	
	@Override
	public void initOSMViews() {
		// After clearing, only the power button is registered, tagged with the same app_square
		// drawable its long press uses.
		osmViews.clear();
		
		powerBtn.setTag(drawabeSet.get("app_square"));
		osmViews.add(powerBtn);
	}
	
}
