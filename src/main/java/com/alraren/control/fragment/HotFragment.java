/*
 * Shows a tag's recommended programs as a swipeable banner of the first few items, with the rest
 * in a grid below, and opens a program's details when an item is tapped. GetDataTask loads the
 * list on a background thread at each onStart, and updateBroadcastReceiver reloads it whenever
 * UPDATE_CHANNEL is broadcast. Both post message 2013 to mHandler, which splits the list and
 * rebuilds the pager and grid adapters on the main thread. onAttach must run before onCreate,
 * because onCreate sizes the image loader and registers the receiver through the activity stored
 * there. mInfo must be set, through newInstance or saved state, before any load runs.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.adapter.HomeGridAdapter;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.controls.AddOrDeleteChanelPopWindow;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.weiget.ChildViewPager;
import com.alraren.control.weiget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 热播Fragment
 * 
 */
public class HotFragment extends Fragment {

    private static final String TAG = HotFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores mInfo, so onCreate can restore the tag
     * after the fragment is recreated.
     */
    private static final String KEY_CONTENT = "HotFragment:Content";
    private ChildViewPager mViewPager;
    private GetDataTask mGetDataTask;
    int catid;
    int currentItem;
    /**
     * Written by the page-change listener and read by the pager's touch listener, so that a finger
     * lift ends up as a tap only while the pager is not scrolling.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private TagInfo mInfo;
    private ImageLoader2 mRequestImageBitmap;// 异步请求图片类
    private Activity mActivity;
    AddOrDeleteChanelPopWindow mAddOrDeleteChanelPopWindow;
    private List<RecommendPlayProgramInfo> mProgramInfo;
    private ControlRepository mChannelInfoBusinessManage;// 管理者对象
    private CirclePageIndicator mCirclePageIndicator;
    private List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos;
    HomeGridAdapter mChannelHomeGridViewItemAdapter;
    ImageFragmentAdapter mImageFragmentAdapter;
    /**
     * The number of leading items shown in the banner; items after this index go to the grid.
     * onAttach replaces this default with an integer read from a string resource.
     */
    private int mEndRecommend = 5;
    /**
     * True only when newInstance was given a non-null tag together with a list; when true,
     * onDetach leaves the adapters and the list in place.
     */
    private boolean isCommendPlay = false;
    private GridView mGridView;

    public static final String UPDATE_CHANNEL = "com.alraren.control.controlframent.updatechannel";
    /**
     * Image width in pixels, derived in onCreate from the screen width; height and tHeight are
     * derived there too and sized into every banner page.
     */
    int defaultWidth;
    int height;
    int tHeight;

    /**
     * Created with no looper argument, so it binds to the thread that builds the fragment; the
     * background thread posts here so that all view updates happen on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            /** 页面刷新 */
            case 2013:
                @SuppressWarnings("unchecked")
                List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos = (List<RecommendPlayProgramInfo>) msg.obj;
                if (!ControlUtils.isEmptyList(mRecommendPlayProgramInfos)) {

                    int size = mRecommendPlayProgramInfos.size();
                    List<RecommendPlayProgramInfo> top = new ArrayList<RecommendPlayProgramInfo>();
                    List<RecommendPlayProgramInfo> bottom = new ArrayList<RecommendPlayProgramInfo>();
                    LogUtils.logError(TAG, "分类：" + mInfo.getTagId() + "size:" + size);
                    // Splits the list at mEndRecommend; for example, with 5 and 8 items, top holds
                    // indexes 0 to 4 and bottom holds 5 to 7. With 5 or fewer items, all of them
                    // go to the banner and bottom stays empty. subList returns views backed by the
                    // posted list.
                    if (size > mEndRecommend) {
                        top = mRecommendPlayProgramInfos.subList(0, mEndRecommend);
                        bottom = mRecommendPlayProgramInfos.subList(mEndRecommend,
                                mRecommendPlayProgramInfos.size());
                    } else {
                        top = mRecommendPlayProgramInfos.subList(0, size);
                    }
                    // A new pager adapter is built on every message, and the indicator is rebound
                    // to it; one dot or none is hidden because there is nothing to page through.
                    mImageFragmentAdapter = new ImageFragmentAdapter(top);
                    mViewPager.setAdapter(mImageFragmentAdapter);
                    mCirclePageIndicator.setViewPager(mViewPager);
                    if (top.size() <= 1)
                        mCirclePageIndicator.setVisibility(View.INVISIBLE);
                    else
                        mCirclePageIndicator.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    // The grid adapter is created once and then refilled through setItems; when
                    // nothing is left over for the grid, the grid is hidden.
                    if (!ControlUtils.isEmptyList(bottom))
                        if (mChannelHomeGridViewItemAdapter == null) {
                            mChannelHomeGridViewItemAdapter = new HomeGridAdapter(mActivity, bottom);
                            mGridView.setAdapter(mChannelHomeGridViewItemAdapter);
                        } else {
                            mChannelHomeGridViewItemAdapter.setItems(bottom);
                        }
                    else {
                        mGridView.setVisibility(View.GONE);
                    }
                }

