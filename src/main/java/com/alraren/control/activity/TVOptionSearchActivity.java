/*
 * Searches video-on-demand titles and shows them in a three-column pull-to-refresh grid, loading
 * one page of pageSize items at a time. A click on the right navigation icon starts a new search.
 * It stores the trimmed query in mSearchInfos, resets mPage and noMorePages, clears the adapter
 * and runs GetDataTask. Each later pull runs GetDataTask again with the stored query until
 * noMorePages is set. GetDataTask fetches through ChannelDataManager off the main thread and
 * advances mPage. Its onPostExecute appends the page to mTvOptions, the list handed to the
 * adapter, and notifies the adapter.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.TvoOptionAdapter;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.entities.TvOption;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.weiget.PullToRefreshBase;
import com.alraren.control.weiget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class TVOptionSearchActivity extends RotationFragmentActivity {
	protected ImageView mImageViewNavigationLeft;
	protected EditText mEditTextNavigationCenter;
	protected ImageView mImageViewNavigationRight;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	/**
	 * Backing list given to the adapter in initWidget; each loaded page is appended here before
	 * the adapter is notified.
	 */
	private List<TvOption> mTvOptions;
	private TvoOptionAdapter mTvOptionAdapter;
	private ChannelDataManager mChannelInfoBusinessManage;
	private Dialog mDialog;
	/**
	 * Last submitted query, reused by pull-to-refresh to load further pages of the same search.
	 */
	public String mSearchInfos;

	private Fragment mFragment;
	private ViewPager mViewPager;
	/**
	 * Set once a page comes back empty or shorter than pageSize; while true, pulls show a
	 * last-page toast instead of fetching. Only a new search resets it.
	 */
	boolean noMorePages = false;
	private int spacing;
	/**
	 * Grid spacing in dp; initWidget converts it to pixels into spacing.
	 */
	private int padding = 8;
	private int pageSize = 30;
	/**
	 * 1-based number of the next page to request; doInBackground advances it and steps it back
	 * when the request throws.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvoption_search);
		// initWidget must run before binderEvent, which attaches listeners to the views looked up
		// here.
		initWidget();
		initData();
		binderEvent();
	}

	private void initWidget() {
		mImageViewNavigationLeft = (ImageView) findViewById(R.id.home_left_img);
		mImageViewNavigationRight = (ImageView) findViewById(R.id.home_right_img);
		mEditTextNavigationCenter = (EditText) findViewById(R.id.search_edit);
		mChannelInfoBusinessManage = new ChannelDataManager(this);
		spacing = ControlUtils.dpToPx(this, padding);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalSpacing(spacing);
		// Side padding is half the spacing minus 2 px, for example 6 px when spacing is 16 px.
		mGridView.setPadding(spacing/2 - 2, 0, spacing/2 - 2, 0);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(this.getResources().getColor(R.color.black));
		emptyView.setTextSize(16);
		emptyView.setText("搜索视频点播影片");

		// The grid shows this search prompt while it has no items.
		mPullRefreshGridView.setEmptyView(emptyView);

		mTvOptions = new ArrayList<TvOption>();
		mTvOptionAdapter = new TvoOptionAdapter(this, mTvOptions);
		mGridView.setAdapter(mTvOptionAdapter);

		mEditTextNavigationCenter.setVisibility(View.VISIBLE);
		mImageViewNavigationLeft.setImageResource(R.drawable.jd_ctrl_arrows);
		mDialog = UiUtility.createProgressDialog(this, "正在加载...");
		mDialog.setCanceledOnTouchOutside(true);

	}

	private void initData() {

	}

	private void binderEvent() {
		mImageViewNavigationLeft.setOnClickListener(mOnClickListener);
		mImageViewNavigationRight.setOnClickListener(mOnClickListener);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull loads the next page only while more pages may exist. Otherwise it shows a
				// last-page toast and ends the refresh animation at once, because no task will end
				// it.
				if (!noMorePages) {
					new GetDataTask().execute(mSearchInfos);
				} else {
					UiUtility.showToastOnUiThread(TVOptionSearchActivity.this, "最后一页");
					mPullRefreshGridView.onRefreshComplete();
				}

			}
		});

	}

	/**
	 * Left icon goes back; right icon hides the keyboard and submits the search.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_left_img:
				onBackPressed();
				break;
			case R.id.home_right_img:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String searchStr = mEditTextNavigationCenter.getText().toString().trim();
				// A blank query only shows a prompt and keeps the previous results and paging
				// state.
				if (ControlUtils.isEmptyString(searchStr)) {
					UiUtility.showThrottledToast(TVOptionSearchActivity.this, R.string.app_search_condition);
					return;
				}
				mDialog.show();
				mSearchInfos = searchStr;
				mPage = 1;
				// a new search may have more pages again
				noMorePages = false;
				// Old results are cleared so the first page of the new query fills an empty grid.
				mTvOptionAdapter.clear();
				new GetDataTask().execute(searchStr);
				break;
			}
		}
	};

	/**
	 * Loads one page for the query in params[0]. On a blank query or an ApiException it returns an
	 * empty list, so onPostExecute has nothing to add.
	 */
	private class GetDataTask extends AsyncTask<String, Void, List<TvOption>> {

		@Override
		protected List<TvOption> doInBackground(String... params) {
			List<TvOption> tvOptions = null;
			String search = params[0];
			try {
				if (!ControlUtils.isEmptyString(search)) {
					// mPage++ is evaluated before the call, so mPage already points at the next
					// page even if the request fails.
					tvOptions = mChannelInfoBusinessManage.searchImages(search, 1, mPage++, pageSize);
					if (ControlUtils.isEmptyList(tvOptions)) {
						noMorePages = true;
						// An empty page ends paging and is replaced by an empty list, so the task
						// never returns null.
						tvOptions = new ArrayList<TvOption>();
					} else {
						LogUtils.logError("@@@", "--->" + tvOptions.size());
						// A short page is the last one: with pageSize 30, a page of 30 leaves
						// paging open, while 12 items set noMorePages.
						if (tvOptions.size() < pageSize) {
							noMorePages = true;
						}
					}
				} else {
					tvOptions = new ArrayList<TvOption>();
				}
			} catch (ApiException e) {
				// Undoes the increment from the failed request so the next pull asks for the same
				// page again.
				--mPage;
				tvOptions = new ArrayList<TvOption>();
			}

			return tvOptions;
		}

		@Override
		protected void onPostExecute(List<TvOption> result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whether or not results came back.
			mDialog.dismiss();
			if (!ControlUtils.isEmptyList(result)) {
				// The adapter is created in initWidget, so normally the else branch runs and
				// appends to mTvOptions.
				if (mTvOptionAdapter == null) {
					mTvOptionAdapter = new TvoOptionAdapter(TVOptionSearchActivity.this, result);
					if (mGridView != null) {
						mGridView.setAdapter(mTvOptionAdapter);
					}
				} else {
					mTvOptions.addAll(result);
					mTvOptionAdapter.notifyDataSetChanged();
				}
			}
			// Ends the pull-to-refresh animation after every load, including empty or failed ones.
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the app's analytics helper, as the other screens do.
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

}
