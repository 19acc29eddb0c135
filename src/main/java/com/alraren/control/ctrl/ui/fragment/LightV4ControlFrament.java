/*
 * Shows a light remote control with two pairs of on and off keys: one pair sends POWER and
 * POWEROFF, the other WPOWER and WPOWEROFF. onActivityCreated inflates the layout into the
 * inherited container, initView looks up the four buttons and applies their backgrounds, and
 * binderEvent attaches one shared click listener and one shared long-click listener to each
 * button. Both listeners store the command in the inherited key field according to the view id. A
 * short press sends it with sendNormalCommand after onClickEvent, and a long press sends it with
 * LongClik after onLongClickEvent. initOSMViews puts only the first pair into the inherited
 * osmViews list.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.YKLightRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

public class LightV4ControlFrament extends ControlFragment {
	private final static String TAG = LightV4ControlFrament.class.getSimpleName();

	/** 晷灯开 */
	private CustomButton power;// 按钮
	/** 晷灯关 */
	private CustomButton poweroff;// 按钮
	private CustomButton wpower;// 按钮
	private CustomButton wpoweroff;// 按钮

	public LightV4ControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}
	public LightV4ControlFrament() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    LogUtils.logError(TAG, "onAttach");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The buttons are looked up after inflation and before binderEvent, because listener
		// registration and setEnable both use the button fields.
		View contentView = mActivity.getLayoutInflater().inflate(R.layout.jd_ctrl_light_bluetooth_control_view_4, mLinearLayout);
		initView(contentView);
		binderEvent();
	}
	
	protected void initView(View contentView) {
		power = (CustomButton) contentView.findViewById(R.id.power);
		poweroff = (CustomButton) contentView.findViewById(R.id.power_off);
		wpower = (CustomButton) contentView.findViewById(R.id.wpower);
		wpoweroff = (CustomButton) contentView.findViewById(R.id.wpower_off);
		// Needs all four fields set, since each one is handed to KeyBackground.
		setKeyBackground();
	}

	/**
	 * 背板根据按键显示/// 设置键值背景图
	 */
	private void setKeyBackground() {
		// Backgrounds are applied only when the control data map is non-empty. Both on keys use
		// the open drawable and both off keys use the close drawable.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {// 背板设置
			KeyBackground(power, R.drawable.jd_ctrl_non_open, YKLightRemoteControlDataKey.POWER.getKey(),mControlUtil);
			KeyBackground(poweroff, R.drawable.jd_ctrl_non_close, YKLightRemoteControlDataKey.POWEROFF.getKey(),mControlUtil);
			KeyBackground(wpower, R.drawable.jd_ctrl_non_open, YKLightRemoteControlDataKey.WPOWER.getKey(),mControlUtil);
			KeyBackground(wpoweroff, R.drawable.jd_ctrl_non_close, YKLightRemoteControlDataKey.WPOWEROFF.getKey(),mControlUtil);
		}
	}

	/**
	 * Both listeners branch only on view id, so a new key needs a case in each switch as well as
	 * registration here.
	 */
	private void binderEvent() {
		power.setOnClickListener(mOnClickListener);
		poweroff.setOnClickListener(mOnClickListener);
		wpower.setOnClickListener(mOnClickListener);
		wpoweroff.setOnClickListener(mOnClickListener);
		power.setOnLongClickListener(onLongClickListener);
		poweroff.setOnLongClickListener(onLongClickListener);
		wpower.setOnLongClickListener(onLongClickListener);
		wpoweroff.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * 设置按键是否可点击
	 *
	 * @param enable
	 */
	@Override
	public void setEnable(boolean enable) {
		power.setEnabled(enable);
		poweroff.setEnabled(enable);
		wpower.setEnabled(enable);
		wpoweroff.setEnabled(enable);
	}
	
	/*
     * 每一项独立的长按逻辑
     */

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			// Logs the raw view id under the tag wave before dispatching on it.
			LogUtils.logInfo("wave", "onLongClick:v.getId():"+v.getId());
			// On keys get the light_color_on entry as their view tag and off keys get
			// light_color_off, so the view carries that entry when LongClik receives it.
			switch (v.getId()) {
			case R.id.power:
				key = YKLightRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("light_color_on"));
				break;
			case R.id.power_off:
				key = YKLightRemoteControlDataKey.POWEROFF.getKey();
				v.setTag(drawabeSet.get("light_color_off"));
				break;
			case R.id.wpower:
				key = YKLightRemoteControlDataKey.WPOWER.getKey();
				v.setTag(drawabeSet.get("light_color_on"));
				break;
			case R.id.wpower_off:
				key = YKLightRemoteControlDataKey.WPOWEROFF.getKey();
				v.setTag(drawabeSet.get("light_color_off"));
				break;
			}

			// key is inherited, so an id with no matching case keeps the previous press's key.
			// Returning true consumes the long press so that no click follows it.
			if(!ControlUtils.isEmptyString(key)){
				onLongClickEvent(key);
				LongClik(v, key,resText);
			}
			return true;
		}
	} ;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.power:
				key = YKLightRemoteControlDataKey.POWER.getKey();
				break;
			case R.id.power_off:
				key = YKLightRemoteControlDataKey.POWEROFF.getKey();
				break;
			case R.id.wpower:
				key = YKLightRemoteControlDataKey.WPOWER.getKey();
				break;
			case R.id.wpower_off:
				key = YKLightRemoteControlDataKey.WPOWEROFF.getKey();
				break;
			}
			
			if(!ControlUtils.isEmptyString(key)){
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};
	@Override
	public void initOSMViews() {
		// The list is cleared first so repeated calls do not duplicate entries; wpower and
		// wpoweroff are never added.
		osmViews.clear();

		power.setTag(drawabeSet.get("light_color_on"));
		osmViews.add(power);

		poweroff.setTag(drawabeSet.get("light_color_off"));
		osmViews.add(poweroff);

	}  
}
