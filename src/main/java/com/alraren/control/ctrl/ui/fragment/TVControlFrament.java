/*
 * Shows a TV remote-control panel inside a host layout and turns presses on its keys into
 * commands. When the activity is created, the panel layout is inflated and each key view is looked
 * up. Labels and backgrounds are then applied from the control data held by mControlUtil, a grid
 * of extra keys is filled from ExpandAdapter, and listeners are attached. Taps map a view id to a
 * TVRemoteControlDataKey string in the inherited key field and pass it on for sending. Long
 * presses also set resText, tempBtn and a view tag before calling LongClik, while grid items are
 * resolved by position through the adapter. The state the listeners share, such as key, resText,
 * tempBtn, drawabeSet and osmViews, is inherited from ControlFragment.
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
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.ControlUtils;

/**
 * @tip 电视遥控器面板 
 */
public class TVControlFrament extends ControlFragment {
    /**
     * Tag for the LogUtils.logError calls in this class, taken from the simple class name so it
     * follows a rename of the class.
     */
    private static final String TAG = TVControlFrament.class.getSimpleName();
    /**
     * Keys bound by resource name in initView. Most of them also take labels or backgrounds
     * through initKeyName and KeyBackground, and setEnable turns them all on or off together.
     */
    private CustomButton oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn, sixBtn, sevenBtn, eightBtn, nineBtn, zeroBtn,
    backtrackBtn, infoBtn, digitBtn, tvMuteBtn, channelAddBtn, channelReduceBtn, upBtn,downBtn, okBtn,
    menuBtn, exitBtn;
    /**
     * Plain Buttons rather than CustomButton. These four are the only views that binderEvent gives
     * mOnTouchListener, in addition to the click and long-click listeners.
     */
    private Button volumeAddBtn,volumeReduceBtn, leftBtn, rightBtn;
    /**
     * boot, sigal and power act as keys, with click, long-click, label and background handling.
     * tvchannel and tvvolume get only a background, tied to the channel-down and volume-down data,
     * and no listeners.
     */
    private TextView boot, sigal, power, tvchannel, tvvolume;
    /**
     * Created in initClass. Both grid listeners index its getItems list by grid position, so it
     * has to be in place before the grid can be tapped.
     */
    private ExpandAdapter mExpandAdapter;
    /**
     * Grid holding the keys supplied by mExpandAdapter. Its taps go through the position-based
     * item listeners at the end of the class, not through the view-id chains.
     */
    private NoScrollGridView expandGridView;
    
    /**
     * Hands the RemoteControl to the ControlFragment constructor and sets nothing else here.
     */
    public TVControlFrament(RemoteControl rc) {
        super(rc);
    }

    /**
     * Public no-argument constructor, which Android needs in order to re-create a fragment by
     * reflection. It supplies no RemoteControl to the superclass.
     */
    public TVControlFrament() {
        
    }
    
