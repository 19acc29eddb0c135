/*
 * Builds a DVD-style audio remote panel: once the host activity exists it inflates a layout into
 * the inherited container, finds each key view, and labels and styles those views from the control
 * data held by the inherited mControlUtil. It then attaches one shared click listener and one
 * shared long-click listener to them. Both listeners turn the pressed view's id into a
 * DVDRemoteControlDataKey code stored in the inherited key field. A click sends that code as a
 * normal command, while a long click first tags the view with a drawable and a text or "flag"
 * value and then passes it to LongClik. setEnable and initOSMViews let the inherited fragment
 * logic switch the keys on or off and fill osmViews.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.util.Map;

/**
 * Fragment for the audio panel; key, resText, tempBtn, drawabeSet, osmViews, mControlUtil,
 * mActivity and mLinearLayout are not declared here and come from ControlFragment.
 */
public class AudioControlFrament extends ControlFragment {
    /**
     * Log tag; onAttach and every accepted click are logged under it.
     */
    private static final String TAG = AudioControlFrament.class.getSimpleName();
    private CustomButton previousBtn;
    private CustomButton fastForwardBtn;
    private CustomButton okBtn;
    private CustomButton playBtn;
    private CustomButton openingContractBtn;
    private CustomButton backBtn;
    /** up */
    private CustomButton upBtn;
    /** down */
    private CustomButton downBtn;
    /** left */
    private CustomButton leftBtn;
    /** right */
    private CustomButton rightBtn;
    /** menu */
    private CustomButton menuBtn;
    /** mute */
    private CustomButton muteBtn;
    /**
     * The volume keys are plain Buttons rather than CustomButtons, but they are styled, bound and
     * enabled the same way as the other keys.
     */
    private Button volumeAddBtn;
    private Button volumeReduceBtn;
    /**
     * Volume label between the two volume keys; it is only styled in setKeyBackground and gets no
     * listeners, so tapping it sends nothing.
     */
    private TextView tvvolume;

    /**
     * Single click handler shared by every bound key, so a new key needs both a branch here and a
     * setOnClickListener call in binderEvent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids are compared against compiled R.id constants, while initView finds the views
            // through ResourceUtils name lookups, so a key's layout id name and its branch here
            // must refer to the same resource.
            int ids = v.getId();
            if (ids == R.id.power) {
                key = DVDRemoteControlDataKey.POWER.getKey();
            } else if (ids == R.id.stop_btn) {
                key = DVDRemoteControlDataKey.STOP.getKey();
            } else if (ids == R.id.play_btn) {
                key = DVDRemoteControlDataKey.PLAY.getKey();
            } else if (ids == R.id.pause_btn) {
                key = DVDRemoteControlDataKey.PAUSE.getKey();
            } else if (ids == R.id.back_btn) {
                key = DVDRemoteControlDataKey.BACK.getKey();
            } else if (ids == R.id.opening_contract_btn) {
                key = DVDRemoteControlDataKey.SWICTH.getKey();
            } else if (ids == R.id.up_btn) {
                key = DVDRemoteControlDataKey.UP.getKey();
            } else if (ids == R.id.left_btn) {
                key = DVDRemoteControlDataKey.LEFT.getKey();
            } else if (ids == R.id.down_btn) {
                key = DVDRemoteControlDataKey.DOWN.getKey();
            } else if (ids == R.id.right_btn) {
                key = DVDRemoteControlDataKey.RIGHT.getKey();
            } else if (ids == R.id.ok_btn) {
                key = DVDRemoteControlDataKey.OK.getKey();
            } else if (ids == R.id.menu_btn) {
                key = DVDRemoteControlDataKey.MENU.getKey();
            } else if (ids == R.id.mute_btn) {
                key = DVDRemoteControlDataKey.MUTE.getKey();
            } else if (ids == R.id.signal) {
                key = DVDRemoteControlDataKey.SIGNAL.getKey();
            } else if (ids == R.id.fast_forward_btn) {
                key = DVDRemoteControlDataKey.FF.getKey();
            } else if (ids == R.id.volume_add_btn) {
                key = DVDRemoteControlDataKey.VOLUME_ADD.getKey();
            } else if (ids == R.id.volume_reduce_btn) {
                key = DVDRemoteControlDataKey.VOLUME_SUB.getKey();
            } else if (ids == R.id.previous_btn) {
                key = DVDRemoteControlDataKey.PRE.getKey();
            }

            // A command goes out only when the resolved key code is non-empty.
            if (!ControlUtils.isEmptyString(key)) {
                LogUtils.logError(TAG, "key:" + key);
                // The inherited click hook runs before the command is sent, and the view itself is
                // passed along with the key code.
                onClickEvent(key);
                sendNormalCommand(v, key);
            }
        }
    };
    /**
     * These three keys are TextViews whose visible text comes from the control data in setKeyName;
     * the long-click listener reads that text back.
     */
    private TextView power;
    private TextView signal;
    private TextView stopBtn;

