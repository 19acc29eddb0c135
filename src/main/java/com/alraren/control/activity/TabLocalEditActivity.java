/*
 * Shows five channel-group tabs in an activity-group tab host. Each tab runs VerticalTabActivity
 * with a "tag" extra from 1 to 5. CommonTabSpec builds the tabs and runs their activities through
 * this group's local activity manager.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alraren.control.R;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.ctrl.ui.act.RotationActivityGroup;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 编辑频道
 */
public class TabLocalEditActivity extends RotationActivityGroup {
    private TabHost mTabHost;
    private TabWidget mTabs;
    private String tag = "";
    private CommonTabSpec mCommonTabSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_local);
        initWidget();
    }

    private void initWidget() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabs = (TabWidget) findViewById(android.R.id.tabs);
        // Passing the group's LocalActivityManager lets each tab's activity run embedded inside
        // this screen.
        mCommonTabSpec = new CommonTabSpec(this, mTabHost, this.getLocalActivityManager(), false);
        mTabHost.setCurrentTab(0);
        createtabSpec(mCommonTabSpec);
    }

    protected void createtabSpec(CommonTabSpec mCommonTabSpec) {
        getIntent().getStringExtra("TOPTAB");
        Intent menuIntent = new Intent(this, VerticalTabActivity.class);
        // putExtra returns menuIntent itself, so each call passes the same Intent with its tag
        // extra just set to that tab's number.
        mCommonTabSpec.createTabHost("央视", R.drawable.blog_left, menuIntent.putExtra("tag", "1"), "class1");
        mCommonTabSpec.createTabHost("卫视", R.drawable.blog_left, menuIntent.putExtra("tag", "2"), "class2");
        mCommonTabSpec.createTabHost("本地", R.drawable.blog_left, menuIntent.putExtra("tag", "3"), "class3");
        mCommonTabSpec.createTabHost("高清", R.drawable.blog_left, menuIntent.putExtra("tag", "4"), "class4");
        mCommonTabSpec.createTabHost("其他", R.drawable.blog_left, menuIntent.putExtra("tag", "5"), "class5");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }
}
