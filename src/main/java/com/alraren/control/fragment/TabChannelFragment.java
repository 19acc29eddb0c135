/*
 * Runs the channel tab, which is a pager of child pages plus a repeating request that asks the
 * bound ChannelPlayUpdateService to refresh schedules for channels that need it. onActivityCreated
 * posts message 2014, and handling it builds the adapter and restores the saved page. onResume
 * binds the service, posts an immediate refresh and starts a Timer. onPause saves the current
 * page, unbinds the service and cancels the timer. Each refresh goes through onServiceSenderIds,
 * which either hands the comma-joined ids and mHandler to the service or broadcasts SEND_IDS and
 * retries after END_TIMER. Two receivers, registered in onCreate and removed in onDestroy, react
 * to tab, channel-data, provider and EPG broadcasts.
 */
package com.alraren.control.fragment;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.activity.EditActivity;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.ProviderEditDialog;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabChannelFragment extends TabFragment {

    /**
     * Together with mPosition, this key stores the selected page index in AppPrefs. It is kept
     * apart from the "content" key that TabContentFragment uses.
     */
    private final String PREFERENCES_TAG = "channel";

    private static final String TAG = TabChannelFragment.class.getSimpleName();
    /**
     * 开始服务
     */
    private final int START_THREAD_SERVICE = 0x1bc;
    /**
     * 播放
     */
    public static final int PLAY_SWITCH = 0x02;
    /**
     * 状态
     */
    private boolean isFirstEnter = true;

    /**
     * Never assigned in this class, so every saveTagMenu and getTagMenu call here uses 0 as its
     * second key.
     */
    int mPosition = 0;
    /**
     * 广播
     */
    private PlayFragmentBroadcastReceiver mPlayFragmentBroadcastReceiver;
    private ProviderBroadcastReceiver mProviderBroadcastReceiver;

    /**
     * 适配器
     */
    private TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter;

    /**
     * Set only when the asynchronous bind completes and cleared on disconnect, so every caller
     * must check it for null first.
     */
    public ChannelPlayUpdateService mChannelPlayUpdateService;

    // 绑定节目单更新服务
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mChannelPlayUpdateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logError(TAG, "onServiceConnected");
            mChannelPlayUpdateService = ((ChannelPlayUpdateService.LocalBinder) service).getService();
        }
    };
    /**
     * 定时发送节目单列表
     */
    private Timer mTimer;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The adapter is given the child fragment manager because its pages are nested
                // inside this fragment. It is built here rather than in onActivityCreated so that
                // the work runs after that callback returns.
                case 2014:
                    mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(mActivity,
                            getChildFragmentManager(), PLAY_SWITCH);
                    setAdapter();
                    break;
                // Posted once by updateView, and again with an END_TIMER delay by
                // onServiceSenderIds whenever it cannot hand ids to the service. This forms a
                // retry loop that runs until the service is bound and some channel needs updating.
                case START_THREAD_SERVICE:
                    LogUtils.logError(TAG, "     === From handleMessage ");
                    onServiceSenderIds();
                    break;

                // The ids extra is taken from msg.obj. The sendEmptyMessage call in
                // onServiceSenderIds leaves obj null, so that broadcast carries a null "ids"
                // extra.
                case 10002:
                    final String ids = (String) msg.obj;
                    Intent in = new Intent(SEND_IDS);
                    in.putExtra("ids", ids);//onSendbroadCast
                    mActivity.sendBroadcast(in);
                    break;
                default:
                    break;
            }
        }
    };

    public static final String SEND_IDS = "com.alraren.control.channel.ids";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayFragmentBroadcastReceiver = new PlayFragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_TABTAG);
        intentFilter.addAction(UPDATE_CHANNEL_DATA);
        intentFilter.addAction(UPDATE_CHANNEL_BY_PROVIDER);
        // the "load EPG" broadcast NavModule sends when the channel tab is shown
        intentFilter.addAction("com.alraren.control.ctrl.ui.act.loading_epg");
        // The receiver is registered on the activity, so it keeps receiving until onDestroy,
        // including while the fragment is paused.
        mActivity.registerReceiver(mPlayFragmentBroadcastReceiver, intentFilter);

        // 注册供应商变化广播事件
        mProviderBroadcastReceiver = new ProviderBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.alraren.control.ctrl.ui.act.provider");
        mActivity.registerReceiver(mProviderBroadcastReceiver, intentFilter1);
    }

    @Override
    public void onDestroy() {
        // Clearing the queue first keeps a delayed retry or a pending 2014 from touching the
        // fragment after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (!ControlUtils.isNull(mPlayFragmentBroadcastReceiver)) {
            mActivity.unregisterReceiver(mPlayFragmentBroadcastReceiver);
        }

        if (!ControlUtils.isNull(mProviderBroadcastReceiver)) {
            mActivity.unregisterReceiver(mProviderBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting the flag on every view creation makes the first onPageSelected after a rebuild
        // skip the preference write, so the restored page is not saved back over itself.
        isFirstEnter = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logError(TAG, "onActivityCreated");
        // The support ViewPager raises limits below 1 to 1, so neighbouring pages are still kept
        // alive.
        mViewPager.setOffscreenPageLimit(0);
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        // the title's left button opens the editor of my channels
        View edit = getView().findViewById(R.id.home_control);
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, EditActivity.class));
            }
        });
        mHandler.sendEmptyMessage(2014);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("wave", "onResume TabChannelFragment ");
        updateView();

    }

    public void onPause() {
        // The page is saved on each pause so that setAdapter can restore it the next time the view
        // is built.
        int tag = mViewPager.getCurrentItem();
        AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, tag);
        // This pairs with the bindService in updateView. onResume and onPause must stay balanced,
        // because unbinding a connection that is not bound throws IllegalArgumentException.
        mActivity.unbindService(mServiceConnection);
        // The timer is nulled because a Timer cannot be rescheduled after cancel; updateView
        // creates a fresh one on each resume.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        // Drops a pending retry so that no refresh runs from the handler while the tab is paused.
        mHandler.removeMessages(START_THREAD_SERVICE);
        super.onPause();
    }

    @Override
    protected void clickListener(View view, boolean isLivePage) {

    }

    /**
     * The bind completes asynchronously. If the immediate START_THREAD_SERVICE message runs before
     * onServiceConnected, onServiceSenderIds takes its retry branch. The timer then repeats the
     * refresh from a background thread, first after START_TIMER and then every END_TIMER.
     */
    private void updateView() {
        Intent intent = new Intent(mActivity, ChannelPlayUpdateService.class);
        mActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mHandler.sendEmptyMessage(START_THREAD_SERVICE);
        // 设置定时器
        mTimer = new Timer();
        LogUtils.logError(TAG, " TabplayFragments beforeTimer");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This locks the TimerTask itself, so it only serialises runs of this one task. It
                // does not guard against calls to onServiceSenderIds made from the main thread.
                synchronized (this) {
                    LogUtils.logError(TAG, "     === From mTimer.schedule");
                    onServiceSenderIds();
                }
            }
            // delay表示设置第一次调度的时间
            // period表示设置开始调度任务后，每次调度任务开始的时间间隔
        }, START_TIMER, END_TIMER);
    }

    /**
     * Called from the handler, the timer thread and the EPG broadcast, so it can run on either the
     * main thread or the timer thread.
     */
    public void onServiceSenderIds() {
        LogUtils.logInfo(TAG, "onServiceSenderIds");
        // The whole refresh is skipped whenever ControlUtils.isRapidClickWithin(20000) returns
        // true, which gates how often the three callers can actually reach the service.
        if (!ControlUtils.isRapidClickWithin(20000)) {
            String dateTime = DateUtils2.formatDatetime(DateUtils2.now());

            LogUtils.logInfo(TAG, " onServiceSenderIds dateTime:" + dateTime);
            // Asks for the channels whose schedule needs updating as of the current formatted
            // time.
            List<ChannelInfo> channelInfos = mChannelInfoBusinessManage.getChannelsNeedUpdate(dateTime);
            StringBuffer sb = new StringBuffer();
            for (ChannelInfo info : channelInfos) {
                // For example, channels 5 and 9 build the buffer "5,9,", which formatChannelList
                // then turns into the ids string.
                sb.append(info.getChannelId() + ",");
            }

            String ids = UiUtility.formatChannelList(sb);
            LogUtils.logInfo(TAG, " ids:" + ids);
            // Both conditions must hold. An unbound service or an empty id list falls through to
            // the broadcast-and-retry path.
            if (mChannelPlayUpdateService != null && !ControlUtils.isEmptyString(ids)) {
                LogUtils.logError(TAG, " mChannelPlayUpdateService is not null & ids is not null");
                mChannelPlayUpdateService.updateChannelPlay(ids, mHandler);
            } else {
                mHandler.sendEmptyMessage(10002);
                // The retry uses the same END_TIMER interval as the timer, so while the service is
                // unavailable the handler and the timer can each schedule refreshes.
                mHandler.sendEmptyMessageDelayed(START_THREAD_SERVICE, END_TIMER);
            }
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int arg0) {
        super.onPageSelected(arg0);
        // Only the page whose tab is named 最近 is refreshed on selection, so its content is rebuilt
        // each time the user returns to it.
        if (mHomeFragmentPagerAdapter.loadTabs().get(arg0)
                .getName().equals("最近")) {
            updateFragment(arg0);
        }
        // The first selection after view creation comes from restoring the saved page. Skipping
        // the save then leaves the stored value unchanged.
        if (!isFirstEnter) {
            AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, arg0);
        }
        isFirstEnter = false;
        mViewPager.setCurrentItem(arg0);
        mTextViewNavigationCenter.setText(mHomeFragmentPagerAdapter.getPageTitle(arg0));
        // The selected page title is logged as an action under the channel page name.
        ActionLogManager.logAction(PageNames.channelPage, "m_channel_nav",
                mHomeFragmentPagerAdapter.getPageTitle(arg0) + "");

    }

    public void updateFragment(int position) {
        // The adapter's fragment list is indexed by page position. Only a HomeFragment that
        // already has a view is refreshed.
        Fragment homeFragment = mHomeFragmentPagerAdapter.getFragments().get(position);
        if (homeFragment instanceof HomeFragment) {
            HomeFragment origFragment = (HomeFragment) homeFragment;
            if (origFragment != null &&
                    origFragment.getView() != null) {
                origFragment.updateView(origFragment.getView());
            }
        } else {
            TagInfo lastWatch = new TagInfo();
            lastWatch.setTagId(0);
            lastWatch.setName("最近");
        }

    }

    /**
     * 广播接收者-更新UI
     */
    private class PlayFragmentBroadcastReceiver extends BroadcastReceiver {

        /**
         * UPDATE_CHANNEL_DATA toggles the progress view according to whether the showProgress
         * extra is positive, with 0 when the extra is missing. UPDATE_CHANNEL_BY_PROVIDER shows
         * the progress view and starts an asynchronous channel load.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UPDATE_TABTAG.equals(action)) {
                updateTagName(context, mHomeFragmentPagerAdapter);
            } else if (UPDATE_CHANNEL_DATA.equals(action)) {
                // 刷新频道列表
                int showProgress = intent.getIntExtra("showProgress", 0);
                if (showProgress > 0) {
                    dialogView.setVisibility(View.VISIBLE);
                } else {
                    dialogView.setVisibility(View.GONE);
                }

            } else if (UPDATE_CHANNEL_BY_PROVIDER.equals(action)) {
                // 获取供应商信息,返回广播以便后续加载频道数据
                dialogView.setVisibility(View.VISIBLE);
                // When the service is not bound yet, only the progress view is shown and no load
                // starts.
                if (mChannelPlayUpdateService != null) {
                    mChannelPlayUpdateService.loadChannelsAsync();
                }
            } else if ("com.alraren.control.ctrl.ui.act.loading_epg".equals(action)) {
                // The EPG broadcast runs the same throttled refresh as the timer.
                onServiceSenderIds();
            } else if (mViewPager != null) {
                int channelTag = intent.getIntExtra("tag", 2);
                mViewPager.setCurrentItem(channelTag);
                AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, mViewPager.getCurrentItem());
            }

        }

    }

    /**
     * 界面控制
     */
    private void setAdapter() {
        try {
            // The indicator must be attached after the adapter is set, so that it reads this
            // adapter's titles.
            mViewPager.setAdapter(mHomeFragmentPagerAdapter);
            mTabPageIndicator.setViewPager(mViewPager);

            // The row's visibility is changed only when AppConfig2.standardVersion is 20, and then follows
            // whether menuLimit is positive.
            if (AppConfig2.standardVersion == 20) {
                if (AppConfig2.menuLimit > 0) {
                    mViewpage_linear.setVisibility(View.VISIBLE);
                } else {
                    mViewpage_linear.setVisibility(View.GONE);
                }
            }

                // Restores the last saved page index for this tab and sets the centre title to
                // that page's title.
                int menuTag = AppPrefs.getTagMenu(mActivity, PREFERENCES_TAG, mPosition);
                mViewPager.setCurrentItem(menuTag);

            mTextViewNavigationCenter.setText(mHomeFragmentPagerAdapter.getPageTitle(menuTag));
        } catch (Exception e) {

        }

    }

    // 有定位权限时显示供应商编辑框,否则申请定位权限
    protected class ProviderBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // With location permission, the provider edit dialog is shown at once. Otherwise
            // permission is requested, and the result is delivered to the activity under
            // ControlUtils.requestCode.
            if (ControlUtils.hasLocationPermission(mActivity)) {
                ProviderEditDialog dialog = new ProviderEditDialog(mActivity);
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, ControlUtils.requestCode);
            }

        }

    }
}
