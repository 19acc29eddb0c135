/*
 * Builds every fragment up front, one per style in list order, and serves them by position. Titles
 * read the style at the same index, so the two lists must keep the same length and order.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One WifiContentFragment page per app category of the box's video app, titled with the
 * category name.
 */
public class WifiTabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * The caller's list itself is kept, so changing it later shifts titles away from the
	 * fragments.
	 */
	private List<WifiContentStyle> mWifiContentStyles;

	public WifiTabFragmentPagerAdapter(Context mContext, FragmentManager fm,
			List<WifiContentStyle> wifiContentStyles, int tvAppid) {
		super(fm);
		mWifiContentStyles = wifiContentStyles;
		for (WifiContentStyle wifiContentStyle : mWifiContentStyles) {
			mFragments.add(new WifiContentFragment(wifiContentStyle, tvAppid));
		}
	}

	public List<Fragment> getFragments() {
		// Returns the live list, not a copy.
		return mFragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mWifiContentStyles.get(position).getName();
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

}
