/*
 * Builds a tab list and one fragment per tab up front, picked by a type code and by
 * AppConfig2.standardVersion, and serves them through a FragmentStatePagerAdapter. The tab list
 * gives the page count and titles, and the fragment at the same index is the page. The
 * four-argument constructor takes caller data, either tags or guessing entries for type 16; the
 * three-argument one builds its own tabs. updateInteractive later pushes new guessing data into
 * the type 16 pages without rebuilding them.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.fragment.CollectFragment;
import com.alraren.control.fragment.EditFragment;
import com.alraren.control.fragment.HomeFragment;
import com.alraren.control.fragment.HomeStyleFragment;
import com.alraren.control.fragment.HotFragment;
import com.alraren.control.fragment.InteractiveFrament;
import com.alraren.control.fragment.TVOptionFragment;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户切换频道导航的区域选择切换, FragmentStatePagerAdapter
 */
public class TabFragmentStatePagerViewAdapter extends FragmentStatePagerAdapter {

	private final FragmentManager fragmentManager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<TagInfo> tabItems;
	private Context context;
	/**
	 * Set only by the three-argument constructor for type 101; otherwise it stays 0 and getItem
	 * reads the fragments list.
	 */
	private int type;

    /**
     * Types 0, 1, 2 and 4 take data as a list of TagInfo and keep that same list as the tabs; type
     * 16 takes GuessingInfo entries; type 8 ignores data. Any other type leaves tabItems null, so
     * getCount returns 0.
     */
    @SuppressWarnings("unchecked")
    public TabFragmentStatePagerViewAdapter(Context context, FragmentManager fm, int type, List<?> data)	{
		super(fm);
		this.fragmentManager = fm;
		this.context = context;

		switch (type) {
		case 0:
			this.tabItems = (List<TagInfo>) data;
			for (int i = 0; i < tabItems.size(); i++) {
				// Types 0 and 1 differ only in the type value passed to TVOptionFragment.
				fragments.add(TVOptionFragment.newInstance(tabItems.get(i), type));
			}
			break;
		case 1:
			this.tabItems = (List<TagInfo>) data;
			for (int i = 0; i < tabItems.size(); i++) {
				fragments.add(TVOptionFragment.newInstance(tabItems.get(i), type));
			}
			break;
		case 2:
			this.tabItems = (List<TagInfo>) data;
			if (!ControlUtils.isEmptyList(tabItems)) {
				for (int i = 0; i < tabItems.size(); i++) {
					fragments.add(HomeStyleFragment.newInstance(tabItems.get(i)));
				}
			}
			break;
		case 4:
			// When data is empty tabItems stays null and the adapter shows no pages.
			if (!ControlUtils.isEmptyList(data)) {
				this.tabItems = (List<TagInfo>) data;
				for (int i = 0; i < tabItems.size(); i++) {
					fragments.add(HotFragment.newInstance(tabItems.get(i)));
				}
			}
			break;
		case 8:
			// Standard version 0 or 40 gets the five fixed tabs. Version 20 gets one home tab whose id is
			// changed to -4.
			if (AppConfig2.standardVersion != 0 && AppConfig2.standardVersion != 40) {
				if (AppConfig2.standardVersion == 20) {
					this.tabItems = createHomeTabs();
					this.tabItems.get(0).setTagId(-4);
				}
			} else {
				this.tabItems = this.buildTabs(null);
			}
			// Versions other than 0, 20 and 40 leave tabItems null, so no fragments are made and
			// the count is 0.
			if (!ControlUtils.isEmptyList(tabItems)) {
				for (int i = 0; i < tabItems.size(); i++) {
					fragments.add(HotFragment.newInstance(tabItems.get(i)));
				}
			}
			break;
		case 16:
			// With standardVersion 20 the single home tab gets the whole guessing list, unfiltered.
			if (AppConfig2.standardVersion == 20) {
				this.tabItems = createHomeTabs();
				fragments.add(InteractiveFrament.newInstance(tabItems.get(0), (List<GuessingInfo>) data));
				break;
			}
			this.tabItems = this.buildTabs(null);
			for (int i = 0; i < tabItems.size(); i++) {
				// Each tab gets the entries matched by its tag id as a keyword: the five built
				// tabs have ids 1, 2, 3, 5 and 4, so the fourth tab filters on "5".
				List<GuessingInfo> tabGuessingList = AppUtils.filterByKeyword((List<GuessingInfo>) data, String.valueOf(tabItems.get(i).getTagId()));
				int fragmentSize = fragments.size();
				if (fragmentSize > i) {
					InteractiveFrament interactiveFrament = (InteractiveFrament) fragments.get(i);
					LogUtils.logInfo("wave", "fragmentSize:" + fragmentSize
							+ " interactiveFrament:" + interactiveFrament);
					if (interactiveFrament == null) {
						fragments.add(InteractiveFrament.newInstance(tabItems.get(i), tabGuessingList));
					} else {
						interactiveFrament.updateData(tabGuessingList);
					}
				} else {
					fragments.add(InteractiveFrament.newInstance(tabItems.get(i), tabGuessingList));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds its own tabs: type 2 from the stored channel navigation, type 4 from the four
	 * collection tabs, type 101 from the five fixed tabs.
	 */
	public TabFragmentStatePagerViewAdapter(Context context, FragmentManager fm, int type)	{
		super(fm);
		this.fragmentManager = fm;
		this.context = context;
		
		switch (type) {
		case 2: //点播
			// Standard version 20 with no positive menuLimit uses a single placeholder tab; every other
			// case loads the channel navigation.
			if (AppConfig2.standardVersion == 20) {
	            if (AppConfig2.menuLimit > 0) {
	                this.tabItems = this.loadTabs();
	                for (int i = 0; i < tabItems.size(); i++) {
	                    fragments.add(HomeFragment.newInstance(tabItems.get(i)));
	                }
	 
	            } else {
	                this.tabItems = createHomeTabs();
	                fragments.add(HomeFragment.newInstance(tabItems.get(0)));
	            }
			} else {
	            this.tabItems = this.loadTabs();
	            for (int i = 0; i < tabItems.size(); i++) {
	                fragments.add(HomeFragment.newInstance(tabItems.get(i)));
	            }
			}
			break;
			
		case 4: //我的收藏
			this.tabItems = this.getCollectTabs();
			for (int i = 0; i < tabItems.size(); i++) {
				// One CollectFragment per collection tab, ids 2, 4, 8 and 16 in that order.
				fragments.add(new CollectFragment(tabItems.get(i)));
			}
			break; 
		case 101:
			// Storing the type makes getItem build EditFragments, so the HotFragments added below
			// stay in the list but are not the pages shown.
			this.type = type;
			this.tabItems = this.buildTabs(null);
			for (int i = 0; i < tabItems.size(); i++) {
				fragments.add(HotFragment.newInstance(tabItems.get(i)));
			}
			break;
		default:
			break;
		}
		
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	@Override
    public int getItemPosition(Object object) {
        // Reports every page as gone on notifyDataSetChanged, so the pager asks getItem again for
        // each position.
        return POSITION_NONE;
    }
    
    @Override
    public Fragment getItem(int position) {
        // The base adapter calls this only when it holds no fragment for the position; for type
        // 101 each call makes a new EditFragment from the tab.
        if (type == 101) {
            return EditFragment.newInstance(tabItems.get(position));           
        }

        if(fragments == null || fragments.size() == 0) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getName();
    }

	/**
	 * 动态修改tab的text
	 */
	public void setTabTitle(int pos, String title) {
		// Out-of-range positions are ignored. The TagInfo is changed in place, so for types 0, 1,
		// 2 and 4 the caller's own tag object changes too, and the new title shows when
		// getPageTitle is next called.
		if (pos >= 0 && pos < tabItems.size()) {
			tabItems.get(pos).setName(title);
		}
	}

	/**
	 * 获得tabId
	 */
	public int getTabId(int pos) {
		// No range check: a bad position throws IndexOutOfBoundsException from the list.
		return tabItems.get(pos).getTagId();
	}

    @Override
    public int getCount() {
    	// Null-safe, unlike getPageTitle and getTabId, so a null tab list means zero pages.
    	if (ControlUtils.isEmptyList(tabItems)) {
    		return 0;
    	} else {
    		return tabItems.size();
    	}
    }
    
    /**
     * 直接返回固有tabs数据
     */
    public List<TagInfo> loadTabs() {
        return AppUtils.loadChannelNavigation(context);
    }

	/**
	 * 若tabs为空则新建, 再追加固有的五个tab并返回
	 */
	public List<TagInfo> buildTabs(List<TagInfo> tabs) {
		// A null or empty list is replaced with a new one; a non-empty list is appended to and
		// returned, so passing two tabs returns seven.
		if (ControlUtils.isEmptyList(tabs)) {
			tabs = new ArrayList<TagInfo>();
		}

		TagInfo cctvTab = new TagInfo(1, context.getResources().getString(R.string.cctv));
		TagInfo startvTab = new TagInfo(2, context.getResources().getString(R.string.star_tv));
		TagInfo locadTab = new TagInfo(3, context.getResources().getString(R.string.local));
		// The high-definition tab, id 5, is added before the rest tab, id 4, so ids run 1, 2, 3,
		// 5, 4.
		TagInfo hdTab = new TagInfo(5, context.getResources().getString(R.string.high_definition));
		TagInfo restTab = new TagInfo(4, context.getResources().getString(R.string.rest));
		tabs.add(cctvTab);
		tabs.add(startvTab);
		tabs.add(locadTab);
		tabs.add(hdTab);
		tabs.add(restTab);
		return tabs;
	}

	/**
	 * 获取收藏列表的tabs
	 */
	public List<TagInfo> getCollectTabs() {
		List<TagInfo> collections = new ArrayList<TagInfo>();
		TagInfo living = new TagInfo(2, "直播预约");
		TagInfo playing = new TagInfo(4, "点播收藏");
		TagInfo playRecord = new TagInfo(8, "播放记录");
		TagInfo goods = new TagInfo(16, "商品收藏");
		collections.add(living);
		collections.add(playing);
		collections.add(playRecord);
		collections.add(goods);
		return collections;
	}

	public static List<TagInfo> createHomeTabs() {
		List<TagInfo> list = new ArrayList<TagInfo>();
		// A new list on each call, so changing the tag id, as type 8 does for version 20, does not
		// touch other callers' tabs.
		TagInfo tag = new TagInfo(2, "");
		list.add(tag);
		return list;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return super.isViewFromObject(view, object);
	}

    /**
     * Only type 16 does anything. The fragments list must hold InteractiveFrament pages at the
     * indexes it reads, or the casts throw, so this suits an adapter built for type 16. Data goes
     * straight into existing fragments; the adapter itself is not notified.
     */
    @SuppressWarnings("unchecked")
	public void updateInteractive(int type, List<?>  mGuessing) {
        switch (type) {
        case 16:
            LogUtils.logError("FragmentPagerAdapter", "mGuessing:" + mGuessing);
            List<GuessingInfo> currentGuessingList = (List<GuessingInfo>) mGuessing;
            // With standardVersion 20 the single home tab's fragment is created once and then updated;
            // otherwise existing pages get the new data.
            if (AppConfig2.standardVersion == 20) {
                if (ControlUtils.isEmptyList(tabItems)) {
                    tabItems = createHomeTabs();
                }
                if (fragments.isEmpty()) {
                    fragments.add(InteractiveFrament.newInstance(tabItems.get(0), currentGuessingList));
                } else {
                    ((InteractiveFrament) fragments.get(0)).updateData(currentGuessingList);
                }
            } else {
                // A missing tab list is rebuilt as the five fixed tabs, then each tab's page is
                // updated in place or, past the end of the list, appended.
                if (ControlUtils.isEmptyList(tabItems)) {
                    tabItems = buildTabs(null);
                }
                for (int i = 0; i < tabItems.size(); i++) {
                    List<GuessingInfo> tabGuessingList = AppUtils.filterByKeyword(currentGuessingList, String.valueOf(tabItems.get(i).getTagId()));
                    int fragmentSize = fragments.size();
                    if (fragmentSize > i) {
                        InteractiveFrament interactiveFrament = (InteractiveFrament) fragments.get(i);//在这里要把每项的内容更新到InteractiveFrament中

                        LogUtils.logInfo("wave", "fragmentSize:" + fragmentSize
                                + " interactiveFrament:" + interactiveFrament);
                        if (interactiveFrament == null) {
                            fragments.add(InteractiveFrament.newInstance(tabItems.get(i), tabGuessingList));
                        }else{
                            interactiveFrament.updateData(tabGuessingList);
                        }
                    } else {
                        fragments.add(InteractiveFrament.newInstance(tabItems.get(i), tabGuessingList));
                    }
                }
            }
            break;
        default:
            break;
        }

    }
}
