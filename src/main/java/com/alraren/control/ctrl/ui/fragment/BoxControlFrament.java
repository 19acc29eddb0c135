/*
 * Builds a set-top-box remote-control screen inside a fragment: once the host activity exists it
 * inflates a layout looked up by name, binds fourteen views, applies labels and backgrounds from
 * the control data, and wires listeners. Taps and long presses on these views each map the view id
 * to a BoxRemoteControlDataKey value, store it in the inherited key field, and pass it to
 * inherited send methods. Taps on TV power and signal first go through a binding popup check,
 * while other taps send at once. setEnable and initOSMViews touch the bound views, so they depend
 * on onActivityCreated having run first.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

/**
 * 机顶盒按钮布局
 *
 */
public class BoxControlFrament extends ControlFragment {

	
	/**
	 * Log tag taken from the class name, so it follows the class if renamed.
	 */
	private static final String TAG = BoxControlFrament.class.getSimpleName();

	private Button leftBtn;
	private Button rightBtn;
	private Button volumeAddBtn;
	private Button volumeReduceBtn;
	
	private CustomButton upBtn;
	private CustomButton downBtn;
	private CustomButton menuBtn;
	private CustomButton homepageBtn;
	private CustomButton backBtn;
	private CustomButton okBtn;
	private CustomButton muteBtn;
	
	/**
	 * These three are TextViews, yet they take clicks, long clicks and enable toggling like the
	 * buttons.
	 */
	private TextView stbPower;
	private TextView tvPower;
	private TextView sigal;
	
	/**
	 * Holds what inflate returns; because a parent layout is passed, Android returns that parent
	 * (mLinearLayout), not the root of the inflated layout.
	 */
	View view;
	
	public BoxControlFrament(RemoteControl remotecontrol) {
		super(remotecontrol);
	}
	
	/**
	 * Android recreates fragments through a public no-argument constructor, and this path hands no
	 * RemoteControl to the superclass.
	 */
	public BoxControlFrament() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Logged at error level even though it only marks this lifecycle step.
		LogUtils.logError(TAG,"onAttach");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The layout id is resolved by name at runtime, and passing mLinearLayout as the parent
		// attaches the inflated views to it straight away.
		view = mActivity.getLayoutInflater().inflate(
				ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_box_bluetooth_control_view"), mLinearLayout);

		// Order matters: initView fills the view fields that setKeyName, setKeyBackground and
		// binderEvent all dereference, so it must run first.
		initView(view);	
		
		setCustomizeView(view);
		
		initClass();		
		
		// Listeners are attached last, after labels and backgrounds are set.
		binderEvent();
	}

