/*
 * Drives a camera through its single POWER key in three shooting modes, chosen with the single,
 * delay and continuous buttons. In single mode, a power click sends the key once. In delay mode, a
 * power click starts a CameraThread that queues countdown messages on mHandler, and the last tick
 * sends the key. In continuous mode, a long press starts a CameraThread that repeats the key every
 * two seconds until the touch listener sees the finger lift. The mode, the countdown value and the
 * run flags are fields shared by the listeners, the handler and the worker thread, and initView
 * must run before binderEvent because the listeners are attached to the views it finds.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.emuns.key.CameraRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.ControlUtils;

public class CameraControlFrament extends ControlFragment {
    private static final String TAG = CameraControlFrament.class.getSimpleName();

    private Button powerBtn;
    /**
     * Mode codes are single 1, timeDelay 2 and conyinuous 3, matching the cases of setVisibility;
     * type holds the current mode and timer the delay in seconds, which the sub and add buttons
     * keep within 0..20 and which is reset to 10 after each delayed shot or cancel.
     */
    private int single = 1, timeDelay = 2, conyinuous = 3, type,timer;
    private CustomButton singleBtn, timeDelayBtn, continuousBtn, subBtn, addBtn;
    private LinearLayout timeLl;
    private TextView tvTime, longPrompt;
    /**
     * True while no countdown is running, so the next power click in delay mode starts one; a
     * click while it is false cancels the countdown instead.
     */
    private boolean timing = true;
    private CameraThread mCameraThread;
    /**
     * Keeps the delay-mode queueing loop going; it is cleared on cancel and when the view is
     * destroyed, and set again only when a new countdown starts.
     */
    private boolean isstop = true;

    /**
     * Created with the no-argument constructor, so it is bound to the thread that creates the
     * fragment; tick messages posted from CameraThread therefore update the views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 2 is a countdown tick: arg1 is the number of seconds to show and obj is the
                // power button to send from.
                case 2:
                    int time = msg.arg1;
                    View view = (View) msg.obj;
                    tvTime.setText(time + "");
                    // The zero tick takes the shot, re-arms timing for the next click and restores
                    // the default of 10, bringing back the adjust buttons that were hidden during
                    // the countdown.
                    if (time == 0) {
                        timing = true;
                        if (!ControlUtils.isEmptyString(key)) {
                            sendNormalCommand(view, key);
                            timer = 10;
                            tvTime.setText(timer + "");
                            subBtn.setVisibility(View.VISIBLE);
                            addBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    public CameraControlFrament(RemoteControl remoteControl) {
        super(remoteControl);
    }

    public CameraControlFrament() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View contentView = mActivity.getLayoutInflater().inflate(
                ResourceUtils.getResourceId(mActivity,
                        ResourceUtils.layoutType,
                        "jd_ctrl_camera_bluetooth_control_view"), mLinearLayout);
        initView(contentView);

        binderEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("wave" + TAG, "deviceId:" + deviceId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the end of the named event each time the fragment is paused.
        ControlUtils.recordEventEnd(mActivity, "rc_learing_fanpanelout");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any pending countdown loop and any continuous burst, then drops queued ticks so
        // that none reaches the handler after the views are gone.
        isstop = false;
        longStoped = true;
        mHandler.removeMessages(2);
    }

    protected void initView(View rootView) {
        // Views are found by resource name, while the listeners compare against R.id constants, so
        // these names must resolve to the same ids.
        powerBtn = (Button) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "power_btn"));
        singleBtn = (CustomButton) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "single_btn"));
        timeDelayBtn = (CustomButton) rootView.findViewById(ResourceUtils.getResourceId
                (mActivity, ResourceUtils.idType, "time_delay_btn"));
        continuousBtn = (CustomButton) rootView.findViewById(ResourceUtils.getResourceId
                (mActivity, ResourceUtils.idType, "continuous_btn"));
        subBtn = (CustomButton) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "sub_btn"));
        addBtn = (CustomButton) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "add_btn"));
        tvTime = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "tv_time"));
        timeLl = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType,
                "time_ll"));
        longPrompt = (TextView) rootView.findViewById(ResourceUtils.getResourceId
                (mActivity, ResourceUtils.idType, "long_prompt"));
        // Starts in single mode; timer is read from the text tv_time carries in the layout, which
        // must parse as an integer or parseInt throws.
        type = single;
        timer = Integer.parseInt(tvTime.getText().toString());

        KeyBackground(powerBtn, R.drawable.jd_ctrl_non_camera_power, CameraRemoteControlDataKey
                .POWER.getKey(), mControlUtil);
    }

    /**
     * 绑定要设置的事件
     */
    private void binderEvent() {
        // All six buttons share one click listener that dispatches on view id.
        powerBtn.setOnClickListener(mOnClickListener);
        singleBtn.setOnClickListener(mOnClickListener);
        timeDelayBtn.setOnClickListener(mOnClickListener);
        continuousBtn.setOnClickListener(mOnClickListener);
        subBtn.setOnClickListener(mOnClickListener);
        addBtn.setOnClickListener(mOnClickListener);

        // Power also gets a long-click listener for continuous mode and a touch listener that
        // tracks when the finger lifts.
        powerBtn.setOnLongClickListener(longClickListener);
        powerBtn.setOnTouchListener(mCameraOnTouchListener);
    }

    /**
     * 设置界面的显示
     */
    public void setVisibility(int type) {

        // Case 1 shows no extra row, case 2 shows the timer row and re-arms timing, and case 3
        // shows the long-press prompt; each case marks only its own mode button as selected.
        switch (type) {
            case 1:
                timeLl.setVisibility(View.GONE);
                longPrompt.setVisibility(View.GONE);
                singleBtn.setBackgroundResource(R.drawable.jd_ctrl_selected_small_square);
                timeDelayBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                continuousBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                break;
            case 2:
                timing = true;
                timeLl.setVisibility(View.VISIBLE);
                longPrompt.setVisibility(View.GONE);
                singleBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                timeDelayBtn.setBackgroundResource(R.drawable.jd_ctrl_selected_small_square);
                continuousBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                break;
            case 3:
                timeLl.setVisibility(View.GONE);
                longPrompt.setVisibility(View.VISIBLE);
                singleBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                timeDelayBtn.setBackgroundResource(R.drawable.jd_ctrl_unselected_small_square);
                continuousBtn.setBackgroundResource(R.drawable.jd_ctrl_selected_small_square);
                break;
        }
    }

    @Override
    public void setEnable(boolean flag) {
        powerBtn.setEnabled(flag);
        singleBtn.setEnabled(flag);
        timeDelayBtn.setEnabled(flag);
        continuousBtn.setEnabled(flag);
        subBtn.setEnabled(flag);
        addBtn.setEnabled(flag);
    }

    @Override
    public void initOSMViews() {
        // Clearing first means repeated calls leave only the power button in osmViews, tagged with
        // the camera_power entry of drawabeSet.
        osmViews.clear();
        powerBtn.setTag(drawabeSet.get("camera_power"));
        osmViews.add(powerBtn);
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            // The key is set here as well as on click because the continuous thread reads the key
            // field on every send.
            if (id == R.id.power_btn) {
                key = CameraRemoteControlDataKey.POWER.getKey();
                // Only continuous mode reacts; returning true consumes the long press, so no click
                // is delivered after it.
                if (type == conyinuous) {
                    mCameraThread = new CameraThread(conyinuous, v);
                    mCameraThread.start();
                }
            }
            return true;
        }
    };

    protected View.OnTouchListener mCameraOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // Down clears longStoped before the long press fires, so the thread started by
                // onLongClick keeps looping until up or cancel sets the flag again.
                case MotionEvent.ACTION_DOWN:
                    longStoped = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    longStoped = true;
                    if (!ControlUtils.isNull(mCameraThread))
                        mHandler.removeCallbacks(mCameraThread);
                    break;
            }
            // Returning false leaves the event to the button, so click and long-click still fire.
            return false;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.power_btn) {
                key = CameraRemoteControlDataKey.POWER.getKey();
                if (type == single) {
                    if (!ControlUtils.isEmptyString(key))
                        sendNormalCommand(v, key);
                } else if (type == timeDelay) {
                    // The first click hides the adjust buttons and starts queueing a countdown
                    // from the current timer.
                    if (timing) {
                        timing = false;
                        isstop = true;
                        subBtn.setVisibility(View.GONE);
                        addBtn.setVisibility(View.GONE);
                        mCameraThread = new CameraThread(timeDelay, v);
                        mCameraThread.start();
                    } else {
                        // A second click during a countdown cancels it: clearing isstop ends the
                        // queueing loop, removeMessages drops ticks already queued, and timer
                        // returns to 10.
                        timing = true;
                        timer = 10;
                        isstop = false;
                        tvTime.setText(timer + "");
                        subBtn.setVisibility(View.VISIBLE);
                        addBtn.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(mCameraThread);
                        mCameraThread = null;
                        mHandler.removeMessages(2);
                    }
                }
            } else if (viewId == R.id.single_btn) {
                type = single;
                setVisibility(type);
            } else if (viewId == R.id.time_delay_btn) {//延时
                type = timeDelay;
                setVisibility(type);
            } else if (viewId == R.id.continuous_btn) {//连拍
                type = conyinuous;
                setVisibility(type);
            } else if (viewId == R.id.sub_btn) {
                // The countdown cannot go below 0. With 0, CameraThread queues a single tick and the
                // shot is taken at once.
                if (timer > 0) timer--;
                tvTime.setText(timer + "");
            } else if (viewId == R.id.add_btn) {
                // The upper bound is 20 seconds.
                if (timer < 20) timer++;
                tvTime.setText(timer + "");
            }
        }
    };

    /**
     * Worker for the two timed modes; its type picks the branch in run, and view is the button the
     * key is sent from.
     */
    class CameraThread extends Thread {
        int type;
        View view;

        public CameraThread(int type, View view) {
            this.type = type;
            this.view = view;
        }

        @Override
        public void run() {
            super.run();
            if (type == timeDelay) {
                // All messages are queued at once, one per second. With timer 3, timerTmp and
                // timerStart start at 2, giving arg1 0 delayed 2000 ms, arg1 1 delayed 1000 ms and
                // arg1 2 with no delay, so the screen reads 2, 1, 0 a second apart and the zero
                // tick sends the key.
                int timerTmp = Math.max(timer - 1, 0);
                int timerStart = timerTmp;
                // isstop is checked before each message, so a cancel stops only messages not yet
                // queued; the cancel's removeMessages clears the ones already queued.
                while (timerTmp >= 0 && isstop) {
                    LogUtils.logError(TAG, "isstop:" + isstop);

                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.arg1 = timerStart - timerTmp;
                    message.obj = view;
                    mHandler.sendMessageDelayed(message, timerTmp * 1000);

                    timerTmp--;
                }
            } else {
                // Continuous mode sends the key and then sleeps 2000 ms, repeating until
                // longStoped is set; a burst lasting 5 seconds after the long press fires gives
                // shots at 0, 2 and 4 seconds.
                int timerTmp = 0;
                while (!longStoped) {
                    if (!ControlUtils.isEmptyString(key))
                        sendNormalCommand(view, key);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        LogUtils.logInfo(TAG, e.getMessage() + "");
                    }

                    timerTmp++;
                }
            }
        }
    }
}