    /**
     * Only adds a log entry after the superclass attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG, "onAttach");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a non-null root, LayoutInflater attaches the inflated layout to mLinearLayout and
        // returns that root. So controlView is the container itself, and every lookup below
        // searches all of it. The layout is resolved by name through ResourceUtils rather than by
        // an R constant.
        View controlView = mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_tv_bluetooth_control_view"),
                mLinearLayout);
        // initView has to run first, because initClass and binderEvent dereference the fields it
        // fills and would throw a NullPointerException on a null field.
        initView(controlView);
        setCustomizeView(controlView);
        // initClass runs before binderEvent, so the grid already has its adapter when its item
        // listeners are attached.
        initClass();
        // binderEvent wires every listener. The scroll view after it is found by R.id directly and
        // smoothly scrolled to a vertical offset of 20 pixels.
        binderEvent();
        ((ScrollView) controlView.findViewById(R.id.scrollview)).smoothScrollTo(0, 20); 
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
        // Each time the panel pauses, this reports the end of a tracked event through ControlUtils
        // under the fixed event name shown.
        ControlUtils.recordEventEnd(mActivity, "rc_learing_tvpanelout");
    }
    
    // 一些数据的初始化，在这里执行
    protected void initClass() {
            // Builds the grid adapter from the activity and mControlUtil and hands it to the grid.
            // expandGridView must already have been set by initView.
            mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
            expandGridView.setAdapter(mExpandAdapter);
            // Labels go on before backgrounds. Each step checks its own map in the control data
            // and does nothing when that map is empty.
            setKeyName();
    		setKeyBackground();
        
    }
    
	/**
	 * 遥控器按钮名称
	 */
	private void setKeyName() {
		// Skips every label when the key-name map is empty. Only keys that show text are named
		// here; icon keys such as the arrows, volume and channel keys are not passed to
		// initKeyName.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName())) {
			initKeyName(oneBtn, TVRemoteControlDataKey.ONE.getKey(), mControlUtil);
			initKeyName(twoBtn, TVRemoteControlDataKey.TWO.getKey(), mControlUtil);
			initKeyName(threeBtn, TVRemoteControlDataKey.THREE.getKey(), mControlUtil);
			initKeyName(fourBtn, TVRemoteControlDataKey.FOUR.getKey(), mControlUtil);
			initKeyName(fiveBtn, TVRemoteControlDataKey.FIVE.getKey(), mControlUtil);
			initKeyName(sixBtn, TVRemoteControlDataKey.SIX.getKey(), mControlUtil);
			initKeyName(sevenBtn, TVRemoteControlDataKey.SEVEN.getKey(), mControlUtil);
			initKeyName(eightBtn, TVRemoteControlDataKey.EIGHT.getKey(), mControlUtil);
			initKeyName(nineBtn, TVRemoteControlDataKey.NINE.getKey(), mControlUtil);
			initKeyName(zeroBtn, TVRemoteControlDataKey.ZERO.getKey(), mControlUtil);
			initKeyName(power, TVRemoteControlDataKey.POWER.getKey(), mControlUtil);
			initKeyName(boot, TVRemoteControlDataKey.BOOT.getKey(), mControlUtil);
			initKeyName(sigal, TVRemoteControlDataKey.SIGNAL.getKey(),mControlUtil);
			initKeyName(infoBtn, TVRemoteControlDataKey.INFO.getKey(), mControlUtil);
			initKeyName(exitBtn, TVRemoteControlDataKey.EXIT.getKey(), mControlUtil);
			initKeyName(okBtn, TVRemoteControlDataKey.OK.getKey(), mControlUtil);
		}
	}
	
	/**
	 * 遥控器按钮背景
	 */
	private void setKeyBackground() {
		// This is gated on the data map rather than the key-name map, so backgrounds and labels
		// are applied independently of each other. Each call gives KeyBackground a view, a
		// drawable resource and the key to look up.
		if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {
			KeyBackground(zeroBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.ZERO.getKey(), mControlUtil);
			KeyBackground(oneBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.ONE.getKey(), mControlUtil);
			KeyBackground(twoBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.TWO.getKey(), mControlUtil);
			KeyBackground(threeBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.THREE.getKey(), mControlUtil);
			KeyBackground(fourBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.FOUR.getKey(), mControlUtil);
			KeyBackground(fiveBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.FIVE.getKey(), mControlUtil);
			KeyBackground(sixBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.SIX.getKey(), mControlUtil);
			KeyBackground(sevenBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.SEVEN.getKey(), mControlUtil);
			KeyBackground(eightBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.EIGHT.getKey(), mControlUtil);
			KeyBackground(nineBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.NINE.getKey(), mControlUtil);
			KeyBackground(infoBtn, R.drawable.jd_ctrl_non_tv_figure, TVRemoteControlDataKey.INFO.getKey(), mControlUtil);
			KeyBackground(digitBtn, R.drawable.jd_ctrl_non_digit, TVRemoteControlDataKey.DIGIT.getKey(), mControlUtil);
			KeyBackground(channelAddBtn, R.drawable.jd_ctrl_non_ship_type_up, TVRemoteControlDataKey.CHANNEL_ADD.getKey(), mControlUtil);
			KeyBackground(channelReduceBtn, R.drawable.jd_ctrl_non_ship_type_down, TVRemoteControlDataKey.CHANNEL_SUB.getKey(), mControlUtil);
			// The centre channel label uses the channel-down key plus a true flag, through the
			// five-argument overload. tvvolume below does the same with volume-down, so each
			// centre label is checked against its down key.
			KeyBackground(tvchannel, R.drawable.jd_ctrl_ship_type_centre_non, TVRemoteControlDataKey.CHANNEL_SUB.getKey(), mControlUtil, true);
			KeyBackground(volumeAddBtn, R.drawable.jd_ctrl_non_ship_type_up, TVRemoteControlDataKey.VOLUME_ADD.getKey(), mControlUtil);
			KeyBackground(volumeReduceBtn, R.drawable.jd_ctrl_non_ship_type_down, TVRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil);
			KeyBackground(tvvolume, R.drawable.jd_ctrl_ship_type_centre_non, TVRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil, true);
			KeyBackground(menuBtn, R.drawable.jd_ctrl_non_stb, TVRemoteControlDataKey.MENU.getKey(), mControlUtil);
			KeyBackground(tvMuteBtn, R.drawable.jd_ctrl_non_mute, TVRemoteControlDataKey.MUTE.getKey(), mControlUtil);
			KeyBackground(backtrackBtn, R.drawable.jd_ctrl_non_backbtn, TVRemoteControlDataKey.BACK.getKey(), mControlUtil);
			KeyBackground(exitBtn, R.drawable.jd_ctrl_tv_small_figure, TVRemoteControlDataKey.EXIT.getKey(), mControlUtil);
			KeyBackground(power, R.drawable.tv_power_non, TVRemoteControlDataKey.POWER.getKey(), mControlUtil);
			KeyBackground(boot, R.drawable.boot_non, TVRemoteControlDataKey.BOOT.getKey(), mControlUtil);
			KeyBackground(sigal, R.drawable.input_selection_non, TVRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
			KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand, TVRemoteControlDataKey.UP.getKey(), mControlUtil);
			KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand, TVRemoteControlDataKey.LEFT.getKey(), mControlUtil);
			KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand, TVRemoteControlDataKey.DOWN.getKey(), mControlUtil);
			KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand, TVRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
			KeyBackground(okBtn, R.drawable.jd_ctrl_non_ok, TVRemoteControlDataKey.OK.getKey(), mControlUtil);
		}
	}
	
    /**
     * Resolves each id from its resource name through ResourceUtils and casts the view to the
     * declared field type. A view absent from the layout leaves its field null, and a different
     * widget type throws ClassCastException. tvvolume and tvchannel are found by R.id constants
     * directly.
     */
    private void initView(View v) {
        oneBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "one_btn"));
        twoBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "two_btn"));
        threeBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "three_btn"));
        fourBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "four_btn"));
        fiveBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "five_btn"));
        sixBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "six_btn"));
        sevenBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "seven_btn"));
        eightBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "eight_btn"));
        nineBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "nine_btn"));
        zeroBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "zero_btn"));
        upBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "up_btn"));
        // leftBtn and rightBtn are cast to plain Button while upBtn and downBtn are cast to
        // CustomButton, matching their field types.
        leftBtn = (Button)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "left_btn"));
        downBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
        rightBtn = (Button)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "right_btn"));
        okBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "ok_btn"));
        menuBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "menu_btn"));
        exitBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "exit_btn"));
        infoBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "info_btn"));
        backtrackBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,"backtrack_btn"));
        digitBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "digit_btn"));
        volumeAddBtn = (Button)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_add_btn"));
        volumeReduceBtn = (Button)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_reduce_btn"));
        channelAddBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "channel_add_btn"));
        channelReduceBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "channel_reduce_btn"));
        tvMuteBtn = (CustomButton)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "tv_mute_btn"));
        expandGridView = (NoScrollGridView) v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "gv"));
        power = (TextView)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power"));
        sigal = (TextView)v.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "sigal"));
        boot = (TextView)v.findViewById(ResourceUtils.getResourceId(mActivity,ResourceUtils.idType, "boot"));
        tvvolume = (TextView) v.findViewById(R.id.tvvolume);
        tvchannel = (TextView) v.findViewById(R.id.tvchannel);
    }

    /**
     * Every key view gets the shared click and long-click listeners, which tell keys apart by
     * getId(). Those listeners compare against R.id constants, so the ids that initView resolves
     * by name must equal them, or a tap matches no branch.
     */
    private void binderEvent() {

        power.setOnClickListener(mOnClickListener);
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
        infoBtn.setOnClickListener(mOnClickListener);
        backtrackBtn.setOnClickListener(mOnClickListener);

        tvMuteBtn.setOnClickListener(mOnClickListener);
        volumeAddBtn.setOnClickListener(mOnClickListener);
        volumeReduceBtn.setOnClickListener(mOnClickListener);
        channelAddBtn.setOnClickListener(mOnClickListener);
        channelReduceBtn.setOnClickListener(mOnClickListener);
        digitBtn.setOnClickListener(mOnClickListener);
        okBtn.setOnClickListener(mOnClickListener);
        upBtn.setOnClickListener(mOnClickListener);
        leftBtn.setOnClickListener(mOnClickListener);
        downBtn.setOnClickListener(mOnClickListener);
        rightBtn.setOnClickListener(mOnClickListener);
        menuBtn.setOnClickListener(mOnClickListener);
        exitBtn.setOnClickListener(mOnClickListener);
        sigal.setOnClickListener(mOnClickListener);
        boot.setOnClickListener(mOnClickListener);
        // Long-press handlers. Because onLongClick returns true, the press is consumed and Android
        // does not also deliver the ordinary click.
        power.setOnLongClickListener(onLongClickListener);
        oneBtn.setOnLongClickListener(onLongClickListener);
        twoBtn.setOnLongClickListener(onLongClickListener);
        threeBtn.setOnLongClickListener(onLongClickListener);
        fourBtn.setOnLongClickListener(onLongClickListener);
        fiveBtn.setOnLongClickListener(onLongClickListener);
        sixBtn.setOnLongClickListener(onLongClickListener);
        sevenBtn.setOnLongClickListener(onLongClickListener);
        eightBtn.setOnLongClickListener(onLongClickListener);
        nineBtn.setOnLongClickListener(onLongClickListener);
        zeroBtn.setOnLongClickListener(onLongClickListener);
        infoBtn.setOnLongClickListener(onLongClickListener);
        backtrackBtn.setOnLongClickListener(onLongClickListener);
        tvMuteBtn.setOnLongClickListener(onLongClickListener);

        digitBtn.setOnLongClickListener(onLongClickListener);
        upBtn.setOnLongClickListener(onLongClickListener);
        leftBtn.setOnLongClickListener(onLongClickListener);
        downBtn.setOnLongClickListener(onLongClickListener);
        rightBtn.setOnLongClickListener(onLongClickListener);
        okBtn.setOnLongClickListener(onLongClickListener);

        sigal.setOnLongClickListener(onLongClickListener);
        boot.setOnLongClickListener(onLongClickListener);
        volumeAddBtn.setOnLongClickListener(onLongClickListener);
        volumeReduceBtn.setOnLongClickListener(onLongClickListener);
        channelAddBtn.setOnLongClickListener(onLongClickListener);

        channelReduceBtn.setOnLongClickListener(onLongClickListener);
        // Grid items are resolved by position through the adapter rather than by view id.
        expandGridView.setOnItemClickListener(mExpandClickListener);

        expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
        menuBtn.setOnLongClickListener(onLongClickListener);
        exitBtn.setOnLongClickListener(onLongClickListener);
        // mOnTouchListener comes from ControlFragment and is attached only to the left, right and
        // two volume buttons, in addition to their other listeners.
        leftBtn.setOnTouchListener(mOnTouchListener);
        rightBtn.setOnTouchListener(mOnTouchListener);
        volumeAddBtn.setOnTouchListener(mOnTouchListener);
        volumeReduceBtn.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Toggles every key bound in binderEvent. The grid and the tvchannel and tvvolume labels are
     * left as they are.
     */
    @Override
    public void setEnable(boolean enable) {
    	oneBtn.setEnabled(enable);
    	twoBtn.setEnabled(enable);
    	threeBtn.setEnabled(enable);
    	fourBtn.setEnabled(enable);
    	fiveBtn.setEnabled(enable);
    	sixBtn.setEnabled(enable);
    	sevenBtn.setEnabled(enable);
    	eightBtn.setEnabled(enable);
    	nineBtn.setEnabled(enable);
    	zeroBtn.setEnabled(enable);
    	infoBtn.setEnabled(enable);
    	backtrackBtn.setEnabled(enable);
    	digitBtn.setEnabled(enable);
    	tvMuteBtn.setEnabled(enable);
        channelAddBtn.setEnabled(enable);
        channelReduceBtn.setEnabled(enable);
        upBtn.setEnabled(enable);
        downBtn.setEnabled(enable);
        okBtn.setEnabled(enable);
        volumeAddBtn.setEnabled(enable);
        volumeReduceBtn.setEnabled(enable);
        leftBtn.setEnabled(enable);
        rightBtn.setEnabled(enable);
        menuBtn.setEnabled(enable);
        exitBtn.setEnabled(enable);
        power.setEnabled(enable);
        sigal.setEnabled(enable);
        boot.setEnabled(enable);
    }

    /**
     * Clears osmViews first, so repeated calls do not add the same view twice. It then registers
     * power and volumeAddBtn, tagging each with its drawabeSet entry before adding it.
     */
    @Override
    public void initOSMViews() {
        osmViews.clear();
        power.setTag(drawabeSet.get("app_square"));
        osmViews.add(power);
        volumeAddBtn.setTag(drawabeSet.get("ship_type_up"));
        osmViews.add(volumeAddBtn);
    }

    /**
     * For the pressed key, this sets the shared key field, tags the view with a drawabeSet entry
     * and sets resText. Icon keys get the literal "flag" as resText; labelled keys get their
     * current text and are also stored in tempBtn. onLongClickEvent and LongClik run only after
     * the chain.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == R.id.up_btn) {
            	key = TVRemoteControlDataKey.UP.getKey();
                // The tag is set on v before LongClik receives the same view. All four arrow keys
                // share the stand entry.
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (id == R.id.left_btn) {
            	key = TVRemoteControlDataKey.LEFT.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (id == R.id.down_btn) {
            	key = TVRemoteControlDataKey.DOWN.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (id == R.id.right_btn) {
            	key = TVRemoteControlDataKey.RIGHT.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (id == R.id.ok_btn) {
            	key = TVRemoteControlDataKey.OK.getKey();
                v.setTag(drawabeSet.get("ok"));
                // ok_btn shows text, so its label goes into resText and the button itself into
                // tempBtn.
                resText = okBtn.getText().toString();
                tempBtn = okBtn;
            } else if (id == R.id.menu_btn) {
            	key = TVRemoteControlDataKey.MENU.getKey();
                v.setTag(drawabeSet.get("stb"));
                resText = "flag";
            } else if (id == R.id.exit_btn) {
            	key = TVRemoteControlDataKey.EXIT.getKey();
                v.setTag(drawabeSet.get("tv_small_figure"));
                resText = exitBtn.getText().toString();
                tempBtn = exitBtn;
            } else if (id == R.id.digit_btn) {
            	key = TVRemoteControlDataKey.DIGIT.getKey();
                // digitBtn is the one key that sets tempBtn while passing "flag" as resText.
                v.setTag(drawabeSet.get("tv_figure"));
                resText = "flag";
                tempBtn = digitBtn;
            } else if (id == R.id.power) {
            	key = TVRemoteControlDataKey.POWER.getKey();
                v.setTag(drawabeSet.get("app_square"));
                resText = power.getText().toString();
                tempBtn = power;
            } else if (id == R.id.one_btn) {
            	key = TVRemoteControlDataKey.ONE.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = oneBtn.getText().toString();
                tempBtn = oneBtn;
            } else if (id == R.id.two_btn) {
            	key = TVRemoteControlDataKey.TWO.getKey();
                resText = twoBtn.getText().toString();
                v.setTag(drawabeSet.get("tv_figure"));
                tempBtn = twoBtn;
            } else if (id == R.id.three_btn) {
            	key = TVRemoteControlDataKey.THREE.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = threeBtn.getText().toString();
                tempBtn = threeBtn;
            } else if (id == R.id.four_btn) {
            	key = TVRemoteControlDataKey.FOUR.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = fourBtn.getText().toString();
                tempBtn = fourBtn;
            } else if (id == R.id.five_btn) {
            	key = TVRemoteControlDataKey.FIVE.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = fiveBtn.getText().toString();
                tempBtn = fiveBtn;
            } else if (id == R.id.six_btn) {
            	key = TVRemoteControlDataKey.SIX.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = sixBtn.getText().toString();
                tempBtn = sixBtn;
            } else if (id == R.id.seven_btn) {
            	key = TVRemoteControlDataKey.SEVEN.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = sevenBtn.getText().toString();
                tempBtn = sevenBtn;
            } else if (id == R.id.eight_btn) {
            	key = TVRemoteControlDataKey.EIGHT.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = eightBtn.getText().toString();
                tempBtn = eightBtn;
            } else if (id == R.id.nine_btn) {
            	key = TVRemoteControlDataKey.NINE.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = nineBtn.getText().toString();
                tempBtn = nineBtn;
            } else if (id == R.id.zero_btn) {
            	key = TVRemoteControlDataKey.ZERO.getKey();
                v.setTag(drawabeSet.get("tv_figure"));
                resText = zeroBtn.getText().toString();
                tempBtn = zeroBtn;
            } else if (id == R.id.tv_mute_btn) {
            	key = TVRemoteControlDataKey.MUTE.getKey();
                v.setTag(drawabeSet.get("mute"));
                resText = "flag";
            } else if (id == R.id.info_btn) {
            	key = TVRemoteControlDataKey.INFO.getKey();
                v.setTag(drawabeSet.get("tv_small_figure"));
                resText = infoBtn.getText().toString();
                tempBtn = infoBtn;
            } else if (id == R.id.volume_add_btn) {
            	key = TVRemoteControlDataKey.VOLUME_ADD.getKey();
                v.setTag(drawabeSet.get("ship_type_up"));
                resText = "flag";
            } else if (id == R.id.volume_reduce_btn) {
            	key = TVRemoteControlDataKey.VOLUME_SUB.getKey();
                v.setTag(drawabeSet.get("ship_type_down"));
                resText = "flag";
            } else if (id == R.id.channel_add_btn) {
            	key = TVRemoteControlDataKey.CHANNEL_ADD.getKey();
                v.setTag(drawabeSet.get("ship_type_up"));
                resText = "flag";
            } else if (id == R.id.channel_reduce_btn) {
            	key = TVRemoteControlDataKey.CHANNEL_SUB.getKey();
                v.setTag(drawabeSet.get("ship_type_down"));
                resText = "flag";
            } else if (id == R.id.backtrack_btn) {
            	key = TVRemoteControlDataKey.BACK.getKey();
                v.setTag(drawabeSet.get("backbtn"));
                resText = "flag";
            }else if (id == R.id.sigal) {
            	key = TVRemoteControlDataKey.SIGNAL.getKey();
                v.setTag(drawabeSet.get("app_square"));
                resText = sigal.getText().toString();
                tempBtn = sigal;
            } else if (id == R.id.boot) {
            	key = TVRemoteControlDataKey.BOOT.getKey();
                v.setTag(drawabeSet.get("app_square"));
                resText = boot.getText().toString();
                tempBtn = boot;
            } 
            // Both calls are skipped when key is empty according to ControlUtils.isEmptyString.
            // The listener still returns true, so the press counts as handled either way.
            if(!ControlUtils.isEmptyString(key)) {
            	onLongClickEvent(key);
				LongClik(v, key, resText);
			}
            return true;
        }
    };

    /**
     * Maps the view id to a TVRemoteControlDataKey string in the shared key field, then passes it
     * to onClickEvent and sendNormalCommand along with the tapped view. Unlike the long-press
     * path, it does not touch any tag, resText or tempBtn.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.digit_btn) {
            	key = TVRemoteControlDataKey.DIGIT.getKey();
            } else if (id == R.id.power) {
            	key = TVRemoteControlDataKey.POWER.getKey();
            } else if (id == R.id.one_btn) {
            	key = TVRemoteControlDataKey.ONE.getKey();
            } else if (id == R.id.two_btn) {
            	key = TVRemoteControlDataKey.TWO.getKey();
            } else if (id == R.id.three_btn) {
            	key = TVRemoteControlDataKey.THREE.getKey();
            } else if (id == R.id.four_btn) {
            	key = TVRemoteControlDataKey.FOUR.getKey();
            } else if (id == R.id.five_btn) {
            	key = TVRemoteControlDataKey.FIVE.getKey();
            } else if (id == R.id.six_btn) {
            	key = TVRemoteControlDataKey.SIX.getKey();
            } else if (id == R.id.seven_btn) {
            	key = TVRemoteControlDataKey.SEVEN.getKey();
            } else if (id == R.id.eight_btn) {
            	key = TVRemoteControlDataKey.EIGHT.getKey();
            } else if (id == R.id.nine_btn) {
            	key = TVRemoteControlDataKey.NINE.getKey();
            } else if (id == R.id.zero_btn) {
            	key = TVRemoteControlDataKey.ZERO.getKey();
            } else if (id == R.id.tv_mute_btn) {
            	key = TVRemoteControlDataKey.MUTE.getKey();
            } else if (id == R.id.info_btn) {
            	key = TVRemoteControlDataKey.INFO.getKey();
            } else if (id == R.id.volume_add_btn) {
            	key = TVRemoteControlDataKey.VOLUME_ADD.getKey();
            } else if (id == R.id.volume_reduce_btn) {
            	key = TVRemoteControlDataKey.VOLUME_SUB.getKey();
            } else if (id == R.id.channel_add_btn) {
            	key = TVRemoteControlDataKey.CHANNEL_ADD.getKey();
            } else if (id == R.id.channel_reduce_btn) {
            	key = TVRemoteControlDataKey.CHANNEL_SUB.getKey();
            } else if (id == R.id.backtrack_btn) {
            	key = TVRemoteControlDataKey.BACK.getKey();
            } else if (id == R.id.up_btn) {
            	key = TVRemoteControlDataKey.UP.getKey();
            } else if (id == R.id.left_btn) {
            	key = TVRemoteControlDataKey.LEFT.getKey();
            } else if (id == R.id.down_btn) {
            	key = TVRemoteControlDataKey.DOWN.getKey();
            } else if (id == R.id.right_btn) {
            	key = TVRemoteControlDataKey.RIGHT.getKey();
            } else if (id == R.id.ok_btn) {
            	key = TVRemoteControlDataKey.OK.getKey();
            } else if (id == R.id.menu_btn) {
            	key = TVRemoteControlDataKey.MENU.getKey();
            } else if (id == R.id.exit_btn) {
            	key = TVRemoteControlDataKey.EXIT.getKey();
            } else if (id == R.id.sigal) {
            	key = TVRemoteControlDataKey.SIGNAL.getKey();
            } else if (id == R.id.boot) {
            	key = TVRemoteControlDataKey.BOOT.getKey();
            } 
            // onClickEvent runs before the command is sent, and both are skipped when key is
            // empty.
            if(!ControlUtils.isEmptyString(key)) {
            	onClickEvent(key);
				sendNormalCommand(v, key);
			}
        }
    };

    /**
     * Takes the item at the tapped position in the adapter's list and sends its getRcdKey value,
     * so the position must be within getItems. Unlike the button path, there is no empty-key check
     * and no onClickEvent call before the send.
     */
    private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The key is written to the shared field, so a later long press that matches no branch
            // sees this value.
            key = mExpandAdapter.getItems().get(position).getRcdKey();
            LogUtils.logError(TAG, "key:" + key);
            sendNormalCommand(view, key);
        }

    };

    /**
     * Long press on a grid item. It finds the key_btn text view inside the item, tags it with the
     * small_square entry, records its text in resText and the view in tempBtn, then calls LongClik
     * with that inner view rather than the whole item.
     */
    private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			key = mExpandAdapter.getItems().get(position).getRcdKey();
			// Each item layout must contain a TextView with the id key_btn, since the result is
			// cast and used straight away.
			TextView btn = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity,
					ResourceUtils.idType, "key_btn"));
			btn.setTag(drawabeSet.get("small_square"));
			resText = btn.getText().toString();
			tempBtn = btn;
			LongClik(btn, key, resText);
			// Returning true consumes the press, so onItemClick does not also fire for it.
			return true;
		}
	};
	
}
