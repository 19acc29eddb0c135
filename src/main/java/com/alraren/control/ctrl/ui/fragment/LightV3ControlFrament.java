/*
 * Shows a light remote control with power on and off keys plus brightness and colour-temperature
 * up and down keys, and turns each press into a command key. onActivityCreated inflates the layout
 * into the inherited container, initView looks up the buttons and applies their backgrounds from
 * the control data, and binderEvent attaches one shared click listener and one shared long-click
 * listener to all six buttons. Both listeners write the inherited key field from the pressed
 * view's id and pass it to the base class: a short press goes through onClickEvent and
 * sendNormalCommand, a long press through onLongClickEvent and LongClik. initOSMViews rebuilds the
 * inherited osmViews list from the two power keys.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.YKLightRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

public class LightV3ControlFrament extends ControlFragment {
	private final static String TAG = LightV1ControlFrament.class.getSimpleName();

	/** 晷灯开 */
	private CustomButton openBtn;// 按钮
	/** 晷灯关 */
	private CustomButton closeBtn;// 按钮
	private CustomButton brightnessAddBtn;// 按钮
	private CustomButton brightnessSubBtn;// 按钮
	private CustomButton colorTempAddBtn;// 按钮
	private CustomButton colorTempSubBtn;// 按钮
	private TextView tvbrightness;
	private TextView tvtemp;

	public LightV3ControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}
	public LightV3ControlFrament() {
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
		// The layout is inflated into mLinearLayout. The buttons must be looked up after this and
		// before binderEvent, because every listener registration and every setEnable call uses
		// the button fields.
		View contentView = mActivity.getLayoutInflater().inflate(R.layout.jd_ctrl_light_bluetooth_control_view_3, mLinearLayout);
		initView(contentView);
		binderEvent();
	}
	
	protected void initView(View contentView) {
		openBtn = (CustomButton) contentView.findViewById(R.id.open_btn);
		closeBtn = (CustomButton) contentView.findViewById(R.id.close_btn);
		
		
		brightnessAddBtn = (CustomButton) contentView.findViewById(R.id.brightness_add_btn);
		brightnessSubBtn = (CustomButton) contentView.findViewById(R.id.brightness_sub_btn);

		colorTempAddBtn = (CustomButton) contentView.findViewById(R.id.color_temp_add_btn);
		colorTempSubBtn = (CustomButton) contentView.findViewById(R.id.color_temp_sub_btn);

		// Runs after all findViewById calls because each button field is handed to KeyBackground,
		// and the fields are null before that.
		setKeyBackground();
	}

	/**
	 * 背板根据按键显示/// 设置键值背景图
	 */
	private void setKeyBackground() {
		// Backgrounds are applied only when the control data map is non-empty. Otherwise every
		// key keeps the background from its layout.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {// 背板设置
			KeyBackground(openBtn, R.drawable.jd_ctrl_non_open, YKLightRemoteControlDataKey.POWER.getKey(),mControlUtil);
			KeyBackground(closeBtn, R.drawable.jd_ctrl_non_close, YKLightRemoteControlDataKey.POWEROFF.getKey(),mControlUtil);
			
			KeyBackground(brightnessAddBtn, R.drawable.jd_ctrl_non_ship_type_up,YKLightRemoteControlDataKey.LIGHTNESS_ADD.getKey(),mControlUtil);
			KeyBackground(brightnessSubBtn, R.drawable.jd_ctrl_non_ship_type_down,YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey(),mControlUtil);
			KeyBackground(tvbrightness, R.drawable.jd_ctrl_non_ship_type_down,YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey(),mControlUtil);
			KeyBackground(colorTempAddBtn, R.drawable.jd_ctrl_non_ship_type_up,YKLightRemoteControlDataKey.CT_ADD.getKey(),mControlUtil);
			KeyBackground(colorTempSubBtn, R.drawable.jd_ctrl_non_ship_type_down,YKLightRemoteControlDataKey.CT_SUB.getKey(),mControlUtil);
			KeyBackground(tvtemp, R.drawable.jd_ctrl_non_ship_type_down,YKLightRemoteControlDataKey.CT_SUB.getKey(),mControlUtil);
		}
	}

	/**
	 * All buttons share the same two listeners, which tell buttons apart only by view id. A new
	 * button therefore needs a case in both switches as well as registration here.
	 */
	private void binderEvent() {
		openBtn.setOnClickListener(mOnClickListener);
		closeBtn.setOnClickListener(mOnClickListener);
		
		
		brightnessAddBtn.setOnClickListener(mOnClickListener);
		brightnessSubBtn.setOnClickListener(mOnClickListener);
		colorTempAddBtn.setOnClickListener(mOnClickListener);
		colorTempSubBtn.setOnClickListener(mOnClickListener);
		
		
		openBtn.setOnLongClickListener(onLongClickListener);
		closeBtn.setOnLongClickListener(onLongClickListener);
		
		brightnessAddBtn.setOnLongClickListener(onLongClickListener);
		brightnessSubBtn.setOnLongClickListener(onLongClickListener);
		colorTempAddBtn.setOnLongClickListener(onLongClickListener);
		colorTempSubBtn.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * 设置按键是否可点击
	 *
	 * @param enable
	 */
	@Override
	public void setEnable(boolean enable) {
		openBtn.setEnabled(enable);
		closeBtn.setEnabled(enable);
		
		brightnessAddBtn.setEnabled(enable);
		brightnessSubBtn.setEnabled(enable);
		colorTempAddBtn.setEnabled(enable);
		colorTempSubBtn.setEnabled(enable);

	}
	
	/*
     * 每一项独立的长按逻辑
     */

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			// Each case also sets the view's tag to the drawabeSet entry for its icon name, so the
			// view carries that entry when LongClik receives it. Both add keys share the
			// ship_type_up entry and both sub keys share the ship_type_down entry.
			switch (v.getId()) {
			case R.id.open_btn:
				key = YKLightRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("open"));
				break;
			case R.id.close_btn:
				key = YKLightRemoteControlDataKey.POWEROFF.getKey();
				v.setTag(drawabeSet.get("close"));
				break;
			case R.id.brightness_add_btn:
				key = YKLightRemoteControlDataKey.LIGHTNESS_ADD.getKey();
				v.setTag(drawabeSet.get("ship_type_up"));
				break;
			case R.id.brightness_sub_btn:
				key = YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey();
				v.setTag(drawabeSet.get("ship_type_down"));
				break;
			case R.id.color_temp_add_btn:
				key = YKLightRemoteControlDataKey.CT_ADD.getKey();
				v.setTag(drawabeSet.get("ship_type_up"));
				break;
			case R.id.color_temp_sub_btn:
				key = YKLightRemoteControlDataKey.CT_SUB.getKey();
				v.setTag(drawabeSet.get("ship_type_down"));
				break;
			}

			// key is an inherited field, so an id with no matching case leaves whatever key the
			// previous press stored. A key equal to one of the four mode keys SN1_S to SN4_S takes
			// the ordinary click path. Every other key goes through onLongClickEvent and then
			// LongClik with resText.
			if(!ControlUtils.isEmptyString(key)){
				if (key.equals(YKLightRemoteControlDataKey.SN1_S.getKey())||key.equals(YKLightRemoteControlDataKey.SN2_S.getKey())||
						key.equals(YKLightRemoteControlDataKey.SN3_S.getKey())||key.equals(YKLightRemoteControlDataKey.SN4_S.getKey())){ // 切换模式
					onClickEvent(key);
					sendNormalCommand(v, key);
				}else{ // 发送跳变指令
					onLongClickEvent(key);
					LongClik(v, key,resText);
				}
			}
			// Returning true consumes the long press, so Android does not also deliver a click to
			// mOnClickListener for the same touch.
			return true;
		}
	} ;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the long-press path, no tag is set here; only the key goes to onClickEvent
			// and then to sendNormalCommand.
			switch (v.getId()) {
			case R.id.open_btn:
				key = YKLightRemoteControlDataKey.POWER.getKey();
				break;
			case R.id.close_btn:
				key = YKLightRemoteControlDataKey.POWEROFF.getKey();
				break;
			case R.id.brightness_add_btn:
				key = YKLightRemoteControlDataKey.LIGHTNESS_ADD.getKey();
				break;
			case R.id.brightness_sub_btn:
				key = YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey();
				break;
			case R.id.color_temp_add_btn:
				key = YKLightRemoteControlDataKey.CT_ADD.getKey();
				break;
			case R.id.color_temp_sub_btn:
				key = YKLightRemoteControlDataKey.CT_SUB.getKey();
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
		// The list is cleared first so repeated calls do not add the same buttons twice. Only the
		// power on and off keys are registered, each tagged with its drawabeSet entry before being
		// added.
		osmViews.clear();
		
		openBtn.setTag(drawabeSet.get("open"));
		osmViews.add(openBtn);
		
		closeBtn.setTag(drawabeSet.get("close"));
		osmViews.add(closeBtn);
	}  
}
