/*
 * Shows one channel's programme schedule, with a tab for each day of the week. onCreate works out
 * the channel id, name and icon from the intent or AppConfig2, binds the views, fills the day tabs
 * and starts a CustThread for today. Each CustThread fetches one date's programmes through
 * ChannelQuery and finds the first live one. It stores the list and a scroll index in shared
 * fields under the activity lock, then posts a message code to mhandler, which rebuilds the list
 * on the main thread. Only the most recently created thread may publish, so a later tab tap
 * overrides an earlier one.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.ProgramListAdapter;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.data.ChannelQuery;
import com.alraren.control.entities.ChannelProgram;
import com.alraren.control.entities.DateHelper;
import com.alraren.control.entities.WeekDays;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.service.impl.ChannelProgramServiceImpl;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 频道列表
 *
 */
public class ChannelProgramListActivity extends RotationActivity {

	private static final String TAG = "ChannelProgramListActivity";

	private ListView mListView;
	private LinearLayout mainLayout;
	private LinearLayout mLoading;
	private TextView channelTitle;
	private ImageView back;// 返回
	private RelativeLayout homeRelative;
	/**
	 * Parent activity when this screen is embedded in ChannelProgramDetailsActivity, otherwise
	 * null; when it is present, the local header is hidden and the parent's bar gets the barcode
	 * button.
	 */
	private ChannelProgramDetailsActivity mActivity;
	private String mChannelName;
	private String mChannelIcon;
	private int mChannelId;
	protected AppConfig2 mContextData;                   // The context
	                                                     // persistent object.
	private WeekDays mWeek;

	private LinearLayout mMonday, mTuesday, mWednesday, mThursday, mFriday,
	        mSaturday, mSunday;
	private TextView mDateMonday, mDateTuesday, mDateWednesday, mDateThursday,
	        mDateFriday, mDateSaturday, mDateSunday;
	private TextView mMonthMonday, mMonthTuesday, mMonthWednesday,
	        mMonthThursday, mMonthFriday, mMonthSaturday, mMonthSunday;

	/**
	 * Replaced as a whole by the newest CustThread under the activity lock and read on the main
	 * thread by the handler when it builds the adapter.
	 */
	private List<ChannelProgram> mListProgram = new ArrayList<ChannelProgram>(); // 得到的数据列表
	private ProgramListAdapter mProgramItemAdpter;
	/**
	 * Passed to every new ProgramListAdapter; CustThread sets it from the parity of the adjusted
	 * scroll index.
	 */
	private boolean isPlayingEven = false;                              // isplaying是偶数的
	/**
	 * Field index passed to ControlUtils.getCommaSeparatedItem for every day label.
	 */
	private int dayFieldIndex = 2;
	private ChannelQuery mChannelProgramService;

	public ChannelProgramListActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ControlUtils.readDebugFlag(this);

		// 实例化
		mActivity = (ChannelProgramDetailsActivity)getParent();
		mContextData = AppConfig2.getInstance(this);
		// The intent extra wins; a missing or non-positive id falls back to the "channelId"
		// attribute in AppConfig2, and to 0 if that is absent too.
		mChannelId = getIntent().getIntExtra("channelId", 0);
		if(mChannelId <= 0) {
			mChannelId = ControlUtils.isNull(mContextData
					.getAttribute("channelId")) ? 0 : (Integer) mContextData
					.getAttribute("channelId");
		}

		// A null attribute gives "0", otherwise its string form; initData replaces it with the
		// intent extra when there is no parent activity.
		mChannelName = ControlUtils.isNull(mContextData
				.getAttribute("channelName")) ? "0" : ""
				+ mContextData.getAttribute("channelName");
		initChannelIcon(getIntent());
		LogUtils.logInfo(TAG, "channelId:" + mChannelId + " channel Name:"
				+ mChannelName);

		mChannelProgramService = new ChannelProgramServiceImpl(this);

