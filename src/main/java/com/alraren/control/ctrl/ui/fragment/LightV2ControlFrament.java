/*
 * Shows a lighting remote-control layout inside the parent fragment's container and turns button
 * presses into remote keys. onActivityCreated inflates the layout, initView looks up the buttons
 * and styles them from the control data, and binderEvent attaches the two shared listeners. So the
 * fields are null until onActivityCreated has run, and setEnable or initOSMViews must not be
 * called before then. A tap maps the view id to a key and sends it once through onClickEvent and
 * sendNormalCommand. A long press sends the _S variant of a scene key as a single command; for the
 * other keys it tags the view with a drawable from drawabeSet and hands it to onLongClickEvent and
 * LongClik.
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

/**
 * 灯具遥控界面（第二版布局）
 */
public class LightV2ControlFrament extends ControlFragment {

    /**
     * 日志标签
     */
    private static final String TAG = LightV1ControlFrament.class
            .getSimpleName();

    /**
     * 公共控制逻辑相关
     */
    private CustomButton openBtn;
    /**
     * The button fields are filled once by initView from the inflated layout, and both listeners
     * and setEnable read them afterwards.
     */
    private CustomButton closeBtn;
    private CustomButton watchTvBtn;
    private CustomButton eatBtn;
    private CustomButton sleepBtn;
    private CustomButton nightLightBtn;
    private CustomButton emergencySwitch;
    private CustomButton brightnessAddBtn;
    private CustomButton brightnessSubBtn;
    private CustomButton colorTempAddBtn;
    private CustomButton colorTempSubBtn;
    private CustomButton lightDawnBtn;
    private CustomButton lightBrightnessLevelBtn;
    private CustomButton lightDelayShutdownBtn;
    /**
     * The two labels get backgrounds tied to the brightness and colour-temperature keys, but the
     * shown code binds no listener to them and leaves them out of setEnable.
     */
    private TextView tvbrightness;
    private TextView tvtemp;

    /**
     * 构造函数
     * @param control
     *            遥控器
     */
    public LightV2ControlFrament(RemoteControl control) {
        // The given remote control is passed to the parent, which holds the control data that
        // setKeyBackground later reads through mControlUtil.
        super(control);
    }

