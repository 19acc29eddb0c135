/*
 * Lists the Wi-Fi devices WifiDeviceManager reports online and marks the one whose MAC matches the
 * "deviceAddr" extra as bound. Confirming a row first points the "wifi" driver at that device's
 * MAC. With a remote control ID, the choice is saved for that control, a connected state is
 * broadcast, and the screen closes. Without one, the choice goes to preferences and the user moves
 * on to device-type selection. wifiDevices is built once in initData and shared with the adapter,
 * so the adapter's checked position indexes straight into it.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.alraren.control.R;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.wifi.adapter.DeviceListAdapter;
import com.alraren.control.ctrl.wifi.config.WifiDeviceState;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: wifi设备列表
 */
public class JDWifiDeviceListActivity extends GosBaseActivity {

    private ListView listWifi;// 已连接的设备列表
    private List<WifiDeviceState> wifiDevices = new ArrayList<WifiDeviceState>();
    /**
     * Replaced by the extra in onCreate; if the extra is absent it becomes null, and since
     * equals(null) is false no row is marked bound.
     */
    private String wifiDeviceMAC = "";
    private DeviceListAdapter devicesAdapter;
    /**
     * onClick handles three cases: no ID, the literal "temp", or the ID of a stored remote
     * control.
     */
    private String controlID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_bindlist);
        //关联的遥控器ID
        controlID = getIntent().getStringExtra("remoteControlID");
        //当前绑定的Mac地址
        wifiDeviceMAC = getIntent().getStringExtra("deviceAddr");
        initView();
        initData();
        initListener();
    }

    private void initListener() {
    }

    private void initView() {
        listWifi = (ListView) findViewById(R.id.listwifi);// 已经连接的设备
    }

    private void initData() {
        List<GizWifiDevice> devices = WifiDeviceManager.getInstance(
                getApplicationContext()).getOnlineDevices();
        // When isEmptyList reports no devices, the adapter still gets the empty wifiDevices list,
        // so the screen shows no rows.
        if (!ControlUtils.isEmptyList(devices)){
            for (int i = 0; i < devices.size(); i++) {
                // Only a device whose MAC exactly equals the passed-in address is flagged; the
                // comparison is case-sensitive.
                boolean boundFlag = devices.get(i).getMacAddress()
                        .equals(wifiDeviceMAC) ? true : false;
                wifiDevices.add(new WifiDeviceState(devices.get(i), boundFlag));
            }
        }
        // 初始化适配器
        devicesAdapter = new DeviceListAdapter(this, wifiDevices);
        listWifi.setAdapter(devicesAdapter);

    }

    /**
     * The back and confirm views are the two ids handled here; any other view does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.confirm:
                if (devicesAdapter != null) {
                    // A negative checked position means no row is selected, so the user is
                    // prompted and nothing changes. Otherwise the driver registered under "wifi"
                    // is cast to DriverWifi and given the chosen MAC before anything is saved, so
                    // the driver is repointed on every confirmed path.
                    int checkedPosition = devicesAdapter.getCheckedPosition();
                    if (checkedPosition < 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                "请选择一个奇点小星设备", Toast.LENGTH_SHORT).show();
                    }else{
                        //获取选中的设备
                        GizWifiDevice device = wifiDevices.get(checkedPosition)
                                .getDevice();
                        ((DriverWifi) (DeviceDriverManager
                                .instanceDriverManager(getApplicationContext())
                                .getDevices("wifi"))).setCustObj(device
                                .getMacAddress());

                        if (!ControlUtils.isEmptyString(controlID)) {
                            // For "temp", the connection lives only in preferences. For any other
                            // ID, the stored RemoteControl is looked up, given connection type
                            // "wifi" and the chosen MAC, and saved back.
                            RemoteControlManager remoteControlManager = new RemoteControlManager(
                                    getApplicationContext());
                            //如果是临时遥控器，则修改PreferenceStore
                            if("temp".equals(controlID)){
                                // These three keys match the ones the Wi-Fi setup screen writes,
                                // with device code "3" for Wi-Fi.
                                PreferenceStore.putString(this, "device_connect_type", "wifi");
                                PreferenceStore.putString(this, "conn_device_addr", device.getMacAddress());
                                PreferenceStore.putString(this, "device_code", "3");
                            }else {
                                //进行遥控器的修改
                                RemoteControl remoteControl = remoteControlManager.getRemoteControlByDeviceId(controlID);
                                //连接类型
                                remoteControl.setConnType("wifi");
                                //连接地址
                                remoteControl.setDeviceAddr(device.getMacAddress());
                                //保存修改
                                remoteControlManager.updateRemoteControl(remoteControl);
                            }
                            // The static flag and the wifi_connect_state broadcast, with
                            // connStatus 1 and checked true, tell listeners the connection changed
                            // before this screen closes.
                            DriverWifi.CONN_STATUS = true;
                            Intent intent = new Intent("com.alraren.control.wifi_connect_state");
                            intent.putExtra("connStatus", 1);
                            intent.putExtra("checked", true);
                            sendBroadcast(intent);
                            this.finish();
                        }else{
                            // With no control ID, the same three preference keys are written and
                            // device-type selection opens; this activity is not finished, so back
                            // returns here.
                            Intent intent = new Intent();
                            intent.setClass(JDWifiDeviceListActivity.this, JDSelectDeviceTypeActivity.class);
                            PreferenceStore.putString(this, "device_connect_type", "wifi");
                            PreferenceStore.putString(this, "device_code", "3");
                            PreferenceStore.putString(this, "conn_device_addr", device.getMacAddress());
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

}
