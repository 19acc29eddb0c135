/*
 * Interactive tab screen. A worker thread, started in onActivityCreated and in clickListener,
 * either fetches the guessing list from the shared repository or asks for the expiry screen, and
 * posts the result to mHandler. For 2013 the handler shows an ExpiryFragment over the hidden
 * pager; for 2014 it removes that fragment and fills the pager from the fetched list. The selected
 * tab index is saved under the "interact" preference key on each switch and when the view is
 * destroyed, and setAdapter restores it.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.R;
import com.alraren.control.AppConfig2;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

public class TabInteractiveFragment extends TabFragment {
    private static final String TAG = "TabInteractiveFragment";

    /**
     * 点击点击了哪个tag
     */

    public static final int INTERACTIVE_SWITCH_OFF = 0x00001 << 4;

    /**
     * 线程
     */
    private ThreadData mRunnable;
    /**
     * Created on the first 2014 message and then reused; later 2014 messages pass the new list to
     * it.
     */
    TabFragmentStatePagerViewAdapter mTabFragmentStatePagerViewAdapter;
    /**
     * Hides the base mActivity. onAttach sets both, this one typed as JDControlMainActivity, so
     * attaching to another activity type throws ClassCastException.
     */
    private JDControlMainActivity mActivity;
    private int mPosition;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is gone are dropped; onDestroyView also clears
            // the queue.
            if (getView() == null) return;
            switch (msg.what) {
                case 2013:
                    ExpiryFragment expiry = new ExpiryFragment();
                    viewPageCommon(expiry);
                    break;
                case 2014:
                    // A list fetched by an older thread is ignored once the newest thread has been
                    // started with flag true.
                    if (mRunnable.flag) break;
                    Fragment ex = getFragmentManager().findFragmentByTag("expiry");
                    // The expiry screen added by a 2013 message is removed, and the pager and
                    // indicator are shown again.
                    if (ex == null);
                    else {
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.remove(ex).commit();
                        mViewPager.setVisibility(View.VISIBLE);
                        mTabPageIndicator.setVisibility(View.VISIBLE);
                    }
                    List info = (List) msg
                            .obj;
                    LogUtils.logError(TAG, "" + info);
                    // The first result creates the adapter in INTERACTIVE_SWITCH_OFF mode, 1 << 4
                    // = 16; later results rebind it and pass the new list to the existing adapter.
                    if (mTabFragmentStatePagerViewAdapter == null) {
                        mTabFragmentStatePagerViewAdapter = new TabFragmentStatePagerViewAdapter(
                                mActivity, getChildFragmentManager(),
                                INTERACTIVE_SWITCH_OFF, info);
                        setAdapter();
                    } else {
                        setAdapter();
                        mTabFragmentStatePagerViewAdapter.notifyDataSetChanged();
                        mTabFragmentStatePagerViewAdapter.updateInteractive(
                                INTERACTIVE_SWITCH_OFF, info);
                    }
                    break;
                case 2016:
                    setAdapter();
                    mTabFragmentStatePagerViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mResources = getResources();
        mActivity = (JDControlMainActivity) activity;
        LogUtils.logError(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logError(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.logError(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        mTextViewNavigationCenter.setText(R.string.switch_on_interactive);
        mHandler.removeCallbacks(mRunnable);
        // Starts the guessing fetch; onResume replaces the title set above.
        mRunnable = new ThreadData(false);
        mRunnable.start();
        LogUtils.logError(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logError(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError(TAG, "onResume");
        mTextViewNavigationCenter.setText(getString(R.string.interact));
        ControlUtils.recordEvent(mActivity, "interaction");
    }

    @Override
    protected void clickListener(View view, boolean isEdit) {
        // The new thread starts before the index is saved. mPosition takes the new mode and the
        // index goes under the other slot: isEdit false gives mPosition 0 and saves under slot 1.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = new ThreadData(isEdit);
        mRunnable.start();
        mPosition = (isEdit == true) ? 1 : 0;
        int position = (mPosition == 1) ? 0 : 1;
        int tagMenu = mViewPager.getCurrentItem();

		/* 保存俏视界面中哪个被选中 0,1 */
        AppPrefs.saveTagMenu(mActivity, "interact", position, tagMenu);
    }

    @Override
    public void onDestroyView() {
        // Clears pending messages before the view goes away, then saves the current tab under the
        // active mode.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        int tagMenu = mViewPager.getCurrentItem();
        AppPrefs.saveTagMenu(mActivity, "interact", mPosition, tagMenu);

    }

    @Override
    public void onDetach() {
        LogUtils.logError(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * 填充模式
     */
    private void setAdapter() {
        try {
            mViewPager.setAdapter(mTabFragmentStatePagerViewAdapter);

            mTabPageIndicator.setViewPager(mViewPager);

            if (AppConfig2.standardVersion == 20) {
                mViewpage_linear.setVisibility(View.GONE);
            }
            // Exceptions while binding are only logged, and the pager is left as it was.
            int tagMenu = AppPrefs.getTagMenu(mActivity, "interact", mPosition);
            mViewPager.setCurrentItem(tagMenu);
        } catch (Exception e) {
            LogUtils.logError(TAG, "setAdapter: " + e);
        }
    }

    /**
     * flag true asks for the expiry screen with 2013. flag false fetches guessings and posts them
     * with 2014, or posts 2015 on ApiException, which the handler ignores.
     */
    private class ThreadData extends Thread {
        boolean flag;

        public ThreadData(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            super.run();
            if (!flag) {
                try {
                    List mGuessing = mChannelInfoBusinessManage
                            .getGuessings();
                    LogUtils.logError(TAG, "mGuessing:size()" + mGuessing.size());
                    LogUtils.logError(TAG, mGuessing + "");
                    mHandler.sendMessage(mHandler.obtainMessage(
                            2014, mGuessing));
                } catch (ApiException e) {
                    mHandler.sendEmptyMessage(2015);
                }
            } else {
                mHandler.sendEmptyMessage(2013);
            }
        }
    }

    private void viewPageCommon(Fragment f) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // Hides the pager and indicator and adds the fragment into page_linearLayout under the tag
        // "expiry", the tag that the 2014 branch looks up to remove it.
        mViewPager.setVisibility(View.GONE);
        mTabPageIndicator.setVisibility(View.GONE);
        fragmentTransaction.add(R.id.page_linearLayout, f, "expiry").commit();
    }
}
