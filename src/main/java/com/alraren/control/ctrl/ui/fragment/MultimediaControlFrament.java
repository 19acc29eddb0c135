/*
 * Shows a multimedia remote-control panel. It inflates its layout into the parent fragment's
 * container, looks up nine CustomButton views by resource name and attaches one shared click
 * listener and one shared long-click listener. Both listeners turn the pressed view's id into a
 * remote key string. A tap passes the key to onClickEvent and then sendNormalCommand. A long press
 * also sets a drawable tag and a label text, then calls onLongClickEvent and LongClik.
 * onActivityCreated must run initView before initClass and binderEvent, because those two read the
 * button fields that initView fills.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.MultimediaRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

public class MultimediaControlFrament extends ControlFragment {
	private static final String TAG = AudioControlFrament.class.getSimpleName();
	private CustomButton okBtn;
	private CustomButton leftBtn;
	private CustomButton rightBtn;
	private CustomButton upBtn;
	private CustomButton downBtn;
	private CustomButton playBtn;
	private CustomButton previousBtn;
	private CustomButton nextBtn;
	private CustomButton gpsBtn;

	/**
	 * Hands the remote control straight to ControlFragment; this fragment keeps no reference of
	 * its own.
	 */
	public MultimediaControlFrament(RemoteControl remoteControl) {
		super(remoteControl);

	}

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one must
	 * exist even though it sets nothing.
	 */
	public MultimediaControlFrament() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With a non-null root, inflate attaches the new layout to mLinearLayout and returns that
		// root. initView therefore searches the whole container for the button ids. The layout is
		// found by name at runtime rather than through an R constant.
		initView(mActivity.getLayoutInflater().inflate(
				ResourceUtils.getResourceId(mActivity,
						ResourceUtils.layoutType,
						"jd_ctrl_multimedia_bluetooth_control_view"),
				mLinearLayout));
		// Runs after initView because setKeyName reads okBtn.
		initClass();
		binderEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends the end of this named event every time the fragment is paused.
		ControlUtils.recordEventEnd(mActivity, "rc_learing_dvdpanelout");

	}

	protected void initClass() {
		setKeyName();
	};

	/**
	 * Each id is found by name. A missing id gives null, and binderEvent would then throw. An id
	 * declared on a view of another type makes the cast fail.
	 */
	protected void initView(View view) {
		okBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "ok_btn"));
		leftBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "left_btn"));
		rightBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "right_btn"));
		upBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "up_btn"));
		downBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
		playBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "play_btn"));
		previousBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "previous_btn"));
		nextBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "next_btn"));
		gpsBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "gps_btn"));
	}

	/**
	 * Runs only when the stored key-name map has entries. Only the OK button gets a custom name,
	 * looked up under the DVD OK key.
	 */
	private void setKeyName() {

		/** 设置按钮的名称 */
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData()
				.getKeyName())) {

			initKeyName(okBtn, DVDRemoteControlDataKey.OK.getKey(),
					mControlUtil);
		}

	}

	/**
	 * Here ids are compared with R.id constants, while initView finds views by name, so both must
	 * refer to the same layout ids. Play maps to the DVD PLAY key, and the navigation, next,
	 * previous and GPS buttons map to multimedia keys.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.play_btn) {
				key = DVDRemoteControlDataKey.PLAY.getKey();
			} else if (id == R.id.pause_btn) {
				key = DVDRemoteControlDataKey.PAUSE.getKey();
			} else if (id == R.id.back_btn) {
				key = DVDRemoteControlDataKey.BACK.getKey();
			} else if (id == R.id.up_btn) {
				key = MultimediaRemoteControlDataKey.UP.getKey();
			} else if (id == R.id.left_btn) {
				key = MultimediaRemoteControlDataKey.LEFT.getKey();
			} else if (id == R.id.down_btn) {
				key = MultimediaRemoteControlDataKey.DOWN.getKey();
			} else if (id == R.id.right_btn) {
				key = MultimediaRemoteControlDataKey.RIGHT.getKey();
			} else if (id == R.id.ok_btn) {
				key = MultimediaRemoteControlDataKey.OK.getKey();
			} else if (id == R.id.next_btn) {
				key = MultimediaRemoteControlDataKey.NEXT.getKey();
			} else if (id == R.id.previous_btn) {
				key = MultimediaRemoteControlDataKey.PREVIOUS.getKey();
			} else if (id == R.id.gps_btn) {
				key = MultimediaRemoteControlDataKey.GPS.getKey();
			} 

			// An empty key sends nothing. Otherwise the event hook runs before the command is sent
			// for the clicked view.
			if (!ControlUtils.isEmptyString(key)) {

				LogUtils.logError(TAG, "key:" + key);
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}

	};
	/**
	 * 长按事件
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		// Chooses the key as onClick does and also stores a drawable from drawabeSet as the view's
		// tag. The four direction buttons share the "stand" drawable, while the others use one
		// named after their function.
		@Override
		public boolean onLongClick(View v) {
			int id = v.getId();

			if (id == R.id.play_btn) {
				key = DVDRemoteControlDataKey.PLAY.getKey();
				v.setTag(drawabeSet.get("play"));
				// Icon-only buttons pass the literal "flag" as resText instead of a label.
				resText = "flag";
				
			} else if (id == R.id.pause_btn) {
				key = DVDRemoteControlDataKey.PAUSE.getKey();
				v.setTag(drawabeSet.get("pause"));
				resText = "flag";
				
			} else if (id == R.id.back_btn) {
				key = DVDRemoteControlDataKey.BACK.getKey();
				v.setTag(drawabeSet.get("backbtn"));
				resText = "flag";
				
			} else if (id == R.id.up_btn) {
				key = MultimediaRemoteControlDataKey.UP.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
				
			} else if (id == R.id.left_btn) {
				key = MultimediaRemoteControlDataKey.LEFT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.down_btn) {
				key = MultimediaRemoteControlDataKey.DOWN.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.right_btn) {
				key = MultimediaRemoteControlDataKey.RIGHT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.ok_btn) {
				key = MultimediaRemoteControlDataKey.OK.getKey();
				v.setTag(drawabeSet.get("ok"));
				// OK passes its current label and records itself in tempBtn, so LongClik receives
				// the visible text.
				resText = okBtn.getText().toString();
				tempBtn = okBtn;
			} else if (id == R.id.next_btn) {
				key = MultimediaRemoteControlDataKey.NEXT.getKey();
				v.setTag(drawabeSet.get("next"));
				resText = "flag";
			} else if (id == R.id.previous_btn) {
				key = MultimediaRemoteControlDataKey.PREVIOUS.getKey();
				v.setTag(drawabeSet.get("previous"));
				resText = "flag";
			} else if (id == R.id.gps_btn) {
				// GPS sets no tag here; initOSMViews tags it with the "square" drawable.
				key = MultimediaRemoteControlDataKey.GPS.getKey();
				resText = gpsBtn.getText().toString();
				tempBtn = gpsBtn;
			} 


			if (!ControlUtils.isEmptyString(key)) {
				onLongClickEvent(key);
				LongClik(v, key, resText);
			}
			// Returning true consumes the long press, so Android does not also fire a click for
			// it.
			return true;
		}
	};

	/**
	 * Every one of the nine buttons gets both listeners. Registering the same listener again
	 * simply replaces it with itself.
	 */
	private void binderEvent() {
		okBtn.setOnClickListener(mOnClickListener);
		leftBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);
		upBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		playBtn.setOnClickListener(mOnClickListener);
		previousBtn.setOnClickListener(mOnClickListener);
		nextBtn.setOnClickListener(mOnClickListener);
		gpsBtn.setOnClickListener(mOnClickListener);
		okBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		upBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		previousBtn.setOnLongClickListener(onLongClickListener);
		playBtn.setOnLongClickListener(onLongClickListener);
		previousBtn.setOnLongClickListener(onLongClickListener);
		upBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		nextBtn.setOnLongClickListener(onLongClickListener);
		gpsBtn.setOnLongClickListener(onLongClickListener);

	}
	/**
	 * Toggles the eight media and navigation buttons; gpsBtn keeps its current enabled state.
	 */
	@Override
	public void setEnable(boolean enable) {
		
		okBtn.setEnabled(enable);
		leftBtn.setEnabled(enable);
		rightBtn.setEnabled(enable);
		upBtn.setEnabled(enable);
		downBtn.setEnabled(enable);
		playBtn.setEnabled(enable);
		previousBtn.setEnabled(enable);
		nextBtn.setEnabled(enable);
		
	}

	/**
	 * Clears osmViews and then adds only gpsBtn, so the list holds exactly one view after each
	 * call.
	 */
	@Override
	public void initOSMViews() {
		osmViews.clear();
		gpsBtn.setTag(drawabeSet.get("square"));
		osmViews.add(gpsBtn);		
	}


}