    /**
     * Binds the panel to a given RemoteControl through the parent constructor.
     */
    public AudioControlFrament(final RemoteControl remoteControl) {
        super(remoteControl);
    }

    /**
     * No-argument constructor, which Android needs to recreate the fragment from saved state.
     */
    public AudioControlFrament() {
        super();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because a root is passed and attachToRoot defaults to true, the layout is added to
        // mLinearLayout and the returned view is that container, so initView searches the whole
        // container.
        View inflate = mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType,
                "jd_ctrl_audio_bluetooth_control_view"), mLinearLayout);
        // Order matters: initClass and binderEvent dereference the fields filled by initView, and
        // calling them earlier would throw a NullPointerException.
        initView(inflate);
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
        // Closes the analytics event under a fixed name each time the panel leaves the foreground.
        ControlUtils.recordEventEnd(mActivity, "rc_learing_dvdpanelout");
    }

    /**
     * Applies names before backgrounds; both read the same control data from mControlUtil.
     */
    protected void initClass() {
        setKeyName();
        setKeyBackground();
    }

    /**
     * Each lookup is cast to the type its field declares, so a layout view of another type throws
     * ClassCastException here, and a missing id leaves the field null until binderEvent or
     * setEnable uses it.
     */
    protected void initView(final View inflate) {
        openingContractBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "opening_contract_btn"));
        backBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "back_btn"));
        okBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "ok_btn"));
        leftBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "left_btn"));
        rightBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "right_btn"));
        upBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "up_btn"));
        downBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "down_btn"));
        menuBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "menu_btn"));
        muteBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "mute_btn"));
        stopBtn = (TextView) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "stop_btn"));
        playBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "play_btn"));
        previousBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "previous_btn"));
        power = (TextView) inflate
                .findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power"));
        signal = (TextView) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "signal"));
        fastForwardBtn = (CustomButton) inflate.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "fast_forward_btn"));
        volumeAddBtn = (Button) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "volume_add_btn"));
        volumeReduceBtn = (Button) inflate.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "volume_reduce_btn"));
        // This view alone is found through the compiled R.id constant instead of a name lookup.
        tvvolume = (TextView) inflate.findViewById(R.id.tvvolume);
    }

    /**
     * Does nothing when the control data map is empty; otherwise every key, and the volume label,
     * is passed to KeyBackground with its key code, a fallback drawable and mControlUtil.
     */
    private void setKeyBackground() {
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {
            KeyBackground(openingContractBtn, R.drawable.jd_ctrl_non_opening_contract,
                    DVDRemoteControlDataKey.SWICTH.getKey(), mControlUtil);
            KeyBackground(previousBtn, R.drawable.jd_ctrl_non_previous, DVDRemoteControlDataKey.PRE.getKey(),
                    mControlUtil);
            KeyBackground(fastForwardBtn, R.drawable.jd_ctrl_non_fast_forward, DVDRemoteControlDataKey.FF.getKey(),
                    mControlUtil);
            KeyBackground(playBtn, R.drawable.jd_ctrl_non_play, DVDRemoteControlDataKey.PLAY.getKey(), mControlUtil);
            KeyBackground(volumeAddBtn, R.drawable.jd_ctrl_non_ship_type_up, DVDRemoteControlDataKey.VOLUME_ADD.getKey(),
                    mControlUtil);
            KeyBackground(volumeReduceBtn, R.drawable.jd_ctrl_non_ship_type_down,
                    DVDRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil);
            // The volume label uses the five-argument KeyBackground with true and borrows the
            // VOLUME_SUB key code, so its look follows the volume-down entry.
            KeyBackground(tvvolume, R.drawable.jd_ctrl_ship_type_centre_non, DVDRemoteControlDataKey.VOLUME_SUB.getKey(),
                    mControlUtil, true);
            KeyBackground(menuBtn, R.drawable.jd_ctrl_non_stb, DVDRemoteControlDataKey.MENU.getKey(), mControlUtil);
            KeyBackground(muteBtn, R.drawable.jd_ctrl_non_mute, DVDRemoteControlDataKey.MUTE.getKey(), mControlUtil);
            KeyBackground(backBtn, R.drawable.jd_ctrl_non_backbtn, DVDRemoteControlDataKey.BACK.getKey(), mControlUtil);
            KeyBackground(power, R.drawable.tv_power_non, DVDRemoteControlDataKey.POWER.getKey(), mControlUtil);
            KeyBackground(stopBtn, R.drawable.stop_non, DVDRemoteControlDataKey.STOP.getKey(), mControlUtil);
            KeyBackground(signal, R.drawable.input_selection_non, DVDRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
            // The four direction keys share one drawable and differ only in the key code they
            // pass.
            KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.UP.getKey(), mControlUtil);
            KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.LEFT.getKey(), mControlUtil);
            KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.DOWN.getKey(), mControlUtil);
            KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
            KeyBackground(okBtn, R.drawable.jd_ctrl_non_ok, DVDRemoteControlDataKey.OK.getKey(), mControlUtil);
        }
    }

    /**
     * Only the four keys that show text (OK, power, stop and signal) take names from the control
     * data, and only when the key-name map is non-empty.
     */
    private void setKeyName() {
        Map<String, String> keyName = mControlUtil.getControlData().getKeyName();
        if (!ControlUtils.isEmptyMap(keyName)) {
            initKeyName(okBtn, DVDRemoteControlDataKey.OK.getKey(), mControlUtil);
            initKeyName(power, DVDRemoteControlDataKey.POWER.getKey(), mControlUtil);
            initKeyName(stopBtn, DVDRemoteControlDataKey.STOP.getKey(), mControlUtil);
            initKeyName(signal, DVDRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
        }
    }

    /**
     * Both listeners must be attached after initView, and each bound view also needs a matching id
     * branch in the listener it uses.
     */
    private void binderEvent() {
        openingContractBtn.setOnClickListener(mOnClickListener);
        backBtn.setOnClickListener(mOnClickListener);
        okBtn.setOnClickListener(mOnClickListener);
        leftBtn.setOnClickListener(mOnClickListener);
        rightBtn.setOnClickListener(mOnClickListener);
        upBtn.setOnClickListener(mOnClickListener);
        downBtn.setOnClickListener(mOnClickListener);
        menuBtn.setOnClickListener(mOnClickListener);
        muteBtn.setOnClickListener(mOnClickListener);
        stopBtn.setOnClickListener(mOnClickListener);
        playBtn.setOnClickListener(mOnClickListener);
        previousBtn.setOnClickListener(mOnClickListener);
        fastForwardBtn.setOnClickListener(mOnClickListener);
        power.setOnClickListener(mOnClickListener);
        signal.setOnClickListener(mOnClickListener);

        openingContractBtn.setOnLongClickListener(onLongClickListener);
        backBtn.setOnLongClickListener(onLongClickListener);
        okBtn.setOnLongClickListener(onLongClickListener);
        leftBtn.setOnLongClickListener(onLongClickListener);
        rightBtn.setOnLongClickListener(onLongClickListener);
        upBtn.setOnLongClickListener(onLongClickListener);
        downBtn.setOnLongClickListener(onLongClickListener);
        previousBtn.setOnLongClickListener(onLongClickListener);
        menuBtn.setOnLongClickListener(onLongClickListener);
        muteBtn.setOnLongClickListener(onLongClickListener);
        stopBtn.setOnLongClickListener(onLongClickListener);
        playBtn.setOnLongClickListener(onLongClickListener);
        previousBtn.setOnLongClickListener(onLongClickListener);
        power.setOnLongClickListener(onLongClickListener);
        upBtn.setOnLongClickListener(onLongClickListener);
        leftBtn.setOnLongClickListener(onLongClickListener);
        downBtn.setOnLongClickListener(onLongClickListener);
        rightBtn.setOnLongClickListener(onLongClickListener);
        signal.setOnLongClickListener(onLongClickListener);
        fastForwardBtn.setOnLongClickListener(onLongClickListener);

        // The volume keys are wired through the same shared listeners as the rest.
        volumeAddBtn.setOnClickListener(mOnClickListener);
        volumeReduceBtn.setOnClickListener(mOnClickListener);

        volumeAddBtn.setOnLongClickListener(onLongClickListener);
        volumeReduceBtn.setOnLongClickListener(onLongClickListener);
    }

    /**
     * The long-press handler follows the same id-to-key mapping as the click handler and also
     * records which drawable and label describe the pressed key.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {
            int ids = v.getId();

            if (ids == R.id.power) {
                key = DVDRemoteControlDataKey.POWER.getKey();
                // Each branch tags the view with a drawabeSet entry picked by name: text keys get
                // "app_square", the direction keys share "stand", and the others use their own
                // image name.
                v.setTag(drawabeSet.get("app_square"));
                // For the four text keys, the current label is passed on as resText and the view
                // is saved in tempBtn; image-only keys pass the literal "flag" and leave tempBtn
                // unchanged.
                resText = power.getText().toString();
                tempBtn = power;
            } else if (ids == R.id.play_btn) {
                key = DVDRemoteControlDataKey.PLAY.getKey();
                v.setTag(drawabeSet.get("play"));
                resText = "flag";
            } else if (ids == R.id.pause_btn) {
                key = DVDRemoteControlDataKey.PAUSE.getKey();
                v.setTag(drawabeSet.get("pause"));
                resText = "flag";
            } else if (ids == R.id.back_btn) {
                key = DVDRemoteControlDataKey.BACK.getKey();
                v.setTag(drawabeSet.get("backbtn"));
                resText = "flag";
            } else if (ids == R.id.opening_contract_btn) {
                key = DVDRemoteControlDataKey.SWICTH.getKey();
                v.setTag(drawabeSet.get("opening_contract"));
                resText = "flag";
            } else if (ids == R.id.up_btn) {
                key = DVDRemoteControlDataKey.UP.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (ids == R.id.left_btn) {
                key = DVDRemoteControlDataKey.LEFT.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (ids == R.id.down_btn) {
                key = DVDRemoteControlDataKey.DOWN.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (ids == R.id.right_btn) {
                key = DVDRemoteControlDataKey.RIGHT.getKey();
                v.setTag(drawabeSet.get("stand"));
                resText = "flag";
            } else if (ids == R.id.ok_btn) {
                key = DVDRemoteControlDataKey.OK.getKey();
                v.setTag(drawabeSet.get("ok"));
                resText = okBtn.getText().toString();
                tempBtn = okBtn;
            } else if (ids == R.id.menu_btn) {
                key = DVDRemoteControlDataKey.MENU.getKey();
                v.setTag(drawabeSet.get("menu"));
                resText = "flag";
            } else if (ids == R.id.mute_btn) {
                key = DVDRemoteControlDataKey.MUTE.getKey();
                v.setTag(drawabeSet.get("mute"));
                resText = "flag";
            } else if (ids == R.id.signal) {
                key = DVDRemoteControlDataKey.SIGNAL.getKey();
                v.setTag(drawabeSet.get("app_square"));
                resText = signal.getText().toString();
                tempBtn = signal;
            } else if (ids == R.id.fast_forward_btn) {
                key = DVDRemoteControlDataKey.FF.getKey();
                v.setTag(drawabeSet.get("fast_forward"));
                resText = "flag";
            } else if (ids == R.id.stop_btn) {
                key = DVDRemoteControlDataKey.STOP.getKey();
                v.setTag(drawabeSet.get("app_square"));
                resText = stopBtn.getText().toString();
                tempBtn = stopBtn;
            } else if (ids == R.id.volume_add_btn) {
                key = DVDRemoteControlDataKey.VOLUME_ADD.getKey();
                v.setTag(drawabeSet.get("ship_type_add"));
                resText = "flag";
            } else if (ids == R.id.volume_reduce_btn) {
                key = DVDRemoteControlDataKey.VOLUME_SUB.getKey();
                v.setTag(drawabeSet.get("ship_type_down"));
                resText = "flag";
            } else if (ids == R.id.previous_btn) {
                key = DVDRemoteControlDataKey.PRE.getKey();
                v.setTag(drawabeSet.get("previous"));
                resText = "flag";
            }

            // As in the click path, the inherited long-click hook runs first, then LongClik gets
            // the tagged view, its key code and resText.
            if (!ControlUtils.isEmptyString(key)) {
                onLongClickEvent(key);
                LongClik(v, key, resText);
            }
            // Returning true consumes the long press, so Android does not also fire the click
            // listener and send a normal command when the finger lifts.
            return true;
        }
    };

    /**
     * Turns every listener-bound key on or off at once; the volume label is not included.
     */
    @Override
    public void setEnable(final boolean enable) {
        openingContractBtn.setEnabled(enable);
        backBtn.setEnabled(enable);
        okBtn.setEnabled(enable);
        leftBtn.setEnabled(enable);
        rightBtn.setEnabled(enable);
        upBtn.setEnabled(enable);
        downBtn.setEnabled(enable);
        menuBtn.setEnabled(enable);
        muteBtn.setEnabled(enable);
        playBtn.setEnabled(enable);
        previousBtn.setEnabled(enable);
        fastForwardBtn.setEnabled(enable);
        power.setEnabled(enable);
        signal.setEnabled(enable);
        stopBtn.setEnabled(enable);
        volumeAddBtn.setEnabled(enable);
        volumeReduceBtn.setEnabled(enable);
    }

    /**
     * Rebuilds the osmViews list with the power key and the volume-up key, each tagged with the
     * same drawabeSet entry its long-click branch uses.
     */
    @Override
    public void initOSMViews() {
        // Clearing first keeps repeated calls from adding the same views again.
        osmViews.clear();

        power.setTag(drawabeSet.get("app_square"));
        osmViews.add(power);

        volumeAddBtn.setTag(drawabeSet.get("ship_type_add"));
        osmViews.add(volumeAddBtn);
    }

}