    /**
     * 无参构造函数
     */
    public LightV2ControlFrament() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This logs at error level on every attach.
        LogUtils.logError(TAG, "onAttach");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because a non-null root is passed, inflate attaches the layout to mLinearLayout and
        // returns that root, so initView searches the new buttons as its children.
        initView(mActivity.getLayoutInflater().inflate(
                R.layout.jd_ctrl_light_bluetooth_control_view_2, mLinearLayout));
        // Listeners are bound only after initView, because binderEvent dereferences every button
        // field and would fail on any that is still null.
        binderEvent();
    }

    /**
     * 初始化视图
     * @param rootView
     */
    protected void initView(View rootView) {
        // Each cast assumes the id exists in jd_ctrl_light_bluetooth_control_view_2. A missing id
        // leaves its field null and makes binderEvent or setEnable throw.
        openBtn = (CustomButton) rootView.findViewById(R.id.open_btn);
        closeBtn = (CustomButton) rootView.findViewById(R.id.close_btn);
        watchTvBtn = (CustomButton) rootView.findViewById(R.id.watch_tv_btn);
        eatBtn = (CustomButton) rootView.findViewById(R.id.eat_btn);
        sleepBtn = (CustomButton) rootView.findViewById(R.id.sleep_btn);
        nightLightBtn = (CustomButton) rootView.findViewById(R.id.night_light_btn);
        emergencySwitch = (CustomButton) rootView.findViewById(R.id.emergency_switch);
        brightnessAddBtn = (CustomButton) rootView.findViewById(R.id.brightness_add_btn);
        brightnessSubBtn = (CustomButton) rootView.findViewById(R.id.brightness_sub_btn);
        colorTempAddBtn = (CustomButton) rootView.findViewById(R.id.color_temp_add_btn);
        colorTempSubBtn = (CustomButton) rootView.findViewById(R.id.color_temp_sub_btn);
        lightDawnBtn = (CustomButton) rootView.findViewById(R.id.light_dawn_btn);
        lightBrightnessLevelBtn = (CustomButton) rootView.findViewById(R.id.light_brightness_level_btn);
        lightDelayShutdownBtn =(CustomButton)rootView.findViewById(R.id.light_delay_shutdown_btn);
        tvbrightness = (TextView) rootView.findViewById(R.id.tvbrightness);
        tvtemp = (TextView) rootView.findViewById(R.id.tvtemp);

        // Backgrounds are applied here, after every field is assigned, since each KeyBackground
        // call takes one of these views.
        setKeyBackground();
    }

    /**
     * 设置按键背景
     */
    private void setKeyBackground() {
        // When the control data is null by ControlUtils.isNull, no KeyBackground call is made, and
        // each view keeps the background its layout gave it.
        if (!ControlUtils.isNull(mControlUtil.getControlData().getData())) {
            // Each call pairs a view with its default drawable and the key it sends, so the
            // pairing here must match the key chosen for the same id in both listeners.
            KeyBackground(openBtn, R.drawable.jd_ctrl_non_open, YKLightRemoteControlDataKey.POWER
                    .getKey(), mControlUtil);

            KeyBackground(closeBtn, R.drawable.jd_ctrl_non_close, YKLightRemoteControlDataKey.POWEROFF
                    .getKey(), mControlUtil);

            KeyBackground(watchTvBtn, R.drawable.jd_ctrl_non_small_square, YKLightRemoteControlDataKey.SN1
                    .getKey(), mControlUtil);

            KeyBackground(eatBtn, R.drawable.jd_ctrl_non_small_square, YKLightRemoteControlDataKey.SN2
                    .getKey(), mControlUtil);

            KeyBackground(sleepBtn, R.drawable.jd_ctrl_non_small_square, YKLightRemoteControlDataKey.SN3
                    .getKey(), mControlUtil);

            KeyBackground(nightLightBtn, R.drawable.jd_ctrl_non_small_square, YKLightRemoteControlDataKey.SN4
                    .getKey(), mControlUtil);

            KeyBackground(brightnessAddBtn, R.drawable.jd_ctrl_non_ship_type_up,
                    YKLightRemoteControlDataKey.LIGHTNESS_ADD.getKey(), mControlUtil);

            KeyBackground(brightnessSubBtn, R.drawable.jd_ctrl_non_ship_type_down,
                    YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey(), mControlUtil);

            // The brightness label reuses the LIGHTNESS_SUB key and passes the extra true
            // argument, which selects the five-argument KeyBackground variant that the shown code
            // uses only for the two labels.
            KeyBackground(tvbrightness, R.drawable.jd_ctrl_ship_type_centre_non,
                    YKLightRemoteControlDataKey.LIGHTNESS_SUB.getKey(), mControlUtil, true);

            KeyBackground(colorTempAddBtn, R.drawable.jd_ctrl_non_ship_type_up,
                    YKLightRemoteControlDataKey.CT_ADD.getKey(), mControlUtil);

            KeyBackground(colorTempSubBtn, R.drawable.jd_ctrl_non_ship_type_down,
                    YKLightRemoteControlDataKey.CT_SUB.getKey(), mControlUtil);

            // In the same way, the colour-temperature label reuses the CT_SUB key with the extra
            // true argument.
            KeyBackground(tvtemp, R.drawable.jd_ctrl_ship_type_centre_non,
                    YKLightRemoteControlDataKey.CT_SUB.getKey(), mControlUtil, true);

            KeyBackground(lightDawnBtn, R.drawable.jd_ctrl_non_light_dawn,
                    YKLightRemoteControlDataKey.LIGHTNESS_SHOW.getKey(), mControlUtil);

            KeyBackground(lightBrightnessLevelBtn, R.drawable.jd_ctrl_non_light_brightness_level,
                    YKLightRemoteControlDataKey.LIGHTNESS.getKey(), mControlUtil);

            KeyBackground(lightDelayShutdownBtn, R.drawable.jd_ctrl_non_light_delay_shutdown,
                    YKLightRemoteControlDataKey.TIMER.getKey(), mControlUtil);
        }
    }

    /**
     * The tap listener is shared by all bound buttons and writes its result to the inherited key
     * field rather than to a local variable.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // For example, a tap on eat_btn sets key to SN2 and sends it once, while a tap on
            // emergency_switch has no case and reaches the default.
            switch (v.getId()) {

                case R.id.open_btn:
                    key = YKLightRemoteControlDataKey.POWER.getKey();
                    break;

                case R.id.close_btn:
                    key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                    break;

                case R.id.watch_tv_btn:
                    key = YKLightRemoteControlDataKey.SN1.getKey();
                    break;

                case R.id.eat_btn:
                    key = YKLightRemoteControlDataKey.SN2.getKey();
                    break;

                case R.id.sleep_btn:
                    key = YKLightRemoteControlDataKey.SN3.getKey();
                    break;

                case R.id.night_light_btn:
                    key = YKLightRemoteControlDataKey.SN4.getKey();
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

                case R.id.light_dawn_btn:
                    key = YKLightRemoteControlDataKey.LIGHTNESS_SHOW.getKey();
                    break;

                case R.id.light_brightness_level_btn:
                    key = YKLightRemoteControlDataKey.LIGHTNESS.getKey();
                    break;

                case R.id.light_delay_shutdown_btn:
                    key = YKLightRemoteControlDataKey.TIMER.getKey();
                    break;

                default:
                    key = "";
                    break;
            }
            // Only a non-empty key is sent. A view with no case in the switch clears the key, so
            // nothing is sent for it.
            if (!ControlUtils.isEmptyString(key)) {
                onClickEvent(key);
                sendNormalCommand(v, key);
            }
        }
    };

    /**
     * The long-press listener also writes the shared key field; unlike the tap listener, scene
     * buttons map here to their _S keys.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            switch (v.getId()) {

                case R.id.open_btn:
                    key = YKLightRemoteControlDataKey.POWER.getKey();
                    // Before the long press is handed on, the tag is set to the drawable stored
                    // under the matching drawabeSet name. The four scene buttons get no tag
                    // because they take the single-send path.
                    v.setTag(drawabeSet.get("open"));
                    break;

                case R.id.close_btn:
                    key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                    v.setTag(drawabeSet.get("close"));
                    break;

                case R.id.watch_tv_btn:
                    key = YKLightRemoteControlDataKey.SN1_S.getKey();
                    break;

                case R.id.eat_btn:
                    key = YKLightRemoteControlDataKey.SN2_S.getKey();
                    break;

                case R.id.sleep_btn:
                    key = YKLightRemoteControlDataKey.SN3_S.getKey();
                    break;

                case R.id.night_light_btn:
                    key = YKLightRemoteControlDataKey.SN4_S.getKey();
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

                case R.id.light_dawn_btn:
                    key = YKLightRemoteControlDataKey.LIGHTNESS_SHOW.getKey();
                    v.setTag(drawabeSet.get("light_dawn"));
                    break;

                case R.id.light_brightness_level_btn:
                    key = YKLightRemoteControlDataKey.LIGHTNESS.getKey();
                    v.setTag(drawabeSet.get("light_brightness_level"));
                    break;

                case R.id.light_delay_shutdown_btn:
                    key = YKLightRemoteControlDataKey.TIMER.getKey();
                    v.setTag(drawabeSet.get("light_delay_shutdown"));
                    break;

                default:
                    // This default leaves key as the last listener call set it; every view bound
                    // to this listener has its own case, so bound views never reach it.
                    break;
            }
            if (!ControlUtils.isEmptyString(key)) {
                // The four _S scene keys are sent once, like a tap, while every other key goes to
                // onLongClickEvent and LongClik together with the inherited resText.
                if (key.equals(YKLightRemoteControlDataKey.SN1_S.getKey())
                        || key.equals(YKLightRemoteControlDataKey.SN2_S
                        .getKey())
                        || key.equals(YKLightRemoteControlDataKey.SN3_S
                        .getKey())
                        || key.equals(YKLightRemoteControlDataKey.SN4_S
                        .getKey())) {

                    onClickEvent(key);
                    sendNormalCommand(v, key);

                } else {
                    onLongClickEvent(key);
                    LongClik(v, key, resText);
                }
            }
            // Returning true consumes the long press, so Android does not also deliver onClick to
            // mOnClickListener when the finger lifts.
            return true;
        }
    };

    /**
     * 事件绑定
     */
    private void binderEvent() {

        // All fourteen buttons get the tap listener, including emergencySwitch, whose id has no
        // case, so its taps send nothing.
        openBtn.setOnClickListener(mOnClickListener);
        closeBtn.setOnClickListener(mOnClickListener);
        watchTvBtn.setOnClickListener(mOnClickListener);
        eatBtn.setOnClickListener(mOnClickListener);
        sleepBtn.setOnClickListener(mOnClickListener);
        nightLightBtn.setOnClickListener(mOnClickListener);
        emergencySwitch.setOnClickListener(mOnClickListener);
        brightnessAddBtn.setOnClickListener(mOnClickListener);
        brightnessSubBtn.setOnClickListener(mOnClickListener);
        colorTempAddBtn.setOnClickListener(mOnClickListener);
        colorTempSubBtn.setOnClickListener(mOnClickListener);
        lightDawnBtn.setOnClickListener(mOnClickListener);
        lightBrightnessLevelBtn.setOnClickListener(mOnClickListener);
        lightDelayShutdownBtn.setOnClickListener(mOnClickListener);
        // 长按键
        openBtn.setOnLongClickListener(onLongClickListener);
        closeBtn.setOnLongClickListener(onLongClickListener);
        watchTvBtn.setOnLongClickListener(onLongClickListener);
        eatBtn.setOnLongClickListener(onLongClickListener);
        sleepBtn.setOnLongClickListener(onLongClickListener);
        nightLightBtn.setOnLongClickListener(onLongClickListener);
        brightnessAddBtn.setOnLongClickListener(onLongClickListener);
        brightnessSubBtn.setOnLongClickListener(onLongClickListener);
        colorTempAddBtn.setOnLongClickListener(onLongClickListener);
        colorTempSubBtn.setOnLongClickListener(onLongClickListener);
        lightDawnBtn.setOnLongClickListener(onLongClickListener);
        lightBrightnessLevelBtn.setOnLongClickListener(onLongClickListener);
        lightDelayShutdownBtn.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setEnable(boolean isEnable) {
        // The same fourteen buttons are toggled here, and the two labels are left untouched;
        // calling this before onActivityCreated finishes would throw on the null fields.
        openBtn.setEnabled(isEnable);
        closeBtn.setEnabled(isEnable);
        watchTvBtn.setEnabled(isEnable);
        eatBtn.setEnabled(isEnable);
        sleepBtn.setEnabled(isEnable);
        nightLightBtn.setEnabled(isEnable);
        emergencySwitch.setEnabled(isEnable);
        brightnessAddBtn.setEnabled(isEnable);
        brightnessSubBtn.setEnabled(isEnable);
        colorTempAddBtn.setEnabled(isEnable);
        colorTempSubBtn.setEnabled(isEnable);
        lightDawnBtn.setEnabled(isEnable);
        lightBrightnessLevelBtn.setEnabled(isEnable);
        lightDelayShutdownBtn.setEnabled(isEnable);
    }

    @Override
    public void initOSMViews() {
        // The list is cleared first, so repeated calls leave exactly the two power buttons in
        // osmViews instead of adding copies.
        osmViews.clear();
        // 开
        openBtn.setTag(drawabeSet.get("open"));
        osmViews.add(openBtn);
        // 关
        closeBtn.setTag(drawabeSet.get("close"));
        osmViews.add(closeBtn);
    }

}
