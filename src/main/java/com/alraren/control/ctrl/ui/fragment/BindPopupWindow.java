/*
 * Shows a popup that lists TV remotes (remote type 2) and saves which one the current remote's
 * power and signal keys are bound to. The constructor picks the power and signal key codes and
 * names from the current remote's type. openBindWindow refills the TV list, builds the popup on
 * its first call only, and shows it. Tapping a row stores the chosen TVControl in the shared
 * control field, which the adapter checks to draw the tick. The confirm button writes both
 * bindings to the database and to the in-memory control data, broadcasts an update, and closes the
 * popup.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class BindPopupWindow {
    private String TAG = BindPopupWindow.class.getSimpleName();

    /**
     * Used for inflating views, resources, the toast and the broadcast; it must outlive the popup.
     */
    private Activity mActivity ;
    private PopupWindow window;
    private View viewChannelAction;
    private Button confirm;
    private RemoteControl mRemoteControl;
    private ControlUtil mControlUtil;
    private RemoteControlDataManager businessControlData;
    /**
     * The same list instance is handed to TVAdapter, so it must be cleared and refilled, never
     * replaced.
     */
    private List<TVControl> mTVControl;
    private ListView tvList;
    private RemoteControlManager mBRC;
    /**
     * The currently selected TV row; the adapter ticks it and confirm binds it. It is only
     * replaced, never cleared, so it keeps its value across openings.
     */
    private TVControl control;
    private TVAdapter tvAdapter;
    private RelativeLayout tvNobind, tvRbind;
    /**
     * The four key fields are set only by the constructor's switch and stay null for remote types
     * it does not list.
     */
    private String keyPower;
    private String keyPowerName;
    private String keySigal;
    private String keySigalName;

    public BindPopupWindow(Activity mActivity, RemoteControl mRemoteControl, ControlUtil mControlUtil) {
        this.mActivity = mActivity;
        this.mRemoteControl = mRemoteControl;
        this.mControlUtil = mControlUtil;
        businessControlData = new RemoteControlDataManager(mActivity);
        mBRC = new RemoteControlManager(mActivity);

        // getRcSBType is parsed as an int, so a non-numeric type throws NumberFormatException
        // here. Types 1, 4 and 11 share one key set; types 3 and 10 each have their own.
        switch (Integer.parseInt(mRemoteControl.getRcSBType())) {
        case 1:
        case 4:
        case 11:
            keyPower = STBRemoteControlDataKey.TVPOWER.getKey();
            keyPowerName = STBRemoteControlDataKeyCH.TVPOWER.getKey();
            keySigal = STBRemoteControlDataKey.SIGNAL.getKey();
            keySigalName = STBRemoteControlDataKeyCH.SIGNAL.getKey();
            break;
        case 3:
            keyPower = DVDRemoteControlDataKey.TVPOWER.getKey();
            keyPowerName = DVDRemoteControlDataKeyCH.TVPOWER.getKey();
            keySigal = DVDRemoteControlDataKey.SIGNAL.getKey();
            keySigalName = DVDRemoteControlDataKeyCH.SIGNAL.getKey();
            break;
        case 10:
            keyPower = BoxRemoteControlDataKey.TVPOWER.getKey();
            keyPowerName = BoxRemoteControlDataKeyCH.TVPOWER.getKey();
            keySigal = BoxRemoteControlDataKey.SIGNAL.getKey();
            keySigalName = BoxRemoteControlDataKeyCH.SIGNAL.getKey();
            break;
        }
    }

    public void openBindWindow(final View view) {
        List<RemoteControl> mListRemoteControl = mBRC.getActiveRemoteControls(null);
        // Clearing instead of allocating keeps the adapter, which holds this exact list, in step
        // with the new contents.
        if (null == mTVControl) {
            mTVControl = new ArrayList<TVControl>();
        } else {
            mTVControl.clear();
        }
        // 查询所有TV品牌
        for (RemoteControl remoteControl : mListRemoteControl) {
            // The driver check reads the current remote's connection type, not the candidate's, so
            // it gives the same result on every pass; only candidates whose type parses to 2 are
            // listed.
            String connType = this.mRemoteControl.getConnType();
            if ("3"
                    .equals(DeviceDriverManager.instanceDriverManager().getDriverCode(connType))
                    && 2 == Integer.parseInt(remoteControl.getRcSBType())) {
                // 创建TV Obj
                TVControl tvControl = new TVControl(remoteControl.getRcId(), remoteControl.getRcName(), false);

                // 获取名称对应遥控器，如果已绑定该TV，就标记为选中
                RemoteControlData power = businessControlData.getDataByKeyName(this.mRemoteControl, keyPowerName);
                // The binding is looked up on the current remote by key name and is re-read for
                // every candidate TV.
                if (!ControlUtils.isNull(power)) {
                    String value = power.getRcdValue();
                    // A stored binding has the form "bind;<tvId>;<key>". For example, "bind;42;k"
                    // splits into three parts, and part 1, "42", is compared with the candidate's
                    // id.
                    if (!ControlUtils.isEmptyString(value) && value.startsWith("bind")
                            && value.split(";")[1].equals(remoteControl.getRcId())) {
                        tvControl.isBinding = true;
                        // Preselecting the bound TV makes the adapter show its tick and lets
                        // confirm work without a new tap.
                        control = tvControl;
                    }
                }
                this.mTVControl.add(tvControl);
            }
        }

        // 初始化
        if (null == window) {
            // The view, listeners and adapter are created only on the first call; later calls
            // reuse them and refresh only the list and visibility.
            viewChannelAction = View.inflate(mActivity.getApplicationContext(), R.layout.tv_bind, null);
            DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            // Both sizes come from the screen width. For example, a width of 1080 px gives a popup
            // of 720 x 580 px.
            int width = metrics.widthPixels * 2 / 3;
            int height = metrics.widthPixels / 2 + 40;
            window = new PopupWindow(viewChannelAction, width, height);

            // A focusable popup with a background drawable and outside touch enabled closes when
            // the user touches outside it.
            window.setFocusable(true);
            window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_popup_window));
            window.setOutsideTouchable(true);

            tvNobind = (RelativeLayout) viewChannelAction.findViewById(R.id.tv_nobind);
            tvRbind = (RelativeLayout) viewChannelAction.findViewById(R.id.tv_rbind);
            tvList = (ListView) viewChannelAction.findViewById(R.id.tv_list);
            // 绑定事件
            confirm = (Button) viewChannelAction.findViewById(R.id.tv_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "confirm.setOnClickListener");
                    // With no TV selected, a throttled toast is shown and nothing is saved.
                    if (ControlUtils.isNull(control)) {
                        UiUtility.showThrottledToast(mActivity, R.string.tv_device);
                        return;
                    }
                    // 更新DB和内存
                    String value = "bind" + ";" + control.id + ";" + TVRemoteControlDataKey.POWER.getKey();
                    // The record is looked up by the remote's id and key code. If found, it is
                    // updated; if not, it is created. Either way, the in-memory map gets the same
                    // object under that key.
                    RemoteControlData power = businessControlData.findRemoteControlData(mRemoteControl.getRcId(), keyPower);
                    if (!ControlUtils.isNull(power)) {
                        power.setRcdValue(value);
                        power.setRcdKeyName(keyPowerName);
                        businessControlData.updateRemoteControlData(power);
                        mControlUtil.getControlData().getData().put(keyPower, power);
                    } else {
                        // 创建
                        power = new RemoteControlData();
                        // A new record takes its type from the driver code of the current remote's
                        // connection type.
                        power.setRcdType(DeviceDriverManager.instanceDriverManager().getDriverCode(
                                mRemoteControl.getConnType()));
                        power.setRcdKeyName(keyPowerName);
                        power.setRcdValue(value);
                        power.setRcdKey(keyPower);
                        power.setRcDeviceId(mRemoteControl.getRcId());
                        businessControlData.saveRemoteControlData(power);
                        mControlUtil.getControlData().getData().put(keyPower, power);
                    }

                    // The signal binding repeats the power steps with the signal key and name,
                    // reusing the power variable for the signal record.
                    value = "bind" + ";" + control.id + ";" + TVRemoteControlDataKey.SIGNAL.getKey();
                    power = businessControlData.findRemoteControlData(mRemoteControl.getRcId(), keySigal);
                    if (!ControlUtils.isNull(power)) {
                        power.setRcdValue(value);
                        power.setRcdKeyName(keySigalName);
                        businessControlData.updateRemoteControlData(power);
                        mControlUtil.getControlData().getData().put(keySigal, power);
                    } else {
                        // 创建
                        power = new RemoteControlData();
                        power.setRcdType(DeviceDriverManager.instanceDriverManager().getDriverCode(
                                mRemoteControl.getConnType()));
                        power.setRcdKeyName(keySigalName);
                        power.setRcdValue(value);
                        power.setRcdKey(keySigal);
                        power.setRcDeviceId(mRemoteControl.getRcId());
                        businessControlData.saveRemoteControlData(power);
                        mControlUtil.getControlData().getData().put(keySigal, power);
                    }
                    // Listeners registered for this action get the "update_bind" status and can
                    // reload bindings. The popup closes only after both records are stored.
                    Intent i = new Intent("com.alraren.control.headset_plug");
                    i.putExtra("headset_plug_status", "update_bind");
                    mActivity.sendBroadcast(i);
                    window.dismiss();

                }
            });
            // 绑定事件
            tvAdapter = new TVAdapter(mTVControl);
            tvList.setAdapter(tvAdapter);
            tvList.setOnItemClickListener(mOnItemClickListener);
        }

        // 更新UI
        if (ControlUtils.isEmptyList(mTVControl)) {
            // The empty-state panel replaces the list when no TV remote matched.
            tvNobind.setVisibility(View.VISIBLE);
            tvRbind.setVisibility(View.GONE);
        } else {
            tvNobind.setVisibility(View.GONE);
            tvRbind.setVisibility(View.VISIBLE);
            // 通知数据更改
            tvAdapter.notifyDataSetChanged();
        }

        // 显示PopupWindow
        window.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, -200);
    }

    /**
     * Holds one listed TV remote. isBinding is set when a stored binding matches, but drawing and
     * selection go by the control field instead.
     */
    class TVControl {
        public String id;
        public String name;
        public boolean isBinding;

        public TVControl(String id, String name, boolean isBinding) {
            this.id = id;
            this.name = name;
            this.isBinding = isBinding;
        }

    }

    /**
     * Reads the outer list directly, so each change to it needs notifyDataSetChanged.
     */
    class TVAdapter extends BaseAdapter {
        private List<TVControl> mTVControl;

        public TVAdapter(List<TVControl> body) {
            this.mTVControl = body;
        }

        @Override
        public int getCount() {
            return mTVControl.size();
        }

        @Override
        public Object getItem(int position) {
            return mTVControl.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;
            // A recycled row is reused as it is; every field it shows is reset below so that no
            // stale state remains.
            if (layout == null) {
                layout = View.inflate(mActivity, R.layout.tv_item, null);
            }
            // 获取Item对应的结果
            TVControl control = mTVControl.get(position);
            // 解析控件显示数据
            TextView name = (TextView) layout.findViewById(R.id.tv_name);
            ImageView selected = (ImageView) layout.findViewById(R.id.tv_selected);
            // 数据初始化
            if (control.equals(BindPopupWindow.this.control)) {
                // TVControl does not override equals, so this is a reference comparison. Only the
                // exact object held in control gets the tick icon.
                selected.setImageResource(R.drawable.toggle_add);
            } else {
                selected.setImageResource(R.drawable.control_none);
            }
            name.setText(control.name);
            return layout;
        }
    }

    /**
     * ListView 添加事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        // Runs when a row is tapped and changes only the selection; nothing is saved until
        // confirm.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 找到选中图标
            ImageView selected = (ImageView) view.findViewById(R.id.tv_selected);
            // The tapped row's icon is set at once; the refresh below then redraws all rows from
            // the new selection.
            selected.setImageResource(R.drawable.toggle_add);

            // 获取该item data的OBJECT
            BindPopupWindow.this.control = mTVControl.get(position);

            // Redrawing all rows removes the tick from the row that was selected before.
            tvAdapter.notifyDataSetChanged();
        }
    };

}
