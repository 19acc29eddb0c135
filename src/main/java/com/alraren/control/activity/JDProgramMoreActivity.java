/*
 * Shows the extended details of one program inside a parent activity that supplies the program
 * data and the navigation bar. Each start launches a background thread that takes the details from
 * the parent, or fetches them by the program id stored in the shared app attributes, and posts
 * them to the main-thread handler as INIT_UI. The handler records the episode id and episode list,
 * and then initContent fills in the name, hosts, detail texts and one swappable section. That
 * section holds related-episode tiles, an episode grid or a variety list, and the loading layout
 * is hidden afterwards. While the activity is resumed, a broadcast receiver either opens sharing
 * or triggers a reload.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.adapter.RelatedProgramAdapter;
import com.alraren.control.controls.HavePlayEpisodeDialog;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.DetailsMore;
import com.alraren.control.entities.Episode;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.Moderator;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.RelatedEpisode;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.receiver.ProgramDetailBroadcastReceiver;
import com.alraren.control.record.ProgramSaver;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.services.android.ProgramDetailView;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AsyncImageLoader;
import com.alraren.control.util.ControlPadController;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.cache.ImageDownloader;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.weiget.RecommendGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must run as a child of an activity implementing IDetail, because every getParent() cast in this
 * class relies on it.
 */
