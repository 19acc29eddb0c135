/*
 * Shows a program's weibo comment list under a header with a progress bar, loading the program
 * details and the comment pages on background tasks. GetDataTask runs in two modes: with isWeibo
 * false it gets the details, from the parent IDetail when it has them, and hands them to
 * ProgramDetailView; with isWeibo true it gets one page of comments, appends it to the list passed
 * to the adapter, and sets load-more and the empty-state text. The page counter is shared by
 * updateData, onRefresh and the comment tasks, which either reset it to 1 or advance it. The
 * broadcast receiver is registered in onResume and unregistered in onPause, and each broadcast
 * either opens the share screen or reloads the list.
 */
package com.alraren.control.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.AppConfig2;
import com.alraren.control.adapter.ProgramCommentAdapter;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.controls.ImageDialog.AlertImageDialog;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.cache.ImageDownloader;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.ControlPadController;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.receiver.ProgramDetailBroadcastReceiver;
import com.alraren.control.services.android.ProgramDetailView;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.OverScrollListView;

import java.util.ArrayList;
import java.util.List;

public class JDProgramWeiboActivity extends RotationActivity implements
		ProgramDetailBroadcastReceiver.ReceiveListener,
		OverScrollListView.OnLoadMoreListener,
		OverScrollListView.OnRefreshListener {

	/**
	 * Next comment page to request, counted from 1; reset to 1 by updateData and onRefresh,
	 * advanced by each comment task.
	 */
	private int page = 1;
	/**
	 * Sent to the service as the page size and also used as the threshold for turning load-more on
	 * or off.
	 */
	private int pagesize = 10;
	private OverScrollListView mPullToRefreshListView;
	private ProgramCommentAdapter mProgramWBAdapter;
	/**
	 * The same list instance is given to the adapter, so new pages are appended here and then
	 * announced with notifyDataSetChanged.
	 */
	private List<ProgramWeibo> mProgramWeibos = new ArrayList<ProgramWeibo>();
	private com.alraren.control.image.AppConfig2 mContextData;
	private LinearLayout mLoadingLayout;
	private ImageView mWeiboImg;
	private ProgressBar seekBar;
	private ControlPadController panelCtrl;
	private ProgramRepository mProgramDetailsService;
	private ProgramDetails2 mProgramDetails;
	private ProgramDetailView mProgramTopInfo;
	/**
	 * Sent as both id arguments in every service call.
	 */
	private int pID;
	private TextView noData;

	private ProgramDetailBroadcastReceiver updateReceiver = new ProgramDetailBroadcastReceiver();
	private boolean isFirstLoading = true;

	/**
	 * Runs on the main thread; it is passed to the adapter and to ProgramDetailView. Message 12
	 * carries a progress value in arg1 for the header bar, and message 3 carries an image URL in
	 * obj to show in a dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 12:
				seekBar.setProgress(message.arg1);
				break;
			// 查看大图
			case 3:
				String imgUrl = (String) message.obj;
				new AlertImageDialog(JDProgramWeiboActivity.this, imgUrl)
						.show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstLoading = true;
		setContentView(R.layout.activity_ptr_list);
		panelCtrl = new ControlPadController(this);
		panelCtrl.bindViewById(R.id.control_panel);
		// The hosting parent activity must implement IDetail, otherwise this cast throws
		// ClassCastException; onResume and the details task rely on the same cast.
		panelCtrl.setDetail((IDetail) getParent());
		if (AppConfig2.standardVersion == 30 || AppConfig2.standardVersion == 20) {
			panelCtrl.hide(View.GONE);
		}
		// The listener is set before onResume registers the receiver, so every matching broadcast
		// reaches onReceive.
		updateReceiver.setListener(this);
		// initWidget has to run first, because the tasks started by initData and the listeners
		// bound by bindListener use the list view, adapter and pID it sets up.
		initWidget();
		initData();
		bindListener();
	}

	@Override
	protected void onDestroy() {
		// The view exists only after a details task has finished, so it may still be null here.
		if (mProgramTopInfo != null) {
			mProgramTopInfo.recycleBitmap();
		}
		super.onDestroy();
	}

	private void initWidget() {
		mProgramDetailsService = new ProgramDetailsServiceImpl(this);// 用于读取关键数据
		mContextData = com.alraren.control.image.AppConfig2.getInstance(this);
		// Example: an attribute of "42" gives 42, a non-numeric value gives 0 through
		// parseIntOrDefault, and a missing one gives 0 directly.
		pID = (!ControlUtils.isNull(mContextData
				.getAttribute("channelProgramId"))) ? ControlUtils
				.parseIntOrDefault(
						mContextData.getAttribute("channelProgramId")
								.toString(), 0) : 0;
		mPullToRefreshListView = (OverScrollListView) findViewById(R.id.pull_refresh_list);
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channel_program_details_top, null);// 添加top
		seekBar = (ProgressBar) layout.findViewById(R.id.seekBar);

		mPullToRefreshListView.addHeaderView(layout);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		noData = (TextView) findViewById(R.id.no_data);
		noData.setVisibility(View.GONE);
		mWeiboImg = (ImageView) findViewById(R.id.weiboimg);
		mLoadingLayout.setVisibility(View.VISIBLE);// 开始加载
		mProgramWBAdapter = new ProgramCommentAdapter(this, mHandler,
				mProgramWeibos);
		mPullToRefreshListView.setAdapter(mProgramWBAdapter);

	}

	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Only when standardVersion is 30 does back need a second press. Otherwise the normal back
		// behaviour applies.
		if (AppConfig2.standardVersion != 30) {
			super.onBackPressed();
			return;
		}
		// exitTime starts at 0, so the first press always shows the toast. With that press at time
		// T, a second press before T+2000 ms exits, and one after it shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			UiUtility.showToastResource(this, R.string.prompt_click_again);
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			UiUtility.exitApp(getApplicationContext());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		IDetail detail = (IDetail) getParent();
		// The refresh icon on the parent's navigation bar reloads the comments through updateData.
		detail.setNavigationRightImage(R.drawable.refresh,
				new OnImageClickListener() {

					@Override
					public void onClick(View v) {
						updateData();
					}
				});
		// Registration here is paired with unregisterReceiver in onPause; the pair must stay
		// balanced, or unregisterReceiver throws IllegalArgumentException.
		registerReceiver(updateReceiver, new IntentFilter(
				"suncam.update.weibo"));
	}

	public void updateData() {
		// Reloads only the comments. Load-more stays off until a full page arrives, and the
		// loading layout shows until the task finishes; the details are not fetched again.
		page = 1;
		mPullToRefreshListView.enableLoadMore(false);
		mProgramWBAdapter.clear();
		new GetDataTask(true).execute();
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(updateReceiver);
		ControlUtils.onPauseAnalytics(this);
		super.onPause();
	}

	private void initData() {
		// Starts one details task and one comment task; the comment task asks for whatever page
		// currently holds.
		new GetDataTask(false).execute();
		new GetDataTask(true).execute();// 获取关键数据
	}

	private void bindListener() {
		View view = getLayoutInflater().inflate(R.layout.footer, null);
		mPullToRefreshListView.setPullToLoadMoreFooterView(view);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLoadMoreListener(this);
		mWeiboImg.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onLoadMore() {// 加载更多
		// Waits 1000 ms off the main thread, then posts back to the list view so the tasks start
		// on the main thread. page is not reset, so the next page is fetched.
		new Thread() {
			@Override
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
	public void onRefresh() {// 下拉
		// After a 2000 ms delay it restarts from page 1 on the main thread and reloads both
		// details and comments. finishRefreshing runs right away without waiting for the tasks.
		new Thread() {
			@Override
			public void run() {
				SystemClock.sleep(2000);
				mPullToRefreshListView.post(new Runnable() {
					@Override
					public void run() {
						page = 1;
						mProgramWBAdapter.clear();
						initData();
						mPullToRefreshListView.finishRefreshing();
					}
				});
			}
		}.start();
	}

	@Override
	public void onRefreshAnimationEnd() {

	}

	/**
	 * One-shot task. The result is a List<ProgramWeibo> when isWeibo is true and a ProgramDetails2
	 * otherwise, and failed records that an ApiException was caught.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Object> {

		boolean isWeibo = false;
		boolean failed = false;
		ProgramRepository mDetailsService;

		public GetDataTask(boolean isWeibo) {
			this.isWeibo = isWeibo;
			// This service is used only for details; comment pages go through the activity's
			// mProgramDetailsService.
			mDetailsService = new ProgramDetailsServiceImpl(
					JDProgramWeiboActivity.this);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object result = null;
			try {
				// 加载更多的取此处
				if (isWeibo) {
					// Sends the current page and advances it for the next call once the request
					// succeeds. Page 1 is requested and page becomes 2.
					result = mProgramDetailsService.getProgramWeibos(pID, page
							+ "", pagesize + "", pID);
					page++;
				} else {
					// Details already held by the parent are reused, and the details service is
					// asked only when the parent has none.
					result = ((IDetail) getParent()).getProgramDetails();
					if (ControlUtils.isNull(result)) {
						result = mDetailsService.getProgramDetails(pID, pID);
						if (!ControlUtils.isNull(result)
								&& !ControlUtils.isNull(((ProgramDetails2) result)
										.getShareObject())
								&& !ControlUtils
										.isEmptyString(((ProgramDetails2) result)
												.getShareObject().getImgUrl())) {
							final String imageUrl = (((ProgramDetails2) result)
									.getShareObject()).getImgUrl();
							// The image is downloaded on its own thread so the task returns
							// without waiting; the downloaded bitmap is not used here.
							new Thread() {
								@Override
								public void run() {
									new ImageDownloader(StorageCache.DirType.Face)
											.downloadBitmap(imageUrl);// 第一次默认读取头像
								}
							}.start();
						}
					}
				}
			} catch (ApiException e) {
				// Keeps the result type matching isWeibo so the cast in onPostExecute still holds.
				// A failed page then shows as empty, and load-more is left as it was so it can be asked again.
				failed = true;
				if (isWeibo) {
					result = new ArrayList<ProgramWeibo>();
				} else {
					result = new ProgramDetails2();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (isWeibo) {
				List<ProgramWeibo> mList = (List<ProgramWeibo>) result;
				// Example: a successful page of 7 items, fewer than pagesize 10, turns load-more
				// off; a failed request skips this step.
				if (!failed && (ControlUtils.isEmptyList(mList) || mList.size() < pagesize)) {
					mPullToRefreshListView.enableLoadMore(false);
				}
				if (!ControlUtils.isEmptyList(mList)) {// 如果获取到的list不为空
					// Only a full page (10 or more items) turns load-more on. A shorter or empty
					// page turns it off.
					if (mList.size() >= pagesize) {
						if (!mPullToRefreshListView.isLoadingMoreEnabled()) {
							mPullToRefreshListView.enableLoadMore(true);
						}
					}
					mProgramWeibos.addAll(mList);
					mProgramWBAdapter.notifyDataSetChanged();// 数据改变，进行刷新
				}
				if (ControlUtils.isEmptyList(mProgramWeibos) && isFirstLoading) {
					isFirstLoading = false;
				}
				mPullToRefreshListView.finishLoadingMore();
				// Resets the view to its top after each page, including load-more pages.
				mPullToRefreshListView.scrollTo(0, 0);
				// 无结果显示
				if (mProgramWeibos.size() > 0) {
					noData.setVisibility(View.GONE);
				} else {
					noData.setVisibility(View.VISIBLE);
				}
				mLoadingLayout.setVisibility(View.GONE);
			} else {
				// Kept in the field so onReceive can read its share data later; ProgramDetailView
				// is created once and reused on later loads.
				mProgramDetails = (ProgramDetails2) result;
				if (ControlUtils.isNull(mProgramTopInfo)) {
					mProgramTopInfo = new ProgramDetailView(
							JDProgramWeiboActivity.this, mHandler);
				}
				mProgramTopInfo.setProgramInfo(mProgramDetails);
			}
		}
	}

	/**
	 * Only weiboimg is handled. A logged-out user gets the login dialog; otherwise the comment
	 * editor opens with flag 1, unless isRapidClick reports a repeated tap.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.weiboimg:
				if (!mContextData.isLoggedIn()) {
					AppUtils.showLoginDialog(JDProgramWeiboActivity.this,
							"loginPageFromProgramComment");
				} else {

					if (!ControlUtils.isRapidClick()) {
						ControlUtils.recordEvent(JDProgramWeiboActivity.this,
								"live_detail_weibo");
						Intent intent = new Intent(
								JDProgramWeiboActivity.this,
								JDProgramCommentEditActivity.class);
						intent.putExtra("flag", 1);
						startActivity(intent);

					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 接受广播，对分享操作的结果监听
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is read without a null check; the only filter registered for this receiver
		// uses suncam.update.weibo.
		String action = intent.getAction();
		if (action.equals("suncam.update.weibo")) {
			if (intent
					.getBooleanExtra(ChannelProgramDetailsActivity.CHANNEL_PROGRAM_SHARE, false) == true) {// 分享
				LogUtils.logInfo("wave", "onReceive  BROADCAST_UPDATE_WEIBO "
						+ "action: CHANNEL_PROGRAM_SHARE ");
				if (!ControlUtils.isRapidClick()) {// 如果不是快速点击
					Intent mIntent = new Intent(this, JDShareActivity.class);
					ShareObject shareObject = null;
					if (!ControlUtils.isNull(mProgramDetails)) {
						shareObject = mProgramDetails.getShareObject();
					}
					if (!ControlUtils.isNull(shareObject)) {
						// The share URL is replaced by the weibo URL, and the title becomes the
						// app name followed by the share suffix. If the details have not loaded
						// yet, shareObject stays null and null is put into the intent.
						shareObject.setUrl(shareObject.getWbUrl());
						String appName = context.getResources().getString(
								R.string.app_name);
						shareObject.setTitle(appName + "分享");
					}
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
					startActivity(mIntent);
				}
			} else {
				updateData();
			}
		}

	}
}
