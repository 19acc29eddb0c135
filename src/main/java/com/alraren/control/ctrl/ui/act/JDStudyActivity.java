/*
 * Hosts a learning screen for a single remote. It reads the RemoteControl passed in the intent,
 * shows it in a one-page ViewPager, and waits for a learned key to arrive either through the UEI
 * learn callback or as raw bytes posted to the shared handler. Both paths end as handler messages.
 * A success message saves the learned key for the remote, adds it to the ControlUtil data with
 * algorithm type 2 and shows the success text, while a timeout shows the failure text. In both
 * cases the fragment's animation is stopped and back is re-enabled. The static CtrlConstants.label
 * carries the matched key id from the decode step to the save step, and mControlUtil must be
 * supplied through setControlUtil before any result arrives.
 */
package com.alraren.control.ctrl.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.callback.FragmentHost;
import com.alraren.control.ctrl.db.SQLiteDALKeyMapValue;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverBlueTooth;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppManager;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppServer;
import com.alraren.control.ctrl.driver.service.ControlHandler;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.KeyMapValue;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.fragment.ControlFragment;
import com.alraren.control.ctrl.ui.fragment.ControlFragmentPagerAdapter;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.service.manager.StasManager;
import com.uei.control.ILearnIRStatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FragmentHost so the pager's fragment can fetch the shared handler, the prompt view
 * and the study status, and can hand back its ControlUtil.
 */
public class JDStudyActivity extends RotationFragmentActivity implements View.OnClickListener, FragmentHost {

    private String TAG = JDStudyActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private Button finishBtn;
    private TextView promptTv;
    private List<RemoteControl> mRemoteControlDevices;
    private RemoteControl mServerRC;
    private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
    private ControlUtil mControlUtil;
    private DeviceDriverManager driverManager;
    /**
     * Created with the activity, so getHandler returns the same instance before and after onCreate
     * installs its HandlerServer; the learn callback and changeBlueToothByte both post their
     * results to it.
     */
    private BluetoothControlHandler mhandler = new BluetoothControlHandler(this);
    /**
     * Static, so its value is shared by every instance of this activity; onBackPressed ignores
     * back while it is false, and both result branches of the handler set it back to true.
     */
    public static boolean isCanBack = true;
    private SQLiteDALKeyMapValue keyMapValueDal;

    /**
     * 学习开始测试的返回结果
     */
    private ILearnIRStatusCallback _learnIRStatusCallback = new ILearnIRStatusCallback.Stub() {

        // Only logs the readiness status; no state changes here, the outcome is decided in
        // learnIRCompleted.
        @Override
        public void learnIRReady(int status) throws RemoteException {
            LogUtils.logDebug(TAG, "Learning IR is ready...");
            if (status == 0) {
                LogUtils.logDebug(TAG, "Learning IR has successed!!!");
            } else {
                LogUtils.logDebug(TAG, "Learning IR has failed!!!");
            }
        }

        // Results are not applied to views here but forwarded as handler messages to showContent;
        // status 0 first resolves the label from the learned key, and any other status is treated
        // as a timeout.
        @Override
        public void learnIRCompleted(int status) throws RemoteException {
            LogUtils.logDebug(TAG, "Learning IR status callback received...");
            LogUtils.logInfo(TAG, "Learning IR status ");
            if (status == 0) {
                String key = mControlUtil.getKeysData().getKey();
                UEIStudySucess(key);
                mhandler.sendEmptyMessage(BluetoothControlHandler.ANGDA_GETED_MESSAGE);
            } else {
                mhandler.sendEmptyMessage(BluetoothControlHandler.ANGDA_TIME_OUT);
            }
        }
    };