	protected void initView(View view) {

		// Each lookup goes by resource name; if a name is absent from the inflated tree,
		// findViewById returns null and the later setOnClickListener or setEnabled call on that
		// field throws.
		upBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "up_btn"));
		leftBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "left_btn"));
		downBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
		rightBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "right_btn"));
		okBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "ok_btn"));

		volumeAddBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "volume_add_btn"));
		volumeReduceBtn = (Button) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType,
						"volume_reduce_btn"));
		
		menuBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "menu_btn"));
		homepageBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "homepage_btn"));
		
		backBtn= (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "back_btn"));

		stbPower=(TextView)view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "stb_power"));
		
		tvPower=(TextView)view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "tv_power"));
		
		sigal=(TextView)view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "sigal"));
		
		muteBtn=(CustomButton)view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "mute_btn"));

		// Hands the TV power and signal views to inherited fields so the superclass can reach
		// them.
		tvpowerTextView = tvPower;
		signalTextView = sigal;
	}

	protected void initClass() {
		setKeyName();
		setKeyBackground();

	}

	/**
	 * Labels are applied only when the control data carries key names; with an empty map the
	 * layout's own text stays.
	 */
	private void setKeyName() {
		// Checks the key-name map, not the data map used for backgrounds, so labels and
		// backgrounds can be applied independently.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData()
				.getKeyName())) {
			initKeyName(okBtn, BoxRemoteControlDataKey.OK.getKey(),
					mControlUtil);
			initKeyName(stbPower, BoxRemoteControlDataKey.POWER.getKey(),
					mControlUtil);
			initKeyName(tvPower, BoxRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
			initKeyName(sigal, BoxRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
		}
	}

	/**
	 * Each call pairs a view with a drawable and the key that names it in the control data; the
	 * four direction keys share one drawable, and both power views share another. homepageBtn is
	 * not passed here and keeps its layout background.
	 */
	private void setKeyBackground() {
		if (!ControlUtils
				.isEmptyMap(mControlUtil.getControlData().getData())) {
			KeyBackground(volumeAddBtn,
					R.drawable.jd_ctrl_non_ship_type_up,
							BoxRemoteControlDataKey.VOLUME_ADD.getKey(),mControlUtil);
			KeyBackground(volumeReduceBtn,
					R.drawable.jd_ctrl_non_ship_type_down,
							BoxRemoteControlDataKey.VOLUME_SUB.getKey(),mControlUtil);
			KeyBackground(menuBtn,
					R.drawable.jd_ctrl_non_stb,
							BoxRemoteControlDataKey.MENU.getKey(),mControlUtil);
			KeyBackground(muteBtn,
					R.drawable.jd_ctrl_non_mute,
					BoxRemoteControlDataKey.MUTE.getKey(),mControlUtil);
			KeyBackground(backBtn,
					R.drawable.jd_ctrl_non_backbtn,
					BoxRemoteControlDataKey.BACK.getKey(),mControlUtil);
			KeyBackground(stbPower,
					R.drawable.tv_power_non,
							BoxRemoteControlDataKey.POWER.getKey(),mControlUtil);
			KeyBackground(tvPower,
					R.drawable.tv_power_non,
					BoxRemoteControlDataKey.TVPOWER.getKey(),mControlUtil);
			KeyBackground(sigal,
					R.drawable.input_selection_non,
					BoxRemoteControlDataKey.SIGNAL.getKey(),mControlUtil);
			KeyBackground(upBtn,
					R.drawable.jd_ctrl_non_stand,
							BoxRemoteControlDataKey.UP.getKey(),mControlUtil);
			KeyBackground(leftBtn,
					R.drawable.jd_ctrl_non_stand,
							BoxRemoteControlDataKey.LEFT.getKey(),mControlUtil);
			KeyBackground(downBtn,
					R.drawable.jd_ctrl_non_stand,
							BoxRemoteControlDataKey.DOWN.getKey(),mControlUtil);
			KeyBackground(rightBtn,
					R.drawable.jd_ctrl_non_stand,
							BoxRemoteControlDataKey.RIGHT.getKey(),mControlUtil);
			KeyBackground(okBtn,
					R.drawable.jd_ctrl_non_ok,
							BoxRemoteControlDataKey.OK.getKey(),mControlUtil);
		}
	}

	private void binderEvent() {
		// One shared listener serves every view and tells them apart by view id.
		muteBtn.setOnClickListener(mOnClickListener);
		stbPower.setOnClickListener(mOnClickListener);
		volumeAddBtn.setOnClickListener(mOnClickListener);
		volumeReduceBtn.setOnClickListener(mOnClickListener);
		tvPower.setOnClickListener(mOnClickListener);
		sigal.setOnClickListener(mOnClickListener);
		upBtn.setOnClickListener(mOnClickListener);
		leftBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);
		okBtn.setOnClickListener(mOnClickListener);
		menuBtn.setOnClickListener(mOnClickListener);
		homepageBtn.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);
		
        // All fourteen views also get the shared long-click listener; the mute registration sits
        // further down among the touch listeners.
        upBtn.setOnLongClickListener(onLongClickListener);
        leftBtn.setOnLongClickListener(onLongClickListener);
        downBtn.setOnLongClickListener(onLongClickListener);
        rightBtn.setOnLongClickListener(onLongClickListener);
        okBtn.setOnLongClickListener(onLongClickListener);
        menuBtn.setOnLongClickListener(onLongClickListener);
        homepageBtn.setOnLongClickListener(onLongClickListener);
        stbPower.setOnLongClickListener(onLongClickListener);
        tvPower.setOnLongClickListener(onLongClickListener);
        sigal.setOnLongClickListener(onLongClickListener);
        volumeAddBtn.setOnLongClickListener(onLongClickListener);
        volumeReduceBtn.setOnLongClickListener(onLongClickListener);
        backBtn.setOnLongClickListener(onLongClickListener);

        // Only the left, right and two volume views get the touch listener, alongside their click
        // and long-click listeners.
        leftBtn.setOnTouchListener(mOnTouchListener);
        rightBtn.setOnTouchListener(mOnTouchListener);
        muteBtn.setOnLongClickListener(onLongClickListener);
        //声音加 减 连续发码事件
        volumeAddBtn.setOnTouchListener(mOnTouchListener);
        volumeReduceBtn.setOnTouchListener(mOnTouchListener);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void setEnable(boolean isEnabled) {
		// Toggles all fourteen bound views together; throws if called before initView has filled
		// the fields.
		upBtn.setEnabled(isEnabled);
		downBtn.setEnabled(isEnabled);
		okBtn.setEnabled(isEnabled);
		leftBtn.setEnabled(isEnabled);
		rightBtn.setEnabled(isEnabled);
		volumeAddBtn.setEnabled(isEnabled);
		volumeReduceBtn.setEnabled(isEnabled);
		menuBtn.setEnabled(isEnabled);
		homepageBtn.setEnabled(isEnabled);
		backBtn.setEnabled(isEnabled);
		stbPower.setEnabled(isEnabled);
		tvPower.setEnabled(isEnabled);
		sigal.setEnabled(isEnabled);
		muteBtn.setEnabled(isEnabled);
	}

	@Override
	public void initOSMViews() {
		// Clearing first keeps repeated calls from adding the same views twice.
		osmViews.clear();
		// The tag carries a drawable from drawabeSet so the list consumer can pick the image for
		// each view.
		stbPower.setTag(drawabeSet.get("app_square"));
		osmViews.add(stbPower);
		volumeAddBtn.setTag(drawabeSet.get("ship_type_up"));
		osmViews.add(volumeAddBtn);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			// The id is compared against R.id constants, while initView looked the views up by
			// name; both must resolve to the same ids for a view to match.
			int id = v.getId();

			if (id == R.id.stb_power) {
				key = BoxRemoteControlDataKey.POWER.getKey();
			} else if (id == R.id.ok_btn) {
				key = BoxRemoteControlDataKey.OK.getKey();
			} else if (id == R.id.left_btn) {
				key = BoxRemoteControlDataKey.LEFT.getKey();
			} else if (id == R.id.right_btn) {
				key = BoxRemoteControlDataKey.RIGHT.getKey();
			} else if (id == R.id.up_btn) {
				key = BoxRemoteControlDataKey.UP.getKey();
			} else if (id == R.id.down_btn) {
				key = BoxRemoteControlDataKey.DOWN.getKey();
			} else if (id == R.id.volume_add_btn) {
				key = BoxRemoteControlDataKey.VOLUME_ADD.getKey();
			} else if (id == R.id.volume_reduce_btn) {
				key = BoxRemoteControlDataKey.VOLUME_SUB.getKey();
			} else if (id == R.id.homepage_btn) {
				key = BoxRemoteControlDataKey.BOOT.getKey();
			} else if (id == R.id.back_btn) {
				key = BoxRemoteControlDataKey.BACK.getKey();
			} else if (id == R.id.menu_btn) {
				key = BoxRemoteControlDataKey.MENU.getKey();
			} else if (id == R.id.mute_btn) {
				key = BoxRemoteControlDataKey.MUTE.getKey();
			} else if (id == R.id.tv_power) {
				key = BoxRemoteControlDataKey.TVPOWER.getKey();
			} else if (id == R.id.sigal) {
				key = BoxRemoteControlDataKey.SIGNAL.getKey();
			}
			// key is a shared field, so an id matching no branch leaves the value from the
			// previous click or long press in place, and that value is then sent.
			if (!ControlUtils.isEmptyString(key)) {
				// TV power and signal are not sent directly: a BindPopupWindow is built and
				// checkIsBind decides what happens with the key.
				if (key.equals(BoxRemoteControlDataKey.TVPOWER.getKey())
						|| key.equals(BoxRemoteControlDataKey.SIGNAL.getKey())) {
					BindPopupWindow mBindPopupWindow = new BindPopupWindow(
							mActivity, mRemoteControl, mControlUtil);
					checkIsBind(mBindPopupWindow, v, mSendCommand, mControlUtil, key);
				} else {
					// onClickEvent runs before sendNormalCommand, so whatever it does with the key
					// happens before the command goes out.
					onClickEvent(key);
					sendNormalCommand(v, key);
				}
			}
		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Logs the raw view id under the "wave" tag to help trace which view fired.
			LogUtils.logInfo("wave","onLongClick:v.getId():"+v.getId());
			int id = v.getId();
			if (id == R.id.up_btn) {
				key = BoxRemoteControlDataKey.UP.getKey();
				// Each branch sets the key, tags the view with a drawable from drawabeSet, and
				// sets resText. Icon-only keys use the literal "flag", while OK and the three
				// power/signal views use their current text, so they pass their visible label.
				v.setTag(drawabeSet.get("stand"));
				// The direction keys do not set tempBtn, so it keeps whatever the last long press
				// that set it left there.
				resText = "flag";
			} else if (id == R.id.left_btn) {
				key = BoxRemoteControlDataKey.LEFT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.down_btn) {
				key = BoxRemoteControlDataKey.DOWN.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.right_btn) {
				key = BoxRemoteControlDataKey.RIGHT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			} else if (id == R.id.ok_btn) {
				key = BoxRemoteControlDataKey.OK.getKey();
				v.setTag(drawabeSet.get("ok"));
				// Reads the label at press time, so a name applied by setKeyName is what gets
				// passed on.
				resText = okBtn.getText().toString();
				tempBtn = okBtn;
			} else if (id == R.id.stb_power) {
				key = BoxRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("app_square"));
				resText = stbPower.getText().toString();
				tempBtn = stbPower;
			} else if (id == R.id.menu_btn) {
				key = BoxRemoteControlDataKey.MENU.getKey();
				v.setTag(drawabeSet.get("stb"));
				resText = "flag";
				tempBtn = menuBtn;
			} else if (id == R.id.volume_add_btn) {
				key = BoxRemoteControlDataKey.VOLUME_ADD.getKey();
				v.setTag(drawabeSet.get("ship_type_up"));
				resText = "flag";
			} else if (id == R.id.volume_reduce_btn) {
				key = BoxRemoteControlDataKey.VOLUME_SUB.getKey();
				v.setTag(drawabeSet.get("ship_type_down"));
				resText = "flag";
			} else if (id == R.id.homepage_btn) {
				key = BoxRemoteControlDataKey.BOOT.getKey();
				v.setTag(drawabeSet.get("homepage"));
				resText = "flag";
			} else if (id == R.id.back_btn) {
				key = BoxRemoteControlDataKey.BACK.getKey();
				v.setTag(drawabeSet.get("backbtn"));
				resText = "flag";
				tempBtn = backBtn;
			} else if (id == R.id.mute_btn) {
				key = BoxRemoteControlDataKey.MUTE.getKey();
				v.setTag(drawabeSet.get("mute"));
				resText = "flag";
				tempBtn = muteBtn;
			} else if (id == R.id.tv_power) {
				key = BoxRemoteControlDataKey.TVPOWER.getKey();
				v.setTag(drawabeSet.get("app_square"));
				resText = tvPower.getText().toString();
				tempBtn = tvPower;
			} else if (id == R.id.sigal) {
				key = BoxRemoteControlDataKey.SIGNAL.getKey();
				v.setTag(drawabeSet.get("app_square"));
				resText = sigal.getText().toString();
				tempBtn = sigal;
			}
			// As in onClick, an unmatched id falls back to the key left by the previous event.
			if (!ControlUtils.isEmptyString(key)) {
				onLongClickEvent(key);
				// onLongClickEvent runs first, then LongClik gets the view, key and the resText
				// chosen above.
				LongClik(v, key, resText);
			}
			// Returning true consumes the long press, so Android does not also deliver a click
			// when the finger lifts.
			return true;
		}
	};
}
