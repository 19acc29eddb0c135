/*
 * Pages a list of fragments with titles from a parallel tab list; getItemPosition returns
 * POSITION_NONE, so each data change makes the pager rebuild its pages.
 */
package com.alraren.control.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.alraren.control.entities.TagInfo;

import java.util.List;

/**
 * 用户切换频道导航的区域选择切换
 */
public class TvOptionSearchAdapter extends FragmentPagerAdapter {

    private List<TagInfo> tabs;
    private List<Fragment> fragments;

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments == null || fragments.size() == 0) {
            return null;
        }
        // Indexed like tabs, whose size sets the page count, so fragments needs one entry per tab;
        // a null or empty list gives null.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    protected TvOptionSearchAdapter() {
        super(null);

    }

}
