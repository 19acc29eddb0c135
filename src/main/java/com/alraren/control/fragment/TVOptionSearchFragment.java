/*
 * Shows search results of one tag type in a three-column pull-to-refresh grid, starting from a
 * list handed to newInstance. onCreate turns that list into an adapter, and onCreateView attaches
 * it and adds a loading text as the empty view. Each pull runs a GetDataTask that searches with
 * the host activity's mSearchInfos, keeps only items whose type matches the tag id, and appends
 * them. mPage and isDownloan carry paging state between tasks, and once a page comes back empty
 * isDownloan stops all later requests.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.TVOptionSearchActivity;
import com.alraren.control.adapter.TvoOptionAdapter;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.util.AppUtils;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.entities.TvOption;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.PullToRefreshBase;
import com.alraren.control.weiget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class TVOptionSearchFragment extends Fragment {
    private static final String TAG = "TVOptionFragment";
    private static final String KEY_CONTENT = "TVOptionFragment";
    private static final String HOTTAG = "hotTag";

    private TagInfo mInfo;
    /**
     * Initial results from newInstance. They are not put in the saved state, so after recreation
     * onCreate finds this null and the grid starts empty until a pull brings results.
     */
    private List<TvOption> mTvOptions;
    private TVOptionSearchActivity mActivity;
    private ChannelDataManager mChannelInfoBusinessManage;

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;

    private TvoOptionAdapter mTvOptionAdapter;
    private int pageSize = 30;
    /**
     * Incremented before each request, so the first pull asks for page 2.
     */
    private int mPage = 1;

    private int padding = 8;
    private int spacing;
    private int mHotTag;
    /**
     * Set once a search page comes back empty; from then on every task returns an empty list
     * without making a request.
     */
    boolean isDownloan = false;

    public static TVOptionSearchFragment newInstance(TagInfo content, List<TvOption> tvOptions) {
        TVOptionSearchFragment f = new TVOptionSearchFragment();
        if (content != null) {
            f.mInfo = content;
            f.mTvOptions = tvOptions;
        }
        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TVOptionSearchActivity, since GetDataTask reads its mSearchInfos; any
        // other host fails this cast.
        mActivity = (TVOptionSearchActivity) activity;
        mChannelInfoBusinessManage = new ChannelDataManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
            mHotTag = savedInstanceState.getInt(HOTTAG);
        }
        spacing = ControlUtils.dpToPx(mActivity, padding);
        // The adapter exists here only when newInstance received a non-empty list; otherwise it
        // stays null until the first non-empty page arrives.
        if(!ControlUtils.isEmptyList(mTvOptions)){
            mTvOptionAdapter = new TvoOptionAdapter(mActivity, mTvOptions);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logWarn(TAG, "TVOptionFragment-->onCreateView" + (mInfo != null ? mInfo.getName() + "<-->" + mInfo.getId() : "null"));
        // fragment_ptr_grid holds the guide's GridViewWithHeaderAndFooter under this id; the pull-to-refresh grid has its own layout
        View rootView = inflater.inflate(R.layout.fragment_ptr_refresh_grid, null, true);
        mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(spacing);
        mGridView.setVerticalSpacing(spacing);
        mGridView.setPadding(spacing/2 - 2,0, spacing/2 - 2, 0);
        mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Loading text handed to the pull-to-refresh wrapper as its empty view.
        TextView emtryView = new TextView(mActivity);
        emtryView.setGravity(Gravity.CENTER);
        emtryView.setTextColor(getResources().getColor(R.color.black));
        emtryView.setTextSize(16);
        emtryView.setText(R.string.loading);
        mPullRefreshGridView.setEmptyView(emtryView);
        if (mGridView != null) {
            // This may attach null when there was no initial list; the first non-empty task result
            // then creates and sets the adapter.
            mGridView.setAdapter(mTvOptionAdapter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No fetch starts here; further pages load only when the user pulls.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new GetDataTask().execute();
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<TvOption>> {
        @Override
        protected List<TvOption> doInBackground(Void... params) {
            List<TvOption> tmpTvoptions = null;
            try {
                // Read from the activity on the background thread at each run, so each pull
                // searches with the text the activity holds at that moment. Empty text, or a
                // finished list, yields an empty result and leaves mPage unchanged.
                String searchName =  mActivity.mSearchInfos;
                if(!ControlUtils.isEmptyString(searchName) && !isDownloan){
                    List<TvOption> tmpOptions = mChannelInfoBusinessManage.searchImages(searchName, 1,
                            ++mPage, pageSize
                    );
                    // An empty page ends paging for good. Filtering happens after this check, so a
                    // page with no items of this type still counts as non-empty and may add
                    // nothing to the grid.
                    if (ControlUtils.isEmptyList(tmpOptions)) {
                        isDownloan = true;
                        tmpTvoptions = new ArrayList<TvOption>();
                    }else{
                        tmpTvoptions =  AppUtils.filterByType(tmpOptions, mInfo.getId());
                    }
                }else{
                    tmpTvoptions = new ArrayList<TvOption>();
                }

            } catch (ApiException e) {
                tmpTvoptions = new ArrayList<TvOption>();
                // Undoes the increment so the failed page is asked for again on the next pull.
                // Starting from mPage 2, a failing request for page 3 leaves mPage at 2.
                mPage --;
            }
            return tmpTvoptions;
        }

        @Override
        protected void onPostExecute(List<TvOption> result) {
            // Empty results leave the adapter untouched, but the refresh indicator is still
            // stopped below.
            if (!ControlUtils.isEmptyList(result)) {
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
            }
            mPullRefreshGridView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONTENT, mInfo);
        outState.putSerializable(HOTTAG, mHotTag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mTvOptionAdapter != null) {
            // This empties the adapter but keeps the reference, and mPage and isDownloan keep
            // their values.
            mTvOptionAdapter.clear();
        }
        LogUtils.logError(TAG, "TVOptionFragment-->" + (mInfo != null ? mInfo.getName() + "<-->" + mInfo.getId() : "null"));
        System.gc();
    }


}
