/*
 * Builds one page fragment per remote control through ControlFragmentFactory and supplies them to
 * a ViewPager. Controls for which the factory returns null are skipped, and mShownDevices receives
 * the same additions, so index i of both lists names the same control and page titles line up with
 * pages.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alraren.control.ctrl.adscache.ControlFragmentFactory;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private List<RemoteControl> mRemoteControlDevices;

    private List<RemoteControl> mShownDevices = new ArrayList<RemoteControl>();

    /**
     * Returns the adapter's own list, so changes made by callers alter what the pager shows.
     */
    public List<Fragment> getFragments(){
        return mFragments;
    }

    public ControlFragmentPagerAdapter(Context mContext, FragmentManager fm, List<RemoteControl> mRemoteControlData) {
        super(fm);
        mRemoteControlDevices = mRemoteControlData;
        for (int i = 0; i < mRemoteControlDevices.size(); i++) {
            Fragment aFragment = ControlFragmentFactory.createFragment(mRemoteControlDevices.get(i));
            if (!ControlUtils.isNull(aFragment)) {
                mFragments.add(aFragment);
                mShownDevices.add(mRemoteControlDevices.get(i));
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager drop
        // its fragments and fetch them again instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // The empty branch lets a non-empty list fall through; an empty list yields null.
        if(mFragments != null && mFragments.size()!=0);
        else return null;

        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes mShownDevices, which stays parallel to mFragments, so position must be below
        // getCount.
        return mShownDevices.get(position).getRcName();
    }

    @Override
    public int getCount() {
        // The count comes from mFragments, not from the device list.
        return mFragments.size();
    }

}