public class JDProgramMoreActivity extends RotationActivity implements
		ProgramDetailBroadcastReceiver.ReceiveListener {

	private static final String TAG = JDProgramMoreActivity.class
			.getSimpleName();

	private LinearLayout mLoadingLayout;
	private LayoutInflater inflater;
	private RecommendGridView variety;
	private RecommendGridView episode;
	private LinearLayout relatedLinearLayout;
	private LinearLayout horizontalLinearLayout;

	private LinearLayout showBackToSeeLineaLayout;
	/**
	 * Program id read from the channelProgramId attribute, 0 when it is absent or not a number; it
	 * is used only when the parent has no details cached.
	 */
	private int pId;

	private ProgramDetails2 mProgramDetails;
	private TextView no_empty;

	LinearLayout mLinearLayout;

	/**
	 * Episodes of the loaded program's episode list, handed to the more-episodes dialog; they stay
	 * from the previous load when a new program has no episode list.
	 */
	List<Episode> episodeItems;
	/**
	 * Program entries of the episode list; whether this is empty decides if the more-episodes
	 * click shows a toast or the dialog.
	 */
	private ArrayList<PgmInfo> pgmInfos;
	private TextView mEpname;
	private String mEpnameText;

	private TextView epTime;
	/**
	 * Episode id of the loaded program, set by the handler before initContent runs.
	 */
	int epId;
	/**
	 * Episode-list layout type: 0 builds the episode grid, 1 the variety list.
	 */
	private int type;

	/**
	 * Grid cell size computed in getWidthAndHeight from the screen width; height is 1.55 times
	 * width.
	 */
	private int width;
	private int height;
	private int defaultWidth;

	private ProgramDetailView mProgramTopInfo;

	private LinearLayout mMainLayout;
	private LinearLayout mAddModeratorsLinearLayout;
	private LinearLayout mCompereHonoredLayout;
	private TextView mProgramDetailsTextView;
	private TextView mColumnDetailsTextView;
	private TextView mEpisodeDetailsTextView;
	private TextView mProgramDetailsLabel;
	private TextView mColumnDetailsLabel;
	private TextView mEpisodeDetailsLabel;
	private com.alraren.control.image.AppConfig2 mContextData;
	private AsyncImageLoader imgLoader;
	private List<Moderator> moderators;

	private ImageLoader2 mRequestImageBitmap;
	private ProgressBar mSeekBar;

	private ControlPadController panelCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = new AsyncImageLoader(JDProgramMoreActivity.this);
		mContextData = com.alraren.control.image.AppConfig2
				.getInstance(this);
		setContentView(R.layout.channel_program_details_more);
		panelCtrl = new ControlPadController(this);
		panelCtrl.bindViewById(R.id.control_panel);
		panelCtrl.setDetail((IDetail) this.getParent());
		// With standardVersion 30 or 20 the control panel is hidden.
		if(AppConfig2.standardVersion == 30 || AppConfig2.standardVersion == 20 ) {
			panelCtrl.hide(View.GONE);
		}

		// initComponent must run before showLoadingLayout, since it looks up the layouts that
		// method toggles.
		initComponent();
		setListener();
		showLoadingLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.logError(TAG, "onStart");
		// Details are loaded on every start, so coming back to the activity refreshes the content.
		new LoadingInitData().start();
	}

	@Override
	protected void onDestroy() {
		if (mProgramTopInfo != null) {
			mProgramTopInfo.recycleBitmap();
		}
		super.onDestroy();
	}

	/**
	 * Runs off the main thread and touches no views; its result reaches them only through
	 * mHandler.
	 */
	private class LoadingInitData extends Thread {

		ProgramRepository mDetailsService;

		@Override
		public void run() {

			ProgramDetails2 program = null;
			try {
				// Details already held by the parent take precedence; the service is asked only
				// when the parent returns none.
				program = ((IDetail) getParent()).getProgramDetails();
				if (ControlUtils.isNull(program)) {
					mDetailsService = new ProgramDetailsServiceImpl(
							JDProgramMoreActivity.this);
					// Both id arguments are pId.
					program = mDetailsService.getProgramDetails(pId, pId);
				}

			} catch (ApiException e) {
				LogUtils.logError(TAG, "ChannelProgramException   "
						+ e.getMessage());
			} catch (Exception e) {
				LogUtils.logError(TAG, e.getMessage() + "");
			}

			// The message is sent even when loading failed, so initContent still runs with null
			// and the loading layout gets hidden.
			Message message = mHandler.obtainMessage();
			message.what = INIT_UI;
			message.obj = program;
			mHandler.sendMessage(message);

			// Pre-caches the share image into the Face cache on this background thread after the
			// UI message is posted, so the download does not delay the display.
			if (!ControlUtils.isNull(program)
					&& !ControlUtils.isNull(program.getShareObject())
					&& !ControlUtils.isEmptyString(program.getShareObject().getImgUrl())) {
				new ImageDownloader(
						StorageCache.DirType.Face).downloadBitmap(program.getShareObject().getImgUrl());
			}
		}
	}

	private void setListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		ControlUtils.onResumeAnalytics(this);

		((IDetail) this.getParent()).setNavigationRightImage(
				R.drawable.barcode, new OnImageClickListener() {
					@Override
					public void onClick(View view) {
						// The scanner is started from the parent with request code 8, so the
						// result is delivered to the parent, not to this activity.
						Intent intent = new Intent(JDProgramMoreActivity.this,
								JDCaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						JDProgramMoreActivity.this.getParent()
								.startActivityForResult(intent, 8);

					}
				});

		// Registered here and unregistered in onPause, so update and share broadcasts are handled
		// only while this activity is in the foreground.
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"suncam.update.details"));
		mBroadcastReceiver.setListener(this);
	}

	@Override
	protected void onPause() {
		// Pausing hides the loading indicator even if a load is still running.
		unregisterReceiver(mBroadcastReceiver);
		goneLoadingLayout();
		ControlUtils.onPauseAnalytics(this);
		super.onPause();
	}

	/**
	 * 通过context得到屏幕的宽和高
	 */
	public void getWidthAndHeight(Context context) {
		// 获取屏幕的宽和高
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		defaultWidth = display.getWidth();
		int columns = 5; // 一行有几张图片
		int gridview_item_spacing = 5;
		// Five columns with six gaps of 5 pixels; for example, a 1080-pixel-wide screen gives
		// width = (1080 - 30) / 5 = 210 and height = 155 * 210 / 100 = 325.
		width = (defaultWidth - 6 * gridview_item_spacing) / columns;
		height = 155 * width / 100;
		LogUtils.logError("height", height + "");
	}

	private String getTime(String str) {

		// Returns the second and third dash-separated fields of the first space-separated token,
		// joined by a dash, turning a year-month-day timestamp into month-day; that token needs at
		// least two dashes or the indexing throws.
		String[] timeStr = str.split(" ");
		String start = "" + timeStr[0];
		String[] startStr = start.split("-");
		return "" + startStr[1] + "-" + startStr[2];
	}

	/**
	 * 显示节目详情
	 */
	private void initContent(ProgramDetails2 program) {
		/** 详情 **/
		if (!ControlUtils.isNull(program)) {

			// The channelId attribute is unboxed directly, so it is expected to be a set Integer;
			// only a value of 0 constructs ProgramSaver with the program.
			int channelId = ((Integer) com.alraren.control.image.AppConfig2
					.getInstance(this).getAttribute("channelId"))
					.intValue();
			if (channelId == 0) {
				new ProgramSaver(this, program);
			}

			// Concatenating with an empty string turns a null name into the text null instead of
			// passing null.
			mEpnameText = "" + program.getProgramName();

			mEpname.setText(mEpnameText);
			initModerators(program);
			DetailsMore detailsMore = program.getDetailsMore();

			if (detailsMore != null) {
				String programDetailsText = detailsMore.getDetails();
				String episodeDetailsText = detailsMore.getEpDetails();
				String columnDetailsText = detailsMore.getLmDetails();

				// The empty notice appears only when all three detail texts and the description
				// are empty; with no DetailsMore at all it keeps its previous visibility.
				if (ControlUtils.isEmptyString(programDetailsText)
						&& ControlUtils.isEmptyString(episodeDetailsText)
						&& ControlUtils.isEmptyString(columnDetailsText)
						&& ControlUtils.isEmptyString(program.getDescription()))

				{
					no_empty.setVisibility(View.VISIBLE);
				} else {
					no_empty.setVisibility(View.GONE);
				}

				// Each text is parsed as HTML and shown or hidden together with its label; the
				// details field fills the episode-details views and the epDetails field fills the
				// program-details views.
				if (!ControlUtils.isEmptyString(programDetailsText)) {
					mEpisodeDetailsTextView.setText(Html
							.fromHtml(programDetailsText));
					mEpisodeDetailsLabel.setVisibility(View.VISIBLE);
					mEpisodeDetailsTextView.setVisibility(View.VISIBLE);
				} else {
					mEpisodeDetailsLabel.setVisibility(View.GONE);
					mEpisodeDetailsTextView.setVisibility(View.GONE);
				}

				if (!ControlUtils.isEmptyString(episodeDetailsText)) {

					mProgramDetailsTextView.setText(Html
							.fromHtml(episodeDetailsText));

					mProgramDetailsTextView.setVisibility(View.VISIBLE);
					mProgramDetailsLabel.setVisibility(View.VISIBLE);
				} else {
					mProgramDetailsTextView.setVisibility(View.GONE);
					mProgramDetailsLabel.setVisibility(View.GONE);
				}

				if (!ControlUtils.isEmptyString(columnDetailsText)) {

					mColumnDetailsTextView.setText(Html
							.fromHtml(columnDetailsText));

					mColumnDetailsTextView.setVisibility(View.VISIBLE);
					mColumnDetailsLabel.setVisibility(View.VISIBLE);
				} else {
					mColumnDetailsLabel.setVisibility(View.GONE);
					mColumnDetailsTextView.setVisibility(View.GONE);
				}
			}

			// Related-episode tiles take the section when related episodes exist; otherwise an
			// episode grid or a variety list is built from the episode list.
			List<RelatedEpisode> relatedEpisodes = program.getRelatedEpisodes();
			if (!ControlUtils.isEmptyList(relatedEpisodes)) {
				// Shows the current month-day produced by getTime.
				epTime.setText(getTime(DateUtils2.nowString()));
				ControlUtils.showView(relatedLinearLayout);

				View videoView = inflater.inflate(R.layout.related_liner_layout,
						null);
				programRelated = (LinearLayout) videoView
						.findViewById(R.id.program_details_moderators_related);
				// replaceSectionView must come before initProgramRelated, which fills the
				// programRelated layout found inside this newly inflated view.
				replaceSectionView(videoView);
				initProgramRelated(program.getRelatedEpisodes());

				if (!ControlUtils.isNull(program.getEpisodeList())) {

					EpisodeList episodeList = program.getEpisodeList();

					type = episodeList.getType();
					pgmInfos = episodeList.getPgmInfos();
					int programListLength = pgmInfos.size();
					LogUtils.logError("ProgramMoreActivity", programListLength
							+ "");
					// With one entry or none there is nothing more to browse, so the related area
					// and the details_hk layout are hidden instead of wiring the dialog.
					if (programListLength > 1) {
						LayOutOnclick(showBackToSeeLineaLayout);
					} else {
						relatedLinearLayout.setVisibility(View.GONE);
						mLinearLayout.setVisibility(View.GONE);
					}

				}

			} else if (ControlUtils.isNull(program.getEpisodeList())) {
				ControlUtils.goneView(relatedLinearLayout);
			}

			else if (!ControlUtils.isEmptyList(program.getEpisodeList().getPgmInfos())) {
				ControlUtils.showView(relatedLinearLayout);

				EpisodeList episodeList = program.getEpisodeList();
				type = episodeList.getType();
				pgmInfos = episodeList.getPgmInfos();
				if (type == 0) /* 电视剧 */
				{
					View episodeView = inflater.inflate(
							R.layout.episode_grid_view, null);
					episode = (RecommendGridView) episodeView
							.findViewById(R.id.episode);

					// A non-numeric, zero or negative episode number hides the label.
					if (!ControlUtils.isEmptyString(episodeList
							.getEpisodeNum()) && ControlUtils.parseIntOrDefault(episodeList.getEpisodeNum(), 0) > 0) {
						epTime.setText("第" + episodeList.getEpisodeNum() + "集");
					} else {
						epTime.setVisibility(View.GONE);
					}
					replaceSectionView(episodeView);
					// The grid gets safeSubList of entries 0 to 8; if that holds fewer than two
					// items, the whole related area is hidden instead.
					List epList = ControlUtils.safeSubList(pgmInfos,
							0, 8);
					if (epList.size() > 1) {
						RelatedProgramAdapter adapter = new RelatedProgramAdapter(
								this, 1, epList, type, program.getProgramName());
						episode.setAdapter(adapter);
					} else {
						relatedLinearLayout.setVisibility(View.GONE);
					}
				} else if (type == 1) {
					epTime.setText(getTime(DateUtils2.nowString()));
					View varietyView = inflater.inflate(
							R.layout.variety_list_view, null);
					variety = (RecommendGridView) varietyView
							.findViewById(R.id.variety_program);
					replaceSectionView(varietyView);
					// The variety list takes entries 0 to 4 the same way, with the same under-two
					// rule.
					List epList = ControlUtils.safeSubList(pgmInfos,
							0, 4);
					if (epList.size() > 1) {
						RelatedProgramAdapter adapter = new RelatedProgramAdapter(
								this, 1, epList, type, program.getProgramName());
						variety.setAdapter(adapter);
					} else {
						relatedLinearLayout.setVisibility(View.GONE);
					}
				}
				// Wired for every type, including types other than 0 and 1, which add no section
				// view.
				LayOutOnclick(showBackToSeeLineaLayout);

			}
			if (ControlUtils.isNull(program.getEpisodeList())
					&& ControlUtils.isEmptyList(program.getRelatedEpisodes())) {
				ControlUtils.goneView(relatedLinearLayout);
			}

		}

		// The top info view is created once and reused across reloads; it receives mHandler and is
		// updated even when program is null.
		if (ControlUtils.isNull(mProgramTopInfo)) {
			mProgramTopInfo = new ProgramDetailView(
					JDProgramMoreActivity.this, mHandler);
		}

		mProgramTopInfo.setProgramInfo(program);
		// Reached for a null program too, so a failed load still ends the loading state.
		goneLoadingLayout();
	}

	/**
	 * 点击后弹出 更多剧集 对话框
	 */

	private void LayOutOnclick(View linearLayout) {
		// Called on each load; setOnClickListener replaces any earlier listener, and the listener
		// reads type, epId and episodeItems at click time.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog opens only when pgmInfos has entries, but it is given the episodes in
				// episodeItems.
				if (ControlUtils.isEmptyList(pgmInfos)) {
					UiUtility.showToastOnUiThread(JDProgramMoreActivity.this,
							"没有更多剧集");
				} else {
					LogUtils.logError("pgmInfos", String.valueOf(pgmInfos) + "");
					new HavePlayEpisodeDialog(
							JDProgramMoreActivity.this, type, epId, episodeItems,
							mEpnameText).show();

				}

			}
		});
	}

	/**
	 * 声明
	 */
	private void initComponent() {
		inflater = LayoutInflater.from(this);

		getWidthAndHeight(this);

		// Defaults to 0, so a missing or unparsable attribute still leaves a defined id.
		pId = 0;

		if (!ControlUtils.isNull(mContextData
				.getAttribute("channelProgramId"))) {
			pId = ControlUtils.parseIntOrDefault(
					mContextData.getAttribute("channelProgramId")
							.toString(), 0);
		}

		mMainLayout = (LinearLayout) findViewById(R.id.program_details_more_content);
		relatedLinearLayout = (LinearLayout) findViewById(R.id.related_linear_layout);
		// Hidden until initContent decides which related section, if any, to show.
		relatedLinearLayout.setVisibility(View.GONE);

		mEpname = (TextView) findViewById(R.id.ep_name);

		epTime = (TextView) findViewById(R.id.ep_time);

		mLinearLayout = (LinearLayout) findViewById(R.id.details_hk);
		horizontalLinearLayout = (LinearLayout) findViewById(R.id.horizontal_linear_layout);
		showBackToSeeLineaLayout = (LinearLayout) findViewById(R.id.show_back_to_see_linear_layout);
		mAddModeratorsLinearLayout = (LinearLayout) findViewById(R.id.program_details_moderators);

		mCompereHonoredLayout = (LinearLayout) findViewById(R.id.compere_honored_layout);

		mProgramDetailsTextView = (TextView) findViewById(R.id.program_details_intro);
		mColumnDetailsTextView = (TextView) findViewById(R.id.column_details_intro);
		mEpisodeDetailsTextView = (TextView) findViewById(R.id.episode_details_intro);
		mProgramDetailsLabel = (TextView) findViewById(R.id.program_details_label);
		mColumnDetailsLabel = (TextView) findViewById(R.id.column_details_label);
		mEpisodeDetailsLabel = (TextView) findViewById(R.id.episode_details_label);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mSeekBar = (ProgressBar) findViewById(R.id.seekBar);
		no_empty = (TextView) findViewById(R.id.no_empty);

		// Face-cache loader whose default bitmap is null; this class only sets its request size.
		mRequestImageBitmap = new ImageLoader2(
				StorageCache.DirType.Face,
				new ImageLoader2.DefaultBitmapProvider() {

					@Override
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void showLoadingLayout() {

		// Main content is hidden while the loading layout shows; goneLoadingLayout reverses both.
		ControlUtils.hideView(mMainLayout);
		ControlUtils.showView(mLoadingLayout);
	}

	public void goneLoadingLayout() {
		ControlUtils.showView(mMainLayout);
		ControlUtils.goneView(mLoadingLayout);
	}

	/**
	 * 主持人信息
	 */
	private void initModerators(ProgramDetails2 programDetails) {
		moderators = getListModerators(programDetails);

		if (!ControlUtils.isEmptyList(moderators)) {
			ControlUtils.showView(mCompereHonoredLayout);
			// Rows are added only when the container is empty, so a reload keeps the first set of
			// host rows instead of duplicating them; hosts with empty names get no row.
			if (mAddModeratorsLinearLayout.getChildCount() <= 0) {
				for (int i = 0; i < moderators.size(); i++) {
					final Moderator moderator = moderators.get(i);
					if (!ControlUtils.isEmptyString(moderator.getHostName())) {
						LinearLayout hostLayout = (LinearLayout) LayoutInflater
								.from(this)
								.inflate(
										R.layout.channel_program_details_moderators,
										null);

						ImageView moderatorFace = (ImageView) hostLayout
								.findViewById(R.id.moderator_face);
						TextView moderatorName = (TextView) hostLayout
								.findViewById(R.id.moderator_name);
						moderatorName.setText(moderator.getHostName());
						mAddModeratorsLinearLayout.addView(hostLayout);
					}
				}
			}
		} else {
			ControlUtils.goneView(mCompereHonoredLayout);
		}

	}

	/**
	 * 主持人列表
	 */
	private List<Moderator> getListModerators(ProgramDetails2 programDetails) {
		// Starts as an empty list and is replaced by the host list only when both the details and
		// DetailsMore exist; this method and initModerators both assign the moderators field.
		moderators = new ArrayList<Moderator>();

		if (!ControlUtils.isNull(programDetails)
				&& !ControlUtils.isNull(programDetails.getDetailsMore())) {
			moderators = programDetails.getDetailsMore().getHostList();
		}
		return moderators;
	}

	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// 此模式下需在2秒内再按一次返回键才退出
		if( AppConfig2.standardVersion == 30 )
		{
			// exitTime starts at 0, so the first press always shows the prompt; a second press
			// within 2000 ms closes this activity and exits the app, while a later one shows the
			// prompt again.
			if ((System.currentTimeMillis() - exitTime) > 2000)  
	        {
	            UiUtility.showThrottledToast(this, R.string.prompt_click_again);                                
	            exitTime = System.currentTimeMillis();  
	        } 
	        else 
	        {
	            super.onBackPressed();
	            UiUtility.exitApp(getApplicationContext());
	        } 
		}
		else{
			super.onBackPressed();
		}
		
	}

	/**
	 * Runs for update broadcasts: it shows the loading layout and reloads on a fresh thread, and
	 * the result arrives through INIT_UI as it does on start.
	 */
	private void updateData() {
		showLoadingLayout();
		new LoadingInitData().start();
	}

	private LinearLayout programRelated;
	/**
	 * What-code of the message carrying the loaded program details.
	 */
	private final int INIT_UI = 1;
	/**
	 * The single section view currently inserted into horizontalLinearLayout.
	 */
	private View mSectionView;

	/**
	 * Keeps at most one section view: the previous one is removed before the new one is inserted
	 * at index 1, which needs at least one existing child in front of it.
	 */
	private void replaceSectionView(View view) {
		if (mSectionView != null) {
			horizontalLinearLayout.removeView(mSectionView);
		}
		mSectionView = view;
		horizontalLinearLayout.addView(view, 1);
	}

	private void initProgramRelated(List<RelatedEpisode> relatedEpisodes) {

		if (!ControlUtils.isEmptyList(relatedEpisodes)) {
			LogUtils.logError("ProgramMoreActivity", "show");
			ControlUtils.showView(programRelated);
			// Tiles are built only into an empty container; each initContent call supplies a
			// freshly inflated one, so a reload starts empty.
			if (programRelated.getChildCount() <= 0) {
				for (int i = 0; i < relatedEpisodes.size(); i++) {
					final RelatedEpisode relatedEpisode = relatedEpisodes.get(i);

					// Entries without an image URL are skipped entirely, so they get no tile and
					// no click.
					if (!ControlUtils.isNull(relatedEpisode)
							&& !ControlUtils.isNull(relatedEpisode.getEpImgs())
							&& !ControlUtils.isEmptyString(relatedEpisode.getEpImgs()
									.getImgUrl())) {

						RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
								.from(this).inflate(
										R.layout.related_program_gallery_item,
										null);
						ImageView relatedImg = (ImageView) relativeLayout
								.findViewById(R.id.related_img);

						TextView relatedText = (TextView) relativeLayout
								.findViewById(R.id.related_text);

						mRequestImageBitmap.setRequestSize(70, 0);
						ImageHelper.getInstance().display(
								relatedEpisode.getEpImgs().getImgUrl(), relatedImg);

						relatedText.setText(relatedEpisode.getEpName());

						programRelated.addView(relativeLayout);

						// Opening a related episode records the live_detail_relate event and
						// passes the episode's id and name as extras.
						relativeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ControlUtils.recordEvent(
										JDProgramMoreActivity.this,
										"live_detail_relate");
								Intent intent = new Intent(
										JDProgramMoreActivity.this,
										TVOChannelProgramDetailsActivity.class);
								intent.putExtra("tvoProgramepid",
										relatedEpisode.getEpId());
								intent.putExtra("tvo_epg_name",
										relatedEpisode.getEpName());
								startActivity(intent);
							}
						});
					}
				}
			}
		} else {
			LogUtils.logError("ProgramMoreActivity", "gone");
			ControlUtils.goneView(programRelated);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this action is handled: a share flag opens sharing, and anything else reloads the
		// details.
		if ("suncam.update.details".equals(action)) {
			boolean isShare = intent.getBooleanExtra(
					ChannelProgramDetailsActivity.CHANNEL_PROGRAM_SHARE, false);

			if (isShare) {
				// Share broadcasts arriving in rapid succession are ignored through isRapidClick.
				if (!ControlUtils.isRapidClick()) {
					Intent mIntent = new Intent(JDProgramMoreActivity.this,
							JDShareActivity.class);

					// Shares the details last delivered through INIT_UI; if none are loaded, the
					// share activity still starts, with a null share object.
					ShareObject shareObject = null;
					if (!ControlUtils.isNull(mProgramDetails)) {
						shareObject = mProgramDetails.getShareObject();
					}

					if (!ControlUtils.isNull(shareObject)) {
						// The share link is taken from the program URL, and the title becomes the
						// app name followed by the word for share.
						shareObject.setUrl(shareObject.getPgmUrl());

						String app_Name = context.getResources()
								.getString(R.string.app_name);

						shareObject.setTitle(app_Name + "分享");

					}

					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra(JDShareActivity.SHARE_OBJECT,
							shareObject);
					startActivity(mIntent);

				}
			} else {
				updateData();
			}
		}
	}

	private ProgramDetailBroadcastReceiver mBroadcastReceiver = new ProgramDetailBroadcastReceiver();

	/**
	 * Created with the activity on the main thread, so its messages run there; this is how the
	 * loading thread reaches the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				mSeekBar.setProgress(msg.arg1);
				break;
			case INIT_UI:

				// epId and episodeItems are set before initContent, because the more-episodes dialog wired
				// up there reads them when clicked.
				mProgramDetails = (ProgramDetails2) msg.obj;
				if (mProgramDetails != null) {
					epId = mProgramDetails.getEpId();
					mContextData.setAttribute("programLanmuId",
							Integer.valueOf(mProgramDetails.getLanmuId()));
					EpisodeList episodeList = mProgramDetails.getEpisodeList();
					if (episodeList != null) {
						episodeItems = episodeList.getEpisodes();
					}

				}
				initContent(mProgramDetails);
				break;
			default:
				break;
			}

		}
	};

}
