/*
 * Shows a paged list of comments for one episode, with a header row of program info taken from the
 * TVOChannelProgramDetailsActivity parent. initData starts two GetDataTask instances: one loads
 * the ShowDetails for the header and the other loads the next page of comments. Pull-to-refresh,
 * load-more and the parent's refresh button all run the same tasks after resetting page or waiting
 * briefly. Comment pages are appended to mProgramWeibos, the list handed to the adapter. An empty
 * first page switches the parent to another tab.
 */
package com.alraren.control.activity;

import static com.alraren.control.sys.util.ControlUtils.isEmptyList;
import static com.alraren.control.sys.util.ControlUtils.isNull;
import static com.alraren.control.sys.util.ControlUtils.onPauseAnalytics;
import static com.alraren.control.sys.util.ControlUtils.onResumeAnalytics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.ProgramCommentAdapter;
import com.alraren.control.controls.ImageDialog.AlertImageDialog;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.service.impl.ShowDetailsServiceImpl;
import com.alraren.control.services.android.ProgramPlayView;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.weiget.OverScrollListView;

import java.util.ArrayList;
import java.util.List;

public class TVOProgramWeiboActivity extends RotationActivity implements OverScrollListView.OnLoadMoreListener,
        OverScrollListView.OnRefreshListener {
    private final  String                      TAG                 = "ProgramWeiboActivity";
    private TextView                  noData;
    private OverScrollListView      mPullToRefreshListView;
    private ProgressBar                seekBar;
    private LinearLayout                mLoadingLayout;
    private ProgramCommentAdapter            mProgramWBAdapter;
    

    /**
     * page is the 1-based number of the next comment page to request. GetDataTask advances it
     * after each request and moves it back on failure.
     */
    private int                                 page                = 1,
                                                pagesize            = 10;

    private int                                 mEPGId;
    
    
    /**
     * This is the list instance the adapter is built with. onPostExecute appends each page here
     * and then notifies the adapter.
     */
    private List<ProgramWeibo>               mProgramWeibos    = new ArrayList<>();
    
    
    private ProgramRepository         mProgramDetailsService;
    
    private ProgramPlayView            mProgramTopInfoTVO;
    private ShowDetailsServiceImpl   mShowDetailsServiceImpl;

    /**
     * The handler is passed to ProgramCommentAdapter. A message with what 3 carries an image URL
     * string, which is shown in an AlertImageDialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    String httpUrl = (String) msg.obj;
                    new AlertImageDialog(TVOProgramWeiboActivity.this, httpUrl).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptr_list);
        
        // The widgets and the adapter must exist before initData, because the tasks' onPostExecute
        // updates them.
        initWidget();
        initData();
        bindListener();
        

	}
    
	private void initWidget() {
        mShowDetailsServiceImpl = new ShowDetailsServiceImpl(this);
        mProgramDetailsService = new ProgramDetailsServiceImpl(this);
        mPullToRefreshListView = (OverScrollListView) findViewById(R.id.pull_refresh_list);    
        
        // The program header is inflated with no parent and added as a list header, so it scrolls
        // with the comments. Its progress bar is hidden.
        View topView = getLayoutInflater().inflate(R.layout.channel_program_details_top, null);
        seekBar = (ProgressBar) topView.findViewById(R.id.seekBar);
        seekBar.setVisibility(View.GONE);
    
        noData = (TextView) findViewById(R.id.no_data);
        noData.setVisibility(View.GONE);
        mPullToRefreshListView.addHeaderView(topView);
        mLoadingLayout=(LinearLayout)findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mProgramWBAdapter = new ProgramCommentAdapter(this,mHandler,mProgramWeibos);
        mPullToRefreshListView.setAdapter(mProgramWBAdapter);
        
        
        Intent intent = getIntent();
		if(intent != null){
			// The episode id comes from the launching intent and defaults to 0 when the extra is
			// absent.
			mEPGId = intent.getIntExtra("tvoProgramepid", 0);
		}
	}
	    
    /**
     * The false task loads the header details and the true task loads one comment page. Load-more
     * and pull-to-refresh call this too, so both reload the header as well as fetching comments.
     */
    private void initData() {
        new GetDataTask(false).execute();
        new GetDataTask(true).execute();
    }

    /**
     * 绑定监听器
     */
    private void bindListener() {
        // 设置自定义的footer显示效果
        final View footerView = getLayoutInflater().inflate(R.layout.footer, null);
        mPullToRefreshListView.setPullToLoadMoreFooterView(footerView);

        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLoadMoreListener(this);
    }  
    
    @Override
    protected void onResume() {
        super.onResume();
        onResumeAnalytics(this);
        
        ((TVOChannelProgramDetailsActivity) getParent()).setNavigationRightImage(R.drawable.refresh,
                new OnImageClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh button resets to page 1 and fetches comments only; the
                        // header details are not reloaded.
                        page =1;
                        mProgramWBAdapter.clear();
                        noData.setVisibility(View.GONE);
                        new GetDataTask(true).execute();
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        onPauseAnalytics(this);
    }

    @Override
    public void onRefreshAnimationEnd() {
    }

    /**
     * Waits one second on a plain thread, then posts back to the list's UI thread, because
     * AsyncTask.execute has to be called from the main thread.
     */
    @Override
    public void onLoadMore() {
        new Thread() {
            public void run() {
                SystemClock.sleep(1000);
                mPullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }.start();
    }

    @Override 
    public void onRefresh() {
        // Same pattern with a two-second wait. page restarts at 1 and the list is cleared, and the
        // refresh and footer state are reset after the tasks are started.
        new Thread() {
            public void run() {
                SystemClock.sleep(2000);
                mPullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        mProgramWBAdapter.clear();
                        initData();
                        mPullToRefreshListView.finishRefreshing();
                        mPullToRefreshListView.resetLoadMoreFooterView();
                    }
                });
            }
        }.start();
    }
    
    /**
     * Runs one fetch: comments when isWeibo is true, otherwise the parent's ShowDetails. failed
     * records an ApiException so onPostExecute can skip the normal update.
     */
    private class GetDataTask extends AsyncTask<Void,Void, Object> {
        boolean isWeibo = false;
        boolean failed = false;

        public GetDataTask(boolean isWeibo) {
            this.isWeibo = isWeibo;
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object mObject = null;
            try {
                if (isWeibo) {

                    // The post-increment sends the current page and then advances it. For example,
                    // with page 1 the request asks for "1" and page becomes 2.
                    mObject = mProgramDetailsService.getEpisodeWeibos(mEPGId + "", page++ + "", pagesize + "");
                
                } else {
                    mObject = ((TVOChannelProgramDetailsActivity) getParent()).getProgramDetails();
                }
            } catch (ApiException e) {
                LogUtils.logError(TAG, "" + e);
                failed = true;
                if (isWeibo) {
                    page--;
                    mObject = new ArrayList<ProgramWeibo>();
                } else {
                    mObject = new ShowDetails();
                }
            } 
            return mObject;
        }

        @Override
        @SuppressWarnings("unchecked")
		protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // On failure the overlay is removed, and the load-more footer is finished for comment
            // fetches. No list or header changes are made.
            if (failed) {
                mLoadingLayout.setVisibility(View.GONE);
                if (isWeibo) {
                    mPullToRefreshListView.finishLoadingMore();
                }
                return;
            }
            if (isWeibo) {
                List<ProgramWeibo> mProgramWeiboList = (List<ProgramWeibo>) object;
                LogUtils.logError("mProgramWeibo", "" + mProgramWeiboList);
                // A page shorter than pagesize means there is nothing further to load. For
                // example, 7 entries turn load-more off.
                if (isEmptyList(mProgramWeiboList) || mProgramWeiboList.size() < pagesize) {
                    mPullToRefreshListView.enableLoadMore(false);
                }
                // An empty page with no comments loaded switches the parent's tab host to tab 1
                // and shows the no-data text.
                if (isEmptyList(mProgramWeiboList)) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mPullToRefreshListView.finishLoadingMore();
                    if (mProgramWeibos.isEmpty()) {
                        ((TabHost) getParent().findViewById(android.R.id.tabhost)).setCurrentTab(1);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A full page of pagesize (10) entries enables load-more; a shorter or empty
                    // page turns it off.
                    if (mProgramWeiboList.size() >= pagesize) {
                        if (!mPullToRefreshListView.isLoadingMoreEnabled()) {
                            mPullToRefreshListView.enableLoadMore(true);
                        }
                    }

                    // New comments are added after those already loaded.
                    mProgramWeibos.addAll(mProgramWeiboList);
                    
                    mProgramWBAdapter.notifyDataSetChanged();
                    
                    if(isNull(mProgramWBAdapter)){
                        noData.setVisibility(View.VISIBLE);
                    }
                    mLoadingLayout.setVisibility(View.GONE);
                    mPullToRefreshListView.finishLoadingMore();
                    mPullToRefreshListView.scrollTo(0, 0);
                }

            } else {
                // The header is refreshed from the parent's details. The ProgramPlayView is
                // created on the first result and reused afterwards.
                ShowDetails mShowDetails = (ShowDetails) object;
                
                if (isNull(mProgramTopInfoTVO)) {
                    mProgramTopInfoTVO = new ProgramPlayView(TVOProgramWeiboActivity.this);
                }
                mProgramTopInfoTVO.setProgramInfo(mShowDetails);

            }
        }
    }
    
}
