/*
 * Shows the saved remote controls as rows with a name, type label and icon, and treats the last
 * entry as an add tile with no power button and its own background. Each row's details area and
 * power button carry their position as a tag, which the click handlers copy into selectedIndex. A
 * details click saves the provider and device id and opens the control screen, or the device-type
 * or driver page for the add tile; a long click offers deletion. The power button sends a
 * power-type key for the device type through the remote's driver, and air-conditioner on/off state
 * is kept per rcId.
 */
package com.alraren.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.driver.service.ControlData;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommandOfAirCondition;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirConCatogery;
import com.alraren.control.ctrl.model.air.AirEvent;
import com.alraren.control.ctrl.model.air.AirStatus;
import com.alraren.control.ctrl.model.airv2.RcCommand;
import com.alraren.control.ctrl.model.airv3.AirV3Command;
import com.alraren.control.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FootbathRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.MultimediaRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDDriverActivity;
import com.alraren.control.ctrl.ui.act.JDSelectDeviceTypeActivity;
import com.alraren.control.ctrl.ui.fragment.AllConTypePopWindow;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.PreferenceStore;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class RemoteControlAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

    private String tag = RemoteControlAdapter.class.getName();

    private Context context;
    private List<RemoteControl> remoteControls;
    private LayoutInflater inflater;
    /**
     * Persistent store of remote controls; it is used here only to delete an entry.
     */
    private RemoteControlManager deviceStore;
    protected DeviceDriverManager driverManager;
    private ControlData controlData;

    /**
     * Position of the entry last clicked or long-clicked, read from the view's tag; the delete
     * dialog and removeDevice act on whatever it holds when they run.
     */
    int selectedIndex = 0;
    /**
     * Both toggles belong to the adapter, not to a remote, so all fan rows share fannerToggle and
     * all light rows share lightToggle.
     */
    boolean fannerToggle = true;
    boolean lightToggle = true;
    private boolean pending = false;
    /**
     * Air-conditioner state for the remote being powered; loadAirState loads it and saveAirState
     * writes it back within one power press.
     */
    Air currentAir;
    /**
     * Preferences named "air_condition", keyed by rcId and built on the application context.
     */
    private CtrlPreferences airStatusStore;
    /**
     * Driver chosen for the last power press. sendKey sends through it, so onPowerClick must set
     * it before sendKey runs.
     */
    private Devices currentDriver;

    /**
     * The delegated constructor already calls initManagers, so this constructor runs it a second
     * time and replaces the ControlData and preferences wrapper made by the first run.
     */
    public RemoteControlAdapter(Context context, List<RemoteControl> remoteControls) {
        this(context);
        this.remoteControls = remoteControls;
        initManagers();
    }

    public RemoteControlAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        deviceStore = new RemoteControlManager(context);
        initManagers();
    }

    public void initManagers() {
        driverManager = DeviceDriverManager.instanceDriverManager();
        controlData = new ControlData(context);
        airStatusStore = new CtrlPreferences(context.getApplicationContext(), "air_condition");

    }

    @Override
    public int getCount() {
        return remoteControls.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteControls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Layout and view ids are resolved by name at run time through ResourceUtils, and the
            // holder goes on the row's tag for reuse.
            convertView = inflater.inflate(ResourceUtils.getResourceId(context,
                    ResourceUtils.layoutType, "adapter_devices"), null);
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "tv_device_name"));
            viewHolder.typeView = (TextView) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "tv_device_type"));
            viewHolder.iconView = (ImageView) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "iv"));
            viewHolder.container = (FrameLayout) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "fl"));
            viewHolder.details = (LinearLayout) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "remoteDetails"));
            viewHolder.powerButton = (Button) convertView.findViewById(ResourceUtils
                    .getResourceId(context, ResourceUtils.idType, "power_btn"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RemoteControl remoteControl = remoteControls.get(position);
        viewHolder.nameView.setText(getDisplayName(remoteControl));
        viewHolder.typeView.setText(remoteControl.getRcNameCH());

        // The icon drawable is named "jd_ctrl_d_" plus the type name from findTypeName. If the
        // lookup throws, the error is logged and the icon keeps whatever image the row, possibly
        // recycled, already had.
        try {
            String type = findTypeName(remoteControl.getRcSBType());
            viewHolder.iconView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.drawableType,
                    "jd_ctrl_d_" + type));
        } catch (Exception e) {
            LogUtils.logError(tag, "error:" + e.getMessage());
        }

        // The last position is always the add tile, so it hides the power button and gets the add
        // background; every other row shows the button and the device background.
        if (position == remoteControls.size() - 1) {
            viewHolder.powerButton.setVisibility(View.GONE);
        } else {
            viewHolder.powerButton.setVisibility(View.VISIBLE);
        }
        if (position == remoteControls.size() - 1) {
            viewHolder.container.setBackgroundResource(ResourceUtils.getResourceId(context,
                    ResourceUtils.drawableType, "jd_ctrl_bg_item_add"));
        } else {
            viewHolder.container.setBackgroundResource(ResourceUtils.getResourceId(context,
                    ResourceUtils.drawableType, "jd_ctrl_bg_item_device"));
        }
        // Tags and listeners are set on every bind because rows are recycled, and a reused view
        // would otherwise report its old position.
        viewHolder.details.setTag(position);
        viewHolder.details.setOnClickListener(this);
        viewHolder.details.setOnLongClickListener(this);

        viewHolder.powerButton.setTag(position);
        viewHolder.powerButton.setOnClickListener(this);

        return convertView;
    }

    /**
     * Each "jd_ctrl_type" entry is read as "code,name". The first entry that starts with sbType
     * supplies the part after the comma, and the default literal is kept if none matches. Matching
     * is by prefix, so entry order decides what a code such as 1 matches when a longer code like
     * 11 shares its prefix. An entry with no comma throws on the split.
     */
    private String findTypeName(String sbType) {
        String typeName = "电视机";
        List<String> list = Arrays.asList(context.getResources().getStringArray(
                ResourceUtils.getResourceId(context, ResourceUtils.arrayType, "jd_ctrl_type")));
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).startsWith(sbType)) {
                typeName = list.get(i).split(",")[1];
                break;
            }
        }
        // The code "-1" is checked after the loop and always yields "add_ir", whatever entry
        // matched.
        if (sbType.equals("-1")) {
            typeName = "add_ir";
        }
        LogUtils.logError(tag, "type:" + typeName);
        return typeName;
    }

    class ViewHolder {

        FrameLayout container;
        TextView nameView;
        ImageView iconView;
        TextView typeView;
        LinearLayout details;
        Button powerButton;
    }

    /**
     * DriverAudio's connection flag is checked before DriverAudioTwo's. Either one stores its
     * connect type with device code "3" and opens device-type selection; with neither connected,
     * the driver page opens and nothing is stored.
     */
    private void openDeviceTypePage() {
        Intent intent = new Intent();
        if (DriverAudio.CONN_STATUS) {
            intent.setClass(context, JDSelectDeviceTypeActivity.class);
            PreferenceStore.putString(context, "device_connect_type", "audio");
            PreferenceStore.putString(context, "device_code", "3");
        } else if (DriverAudioTwo.CONN_STATUS) {
            intent.setClass(context, JDSelectDeviceTypeActivity.class);
            PreferenceStore.putString(context, "device_connect_type", "audiotwo");
            PreferenceStore.putString(context, "device_code", "3");
        } else {
            intent.setClass(context, JDDriverActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in getView carries an Integer position tag, and this cast depends
        // on it.
        selectedIndex = (Integer) v.getTag();
        // The cases use R.id constants while getView finds the views by name, so they match only
        // when those names resolve to the same ids.
        switch (v.getId()) {
            case R.id.delete:
                showDeleteDialog(remoteControls.get(selectedIndex).getRcId());
                break;

            case R.id.remoteDetails:
                if (selectedIndex == remoteControls.size() - 1) {
                    openDeviceTypePage();
                } else {
                    // A non-empty provider string is parsed as JSON into Operators through Gson's
                    // TypeToken and saved; an empty one clears the saved provider by saving null.
                    if (!ControlUtils.isEmptyString(remoteControls.get(selectedIndex).getProvider())) {
                        Type type = new TypeToken<Operators>() {
                        }.getType();
                        PreferenceStore.saveProvider(context,
                                (Operators) JsonUtils.fromJson(remoteControls.get(selectedIndex).getProvider(), type));
                    } else {
                        PreferenceStore.saveProvider(context, null);
                    }
                    PreferenceStore.saveDeviceId(remoteControls.get(selectedIndex).getRcId(), context);
                    Intent intent = new Intent(context, JDControlMainActivity.class);
                    // The rcId extra and the saved device id both name the chosen remote before
                    // JDControlMainActivity starts.
                    intent.putExtra("rcId", remoteControls.get(selectedIndex).getRcId());
                    LogUtils.logError(tag, "mRemoteControl:" + remoteControls.get(selectedIndex));
                    context.startActivity(intent);
                }
                break;

            case R.id.power_btn:
                onPowerClick(context, remoteControls.get(selectedIndex), v);
                break;
            default:
                break;
        }

    }

    private void removeDevice(String rcId) {
        // The store deletes the entry at selectedIndex, while the saved-id check uses the rcId
        // passed in. They name the same remote only if no click has changed selectedIndex since
        // the dialog opened.
        deviceStore.deleteRemoteControl(remoteControls.get(selectedIndex).getRcId());
        if (rcId.equals(PreferenceStore.getDeviceId(context))) {
            // Deleting the remote currently saved as the device clears that saved id to an empty
            // string.
            PreferenceStore.saveDeviceId("", context);
        }
        remoteControls.remove(selectedIndex);
        // When at most the add tile is left, the devices fragment of the hosting JDDevicesActivity
        // reloads its data, if that activity is the context.
        if (remoteControls.size() <= 1) {
            if (context instanceof JDDevicesActivity) {
                ((JDDevicesActivity) context).getDevicesFragment().initData();
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("InlinedApi")
    private void showDeleteDialog(final String rcId) {
        AlertDialog.Builder adb;
        // Above API 15 the dialog uses the Holo Light theme through the two-argument Builder;
        // older versions get the default theme.
        if (Build.VERSION.SDK_INT > 15) {
            adb = new AlertDialog.Builder(context, android.app.AlertDialog.
                    THEME_HOLO_LIGHT);
        } else {
            adb = new AlertDialog.Builder(context);
        }
        View dialogView = View.inflate(context, ResourceUtils.getResourceId(context, ResourceUtils.layoutType,
                "jd_ctrl_delete_ctrl"), null);
        adb.setView(dialogView);
        final AlertDialog dialog = adb.create();
        dialog.show();
        Button ok = (Button) dialogView.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "ok"));
        Button cancel = (Button) dialogView.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType,
                "cancel"));
        // Only OK removes the device; both buttons dismiss the dialog.
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDevice(rcId);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the driver for the remote, then either reports it offline or sends a power command. An
     * offline Wi-Fi driver shows a toast. Any other offline driver shows the connection-type popup
     * centred on the pressed view, which needs context to be an Activity.
     */
    private void onPowerClick(Context context, RemoteControl remoteControl, View v) {
        if (!ControlUtils.isNull(remoteControl)) {
            boolean isStand = driverManager.isStandCode(remoteControl.getConnType());
            currentDriver = driverManager.getCurrDeviceDriver(remoteControl);
            if (currentDriver.getConnStatus() == 0) {  // ---设备离线 。
                if (currentDriver instanceof DriverWifi) {
                    Toast.makeText(this.context, this.context.getText(R.string.wifi_center_offline), Toast.LENGTH_SHORT).show();
                } else {
                    new AllConTypePopWindow((Activity) context, remoteControl).showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            } else {
                String key = "";
                // rcSBType must parse as an integer here. A type with no case leaves key empty,
                // and that empty key still goes through toggleRadixKey and sendKey below.
                switch (Integer.parseInt(remoteControl.getRcSBType())) {
                    case 1:
                    case 4:
                    case 11:
                        key = STBRemoteControlDataKey.POWER.getKey();
                        break;

                    // Type 3 falls through into 13; both assign the same DVD power key.
                    case 3:
                        key = DVDRemoteControlDataKey.POWER.getKey();
                    case 13:
                        key = DVDRemoteControlDataKey.POWER.getKey();
                        break;

                    case 2:
                        key = TVRemoteControlDataKey.POWER.getKey();
                        break;

                    case 5:
                        key = ProjectorRemoteControlDataKey.POWER.getKey();
                        break;

                    case 14:
                        key = ProjectorRemoteControlDataKey.POWER.getKey();
                        break;

                    case 6:
                        key = getFannerPowerKey(remoteControl);
                        break;

                    // Driver code "5" uses the AIRCON key and reaches the shared send after the
                    // switch; every other driver handles the air conditioner here and returns
                    // before it.
                    case 7:
                        if (driverManager.getDriverCodeByDriverType(remoteControl.getConnType()).equals("5")) {
                            key = AirConditionRemoteControlDataKey.AIRCON.getKey();
                        } else {
                            loadAirState(remoteControl);
                            if (isStand) {
                                // Standard-code remotes above version 1 build an AirEvent, ask it
                                // for the next Power value from the current state and send that
                                // directly, skipping sendKey and the "_r" toggle. Every field of
                                // the resulting status is then copied back into currentAir and
                                // saved.
                                if (remoteControl.getVersion() > 1) {
                                    AirEvent airEvent = buildAirEvent(remoteControl);
                                    airEvent.setCurrStatus(currentAir);
                                    RemoteControlData powerRcd = airEvent.getNextValueByCatogery(AirConCatogery.Power);
                                    UiUtility.vibrate(context);
                                    powerRcd.setDefaultAlgorithmType(remoteControl.getZip());
                                    this.currentDriver.sendCMD(powerRcd);
                                    AirStatus airStatus = airEvent.getCurrStatus();
                                    currentAir.setAirSwitch(airStatus.getPower().getIndex());
                                    currentAir.setCurrMode(airStatus.getMode().getIndex());
                                    currentAir.setSpeed(airStatus.getSpeed().getIndex());
                                    currentAir.setWindu(airStatus.getWindUp().getIndex());
                                    currentAir.setWindl(airStatus.getWindLeft().getIndex());
                                    currentAir.setTemp(airStatus.getTemp().getIndex());
                                    saveAirState(remoteControl);
                                    return;
                                }
                                // Standard-code remotes at version 1 or below flip the stored
                                // switch and send the plain "on" or "off" key.
                                String airKey = toggleAirSwitch(currentAir);
                                LogUtils.logError(tag, "key:" + airKey);
                                sendKey(context, remoteControl, airKey);
                                saveAirState(remoteControl);
                            } else {
                                // Non-standard remotes send through SendCommandOfAirCondition,
                                // which also flips the stored switch.
                                sendAirPower(context, remoteControl, currentAir);
                                saveAirState(remoteControl);
                            }
                            return;
                        }
                        break;

                    case 16:
                        key = FootbathRemoteControlDataKey.POWER.getKey();
                        break;

                    case 12:
                        key = SweeperRemoteControlDataKey.POWER.getKey();
                        break;

                    case 8:
                        key = getLightPowerKey(remoteControl);
                        break;

                    case 10:
                        key = BoxRemoteControlDataKey.POWER.getKey();
                        break;

                    case 15:
                        key = AirPurifierRemoteControlDataKey.POWER.getKey();
                        break;

                    case 17:
                        key = MultimediaRemoteControlDataKey.NEXT.getKey();
                        break;
                }

                // For example, with key K and the remote's radix flag false, this press sends K
                // and sets the flag. The next press asks for K_r and clears the flag, and sendKey
                // falls back to K if K_r is missing or empty.
                sendKey(context, remoteControl, toggleRadixKey(remoteControl, key));
            }

        }
    }

    /**
     * Any switch value other than 1 counts as off, so the result is "on" and the switch becomes 1.
     */
    private String toggleAirSwitch(Air mAir) {
        String key;
        if (mAir.getAirSwitch() == 1) {
            mAir.setAirSwitch(0);
            key = "off";
        } else {
            mAir.setAirSwitch(1);
            key = "on";
        }
        return key;
    }


    /**
     * Version 2 reads the remote's RcCommand, and version 3 loads the remote's control data and
     * wraps that map in AirV3Command; any other version returns null.
     */
    private AirEvent buildAirEvent(RemoteControl remoteControl) {
        AirEvent airEvent = null;
        switch (remoteControl.getVersion()) {
            case 2:
                airEvent = remoteControl.getRcCommand(RcCommand.class);
                break;
            case 3:
                controlData.initData(remoteControl);
                HashMap<String, RemoteControlData> control = (HashMap<String, RemoteControlData>) controlData.getData();
                airEvent = new AirV3Command(control);
            default:
                break;
        }
        return airEvent;
    }

    /**
     * Appends "_r" to the key when the remote's radix flag is set, then inverts the flag, so
     * successive presses alternate between the two forms.
     */
    private String toggleRadixKey(RemoteControl remoteControl, String key) {
        boolean isRadix = remoteControl.isRadix();
        String finalCommand = (isRadix) ? key + "_r" : key;
        remoteControl.setRadix(!isRadix);
        return finalCommand;
    }

    private void sendKey(Context context, RemoteControl remoteControl, String key) {
        if (!ControlUtils.isNull(remoteControl)) {
            // Control data is reloaded for this remote on every send, so the lookup reflects the
            // remote passed in rather than the last one loaded.
            controlData.initData(remoteControl);
            RemoteControlData rcd = controlData.getData().get(key);
            // The fallback runs only when the radix flag is now false, which after toggleRadixKey
            // means the "_r" form was requested; it strips a trailing "_r" and looks up the plain
            // key. An entry found with an empty value is still sent when no fallback applies.
            if (!remoteControl.isRadix() && (ControlUtils.isNull(rcd) || ControlUtils
                    .isEmptyString(rcd.getRcdValue()))) {
                rcd = controlData.getData().get(key.replaceAll("_r$", ""));
            }
            // With no entry at all, the user gets the key_nodata toast and nothing is sent.
            if (ControlUtils.isNull(rcd)) {
                Toast.makeText(context, R.string.key_nodata, Toast.LENGTH_SHORT).show();
            } else {
                UiUtility.vibrate(context);
                rcd.setDefaultAlgorithmType(remoteControl.getZip());
                currentDriver.sendCMD(rcd);
            }
        }
    }

    /**
     * When the remote has a POWEROFF entry, presses alternate between POWER and POWEROFF, starting
     * with POWER and tracked by fannerToggle. Without that entry, POWER is always returned and the
     * toggle is left unchanged.
     */
    private String getFannerPowerKey(RemoteControl remoteControl) {
        String result = FannerRemoteControlDataKey.POWER.getKey();
        String key = FannerRemoteControlDataKey.POWEROFF.getKey();
        controlData.initData(remoteControl);
        RemoteControlData rcd = controlData.getData().get(key);
        if (!ControlUtils.isNull(rcd)) {
            if (fannerToggle) {
                fannerToggle = false;
            } else {
                result = key;
                fannerToggle = true;
            }
        }
        return result;
    }

    /**
     * Same alternation as getFannerPowerKey, using the light keys and lightToggle.
     */
    private String getLightPowerKey(RemoteControl remoteControl) {
        String result = LightRemoteControlDataKey.POWER.getKey();
        String key = LightRemoteControlDataKey.POWEROFF.getKey();
        controlData.initData(remoteControl);
        RemoteControlData rcd = controlData.getData().get(key);
        if (!ControlUtils.isNull(rcd)) {
            if (lightToggle) {
                lightToggle = false;
            } else {
                result = key;
                lightToggle = true;
            }
        }
        return result;
    }

    /**
     * Vibrates, then sends one fixed command whose fifth argument is 1 when the stored switch is 1
     * and 0 otherwise, then flips the stored switch.
     */
    private void sendAirPower(Context context, RemoteControl remoteControl, Air mAir) {
        SendCommandOfAirCondition conditionOfAirCondition = new SendCommandOfAirCondition(context);
        conditionOfAirCondition.setAirConditionarray(remoteControl);
        UiUtility.vibrate(context);
        if (mAir.getAirSwitch() == 1) {
            conditionOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
            mAir.setAirSwitch(0);
        } else {
            conditionOfAirCondition.sendTesCommand(25, 0, 0, 0, 0, 0, 0);
            mAir.setAirSwitch(1);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is consumed only when the delete dialog is shown. Otherwise it stays
        // unconsumed, so the framework can still deliver the click when the finger is released.
        selectedIndex = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.remoteDetails:
                // The add tile, the last position, cannot be deleted.
                if (selectedIndex != remoteControls.size() - 1) {
                    showDeleteDialog(remoteControls.get(selectedIndex).getRcId());
                }
                break;
            default:
                break;
        }
        return v.getId() == R.id.remoteDetails && selectedIndex != remoteControls.size() - 1;
    }

    /**
     * If rcName equals rcNameCH followed by the model, only the model is shown, with its first
     * hyphen removed. For example, rcNameCH "Box", model "-A1" and rcName "Box-A1" show "A1".
     * Otherwise rcName is shown, and a null remote gives an empty string.
     */
    public String getDisplayName(RemoteControl remoteControl) {
        String name = "";
        if (!ControlUtils.isNull(remoteControl)) {
            LogUtils.logError(tag, "1:" + remoteControl.getRcName());
            LogUtils.logError(tag, "1:" + remoteControl.getRcNameCH() + RemoteControlUtil
                    .getModel(remoteControl));
            if (remoteControl.getRcName().equals(
                    remoteControl.getRcNameCH() + RemoteControlUtil.getModel(remoteControl))) {
                LogUtils.logError(tag, "yes");
                name = RemoteControlUtil.getModel(remoteControl).replaceFirst("-", "");
            } else {
                LogUtils.logError(tag, "no");
                name = remoteControl.getRcName();
            }
        }
        return name;
    }

    /**
     * A remote with no saved state starts from a new Air whose switch is 1 when isAirFistIsOpen is
     * true and 0 otherwise.
     */
    private void loadAirState(RemoteControl remoteControl) {
        currentAir = airStatusStore.getAirCondition(remoteControl.getRcId());
        LogUtils.logError(tag, "mAir:" + currentAir);
        if (ControlUtils.isNull(currentAir)) {
            currentAir = new Air(context, remoteControl);
            if (remoteControl.isAirFistIsOpen()) {
                currentAir.setAirSwitch(1);
            } else {
                currentAir.setAirSwitch(0);
            }
        }
    }

    /**
     * Saving is skipped when currentAir is null; otherwise the state is stored under the remote's
     * rcId.
     */
    private void saveAirState(RemoteControl remoteControl) {
        if (!ControlUtils.isNull(currentAir)) {
            LogUtils.logError(tag, "mAir:" + currentAir);
            airStatusStore.saveAirCondition(remoteControl.getRcId(), currentAir);
        }
    }
}
