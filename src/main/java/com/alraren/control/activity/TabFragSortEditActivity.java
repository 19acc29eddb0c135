/*
 * Hosts channel editing in a fragment tab host whose tab bar is laid out vertically. It has a
 * single tab showing TabEditLocalAllSortFragment. On creation it shows a toast about channel
 * numbers, and it reports resume and pause to analytics.
 */
package com.alraren.control.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.fragment.TabEditLocalAllSortFragment;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.weiget.FragmentTabHostView;

/**
 * 编辑频道
 */
public class TabFragSortEditActivity extends RotationFragmentActivity {
    public FragmentTabHostView mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_tab_sort_edit);
        init();

    }

    private void init() {
        mTabHost = (FragmentTabHostView) findViewById(android.R.id.tabhost);
        // setup must run before any tab is added; fragments are placed in android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
        UiUtility
                .showBlackToast(
                        this,
                        this.getResources().getString(
                                R.string.remote_control_channel_number_is_the_sequence_number_of_each_channel));
        // 频道管理
        mTabHost.addTab(mTabHost.newTabSpec("-1").setIndicator(createIndicatorView("", R.drawable.blog_sort)),
                TabEditLocalAllSortFragment.class, null);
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

    /**
     * Builds a tab indicator from tab_indicator_horizontal with the icon hidden and the drawable
     * as background. The title is centred in tab_ver_selector colours, and the indicator has
     * wrap-content width and a fixed height of 49 dp.
     */
    private View createIndicatorView(String title, int drawable) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with the tab widget as parent, without attaching, gives the view LinearLayout
        // params, which the cast below relies on.
        View view = inflater.inflate(R.layout.tab_indicator_horizontal, mTabHost.getTabWidget(), false);
        View iconView = view.findViewById(R.id.icon);
        iconView.setVisibility(View.GONE);
        view.setBackgroundResource(drawable);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setTextSize(16);
        ColorStateList colorStateList = this.getResources().getColorStateList(R.color.tab_ver_selector);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
        LogUtils.logError("@@@@", "" + view.getLayoutParams());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        LogUtils.logError("@@@", "tabedit is height:" + params.height);
        // Replaces the inflated params, so the height logged above is the layout's value before
        // the fixed 49 dp is applied.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ControlUtils.dpToPx(this,
                49.0F)));
        textView.setGravity(Gravity.CENTER);
        // The left padding of 8 is in pixels, not dp.
        textView.setPadding(8, 0, 0, 0);
        textView.setText(title);
        return view;
    }
}