		// Order matters: initComponent binds channelTitle and the day views that initData fills,
		// and initData creates mWeek, which setListener reads when it builds the week listeners.
		setContentView(R.layout.channel_program_list);
		initComponent();
		initData();
		setListener();

	}

	private void initChannelIcon(Intent intent) {
		String channelIcon=intent.getStringExtra("channelIcon");
		
		// A non-empty icon in the intent is preferred; otherwise the AppConfig2 attribute is used,
		// which may itself be null.
		if(!ControlUtils.isEmptyString(channelIcon)) {
			mChannelIcon = intent.getStringExtra("channelIcon");
		} else {
			mChannelIcon = (String) mContextData.getAttribute("channelIcon");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// 进入电视单时记录进入电视单事件
		ControlUtils.recordEventBegin(ChannelProgramListActivity.this,"live_detail_epgin");
		ActionLogManager.logAction(PageNames.detailEpgPage, "detail_epg_item", "进入节目单");

		if(!ControlUtils.isNull(mActivity)) {
			mActivity.setNavigationRightImage(R.drawable.barcode,new OnImageClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(ChannelProgramListActivity.this,JDCaptureActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Started through the parent with request code 8, so the result is delivered
					// to the parent activity, not to this one.
					mActivity.startActivityForResult(mIntent, 8);
					
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
		ControlUtils.recordEventEnd(ChannelProgramListActivity.this,"live_detail_epgout");
	}

	private void initComponent() {
		mListView = (ListView) findViewById(R.id.list_channel_program);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mLoading = (LinearLayout) findViewById(R.id.loading_layout);
		channelTitle = (TextView) findViewById(R.id.channel_title);
		back = (ImageView) findViewById(R.id.home_menu_set_left);

		initWeekDateComponent();
		homeRelative = (RelativeLayout) findViewById(R.id.home_relative);
		// When embedded, the parent provides the header, so the local one is hidden.
		if(!ControlUtils.isNull(mActivity)) {
			homeRelative.setVisibility(View.GONE);
		} else {
			homeRelative.setVisibility(View.VISIBLE);
		}

	}

	private void initWeekDateComponent() {
		mMonday = (LinearLayout) findViewById(R.id.program_list_monday);
		mTuesday = (LinearLayout) findViewById(R.id.program_list_tuesday);
		mWednesday = (LinearLayout) findViewById(R.id.program_list_wednesday);
		mThursday = (LinearLayout) findViewById(R.id.program_list_thursday);
		mFriday = (LinearLayout) findViewById(R.id.program_list_friday);
		mSaturday = (LinearLayout) findViewById(R.id.program_list_saturday);
		mSunday = (LinearLayout) findViewById(R.id.program_list_sunday);
		// day
		mDateMonday = (TextView) findViewById(R.id.day_monday);
		mDateTuesday = (TextView) findViewById(R.id.day_tuesday);
		mDateWednesday = (TextView) findViewById(R.id.day_wednesday);
		mDateThursday = (TextView) findViewById(R.id.day_thursday);
		mDateFriday = (TextView) findViewById(R.id.day_friday);
		mDateSaturday = (TextView) findViewById(R.id.day_saturday);
		mDateSunday = (TextView) findViewById(R.id.day_sunday);
		// month
		mMonthMonday = (TextView) findViewById(R.id.month_monday);
		mMonthTuesday = (TextView) findViewById(R.id.month_tuesday);
		mMonthWednesday = (TextView) findViewById(R.id.month_wednesday);
		mMonthThursday = (TextView) findViewById(R.id.month_thursday);
		mMonthFriday = (TextView) findViewById(R.id.month_friday);
		mMonthSaturday = (TextView) findViewById(R.id.month_saturday);
		mMonthSunday = (TextView) findViewById(R.id.month_sunday);
	}

	private void setListener() {

		setWeekListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped ChannelProgram's name, id and time go to the detail screen along with
				// the channel id, name and icon; the boolean extra marks this list as the caller.
				ChannelProgram mChannelProgram = (ChannelProgram) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(ChannelProgramListActivity.this,
						ChannelProgramDetailsActivity.class);
				intent.putExtra("channelId", mChannelId);
				intent.putExtra("channelName", mChannelName);
				intent.putExtra("channelProgramName",
						mChannelProgram.getColumnName());
				intent.putExtra("channelProgramId", mChannelProgram.getColumnId());
				intent.putExtra("channelProgramTime", mChannelProgram.getColumnTime());
				intent.putExtra("channelIcon", mChannelIcon);
				
				intent.putExtra("channelprogramlistactivity", true);
				
				LogUtils.logInfo(TAG, "" + "channelId:" + id
						+ " channel Name:" + mChannelName);
				startActivity(intent);
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtils.logInfo("wave", "onScrollStateChanged"
						+ scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtils.logInfo("wave", "firstVisibleItem:"
						+ firstVisibleItem + " visibleItemCount:"
						+ visibleItemCount + " totalItemCount:"
						+ totalItemCount);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void setWeekListener() {
		mMonday.setOnClickListener(new WeekOnClickListener(mMonday, mWeek.getMonday()));
		mTuesday.setOnClickListener(new WeekOnClickListener(mTuesday, mWeek.getTuesday()));
		mWednesday.setOnClickListener(new WeekOnClickListener(mWednesday, mWeek.getWednesday()));
		mThursday.setOnClickListener(new WeekOnClickListener(mThursday, mWeek.getThursday()));
		mFriday.setOnClickListener(new WeekOnClickListener(mFriday, mWeek.getFriday()));
		mSaturday.setOnClickListener(new WeekOnClickListener(mSaturday, mWeek.getSaturday()));
		mSunday.setOnClickListener(new WeekOnClickListener(mSunday, mWeek.getSunday()));
	}

	/**
	 * Created along with the activity, so it handles messages on the main thread; worker threads
	 * only post message codes, and every view change happens here.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_VIEW:
				loadingView();
				break;
			// On empty data, INIT shows a toast but leaves the list visible, while UPDATE (a tab
			// tap) also hides the list; both scroll only when checkSelectId accepts selectId.
			case INIT_LISTVIEW:
				setListViewData();
				normalView();
				if (checkSelectId()) {
					mListView.setSelection(selectId);
				}
				break;
			case UPDATE_LISTVIEW:
				updateListItemData();
				normalView();
				if (checkSelectId()) {
					mListView.setSelection(selectId);
				}
				break;
			}
		}
	};

	/**
	 * Binds one week-day tab to its date; a tap highlights the tab, turns the previously selected
	 * tab black, records the new selection and reloads with UPDATE_LISTVIEW.
	 */
	class WeekOnClickListener implements View.OnClickListener {
		private DateHelper mDay;
		private LinearLayout mlayoutDay;

		public WeekOnClickListener(LinearLayout mlayoutDay, DateHelper day) {
			this.mlayoutDay = mlayoutDay;
			this.mDay = day;
		}

		@Override
		public void onClick(View v) {
			// A tap on the tab that is already selected returns at once, so no reload starts.
			if (selectedLinearLayout.getId() == v.getId()) {
				return;
			}
			TextView text = (TextView) mlayoutDay.getChildAt(0);
			text.setTextColor(getResources().getColor(
			        R.color.tab_indicator_textview));
			// 先将原来的颜色改变
			if (!ControlUtils.isNull(selectedLinearLayout)
					&& !mlayoutDay.equals(selectedLinearLayout)) {
				TextView oldText = (TextView) selectedLinearLayout.getChildAt(0);
				oldText.setTextColor(Color.BLACK);
			}
			selectedLinearLayout = mlayoutDay;
			new CustThread(mDay, UPDATE_LISTVIEW).start();
		}

	}

	/**
	 * Message codes for mhandler; only the newest CustThread posts INIT_LISTVIEW or
	 * UPDATE_LISTVIEW.
	 */
	private final int LOADING_VIEW = 2;
	private final int INIT_LISTVIEW = 3;
	private final int UPDATE_LISTVIEW = 4;
	private LinearLayout selectedLinearLayout;
	/**
	 * Row to scroll to after a load; 0 means no scroll, because checkSelectId requires a positive
	 * value.
	 */
	private int selectId = 0;
	/**
	 * The CustThread constructed most recently; volatile because the finally block in run reads it
	 * outside the lock.
	 */
	private volatile CustThread mLatestThread;

	private void initData() {
		// Removing before sending keeps at most one pending loading message.
		mhandler.removeMessages(LOADING_VIEW);
		mhandler.sendEmptyMessage(LOADING_VIEW);
		if(ControlUtils.isNull(mActivity)) {
			mChannelName = getIntent().getStringExtra("channelName");
		}
		channelTitle.setText(mChannelName);
		initWeekDateValue();
		// The first load uses the current time from DateUtils2 and INIT_LISTVIEW; later loads come
		// from tab taps with UPDATE_LISTVIEW.
		new CustThread(new DateHelper(new Date(
		        DateUtils2.currentMillis())), INIT_LISTVIEW).start();
	}

	private void setListViewData() {
		// A new adapter is built on every load so that it receives the current isPlayingEven.
		if (!ControlUtils.isEmptyList(mListProgram)) {
			mProgramItemAdpter = new ProgramListAdapter(this, mListProgram,
			        isPlayingEven);
			mListView.setAdapter(mProgramItemAdpter);
		} else {
			UiUtility.showToastResource(this, R.string.app_data_empty);
		}
	}

	private void updateListItemData() {
		if (ControlUtils.isEmptyList(mListProgram)) {
			ControlUtils.hideView(mListView);
			UiUtility.showToastResource(this, R.string.app_data_empty);
		} else if (!ControlUtils.isEmptyList(mListProgram)) {
			ControlUtils.showView(mListView);
			mProgramItemAdpter = new ProgramListAdapter(this, mListProgram,
					isPlayingEven);
			mListView.setAdapter(mProgramItemAdpter);
		}
	}

	// init week datas
	private void initWeekDateValue() {
		Date now = DateUtils2.now();
		mWeek = new WeekDays(now);
		setDayWeekAndMonth();
	}

	/**
	 * A blocking service call, so it is only called from CustThread; the id is sent as a string
	 * and the date as yyyy-MM-dd, and on ApiException it shows the server error or the exception
	 * message and returns an empty list.
	 */
	private List<ChannelProgram> getListProgram(DateHelper day) {
		List<ChannelProgram> list = new ArrayList<ChannelProgram>();
		try {
			list = mChannelProgramService.getChannelPrograms(mChannelId + "",
					day.formatDate("yyyy-MM-dd"));
		} catch (ApiException e) {
			if (!ControlUtils.isNull(e.getHttpBaseData())) {
				UiUtility.showToast(this, e.getHttpBaseData().getError());
			} else {
				UiUtility.showToast(this,e.getMessage());
			}
		}
		return list;
	}

	private void setDayWeekAndMonth() {
		setDayView(mWeek.getMonday(), mMonday, mDateMonday, mMonthMonday);
		setDayView(mWeek.getTuesday(), mTuesday, mDateTuesday, mMonthTuesday);
		setDayView(mWeek.getWednesday(), mWednesday, mDateWednesday, mMonthWednesday);
		setDayView(mWeek.getThursday(), mThursday, mDateThursday, mMonthThursday);
		setDayView(mWeek.getFriday(), mFriday, mDateFriday, mMonthFriday);
		setDayView(mWeek.getSaturday(), mSaturday, mDateSaturday, mMonthSaturday);
		setDayView(mWeek.getSunday(), mSunday, mDateSunday, mMonthSunday);
	}

	private void setDayView(DateHelper date, LinearLayout layout,
			TextView dateView, TextView monthView) {
		// set day
		dateView.setText(ControlUtils.getCommaSeparatedItem(date.getDay(), dayFieldIndex));
		// set month name
		monthView.setText(ControlUtils.getMonthName(this, date.getMonth()));

		// A matched day becomes the selected tab and its first child is highlighted; for every
		// other day, selectId is reset to 0.
		if (date.isDateMatched()) {
			selectedLinearLayout = layout;
			TextView text = (TextView) selectedLinearLayout.getChildAt(0);
			text.setTextColor(getResources().getColor(
			        R.color.tab_indicator_textview));
		} else {
			selectId = 0;
		}
	}

	/**
	 * Shows the main layout and hides the loading panel; loadingView does the opposite, and each
	 * view is skipped if it is null.
	 */
	private void normalView() {
		if (!ControlUtils.isNull(mLoading)) {
			ControlUtils.goneView(mLoading);
		}
		if (!ControlUtils.isNull(mainLayout)) {
			ControlUtils.showView(mainLayout);
		}
	}

	private void loadingView() {
		if (!ControlUtils.isNull(mLoading)) {
			LogUtils.logInfo("xyl", "显示进度条");
			ControlUtils.showView(mLoading);
		}
		if (!ControlUtils.isNull(mainLayout)) {
			ControlUtils.goneView(mainLayout);
		}
	}

	/**
	 * Accepts only 1 to size-1: with 20 programmes, 3 scrolls the list, while 0 or -1 leaves it at
	 * the top.
	 */
	private boolean checkSelectId() {
		return selectId > 0 && !ControlUtils.isEmptyList(mListProgram)
				&& selectId < mListProgram.size();
	}

	/**
	 * Loads one date's programmes off the main thread and publishes them only if no newer
	 * CustThread has been created since.
	 */
	private class CustThread extends Thread {

		private DateHelper mDay;
		private int messageWhat;

		/**
		 * Registering here, not in run, lets a newer thread take over even before it starts, so
		 * the latest tap wins.
		 */
		public CustThread(DateHelper mDay, int messageWhat) {
			this.mDay = mDay;
			this.messageWhat = messageWhat;
			synchronized (ChannelProgramListActivity.this) {
				mLatestThread = this;
			}
		}

		@Override
		public void run() {

			// Every run shows the loading panel first, including runs that are later superseded.
			mhandler.removeMessages(LOADING_VIEW);
			mhandler.sendEmptyMessage(LOADING_VIEW);

			try {
				// Start from 0 so a day without a playing program does not reuse the previous day's
				// position.
				int newSelectId = 0;
				List<ChannelProgram> list = getListProgram(mDay);
				if(!ControlUtils.isEmptyList(list)) {
				    for (int i = 0; i < list.size(); i++) {
				        if (list.get(i).isLive()) {
				            newSelectId = i;
				            break;
				        }
				    }
				    // Moves the playing row a few rows below the top: index 6 becomes 3, while 0
				    // and 1 stay as they are. Index 2 becomes -1, which checkSelectId rejects, so
				    // the list is not scrolled.
				    if (newSelectId > 1) {
				        newSelectId = newSelectId - 3;
				    }
				}
				// Only the most recently started request publishes its day's data.
				synchronized (ChannelProgramListActivity.this) {
				    // A thread superseded during its fetch discards its result without touching
				    // shared state.
				    if (mLatestThread != this) {
				        return;
				    }
				    mListProgram = list;
				    selectId = newSelectId;
				    // An odd adjusted index, e.g. 3 from playing index 6, sets the flag passed to
				    // the adapter; any other index clears it.
				    isPlayingEven = (newSelectId >=0) && (newSelectId%2==1);
				}
			} catch (ApiException e) {
				// 显示Toast信息
			    UiUtility.showToast(ChannelProgramListActivity.this, e.getHttpBaseData().getError());
			} catch (Exception e) {
			    LogUtils.logInfo(TAG,""+e.getMessage());
			} finally {
				// Stale threads post nothing, so the newer thread's message ends the loading
				// state; removing first leaves a single pending copy.
				if (mLatestThread == this) {
					mhandler.removeMessages(messageWhat);
					mhandler.sendEmptyMessage(messageWhat);
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

}
