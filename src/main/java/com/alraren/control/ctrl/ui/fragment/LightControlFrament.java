/*
 * Builds the control screen for a light remote: six command buttons plus a grid of color entries
 * loaded for the current remote control. onActivityCreated inflates the layout into the inherited
 * container, then initView finds the views, initClass fills the grid adapter and applies per-key
 * names and backgrounds, and binderEvent attaches listeners. That order matters because each step
 * uses views found by the one before it. A short press resolves a key and sends it as a normal
 * command. A long press resolves the same key, stores the pressed view and its label in inherited
 * fields, and passes them to LongClik.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.LightColorAdapter;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.util.List;

public class LightControlFrament extends ControlFragment {
    private final static String TAG = LightControlFrament.class.getSimpleName();
    /**
     * Created in initClass from mActivity; it is used only there, to load the color entries.
     */
    private RemoteControlDataManager mBusinessRemoteControlData;
    private CustomButton onBtn, offBtn, fourhBtn, eightBtn, modeBtn, multiColorBtn;
    private GridView ligthGridView;
    private LightColorAdapter mLightColorAdapter;
    /**
     * Loaded once in initClass for mRemoteControl and handed to mLightColorAdapter, whose items
     * the grid listeners index by position.
     */
    private List<RemoteControlData> mRemoteControlDatas;


    /**
     * Passes the remote control to the parent; the no-argument constructor below leaves it to the
     * parent's default.
     */
    public LightControlFrament(RemoteControl remoteControl) {
        super(remoteControl);
    }

    public LightControlFrament() {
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
        // The layout is looked up by name, and inflate with a non-null root attaches the views to
        // mLinearLayout and returns that root, so the lookups in initView search the container.
        View contentView = mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_light_bluetooth_control_view"), mLinearLayout);
        initView(contentView);
        initClass();
        binderEvent();
    }

    protected void initView(View contentView) {
        // Most ids are resolved by name, but the click listeners compare against R.id constants,
        // so each name must resolve to the same id as its R.id counterpart or that button's clicks
        // match no branch.
        onBtn = (CustomButton) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "on_btn"));
        offBtn = (CustomButton) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "off_btn"));
        fourhBtn = (CustomButton) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "fourh_btn"));
        eightBtn = (CustomButton) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "eighth_btn"));
        modeBtn = (CustomButton) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "mode_btn"));
        multiColorBtn = (CustomButton) contentView.findViewById(R.id.multi_color_btn);
        ligthGridView = (GridView) contentView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "ligth_color_gv"));

    }

    /**
     * Must run after initView, because it sets the adapter on ligthGridView and passes buttons to
     * initKeyName and KeyBackground.
     */
    protected void initClass() {
        mBusinessRemoteControlData = new RemoteControlDataManager(mActivity);
        mRemoteControlDatas = mBusinessRemoteControlData.getRemoteControlDataByControl(mRemoteControl);
        mLightColorAdapter = new LightColorAdapter(mActivity, mRemoteControlDatas);
        ligthGridView.setAdapter(mLightColorAdapter);
        //通过keybord设置不同控制类型的按键名称
        setKeyName();
        setKeyBackground();

    }

    /**
     * Custom labels are applied only when the control data's key-name map is not empty; otherwise
     * the buttons keep their layout text.
     */
    private void setKeyName() {
        //根据不同控制类型，下拉该按键的名称
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName())) {
            initKeyName(onBtn, LightRemoteControlDataKey.POWER.getKey(), mControlUtil);
            initKeyName(offBtn, LightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);
            initKeyName(fourhBtn, LightRemoteControlDataKey.H4.getKey(), mControlUtil);
            initKeyName(eightBtn, LightRemoteControlDataKey.H8.getKey(), mControlUtil);
            initKeyName(modeBtn, LightRemoteControlDataKey.MODE.getKey(), mControlUtil);
            initKeyName(multiColorBtn, LightRemoteControlDataKey.MULTICOLOR.getKey(), mControlUtil);
        }
    }

    /**
     * 下载对应按键背景
     */
    private void setKeyBackground() {
        // Backgrounds are applied only when the control data map is not empty, and all six buttons
        // pass the same drawable resource along with their own key.
        if (!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())) {
            KeyBackground(onBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.POWER.getKey(), mControlUtil);
            KeyBackground(offBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.POWEROFF.getKey(), mControlUtil);
            KeyBackground(fourhBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.H4.getKey(), mControlUtil);
            KeyBackground(eightBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.H8.getKey(), mControlUtil);
            KeyBackground(modeBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.MODE.getKey(), mControlUtil);
            KeyBackground(multiColorBtn, R.drawable.jd_ctrl_non_tv_figure, LightRemoteControlDataKey.MULTICOLOR.getKey(), mControlUtil);
        }
    }

    /**
     * Every button shares one click listener and one long-click listener, which tell buttons apart
     * by view id; the grid gets its own pair, which reads keys from adapter positions.
     */
    private void binderEvent() {
        onBtn.setOnClickListener(mOnClickListener);
        offBtn.setOnClickListener(mOnClickListener);
        fourhBtn.setOnClickListener(mOnClickListener);
        eightBtn.setOnClickListener(mOnClickListener);
        modeBtn.setOnClickListener(mOnClickListener);
        multiColorBtn.setOnClickListener(mOnClickListener);
        ligthGridView.setOnItemClickListener(mLightColorClickListener);

        onBtn.setOnLongClickListener(onLongClickListener);
        offBtn.setOnLongClickListener(onLongClickListener);
        fourhBtn.setOnLongClickListener(onLongClickListener);
        eightBtn.setOnLongClickListener(onLongClickListener);
        modeBtn.setOnLongClickListener(onLongClickListener);
        multiColorBtn.setOnLongClickListener(onLongClickListener);
        ligthGridView.setOnItemLongClickListener(mLightColorLongClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("wave" + TAG, "deviceId:" + deviceId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Only the six buttons are toggled; the color grid is left as it is.
     */
    @Override
    public void setEnable(boolean isEnable) {
        onBtn.setEnabled(isEnable);
        offBtn.setEnabled(isEnable);
        fourhBtn.setEnabled(isEnable);
        eightBtn.setEnabled(isEnable);
        modeBtn.setEnabled(isEnable);
        multiColorBtn.setEnabled(isEnable);

    }

    /**
     * 彩灯灯光控制
     */
    private AdapterView.OnItemClickListener mLightColorClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The key comes from the adapter item at the tapped position; for example, tapping the
            // third cell (i = 2) sends getItems().get(2).getRcdKey().
            String key = mLightColorAdapter.getItems().get(i).getRcdKey();
            sendNormalCommand(view, key);
        }
    };
    /**
     * 彩灯灯光长按事件
     */
    private AdapterView.OnItemLongClickListener mLightColorLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Writes the inherited key field so that LongClik and later steps see the color
            // entry's key.
            key = mLightColorAdapter.getItems().get(i).getRcdKey();
            ImageView colorImg = (ImageView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "color_img"));
            // The tag is set on the cell's color image rather than on the cell, and that image
            // becomes tempBtn and the view passed to LongClik.
            colorImg.setTag(drawabeSet.get("light_color_key"));
            tempBtn = colorImg;
            resText = "flag";
            LongClik(colorImg, key, resText);
            // Returning true consumes the long press, so onItemClick does not also fire for it.
            return true;
        }
    };


    @Override
    public void initOSMViews() {
        // The list is cleared first so that repeated calls do not add duplicates; afterwards it
        // holds exactly the on and off buttons, each tagged with the "tv_figure" drawable.
        osmViews.clear();
        onBtn.setTag(drawabeSet.get("tv_figure"));
        osmViews.add(onBtn);
        offBtn.setTag(drawabeSet.get("tv_figure"));
        osmViews.add(offBtn);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The resolved key is written to the inherited key field, and onClickEvent runs before
            // the command is sent.
            int id = v.getId();
            if (id == R.id.on_btn) {
                key = LightRemoteControlDataKey.POWER.getKey();

            } else if (id == R.id.off_btn) {
                key = LightRemoteControlDataKey.POWEROFF.getKey();

            } else if (id == R.id.fourh_btn) {
                key = LightRemoteControlDataKey.H4.getKey();

            } else if (id == R.id.eighth_btn) {
                key = LightRemoteControlDataKey.H8.getKey();

            } else if (id == R.id.mode_btn) {
                key = LightRemoteControlDataKey.MODE.getKey();

            } else if (id == R.id.multi_color_btn) {
                key = LightRemoteControlDataKey.MULTICOLOR.getKey();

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

            // Each branch sets key, tags the view with the "tv_figure" drawable, and copies the
            // button's current text into resText and the button into tempBtn before the shared
            // call below.
            int id = view.getId();
            if (id == R.id.on_btn) {

                key = LightRemoteControlDataKey.POWER.getKey();
                view.setTag(drawabeSet.get("tv_figure"));
                resText = onBtn.getText().toString();
                tempBtn = onBtn;

            } else if (id == R.id.off_btn) {

                key = LightRemoteControlDataKey.POWEROFF.getKey();
                view.setTag(drawabeSet.get("tv_figure"));
                resText = offBtn.getText().toString();
                tempBtn = offBtn;

            } else if (id == R.id.fourh_btn) {

                key = LightRemoteControlDataKey.H4.getKey();
                resText = fourhBtn.getText().toString();
                view.setTag(drawabeSet.get("tv_figure"));
                tempBtn = (View) fourhBtn;

            } else if (id == R.id.eighth_btn) {

                key = LightRemoteControlDataKey.H8.getKey();
                view.setTag(drawabeSet.get("tv_figure"));
                resText = eightBtn.getText().toString();
                tempBtn = (View) eightBtn;

            } else if (id == R.id.mode_btn) {

                key = LightRemoteControlDataKey.MODE.getKey();
                view.setTag(drawabeSet.get("tv_figure"));
                resText = modeBtn.getText().toString();
                tempBtn = (View) modeBtn;

            } else if (id == R.id.multi_color_btn) {

                key = LightRemoteControlDataKey.MULTICOLOR.getKey();
                view.setTag(drawabeSet.get("tv_figure"));
                resText = multiColorBtn.getText().toString();
                tempBtn = (View) multiColorBtn;

            }
            // onLongClickEvent runs before LongClik, and LongClik receives the view together with
            // the resText captured above.
            if (!ControlUtils.isEmptyString(key)) {
                onLongClickEvent(key);
                LongClik(view, key, resText);
            }
            // Returning true consumes the long press, so the click listener is not also called for
            // it.
            return true;
        }
    };


}
