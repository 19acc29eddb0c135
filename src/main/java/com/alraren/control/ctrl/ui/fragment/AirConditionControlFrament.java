/*
 * Drives an air-conditioner remote-control screen: it restores the unit's saved state, lays out
 * the mode, fan, swing, power and temperature controls, and turns each tap into an infrared
 * command. Lifecycle order matters: onAttach opens the preference store, onActivityCreated loads
 * the saved Air, finds the views, picks the command sender, then binds clicks, and onResume
 * redraws from that state. Taps take one of three paths: standard-code units send a text key,
 * version 1 units change mAir and send a built command, and version 2 or 3 units step an AirEvent
 * through server-supplied values. onPause and saveStatus write mAir back to preferences.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.ctrl.callback.ClickCallback;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommand;
import com.alraren.control.ctrl.driver.service.SendCommandOfAirCondition;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirConCatogery;
import com.alraren.control.ctrl.model.air.AirEvent;
import com.alraren.control.ctrl.model.air.AirStatus;
import com.alraren.control.ctrl.model.airv2.RcCommand;
import com.alraren.control.ctrl.model.airv3.AirV3Command;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.HashMap;

public class AirConditionControlFrament extends ControlFragment {
    private final static String TAG = AirConditionControlFrament.class.getSimpleName();
    /**
     * Created in initClass from isStandard, so it is rebuilt whenever isStandard changes, and is
     * null until onActivityCreated has run.
     */
    private SendCommandOfAirCondition mSendCommandOfAirCondition;
    private Button temperatureReduceBtn;
    private Button temperatureAddBtn;
    /**
     * Set from the driver manager by connection type; standard units are driven by
     * sendAirNormalCommand with the htcKey string instead of built commands.
     */
    private boolean isStandard = false;//是否是标准空调
    // 空调数据对象
    private Air mAir;
    private Button airQuantityBtn;
    private Button windDirectionBtn;
    // 电源
    private CustomButton powerBtn;
    // 模式
    private Button modeBtn;
    private Button roughWindsBtn;
    private ImageView modeTv, airQuantityTv, windDirectionTv, windLeftBtn;
    private TextView temperatureTv, keyAir;
    private CtrlPreferences ctrlDataUtils;
    private ScrollView mScrollView;
    /**
     * Only read by the click handler's final check; nothing here assigns it.
     */
    String key = "";
    /**
     * Tells sendNormalCommandFromAirCondition which control changed: 0 power, 1 mode, 2 fan speed,
     * 3 rough winds, 4 wind direction, 5 temperature up, 6 temperature down.
     */
    int changekeyNum = 0;
    /**
     * Key text for standard-code units: "on", "off", or "a" plus a mode code, with the temperature
     * appended for some modes (see getStandardKey).
     */
    String htcKey = "off";

    public AirConditionControlFrament(RemoteControl remoteControl) {
        super(remoteControl);
    }

    public AirConditionControlFrament() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG, "onAttach");
        // The store must exist before onActivityCreated, because initAirConditionData reads from
        // it there.
        ctrlDataUtils = new CtrlPreferences(activity.getApplicationContext(),
                "air_condition");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = mActivity.getLayoutInflater().inflate(
                ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType,
                        "jd_ctrl_air_condition_bluetooth_control_view"), mLinearLayout);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        // The view tree is built before initClass, so initStatus must not run before
        // onActivityCreated finishes; onResume covers this by only calling it when fragmentStatus
        // is 1.
        mScrollView.smoothScrollTo(0, 20);
        initAirConditionData();
        initView(view);
        initClass();
        binderEvent();
    }

    private void initStatus() {
        if (ApiUrls.host.contains("city")) {
            keyAir.setVisibility(View.VISIBLE);
        }
        // For versions 2 and 3 the event's current status is seeded from mAir before it is read,
        // so the labels match the stored state.
        if(mRemoteControl.getVersion()>1){
            AirEvent airEvent= getAirEvent();
            airEvent.setCurrStatus(mAir);
            AirStatus airStatus=airEvent.getCurrStatus();
            // An empty wind-left name means the code set offers no left/right swing, so that
            // button is greyed out and its icon hidden.
            if(ControlUtils.isEmptyString(airStatus.getWindLeft().getName())){
                roughWindsBtn.setEnabled(false);
                roughWindsBtn.setTextColor(getResources().getColor(R.color.color_control_text));
                windLeftBtn.setVisibility(View.INVISIBLE);
            }
            keyAir.setText(airStatus.getKeyValue());
        }
        // Only version-1 standard units have the fan, wind direction and rough-wind buttons
        // disabled; all other units get the command table loaded from the remote control.
        if (isStandard&&mRemoteControl.getVersion()<2) {
            // 标准空调
            airQuantityBtn.setEnabled(false);
            windDirectionBtn.setEnabled(false);
            roughWindsBtn.setEnabled(false);
            airQuantityBtn.setTextColor(getResources().getColor(R.color.color_control_text));
            windDirectionBtn.setTextColor(getResources().getColor(R.color.color_control_text));
            roughWindsBtn.setTextColor(getResources().getColor(R.color.color_control_text));
        } else {
            mSendCommandOfAirCondition.setAirConditionarray(mRemoteControl);
        }
        airOpenStatus();

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logError(TAG, "onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The saved state is only redrawn on resume when fragmentStatus is 1.
        if (fragmentStatus == 1) {
            initStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ControlUtils.recordEventEnd(mActivity, "rc_learing_airpanelout");
        // Persisting on every pause means a later onActivityCreated restores the last state shown.
        saveAirData();
        LogUtils.logError(TAG, "saveAirData:");
    }

    /**
     * 获取存储的空调数据
     */
    private void initAirConditionData() {

        mAir = ctrlDataUtils.getAirCondition(mRemoteControl.getRcId());
        LogUtils.logError(TAG, "mAir:" + mAir);
        // No stored state yet: a fresh Air is built. If the remote's first code is treated as the
        // open code, the unit starts as switched on (airSwitch 1, temperature 10) with htcKey
        // "on"; otherwise it starts off.
        if (ControlUtils.isNull(mAir)) {
            mAir = new Air(mActivity, mRemoteControl);
            if (mRemoteControl.isAirFistIsOpen()) {// 判断空调一个码是除了了电源还是一键开关
                mAir.setAirSwitch(1);
                mAir.setTemp(10);
                htcKey = "on";
            } else {
                mAir.setAirSwitch(0);
                htcKey = "off";
            }
        } else {
            // Stored state: htcKey follows the saved switch, so only an airSwitch of exactly 1
            // counts as on.
            if (mAir.getAirSwitch() == 1) {
                htcKey = "on";
            } else {
                htcKey = "off";
            }
        }
    }

    /**
     * 判断空调是不是打开状态
     */
    private void airOpenStatus() {
        // When the unit is on, the status icons are shown and the power button gets the
        // "unselected" drawable. When it is off, the icons are hidden and the button gets the
        // black drawable.
        if (mSendCommandOfAirCondition.isAirOpenStatus(mAir)) {
            showText();
            powerBtn.setBackgroundResource(ResourceUtils.getResourceId(mActivity,
                    ResourceUtils.drawableType, "jd_ctrl_unselected_power"));
        } else {
            goneText();
            powerBtn.setBackgroundResource(ResourceUtils.getResourceId(mActivity,
                    ResourceUtils.drawableType, "jd_ctrl_black_power"));
        }
    }

    /**
     * 存储空调数据
     */
    private void saveAirData() {
        // Skips the write when mAir was never set, e.g. if onPause runs before onActivityCreated.
        if (!ControlUtils.isNull(mAir)) {
            LogUtils.logError(TAG, "mAir:" + mAir);
            ctrlDataUtils.saveAirCondition(mRemoteControl.getRcId(), mAir);
        }
    }

    /**
     * 显示所有文字
     */
    private void showText() {
        ControlUtils.showView(modeTv);
        ControlUtils.showView(airQuantityTv);
        ControlUtils.showView(windDirectionTv);
        ControlUtils.showView(temperatureTv);
        // Version 2 and 3 status comes from the AirEvent; version 1 status is computed from mAir.
        // The left/right swing icon is only re-shown for version 3, although goneText hides it for
        // every version.
        if(mRemoteControl.getVersion()>1){
            AirStatus airStatus=getAirEvent().getCurrStatus();
            if(mRemoteControl.getVersion()>2){
                ControlUtils.showView(windLeftBtn);
            }

            changgeUI(airStatus);
        }else {
            changgeUI(mSendCommandOfAirCondition.getAirStatus(mAir, isStandard));
        }

    }

    /**
     * 隐藏所有文字
     */
    private void goneText() {
        ControlUtils.goneView(modeTv);
        ControlUtils.goneView(airQuantityTv);
        ControlUtils.goneView(windDirectionTv);
        ControlUtils.goneView(temperatureTv);
        ControlUtils.goneView(windLeftBtn);
    }

    /**
     * 初始化类
     */
    protected void initClass() {
        if (!ControlUtils.isNull(mRemoteControl)) {
            // Without a remote control, isStandard keeps its previous value before the sender is
            // rebuilt.
            isStandard = DeviceDriverManager.instanceDriverManager().isStandCode(mRemoteControl.getConnType());
        }
        mSendCommandOfAirCondition = new SendCommandOfAirCondition(mActivity, mControlUtil, isStandard);
    }

    /* 初始化视图 */
    protected void initView(View v) {
        modeBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "mode_btn"));
        temperatureTv = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "temperature"));
        airQuantityBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "air_quantity_btn"));
        windDirectionBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "wind_direction_btn"));
        powerBtn = (CustomButton) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "power_btn"));
        roughWindsBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "rough_winds_btn"));
        temperatureAddBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "temperature_add_btn"));
        temperatureReduceBtn = (Button) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "temperature_reduce_btn"));
        modeTv = (ImageView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "mode_tv"));
        airQuantityTv = (ImageView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "air_quantity_tv"));
        windDirectionTv = (ImageView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "wind_direction_tv"));
        // This second lookup replaces the temperatureTv found under "temperature" above, so only
        // "temperature_tv" is updated by changgeUI.
        temperatureTv = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "temperature_tv"));
        windLeftBtn = (ImageView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "wind_left_btn"));
        keyAir = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity,
                ResourceUtils.idType, "key_air"));
    }

    /* 绑定事件 */
    private void binderEvent() {
        modeBtn.setOnClickListener(mOnClickListener);
        airQuantityBtn.setOnClickListener(mOnClickListener);
        windDirectionBtn.setOnClickListener(mOnClickListener);
        powerBtn.setOnClickListener(mOnClickListener);
        roughWindsBtn.setOnClickListener(mOnClickListener);
        temperatureAddBtn.setOnClickListener(mOnClickListener);
        temperatureReduceBtn.setOnClickListener(mOnClickListener);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the scroll view only scrolls while
                // fragmentStatus is 3.
                if (fragmentStatus == 3) {
                    return false;
                }
                return true;
            }
        });
    }

    // 点击事件响应Listener
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The guards run in order. A true connect check opens the connection-type popup. Next,
            // a missing downloaded code shows "key_nodata". Next, while the unit is off, only the
            // power button is let through. Only then is the tap forwarded to callOSMClick and
            // sent.
            if (checkConnectStatus()) {
                //未连接
                mAllConTypePopWindow = new AllConTypePopWindow(mActivity, mRemoteControl);
                mAllConTypePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                if (!mSendCommandOfAirCondition.isData(isStandard)) {
                    //已连接，判断有误有下载码
                    UiUtility.showToastOnUiThread(mActivity, ResourceUtils.getResourceId(mActivity,
                            ResourceUtils.stringType, "key_nodata"));
                } else {
                    if (!mSendCommandOfAirCondition.isAirOpenStatus(mAir)
                            && view.getId() != R.id.power_btn) {
                        UiUtility.showToastOnUiThread(mActivity, ResourceUtils.getResourceId(
                                mActivity, ResourceUtils.stringType,
                                "airconditioning_is_open_state"));
                    } else {
                        callOSMClick(view);
                        if(mRemoteControl.getVersion()>1){
                            onClickAdvVersion(view);
                        }else {
                            AirStatus airStatus = mSendCommandOfAirCondition.getAirStatus(mAir, isStandard);
                            // The current temperature name must be numeric text, or parseInt
                            // throws; it is only used by the standard power-on path.
                            int temp = Integer.parseInt(airStatus.getTemp().getName());
                            switch (view.getId()) {
                                case R.id.power_btn:
                                    changekeyNum = 0;
                                    if (isStandard) {
                                        LogUtils.logError(TAG, "htcKey:" + htcKey);
                                        String rcId = mRemoteControl.getRcId();
                                        // For remote ids containing "temp", power simply flips
                                        // between on and off. Otherwise, turning on with nothing
                                        // stored yet forces mode 0 at 26 degrees and sends "on".
                                        // With stored data it sends a mode key such as "ah26"
                                        // (mode code "h", temperature 26) built by getStandardKey.
                                        if (rcId.contains("temp")) {
                                            if (htcKey.equals("off")) {
                                                htcKey = "on";
                                                mAir.setAirSwitch(1);
                                            } else {
                                                htcKey = "off";
                                                mAir.setAirSwitch(0);
                                                // State is saved at the moment of switching off, so
                                                // the next open restores the settings used before
                                                // power-off.
                                                saveAirData();
                                            }
                                        } else {
                                            if (htcKey.equals("off")) {
                                                if (ControlUtils.isNull(ctrlDataUtils.getAirCondition(mRemoteControl.getRcId()))) {
                                                    htcKey = "on";
                                                    mAir.setCurrMode(0);
                                                    mAir.setAirSwitch(1);
                                                    mAir.getAirMode()[0].setTemperature(26);
                                                } else {
                                                    getStandardKey(temp);
                                                    mAir.setAirSwitch(1);
                                                }
                                            } else {
                                                htcKey = "off";
                                                mAir.setAirSwitch(0);
                                                saveAirData();
                                            }
                                        }
                                        airOpenStatus();
                                        mSendCommand.sendAirNormalCommand(htcKey);
                                    } else {
                                        int power = airStatus.getPower().getIndex();
                                        // The next switch value alternates from the current power
                                        // index: index 1 gives 2, index 2 gives 1, index 0 gives
                                        // 1. The state is saved only when the new value is 2.
                                        int airswitch = power % 2 + 1;
                                        mAir.setAirSwitch(airswitch);
                                        mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                        airOpenStatus();

                                        LogUtils.logError(TAG, "airswitch" + airswitch);
                                        if(airswitch==2){
                                            saveAirData();
                                        }
                                    }
                                    break;
                                case R.id.mode_btn://模式
                                    changekeyNum = 1;
                                    // Mode steps by one; any wrap past the last mode is left to
                                    // Air. The new mode's own stored temperature is then sent.
                                    mAir.setCurrMode(mAir.getCurrMode() + 1);
                                    int airTemp = mAir.getCurrAirMode().getTemperature();
                                    if (isStandard) {
                                        getStandardKey(airTemp);
                                        mSendCommand.sendAirNormalCommand(htcKey);
                                    } else {
                                        mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                    }
                                    break;
                                case R.id.air_quantity_btn:
                                    changekeyNum = 2;
                                    // Each of these buttons asks for the index after the one
                                    // currently shown; the Air object receives index + 1 before
                                    // the command is built.
                                    mAir.getCurrAirMode().setAirQuantityNum(airStatus.getSpeed().getIndex() + 1);
                                    mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                    break;
                                case R.id.wind_direction_btn:
                                    changekeyNum = 4;
                                    mAir.getCurrAirMode().setNotautoWindDirectionNum(airStatus.getWindUp().getIndex()+1);
                                    mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                    break;
                                case R.id.rough_winds_btn:
                                    changekeyNum = 3;
                                    mAir.getCurrAirMode().setAutoWindDirectionNum(airStatus.getWindLeft().getIndex()+1);
                                    mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
                                    break;
                                case R.id.temperature_add_btn:
                                    changekeyNum = 5;
                                    int temperature = mAir.getCurrAirMode().getTemperature();
                                    // Temperature is kept between 16 and 30. At 30 a further tap
                                    // leaves it at 30 but still sends the command (30 stays 30 and
                                    // is resent).
                                    if (temperature < 30) {
                                        temperature++;
                                        mAir.getCurrAirMode().setTemperature(temperature);
                                    }

                                    sendTempValue(temperature);
                                    break;
                                case R.id.temperature_reduce_btn:
                                    changekeyNum = 6;
                                    int temperatures = mAir.getCurrAirMode().getTemperature();
                                    if (temperatures > 16) {
                                        temperatures--;
                                        mAir.getCurrAirMode().setTemperature(temperatures);
                                    }
                                    sendTempValue(temperatures);
                                    break;
                                default:
                                    break;
                            }
                            // The UI is redrawn from mAir after every version-1 tap, including
                            // taps that left the state unchanged.
                            AirStatus currAirStatus=mSendCommandOfAirCondition.getAirStatus(mAir,isStandard);
                            changgeUI(currAirStatus);
                            if (ControlUtils.isEmptyString(key)) {

                                onClickEvent(key);
                            }
                        }
                    }
                }

            }
        }
    };

    private void onClickAdvVersion(View view) {
        AirEvent airs=getAirEvent();
        // getAirEvent returns null for versions other than 2 and 3, so such remotes send nothing
        // here.
        if(ControlUtils.isNull(airs)){
            Log.i(TAG,"error:没有数据");
            return;
        }
        RemoteControlData serverData=null;
        switch (view.getId()){
            case R.id.power_btn:
                serverData=airs.getNextValueByCatogery(AirConCatogery.Power);
                break;
            case R.id.mode_btn:
                serverData=airs.getNextValueByCatogery(AirConCatogery.Mode);
                break;
            case R.id.air_quantity_btn:
                serverData=airs.getNextValueByCatogery(AirConCatogery.Speed);
                break;
            case R.id.wind_direction_btn:
                serverData=airs.getNextValueByCatogery(AirConCatogery.WindUp);
                break;
            case R.id.rough_winds_btn:
                serverData=airs.getNextValueByCatogery(AirConCatogery.WindLeft);
                break;
            case R.id.temperature_add_btn:
                // Version 2 steps temperature in any mode. Version 3 only steps it when the
                // current mode value is "h" or "r", matching the modes in which changgeUI shows a
                // number.
                if(mRemoteControl.getVersion()==2){
                    serverData=airs.getNextValueByCatogery(AirConCatogery.Temp);
                }else{
                    if("h".equals(airs.getCurrValue(AirConCatogery.Mode))||"r".equals(airs.getCurrValue(AirConCatogery.Mode))){
                        serverData=airs.getNextValueByCatogery(AirConCatogery.Temp);
                    }
                }
                break;
            case R.id.temperature_reduce_btn:
                if(mRemoteControl.getVersion()==2){
                    serverData=airs.getForwardValueByCatogery(AirConCatogery.Temp);
                }else{
                    if("h".equals(airs.getCurrValue(AirConCatogery.Mode))||"r".equals(airs.getCurrValue(AirConCatogery.Mode))){
                        serverData=airs.getForwardValueByCatogery(AirConCatogery.Temp);
                    }
                }
                break;
            default:break;
        }
        Log.i(TAG,"value:"+serverData);
        // A null value, such as a version 3 temperature tap in another mode, skips the vibration
        // and the send, but the UI is still refreshed below.
        if(!ControlUtils.isNull(serverData)){
            UiUtility.vibrate(mControlUtil.getContext());
            serverData.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
            devices.sendCMD(serverData);
        }
        onRefreshUI(airs);

    }
    private void onRefreshUI(AirEvent airs){
        // Copies every category index from the event back into mAir, so saveAirData persists the
        // server-driven state in the same Air fields used by version 1.
        mAir.setVersion(mRemoteControl.getVersion());
        AirStatus currAirStatus=airs.getCurrStatus();
        mAir.setAirSwitch(currAirStatus.getPower().getIndex());
        mAir.setCurrMode(currAirStatus.getMode().getIndex());
        mAir.setSpeed(currAirStatus.getSpeed().getIndex());
        mAir.setWindu(currAirStatus.getWindUp().getIndex());
        mAir.setWindl(currAirStatus.getWindLeft().getIndex());
        mAir.setTemp(currAirStatus.getTemp().getIndex());
        changgeUI(currAirStatus);
        airOpenStatus();
    }

    //修改UI状态
    public void changgeUI(AirStatus tempStatus) {

        String mode=tempStatus.getMode().getName();
        Log.e(TAG,"mode:"+mode);
        modeTv.setBackgroundResource(getIconResId(tempStatus.getMode().getName()));
        // A number is shown only for modes "h" and "r"; every other mode shows "--".
        if ("h".equals(mode) || "r".equals(mode)) {
            temperatureTv.setText(tempStatus.getTemp().getName());
        } else {
            temperatureTv.setText("--");
        }

        // Each icon is looked up by the status name through getIconResId, so every name the code
        // set can produce needs a matching "yk_air_" drawable.
        airQuantityTv.setBackgroundResource(getIconResId(tempStatus.getSpeed().getName()));
        windDirectionTv.setBackgroundResource(getIconResId(tempStatus.getWindUp().getName()));
        windLeftBtn.setBackgroundResource(getIconResId(tempStatus.getWindLeft().getName()));
        keyAir.setText(tempStatus.getKeyValue());
        Log.i(TAG, "up:" + tempStatus.getWindUp().getName());
        Log.i(TAG, "left:" + tempStatus.getWindLeft().getName());

    }

    /**
     * Builds the standard key from the current mode's code: modes "a", "d" and "w" send "a" plus
     * the code alone, other modes also append the temperature, e.g. "h" at 24 gives "ah24". A mode
     * with no entry in the map gives a null code and equals throws.
     */
    private void getStandardKey(int temp) {
        int mode = mAir.getCurrMode();
        String modeCode = mSendCommandOfAirCondition.getAirConditionControlByte().getModehtcMap().get(mode);
        if (modeCode.equals("a")
                || modeCode.equals("d")
                || modeCode.equals("w")) {
            htcKey = "a" + modeCode;
        } else {
            htcKey = "a" + modeCode + temp;
        }
    }

    /**
     * 发送温度指令
     */
    private void sendTempValue(int temp) {
        // Standard units rebuild the key the same way as getStandardKey and send it. Other units
        // send the Air state tagged with changekeyNum.
        if (isStandard) {
            int mode = mAir.getCurrMode();
            String modeCode = mSendCommandOfAirCondition.getAirConditionControlByte().getModehtcMap().get(mode);
            if (modeCode.equals("a")
                    || modeCode.equals("d")
                    || modeCode.equals("w")) {
                htcKey = "a" + modeCode;
            } else {
                htcKey = "a" + modeCode + temp;
            }
            mSendCommand.sendAirNormalCommand(htcKey);
        } else {
            mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(changekeyNum, mAir);
        }
    }

    public int getIconResId(String key) {
        // For example the key "h" resolves the drawable named "yk_air_h".
        return ResourceUtils.getResourceId(mActivity, ResourceUtils.drawableType, "yk_air_" + key);
    }

    /**
     * Cached event: version 2 fetches a fresh RcCommand on every call, while version 3 builds an
     * AirV3Command from the control data once and reuses it. Any other version returns whatever
     * was cached before.
     */
    private AirEvent airEvent=null;
    private AirEvent getAirEvent(){
        switch (mRemoteControl.getVersion()){
            case 2:
                airEvent=mRemoteControl.getRcCommand(RcCommand.class);
                break;
            case 3:
                HashMap<String, RemoteControlData> cmds = (HashMap<String, RemoteControlData>) mControlUtil.getControlData().getData();
                if(airEvent==null){
                    airEvent=new AirV3Command(cmds);
                }
               break;
        }
        return airEvent;
    }
    @Override
    public void setEnable(boolean enable) {
        modeBtn.setEnabled(enable);
        airQuantityBtn.setEnabled(enable);
        windDirectionBtn.setEnabled(enable);
        roughWindsBtn.setEnabled(enable);
        powerBtn.setEnabled(enable);
        temperatureAddBtn.setEnabled(enable);
        temperatureReduceBtn.setEnabled(enable);
    }

    @Override
    public void initOSMViews() {
        // The power button fills both index 0 and index 1, so match steps 0 and 1 both animate it.
        osmViews.clear();
        powerBtn.setTag(drawabeSet.get("black_power"));
        osmViews.add(powerBtn);
        osmViews.add(powerBtn);
    }

    @Override
    public void startOSMAnim(OsmResult osm, ClickCallback click) {
        initOSMViews();
        // Switching to the matched control rebuilds the util, the command sender and the air
        // sender in that order, because initClass reads mRemoteControl and mControlUtil.
        mRemoteControl = osm.getControl();
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mSendCommand = new SendCommand(mControlUtil);
        mSendCommand.setDevices(devices);
        initClass();
        if (mRemoteControl.getVersion() == 3) {
            HashMap<String, RemoteControlData> cmds = (HashMap<String, RemoteControlData>) mControlUtil.getControlData().getData();
            // Unlike getAirEvent, this always replaces the cached version 3 event, so a new match
            // does not reuse the old command set.
            airEvent=new AirV3Command(cmds);
        }
        setEnable(false);
        final int index = osm.getIndexStep();
        // Step 0 starts from a fresh, switched-off Air and redraws, so each match run begins from
        // the same state.
        if (index == 0) {
            mAir = new Air(mActivity, mRemoteControl);
            htcKey = "off";
            initStatus();

        }
        View view = osmViews.get(index);
        // After every button is disabled, buttons 0 through index are re-enabled. The callback
        // stored on the current button's tag is what the later tap reports to.
        for (int i = 0; i <= index; i++) {
            osmViews.get(i).setEnabled(true);
        }
        view.setTag(R.id.tag_callback, click);
        startMatchedAnim(view);
    }

    @Override
    public void saveStatus(RemoteControl control) {
        // Saves under the given control's id rather than mRemoteControl's, so the caller chooses
        // which remote the current state belongs to.
        ctrlDataUtils.saveAirCondition(control.getRcId(), mAir);
    }

}