                else {
                    // An empty or null result installs empty adapters on both views; with zero
                    // items the indicator is always hidden.
                    List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos2 = new ArrayList<RecommendPlayProgramInfo>();
                    mChannelHomeGridViewItemAdapter = new HomeGridAdapter(mActivity,
                            mRecommendPlayProgramInfos2);
                    mGridView.setAdapter(mChannelHomeGridViewItemAdapter);

                    mImageFragmentAdapter = new ImageFragmentAdapter(mRecommendPlayProgramInfos2);
                    mViewPager.setAdapter(mImageFragmentAdapter);
                    mCirclePageIndicator.setViewPager(mViewPager);
                    if (mRecommendPlayProgramInfos2.size() <= 1)
                        mCirclePageIndicator.setVisibility(View.INVISIBLE);

                }
                break;
            default:
                break;
            }

        }

    };
    /**
     * Reloads on the main thread when UPDATE_CHANNEL arrives. It ignores an empty result and one
     * equal element by element to the list it last posted, so an unchanged list does not rebuild
     * the views. GetDataTask does not set mProgramInfo, so the first non-empty broadcast always
     * posts.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            List<RecommendPlayProgramInfo> columns = getDisplayColumn();
            if (!ControlUtils.isEmptyList(columns)) {
                if (columns.equals(mProgramInfo)) {
                    return;
                }

                mProgramInfo = columns;
                mHandler.sendMessage(mHandler.obtainMessage(
                        2013, mProgramInfo));
            }
        }
    };

    /**
     * A null tag leaves mInfo unset; getDisplayColumn and onDetach would then fail unless saved
     * state restores a tag.
     */
    public static HotFragment newInstance(TagInfo tagInfo) {
        final HotFragment f = new HotFragment();
        if (tagInfo != null) {
            f.mInfo = tagInfo;
        }
        return f;
    }

    /**
     * The list and the isCommendPlay flag are stored only when tagInfo is non-null. The stored
     * list is not what gets displayed; it only selects the event name in onResume and is left
     * alone by onDetach.
     */
    public static HotFragment newInstance(TagInfo tagInfo, List<RecommendPlayProgramInfo> list) {
        HotFragment f = new HotFragment();
        if (tagInfo != null) {
            f.mInfo = tagInfo;
            f.isCommendPlay = true;
            f.mRecommendPlayProgramInfos = list;

        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logInfo("devlog", "HotFragment的onAttach方法执行了...");
        mActivity = activity;
        // Integer.parseInt throws if the resource text is not a plain integer.
        this.mEndRecommend = Integer.parseInt(mActivity.getResources().getString(R.string.lanmu_top_size));
        mChannelInfoBusinessManage = new ChannelDataManager(activity);
        // The image loader gets a provider that returns a null default bitmap, so an image view
        // shows nothing until its download arrives.
        mRequestImageBitmap = new ImageLoader2(StorageCache.DirType.Channel,
                new ImageLoader2.DefaultBitmapProvider() {

                    @Override
                    public Bitmap getDefaultBitmap() {
                        return null;
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("devlog", "HotFragment的onCreate方法执行了...");
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);

        }
        // For example, a screen 1080 pixels wide gives defaultWidth 1068 and height 1068*5/12 =
        // 445, a 12:5 image. tHeight is 27dp in pixels, for the text strip below each image.
        defaultWidth = this.getResources().getDisplayMetrics().widthPixels - 12;
        height = defaultWidth * 5 / 12;
        tHeight = ControlUtils.dpToPx(mActivity, 27);
        // Needs the loader created in onAttach. Downloads are requested at the banner image's size
        // and are not cached.
        mRequestImageBitmap.setRequestSize(defaultWidth, height);
        this.mRequestImageBitmap.setCacheEnabled(false);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(UPDATE_CHANNEL);
        // Registered on the activity, not on the fragment, so it keeps receiving across view
        // recreation until onDestroy unregisters it.
        mActivity.registerReceiver(updateBroadcastReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        if (!ControlUtils.isNull(updateBroadcastReceiver))
            mActivity.unregisterReceiver(updateBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo("devlog", "HotFragment的onCreateView方法执行了...");
        View v = inflater.inflate(R.layout.fragment_hot, null, true);
        mViewPager = (ChildViewPager) v.findViewById(R.id.viewpager);
        // Each banner page is height + tHeight tall, the image plus its text strip, so the pager
        // takes the same height.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height + tHeight));

        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, tHeight);

        // Places the page indicator at the bottom-right corner of the pager, inside the tHeight
        // text strip.
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewpager);

        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.circleindicator);
        mCirclePageIndicator.setLayoutParams(mParams);

        mGridView = (GridView) v.findViewById(R.id.hot_gridview);

        // When the view is recreated while adapters from an earlier load survive, they are
        // reattached at once rather than waiting for the next load. The grid adapter is reattached
        // only when a pager adapter exists too.
        if (mImageFragmentAdapter != null) {
            mViewPager.setAdapter(mImageFragmentAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);

            if (mChannelHomeGridViewItemAdapter != null) {
                mGridView.setAdapter(mChannelHomeGridViewItemAdapter);
            }
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logInfo("devlog", "HotFragment的onStart方法执行了...");
        // Starts a new thread on every onStart, so returning to the fragment always reloads the
        // list.
        mGetDataTask = new GetDataTask();
        mGetDataTask.start();
    }

    /**
     * Logs the action and opens the details activity with the program's id, name, time and channel
     * id. If the program has no column name, the channel's name is used instead. When the channel
     * is found, it is moved to the top of the channel list and its icon is passed along. The news
     * type is stored in AppConfig2 before the activity starts.
     */
    private void itemClick(RecommendPlayProgramInfo info, View v) {
        ActionLogManager.logAction(PageNames.columnPage, "m_column_detail", info.getCurrColumnName());
        Intent intent = new Intent(mActivity, ChannelProgramDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hotfragment", true);
        intent.putExtra("channelProgramId", info.getPid());
        intent.putExtra("channelProgramName", info.getCurrColumnName());
        intent.putExtra("channelProgramTime", info.getCurrColumnTime());
        intent.putExtra("channelId", info.getChannelId());

        ChannelInfoBusiness business = new ChannelInfoBusiness(mActivity);
        ChannelInfo channel = business.findChannelById(info.getChannelId());

        String lanmuName = info.getLanmuName();
        if (ControlUtils.isEmptyString(lanmuName)) {
            if (!ControlUtils.isNull(channel))
                lanmuName = channel.getChannelName();
        }

        if (!ControlUtils.isNull(channel)) {
            business.addToTop(channel);
            intent.putExtra("channelIcon", channel.getIcon());
        }
        LogUtils.logInfo(TAG, "info:" + info);
        AppConfig2.getInstance(mActivity).setAttribute(RecommendPlayProgramInfo.NEWS_TYPE_KEY, info.getNewsType());
        intent.putExtra("channelName", lanmuName);
        mActivity.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendPlayProgramInfo info = (RecommendPlayProgramInfo) parent
                        .getItemAtPosition(position);
                itemClick(info, view);
            }
        });

        // A lift while the pager is idle counts as a tap on the current page. After a swipe the
        // state is not idle, so the lift does not open anything.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the pager, so swiping
                // still works.
                if (MotionEvent.ACTION_UP == event.getAction() && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    // Uses the adapter's own getItemPosition(int), which returns the item at that
                    // index, or null past the end of the list.
                    ImageFragmentAdapter mAdapter = (ImageFragmentAdapter) mViewPager.getAdapter();
                    RecommendPlayProgramInfo positionInfo = mAdapter.getItemPosition(mViewPager
                            .getCurrentItem());
                    itemClick(positionInfo, v);
                }
                return false;
            }
        });

        // Only the selected index and the scroll state are tracked; scroll offsets are ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int pos, float percent, int posOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mInfo is stored as a Serializable, so TagInfo must be serializable for the save to
        // succeed.
        outState.putSerializable(KEY_CONTENT, mInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event name depends only on whether a list was passed through newInstance.
        if (mRecommendPlayProgramInfos == null) {
            ControlUtils.recordEvent(mActivity, "hot_list");

        } else {
            ControlUtils.recordEvent(mActivity, "hot_category");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reads mInfo, so this throws if no tag was ever set.
        LogUtils.logError(TAG, TAG + " is onDetach" + mInfo.getName());
        // Drops the list and the adapter references only for fragments created without a list,
        // then asks for garbage collection.
        if (!isCommendPlay) {
            if (!ControlUtils.isEmptyList(mRecommendPlayProgramInfos)) {
                mRecommendPlayProgramInfos.clear();
                mRecommendPlayProgramInfos = null;
            }
            if (mImageFragmentAdapter != null) {
                mImageFragmentAdapter = null;
            }
            if (mChannelHomeGridViewItemAdapter != null) {
                mChannelHomeGridViewItemAdapter = null;
            }
            System.gc();
        }

    }

    /**
     * Pages built from their own list; a single fresh page view is both the page and the key
     * object that isViewFromObject matches.
     */
    class ImageFragmentAdapter extends PagerAdapter {
        List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos;

        public ImageFragmentAdapter(List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos) {
            super();
            this.mRecommendPlayProgramInfos = mRecommendPlayProgramInfos;
            inflater = LayoutInflater.from(mActivity);
        }

        /**
         * 返回View对象
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh; destroyItem removes it from the pager, and nothing is
            // reused.
            View v = inflater.inflate(R.layout.fragment_hot_page, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.fragment_hot_img);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(defaultWidth, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView mTextViewTime = (TextView) v.findViewById(R.id.textView_playdate);
            TextView mTextView = (TextView) v.findViewById(R.id.textView);
            v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height + tHeight));
            final RecommendPlayProgramInfo recommendPlayProgramInfo = mRecommendPlayProgramInfos
                    .get(position);

            // The last page shows a bundled logo first; if that item has an image URL, the
            // download still runs and replaces the logo.
            if (position == (mRecommendPlayProgramInfos.size() - 1)) {
                imageView.setImageBitmap(((BitmapDrawable) mActivity.getResources().getDrawable(
                        R.drawable.program_datails_logo_horizontal)).getBitmap());

            }

            LogUtils.logInfo(TAG, "recommendPlayProgramInfo:" + recommendPlayProgramInfo.getCurrColumnName());
            mTextView.setText(recommendPlayProgramInfo.getCurrColumnName());
            mTextViewTime.setText(recommendPlayProgramInfo.getPlayDate());

            List<ChannelNowPlay> currColumnImgs = recommendPlayProgramInfo.getCurrColumnImgs();
            if (!ControlUtils.isEmptyList(currColumnImgs)) {
                // Takes the first comma-separated entry of the first image's big-image field, and
                // loads it only when that entry is not empty.
                String imgBig = ControlUtils.getCommaSeparatedItem(currColumnImgs.get(0).getImgBig(), 0);
                if (!ControlUtils.isEmptyString(imgBig))
                    mRequestImageBitmap.displayImage(imgBig, imageView);
            }

            // The page's own click listener opens the same details screen as the pager's touch
            // handler.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.logInfo(TAG, "setOnClickListener");
                    // 点击事件跳转
                    itemClick(recommendPlayProgramInfo, v);

                }
            });
            ((ViewPager) container).addView(v, 0);
            return v;

        }

        @Override
        public int getCount() {
            int count = 0;
            // A null list gives a count of 0 instead of an exception.
            try {
                count = mRecommendPlayProgramInfos.size();
            } catch (Exception e) {
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        LayoutInflater inflater;

        /**
         * Overloads, not overrides, PagerAdapter.getItemPosition(Object); it maps a page index to
         * its item and is used only by the touch handler.
         */
        public RecommendPlayProgramInfo getItemPosition(int currentItem2) {
            return currentItem2 > (mRecommendPlayProgramInfos.size() - 1) ? null : mRecommendPlayProgramInfos
                    .get(currentItem2);
        }
    }

    private List<RecommendPlayProgramInfo> getDisplayColumn() {
        // Tag id 3 is queried as "local" with the local flag set; any other id is queried by its
        // number as text, for example tag 7 gives "7" and false.
        boolean isLocallan = mInfo.getTagId() == 3;
        String label = isLocallan ? "local" : String.valueOf(mInfo.getTagId());
        return mChannelInfoBusinessManage.getColumnRecommendsByName(label, isLocallan);

    }

    private class GetDataTask extends Thread {

        @Override
        public void run() {
            // Runs the repository query off the main thread. An empty result is replaced with a
            // new empty list, so the handler always gets a list and installs empty adapters.
            List<RecommendPlayProgramInfo> displayColumn = getDisplayColumn();
            if (ControlUtils.isEmptyList(displayColumn)) {
                displayColumn = new ArrayList<RecommendPlayProgramInfo>();
            }
            mHandler.sendMessage(mHandler.obtainMessage(2013, displayColumn));

        }
    }
}
