/*
 * Shows the photo web page inside the tab layout that TabFragment provides. A PhotoWebView is
 * created on attach and gets its WebView in onActivityCreated. Every resume, and every user-exit
 * broadcast, reloads the page. The page reaches native code through the JsBridge callback,
 * callJsObject: it can set a return URL, kept in the static BACK_PHOTO_URL until the next pause,
 * or open a photo group full screen. The share button builds a ShareObject from the share fields
 * and opens the share screen.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alraren.control.R;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.activity.JDSinPictureActivity;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.entities.ResultSinPhoto;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.web.JsBridge;
import com.alraren.control.web.PhotoWebView;

public class PhotoFragment extends TabFragment implements JsBridge.Callback {
    private String TAG = PhotoFragment.class.getName();
    private WebView mWebView;
    private PhotoWebView photoWebView;
    /**
     * Shared static return URL set by the page and cleared in onPause, so it reflects only the
     * current visit.
     */
    public static String BACK_PHOTO_URL = "";
    private UpdateBroadcastReceiver updateReceiver;
    public static String USER_EXIT = "com.alraren.control.user_exit";
    private String imageUrl;
    private String shareSubject;
    private String shareContent;
    private String shortUrl;
    /**
     * Receives 3 when the page gives no return URL and 4 when it does; handleMessage here takes no
     * action on them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public WebView getmWebView() {
        return mWebView;
    }

    public PhotoWebView getPhotoWebView() {
        return photoWebView;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the application context, so the PhotoWebView is not tied to this activity instance.
        photoWebView = new PhotoWebView(activity.getApplicationContext());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        // binds the title bar and pager views that onActivityCreated uses, as TabFragment does
        initWidget(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!ControlUtils.isNull(updateReceiver)) {
            // Removes the receiver from an earlier onActivityCreated, so only one stays
            // registered.
            mActivity.unregisterReceiver(updateReceiver);
        }
        updateReceiver = new UpdateBroadcastReceiver();
        // Registered here, replacing any earlier one, and unregistered in onDestroy. A user-exit
        // broadcast reloads the page.
        mActivity.registerReceiver(updateReceiver, new IntentFilter(USER_EXIT));
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        mTextViewNavigationCenter.setText(R.string.photo);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With attachToRoot true, inflate returns mViewpage_linear itself, so findViewById
        // searches that container for the web view.
        CustWebView mCustWebView = (CustWebView) inflater.inflate(R.layout.jd_ctrl_fragment_webview, mViewpage_linear,
                true).findViewById(R.id.webview);
        mWebView= mCustWebView.getWebView();
        // The WebView must be set before configureWebView runs.
        photoWebView.setWebView(mWebView);
        photoWebView.configureWebView();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the short URL with "false" appended as the callback URL before the share
                // screen opens.
                AppPrefs.saveCallbackUrl(mActivity, shortUrl
                                                          + "false");
                Intent shareIntent = new Intent(mActivity, JDShareActivity.class);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(shareSubject);
                shareObject.setContent(shareContent);
                shareObject.setUrl(shortUrl);
                shareObject.setImgUrl(imageUrl);
                LogUtils.logInfo(TAG, "shareObject:" + shareObject);
                shareIntent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
                mActivity.startActivity(shareIntent);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!ControlUtils.isNull(updateReceiver)) {
            mActivity.unregisterReceiver(updateReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume()");
        // The callback is set again on each resume, before the reload, so page calls reach this
        // fragment.
        photoWebView.getJsBridge().setCallback(this);
        // The same loadPhoto(null, null) then loadUrl pair that the user-exit receiver runs.
        photoWebView.loadPhoto(null, null);
        photoWebView.loadUrl();

    }
    @Override
    public void onPause() {
        // Clears the return URL before the tab leaves the foreground.
        BACK_PHOTO_URL = "";
        super.onPause();

    }


    @Override
    public void callJsObject(String key, String value) {
        LogUtils.logError("wave", " key:" + key + " value:" + value);
        if ("setReturnUrl".equals(key)) {
            if (!ControlUtils.isEmptyString(value)) {
                // The value is JSON and only its "url" field is read. For example, {"url":"x"}
                // sets "x" and sends message 4, while a missing or empty url sends 3.
                BACK_PHOTO_URL = ControlUtils.getJsonString(value, "url");
                if (ControlUtils.isEmptyString(BACK_PHOTO_URL)) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(4);
                }
            } else {
                mHandler.sendEmptyMessage(3);
            }
        } else if ("open".equals(key)) {
            // the page hands over the photo group tapped, which opens full screen
            Intent intent = new Intent(mActivity, JDSinPictureActivity.class);
            // The JSON value is parsed into a ResultSinPhoto and passed as the mResultSinPhoto
            // extra.
            intent.putExtra("mResultSinPhoto", (ResultSinPhoto) JsonUtils.fromJson(value, ResultSinPhoto.class));
            mActivity.startActivity(intent);
        }
    }

    class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads the page in the same way onResume does.
            PhotoFragment.this.photoWebView.loadPhoto(null, null);
            PhotoFragment.this.photoWebView.loadUrl();
        }
    }
}
