/*
 * Pager adapter whose pages depend on a type code: 100 gives five channel-group HotFragments, 101
 * four personal-list HotFragments, and 1 five channel groups served as new EditFragments; other
 * codes set no items. instantiateItem and destroyItem take over page handling from the state
 * adapter: pages are found by a tag built from the container id and position, attached again if
 * present and of the class expected for currentFragment, and otherwise created through getItem and
 * added. Pages out of sight are detached, not removed, so they stay findable by tag.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged runs this cycle again for
 * every page.
 */
package com.alraren.control.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.alraren.control.entities.TagInfo;
import com.alraren.control.fragment.EditFragment;
import com.alraren.control.fragment.HomeFragment;
import com.alraren.control.fragment.HomeStyleFragment;
import com.alraren.control.fragment.HotFragment;
import com.alraren.control.fragment.InteractiveFrament;
import com.alraren.control.fragment.TVOptionFragment;
import com.alraren.control.fragment.TabHotProgramaFragment;
import com.alraren.control.fragment.TabInteractiveFragment;
import com.alraren.control.fragment.TabMoreFragment;
import com.alraren.control.fragment.TabPlayFragment;
import com.alraren.control.fragment.TabTvOptionFragment;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<TagInfo> items;
	/**
	 * Filled up front only for types 100 and 101, one fragment per item in the same order, so
	 * index i here matches item i.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private final FragmentManager fragmentManager;
	 /**
	  * Chooses both the items built in the constructor and the path getItem takes.
	  */
	 private int type;
	private Fragment currentFragment;
	private FragmentTransaction curTransaction = null;

	public HomeFragmentPagerAdapter(FragmentManager paramFragmentManager,
			int type) {
		super(paramFragmentManager);
		 this.fragmentManager = paramFragmentManager;
		 this.type = type;
		if (type == 100) {
			items = buildCategories(null);
			for (int i = 0; i < items.size(); i++) {
				fragments.add(HotFragment.newInstance(items.get(i)));
			}
		} else if (type == 101) {
			items = buildMyItems();
			for (int i = 0; i < items.size(); i++) {
				fragments.add(HotFragment.newInstance(items.get(i)));
			}
		} else if (type == 1) {
			// EditActivity's pages, one per channel group
			items = buildCategories(null);
		}
		
	}
	@Override
	public int getItemPosition(Object object) {
		// ViewPager treats every page as gone after notifyDataSetChanged, so destroyItem and
		// instantiateItem run again for all of them.
		return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int index) {
		// Type 1 makes a fresh EditFragment on each call; nothing is cached.
		if (this.type == 1) {
			return EditFragment.newInstance(this.items.get(index));
		} else
		{
			// For types 100 and 101 the list has as many entries as items, so the null branch is
			// not reached for them.
			if (fragments == null || fragments.size() == 0)
			{
				return null;
			} else
			{
				return fragments.get(index);
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Appends the five groups to the given list, or to a new list when it is null or empty. Page
	 * order follows the add order, not the ids: page 3 is the id-5 tag and page 4 the id-4 tag.
	 */
	public List<TagInfo> buildCategories(List<TagInfo> Items) {
		if(ControlUtils.isEmptyList(Items)){
			Items = new ArrayList<TagInfo>();
		}
		TagInfo centralTag = new TagInfo(1, "央视");
		TagInfo satelliteTag = new TagInfo(2, "卫视");
		TagInfo localTag = new TagInfo(3, "本地");
		TagInfo highTag = new TagInfo(5, "高清");
		TagInfo otherTag = new TagInfo(4, "其他");
		Items.add(centralTag);
		Items.add(satelliteTag);
		Items.add(localTag);
		Items.add(highTag);
		Items.add(otherTag);
		return Items;
	}

	/**
	 * Returns a new list each call, with ids 2, 4, 8 and 16 in page order.
	 */
	public List<TagInfo> buildMyItems() {
		List<TagInfo> multiList = new ArrayList<TagInfo>();
		TagInfo orderTag = new TagInfo(2, "直播预约");
		TagInfo favoriteTag = new TagInfo(4, "点播收藏");
		TagInfo recordTag = new TagInfo(8, "播放记录");
		TagInfo goodsTag = new TagInfo(16, "商品收藏");

		multiList.add(orderTag);
		multiList.add(favoriteTag);
		multiList.add(recordTag);
		multiList.add(goodsTag);
		return multiList;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// each page is committed on its own, so each needs a new transaction (one is committed once)
		this.curTransaction = this.fragmentManager.beginTransaction();
		// For container id 12 and position 3 the tag is "android:switcher:12:3", so a page keeps
		// one tag per position across detach and attach.
		String tag = makeFragmentTag(container.getId(), position);
		Fragment localFragment = this.fragmentManager.findFragmentByTag(tag);
		// Each branch checks the found fragment against the class expected for the current tab
		// type; if it is missing or of another class, a new page from getItem is added under the
		// same tag.
		if ((this.currentFragment instanceof TabPlayFragment)) {
			if ((localFragment != null) && ((localFragment instanceof HomeStyleFragment)) && ((localFragment instanceof HomeFragment))) {
				this.curTransaction.attach(localFragment).commit();
			} else {
				localFragment = getItem(position);
				this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
		
			}
		}else if ((this.currentFragment instanceof TabHotProgramaFragment)) {
			if ((localFragment != null) && ((localFragment instanceof HotFragment))) {
				this.curTransaction.attach(localFragment).commit();
			} else {
				localFragment = getItem(position);
				this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
			}	
			
		}else if ((this.currentFragment instanceof TabTvOptionFragment)) {
			if ((localFragment != null) && ((localFragment instanceof TVOptionFragment))) {
				this.curTransaction.attach(localFragment).commit();
			} else {
				localFragment = getItem(position);
				this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
			}
		}else if ((this.currentFragment instanceof TabInteractiveFragment)) {
			if ((localFragment != null) && ((localFragment instanceof InteractiveFrament))) {
				this.curTransaction.attach(localFragment).commit();
			} else {
				localFragment = getItem(position);
				this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
			}
		}else if ((this.currentFragment instanceof TabMoreFragment)) {
			if ((localFragment != null) && ((localFragment instanceof HomeStyleFragment)) && ((localFragment instanceof HomeFragment))) {
				this.curTransaction.attach(localFragment).commit();
			} else {
				localFragment = getItem(position);
				this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
			}
		
		} else if (localFragment != null) {
			// no tab fragment is ever set as currentFragment (EditActivity's pages): a page is attached
			// or added all the same, as null is no page
			this.curTransaction.attach(localFragment).commit();
		} else {
			localFragment = getItem(position);
			this.curTransaction.add(container.getId(), localFragment, makeFragmentTag(container.getId(), position)).commit();
		}
		// ViewPager hands this object back to destroyItem when the page leaves.
		return localFragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are added and attached by tag above, so a page out of sight is detached: the state
		// adapter's own list of pages, which this adapter never fills, is out of range there
		this.fragmentManager.beginTransaction().detach((Fragment) object).commit();
	}

	private static String makeFragmentTag(int containerId, int position) {
		return "android:switcher:" + containerId + ":" + position;
	}
}
