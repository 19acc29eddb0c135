/*
 * Hot-program tab screen. A background task loads the tag list, either cached in preferences under
 * TAGINFO or fetched from the repository, and posts it to mHandler, which builds a pager adapter
 * and binds it through setAdapter. The selected tab index is saved per mode under the "hot"
 * preference key in clickListener and onDestroyView, and setAdapter restores it. A receiver
 * registered from onCreate to onDestroy reloads the cached tags when UPDATE_TABTAG arrives, and
 * onAttach clears the cache once the stored service date falls behind the current one.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.alraren.control.AppConfig2;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

import java.util.Date;
import java.util.List;

public class TabHotProgramaFragment extends TabFragment {
    private static final String TAG = TabHotProgramaFragment.class.getSimpleName();
    /**
     * 点击点击了哪个tag
     */
    public static final int HOTPROGRAMA_SWITCH_ON = 0x00001 << 3;
    /**
     * Mode values passed to the adapter: HOTPROGRAMA_SWITCH_ON is 1 << 3 = 8 and is used with no
     * tag list; this one is 1 << 2 = 4 and comes with the loaded tag list.
     */
    public static final int HOTPROGRAMA_SWITCH_OFF = 0x00001 << 2;
    /**
     * 线程
     */
    private ThreadData mRunnable;
    private TabFragmentStatePagerViewAdapter mTabFragmentPagerViewAdapter;
    private final String PREFERENCES_TAG = "hot";
    /**
     * Active mode, 0 or 1; it selects the preference slot that holds the saved tab index.
     */
    private int mPosition;

    /**
     * 广播
     */
    private HotBroadcastReceiver mHotBroadcastReceiver;
    private String HOT_UPDATE_TIME = "hot_updatetime";
    /**
     * Raw x where the current drag began; a value below 1 means it is not yet recorded.
     */
    private float pointX;

    public TabHotProgramaFragment() {
    }

    /**
     * Every message hides the loading view first. 2013 builds an adapter in OFF mode from msg.obj,
     * 2014 builds one in ON mode without a list, and 2016 rebinds the existing adapter. Any other
     * code, such as 2015, only hides the loading view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogView.setVisibility(View.GONE);
            switch (msg.what) {
                case 2013:
                    mTabFragmentPagerViewAdapter = new TabFragmentStatePagerViewAdapter(
                            mActivity, getChildFragmentManager(),
                            HOTPROGRAMA_SWITCH_OFF, (List<TagInfo>) msg.obj);
                    setAdapter();
                    break;
                case 2014:
                    mTabFragmentPagerViewAdapter = new TabFragmentStatePagerViewAdapter(mActivity,getChildFragmentManager(),
                            HOTPROGRAMA_SWITCH_ON, null);
                    setAdapter();
                    break;
                case 2016:
                    setAdapter();
                    mTabFragmentPagerViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both dates are formatted the same way and parsed to ints, and a parse failure gives 0.
        // If the current value is larger, the cached tag list is deleted so that the task fetches
        // it again. Example: a stored value that parses to 0, with a positive current value,
        // deletes the cache. Any exception is swallowed, so attach goes on.
        try {
            long serviceTime = AppPrefs.getServiceTime(activity);
            Date serviceDate = new Date(serviceTime);
            Date nowDate = DateUtils2.now();
            String serviceTimeStr = DateUtils2.formatCompactDate(serviceDate);
            String nowTimeStr = DateUtils2.formatCompactDate(nowDate);
            int serviceIntTime = ControlUtils.parseIntOrDefault(serviceTimeStr, 0);
            int nowIntTime = ControlUtils.parseIntOrDefault(nowTimeStr, 0);

            if (nowIntTime > serviceIntTime) {
                AppPrefs.deleteFile(activity, "TAGINFO");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHotBroadcastReceiver = new HotBroadcastReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(UPDATE_TABTAG);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the fragment and
        // not just its view.
        mActivity.registerReceiver(mHotBroadcastReceiver, localIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mHotBroadcastReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo("xyl","TabHotProgramFragment的onActivityCreated方法执行了...");
        mViewPager.setOffscreenPageLimit(0);
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        // A kept adapter means only the view was rebuilt, so 2016 rebinds it without reloading;
        // otherwise the tag list is loaded in OFF mode.
        if (null != mTabFragmentPagerViewAdapter) {
            mHandler.sendEmptyMessage(2016);
        } else {
            mRunnable = new ThreadData(true);
            mRunnable.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int tagMenu = mViewPager.getCurrentItem();
        AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition, tagMenu);
    }

    @Override
    protected void clickListener(View view, boolean isEdit) {
        // mPosition records the new mode, but the current tab index is saved under the other slot.
        // Example: isEdit true sets mPosition to 1 and stores the index under slot 0; the task
        // then reloads with isCheck equal to isEdit.
        mPosition = (isEdit == true) ? 1 : 0;
        int position = (mPosition == 1) ? 0 : 1;

        int tagMenu = mViewPager.getCurrentItem();
        // 保存俏视界面中哪个被选中 0,1
        AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, position, tagMenu);
        mRunnable = new ThreadData(isEdit);
        mRunnable.execute();
    }

    /**
     * 填充模式
     */
    private void setAdapter() {
        try {
            mViewPager.setAdapter(mTabFragmentPagerViewAdapter);
            mTabPageIndicator.setViewPager(mViewPager);
            // When standardVersion is 20, the pager's parent frame is hidden.
            if (AppConfig2.standardVersion == 20) {
                mViewpage_linear.setVisibility(View.GONE);
            }
            // Restores the index saved for the current mode and shows that page's title in the
            // center.
            int tagMenu = AppPrefs.getTagMenu(mActivity, PREFERENCES_TAG,
                    mPosition);
            mViewPager.setCurrentItem(tagMenu);
            mTextViewNavigationCenter.setText(mTabFragmentPagerViewAdapter.getPageTitle(tagMenu));

            // Returns false, so the pager still handles every event. Example: a drag first seen at
            // x 100 and released at 150 gives d = 50 and clears pointX. A move of 20 or less
            // leaves pointX set, so the next drag is measured from the old start.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (pointX < 1) {
                            pointX = event.getRawX();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        float moveX = event.getRawX();

                        LogUtils.logInfo(TAG, "x:" + moveX + " pointX:" + pointX);

                        int d = (int) (moveX - pointX);

                        if (d > 20) {
                            pointX = 0;
                        } else if (d < -20) {
                            pointX = 0;
                        }

                    }

                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * TabHost点击后fragment切换
     */
    @Override
    public void onPageSelected(int arg0) {
        super.onPageSelected(arg0);
        // Keeps the center title in step with the page and logs the selected column name.
        mTextViewNavigationCenter.setText(mTabFragmentPagerViewAdapter
                .getPageTitle(arg0));
        ActionLogManager.logAction(PageNames.columnPage,
                "m_column_nav", "" + mTabFragmentPagerViewAdapter.getPageTitle(arg0));
    }

    private class ThreadData extends AsyncTask {

        boolean isCheck;

        public ThreadData(boolean isCheck) {
            this.isCheck = isCheck;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... object) {
            LogUtils.logInfo("wave", "doInBackground");

            // Starts from the cached list. If that list is empty, categories are fetched and
            // cached; if the fetch is empty too, tagInfos stays as it was read.
            List<TagInfo> tagInfos = AppPrefs.getLiveInfos(mActivity,
                    "TAGINFO");

            boolean isFirst = false;
            try {
                List<?> channelGroups = mChannelInfoBusinessManage
                        .getColumnRecommends();
                // Empty recommendations are refreshed here, and isFirst marks this so that the
                // refresh after the finally block is skipped.
                if (ControlUtils.isEmptyList(channelGroups)) {
                    LogUtils.logInfo("wave", "isFirst :" + isFirst);
                    isFirst = true;
                    mChannelInfoBusinessManage.refreshColumnRecommends();
                }
                if (ControlUtils.isEmptyList(tagInfos)){
                    List<TagInfo> brands = mChannelInfoBusinessManage.getColumnCategories();
                    if (ControlUtils.isEmptyList(brands)) {
                    } else {
                        tagInfos = brands;
                        AppPrefs.saveLiveInfos(mActivity, tagInfos,
                                "TAGINFO");
                    }
                }

            } catch (ApiException e) {
                // In the handler, code 2015 only hides the loading view; the finally block still
                // posts a result.
                mHandler.sendEmptyMessage(2015);
            }  finally {
                // isCheck false posts 2014 for the ON adapter. isCheck true posts 2013 with the
                // tag list, placing the local-channel tag of id 3 at index 0 when the cooperate
                // preference is positive.
                if (!isCheck) {
                    mHandler.sendMessage(mHandler
                            .obtainMessage(2014));
                } else {

                    // 本地俏视
                    if (AppPrefs.getIntPref(mActivity, AppPrefs.tvCooperateKey) > 0) {
                        TagInfo localTagInfo = new TagInfo(3,
                                ControlUtils.getLocationName(mActivity));
                        tagInfos.add(0, localTagInfo);
                    }

                    mHandler.sendMessage(mHandler.obtainMessage(
                            2013, tagInfos));
                }
            }
            // When no refresh ran above, recommendations are refreshed after the tags are posted,
            // and a broadcast tells listeners that the channel data changed; a failure here is
            // ignored.
            if(!isFirst){
                try {
                    mChannelInfoBusinessManage.refreshColumnRecommends();
                    Intent broadCastIntent = new Intent(
                            "com.alraren.control.controlframent.updatechannel");
                    mActivity.sendBroadcast(broadCastIntent);
                } catch (ApiException e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.logInfo("wave", "onPostExecute");
            super.onPostExecute(o);
        }
    }

    /**
     * 接收更新广播
     */
    private class HotBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // tag defaults to 1 and is only logged.
            int tag = intent.getIntExtra("tag", 1);
            String action = intent.getAction();
            LogUtils.logError("tag2", tag + " action:" + action);
            if (UPDATE_TABTAG.equals(action)) {
                // Rebuilds the list from the cache in the same way as the task and posts 2013.
                // That message is handled after onReceive returns, so the following updateTagName
                // works on the adapter that was bound before this rebuild.
                List<TagInfo> tagInfos = AppPrefs.getLiveInfos(mActivity, "TAGINFO");
                if (AppPrefs.getIntPref(mActivity, AppPrefs.tvCooperateKey) > 0) {
                    TagInfo localTagInfo = new TagInfo(3,
                            ControlUtils.getLocationName(mActivity));
                    tagInfos.add(0, localTagInfo);
                }
                mHandler.sendMessage(mHandler.obtainMessage(
                        2013, tagInfos));
                //切换俏视后更新当地俏视标签
                updateTagName(context,mTabFragmentPagerViewAdapter);
            }
        }
    }
}
