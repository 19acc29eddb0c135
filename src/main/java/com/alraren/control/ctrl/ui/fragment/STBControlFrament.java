/*
 * Builds a set-top-box remote panel. It inflates the panel layout into the inherited container,
 * looks up each key view, and labels and styles the keys from the control data. It then turns
 * presses into key strings. onActivityCreated runs the steps in a fixed order: initView fills the
 * view fields, initClass names and styles the keys and builds the grid adapter, and binderEvent
 * attaches the listeners. Each step reads fields set by the one before it. Clicks and long presses
 * write the key string into the inherited key field, and long presses also fill resText and
 * tempBtn. Those values then go to base-class methods such as sendNormalCommand, checkIsBind and
 * LongClik. The bottom grid does the same for keys taken from its adapter items.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.ExpandAdapter;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

/**
 * Leans on state inherited from ControlFragment, including mActivity, mLinearLayout, mControlUtil,
 * key, resText, tempBtn, drawabeSet, osmViews and fragmentStatus. None of these are declared here,
 * so their setup belongs to the base class.
 */
public class STBControlFrament extends ControlFragment {
	private static final String TAG = STBControlFrament.class.getSimpleName();

	/**
	 * The declared types must match the views in the layout, because initView casts each
	 * findViewById result. A CustomButton field bound to a plain Button in the layout would throw
	 * ClassCastException during onActivityCreated.
	 */
	private CustomButton oneBtn;
	private CustomButton twoBtn;
	private CustomButton threeBtn;
	private CustomButton fourBtn;
	private CustomButton fiveBtn;
	private CustomButton sixBtn;
	private CustomButton sevenBtn;
	private CustomButton eightBtn;
	private CustomButton nineBtn;
	private CustomButton menuBtn;
	private CustomButton zeroBtn;
	private CustomButton backBtn;
	private CustomButton upBtn;
	/**
	 * Typed as Button rather than CustomButton. Like rightBtn, it is the only key that also gets
	 * the inherited mOnTouchListener.
	 */
	private Button leftBtn;
	private CustomButton downBtn;
	private Button rightBtn;
	private CustomButton okBtn;
	private CustomButton muteBtn;
	private CustomButton bootBtn;

	/**
	 * Plain TextViews act as keys here: stbPower maps to POWER and tvPower to TVPOWER. Both take
	 * clicks and long presses like the buttons.
	 */
	private TextView stbPower;
	private TextView tvPower;

	/**
	 * Also published to the base class as signalTextView in initView. A click on it goes through
	 * the bind check rather than a direct send.
	 */
	private TextView sigal;

	/**
	 * The volume and channel up/down keys share the "ship_type" drawables. Only the add buttons
	 * are put into osmViews by initOSMViews.
	 */
	private Button volumeAddBtn;
	private Button volumeReduceBtn;

	private Button channelAddBtn;
	private Button channelReduceBtn;

	/**
	 * These centre labels get a background from the VOLUME_SUB and CHANNEL_SUB keys but have no
	 * listeners. setEnable never touches them either.
	 */
	private TextView tvvolume;
	private TextView tvchannel;

	/**
	 * Leaves the remote control to the base class's no-argument constructor. The framework uses
	 * this form when it re-creates the fragment.
	 */
	public STBControlFrament() {
		super();
	}

	/**
	 * Passes the remote control to the base class, which holds it. The click path later hands it
	 * to BindPopupWindow as mRemoteControl.
	 */
	public STBControlFrament(RemoteControl remoteControl) {
		super(remoteControl);
	}

	// 底部选择兰按钮
	private NoScrollGridView expandGridView;
	/**
	 * Created in initClass before binderEvent runs. Both grid listeners index its item list by the
	 * clicked position.
	 */
	private ExpandAdapter mExpandAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Lifecycle trace logged at error level through LogUtils.
		LogUtils.logError(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		// Because a non-null root is passed, the layout is attached to mLinearLayout and inflate
		// returns that root, not the layout's own top view. The findViewById lookups below still
		// work, since they search all descendants.
		View contentView = mActivity.getLayoutInflater().inflate(
				ResourceUtils.getResourceId(mActivity,
						ResourceUtils.layoutType,
						"jd_ctrl_stb_bluetooth_control_view"), mLinearLayout);
		// initView must run first because setKeyName, setKeyBackground, the adapter setup and
		// binderEvent all dereference the view fields it assigns.
		initView(contentView);
		setCustomizeView(contentView);
		initClass();
		binderEvent();
		// This needs a ScrollView with id scrollview in the inflated layout. A missing or
		// differently typed view fails here.
		// Scrolls to a vertical offset of 20 px as the panel first appears.
		((ScrollView) contentView.findViewById(R.id.scrollview)).smoothScrollTo(0, 20);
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
		// Ends the timed analytics event for this panel each time the fragment pauses.
		ControlUtils.recordEventEnd(mActivity, "rc_learing_stbpanelout");
	}

