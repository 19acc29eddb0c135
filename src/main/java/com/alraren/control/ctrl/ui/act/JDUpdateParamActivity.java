/*
 * Edits the display name, Chinese and English names, model, and device name and model of the
 * remote whose id is stored in preferences. onCreate loads that remote through
 * RemoteControlManager and fills the six fields. Pressing OK writes them back, saves through
 * updateRemoteControl, broadcasts an update action and returns to JDControlMainActivity with the
 * same id. Back returns to that activity with the id but saves nothing.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.PreferenceStore;

public class JDUpdateParamActivity extends RotationActivity implements View.OnClickListener {
    private EditText etShowName, etcnName, etenName, etControlModel, etDeviceName, etDeviceModel;
    private Button okbtn;
    private RemoteControlManager mBusinessRemoteControl;
    private RemoteControl currRemoteCtrl;

    /**
     * Read once from preferences; used both to load the remote and as the rcId extra on the way
     * back.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_update_device_param"));
        initComponent();
        initdata();
        okbtn.setOnClickListener(this);
    }

    private void initComponent() {
        deviceId = PreferenceStore.getDeviceId(this);
        mBusinessRemoteControl    = new RemoteControlManager(this);
        // initdata calls methods on this result directly, so a remote must exist for the stored
        // id.
        currRemoteCtrl = mBusinessRemoteControl.getRemoteControlByDeviceId(deviceId);
        TextView topCenterTV = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_center"));
        topCenterTV.setText("修改参数");
        Button topRight= (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_right"));
        // The top-right button has no use on this screen and is hidden.
        topRight.setVisibility(View.GONE);

        etShowName = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "show_name"));
        etcnName = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "cn_name"));
        etenName = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "en_name"));
        etControlModel = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "control_model"));
        etDeviceName = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "device_name"));
        etDeviceModel = (EditText) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "device_model"));
        okbtn= (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "okbtn"));
    }

    private void initdata() {
        // Only the display name is guarded against empty text, and the cursor is placed after its
        // last character; the other fields are set whatever their value.
        if (!ControlUtils.isEmptyString(currRemoteCtrl.getRcName())) {
            etShowName.setText(currRemoteCtrl.getRcName());
            etShowName.setSelection(currRemoteCtrl.getRcName().length());
        }
        etcnName.setText(currRemoteCtrl.getRcNameCH());
        etenName.setText(currRemoteCtrl.getRcNameEN());
        // Fields and properties are crossed here: control_model shows getRcSBModel and
        // device_model shows getRcModel. updatedata writes them back with the same pairing, so
        // values round-trip unchanged.
        etControlModel.setText(currRemoteCtrl.getRcSBModel());
        etDeviceName.setText(currRemoteCtrl.getRcSBName());
        etDeviceModel.setText(currRemoteCtrl.getRcModel());
    }

    private void updatedata() {
        // Overwrites all six properties from the fields, empty text included, before a single
        // updateRemoteControl call.
        currRemoteCtrl.setRcName(etShowName.getText().toString());
        currRemoteCtrl.setRcNameCH(etcnName.getText().toString());
        currRemoteCtrl.setRcNameEN(etenName.getText().toString());
        currRemoteCtrl.setRcModel(etDeviceModel.getText().toString());
        currRemoteCtrl.setRcSBName(etDeviceName.getText().toString());
        currRemoteCtrl.setRcSBModel(etControlModel.getText().toString());

        this.mBusinessRemoteControl.updateRemoteControl(this.currRemoteCtrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }

    @Override
    public void onBackPressed() {
            // Starts a new main activity rather than only finishing, passing the stored id as
            // rcId.
            Intent backIntent = new Intent();
            backIntent.setClass(this, JDControlMainActivity.class);
            backIntent.putExtra("rcId", deviceId);
            startActivity(backIntent);
            finish();
    }

    public void clickLeft(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okbtn) {
            updatedata();
            // The broadcast carries no remote data, only isAction set to true.
            Intent intent = new Intent("com.suncam.remoteControls");
            intent.putExtra("isAction", true);
            sendBroadcast(intent);
            // Same return path as back, taken only after the save and broadcast.
            Intent backIntent = new Intent();
            backIntent.setClass(this, JDControlMainActivity.class);
            backIntent.putExtra("rcId", deviceId);
            startActivity(backIntent);
            finish();
        }
    }

}
