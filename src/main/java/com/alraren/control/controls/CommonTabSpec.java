/*
 * Adds tabs to a TabHost, each with an indicator inflated from one shared layout and content given
 * either as an Intent run through a LocalActivityManager or as a view id. init must run first,
 * which the constructor does: it calls setup and lays the tab widget out horizontally or
 * vertically from isHorOrVer, a flag that also changes how text-only indicators are sized. Each
 * public create method re-runs setup with the activity group, builds the indicator with one of the
 * private helpers and adds the tab, so tabs appear in call order.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.sys.util.UiUtility;

public class CommonTabSpec {

    private Context mContext;

    private TabHost mTabHost;

    private LocalActivityManager mGroup;

    /**
     * true lays the tab widget out horizontally, false vertically.
     */
    private boolean isHorOrVer;

    public CommonTabSpec(Context mContext, TabHost mTabHost,
                         LocalActivityManager mGroup, boolean isHorOrVer) {
        init(mContext, mTabHost, mGroup, isHorOrVer);
    }

    public void init(Context mContext, TabHost mTabHost,
                     LocalActivityManager mGroup, boolean isHorOrVer) {

        this.mContext = mContext;
        this.mTabHost = mTabHost;
        // The plain setup has to run first so that getTabWidget returns the widget whose
        // orientation is set below.
        mTabHost.setup();
        this.mGroup = mGroup;
        this.isHorOrVer = isHorOrVer;

        if (isHorOrVer) {
            this.mTabHost.getTabWidget().setOrientation(LinearLayout.HORIZONTAL);
        } else {
            this.mTabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * add title and image
     */
    private View createIndicatorView(final String title, final int resid, int backgroundResId) {
        // Used by both five-argument createTabHost methods: the label is hidden for an empty title
        // and the icon for a resid of zero or less, while backgroundResId is always set as the
        // icon's background.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_indicator_horizontal, mTabHost.getTabWidget(), false);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        TextView label = (TextView) v.findViewById(R.id.title);

        if (isEmpty(title)) {
            label.setVisibility(View.GONE);
        }
        if (resid <= 0) {
            icon.setVisibility(View.GONE);
        }
        icon.setBackgroundDrawable(
                mContext.getResources().getDrawable(backgroundResId));
        if (resid > 0) {
            icon.setImageDrawable(
                    mContext.getResources().getDrawable(resid));
        }
        label.setText(title);
        return v;
    }

    /**
     * add background image
     */
    private View createIndicatorView(final String title, final int backgroundResId) {
        // createTabHost(title, image, content, tabspec) passes its image here as backgroundResId,
        // so it becomes the background of the whole indicator, with 8 sp text in the layout's own
        // colour.
        return createIndicatorView(title, backgroundResId, 8, null);
    }

    /**
     * add title background
     */
    private View createIndicatorView(final String title, final int backgroundResId,
                                     int textSize, ColorStateList color) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_indicator_horizontal, mTabHost.getTabWidget(), false);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        // Text-only indicator: the icon is always hidden and the background covers the whole tab
        // view.
        icon.setVisibility(View.GONE);
        v.setBackgroundResource(backgroundResId);
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setTextSize(textSize);
        if (color != null) {
            tv.setTextColor(color);
        }
        // In vertical mode each tab gets a fixed height of 49 scaled by density, e.g. 98 px at
        // density 2.0, and its text is centred vertically with a left padding of 10 scaled the
        // same way.
        if (!isHorOrVer) {
            int height = ((LinearLayout.LayoutParams) v.getLayoutParams()).height;
            v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, px2dip(mContext, 49)));

            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(px2dip(mContext, 10), 0, 0, 0);
        }

        tv.setText(title);

        return v;
    }

    private View createIndicatorViewDetails(final String title, int imageViewResid) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_indicator_horizontal, mTabHost.getTabWidget(), false);
        ImageView iv = (ImageView) v.findViewById(R.id.icon);
        // Indicator with an icon image and a title drawn in the default typeface from UiUtility.
        iv.setImageResource(imageViewResid);
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(title);
        tv.setTypeface(UiUtility.getDefaultTypeface(mContext));
        return v;
    }

    private View createIndicatorViewDetails(int imageViewResid) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_indicator_horizontal, mTabHost.getTabWidget(), false);
        ImageView iv = (ImageView) v.findViewById(R.id.icon);
        iv.setImageResource(imageViewResid);
        TextView tv = (TextView) v.findViewById(R.id.title);
        // Image-only variant: the title view is hidden.
        tv.setVisibility(View.GONE);
        return v;
    }

    public static boolean isEmpty(String str) {
        // length is reached only after null has been ruled out, so the check never dereferences
        // null; an empty string and null both give true.
        return str == "" || str == null || str.length() == 0;
    }

    /**
     * add tabhost
     */
    public void createTabHost(String title, int image, Intent content, final String tabspec) {

        // Re-running setup with the activity group before each addTab lets Intent content start as
        // an embedded activity; TabHost refuses Intent tabs without the group.
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorView(title, image)).setContent(content);
        mTabHost.addTab(spec);
    }

    public void createTabHost(String title, int image, Intent content, final String tabspec,
                              int textSize, ColorStateList textColor) {
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorView(title, image, textSize, textColor)).setContent(content);
        mTabHost.addTab(spec);
    }

    public void createTabHostDetails(String title, int image, Intent content, final String tabspec) {
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorViewDetails(title, image)).setContent(content);
        mTabHost.addTab(spec);
    }

    public void createTabHostProgramDetails(String title, int image, Intent content, final String tabspec) {
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorViewDetails(image)).setContent(content);
        mTabHost.addTab(spec);
    }

    public void createTabHost(String title, int image, int backgroundResId, Intent content, final String tabspec) {
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorView(title, image, backgroundResId)).setContent(content);
        mTabHost.addTab(spec);
    }

    /**
     * Same indicator as the Intent overload, but the content is the id of a view already inside
     * the TabHost's content frame.
     */
    public void createTabHost(String title, int image, int backgroundResId, int content, final String tabspec) {
        mTabHost.setup(mGroup);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabspec).setIndicator
                (createIndicatorView(title, image, backgroundResId)).setContent(content);
        mTabHost.addTab(spec);
    }

    public int px2dip(Context context, float pxValue) {
        // Multiplies by the screen density and rounds to nearest: 10 at density 3.0 gives (int)
        // 30.5 = 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * context must be an Activity because of the cast; the current configuration is pushed back
     * with display metrics whose density is forced to 1.0, so later lookups through these
     * Resources use that density.
     */
    public static void updateConfig(Context context) {
        Resources resource = context.getResources();
        Configuration setting = resource.getConfiguration();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        dm.density = 1.0F;
        Math.max(width, height);

        resource.updateConfiguration(setting, dm);
    }
}