	/**
	 * Names are set before backgrounds, and then the grid adapter is built from mControlUtil. The
	 * adapter must exist before binderEvent wires the grid listeners.
	 */
	protected void initClass() {
		setKeyName();
		setKeyBackground();
		// The adapter reads the same mControlUtil the keys use, so the grid and the fixed keys
		// draw from one control-data source.
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
	}

	/**
	 * Runs only when the control data map is non-empty. Otherwise every key keeps the background
	 * given by its layout.
	 */
	private void setKeyBackground() {
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {

			// Each call pairs a view with its fallback drawable and its control-data key, and
			// passes mControlUtil. How the drawable is chosen is left to KeyBackground in the base
			// class.
			KeyBackground(zeroBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.ZERO.getKey(), mControlUtil);
			KeyBackground(oneBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.ONE.getKey(), mControlUtil);
			KeyBackground(twoBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.TWO.getKey(), mControlUtil);
			KeyBackground(threeBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.THREE.getKey(), mControlUtil);
			KeyBackground(fourBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.FOUR.getKey(), mControlUtil);
			KeyBackground(fiveBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.FIVE.getKey(), mControlUtil);
			KeyBackground(sixBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.SIX.getKey(), mControlUtil);
			KeyBackground(sevenBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.SEVEN.getKey(), mControlUtil);
			KeyBackground(eightBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.EIGHT.getKey(), mControlUtil);
			KeyBackground(nineBtn, R.drawable.jd_ctrl_non_square,
					STBRemoteControlDataKey.NINE.getKey(), mControlUtil);

			// The channel and volume keys use up and down shaped drawables so that they form split
			// rocker shapes.
			KeyBackground(channelAddBtn, R.drawable.jd_ctrl_non_ship_type_up,
					STBRemoteControlDataKey.CHANNEL_ADD.getKey(), mControlUtil);
			KeyBackground(channelReduceBtn,
					R.drawable.jd_ctrl_non_ship_type_down,
					STBRemoteControlDataKey.CHANNEL_SUB.getKey(), mControlUtil);
			// The centre label is styled from the CHANNEL_SUB key, the same key as
			// channelReduceBtn, and passes an extra true that the button calls do not. tvvolume
			// below does the same with VOLUME_SUB.
			KeyBackground(tvchannel, R.drawable.jd_ctrl_ship_type_centre_non,
					STBRemoteControlDataKey.CHANNEL_SUB.getKey(), mControlUtil,
					true);

			KeyBackground(volumeAddBtn,
					R.drawable.jd_ctrl_non_ship_type_up,
					STBRemoteControlDataKey.VOLUME_ADD.getKey(), mControlUtil);

			KeyBackground(volumeReduceBtn,
					R.drawable.jd_ctrl_non_ship_type_down,
					STBRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil);

			KeyBackground(tvvolume, R.drawable.jd_ctrl_ship_type_centre_non,
					STBRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil,
					true);

			KeyBackground(menuBtn, R.drawable.jd_ctrl_non_stb,
					STBRemoteControlDataKey.MENU.getKey(), mControlUtil);
			KeyBackground(muteBtn, R.drawable.jd_ctrl_non_mute,
					STBRemoteControlDataKey.MUTE.getKey(), mControlUtil);
			KeyBackground(backBtn, R.drawable.jd_ctrl_non_backbtn,
					STBRemoteControlDataKey.BACK.getKey(), mControlUtil);
			KeyBackground(bootBtn, R.drawable.jd_ctrl_non_homepage,
					STBRemoteControlDataKey.BOOT.getKey(), mControlUtil);

			// The two power keys share one drawable but read different keys, POWER and TVPOWER.
			KeyBackground(stbPower, R.drawable.tv_power_non,
					STBRemoteControlDataKey.POWER.getKey(), mControlUtil);
			KeyBackground(tvPower, R.drawable.tv_power_non,
					STBRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
			KeyBackground(sigal, R.drawable.input_selection_non,
					STBRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);

			// All four direction keys use the same jd_ctrl_non_stand drawable, each styled from
			// its own key.
			KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand,
					STBRemoteControlDataKey.UP.getKey(), mControlUtil);

			KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand,
					STBRemoteControlDataKey.LEFT.getKey(), mControlUtil);
			KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand,
					STBRemoteControlDataKey.DOWN.getKey(), mControlUtil);
			KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand,
					STBRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
			KeyBackground(okBtn, R.drawable.jd_ctrl_non_ok,
					STBRemoteControlDataKey.OK.getKey(), mControlUtil);

		}
	}

	/**
	 * Names only 14 views: the ten digits, the two power keys, the signal key and OK. All other
	 * keys keep the text or icon from the layout.
	 */
	private void setKeyName() {
		// Skipped entirely when the key-name map is empty, so no key is renamed.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData()
				.getKeyName())) {
			initKeyName(zeroBtn, STBRemoteControlDataKey.ZERO.getKey(),
					mControlUtil);
			initKeyName(oneBtn, STBRemoteControlDataKey.ONE.getKey(),
					mControlUtil);
			initKeyName(twoBtn, STBRemoteControlDataKey.TWO.getKey(),
					mControlUtil);
			initKeyName(threeBtn, STBRemoteControlDataKey.THREE.getKey(),
					mControlUtil);
			initKeyName(fourBtn, STBRemoteControlDataKey.FOUR.getKey(),
					mControlUtil);
			initKeyName(fiveBtn, STBRemoteControlDataKey.FIVE.getKey(),
					mControlUtil);
			initKeyName(sixBtn, STBRemoteControlDataKey.SIX.getKey(),
					mControlUtil);
			initKeyName(sevenBtn, STBRemoteControlDataKey.SEVEN.getKey(),
					mControlUtil);
			initKeyName(eightBtn, STBRemoteControlDataKey.EIGHT.getKey(),
					mControlUtil);
			initKeyName(nineBtn, STBRemoteControlDataKey.NINE.getKey(),
					mControlUtil);

			initKeyName(stbPower, STBRemoteControlDataKey.POWER.getKey(),
					mControlUtil);
			initKeyName(tvPower, STBRemoteControlDataKey.TVPOWER.getKey(),
					mControlUtil);
			initKeyName(sigal, STBRemoteControlDataKey.SIGNAL.getKey(),
					mControlUtil);

			initKeyName(okBtn, STBRemoteControlDataKey.OK.getKey(),
					mControlUtil);
		}
	}

	/**
	 * Most ids are resolved by name at run time through ResourceUtils, while the click switch
	 * compares against compiled R.id constants. Both must refer to the same ids for the dispatch
	 * to match.
	 */
	protected void initView(View view) {
		oneBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "one_btn"));
		twoBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "two_btn"));
		threeBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "three_btn"));
		fourBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "four_btn"));
		fiveBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "five_btn"));
		sixBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "six_btn"));
		sevenBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "seven_btn"));
		eightBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "eight_btn"));
		nineBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "nine_btn"));

		menuBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "menu_btn"));
		zeroBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "zero_btn"));
		backBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "back_btn"));
		upBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "up_btn"));
		leftBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "left_btn"));
		downBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
		rightBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "right_btn"));
		okBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "ok_btn"));
		muteBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "mute_btn"));
		bootBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "boot_btn"));
		// The bottom grid of extra keys. It gets its adapter in initClass and its item listeners
		// in binderEvent.
		expandGridView = (NoScrollGridView) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType, "gv"));

		stbPower = (TextView) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "stb_power"));

		tvPower = (TextView) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "tv_power"));

		sigal = (TextView) view.findViewById(ResourceUtils.getResourceId(
				mActivity, ResourceUtils.idType, "sigal"));

		volumeAddBtn = (Button) view
				.findViewById(ResourceUtils.getResourceId(mActivity,
						ResourceUtils.idType, "volume_add_btn"));

		volumeReduceBtn = (Button) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType,
						"volume_reduce_btn"));
		channelAddBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType,
						"channel_add_btn"));

		channelReduceBtn = (CustomButton) view.findViewById(ResourceUtils
				.getResourceId(mActivity, ResourceUtils.idType,
						"channel_reduce_btn"));

		// These two labels are looked up by R.id directly, not by name.
		tvvolume = (TextView) view.findViewById(R.id.tvvolume);
		tvchannel = (TextView) view.findViewById(R.id.tvchannel);
		// Shares the TV power and signal views with the base class through its inherited fields.
		tvpowerTextView = tvPower;
		signalTextView = sigal;
	}

	/**
	 * Every key view shares one click listener and one long-click listener, and each listener
	 * tells the keys apart by view id. A new key therefore needs a binding here plus a case in
	 * both switches.
	 */
	private void binderEvent() {
		stbPower.setOnClickListener(mOnClickListener);
		tvPower.setOnClickListener(mOnClickListener);
		sigal.setOnClickListener(mOnClickListener);
		oneBtn.setOnClickListener(mOnClickListener);
		twoBtn.setOnClickListener(mOnClickListener);
		threeBtn.setOnClickListener(mOnClickListener);
		fourBtn.setOnClickListener(mOnClickListener);
		fiveBtn.setOnClickListener(mOnClickListener);
		sixBtn.setOnClickListener(mOnClickListener);
		sevenBtn.setOnClickListener(mOnClickListener);
		eightBtn.setOnClickListener(mOnClickListener);
		nineBtn.setOnClickListener(mOnClickListener);
		zeroBtn.setOnClickListener(mOnClickListener);
		menuBtn.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);
		okBtn.setOnClickListener(mOnClickListener);
		upBtn.setOnClickListener(mOnClickListener);
		leftBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);
		muteBtn.setOnClickListener(mOnClickListener);
		bootBtn.setOnClickListener(mOnClickListener);

		zeroBtn.setOnLongClickListener(onLongClickListener);
		oneBtn.setOnLongClickListener(onLongClickListener);
		twoBtn.setOnLongClickListener(onLongClickListener);
		threeBtn.setOnLongClickListener(onLongClickListener);
		fourBtn.setOnLongClickListener(onLongClickListener);
		fiveBtn.setOnLongClickListener(onLongClickListener);
		sixBtn.setOnLongClickListener(onLongClickListener);
		sevenBtn.setOnLongClickListener(onLongClickListener);
		eightBtn.setOnLongClickListener(onLongClickListener);
		nineBtn.setOnLongClickListener(onLongClickListener);
		muteBtn.setOnLongClickListener(onLongClickListener);
		backBtn.setOnLongClickListener(onLongClickListener);
		menuBtn.setOnLongClickListener(onLongClickListener);
		bootBtn.setOnLongClickListener(onLongClickListener);
		upBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		okBtn.setOnLongClickListener(onLongClickListener);
		// Grid items have their own listeners, which read the key from the adapter item rather
		// than from a view id.
		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
		// Only the left and right keys get the touch listener in addition to click and long click.
		leftBtn.setOnTouchListener(mOnTouchListener);
		rightBtn.setOnTouchListener(mOnTouchListener);
		stbPower.setOnLongClickListener(onLongClickListener);
		tvPower.setOnLongClickListener(onLongClickListener);
		sigal.setOnLongClickListener(onLongClickListener);

		volumeAddBtn.setOnClickListener(mOnClickListener);
		volumeReduceBtn.setOnClickListener(mOnClickListener);
		channelAddBtn.setOnClickListener(mOnClickListener);
		channelReduceBtn.setOnClickListener(mOnClickListener);
		volumeAddBtn.setOnLongClickListener(onLongClickListener);
		volumeReduceBtn.setOnLongClickListener(onLongClickListener);
		channelAddBtn.setOnLongClickListener(onLongClickListener);
		channelReduceBtn.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Writes into the shared key field, which keeps its value between presses. Every view bound to
	 * this listener in binderEvent has a case that sets it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stb_power:
				key = STBRemoteControlDataKey.POWER.getKey();
				break;
			case R.id.one_btn:
				key = STBRemoteControlDataKey.ONE.getKey();
				break;
			case R.id.two_btn:
				key = STBRemoteControlDataKey.TWO.getKey();
				break;
			case R.id.three_btn:
				key = STBRemoteControlDataKey.THREE.getKey();
				break;
			case R.id.four_btn:
				key = STBRemoteControlDataKey.FOUR.getKey();
				break;
			case R.id.five_btn:
				key = STBRemoteControlDataKey.FIVE.getKey();
				break;
			case R.id.six_btn:
				key = STBRemoteControlDataKey.SIX.getKey();
				break;
			case R.id.seven_btn:
				key = STBRemoteControlDataKey.SEVEN.getKey();
				break;
			case R.id.eight_btn:
				key = STBRemoteControlDataKey.EIGHT.getKey();
				break;
			case R.id.nine_btn:
				key = STBRemoteControlDataKey.NINE.getKey();
				break;
			case R.id.zero_btn:
				key = STBRemoteControlDataKey.ZERO.getKey();
				break;
			case R.id.menu_btn:
				key = STBRemoteControlDataKey.MENU.getKey();

				break;
			case R.id.mute_btn:
				key = STBRemoteControlDataKey.MUTE.getKey();
				break;
			case R.id.boot_btn:
				key = STBRemoteControlDataKey.BOOT.getKey();
				break;
			case R.id.back_btn:
				key = STBRemoteControlDataKey.BACK.getKey();
				break;
			case R.id.up_btn:
				key = STBRemoteControlDataKey.UP.getKey();
				break;
			case R.id.left_btn:
				key = STBRemoteControlDataKey.LEFT.getKey();
				break;
			case R.id.down_btn:
				key = STBRemoteControlDataKey.DOWN.getKey();
				break;
			case R.id.right_btn:
				key = STBRemoteControlDataKey.RIGHT.getKey();
				break;
			case R.id.ok_btn:
				key = STBRemoteControlDataKey.OK.getKey();
				break;
			case R.id.tv_power:
				key = STBRemoteControlDataKey.TVPOWER.getKey();
				break;
			case R.id.sigal:
				key = STBRemoteControlDataKey.SIGNAL.getKey();
				break;
			case R.id.power:
				key = STBRemoteControlDataKey.POWER.getKey();
				break;
			case R.id.volume_add_btn:
				key = STBRemoteControlDataKey.VOLUME_ADD.getKey();
				break;

			case R.id.volume_reduce_btn:
				key = STBRemoteControlDataKey.VOLUME_SUB.getKey();
				break;

			case R.id.channel_add_btn:
				key = STBRemoteControlDataKey.CHANNEL_ADD.getKey();
				break;

			case R.id.channel_reduce_btn:
				key = STBRemoteControlDataKey.CHANNEL_SUB.getKey();
				break;
			}
			// Does nothing when the key string is empty.
			if (!ControlUtils.isEmptyString(key)) {
				// TV power and signal go through checkIsBind with a popup. Every other key is
				// reported through onClickEvent and then passed to sendNormalCommand.
				if (key.equals(STBRemoteControlDataKey.TVPOWER.getKey())
						|| key.equals(STBRemoteControlDataKey.SIGNAL.getKey())) {
					// When fragmentStatus is 3, clicks on these two keys are ignored.
					if (fragmentStatus != 3) {
						// A new popup is built on every click, with the activity, the remote
						// control and the control util, and is handed to checkIsBind along with
						// the clicked view and mSendCommand.
						BindPopupWindow popupWindow = new BindPopupWindow(
								mActivity, mRemoteControl, mControlUtil);
						checkIsBind(popupWindow, v, mSendCommand, mControlUtil,
								key);
					}
				} else {
					// onClickEvent runs before sendNormalCommand, and both receive the same key.
					onClickEvent(key);
					sendNormalCommand(v, key);
				}
			}
		}
	};

	/**
	 * A grid tap sends the item's key directly, with no onClickEvent call and no bind check. For
	 * example, tapping position 2 uses getItems().get(2).getRcdKey().
	 */
	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the adapter's item list, so the grid must show the items in
			// list order for the right key to be chosen.
			key = mExpandAdapter.getItems().get(position)
					.getRcdKey();
			LogUtils.logError(TAG, "key:" + key);
			sendNormalCommand(view, key);
		}
	};

	/**
	 * The grid's version of the key long press. It fills the same shared key, resText and tempBtn
	 * fields that the button long-click listener uses.
	 */
	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			key = mExpandAdapter.getItems().get(position)
					.getRcdKey();

			// Each grid item view must contain a TextView with id key_btn. Otherwise textView is
			// null and the next line throws.
			TextView textView = (TextView) view
					.findViewById(ResourceUtils.getResourceId(mActivity,
							ResourceUtils.idType, "key_btn"));

			resText = textView.getText().toString();

			// Tags the item with the small_square entry from drawabeSet, just as the button
			// listener tags each key with its own drawable name.
			textView.setTag(drawabeSet.get("small_square"));

			tempBtn = textView;

			LongClik(textView, key, resText);

			// Consumes the long press, so onItemClick does not also run for the same gesture.
			return true;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Toggles all 26 key views together. The grid items and the two centre labels are not
	 * included.
	 */
	@Override
	public void setEnable(boolean isMatch) {
		boolean match = isMatch;
		oneBtn.setEnabled(match);
		twoBtn.setEnabled(match);
		threeBtn.setEnabled(match);
		fourBtn.setEnabled(match);
		fiveBtn.setEnabled(match);
		sixBtn.setEnabled(match);
		sevenBtn.setEnabled(match);
		eightBtn.setEnabled(match);
		nineBtn.setEnabled(match);
		menuBtn.setEnabled(match);
		zeroBtn.setEnabled(match);
		backBtn.setEnabled(match);
		leftBtn.setEnabled(match);
		rightBtn.setEnabled(match);
		upBtn.setEnabled(match);
		downBtn.setEnabled(match);
		okBtn.setEnabled(match);
		bootBtn.setEnabled(match);
		muteBtn.setEnabled(match);
		stbPower.setEnabled(match);
		tvPower.setEnabled(match);
		sigal.setEnabled(match);
		volumeAddBtn.setEnabled(match);
		volumeReduceBtn.setEnabled(match);
		channelAddBtn.setEnabled(match);
		channelReduceBtn.setEnabled(match);
	}

	/**
	 * Fills the inherited osmViews list with the volume-up and channel-up keys, each tagged with
	 * the ship_type_up drawable.
	 */
	@Override
	public void initOSMViews() {
		// Cleared first, so repeated calls do not add the same views twice.
		osmViews.clear();
		volumeAddBtn.setTag(drawabeSet.get("ship_type_up"));
		osmViews.add(volumeAddBtn);
		channelAddBtn.setTag(drawabeSet.get("ship_type_up"));
		osmViews.add(channelAddBtn);
	}

	/**
	 * Each case sets key, tags the view with a drawable from drawabeSet, and sets resText. Cases
	 * that read the key's text also point tempBtn at that view.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Logs the raw view id of every long press under the "wave" tag.
			LogUtils.logInfo("wave", "onLongClick:v.getId():" + v.getId());
			switch (v.getId()) {
			case R.id.one_btn:
				LogUtils.logError("one", "one");
				key = STBRemoteControlDataKey.ONE.getKey();
				// The ten digit keys all use the square drawable and take resText from their own
				// button text.
				v.setTag(drawabeSet.get("square"));
				resText = oneBtn.getText().toString();
				tempBtn = oneBtn;
				break;
			case R.id.two_btn:
				key = STBRemoteControlDataKey.TWO.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = twoBtn.getText().toString();
				tempBtn = twoBtn;
				break;
			case R.id.three_btn:
				key = STBRemoteControlDataKey.THREE.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = threeBtn.getText().toString();
				tempBtn = threeBtn;
				break;
			case R.id.four_btn:
				key = STBRemoteControlDataKey.FOUR.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = fourBtn.getText().toString();
				tempBtn = fourBtn;
				break;
			case R.id.five_btn:
				key = STBRemoteControlDataKey.FIVE.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = fiveBtn.getText().toString();
				tempBtn = fiveBtn;
				break;
			case R.id.six_btn:
				key = STBRemoteControlDataKey.SIX.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = sixBtn.getText().toString();
				tempBtn = sixBtn;
				break;
			case R.id.seven_btn:
				key = STBRemoteControlDataKey.SEVEN.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = sevenBtn.getText().toString();
				tempBtn = sevenBtn;
				break;
			case R.id.eight_btn:
				key = STBRemoteControlDataKey.EIGHT.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = eightBtn.getText().toString();
				tempBtn = eightBtn;
				break;
			case R.id.nine_btn:
				key = STBRemoteControlDataKey.NINE.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = nineBtn.getText().toString();
				tempBtn = nineBtn;
				break;
			case R.id.zero_btn:
				key = STBRemoteControlDataKey.ZERO.getKey();
				v.setTag(drawabeSet.get("square"));
				resText = zeroBtn.getText().toString();
				tempBtn = zeroBtn;
				break;
			// Icon-style keys set resText to the literal "flag" instead of reading text, and leave
			// tempBtn unchanged. The same holds for boot, the four directions, volume and channel.
			case R.id.menu_btn:
				key = STBRemoteControlDataKey.MENU.getKey();
				v.setTag(drawabeSet.get("menu"));
				resText = "flag";
				break;
			case R.id.mute_btn:
				key = STBRemoteControlDataKey.MUTE.getKey();
				v.setTag(drawabeSet.get("mute"));
				resText = muteBtn.getText().toString();
				tempBtn = muteBtn;
				break;
			case R.id.boot_btn:
				key = STBRemoteControlDataKey.BOOT.getKey();
				v.setTag(drawabeSet.get("homepage"));
				resText = "flag";
				break;
			case R.id.back_btn:
				key = STBRemoteControlDataKey.BACK.getKey();
				v.setTag(drawabeSet.get("backbtn"));
				resText = backBtn.getText().toString();
				tempBtn = backBtn;
				break;
			case R.id.up_btn:
				key = STBRemoteControlDataKey.UP.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
				break;
			case R.id.left_btn:
				key = STBRemoteControlDataKey.LEFT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
				break;
			case R.id.down_btn:
				key = STBRemoteControlDataKey.DOWN.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
				break;
			case R.id.right_btn:
				key = STBRemoteControlDataKey.RIGHT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
				break;
			case R.id.ok_btn:
				key = STBRemoteControlDataKey.OK.getKey();
				v.setTag(drawabeSet.get("ok"));
				resText = okBtn.getText().toString();
				tempBtn = okBtn;
				break;
			case R.id.tv_power:
				key = STBRemoteControlDataKey.TVPOWER.getKey();
				// The two power keys and the signal key share the app_square drawable and take
				// their own text.
				v.setTag(drawabeSet.get("app_square"));
				resText = tvPower.getText().toString();
				tempBtn = tvPower;
				break;
			case R.id.sigal:
				key = STBRemoteControlDataKey.SIGNAL.getKey();
				v.setTag(drawabeSet.get("app_square"));
				resText = sigal.getText().toString();
				tempBtn = sigal;
				break;
			case R.id.stb_power:
				key = STBRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("app_square"));
				resText = stbPower.getText().toString();
				tempBtn = stbPower;
				break;
			case R.id.volume_add_btn:
				key = STBRemoteControlDataKey.VOLUME_ADD.getKey();
				// Volume and channel keys use the up or down ship_type drawable that matches their
				// direction.
				v.setTag(drawabeSet.get("ship_type_up"));
				resText = "flag";
				break;

			case R.id.volume_reduce_btn:
				key = STBRemoteControlDataKey.VOLUME_SUB.getKey();
				v.setTag(drawabeSet.get("ship_type_down"));
				resText = "flag";
				break;

			case R.id.channel_add_btn:
				key = STBRemoteControlDataKey.CHANNEL_ADD.getKey();
				v.setTag(drawabeSet.get("ship_type_up"));
				resText = "flag";
				break;

			case R.id.channel_reduce_btn:
				key = STBRemoteControlDataKey.CHANNEL_SUB.getKey();
				v.setTag(drawabeSet.get("ship_type_down"));

				resText = "flag";
				break;
			}
			// With an empty key, neither callback runs, but the press is still consumed.
			if (!ControlUtils.isEmptyString(key)) {
				// onLongClickEvent is called with the key before LongClik receives the view, the
				// key and resText.
				onLongClickEvent(key);
				LongClik(v, key, resText);
			}
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	};
}
