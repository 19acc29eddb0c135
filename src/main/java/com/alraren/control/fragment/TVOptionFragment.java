/*
 * Shows one tag's TV options in a three-column pull-to-refresh grid and loads them page by page
 * from ChannelDataManager. newInstance stores the tag and hot flag, and onSaveInstanceState and
 * onCreate carry them across recreation. onActivityCreated starts a GetDataTask for the current
 * page, and each later pull starts another task that appends the next page to the same adapter.
 * mPage and mTvOptionAdapter outlive the view and are reset only in onDetach. onResume records one
 * event chosen from the tag name and hot flag.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alraren.control.R;
import com.alraren.control.adapter.TvoOptionAdapter;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.entities.TvOption;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.PullToRefreshBase;
import com.alraren.control.weiget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class TVOptionFragment extends Fragment {
    private static final String TAG = "TVOptionFragment";
    private static final String KEY_CONTENT = "TVOptionFragment";
    private static final String HOTTAG = "hotTag";

    public TagInfo mInfo;
    private Activity mActivity;
    private ChannelDataManager mChannelInfoBusinessManage;

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;

    private TvoOptionAdapter mTvOptionAdapter;
    /**
     * Sent as the page size with every request; mPage starts at 1 and is the page the next task
     * will ask for.
     */
    private int pageSize = 30;
    private int mPage = 1;

    private int padding = 8;
    int spacing;

    GetDataTask mGetDataTask;
    private int mHotTag;

    /**
     * The fields are set directly rather than through arguments, so only onSaveInstanceState keeps
     * them across recreation. With null content, hotTag is ignored as well.
     */
    public static TVOptionFragment newInstance(TagInfo content, int hotTag) {
        TVOptionFragment f = new TVOptionFragment();
        if (content != null) {
            f.mInfo = content;
            f.mHotTag = hotTag;
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mChannelInfoBusinessManage = new ChannelDataManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mInfo and mHotTag are restored from the saved state.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
            mHotTag = savedInstanceState.getInt(HOTTAG, mHotTag);
        }
        // Needs mActivity, which onAttach has already set. For example, if dpToPx turns 8 dp into
        // 16 px, the gaps are 16 px and the side padding below is 16/2 - 2 = 6 px.
        spacing = ControlUtils.dpToPx(mActivity, padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_ptr_grid holds the guide's GridViewWithHeaderAndFooter under this id; the pull-to-refresh grid has its own layout
        View rootView = inflater.inflate(R.layout.fragment_ptr_refresh_grid, null, true);
        mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(spacing);
        mGridView.setVerticalFadingEdgeEnabled(false);
        mGridView.setVerticalSpacing(spacing);
        mGridView.setPadding(spacing / 2 - 2, 0, spacing / 2 - 2, 0);
        mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The adapter outlives the view, so a recreated view shows the loaded items at once. On
        // the first creation it is still null and onPostExecute attaches it.
        if (mTvOptionAdapter != null) {
            mGridView.setAdapter(mTvOptionAdapter);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Each pull asks for the page held in mPage. mGetDataTask keeps only the newest
                // task, so it is the one onDestroyView can cancel.
                mGetDataTask = new GetDataTask();
                mGetDataTask.execute();
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<TvOption>> {
        @Override
        protected List<TvOption> doInBackground(Void... params) {
            List<TvOption> tmpTvoptions;
            try {
                if (!isCancelled()) {
                    tmpTvoptions = mChannelInfoBusinessManage.fetchRecommendImages(mHotTag,
                            mInfo.getId(), 0, 1, mPage, pageSize
                    );
                    // mPage advances only after a non-empty page. Pages 1 and 2 with 30 items each
                    // leave it at 3, and an empty page 3 keeps it at 3 so the next pull asks for
                    // that page again.
                    if (!ControlUtils.isEmptyList(tmpTvoptions)) {
                        mPage++;
                    }
                    return tmpTvoptions;
                }

            } catch (ApiException e) {
                // On an API failure mPage is not advanced, so onPostExecute adds nothing and the
                // next pull retries the same page.
                tmpTvoptions = new ArrayList<TvOption>();
                return tmpTvoptions;
            }
            // Reached only when the task was cancelled before the request. AsyncTask then calls
            // onCancelled instead of onPostExecute, so this null is not iterated.
            return null;
        }

        @Override
        protected void onPostExecute(List<TvOption> result) {
            // Later pages are appended to the existing adapter and the first result creates it. If
            // the grid does not exist yet, onCreateView attaches the adapter later.
            if (mTvOptionAdapter != null) {
                for (TvOption tmpTvOption : result) {
                    mTvOptionAdapter.add(tmpTvOption);
                }
                mTvOptionAdapter.notifyDataSetChanged();
            } else {
                mTvOptionAdapter = new TvoOptionAdapter(mActivity, result);
                if (mGridView != null) {
                    mGridView.setAdapter(mTvOptionAdapter);
                }
            }
            // Runs for empty and failed pages too, so the pull indicator stops every time a task
            // completes.
            mPullRefreshGridView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONTENT, mInfo);
        outState.putInt(HOTTAG, mHotTag);
    }

    @Override
    public void onDestroyView() {
        LogUtils.logError(TAG, "onDestroyView");
        super.onDestroyView();
        if (mGetDataTask != null) {
            if (mGetDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Interrupts a running fetch when the view goes away, so onPostExecute does not
                // reach the destroyed grid. A pending or finished task is left as it is.
                mGetDataTask.cancel(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting the page and dropping the adapter makes a re-attached fragment start again
        // from page 1 with a fresh adapter.
        mPage = 1;
        if (mTvOptionAdapter != null) {
            mTvOptionAdapter.clear();
            mTvOptionAdapter = null;
        }
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        setYoumengEvent();
    }

    /**
     * 友盟统计
     */
    private void setYoumengEvent() {

        // The tag name is matched against four fixed category names. Hot flag 0 records the
        // matching "all" event and 1 the matching "hot" event; any other name or flag records
        // nothing.
        if (mHotTag == 0) {
            if (mInfo.getName().equals("电视剧")) {
                ControlUtils.recordEvent(mActivity, "demand_alltvplay");
            } else if (mInfo.getName().equals("综艺")) {
                ControlUtils.recordEvent(mActivity, "demand_allvariety");
            } else if (mInfo.getName().equals("电影")) {
                ControlUtils.recordEvent(mActivity, "demand_allflim");
            } else if (mInfo.getName().equals("动漫")) {
                ControlUtils.recordEvent(mActivity, "demand_allanimation");
            }
        }

        if (mHotTag == 1) {
            if (mInfo.getName().equals("电视剧")) {
                ControlUtils.recordEvent(mActivity, "demand_hottvplay");
            } else if (mInfo.getName().equals("综艺")) {
                ControlUtils.recordEvent(mActivity, "demand_hotvariety");
            } else if (mInfo.getName().equals("电影")) {
                ControlUtils.recordEvent(mActivity, "demand_hotflim");
            } else if (mInfo.getName().equals("动漫")) {
                ControlUtils.recordEvent(mActivity, "demand_hotanimation");
            }
        }
    }
}
