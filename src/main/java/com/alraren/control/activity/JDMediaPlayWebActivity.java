/*
 * Shows a web page from the launching Intent in a WebView, with a header bar that appears on touch
 * and hides again two seconds after the finger lifts. A Timer posts message 1 to mHandler, which
 * hides the header on the main thread. The timing flag makes sure only one hide countdown is
 * scheduled at a time. The header buttons go back, reload the first url, or start PlayUrlThread
 * with the values read from the Intent. A loading dialog is shown at once and dismissed when a
 * page finishes.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.services.android.PlayUrlThread;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Url, vid, episodes, type and programName come from the Intent extras and are read again by the
 * play button.
 */
public class JDMediaPlayWebActivity extends RotationActivity {

    WebView mWebView;
    Dialog mDialog;

    ImageView mImageViewBack;
    ImageView mImageViewRefresh;
    ImageView mImageViewPlay;
    TextView mTextViewTitle;
    RelativeLayout mRelativeLayout;
    RelativeLayout mUpLayout;
    RelativeLayout mWeblog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    //标识 mUpLayout隐藏情况
    private int timing = 0;

    /**
     * Receives message 1 from the timer thread and hides mUpLayout here, because views may only be
     * changed on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://隐藏
                    LogUtils.logError("MainActivity", " timer task");
                    ShowOrHide(0);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Stays -1 when the Intent has no "TYPE" extra.
     */
    private int type = -1;
    String url;
    int vid;
    String episodes;
    String programName;

    /**
     * The loading dialog cannot be closed by touching outside it, and it stays up until
     * onPageFinished dismisses it.
     */
    private void initWeiget() {
        mWeblog = (RelativeLayout) findViewById(R.id.weblog);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.media_play_relative_bot);
        mUpLayout = (RelativeLayout) findViewById(R.id.media_play_relative);
        mWebView = (WebView) findViewById(R.id.webView);
        mImageViewBack = (ImageView) findViewById(R.id.media_play_left);
        mImageViewRefresh = (ImageView) findViewById(R.id.media_play_right);
        mImageViewPlay = (ImageView) findViewById(R.id.media_play);
        mTextViewTitle = (TextView) findViewById(R.id.media_play_title);
        mDialog = UiUtility.createProgressDialog(this, "正在加载...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 0 hides the header with GONE, and any other value shows it. Visibility is set only when it
     * would change; otherwise only a log line is written.
     */
    private void ShowOrHide(int state) {
        if (state == 0) {
            // 隐藏
            if (mUpLayout.getVisibility() != View.GONE) {
                LogUtils.logError("MainActivity", " 设置隐藏");
                mUpLayout.setVisibility(View.GONE);
            } else {
                LogUtils.logError("MainActivity", " 已隐藏");
            }
        } else {
            // 显示
            if (mUpLayout.getVisibility() != View.VISIBLE) {
                LogUtils.logError("MainActivity", " 设置显示");
                mUpLayout.setVisibility(View.VISIBLE);
            } else {
                LogUtils.logError("MainActivity", " 已显示");
            }

        }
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

    /**
     * Schedules one run, 2000 ms later, that sends message 1. The timer and task are made only
     * when missing, and stopTimer clears both, so each countdown after a stop uses new objects.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
        }

        // Runs only while timing is 0, so the same TimerTask is never scheduled twice.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 2000);

    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null for
     * startTimer to rebuild.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * Hides the bottom bar each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no hide message arrives after the views are gone. The WebView is
        // then taken out of its parent before destroy is called.
        super.onDestroy();
        stopTimer();
        mWeblog.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();

    }

    /**
     * Turns on JavaScript and plugins for the player page, then reads the Intent and loads the
     * url.
     */
    private void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Returning false lets the WebView still handle every touch. For example, a press shows
        // the header and cancels any countdown, a lift starts a 2-second countdown, and when the
        // timer fires, message 1 hides the header.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE://显示
                        LogUtils.logError("MainActivity", "显示");
                        if (timing == 1) {
                            stopTimer();
                            timing = 0;
                        }
                        ShowOrHide(1);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP://隐藏
                        if (timing == 0) {
                            LogUtils.logError("MainActivity", "准备隐藏");
                            startTimer();
                            timing = 1;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // vid comes as a string extra; a missing or bad value gives 0.
            vid = ControlUtils.parseIntOrDefault(intent.getStringExtra("vid"), 0);
            episodes = intent.getStringExtra("EPISODES");
            type = intent.getIntExtra("TYPE", -1);
            programName = intent.getStringExtra("PROGRAM_NAME");
            // The episode suffix is added to the title only when episodes is not empty.
            String playtitle = ControlUtils.isEmptyString(episodes) ? "" : "  第 " + episodes + " 集";
            mTextViewTitle.setText(programName + playtitle);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplay_web);
        initWeiget();
        initData();
        binderListener();

    }

    private void binderListener() {
        mWebView.setWebViewClient(new HelloWebViewClient());

        mImageViewBack.setOnClickListener(mOnClickListener);
        mImageViewRefresh.setOnClickListener(mOnClickListener);
        mImageViewPlay.setOnClickListener(mOnClickListener);
    }

    /**
     * Back leaves through onBackPressed, refresh reloads the url from the Intent rather than the
     * current page, and play hands the Intent values to PlayUrlThread.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.media_play_left:
                    JDMediaPlayWebActivity.this.onBackPressed();
                    break;
                case R.id.media_play_right:
                    mWebView.loadUrl(url);
                    break;
                case R.id.media_play:
                    new PlayUrlThread(JDMediaPlayWebActivity.this, url, vid,
                            false, programName, episodes, type).start();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Back first steps through the WebView's own history, and leaves the screen only when there is
     * no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Runs for every page that finishes, so each new page hides the header again.
         */
        public void onPageFinished(WebView view, String url) {
            mDialog.dismiss();
            ShowOrHide(0);
        }
    }
}
