/*
 * Builds a bottom tab bar inside a RadioGroup and keeps one Fragment per tab in a shared
 * container, showing only the checked tab's fragment. addFragment() opens one FragmentTransaction
 * held in a field and passes the static start keys to the ICustomizeFragment callback. It then
 * turns each ad into a web-view fragment plus a RadioButton, adding every fragment hidden before a
 * single commit. Checking a button reaches showFragment through the listener registered in the
 * constructor. showFragment shows the matching fragment, hides the others and swaps ad icons
 * between their normal and selected pictures. setCustFragment, and setAdss when ads are wanted,
 * must be called before addFragment().
 */
package com.alraren.control.ctrl.ui.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ImageLoader2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.BitmapUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部导航加载工具类
 */
public class MainNavModule implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Receives one RadioButton per tab, and showFragment walks the children in the order they were
	 * added.
	 */
	private RadioGroup rg;
	/** 静态模块 */
	private String[] navStaticStartModule = { "module_main" };
	/**
	 * Maps each tab's tag (a static key or an ad title) to its fragment; a duplicate title
	 * replaces the earlier entry, so both tabs then resolve to the later fragment.
	 */
	private HashMap<String, Fragment> fragments;
	private Context ctx;
	private FragmentManager manager;
	/**
	 * Opened by addFragment() and used by both addFragment overloads, which only work between that
	 * beginTransaction and its commit.
	 */
	private FragmentTransaction transaction;
	/**
	 * Starts empty, so with no setAdss call only the static tabs are built and later scanned.
	 */
	private List<Ads> mAdss = new ArrayList<Ads>();
	/**
	 * Null until showFragment first matches a tab id.
	 */
	private Fragment currFragment;
	private String TAG = MainNavModule.class.getSimpleName();

	/**
	 * Receives each static start key in addFragment(); if it is not set first, the call throws
	 * inside the try block, which logs the error and skips every ad.
	 */
	private ICustomizeFragment custFragment;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            上下文
	 * @param rg
	 *            底部导航容器
	 * @param manager
	 *            Fragment管理
	 */
	public MainNavModule(Context ctx, RadioGroup rg, FragmentManager manager) {
		this.ctx = ctx;
		this.rg = rg;
		this.manager = manager;
		this.fragments = new HashMap<String, Fragment>();
		// Registering here sends every check change through showFragment, including those caused
		// by its own setChecked calls.
		this.rg.setOnCheckedChangeListener(this);
	}

	/**
	 * 设置静态起始模块
	 */
	public void setNavStaticModule(String[] navStaticStartModule) {
		this.navStaticStartModule = navStaticStartModule;
	}

	/**
	 * 设置广告实体对象集合
	 */
	public void setAdss(List<Ads> mAdss) {
		this.mAdss = mAdss;
	}

	/**
	 * 将所需添加的Fragment添加到容器中
	 */
	public void addFragment() {
		// Opened here and committed once below, so all fragments join the container in one step.
		transaction = manager.beginTransaction();
		try {
			// 加载自定义第一个页面
			for (String startKey : navStaticStartModule) {
				LogUtils.logError(TAG, "key0:" + startKey);
				custFragment.addCustomizeFragment(startKey);
			}
			if (!ControlUtils.isEmptyList(mAdss)) {
				for (int i = 0; i < mAdss.size(); i++) {
					addFragmentByModel(mAdss.get(i), i);
				}
			}

		} catch (Exception e) {
			// An exception from any step stops the remaining additions, but the commit below still
			// runs with whatever was already added.
			LogUtils.logError(TAG, "error:" + e.getMessage());
		}
		transaction.commit();
	}

	/**
	 * 通过Key动态加载Fragment
	 * 
	 * @param key
	 *            Fragment记录
	 */
	public void addFragmentByKey(String key) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			NoSuchFieldException {
		// The class is fixed, so every key gets the same no-argument fragment; only the tab
		// layout, looked up as jd_ctrl_rb_ plus the key, varies.
		String full_className = "com.alraren.control.ctrl.ui.nav.AdsWebViewFragment";
		if (!ControlUtils.isEmptyString(full_className)) {
			Fragment fragment = (Fragment) Class.forName(full_className)
					.newInstance();
			addFragment(key, fragment, ResourceUtils.getResourceId(ctx,
					ResourceUtils.layoutType, "jd_ctrl_rb_" + key));
		}
	}

	/**
	 * 通过类名动态加载Fragment
	 * 
	 * @param ads
	 *            广告实体
	 * @param index
	 *            模块在整个导航底部List中的位置
	 */
	public void addFragmentByModel(Ads ads, int index)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, IllegalArgumentException,
			InvocationTargetException {
		String full_className = "com.alraren.control.ctrl.ui.nav.AdsWebViewFragment";
		if (!ControlUtils.isEmptyString(full_className)) {
			Fragment mFragment = null;
			// Reflection needs a two-String constructor on the class; the ad's link URL and title
			// are passed in that order, and a missing constructor throws NoSuchMethodException up
			// to addFragment().
			Constructor<?> cons = Class.forName(full_className).getDeclaredConstructor(String.class, String.class);
			mFragment = (Fragment) cons.newInstance(ads.getLinkurl(),
						ads.getTitle());
			addFragment(ads, mFragment, index);
		}
	}

	/**
	 * 添加Fragment到导航标签中
	 * 
	 * @param ads
	 *            广告实体
	 * @param mFragment
	 * @param index
	 *            模块在整个导航底部List中的位置
	 */
	public void addFragment(Ads ads, Fragment mFragment, int index) {
		// Zero width with weight 1 splits the bar evenly, e.g. four tabs each take a quarter of
		// the group's width.
		RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
				0, RadioGroup.LayoutParams.MATCH_PARENT);
		rp.weight = 1.0f;
		RadioButton rb = null;
		rb = (RadioButton) View.inflate(ctx, ResourceUtils.getResourceId(
				ctx, ResourceUtils.layoutType, "jd_ctrl_rb_module_webview"),
				null);
		String ads_title = ads.getTitle();
		rb.setText(ads_title);
		// The title also serves as the tag that showFragment reads back to find this tab's
		// fragment and its ad.
		rb.setTag(ads_title);
		// showFragment selects a tab by this id, so each tab gets a fresh view id that no other
		// tab holds.
		rb.setId(View.generateViewId());
		// Only the normal picture is loaded here; showFragment switches to the selected picture
		// when the tab is chosen.
		if(!ControlUtils.isEmptyString(ads.getAd_pic())){
			setImage(rb, ads.getAd_pic());
		}
		if (mFragment != null) {
			fragments.put(ads_title, mFragment);
			// Added to the view with id framelayout and hidden at once, so nothing is visible
			// until showFragment shows one.
			transaction.add(ResourceUtils.getResourceId(ctx, ResourceUtils.idType, "framelayout"), mFragment);
			transaction.hide(mFragment);
		}
		rb.setLayoutParams(rp);
		rg.addView(rb);
	}

	/**
	 * 设置底部导航栏图标
	 */
	public void setImage(RadioButton rb, String url) {
		LogUtils.logError(TAG, "url:" + url);
		// Without a network connection nothing is requested and the button keeps the icon from its
		// layout.
		if (ControlUtils.isNetworkConnected(ctx)) {
			new ImageLoader2().loadImage(rb, url,
					new ImageLoader2.OnImageLoadListener() {
						@Override
						public void imageLoad(View imageView, Bitmap bitmap) {
							// When the loader delivers a null bitmap the button is left unchanged.
							if (!ControlUtils.isNull(bitmap)) {
								Drawable drawableNormal = ctx.getResources()
										.getDrawable(R.drawable.play_none);
								int width = drawableNormal
										.getIntrinsicWidth();
								int height = drawableNormal
										.getIntrinsicHeight();
								// Each picture is scaled to the play_none drawable's intrinsic
								// width and height, each passed through dpToPx, so every tab icon
								// ends up the same size.
								Bitmap newBitmap = BitmapUtils
										.scaleBitmapToFill(bitmap,
												ControlUtils.dpToPx(ctx,
														width),
												ControlUtils.dpToPx(ctx,
														height));
								// Used as the top compound drawable, above the tab text.
								BitmapDrawable drawable = new BitmapDrawable(
										newBitmap);
								((RadioButton) imageView).setCompoundDrawablesWithIntrinsicBounds(null,
										drawable, null, null);
							}
						}
					});
		}
	}

	/**
	 * 添加Fragment到framelayout容器中
	 * 
	 * @param key
	 *            该Fragment记录
	 * @param fragment
	 *            该Fragment实体
	 * @param layoutId
	 *            layout
	 */
	public void addFragment(String key, Fragment fragment, int layoutId) {
		RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
				0, RadioGroup.LayoutParams.MATCH_PARENT);
		rp.weight = 1.0f;
		// Unlike the ad overload, this button keeps the id from its layout, and showFragment can
		// only match it by that id.
		RadioButton rb = (RadioButton) View.inflate(ctx, layoutId, null);
		rb.setTag(key);
		if (fragment != null) {
			fragments.put(key, fragment);
			transaction.add(ResourceUtils.getResourceId(ctx,
					ResourceUtils.idType, "framelayout"), fragment);
			transaction.hide(fragment);
		}
		rb.setLayoutParams(rp);
		rg.addView(rb);
	}

	/**
	 * 显示该导航的Fragments
	 */
	public void showFragment(int id) {
		// A fresh transaction for each selection; the show and hide calls are gathered and
		// committed together at the end.
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		if(!ControlUtils.isEmptyList(mAdss)){
			// Assumes the group's children are the static tabs followed by one tab per ad, in that
			// order, capped at the actual child count. Each child's tag is its fragments key.
			for (int i = 0, size = Math.min(navStaticStartModule.length + mAdss.size(), rg.getChildCount()); i < size; i++) {
				RadioButton rbtn = (RadioButton) rg.getChildAt(i);
				String key = (String) rbtn.getTag();
				LogUtils.logError(TAG, "key:" + key);
				// Only the button whose id matches is shown and checked; the fragment of every
				// other scanned button is hidden.
				if (rbtn.getId() == id) {
					// 当前显示的Fragment
					currFragment = fragments.get(key);
					fragmentTransaction.show(fragments.get(key));
					rbtn.setChecked(true);
		
					// For an ad tab, the ad whose title equals the key supplies the selected
					// picture; module_main is skipped.
					for (int j = 0; j < mAdss.size(); j++) {
						Ads ads = mAdss.get(j);
						if (!key.equals("module_main")) {
							if (!ControlUtils.isEmptyString(ads.getAd_pic_selected()) && key.equals(ads.getTitle())) {
								setImage(rbtn, ads.getAd_pic_selected());
							}
						}
					}
				} else {
					// Unselected ad tabs get their normal picture back, so moving from tab A to
					// tab B restores A's icon.
					for (int j = 0; j < mAdss.size(); j++) {
						if (!key.equals("module_main")) {
							Ads ads = mAdss.get(j);
							if (!ControlUtils.isEmptyString(ads.getAd_pic()) && key.equals(ads.getTitle())) {
								setImage(rbtn, ads.getAd_pic());
							}
						}
					}
					fragmentTransaction.hide(fragments.get(key));
				}
			}
		}else{
			// With no ads only the static tabs are scanned, and the unselected ones are hidden.
			for (int i = 0, size = Math.min(navStaticStartModule.length, rg.getChildCount()); i < size; i++) {
				RadioButton rbtn = (RadioButton) rg.getChildAt(i);
				String key = (String) rbtn.getTag();
				LogUtils.logError(TAG, "key:" + key);
				if (rbtn.getId() == id) {
					// 当前显示的Fragment
					currFragment = fragments.get(key);
					fragmentTransaction.show(fragments.get(key));
					rbtn.setChecked(true);
		
				} else {
					fragmentTransaction.hide(fragments.get(key));
				}
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The RadioGroup fires this for user taps and for setChecked calls alike.
		showFragment(checkedId);
	}

	public void setCustFragment(ICustomizeFragment custFragment) {
		this.custFragment = custFragment;
	}

	/**
	 * 自定义 Fragment 接口
	 */
	public interface ICustomizeFragment {
		void addCustomizeFragment(String key);
	}

	/**
	 * 获取当前的Fragment
	 * 
	 * @return fragment
	 */
	public Fragment getCurrFragment() {
		// Returns null before any tab has been selected.
		return currFragment;
	}
}
