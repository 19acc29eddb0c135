/*
 * Pages fragments by hand for a ViewPager, finding each page by a tag built from the container id
 * and position. Adds, attaches, removes and detaches from instantiateItem and destroyItem all go
 * into one shared transaction, which finishUpdate commits and runs at once. Whether a fragment
 * already under a tag is reattached or replaced depends on the host fragment's type;
 * setPrimaryItem moves the menu and user-visible flags to the page in view. No state is saved, and
 * getItemPosition returns POSITION_NONE, so a data change rebuilds every page.
 */
package com.alraren.control.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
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

import java.util.List;

/**
 * 用户切换频道导航的区域选择切换, fragment本身
 */
public class TabFragmentPagerViewAdapter extends PagerAdapter{

	private FragmentManager fragmentManager;
	/**
	 * Begun on demand by instantiateItem or destroyItem and shared by both until finishUpdate
	 * commits it and sets it back to null.
	 */
	private FragmentTransaction transaction;

	private List<Fragment> fragments;
	/**
	 * Page that last received the visible flags from setPrimaryItem.
	 */
	private Fragment currentFragment;
	private List<TagInfo> items;
	private int type;
	private Fragment hostFragment;

	/**
	 * hostFragment decides which pages instantiateItem keeps; type 101 builds EditFragments from
	 * items instead of taking fragments.
	 */
	public TabFragmentPagerViewAdapter(Fragment hostFragment, FragmentManager fragmentManager,
			List<TagInfo> items, List<Fragment> fragments, int type) {
		this.hostFragment = hostFragment;
		this.fragmentManager = fragmentManager;
		this.items = items;
		this.fragments = fragments;
		this.type = type;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone on notifyDataSetChanged, so the pager destroys it and
		// instantiates it again.
		return POSITION_NONE;
	}

	/**
	 * 动态加载fragment
	 */
	public Fragment getFragmentAt(int position) {
		if (type == 101) {
			// A new EditFragment is made on every call for type 101, so the fragments list is not
			// read.
			return EditFragment.newInstance(items.get(position));
		}

		if(fragments == null || fragments.size() == 0) {
			return null;
		}
		// Indexes fragments by the same position as items, so fragments needs at least
		// items.size() entries.
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//get transaction
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}

		//use tag to find.
		String tag = makeSwitcherTag(container.getId(), position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);

		//add page.
		if (hostFragment instanceof TabPlayFragment) {
			// Under TabPlayFragment only an existing HomeStyleFragment or HomeFragment is kept;
			// any other fragment found under the tag is removed and a new page from getFragmentAt
			// is added under the same tag.
			if (fragment == null) {
				fragment = getFragmentAt(position);
				transaction.add(container.getId(), fragment,
						makeSwitcherTag(container.getId(), position));
			} else {
				if (! (fragment instanceof HomeStyleFragment || fragment instanceof HomeFragment)) {
					transaction.remove(fragment);
					fragment = getFragmentAt(position);
					transaction.add(container.getId(), fragment,
							makeSwitcherTag(container.getId(), position));
				} else {
					transaction.attach(fragment);
				}
			}

		} else if (hostFragment instanceof TabHotProgramaFragment) {
			// These host types keep an existing fragment of their own page type; any other
			// fragment found is removed and a new page from getFragmentAt is added under its tag.
			if (fragment == null) {
				fragment = getFragmentAt(position);

				transaction.add(container.getId(), fragment,
						makeSwitcherTag(container.getId(), position));

			} else {
				if(fragment instanceof HotFragment) {
					transaction.attach(fragment);

				} else {
					transaction.remove(fragment);
					fragment = getFragmentAt(position);
					transaction.add(container.getId(), fragment,
							makeSwitcherTag(container.getId(), position));

				}
			}

		} else if (hostFragment instanceof TabTvOptionFragment) {
			// Keeps an existing TVOptionFragment; anything else under the tag is replaced.
			if (fragment == null) {
				fragment = getFragmentAt(position);
				transaction.add(container.getId(), fragment,
						makeSwitcherTag(container.getId(), position));
			} else {
				if (fragment instanceof TVOptionFragment) {
					transaction.attach(fragment);
				} else {
					transaction.remove(fragment);
					fragment = getFragmentAt(position);
					transaction.add(container.getId(), fragment,
							makeSwitcherTag(container.getId(), position));
				}
			}

		} else if (hostFragment instanceof TabInteractiveFragment) {
			// Keeps an existing InteractiveFrament; anything else under the tag is replaced.
			if (fragment == null) {
				fragment = getFragmentAt(position);

				transaction.add(container.getId(), fragment,
						makeSwitcherTag(container.getId(), position));

			} else {
				if(fragment instanceof InteractiveFrament) {
					transaction.attach(fragment);

				} else {
					transaction.remove(fragment);
					fragment = getFragmentAt(position);
					transaction.add(container.getId(), fragment,
							makeSwitcherTag(container.getId(), position));

				}
			}

		} else if (hostFragment instanceof TabMoreFragment) {
			// Same rule as for TabPlayFragment, written as one test. A host of a type not listed
			// here gets no transaction step, so fragment stays whatever the tag lookup returned.
			if (fragment != null && (fragment instanceof HomeStyleFragment || fragment instanceof HomeFragment)) {
				transaction.attach(fragment);
			} else {
				if (fragment != null) {
					transaction.remove(fragment);
				}
				fragment = getFragmentAt(position);
				transaction.add(container.getId(), fragment,
						makeSwitcherTag(container.getId(), position));

			}
		}
		//filter
		if (fragment != currentFragment) {
			// Pages other than the current one start hidden; setPrimaryItem later shows the page
			// in view.
			fragment.setMenuVisibility(false);//fragment的setMenuVisibility方法，它是界面可见与不可见之间的区别
			fragment.setUserVisibleHint(false);//即界面切换时候，可能同时会有2个界面都是可见的，所以用来标示可见不可见状态。
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detaching rather than removing keeps the fragment in the manager under its tag, so a
		// later instantiateItem can find and reattach it.
		transaction.detach((Fragment)object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		// Runs only on a change of page: the old page loses its menu and visible hint before the
		// new page gains them.
		if (fragment != currentFragment) {
			if (currentFragment != null) {
				currentFragment.setMenuVisibility(false);
				currentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentFragment = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (this.transaction != null) {
			this.transaction.commitAllowingStateLoss();
			this.transaction = null;
			// Running pending transactions right after the commit gives the added pages their
			// views now, before the pager matches views to pages through isViewFromObject.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved and restoreState does nothing, so pages come back only through the tag
		// lookup.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private static String makeSwitcherTag(int viewId, int index) {
		// For a container id of 7 and position 2 this gives android:switcher:7:2, the same form
		// FragmentPagerAdapter uses for its tags.
		return "android:switcher:" + viewId + ":" + index;
	}

}
