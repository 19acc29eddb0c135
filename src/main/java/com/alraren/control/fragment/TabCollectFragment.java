package com.alraren.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;

/**
 * 我的收藏页控制
 */

public class TabCollectFragment extends TabFragment {
    public static final int COLLECT_SWITCH = 4;
    /**
     * Any message, whatever its what value, builds the adapter in COLLECT_SWITCH mode and wires
     * the pager and indicator. The pages are nested in this fragment, so they go to its child
     * fragment manager (the activity's would look the pager id up in another tab).
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            TabFragmentStatePagerViewAdapter mAdapter = new TabFragmentStatePagerViewAdapter(mActivity, getChildFragmentManager(), COLLECT_SWITCH);
            mViewPager.setAdapter(mAdapter);
            mTabPageIndicator.setViewPager(mViewPager);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRelativeLayout.setPadding(5, 5, 5, 5);
        mTextViewNavigationCenter.setVisibility(View.VISIBLE);
        // Posted so that pager setup runs after onActivityCreated returns.
        mHandler.sendEmptyMessage(0);
    }
}
