/*
 * Builds the air purifier control panel: six fixed buttons (wind speed, sleep, sterilize, anion,
 * power, timer) plus a grid of extra commands fed by ExpandAdapter. onActivityCreated inflates the
 * layout into the inherited container, then runs initView, initClass and binderEvent in that
 * order, because naming, backgrounds, the adapter and the listeners all use the views found first.
 * A tap maps the view id to an AirPurifierRemoteControlDataKey and sends it. A long press stores
 * the key, label and target button in the inherited fields key, resText and tempBtn, then hands
 * them to LongClik. Grid items take their key from the adapter item at the tapped position.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.ExpandAdapter;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

/**
 * 空气净化器
 */
public class AirPurifierControlFrament extends ControlFragment {

	/**
	 * Tag for the error-level logs written by onAttach, onStart and the grid click handler.
	 */
	private static final String TAG = AirPurifierControlFrament.class
			.getSimpleName();

	/**
	 * 风速
	 */
	private CustomButton windSpeedBtn;
	/**
	 * 睡眠
	 */
	private CustomButton sleppBtn;
	/**
	 * 杀菌
	 */
	private CustomButton disinfectBtn;
	/**
	 * 负离子
	 */
	private CustomButton anionBtn;
	/**
	 * 电源
	 */
	private CustomButton powerBtn;
	/**
	 * 定时
	 */
	private CustomButton timerBtn;
	/**
	 * 扩展命令GridView
	 */
	private NoScrollGridView expandGridView;

	/**
	 * 扩展命令适配器
	 */
	private ExpandAdapter mExpandAdapter;

	/**
	 * The system re-creates fragments through a public no-argument constructor, so this one has to
	 * stay even though it sets no remote control.
	 */
	public AirPurifierControlFrament() {
	}

