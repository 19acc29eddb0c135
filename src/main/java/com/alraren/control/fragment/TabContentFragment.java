/*
 * Runs the content tab, whose pages are built from tags that DataThread loads off the main thread
 * and delivers through mHandler as message 2014. onResume binds ChannelPlayUpdateService, posts an
 * immediate refresh and restarts a Timer. onServiceSenderIds either passes the ids of channels
 * needing an update to the service or broadcasts SEND_IDS and retries after END_TIMER.
 * onDestroyView unbinds the service, saves the selected page and cancels the timer. A receiver
 * registered in onCreate and removed in onDestroy handles tab-name and progress broadcasts.
 */
package com.alraren.control.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabContentFragment extends TabFragment {

    /**
     * Together with mPosition, this key stores the selected page in AppPrefs, apart from the
     * "channel" key used by TabChannelFragment.
     */
    private final String PREFERENCES_TAG = "content";
    public ChannelPlayUpdateService mChannelPlayUpdateService;
    private DataThread mRunnable;
    /**
     * Never assigned in this class, so every saved or restored page here is keyed with 0.
     */
    int mPosition = 0;
    private static final String TAG = TabContentFragment.class.getSimpleName();
    /**
     * 开始服务
     */
    private final int START_THREAD_SERVICE = 0x1bc;
    public static final int PLAY_SWITCH = 0x02;
    private boolean isFirstEnter = true;

    /**
     * 广播
     */
    private PlayFragmentBroadcastReceiver mPlayFragmentBroadcastReceiver;
    /**
     * 适配器
     */
    private TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter;

    // 绑定节目单更新服务
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mChannelPlayUpdateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Becomes non-null only when the bind completes; onServiceSenderIds falls into its
            // retry branch until then.
            mChannelPlayUpdateService = ((ChannelPlayUpdateService.LocalBinder) service).getService();
            LogUtils.logError(TAG, "mChannelPlayUpdateService:" + mChannelPlayUpdateService);
        }
    };
    /**
     * 定时发送节目单列表
     */
    private Timer mTimer;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2014:
                    // The list comes from DataThread. It can be empty when neither the cache nor
                    // the fetch returned tags, and the adapter is built from it either way.
                    List<TagInfo> tagInfos = (List<TagInfo>) msg.obj;
                    LogUtils.logError("tagInfos",tagInfos+"");
                    mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(mActivity, getChildFragmentManager(),
                            PLAY_SWITCH, tagInfos);
                    setAdapter();
                    break;
                // Posted once per resume, and re-posted with an END_TIMER delay by
                // onServiceSenderIds while it cannot reach the service.
                case START_THREAD_SERVICE:
                    onServiceSenderIds();
                    break;
                // msg.obj is null when this is sent with sendEmptyMessage, so the SEND_IDS
                // broadcast then carries a null ids extra.
                case 10002:
                    final String ids = (String) msg.obj;
                    Intent in = new Intent(SEND_IDS);
                    in.putExtra("ids", ids);
                    mActivity.sendBroadcast(in);
                    break;
            }
        }
    };
    public static final String SEND_IDS = "com.alraren.control.channel.ids";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("dev", "TabContentFragment的onCreate方法执行了");
        // The flag is reset only in onCreate. After that, the first onPageSelected of this
        // instance skips saving, because that selection comes from restoring the saved page.
        isFirstEnter = true;
        mPlayFragmentBroadcastReceiver = new PlayFragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_TABTAG);
        intentFilter.addAction(UPDATE_CHANNEL_DATA);
        intentFilter.addAction(UPDATE_CHANNEL_BY_PROVIDER);
        mActivity.registerReceiver(mPlayFragmentBroadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        if (!ControlUtils.isNull(mPlayFragmentBroadcastReceiver)) {
            mActivity.unregisterReceiver(mPlayFragmentBroadcastReceiver);
        }
        // Pending retries and broadcasts are dropped so that none runs after the fragment is
        // destroyed.
        mHandler.removeMessages(START_THREAD_SERVICE);
        mHandler.removeMessages(10002);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError(TAG, "onResume TabContentFragment ");
        updateView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The support ViewPager raises a limit of 0 to 1, so neighbouring pages are still
        // retained.
        mViewPager.setOffscreenPageLimit(0);
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mRunnable);
        // Tags are loaded on a background thread because getColumnCategories can throw ApiException.
        // Results return through mHandler, so the adapter is built on the main thread.
        mRunnable = new DataThread();
        mRunnable.start();
    }

    @Override
    protected void clickListener(View view, boolean isLivePage) {

    }

    private void updateView() {
        Intent intent = new Intent(mActivity, ChannelPlayUpdateService.class);
        mActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Runs one refresh at once. The timer below then repeats it, first after START_TIMER and
        // then every END_TIMER.
        mHandler.sendEmptyMessage(START_THREAD_SERVICE);
        // 设置定时器
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lock is the TimerTask itself, so it only keeps this task's runs apart. It
                // does not guard against calls from the main thread.
                synchronized (this) {
                    onServiceSenderIds();

                }
            }
            // delay表示设置第一次调度的时间
            // period表示设置开始调度任务后，每次调度任务开始的时间间隔
        }, START_TIMER, END_TIMER);
    }

    public void onServiceSenderIds() {
        LogUtils.logInfo(TAG, "onServiceSenderIds");
        // When ControlUtils.isRapidClickWithin(20000) returns true the refresh is skipped
        // entirely, which limits how often the handler and timer paths reach the service.
        if (!ControlUtils.isRapidClickWithin(20000)) {
            LogUtils.logInfo(TAG, "isFastDoubleClick");
            String dateTime = DateUtils2.formatDatetime(DateUtils2.now());
            StringBuffer sb = new StringBuffer();
            List<ChannelInfo> channelInfos = null;
            // If getChannelsNeedUpdate throws or yields null, sb stays empty, ids come out empty, and
            // the else branch broadcasts and schedules a retry. A failure midway keeps the ids
            // appended so far.
            try {
                channelInfos = mChannelInfoBusinessManage.getChannelsNeedUpdate(dateTime);
                for (ChannelInfo info : channelInfos) {

                    // For example, channels 5 and 9 build "5,9," before formatChannelList
                    // processes it.
                    sb.append(info.getChannelId() + ",");
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "error:" + e.getMessage());
            }
            String ids = UiUtility.formatChannelList(sb);
            LogUtils.logInfo(TAG, "isFastDoubleClick ids:" + ids);
            // Both a bound service and a non-empty id list are required. Otherwise the code
            // broadcasts and schedules a retry.
            if (mChannelPlayUpdateService != null && !ControlUtils.isEmptyString(ids)) {
                mChannelPlayUpdateService.updateChannelPlay(ids, mHandler);
            } else {
                mHandler.sendEmptyMessage(10002);
                mHandler.sendEmptyMessageDelayed(START_THREAD_SERVICE, END_TIMER);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the bindService made in updateView on resume.
        mActivity.unbindService(mServiceConnection);
        int tag = mViewPager.getCurrentItem();
        // Saves the current page under the "content" key so that setAdapter restores it when the
        // view is rebuilt.
        AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, tag);
        // The timer is nulled after cancel because a cancelled Timer cannot be reused; updateView
        // creates a new one.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        super.onDestroyView();
    }


    @Override
    protected void clickListener(View view) {
        super.clickListener(view);
        switch (view.getId()) {
            case R.id.home_control:
                if (mViewPager != null) {
                    // Clicking home_control also saves the current page, so the selection survives
                    // leaving through that control.
                    AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, mViewPager.getCurrentItem());
                }
                break;

        }
    }

    @Override
    public void onPageSelected(int arg0) {
        super.onPageSelected(arg0);
        // Page index 1 is the one refreshed each time it is selected.
        if (arg0 == 1) {
            updateFragment(arg0);
        }
        if (!isFirstEnter) {
            AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, arg0);
        }
        isFirstEnter = false;
        mViewPager.setCurrentItem(arg0);
        // Keeps the centre title in step with the page, then logs the title under the program page
        // name.
        mTextViewNavigationCenter.setText(mHomeFragmentPagerAdapter.getPageTitle(arg0));
        ActionLogManager.logAction(PageNames.programPage, "m_program_nav",
                mHomeFragmentPagerAdapter.getPageTitle(arg0) + "");

    }

    public void updateFragment(int position) {
        // Looks the child fragment up by a tag built from the pager id and the position, for
        // example "android:switcher:<main_vp id>:1" for page 1. A refresh happens only if that
        // lookup returns a HomeFragment with a view.
        Fragment homeFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":" + position);
        if (homeFragment instanceof HomeFragment) {
            HomeFragment origFragment = (HomeFragment) homeFragment;
            if (origFragment != null &&
                    origFragment.getView() != null) {
                origFragment.updateView(origFragment.getView());
            }
        }

    }

    /**
     * 广播接收者-更新UI
     */
    private class PlayFragmentBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UPDATE_TABTAG.equals(action)) {
                // Renames the tabs through the current adapter.
                updateTagName(context, mHomeFragmentPagerAdapter);
            } else if (UPDATE_CHANNEL_DATA.equals(action)) {
                // A missing showProgress extra reads as 0 and hides the progress view; any
                // positive value shows it.
                int showProgress = intent.getIntExtra("showProgress", 0);
                if (showProgress > 0) {
                    dialogView.setVisibility(View.VISIBLE);
                } else {
                    dialogView.setVisibility(View.GONE);
                }
            } else if (mViewPager != null) {
                int channelTag = intent.getIntExtra("tag", 1);
                mViewPager.setCurrentItem(channelTag);
                AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, mViewPager.getCurrentItem());
            }

        }

    }


    private void setAdapter() {
        try {
            // 加载TAG 数据源
            mViewPager.setAdapter(mHomeFragmentPagerAdapter);
            // The indicator is attached after the adapter so that it picks up this adapter's page
            // titles.
            mTabPageIndicator.setViewPager(mViewPager);

            // When AppConfig2.standardVersion is 20, the row is always hidden here.
            if (AppConfig2.standardVersion == 20) {
                mViewpage_linear.setVisibility(View.GONE);
            }
            // Restores the saved page index and matches the centre title to it.
            int menuTag = AppPrefs.getTagMenu(mActivity, PREFERENCES_TAG, mPosition);
            LogUtils.logInfo(TAG, "menuTag" + menuTag);
            mViewPager.setCurrentItem(menuTag);
            mTextViewNavigationCenter.setText(mHomeFragmentPagerAdapter.getPageTitle(menuTag));
        } catch (Exception e) {
            LogUtils.logError(TAG, "error:" + e.getMessage());
        }

    }

    private class DataThread extends Thread {

        @Override
        public void run() {
            // Runs once per onActivityCreated and posts its list back as message 2014, so the
            // adapter is created on the handler's thread.
            List<TagInfo> tagInfos = new ArrayList<TagInfo>();
            // For standardVersion 0 or 40, tags come from the "TAGINFO" cache and are fetched only when
            // the cache is empty. Other values use the fixed home tabs.
            if (AppConfig2.standardVersion == 0
                    || AppConfig2.standardVersion == 40) {
                tagInfos = AppPrefs.getLiveInfos(mActivity, "TAGINFO");
                if (ControlUtils.isEmptyList(tagInfos)) {
                    try {
                        // The update service is started before the fetch, so it is running even if
                        // getColumnCategories throws.
                        Intent intent = new Intent(mActivity, ChannelPlayUpdateService.class);
                        mActivity.startService(intent);
                        List<TagInfo> loadedTags = mChannelInfoBusinessManage.getColumnCategories();
                        if (!ControlUtils.isEmptyList(loadedTags)) {
                            // Only a non-empty result replaces the list and is cached. An empty or
                            // failed fetch leaves the cache empty, so the next run tries the fetch
                            // again.
                            tagInfos = loadedTags;
                            AppPrefs.saveLiveInfos(mActivity, tagInfos, "TAGINFO");
                        }
                    } catch (ApiException e) {
                        LogUtils.logError(TAG, "error:" + e.getMessage());
                    }

                }
                if (!ControlUtils.isEmptyList(tagInfos)) {
                    // The location tab is inserted after the cache is saved, so it is never stored
                    // in the cache. For example, cached tags [A, B] become [location, A, B] for
                    // the adapter. An empty list gets no location tab.
                    tagInfos.add(0, new TagInfo(3, ControlUtils.getLocationName(mActivity)));
                }

            } else {
                // Every other standardVersion uses the fixed home tabs and never touches the cache
                // or the service.
                tagInfos = TabFragmentStatePagerViewAdapter.createHomeTabs();
            }

            if (!ControlUtils.isNull(mHandler)) {
                mHandler.sendMessage(mHandler.obtainMessage(2014, tagInfos));
            }
        }


    }
}
