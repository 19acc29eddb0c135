/*
 * Builds a simpler light control screen with open, close and emergency buttons. onActivityCreated
 * inflates a fixed layout into the inherited container, initView finds the buttons and applies
 * their backgrounds, and binderEvent attaches listeners. Open and close map to the power and
 * power-off keys for both short and long presses. The emergency switch has a click listener that
 * matches no key.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.YKLightRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class LightV1ControlFrament extends ControlFragment {
    private final static String TAG = LightV1ControlFrament.class.getSimpleName();
    /**
     * These three buttons are found by R.id in initView and must be set before binderEvent or
     * setEnable use them.
     */
    private CustomButton openBtn, closeBtn, emergencySwitch;

    public LightV1ControlFrament(RemoteControl remoteControl) {
        super(remoteControl);
    }

    public LightV1ControlFrament() {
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
        // With mLinearLayout as the root, the inflated views are attached to it and the returned
        // view is that container.
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.jd_ctrl_light_bluetooth_control_view_1, mLinearLayout);
        initView(contentView);
        binderEvent();
    }

    protected void initView(View contentView) {
        openBtn = (CustomButton) contentView.findViewById(R.id.open_btn);
        closeBtn = (CustomButton) contentView.findViewById(R.id.close_btn);
        emergencySwitch = (CustomButton) contentView.findViewById(R.id.emergency_switch);
        // Called here because it needs openBtn and closeBtn, which are only set by the lookups
        // above.
        setKeyBackground();
    }


    /**
     * 下载对应按键背景
     */
    private void setKeyBackground() {
        // Open and close each get their own drawable resource, applied only when the control data
        // map is not empty; the emergency switch gets no background here.
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {
            KeyBackground(openBtn, R.drawable.jd_ctrl_light_open, YKLightRemoteControlDataKey.POWER.getKey(), mControlUtil);
            KeyBackground(closeBtn, R.drawable.jd_ctrl_light_close, YKLightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);

        }
    }

    private void binderEvent() {
        openBtn.setOnClickListener(mOnClickListener);
        closeBtn.setOnClickListener(mOnClickListener);
        // The emergency switch shares the click listener but gets no long-click listener.
        emergencySwitch.setOnClickListener(mOnClickListener);
        openBtn.setOnLongClickListener(onLongClickListener);
        closeBtn.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setEnable(boolean isEnable) {
        // All three buttons, including the emergency switch, follow the same enabled state.
        openBtn.setEnabled(isEnable);
        closeBtn.setEnabled(isEnable);
        emergencySwitch.setEnabled(isEnable);

    }


    @Override
    public void initOSMViews() {
        // Cleared first so that repeated calls do not duplicate entries; afterwards the list holds
        // exactly open (tagged "open") and close (tagged "close").
        osmViews.clear();
        openBtn.setTag(drawabeSet.get("open"));
        osmViews.add(openBtn);
        closeBtn.setTag(drawabeSet.get("close"));
        osmViews.add(closeBtn);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // key is an inherited field; it is cleared first so only the open and close cases set a key here.
            key = null;
            // Only the open and close ids set a key; any other id, such as the emergency switch,
            // leaves key null.
            switch (v.getId()) {
                case R.id.open_btn:
                    key = YKLightRemoteControlDataKey.POWER.getKey();

                    break;
                case R.id.close_btn:
                    key = YKLightRemoteControlDataKey.POWEROFF.getKey();

                    break;
            }
            if (!ControlUtils.isEmptyString(key)) {
                onClickEvent(key);
                sendNormalCommand(v, key);
            }


        }
    };

    /**
     * 长按事件流程
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            LogUtils.logInfo("wave", "onLongClick:v.getId():" + view.getId());
            // Unlike the click listener, this one does not clear key first, so if neither id
            // matches, key keeps the value it already held.
            int id = view.getId();
            if (id == R.id.open_btn) {
                key = YKLightRemoteControlDataKey.POWER.getKey();
                view.setTag(drawabeSet.get("open"));


            } else if (id == R.id.close_btn) {
                key = YKLightRemoteControlDataKey.POWEROFF.getKey();
                view.setTag(drawabeSet.get("close"));

            }
            if (!ControlUtils.isEmptyString(key)) {
                onLongClickEvent(key);
                // resText is passed as it stands, because this listener never assigns it.
                LongClik(view, key, resText);
            }
            // Returning true consumes the long press, so the click listener is not also called.
            return true;
        }
    };

}
