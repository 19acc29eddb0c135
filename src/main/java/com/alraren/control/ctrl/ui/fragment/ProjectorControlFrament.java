/*
 * A projector remote-control screen: it inflates a fixed key panel plus a grid of extra keys,
 * wires each key to click and long-click handlers, and turns each press into a projector command
 * key string. A short press resolves a view id to a key and passes it to onClickEvent and
 * sendNormalCommand, while a long press also records a tag drawable, a label text and sometimes
 * the pressed widget in the fragment-level key, resText and tempBtn fields before calling
 * onLongClickEvent and LongClik. Setup must run as initView, then initClass, then binderEvent,
 * because each step uses widgets found by the one before. The power key can alternate between
 * power-on and power-off commands using the ison flag.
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
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

/**
 * @ClassName: ProjectorControlFrament
 * @Description: 投影仪控制主页面
 */
public class ProjectorControlFrament extends ControlFragment {

    /**
     * TAG
     */
    private static final String TAG = ProjectorControlFrament.class.getSimpleName();

    /**
     * 方向键上
     */
    private CustomButton upBtn;

    /**
     * 方向键左
     */
    private Button leftBtn;

    /**
     * 方向键下
     */
    private CustomButton downBtn;

    /**
     * 方向键右
     */
    private Button rightBtn;

    /**
     * 中间ok
     */
    private CustomButton okBtn;

    /**
     * 音量+
     */
    private Button volumeAddBtn;

    /**
     * 音量-
     */
    private Button volumeReduceBtn;

    /**
     * 亮度
     */
    private CustomButton luminanceBtn;
    /**
     * 返回键
     */
    private CustomButton backBtn;
    /**
     * 菜单键
     */
    private CustomButton menuBtn;
    /**
     * 静音
     */
    private CustomButton muteBtn;

    /**
     * signalSourceBtn 信号源按钮
     */
    private TextView signalSource;

    /**
     * 电源/boot按钮
     */
    private TextView power, boot;

    /**
     * 扩展按钮适配器
     */
    private ExpandAdapter mExpandAdapter;
    /**
     * zoom+
     */
    private CustomButton zoomAddBtn;
    /**
     * zoom-
     */
    private CustomButton zoomReduceBtn;

    /**
     * 音量
     */
    private TextView tvvolume;

    /**
     * 图像缩放
     */
    private TextView zoom;

    /**
     * 扩展按钮
     */
    private NoScrollGridView expandGridView;

    /**
     * 第一次点击power ON为true 从而发送power on
     */
    boolean ison = true;

    /**
     * Binds the fragment to the remote control whose stored data drives the labels, backgrounds
     * and commands of this panel.
     */
    public ProjectorControlFrament(RemoteControl remoteControl) {
        super(remoteControl);
    }

    /**
     * No-argument form, which Android needs to re-create a fragment; it passes no remote control
     * to the parent.
     */
    public ProjectorControlFrament() {
        super();
    }

