/*
 * Builds a configurable bottom tab bar in a RadioGroup, with one hidden Fragment per tab in a
 * shared container, and shows the fragment of whichever tab is checked. The constructor loads
 * "key,className" entries from a string-array resource, and getValueByKey maps a module key to a
 * class that is created by reflection. addFragment() adds start modules through the
 * ICustomizeFragment callback, then each ModelParams entry, then the end modules, all in one
 * transaction. showFragment later counts the children in that same order. On selection it also
 * sends broadcasts for channel and content modules, swaps selected and normal icons, and can open
 * a matching link in an installed app.
 */
package com.alraren.control.ctrl.ui.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ImageLoader2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.BitmapUtils;
import com.alraren.control.util.PreferenceStore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 底部导航加载工具类
 */
public class NavModule implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Tabs are appended in build order, and showFragment assumes that order is start modules, then
	 * model modules, then end modules.
	 */
	private RadioGroup rg;
	/** 静态模块 */
	private String[] navStaticStartModule = { "module_control" };
	/** 静态模块 */
	private String[] navStaticEndModule = {};
	/** 动态模块,供程序员可调用 */
	private List<String> navModule = new ArrayList<String>();
	/** 需要跟Provider结合的模块 */
	private String[] navIsHaveModule = { "module_content",
			"module_channel" };
	/**
	 * Keyed by tag: the key for built-in tabs and the module name for model tabs; a repeated name
	 * replaces the earlier entry.
	 */
	private HashMap<String, Fragment> fragments;
	private Context ctx;
	private FragmentManager manager;
	/**
	 * Set by addFragment() and used by addFragmentByKey and both addFragment overloads, which must
	 * run between its beginTransaction and its commit.
	 */
	private FragmentTransaction transaction;
	/**
	 * Empty by default, and while empty isHaveChannel returns false for every key.
	 */
	private List<ModelParams> modelParams = new ArrayList<ModelParams>();
	private Fragment currFragment;
	private String TAG = NavModule.class.getSimpleName();

	/**
	 * Must be set before addFragment(); otherwise the call throws inside the try, so no model or
	 * end module is added, though the commit still runs.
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
	public NavModule(Context ctx, RadioGroup rg, FragmentManager manager) {
		this.ctx = ctx;
		this.rg = rg;
		this.manager = manager;
		// Each entry is read by getValueByKey as the key, a comma, then the class name; the list
		// returned by Arrays.asList has a fixed size.
		this.navModule = Arrays
				.asList(ctx.getResources()
						.getStringArray(
								ResourceUtils.getResourceId(ctx,
										ResourceUtils.arrayType,
										"jd_ctrl_app_nav_module")));
		this.fragments = new HashMap<String, Fragment>();
		this.rg.setOnCheckedChangeListener(this);
	}

	/**
	 * 设置静态起始模块
	 */
	public void setNavStaticModule(String[] navStaticStartModule) {
		this.navStaticStartModule = navStaticStartModule;
	}

	/**
	 * 设置静态结束模块
	 */
	public void setNavStaticEndModule(String[] navStaticEndModule) {
		this.navStaticEndModule = navStaticEndModule;
	}

	/**
	 * 设置动态模块,以便该类中的模块调用
	 */
	public void setModelParams(List<ModelParams> modelParams) {
		this.modelParams = modelParams;
	}

	/**
	 * 将所需添加的Fragment添加到容器中
	 */
	public void addFragment() {
		// One transaction for all tabs, so they enter the container together at commit.
		transaction = manager.beginTransaction();
		try {
			// 加载自定义第一个页面
			for (String startKey : navStaticStartModule) {
				custFragment.addCustomizeFragment(startKey);
			}
			for (int i = 0; i < modelParams.size(); i++) {
				ModelParams mModelParams = modelParams.get(i);
				// Local modules use their standard model as a key into the resource map and get a
				// jd_ctrl_rb_ layout; every other type builds its own button in
				// addFragment(ModelParams, ...).
				if (mModelParams.getMod_type() == ModelParams.TYPE_LOCAL) {
					addFragmentByKey(mModelParams.getStandardModel());// 加载内置模块
				} else {
					addFragmentByModel(mModelParams, i);// 加载外部、本地模块
				}
			}
			// 加载自定义最后一个页面
			for (String endKey : navStaticEndModule) {
				// End keys are added last, matching the order showFragment counts.
				addFragmentByKey(endKey);
			}
		} catch (Exception e) {
			// Any exception stops the remaining additions, and what was added so far is still
			// committed.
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
		// A key with no entry gives null, and then neither a fragment nor a button is added.
		String full_className = getValueByKey(key);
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
	 * @param modelParam
	 *            Fragment实体
	 * @param index
	 *            模块在整个导航底部List中的位置
	 */
	public void addFragmentByModel(ModelParams modelParam, int index)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, IllegalArgumentException,
			InvocationTargetException {
		String full_className = getValueByKey(modelParam.getStandardModel());
		if (!ControlUtils.isEmptyString(full_className)) {
			Fragment mFragment = null;
			// Needs a two-String constructor; a missing one throws NoSuchMethodException up to
			// addFragment().
			Constructor<?> cons = Class.forName(full_className)
					.getDeclaredConstructor(String.class, String.class);
			// Link modules receive the URL and every other type receives the content, each
			// followed by the module name.
			if (modelParam.getMod_type() == ModelParams.TYPE_LINK) {
				mFragment = (Fragment) cons.newInstance(
						modelParam.getMod_link(), modelParam.getMod_name());
			} else {
				mFragment = (Fragment) cons.newInstance(
						modelParam.getMod_content(), modelParam.getMod_name());
			}
			addFragment(modelParam, mFragment, index);
		}
	}

	/**
	 * 获取模块中映射的记录
	 * 
	 * @param key
	 * @return 映射的类名，没有时为null
	 */
	public String getValueByKey(String key) {
		// The first entry in array order wins, and startsWith also matches a shorter key, e.g. key
		// module_c matches module_content,com.x.ContentFragment.
		for (String item : navModule) {
			if (item.startsWith(key)) {
				// Removing the key and its comma leaves the class name:
				// module_content,com.x.ContentFragment gives com.x.ContentFragment, and an entry
				// without that comma is returned whole.
				return item.replace(key + ",", "");
			}
		}
		return null;
	}

	/**
	 * 添加Fragment到导航标签中
	 * 
	 * @param mp
	 *            Fragment实体
	 * @param mFragment
	 * @param index
	 *            模块在整个导航底部List中的位置
	 */
	public void addFragment(ModelParams mp, Fragment mFragment, int index) {
		RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
				0, RadioGroup.LayoutParams.MATCH_PARENT);
		rp.weight = 1.0f;
		RadioButton rb = null;
		// Link modules use the web-view button layout and all other types use the rich-text
		// layout.
		if (mp.getMod_type() == ModelParams.TYPE_LINK) {
			rb = (RadioButton) View.inflate(ctx, ResourceUtils.getResourceId(
					ctx, ResourceUtils.layoutType, "jd_ctrl_rb_module_webview"),
					null);
		} else {
			rb = (RadioButton) View.inflate(ctx, ResourceUtils.getResourceId(
					ctx, ResourceUtils.layoutType, "jd_ctrl_rb_module_richtext"),
					null);
		}
		String mod_name = mp.getMod_name();
		rb.setText(mod_name);
		// The module name is the tag that showFragment uses to find both the fragment and the
		// ModelParams entry.
		rb.setTag(mod_name);
		// showFragment selects a tab by this id, so each tab gets a fresh view id that no other
		// tab holds.
		rb.setId(View.generateViewId());
		// Loads the normal picture now; showFragment switches to the selected picture when the tab
		// is chosen.
		if(!ControlUtils.isEmptyString(mp.getMod_pic())){
			setImage(rb, mp.getMod_pic());
		}

		if (mFragment != null) {
			fragments.put(mod_name, mFragment);
			// Added hidden to the framelayout container, so nothing shows until a tab is selected.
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
		// Offline, no request is made and the button keeps its layout icon.
		if (ControlUtils.isNetworkConnected(ctx)) {
			new ImageLoader2().loadImage(rb, url,
					new ImageLoader2.OnImageLoadListener() {
						@Override
						public void imageLoad(View imageView, Bitmap bitmap) {
							if (!ControlUtils.isNull(bitmap)) {
								Drawable drawableNormal = ctx.getResources()
										.getDrawable(R.drawable.play_none);
								int width = drawableNormal
										.getIntrinsicWidth();
								int height = drawableNormal
										.getIntrinsicHeight();
								// Every icon is scaled to play_none's intrinsic size passed
								// through dpToPx, which keeps the tabs uniform.
								Bitmap newBitmap = BitmapUtils
										.scaleBitmapToFill(bitmap,
												ControlUtils.dpToPx(ctx,
														width),
												ControlUtils.dpToPx(ctx,
														height));
								// Placed as the top compound drawable, above the label.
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
		// This button keeps its layout's id, which is the only id showFragment can match it by.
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
		// Show and hide operations for all tabs are collected here and committed once.
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// Should equal the number of children added by addFragment(), in the same order. It is
		// capped at the actual child count so getChildAt never returns null.
		int size = Math.min(navStaticStartModule.length + modelParams.size()
				+ navStaticEndModule.length, rg.getChildCount());
		for (int i = 0; i < size; i++) {
			RadioButton rbtn = (RadioButton) rg.getChildAt(i);
			String key = (String) rbtn.getTag();
			if (rbtn.getId() == id) {
				// 当前显示的Fragment
				currFragment = fragments.get(key);
				fragmentTransaction.show(fragments.get(key));
				rbtn.setChecked(true);
				// One Intent is reused: its action is set for a channel broadcast and replaced if
				// a content broadcast follows, and each broadcast is sent before the next change.
				Intent intent = new Intent();
				// Channel modules send the provider action when no provider is stored and the
				// loading_epg action otherwise.
				if (isHaveChannel(key)) {// 通道
					// no provider is stored as "", never null
					if (ControlUtils.isEmptyString(PreferenceStore
							.getProviderObject(ctx))) {
						intent.setAction("com.alraren.control.ctrl.ui.act.provider");
						ctx.sendBroadcast(intent);
					} else {
						intent.setAction("com.alraren.control.ctrl.ui.act.loading_epg");
						ctx.sendBroadcast(intent);
					}
				}
				for (int j = 0; j < modelParams.size(); j++) {
					ModelParams mp = modelParams.get(j);
					// A content module whose name matches the selected key gets a rich-text
					// loading broadcast.
					if (mp.getMod_type() == ModelParams.TYPE_CONTENT) {
						if (key.equals(mp.getMod_name())) {
							intent.setAction("com.alraren.control.ctrl.ui.act.loading_richtext");
							ctx.sendBroadcast(intent);
						}
					}

					// Local modules are skipped; a matching link or content module switches to its
					// selected picture when one is set.
					if (mp.getMod_type() != ModelParams.TYPE_LOCAL) {
						if (key.equals(mp.getMod_name())) {
							if (!ControlUtils.isEmptyString(mp.getMod_pic_selected())) {
								setImage(rbtn, mp.getMod_pic_selected());
							}
						}
					}
					if (mp.getMod_name().equals(key)) {
						if (mp.getMod_type() == ModelParams.TYPE_LINK) {
							String taobaourl = mp.getMod_link();
							LogUtils.logError(TAG, "taobaourl:" + taobaourl);
							// A link is opened outside the fragment only when UiUtility's URL
							// check accepts it and the named package is installed; otherwise the
							// web-view tab alone handles it.
							if(UiUtility.isTaobaoUrl(taobaourl)){//判断是否为淘宝商品链接
								if(ControlUtils.isPackageInstalled(ctx, "com.taobao.taobao")){//判断本地是否安装淘宝客户端
									LogUtils.logError("Taobao", "have taobao");
									String pattern = taobaourl.split("://")[0];
									taobaourl = "taobao" + taobaourl.substring(pattern.length());
									Intent mintent = new Intent("android.intent.action.VIEW",Uri.parse(taobaourl));
									// NEW_TASK lets the activity start even when ctx is not an
									// Activity context.
									mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ctx.startActivity(mintent);
								}
							}
						}
					}
				}
			} else {
				// Unselected link and content tabs go back to their normal picture.
				for (int j = 0; j < modelParams.size(); j++) {
					ModelParams mp = modelParams.get(j);
					if (mp.getMod_type() != ModelParams.TYPE_LOCAL) {
						if (key.equals(mp.getMod_name())) {
							if (!ControlUtils.isEmptyString(mp.getMod_pic())) {
								setImage(rbtn, mp.getMod_pic());
							}
						}
					}
				}
				// Hidden in the same transaction that shows the selected fragment.
				fragmentTransaction.hide(fragments.get(key));
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The RadioGroup fires this for user taps and for setChecked calls alike.
		showFragment(checkedId);
	}

	public boolean isHaveChannel(String key) {
		// Returns false for any key while modelParams is empty, even a listed one.
		if (ControlUtils.isEmptyList(modelParams)) {
			return false;
		}
		boolean found = false;
		// Linear scan of the fixed list, e.g. module_channel gives true and module_control gives
		// false.
		for (String module : navIsHaveModule) {
			if (module.equals(key)) {
				found = true;
			}
		}
		return found;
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
		// Null until showFragment first matches a tab.
		return currFragment;
	}
}
