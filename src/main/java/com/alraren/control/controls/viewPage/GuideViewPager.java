/*
 * Drives a guide screen: it looks up the guide views on the given activity, fills a ViewPager with
 * four images and a row of indicator dots, and acts as the pager's own page listener. Selecting a
 * page moves the focused dot, while tapping the enter image or dragging from the third page toward
 * the fourth posts SplashActivity.GUIDE_VERSION to the supplied handler. All setup runs in the
 * constructor, so the activity's layout must already hold every id it looks up. An install report
 * is also started on a background thread.
 */
package com.alraren.control.controls.viewPage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;

import com.alraren.control.R;
import com.alraren.control.activity.SplashActivity;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 引导页滑动框架
 * 
 */
public class GuideViewPager implements OnPageChangeListener {

    private Activity context;
    private ViewPager guide_image;
    private ImageView guide_enter;
    private CheckBox attention_app;
    private Handler handler;
    private FrameLayout guide_framelayout;
    /**
     * One view per entry of imgIdArray, created once and reused by ImageAdapter for its position.
     */
    private ImageView[] mImageViews;
    // 存原点
    private ImageView[] tips;
    ViewGroup group;
    private int[] imgIdArray;// 存图片切换

    /**
     * The handler is the only channel back to the caller; both the enter tap and the drag check
     * post to it.
     */
    public GuideViewPager(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        init();
    }

    private void init() {
        guide_framelayout = (FrameLayout) context.findViewById(R.id.guide_frame);
        guide_image = (ViewPager) context.findViewById(R.id.guide_image);
        guide_enter = (ImageView) context.findViewById(R.id.guide_enter);// 点击进入主页面
        attention_app = (CheckBox) context.findViewById(R.id.attention_app);// 是否关注应用

        group = (ViewGroup) context.findViewById(R.id.viewGroup);
        imgIdArray = new int[] { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three,
                R.drawable.guide_six, };
        attention_app.setChecked(false);// 默认不选
        mImageViews = new ImageView[imgIdArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            // The last image is set straight from its resource; the other three are decoded
            // through ImageHelper.decodeRawBitmap and set as Bitmaps.
            if (R.drawable.guide_six == imgIdArray[i]) {
                imageView.setImageResource(imgIdArray[i]);
            } else {
                Bitmap bitmap = ImageHelper.decodeRawBitmap(context, imgIdArray[i]);
                imageView.setImageBitmap(bitmap);
            }
            mImageViews[i] = imageView;

        }
        // One dot fewer than pages: four images give three dots, indexes 0 to 2, so the last page
        // has no dot of its own.
        tips = new ImageView[imgIdArray.length - 1];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            // Each dot is an 11dp square with 5dp on either side, converted to pixels for the
            // device.
            LayoutParams lp = new LayoutParams(UiUtility.dpToPx(context, 11.0F), UiUtility.dpToPx(context, 11.0F));
            lp.setMargins(UiUtility.dpToPx(context, 5.0F), 0, UiUtility.dpToPx(context, 5.0F), 0);
            imageView.setLayoutParams(lp);

            tips[i] = imageView;
            int imageRes;
            // Page 0 is shown first, so only the first dot starts focused.
            if (i == 0) {
                imageRes = R.drawable.page_indicator_focused;
            } else {
                imageRes = R.drawable.page_indicator_unfocused;
            }

            tips[i].setImageResource(imageRes);
            group.addView(imageView);
        }
        guide_framelayout.setVisibility(View.VISIBLE);

        guide_image.setAdapter(new ImageAdapter());
        bindEvent();
        // The install report runs off the UI thread; any failure is only logged.
        new Thread() {

            @Override
            public void run() {
                try {
                    UserServiceImpl2 userService = new UserServiceImpl2(context);
                    userService.reportInstall();
                } catch (Exception e) {
                    LogUtils.logError("error", "error:" + e.getMessage());
                }

            }

        }.start();

    }

    private void bindEvent() {
        guide_enter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(SplashActivity.GUIDE_VERSION);
            }
        });

        guide_image.setOnPageChangeListener(this);
        // Keeps one page on each side alive, so at most three of the four views are attached at
        // once.
        guide_image.setOffscreenPageLimit(1);
        guide_image.setCurrentItem(0);
    }

    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Positions run 0 to 3 and always stay below the array length, so the modulo used
            // below returns the position unchanged.
            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ViewPager pViewPager = ((ViewPager) container);
            // When the pager already has a child at this index, destroyItem runs first so the
            // shared view is removed before addView adds it again.
            if (!ControlUtils.isNull(pViewPager.getChildAt(position))) {
                destroyItem(container, position, mImageViews[position % mImageViews.length]);
            }
            // The same view is returned as the page key, which isViewFromObject matches by
            // identity.
            pViewPager.addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        LogUtils.logInfo("wave", "onPageScrolled : arg0" + position + " arg1:" + positionOffset + " arg2:" + positionOffsetPixels);
        // With four images this only fires on page 2 while dragging toward page 3; an offset of 31
        // pixels already qualifies.
        if (position == mImageViews.length - 2) {
            if (positionOffsetPixels > 30) {
                LogUtils.logInfo("wave", "onPageScrolled");
                // onPageScrolled fires repeatedly during a drag, so a pending GUIDE_VERSION is cleared
                // to keep only one queued.
                handler.removeMessages(SplashActivity.GUIDE_VERSION);
                handler.sendEmptyMessage(SplashActivity.GUIDE_VERSION);
                // After posting, the pager is pointed back at page 2 instead of being left to
                // settle on the last page.
                guide_image.setCurrentItem(mImageViews.length - 2);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        int size = mImageViews.length;
        // For page 3 this gives 3 % 4 = 3, which has no dot.
        setImageBackground(position % size);
    }

    /**
     * 设置原点
     * 
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // A position without a dot, here only 3, changes nothing, so the dot focused before stays
        // lit.
        if (selectItems < tips.length) {
            for (int i = 0; i < tips.length; i++) {

                if (i == selectItems) {
                    tips[i].setImageResource(R.drawable.page_indicator_focused);
                } else {
                    tips[i].setImageResource(R.drawable.page_indicator_unfocused);
                }

            }
        }

    }
}
