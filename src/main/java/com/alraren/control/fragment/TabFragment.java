/*
 * Base screen for a titled tab pager. onCreateView inflates fragment_tab, and initWidget binds the
 * title bar, tab indicator, pager, share button and loading view into protected fields that
 * subclasses fill. onActivityCreated then routes the indicator's page events to this fragment, so
 * a subclass that overrides onPageSelected receives them. onAttach stores the activity and
 * resources and creates the shared repository, so subclasses can query it only after attach.
 * Helper methods let subclasses clear the pager's fragments, check whether their tag is the
 * activity's current tab, and retitle the local-channel tab.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.ActivityInterface;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.ctrl.ui.act.JDSettingActivity;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.TabPageIndicator;

import java.util.List;

public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = TabFragment.class.getSimpleName();

    public static String UPDATE_TABTAG = "com.alraren.control.fragment.updatehometag";//更新标签
    public static String UPDATE_CHANNEL_DATA = "com.alraren.control.fragment.update_channeldata";
    public static String UPDATE_CHANNEL_BY_PROVIDER = "com.alraren.control.fragment.update_chanel_by_provider";

    public static final String PLAY_BROADCAST_UPDATE_IMAGE = "com.alraren.control.fragment.Tab.Updateimage";



    protected boolean processIng = false;
    protected int START_TIMER = 10;
    protected int END_TIMER = 60000;

    /**
     * 加载
     */
    protected LinearLayout dialogView;

    /**
     * Activity
     */
    protected Activity mActivity;

    /**
     * Static, so every tab fragment shares one repository; each onAttach replaces it with a new
     * ChannelDataManager built on the attaching activity.
     */
    protected static ControlRepository mChannelInfoBusinessManage;

    /**
     * Resources
     */
    protected Resources mResources;

    /**
     * Title右边的按钮
     */
    protected ImageView mImageViewNavigationRight;

    /**
     * relative
     */
    protected RelativeLayout mRelativeLayout;

    /**
     * Navigation中间的按钮
     */
    protected TextView mTextViewNavigationCenter;


    /**
     * 滚动条viewpage的父view
     */
    protected FrameLayout mViewpage_linear;

    /**
     * 显示控制器
     */
    protected TextView showCtrNum;

    /**
     * TabHost标签
     */
    protected TabPageIndicator mTabPageIndicator;

    /**
     * ViewPager
     */
    protected ViewPager mViewPager;

    /**
     * 分享按钮
     */
    protected Button shareButton;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mResources = getResources();
        mChannelInfoBusinessManage = new ChannelDataManager(activity);
        LogUtils.logError(TAG,"onAttach");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alraren.control.ctrl.ui.act.provider");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.logInfo(TAG,"onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        initWidget(rootView);

        return rootView;
    }

    /**
     * Looks up each view by id in the inflated layout; a cast throws ClassCastException if a
     * layout id points at another widget type. The right icon is made visible here, and onResume
     * may hide it again.
     */
    protected void initWidget(View rootView) {
        mImageViewNavigationRight = (ImageView) rootView.findViewById(R.id.home_right_img);
        mRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.home_relative);
        mTextViewNavigationCenter = (TextView) rootView.findViewById(R.id.collect_title);
        mViewpage_linear = (FrameLayout) rootView.findViewById(R.id.viewpage_linear);

        showCtrNum = (TextView) rootView.findViewById(R.id.show_ctr_num);
        mTabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.page_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        shareButton=(Button)rootView.findViewById(R.id.share);
        dialogView=(LinearLayout) rootView.findViewById(R.id.load_ll);


        mImageViewNavigationRight.setVisibility(View.VISIBLE);
        // The right title icon opens the settings activity from the host activity.
        mImageViewNavigationRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,JDSettingActivity.class);
                mActivity.startActivity(intent);

            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
        initImageViewControl();
    }

    public TextView getShowCtrNum() {
        return showCtrNum;
    }


    /**
     * Runs on every resume, so the icon is hidden again each time for a special channel; nothing
     * here makes it visible again.
     */
    private void initImageViewControl() {
        if(ControlUtils.isSpecialChannel(mActivity.getApplicationContext())){
            mImageViewNavigationRight.setVisibility(View.GONE);
        }
    }

    protected void clickListener(View view, boolean isEdit) {


    }

    protected void clickListener(View view) {

        view.getId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView so that mTabPageIndicator is bound; page events then reach
        // onPageSelected of this fragment or its subclass.
        mTabPageIndicator.setOnPageChangeListener(this);
    }

    /**
     * 移除ViewPager中已有的fragment
     */
    protected void viewPageCommon() {
        // All removals go into one transaction that is committed at the end. It is committed even
        // when the pager or its adapter is null, and then it removes nothing. The adapter must be
        // a TabFragmentStatePagerViewAdapter or the cast throws.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (null != mViewPager) {
            // Detaches the pages' views from the pager before their fragments are removed from the
            // fragment manager.
            mViewPager.removeAllViews();

            TabFragmentStatePagerViewAdapter adapterTemp = (TabFragmentStatePagerViewAdapter) mViewPager
                    .getAdapter();

            if (null != adapterTemp) {
                List<Fragment> fragments = adapterTemp.getFragments();
                for (Fragment f : fragments) {
                    fragmentTransaction.remove(f);
                }
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    /**
     * Returns true only when the host implements ActivityInterface and its current tab tag equals
     * tag; tag must be non-null, since equals is called on it. Example: tab host "hot" with tag
     * "hot" gives true, and a host without the interface gives false.
     */
    protected boolean isExecEPG(String tag){
        LogUtils.logInfo(TAG,"isExecEPG is exec");
        boolean isExecEPG = false;
        if(mActivity instanceof ActivityInterface){
            ActivityInterface mainActivity = (ActivityInterface)mActivity;
            String tabTag = mainActivity.getTabHost();
            LogUtils.logInfo(TAG,"isExecEPG is exec tabTag:"+ tabTag + " fragment_tag :" +tag);
            if(tag.equals(tabTag)){
                isExecEPG = true;
            }
        }
        return isExecEPG;
    }

    /**
     * 更新俏视标签标笔名称
     */
    protected void updateTagName(Context context,
                                 TabFragmentStatePagerViewAdapter tabFragmentPagerViewAdapter) {
        // Scans tabs in order and stops at the first whose id is 3, the local-channel tab that
        // TabHotProgramaFragment inserts at index 0. The indicator, the adapter title and, if that
        // tab is showing, the center title all get the location name. With no such tab nothing
        // changes.
        for (int i = 0; i < tabFragmentPagerViewAdapter.getCount(); i++) {
            //判断是不是当地俏视频道
            int tabId = tabFragmentPagerViewAdapter.getTabId(i);
            if (tabId == 3) {
                String tabTitle = ControlUtils.getLocationName(context);
                mTabPageIndicator.updateTab(i, tabTitle);
                tabFragmentPagerViewAdapter.setTabTitle(i,tabTitle);
                //表示是当前标签
                if(i==mViewPager.getCurrentItem()){
                    mTextViewNavigationCenter.setText(tabTitle);
                }
                break;
            }
        }
    }
}
