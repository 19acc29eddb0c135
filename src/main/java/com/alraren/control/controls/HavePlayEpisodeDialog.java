/*
 * Shows a pull-to-refresh grid of program entries for one EPG id, which is loaded page by page
 * from the details service. Depending on type, a bar of arrows is also shown that steps through
 * the given episode list. Each load runs in a GetDataTask. Its background step fetches the page
 * for the current num and page and advances the paging state. Its UI step either creates the grid
 * adapter on the first non-empty page or appends to it. The arrows reset paging, drop the adapter
 * and bump a move counter so that loads started for the previous entry are discarded, while page,
 * isPage and num are shared between the UI thread and the task's background step.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.RelatedProgramAdapter;
import com.alraren.control.data.DeviceRepository;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.Episode;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.service.impl.ShowDetailsServiceImpl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.PullToRefreshAdapterViewBase;
import com.alraren.control.weiget.PullToRefreshBase;
import com.alraren.control.weiget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HavePlayEpisodeDialog extends Dialog implements View.OnClickListener {
	
	private Activity mContext;
	private GridView mGridView;
	private RelativeLayout mRelativeLayout;
	private PullToRefreshGridView mPullRefreshGridView;
	RelatedProgramAdapter mRelatedGridViewItemAdapter;
	private LinearLayout mLinearLayoutLoading;
	private ImageView mImageViewBack;
	private TextView mTextViewTitle;
	private ImageView mImageViewLeft,mImageViewRight;
	private DeviceRepository mShowDetailsService;
	LinearLayout mLinearLayout;
	/**
	 * 0 gives a three-column grid with the date bar hidden; any other value gives two columns with
	 * the bar shown.
	 */
	private int type = 0;
	
	/**
	 * The next 1-based page to request; a task advances it only after a fetch for the current
	 * entry returns a result.
	 */
	private int page = 1;
	private int pageSize = 24;
	private ArrayList<PgmInfo> pgmInfos;
	int spacing;
	/**
	 * Index into mPgmNums of the entry shown; 0 is the first entry, which is why the right arrow
	 * starts hidden.
	 */
	int datePage = 0;
	/**
	 * Whether more pages remain; once it is false, tasks skip the service and pulling is disabled
	 * until an arrow resets it.
	 */
	private boolean isPage = true;
	private int epgId;
	private TextView name;
	List<Episode> mPgmNums;
	private String mEpnameText;
	/**
	 * The episode number sent with each page request and shown as the date title.
	 */
	private String num;
	// Counts the date-arrow moves, so a load started before one can tell that it is stale.
	private int entryMoves = 0;
	
	public HavePlayEpisodeDialog(Activity context, int type, int epgId, List<Episode> mPgmNums, String epName) {
		super(context,R.style.rcdialog);
		this.mContext = context;
		this.type = type;
		this.epgId = epgId;
		this.mPgmNums = mPgmNums;
		mEpnameText = epName;
		mShowDetailsService = new ShowDetailsServiceImpl(context);
		// num stays null when the episode list is empty, and the first request is made with that
		// null.
		if(!ControlUtils.isEmptyList(mPgmNums)){
			Episode episode = mPgmNums.get(0);
			if(episode!=null){
				num = episode.getNumber();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.have_play_episode);
		ControlUtils.recordEvent(mContext, "live_detail_playlist");
		// Starting the load before initLayout works because onPostExecute is posted to the UI
		// thread and cannot run until onCreate returns and the views exist.
		new GetDataTask().execute();
		initLayout();
		binderListener(mPullRefreshGridView);
	}
	
	
	public void binderListener(PullToRefreshAdapterViewBase<GridView> pullrefreshlistview) {
		pullrefreshlistview
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// Labels the refresh header with the current time, then fetches the next page,
					// which is appended to the existing adapter.
					String label = DateUtils.formatDateTime(getContext().getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					new GetDataTask().execute();
				}
			});
		mImageViewBack.setOnClickListener(this);
		mImageViewLeft.setOnClickListener(this);
		mImageViewRight.setOnClickListener(this);
	}
	
	private void initLayout() {
		name = (TextView)findViewById(R.id.name);
		
		mTextViewTitle = (TextView) findViewById(R.id.date_title);
		mImageViewLeft = (ImageView) findViewById(R.id.date_left);
		mImageViewRight = (ImageView) findViewById(R.id.date_right);
		// The right arrow starts hidden because datePage starts at 0, the lowest index.
		mImageViewRight.setVisibility(View.GONE);
		mImageViewBack = (ImageView) findViewById(R.id.back);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.date_page_relativelayout);
		
		mLinearLayoutLoading = (LinearLayout) findViewById(R.id.loading_layout);
		mLinearLayoutLoading.setVisibility(View.VISIBLE);

		spacing = ControlUtils.dpToPx(getContext(), 8);
		
		int spacingV = ControlUtils.dpToPx(getContext(), 12);
		int spacingH = ControlUtils.dpToPx(getContext(), 10);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(spacingH);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setVerticalSpacing(spacingV);
		// With spacing of 8dp at density 2 (16px), each side gets 16/2 - 2 = 6px of padding.
		mGridView.setPadding(spacing / 2 - 2, 0, spacing / 2 - 2, 0);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		int gridHeight = ControlUtils.dpToPx(mContext, 360);
		mGridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, gridHeight));
		mLinearLayout = (LinearLayout) findViewById(R.id.related_linear_layout);
		
		name.setText(mEpnameText);
		// The column count set above is overridden here according to type.
		if (type == 0) {
			mGridView.setNumColumns(3);
			mRelativeLayout.setVisibility(View.GONE);
		} else {
			mGridView.setNumColumns(2);
			mRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;
		case R.id.date_left: {
			if(!ControlUtils.isEmptyList(mPgmNums)){
				int size = mPgmNums.size();
				// Left moves to the next index and stops at the last entry, where the left arrow
				// is hidden.
				if(datePage<size-1){
					Episode episode = mPgmNums.get(++datePage);
					if(episode!=null){
						num = episode.getNumber();
						page=1;
						// Bumping the counter marks any running load as stale, so its page is
						// neither appended nor used to advance page.
						entryMoves++;
						if(mRelatedGridViewItemAdapter!=null){
							mRelatedGridViewItemAdapter.clear();
						}
						// Dropping the adapter makes the next non-empty result create a fresh one
						// instead of appending to the old entry's grid.
						mRelatedGridViewItemAdapter=null;
						mLinearLayoutLoading.setVisibility(View.VISIBLE);
						mImageViewRight.setVisibility(View.VISIBLE);
						mTextViewTitle.setText(num);
						if(datePage==size-1){
							mImageViewLeft.setVisibility(View.GONE);
						}
						isPage = true;
						new GetDataTask().execute();
					}
				}
			}
			break;
		}
		case R.id.date_right: {
			if(!ControlUtils.isEmptyList(mPgmNums)){
				// Right moves back toward index 0, where the right arrow is hidden.
				if(datePage>0){
					Episode episode = mPgmNums.get(--datePage);
					if(episode!=null){
						num = episode.getNumber();
						page=1;
						entryMoves++;
						if(mRelatedGridViewItemAdapter!=null){
							mRelatedGridViewItemAdapter.clear();
						}
						mRelatedGridViewItemAdapter=null;
						mLinearLayoutLoading.setVisibility(View.VISIBLE);
						mImageViewLeft.setVisibility(View.VISIBLE);
						mTextViewTitle.setText(num);
						if(datePage==0){
							mImageViewRight.setVisibility(View.GONE);
						}
						isPage = true;
						new GetDataTask().execute();
					}
				}
			}
			break;
		}
			
		default:
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, EpisodeList> {
		// A load that ends after an arrow moved to another entry neither pages nor shows.
		private final int taskMoves = entryMoves;

		@Override
		protected EpisodeList doInBackground(Void... params) {
			EpisodeList result;
			try {
				// Example with 50 items and pageSize 24: page 1 gives 50 > 24, so page becomes 2;
				// page 2 gives 50 > 48, so page becomes 3; page 3 gives 50 > 72, which is false,
				// so isPage turns false and later tasks return an empty list without making a
				// request.
				if(isPage){
					result = mShowDetailsService.getEpisodePage(epgId,num,page,pageSize);
					if (result != null && taskMoves == entryMoves) {
						if(result.getTotalCount() > page * pageSize){
							page++;
							isPage = true;
						}else{
							isPage = false;
						}
					}
				}else{
					result = new EpisodeList();
				}
			} catch (ApiException e) {
				result = new EpisodeList();
			}
			return result;
		}

		@Override
		protected void onPostExecute(EpisodeList result) {
			super.onPostExecute(result);
			if (taskMoves != entryMoves) {
				return;
			}
			// PULL_FROM_END lets a pull at the bottom of the grid load the next page; with nothing
			// left to load, pulling is turned off.
			if(!isPage){
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			}else{
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			// A null page (no response) shows nothing and leaves pulling on.
			List list = result == null ? null : result.getPgmInfos();
			// With an existing adapter the page is appended and the grid refreshed; an empty page
			// adds nothing.
			if (mRelatedGridViewItemAdapter != null) {

				if (!ControlUtils.isEmptyList(list)) {
					Iterator it = list.iterator();
					while (it.hasNext()) {
						mRelatedGridViewItemAdapter.add((PgmInfo) it.next());
					}
					mRelatedGridViewItemAdapter.notifyDataSetChanged();
				}
			}else if(!ControlUtils.isEmptyList(list)) {
				
				// The first non-empty page hides the loading view and builds the adapter; if the
				// first page is empty, the loading view stays shown.
				mLinearLayoutLoading.setVisibility(View.GONE);
				mTextViewTitle.setText(num);
				mRelatedGridViewItemAdapter = new RelatedProgramAdapter(mContext, 2016, list,type,mEpnameText);
				mGridView.setAdapter(mRelatedGridViewItemAdapter);
			}

			// Ends the pull animation whether or not anything was added.
			mPullRefreshGridView.onRefreshComplete();
			
		}
	}

}