    /**
     * 监听组件的点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // This listener's own key field hides the fragment-level key inside onClick and keeps its
        // last value between clicks, starting at "flag"; a view id that matches no branch resends
        // the previous key.
        String key = "flag";

        @Override
        public void onClick(View view) {
            // Each branch maps one layout id to its projector key; power alone is resolved at
            // click time by getProPower, so it can alternate between on and off.
            int viewId = view.getId();
            if 		(viewId == R.id.zoom_add_btn)					key = ProjectorRemoteControlDataKey.FOCUS_ADD.getKey();// 图像放大
            else if (viewId  == R.id.zoom_reduce_btn)				key = ProjectorRemoteControlDataKey.FOCUS_SUB.getKey();// 图像缩小
            else if (viewId  == R.id.volume_add_btn)				key = ProjectorRemoteControlDataKey.VOL_ADD.getKey();// 音量+
            else if (viewId  == R.id.volume_reduce_btn)				key = ProjectorRemoteControlDataKey.VOL_SUB.getKey();// 音量-
            else if (viewId  == R.id.luminance_btn)					key = ProjectorRemoteControlDataKey.LIGHTNESS.getKey();// 亮度
            else if (viewId  == R.id.back_btn)						key = ProjectorRemoteControlDataKey.EXIT.getKey();// 返回键
            else if (viewId  == R.id.up_btn)						key = ProjectorRemoteControlDataKey.UP.getKey();// 方向键-上
            else if (viewId  == R.id.left_btn)						key = ProjectorRemoteControlDataKey.LEFT.getKey();// 方向键-左
            else if (viewId  == R.id.down_btn)						key = ProjectorRemoteControlDataKey.DOWN.getKey();// 方向键-下
            else if (viewId  == R.id.right_btn)						key = ProjectorRemoteControlDataKey.RIGHT.getKey();// 方向键-右
            else if (viewId  == R.id.ok_btn)						key = ProjectorRemoteControlDataKey.OK.getKey();// ok键
            else if (viewId  == R.id.menu_btn)						key = ProjectorRemoteControlDataKey.MENU.getKey();// 菜单键
            else if (viewId  == R.id.mute_btn)						key = ProjectorRemoteControlDataKey.MUTE.getKey();// 静音
            else if (viewId  == R.id.jd_ctrl_signal_source_btn)		key = ProjectorRemoteControlDataKey.SIGNAL.getKey();// 信号源选择（输入源）
            else if (viewId  == R.id.power)							key = getProPower();// 电源
            else if (viewId  == R.id.boot)							key = ProjectorRemoteControlDataKey.BOOT.getKey();// boot
            // The empty check matters mainly for power, where getProPower returns "" when no
            // usable power command is stored, so nothing is sent.
            if (!ControlUtils.isEmptyString(key)) {
                onClickEvent(key);
                // onClickEvent receives the key first, then the command is sent with the pressed
                // view.
                sendNormalCommand(view, key);
            }
        }
    };

    /**
     * 长按监听
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            int viewId = view.getId();
            // 电源键
            if (viewId == R.id.power) {
                // Long-pressing power always uses the POWER key and never the toggle in
                // getProPower, so learning or editing works on the power-on entry.
                key = ProjectorRemoteControlDataKey.POWER.getKey();
                // The tag carries the drawable that LongClik can show for this key; icon keys set
                // resText to "flag", and text keys pass their current label.
                view.setTag(drawabeSet.get("app_square"));
                resText = power.getText().toString();
                // tempBtn is set only for the text-labelled keys (power, OK, signal source, boot),
                // so LongClik can reach the widget whose text it may change; the other branches
                // leave tempBtn as it was.
                tempBtn = power;
            } else if (viewId == R.id.zoom_add_btn)		{ key = ProjectorRemoteControlDataKey.FOCUS_ADD.getKey();	view.setTag(drawabeSet.get("ship_type_up"));	resText = "flag"; }
            else if (viewId == R.id.zoom_reduce_btn)	{ key = ProjectorRemoteControlDataKey.FOCUS_SUB.getKey();	view.setTag(drawabeSet.get("ship_type_down"));	resText = "flag"; }
            else if (viewId == R.id.volume_add_btn)		{ key = ProjectorRemoteControlDataKey.VOL_ADD.getKey();		view.setTag(drawabeSet.get("ship_type_up"));	resText = "flag"; }
            else if (viewId == R.id.volume_reduce_btn)	{ key = ProjectorRemoteControlDataKey.VOL_SUB.getKey();		view.setTag(drawabeSet.get("ship_type_down"));	resText = "flag"; }
            else if (viewId == R.id.luminance_btn)		{ key = ProjectorRemoteControlDataKey.LIGHTNESS.getKey();	view.setTag(drawabeSet.get("luminance"));		resText = "flag"; }
            else if (viewId == R.id.back_btn)			{ key = ProjectorRemoteControlDataKey.EXIT.getKey();		view.setTag(drawabeSet.get("backbtn"));			resText = "flag"; }
            else if (viewId == R.id.up_btn)				{ key = ProjectorRemoteControlDataKey.UP.getKey();			view.setTag(drawabeSet.get("stand"));			resText = "上"; }
            else if (viewId == R.id.left_btn)			{ key = ProjectorRemoteControlDataKey.LEFT.getKey();		view.setTag(drawabeSet.get("stand"));			resText = "左"; 	}
            else if (viewId == R.id.down_btn)			{ key = ProjectorRemoteControlDataKey.DOWN.getKey();		view.setTag(drawabeSet.get("stand"));			resText = "下"; 	}
            else if (viewId == R.id.right_btn)			{ key = ProjectorRemoteControlDataKey.RIGHT.getKey();		view.setTag(drawabeSet.get("stand"));			resText = "右"; 	}
            else if (viewId == R.id.ok_btn)				{ key = ProjectorRemoteControlDataKey.OK.getKey();			view.setTag(drawabeSet.get("ok"));				resText = okBtn.getText().toString(); 	tempBtn = okBtn; }
            else if (viewId == R.id.menu_btn)			{ key = ProjectorRemoteControlDataKey.MENU.getKey();		view.setTag(drawabeSet.get("menu"));			resText = "flag"; }
            else if (viewId == R.id.mute_btn)			{ key = ProjectorRemoteControlDataKey.MUTE.getKey();		view.setTag(drawabeSet.get("mute"));			resText = "flag"; }
            else if (viewId == R.id.jd_ctrl_signal_source_btn) { key = ProjectorRemoteControlDataKey.SIGNAL.getKey(); view.setTag(drawabeSet.get("app_square"));		resText = signalSource.getText().toString();	tempBtn = signalSource; }
            else if (viewId == R.id.boot)				{ key = ProjectorRemoteControlDataKey.BOOT.getKey();		view.setTag(drawabeSet.get("app_square"));	 	resText = boot.getText().toString();		tempBtn = boot; }
            // Here key is the fragment-level field, so an unmatched id would reuse the key from
            // the previous long press.
            if (!ControlUtils.isEmptyString(key)) {
                onLongClickEvent(key);
                // LongClik gets the view, the key and the label picked above, after the key has
                // been reported to onLongClickEvent.
                LongClik(view, key, resText);
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click when the finger lifts.
            return true;
        }
    };

    /**
     * 扩展按钮的单击事件监听
     */
    private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter's current item list, so the grid and the adapter
            // must show the same list for the right command to be sent.
            RemoteControlData remoteControlData = mExpandAdapter.getItems().get(position);
            // Extra keys take their command key from the stored data item rather than from a fixed
            // enum, so the grid can hold any number of entries.
            key = remoteControlData.getRcdKey();
            LogUtils.logError(TAG, "key:" + key);
            // Unlike the fixed keys, a short press on an extra key skips onClickEvent and goes
            // straight to sendNormalCommand.
            sendNormalCommand(view, key);
        }
    };

    /**
     * 扩展按钮的长按事件监听
     */
    private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Same lookup as the short press: the tapped position selects the data item whose key
            // is used.
            RemoteControlData remoteControlData = mExpandAdapter.getItems().get(position);
            key = remoteControlData.getRcdKey();
            // The inner TextView is looked up by resource name inside the grid cell; its label
            // becomes resText for LongClik.
            TextView keyBtn = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "key_btn"));
            resText = keyBtn.getText().toString();
            // Extra keys always use the small_square drawable as their tag, whatever command they
            // hold.
            keyBtn.setTag(drawabeSet.get("small_square"));
            tempBtn = keyBtn;
            // The inner TextView, not the whole grid cell, is passed to LongClik and kept in
            // tempBtn, so any change LongClik makes to text lands on the visible label.
            LongClik(keyBtn, key, resText);
            // Consumes the long press so the grid does not also fire onItemClick for the same
            // gesture.
            return true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Logged at error level so it shows even with lower log levels filtered out.
        LogUtils.logError(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a non-null root and no attach flag, inflate attaches the layout to mLinearLayout
        // and returns that root, so later lookups search the whole container.
        View view = mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_projector_bluetooth_control_view"), this.mLinearLayout);
        // Widgets must be found before initClass sets the grid adapter and before binderEvent
        // attaches listeners, otherwise both would act on null fields.
        initView(view);
        /**
         * 初始化
         */
        initClass();
        /**
         * 绑定事件
         */
        binderEvent();
        ((ScrollView) view.findViewById(R.id.scrollview)).smoothScrollTo(0, 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the device id each time the screen returns to the foreground.
        LogUtils.logInfo("wave" + TAG, "deviceId:" + deviceId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the usage-tracking event named by this string when the panel leaves the foreground.
        ControlUtils.recordEventEnd(mActivity, "rc_learing_projectorpanelout");
    }

    /**
     * 初始化
     */
    protected void initClass() {
        //初始化扩展按钮
        mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
        // The grid gets its adapter here; the expand listeners read items from this same adapter,
        // so it must exist before any grid tap.
        expandGridView.setAdapter(mExpandAdapter);
        // Labels are set before backgrounds; each step checks its own map and does nothing when
        // that map is empty.
        setKeyName();//设置展示按钮名称
        setKeyBackground();//设置展示按钮背景
    }

    /**
     * 设置展示按钮名称
     */
    private void setKeyName() {
        //设置基础按钮的展示名称
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName())) {
            // Custom names are applied only when the stored key-name map has entries; the OK key
            // uses the projector key set, while power, boot and signal source are looked up with
            // the box key set.
            initKeyName(okBtn, ProjectorRemoteControlDataKey.OK.getKey(), mControlUtil);
            initKeyName(power, BoxRemoteControlDataKey.POWER.getKey(), mControlUtil);
            initKeyName(boot, BoxRemoteControlDataKey.BOOT.getKey(), mControlUtil);
            initKeyName(signalSource, BoxRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
        }
    }

    /**
     * 设置按钮背景
     */
    private void setKeyBackground() {
        // Backgrounds are applied only when the stored command map has entries; each call gets the
        // widget, its default drawable and the key whose stored command it checks.
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {
            KeyBackground(zoomAddBtn, R.drawable.jd_ctrl_non_ship_type_up, ProjectorRemoteControlDataKey.FOCUS_ADD.getKey(), mControlUtil);
            KeyBackground(zoomReduceBtn, R.drawable.jd_ctrl_non_ship_type_down,ProjectorRemoteControlDataKey.FOCUS_SUB.getKey(), mControlUtil);
            // The centre zoom label is tied to the FOCUS_SUB key and called with the extra true
            // flag, unlike the plus and minus buttons around it.
            KeyBackground(zoom, R.drawable.jd_ctrl_ship_type_centre_non, ProjectorRemoteControlDataKey.FOCUS_SUB.getKey(), mControlUtil, true);

            KeyBackground(volumeAddBtn, R.drawable.jd_ctrl_non_ship_type_up, ProjectorRemoteControlDataKey.VOL_ADD.getKey(), mControlUtil);
            KeyBackground(volumeReduceBtn, R.drawable.jd_ctrl_non_ship_type_down, ProjectorRemoteControlDataKey.VOL_SUB.getKey(), mControlUtil);
            // Likewise the centre volume label follows the VOL_SUB key and uses the extra true
            // flag.
            KeyBackground(tvvolume, R.drawable.jd_ctrl_ship_type_centre_non, ProjectorRemoteControlDataKey.VOL_SUB.getKey(), mControlUtil, true);

            KeyBackground(menuBtn, R.drawable.jd_ctrl_non_stb, ProjectorRemoteControlDataKey.MENU.getKey(), mControlUtil);
            KeyBackground(muteBtn, R.drawable.jd_ctrl_non_mute, ProjectorRemoteControlDataKey.MUTE.getKey(), mControlUtil);
            KeyBackground(backBtn, R.drawable.jd_ctrl_non_backbtn, ProjectorRemoteControlDataKey.EXIT.getKey(), mControlUtil);

            KeyBackground(luminanceBtn, R.drawable.jd_ctrl_non_luminance, ProjectorRemoteControlDataKey.LIGHTNESS.getKey(), mControlUtil);
            KeyBackground(power, R.drawable.tv_power_non, ProjectorRemoteControlDataKey.POWER.getKey(), mControlUtil);
            KeyBackground(boot, R.drawable.boot_non, ProjectorRemoteControlDataKey.BOOT.getKey(), mControlUtil);
            KeyBackground(signalSource, R.drawable.input_selection_non, ProjectorRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);

            KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand, ProjectorRemoteControlDataKey.UP.getKey(), mControlUtil);
            KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand, ProjectorRemoteControlDataKey.LEFT.getKey(), mControlUtil);
            KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand, ProjectorRemoteControlDataKey.DOWN.getKey(), mControlUtil);
            KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand, ProjectorRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
            KeyBackground(okBtn, R.drawable.jd_ctrl_non_ok, ProjectorRemoteControlDataKey.OK.getKey(), mControlUtil);
        }
    }

    /**
     * 初始化
     */
    protected void initView(View view) {

        // 信号源按钮
        signalSource = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "jd_ctrl_signal_source_btn"));

        //电源/boot按钮
        power = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power"));
        // Most widgets are found by resource name through ResourceUtils, and each cast must match
        // the widget type declared in the layout or the cast throws.
        boot = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "boot"));

        //zoom+按钮
        zoomAddBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "zoom_add_btn"));
        // zoom-按钮
        zoomReduceBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "zoom_reduce_btn"));
        // 音量+按钮
        volumeAddBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_add_btn"));
        // 音量-按钮
        volumeReduceBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_reduce_btn"));
        // 亮度
        luminanceBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "luminance_btn"));
        // 返回键
        backBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "back_btn"));
        // 菜单键
        menuBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "menu_btn"));
        // 静音
        muteBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "mute_btn"));
        // 上
        upBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "up_btn"));
        // 左
        leftBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "left_btn"));
        // 下
        downBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
        // 右
        rightBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "right_btn"));
        // OK
        okBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "ok_btn"));

        //扩展按钮
        expandGridView = (NoScrollGridView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "gv"));

        // These two centre labels are found by their generated R ids instead of by name.
        zoom = (TextView) view.findViewById(R.id.zoom);
        tvvolume = (TextView) view.findViewById(R.id.tvvolume);
    }

    /**
     * 绑定按钮事件
     */
    private void binderEvent() {
        // Sixteen fixed keys get the short-press listener; the zoom and volume centre labels get
        // none and only show state.
        this.upBtn.setOnClickListener(mOnClickListener);
        this.leftBtn.setOnClickListener(mOnClickListener);
        this.downBtn.setOnClickListener(mOnClickListener);
        this.rightBtn.setOnClickListener(mOnClickListener);
        this.okBtn.setOnClickListener(mOnClickListener);
        this.volumeAddBtn.setOnClickListener(mOnClickListener);
        this.volumeReduceBtn.setOnClickListener(mOnClickListener);
        this.luminanceBtn.setOnClickListener(mOnClickListener);
        this.backBtn.setOnClickListener(mOnClickListener);
        this.menuBtn.setOnClickListener(mOnClickListener);
        this.muteBtn.setOnClickListener(mOnClickListener);
        this.signalSource.setOnClickListener(mOnClickListener);
        this.zoomAddBtn.setOnClickListener(mOnClickListener);
        this.zoomReduceBtn.setOnClickListener(mOnClickListener);
        this.power.setOnClickListener(mOnClickListener);
        this.boot.setOnClickListener(mOnClickListener);

        // Long press is bound to the same sixteen keys, with power and boot added further down.
        this.signalSource.setOnLongClickListener(onLongClickListener);
        this.luminanceBtn.setOnLongClickListener(onLongClickListener);
        this.backBtn.setOnLongClickListener(onLongClickListener);
        this.menuBtn.setOnLongClickListener(onLongClickListener);
        this.muteBtn.setOnLongClickListener(onLongClickListener);
        this.okBtn.setOnLongClickListener(onLongClickListener);
        this.upBtn.setOnLongClickListener(onLongClickListener);
        this.leftBtn.setOnLongClickListener(onLongClickListener);
        this.downBtn.setOnLongClickListener(onLongClickListener);
        this.rightBtn.setOnLongClickListener(onLongClickListener);
        this.volumeAddBtn.setOnLongClickListener(onLongClickListener);
        this.volumeReduceBtn.setOnLongClickListener(onLongClickListener);
        this.zoomAddBtn.setOnLongClickListener(onLongClickListener);
        this.zoomReduceBtn.setOnLongClickListener(onLongClickListener);

        // Only the left and right arrows get the touch listener, and the repeated calls just set
        // the same listener again on the same two views.
        this.leftBtn.setOnTouchListener(mOnTouchListener);
        this.rightBtn.setOnTouchListener(mOnTouchListener);
        this.leftBtn.setOnTouchListener(mOnTouchListener);
        this.rightBtn.setOnTouchListener(mOnTouchListener);

        // Power and boot share the long-press listener, which sets tempBtn for them so their text
        // label can be reached.
        this.power.setOnLongClickListener(onLongClickListener);
        this.boot.setOnLongClickListener(onLongClickListener);

        //扩展按钮监听
        this.expandGridView.setOnItemClickListener(mExpandClickListener);
        //扩展按钮长按事件监听
        this.expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
    }

    /**
     * 功能： 根据power的value 返回相应的key.
     *
     * @return 返回key
     */
    private String getProPower() {
        // Starts empty so every branch that sets nothing makes the click handler send no command.
        String key = "";
        // The first three branches cover no control data, an empty command map, and neither POWER
        // nor POWEROFF stored; each leaves the key empty.
        if (ControlUtils.isNull(mControlUtil.getControlData())) {//遥控器数据为空
        } else if (ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {//遥控器数据的数据为空
        } else if (ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWER.getKey()))//开机关机指令都为空
                && ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWEROFF.getKey()))) {
        } else if (!ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWER.getKey()))//开机指令有值
                && ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWEROFF.getKey()))) {
            // Only the power-on command is stored, so every press sends POWER and ison is not
            // touched.
            key = ProjectorRemoteControlDataKey.POWER.getKey();
        } else if (ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWER.getKey()))//关机指令有值
                && !ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWEROFF.getKey()))) {
            // Only the power-off command is stored, so every press sends POWEROFF.
            key = ProjectorRemoteControlDataKey.POWEROFF.getKey();
        } else if (!ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWER.getKey()))//开机关机指令都有值
                && !ControlUtils.isNull(mControlUtil.getControlData().getData().get(ProjectorRemoteControlDataKey.POWEROFF.getKey()))) {
            // With both commands stored, presses alternate: ison starts true, so the first press
            // sends POWER and sets ison false, the second sends POWEROFF and sets it true again;
            // the flag is not reset when the screen is shown again.
            if (ison) {
                key = ProjectorRemoteControlDataKey.POWER.getKey();
                ison = false;
            } else {
                key = ProjectorRemoteControlDataKey.POWEROFF.getKey();
                ison = true;
            }
        }
        return key;
    }


    /**
     * 设置enable属性
     *
     * @param flag 是否开启enable属性
     */
    @Override
    public void setEnable(boolean flag) {
        // Enables or disables the same sixteen keys that receive clicks; the extra-key grid and
        // the zoom and volume centre labels are left as they are.
        this.zoomAddBtn.setEnabled(flag);
        this.zoomReduceBtn.setEnabled(flag);
        this.luminanceBtn.setEnabled(flag);
        this.backBtn.setEnabled(flag);
        this.menuBtn.setEnabled(flag);
        this.muteBtn.setEnabled(flag);
        this.upBtn.setEnabled(flag);
        this.downBtn.setEnabled(flag);
        this.okBtn.setEnabled(flag);
        this.leftBtn.setEnabled(flag);
        this.rightBtn.setEnabled(flag);
        this.volumeAddBtn.setEnabled(flag);
        this.volumeReduceBtn.setEnabled(flag);
        this.signalSource.setEnabled(flag);
        this.power.setEnabled(flag);
        this.boot.setEnabled(flag);
    }

    @Override
    public void initOSMViews() {
        // The list is cleared first, so repeated calls do not add power more than once.
        osmViews.clear();
        // Power gets the app_square drawable as its tag, matching the tag its long press sets,
        // before it becomes the only entry in osmViews.
        power.setTag(drawabeSet.get("app_square"));
        osmViews.add(power);
    }

}