    /**
     * Looks up the key-map row whose value equals the learned key and, when one is found, stores
     * its key id as a string in CtrlConstants.label for the save step; when none matches, label
     * keeps whatever it held before.
     */
    private void UEIStudySucess(String key) {
        KeyMapValue keyMapValue = keyMapValueDal.getKeyMapValueByValue(key);
        if (!ControlUtils.isNull(keyMapValue)) {
            CtrlConstants.label = keyMapValue.getKeyId() + "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_act_study"));
        // 将该Activity加入到管理栈中
        ActivityStack.getInstance().pushPending(this);
        driverManager = DeviceDriverManager.instanceDriverManager();
        // initWeight must run before initisNormal because the adapter is attached to mViewPager,
        // and initisNormal must run before the driver check below because it sets mServerRC from
        // the intent.
        initWeight();
        initisNormal();
        // 启动UEI的Service服务
        if (driverManager.getDriverCodeByDriverType(mServerRC.getConnType())
                .equals("5")) {
            UEIQuicksetAppServer.getInstance(getApplicationContext());
        }
        setListener();
        // Routes each message by its what code; the result object is only read for code 2 (raw
        // bytes) and code 5 (a string).
        mhandler.setHandlerServer(new ControlHandler.HandlerServer() {

            @Override
            public void showContent(int what, Object result) {
                switch (what) {
                    // 学习成功
                    case BluetoothControlHandler.ANGDA_GETED_MESSAGE:
                    case 1002:
                        // Takes the key from mControlUtil's current keys data, saves it for
                        // mServerRC, then builds RemoteControlData from that key and the label set
                        // by the decode step.
                        String key = mControlUtil.getKeysData().getKey();
                        RemoteControlUtil.saveData(JDStudyActivity.this, key, mServerRC);
                        RemoteControlData controlData = RemoteControlUtil.getRCDataByKeyAndValue(key,
                                CtrlConstants.label);
                        // 标记该数据使用的解码方式，并将key存入缓存
                        controlData.setAlgorithmType(2);
                        // Adds the learned data to mControlUtil's data under the same key it was
                        // saved with.
                        mControlUtil.getControlData().getData().put(key, controlData);
                        LogUtils.logError(TAG, "key:" + key);
                        promptTv.setText(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "successful_learn"));
                        // 通知fragment停止动画
                        stopAnim(1);
                        isCanBack = true;
                        break;
                    case BluetoothControlHandler.ANGDA_TIME_OUT:
                        promptTv.setText(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "failure_learn"));
                        // Status 0 tells the fragment the attempt failed, against 1 on success.
                        stopAnim(0);
                        isCanBack = true;
                        break;
                    case 2:
                        // Code 2 carries the raw learned bytes; decoding them posts either the
                        // success code or a timeout back to this same handler.
                        changeBlueToothByte(result);
                        break;
                    case 5:
                        // A non-null string only triggers the fixed no-data toast; the string's
                        // own text is not shown.
                        String content = (String) result;
                        if (content != null) {
                            UiUtility.showToast(getApplicationContext(), "该按键没有数据,请点击“设置”进行编辑");
                        }
                        break;
                    case 1:
                        switch (what) {
                            case 5:
                                UiUtility.showBigToast(JDStudyActivity.this, JDStudyActivity.this.getResources()
                                        .getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "bluetooth_disconnect")));
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Expects a byte[] of at least 110 entries and counts the zeros among the first 110; 80 or
     * more zeros counts as nothing learned. For example, 85 zeros posts a timeout, while 30 zeros
     * sends the bytes to DriverBlueTooth.processingData. After decoding, a non-null
     * CtrlConstants.label posts the 1002 success code, otherwise a timeout.
     */
    public void changeBlueToothByte(Object result) {
        byte[] learnByte = (byte[]) result;
        int count = 0;
        for (int i = 0; i < 110; i++) {
            if (learnByte[i] == 0) {
                count++;
            }
        }
        if (count >= 80) {
            mhandler.sendEmptyMessage(BluetoothControlHandler.ANGDA_TIME_OUT);
        } else {
            DriverBlueTooth.processingData(learnByte);
            if (CtrlConstants.label != null) {
                mhandler.sendEmptyMessage(1002);
            } else {
                mhandler.sendEmptyMessage(BluetoothControlHandler.ANGDA_TIME_OUT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logError(TAG, "onResume");
        ControlUtils.onResumeAnalytics(this);
        // Logs the remote's name and connection type each time the page resumes.
        StasManager.addActionLog(PageNames.ctrlPage,
                "ctrl_study", "遥控器名称："
                        + mServerRC.getRcName() + " 连接方式：" + mServerRC.getConnType());
        // 若是UEI红外，则注册学习监听
        if (driverManager.getDriverCodeByDriverType(mServerRC.getConnType())
                .equals("5")) {
            // When getSetup returns null, registration is skipped for this resume, so learn
            // completions are not received until a later resume finds it.
            if (UEIQuicksetAppManager.getSetup() != null) {
                try {
                    UEIQuicksetAppManager.getSetup().registerLearnIRStatusCallback(_learnIRStatusCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtils.logError(TAG, "saveAirData:");
        // 若是UEI红外，则取消注册学习监听
        if (driverManager.getDriverCodeByDriverType(mServerRC.getConnType())
                .equals("5")) {
            if (UEIQuicksetAppManager.getSetup() != null) {
                try {
                    // Mirrors the registration in onResume so the callback is only registered
                    // while the screen is resumed.
                    UEIQuicksetAppManager.getSetup().unregisterLearnIRStatusCallback(_learnIRStatusCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        ControlUtils.onPauseAnalytics(this);
        super.onPause();
    }

    /**
     * DESC:初始化组件
     */
    private void initWeight() {
        mViewPager = (ViewPager) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "pager"));
        finishBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "finish_btn"));
        promptTv = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "prompt_tv"));
        // Created here because UEIStudySucess queries it when a UEI learn completes.
        keyMapValueDal = new SQLiteDALKeyMapValue(this);
    }

    /**
     * DESC:设置监听
     */
    private void setListener() {
        finishBtn.setOnClickListener(this);
    }

    private void initisNormal() {
        getRemoteControls();
        // The adapter gets a list holding only the intent's remote, so the pager shows one page.
        mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(this, getSupportFragmentManager(),
                mRemoteControlDevices);
        mViewPager.setAdapter(mControlFragmentPagerAdapter);
    }

    /**
     * 获取遥控器对象
     */
    public void getRemoteControls() {
        // The trailing braces create an anonymous ArrayList subclass, which behaves like a plain
        // ArrayList.
        mRemoteControlDevices = new ArrayList<RemoteControl>() {
        };
        // onCreate requires this extra, since getConnType is called on it right after this method
        // returns.
        mServerRC = (RemoteControl) getIntent().getSerializableExtra("mRemoteControl");
        LogUtils.logError(TAG, "mServerRC:" + mServerRC);
        mRemoteControlDevices.add(mServerRC);

    }

    /**
     * 返回共享的Handler
     */
    @Override
    public Handler getHandler() {
        // The same handler instance serves every caller, so messages posted through it reach the
        // HandlerServer set in onCreate.
        return mhandler;
    }

    /**
     * Has no effect here; getAirDeviceChange always reports false.
     */
    public void setAirDeviceChange(boolean changed) {

    }

    public boolean getAirDeviceChange() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While isCanBack is false, back presses are ignored; this also blocks the finish button
        // and clickLeft, since both call this method.
        if (isCanBack) {
            // Closes every activity pushed as pending, including this one from onCreate, then
            // stops learning on the driver for the connection type of the list's single remote.
            ActivityStack.getInstance().finishAllPending();
            DeviceDriverManager.instanceDriverManager().getDevices(mRemoteControlDevices.get(0).getConnType())
                    .learnStop();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 用于Fragment获取状态，若为2为开始学习界面
     */
    @Override
    public int getFragmentStatus() {
        return 2;
    }

    /**
     * 为Fragment提供获取promptTv对象
     */
    @Override
    public TextView getpromptTv() {
        return promptTv;
    }

    @Override
    public void setControlUtil(ControlUtil mControlUtil) {
        this.mControlUtil = mControlUtil;
    }

    /**
     * 通知Fragment停止播放动画
     *
     * @param status
     */
    public void stopAnim(int status) {
        // Asks the adapter for the item at the current page; the call is skipped when that item is
        // not a ControlFragment.
        Fragment fragment = mControlFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof ControlFragment) {
            ((ControlFragment) fragment).stopAnim(status);
        }
    }

    /**
     * 点击左上角按钮
     */
    public void clickLeft(View view) {
        // Takes the same path as the finish button.
        onBackPressed();
    }
}