	/**
	 * The ValidFragment lint check is suppressed because Android expects fragments to have only a
	 * default constructor; this one passes the remote control up to ControlFragment.
	 */
	@SuppressLint("ValidFragment")
	public AirPurifierControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout id is looked up by name at runtime, and inflating with a parent attaches the
		// panel directly to mLinearLayout.
		int resource = ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_air_purifier_bluetooth_control_view");
		View view = mActivity.getLayoutInflater().inflate(resource, mLinearLayout);
		initView(view);
		initClass();
		binderEvent();
	}

	/**
	 * Needs initView to have run first: key names and backgrounds are applied to the found buttons
	 * before the adapter is attached to the grid.
	 */
	private void initClass() {
		setKeyName();
		setKeyBackground();
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.logError(TAG, "onStart");

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause closes the event recorded under this name through ControlUtils.
		ControlUtils.recordEventEnd(mActivity, "rc_learing_stbpanelout");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each control is resolved by its resource name through ResourceUtils rather than by a
	 * compiled R.id constant.
	 */
	private void initView(View mView) {
		windSpeedBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "wind_speed_btn"));
		sleppBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "slepp_btn"));
		disinfectBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "disinfect_btn"));
		anionBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "anion_btn"));
		powerBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power_btn"));
		timerBtn = (CustomButton) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "timer_btn"));
		expandGridView = (NoScrollGridView) mView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "stb_gv"));
	}

	/**
	 * All six fixed buttons share one click listener and one long-click listener, which branch on
	 * the view id; the grid gets its own pair, keyed by item position.
	 */
	private void binderEvent() {
		windSpeedBtn.setOnClickListener(mOnClickListener);
		sleppBtn.setOnClickListener(mOnClickListener);
		disinfectBtn.setOnClickListener(mOnClickListener);
		anionBtn.setOnClickListener(mOnClickListener);
		powerBtn.setOnClickListener(mOnClickListener);
		timerBtn.setOnClickListener(mOnClickListener);
		windSpeedBtn.setOnLongClickListener(onLongClickListener);
		sleppBtn.setOnLongClickListener(onLongClickListener);
		disinfectBtn.setOnLongClickListener(onLongClickListener);
		anionBtn.setOnLongClickListener(onLongClickListener);
		powerBtn.setOnLongClickListener(onLongClickListener);
		timerBtn.setOnLongClickListener(onLongClickListener);
		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids are compared with compiled R.id constants; key is a field shared with
			// ControlFragment, so it keeps whatever value was last written to it.
			int id = v.getId();
			if (id == R.id.wind_speed_btn) {
				key = AirPurifierRemoteControlDataKey.FANSPEED.getKey();

			} else if (id == R.id.slepp_btn) {
				key = AirPurifierRemoteControlDataKey.SLEEP.getKey();

			} else if (id == R.id.disinfect_btn) {
				key = AirPurifierRemoteControlDataKey.STERILIZE.getKey();
			} else if (id == R.id.anion_btn) {
				key = AirPurifierRemoteControlDataKey.ANION.getKey();
			} else if (id == R.id.power_btn) {
				key = AirPurifierRemoteControlDataKey.POWER.getKey();
			} else if (id == R.id.timer_btn) {
				key = AirPurifierRemoteControlDataKey.TIMER.getKey();
			}
			// Only a non-empty key goes on: onClickEvent runs first, then sendNormalCommand sends
			// the key for the tapped view.
			if (!ControlUtils.isEmptyString(key)) {
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};

	/**
	 * The four plain buttons get the small_square drawable as their tag, their visible label as
	 * resText, and become tempBtn. Power and timer instead get their own drawable tag and the
	 * literal "flag" as resText, and leave tempBtn unchanged.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			LogUtils.logInfo("wave", "onLongClick:v.getId():" + v.getId());
			int id = v.getId();
			if (id == R.id.wind_speed_btn) {
				key = AirPurifierRemoteControlDataKey.FANSPEED.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = windSpeedBtn.getText().toString();
				tempBtn = windSpeedBtn;

			} else if (id == R.id.slepp_btn) {
				key = AirPurifierRemoteControlDataKey.SLEEP.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = sleppBtn.getText().toString();
				tempBtn = sleppBtn;

			} else if (id == R.id.disinfect_btn) {
				key = AirPurifierRemoteControlDataKey.STERILIZE.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = disinfectBtn.getText().toString();
				tempBtn = disinfectBtn;

			} else if (id == R.id.anion_btn) {
				key = AirPurifierRemoteControlDataKey.ANION.getKey();
				v.setTag(drawabeSet.get("small_square"));
				resText = anionBtn.getText().toString();
				tempBtn = anionBtn;

			} else if (id == R.id.timer_btn) {
				key = AirPurifierRemoteControlDataKey.TIMER.getKey();
				v.setTag(drawabeSet.get("purifier_timer"));
				resText = "flag";

			} else if (id == R.id.power_btn) {
				key = AirPurifierRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("purifier_power"));
				resText = "flag";

			}
			// onLongClickEvent runs before LongClik, and both receive the same key.
			if (!ControlUtils.isEmptyString(key)) {
				onLongClickEvent(key);
				LongClik(v, key, resText);
			}
			// Returning true consumes the long press, so the click listener does not run
			// when the finger lifts.
			return true;
		}
	};

	/**
	 * Position arg2 indexes the adapter's item list directly, and unlike the buttons the key is
	 * sent without an empty check.
	 */
	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			key = mExpandAdapter.getItems().get(arg2).getRcdKey();
			LogUtils.logError(TAG, "key:" + key);
			sendNormalCommand(arg1, key);
		}
	};

	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
			key = mExpandAdapter.getItems().get(arg2).getRcdKey();
			// The label and tag come from the key_btn TextView inside the item rather than from
			// the item view itself, and that TextView becomes tempBtn.
			TextView item = (TextView) arg1.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "key_btn"));
			resText = item.getText().toString();
			item.setTag(drawabeSet.get("small_square"));
			tempBtn = item;
			LongClik(item, key, resText);
			// Consuming the long press keeps onItemClick from also firing for the same touch.
			return true;
		}
	};

	/**
	 * Custom labels are applied only when the control data has a non-empty key-name map, and only
	 * to the four plain buttons; power and timer keep their layout labels.
	 */
	private void setKeyName() {

		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData()
				.getKeyName())) {
			initKeyName(windSpeedBtn,
					AirPurifierRemoteControlDataKey.FANSPEED.getKey(),
					mControlUtil);
			initKeyName(sleppBtn,
					AirPurifierRemoteControlDataKey.SLEEP.getKey(), mControlUtil);
			initKeyName(disinfectBtn,
					AirPurifierRemoteControlDataKey.STERILIZE.getKey(),
					mControlUtil);
			initKeyName(anionBtn,
					AirPurifierRemoteControlDataKey.ANION.getKey(), mControlUtil);
		}
	}

	/**
	 * Backgrounds are applied only when the control data map is non-empty. The four plain buttons
	 * share the small-square drawable, while power and timer get their own; each is passed with
	 * its key to the inherited KeyBackground.
	 */
	private void setKeyBackground() {
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData()
				.getData())) {

			int resource = R.drawable.jd_ctrl_non_small_square;

			KeyBackground(windSpeedBtn,
					resource,
					AirPurifierRemoteControlDataKey.FANSPEED.getKey(), mControlUtil);
			KeyBackground(sleppBtn, resource,
					AirPurifierRemoteControlDataKey.SLEEP.getKey(),
					mControlUtil);
			KeyBackground(disinfectBtn,
					resource,
					AirPurifierRemoteControlDataKey.STERILIZE.getKey(),
					mControlUtil);
			KeyBackground(anionBtn, resource,
					AirPurifierRemoteControlDataKey.ANION.getKey(), mControlUtil);
			KeyBackground(powerBtn,
					R.drawable.jd_ctrl_non_purifier_power,
					AirPurifierRemoteControlDataKey.POWER.getKey(), mControlUtil);
			KeyBackground(timerBtn,
					R.drawable.jd_ctrl_non_purifier_timer,
					AirPurifierRemoteControlDataKey.TIMER.getKey(), mControlUtil);
		}
	}

	/**
	 * Only the six fixed buttons are toggled; the extra-command grid is left as it is.
	 */
	@Override
	public void setEnable(boolean isEnable) {
		windSpeedBtn.setEnabled(isEnable);
		sleppBtn.setEnabled(isEnable);
		disinfectBtn.setEnabled(isEnable);
		anionBtn.setEnabled(isEnable);
		powerBtn.setEnabled(isEnable);
		timerBtn.setEnabled(isEnable);
	}

	/**
	 * Clearing first stops repeated calls from adding the power button twice; it is then the only
	 * view in osmViews and carries the purifier_power drawable as its tag.
	 */
	@Override
	public void initOSMViews() {
		osmViews.clear();
		powerBtn.setTag(drawabeSet.get("purifier_power"));
		osmViews.add(powerBtn);
	}
}
