/*
 * Binds ChannelInfo items to list rows that show a channel's icon, name, current and next program
 * titles and times, a progress bar and its remote-control number. Each row's tappable areas get a
 * shared click listener and a long-click listener. Depending on the view and a config flag, these
 * open a detail or program-list activity, open a live dialog on the HomeFragment, or send the
 * control number from a new thread. The handler reports that send on the view given to
 * setCtrlNumView. updateItems merges refreshed schedule fields into the existing items by channel
 * id and then redraws.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.ChannelProgramListActivity;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.fragment.HomeFragment;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.DialogHelper;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

public class ChannelAdapter extends ArrayAdapter<ChannelInfo> {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader2 iconLoader;
	/**
	 * The three size fields are filled by computeItemSize from the display width when the adapter
	 * is built.
	 */
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	// 控台数字提醒
	private final int maxValue = 100;
	/**
	 * Stays null until setCtrlNumView is called; the handler checks it before every use, so
	 * messages that arrive earlier are dropped.
	 */
	private TextView ctrlNumView;
	/**
	 * Shared between switchToChannel, which resets it for each switch, and the handler, which
	 * appends to it.
	 */
	private String ctrlNumText = "\u6b63\u5728\u6362\u53f0      ";

	private Fragment fragment;
	/**
	 * Built with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the adapter, which lets it touch views for messages sent from the worker thread
	 * in switchToChannel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No code in this class sends a what == 1 message; the handler is passed to
			// RemoteControlUtil.isSendNumber.
			case 1:
				LogUtils.logDebug("ChannelAdapter", "ShowCtrNum:"
						+ ctrlNumView);
				if (!ControlUtils.isNull(ctrlNumView)) {
					if (ctrlNumView.getVisibility() != View.VISIBLE) {
						ctrlNumView.setVisibility(View.VISIBLE);
					}
					// Appends to the previous text rather than to a fresh prefix, so two messages
					// with arg1 = 1 and then 2 leave the text ending in "12" until switchToChannel
					// resets it.
					ctrlNumText = new StringBuilder(String.valueOf(ctrlNumText))
							.append(msg.arg1).toString();
					ctrlNumView.setText(ctrlNumText);
				}
				break;
			case -1:
				if (!ControlUtils.isNull(ctrlNumView)) {
					ctrlNumView.setVisibility(View.GONE);
				}
				break;
			// The what == 0 message from switchToChannel lands here and changes nothing.
			default:
				break;
			}
		}
	};

	public ChannelAdapter(Context context, List<ChannelInfo> channels,
			Fragment fragment) {
		super(context, R.layout.channel_program_listview_item, channels);
		this.fragment = fragment;
		initViews(context);
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;

		// computeItemSize casts the context to Activity, so this adapter must be built with an
		// Activity context.
		computeItemSize(context);

		// getDimension returns pixels as a float, which is truncated here; the same value is used
		// for both sides, giving a square request.
		int channelIconWidth = (int) this.context.getResources().getDimension(
				R.dimen.channel_icon_size);
		iconLoader = new ImageLoader2(StorageCache.DirType.Channel,
				new ImageLoader2.DefaultBitmapProvider() {
					// Each call looks up the logo drawable again and returns its bitmap as the
					// placeholder for channel icons.
					public Bitmap getDefaultBitmap() {
						return ((BitmapDrawable) ChannelAdapter.this.context
								.getResources().getDrawable(R.drawable.logo))
								.getBitmap();
					}
				});
		iconLoader.setRequestSize(channelIconWidth, channelIconWidth);
	}

	/**
	 * Example: a 1080 px wide display gives itemWidth (1080 - 12) / 2 = 534 and itemHeight 534 * 5
	 * / 12 = 222, truncated by integer division.
	 */
	public void computeItemSize(Context context) {
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		itemWidth = (screenWidth - 12) / 2;
		itemHeight = itemWidth * 5 / 12;
	}

	private class ChannelViewHolder {
		ImageView programImage;
		Button numButton;
		TextView titleView;
		TextView curTimeView;
		TextView nextTimeView;

		TextView curTitleView;
		TextView nextTitleView;

		ProgressBar progressBar;

        ImageView playFlagView;
		LinearLayout detailsLayout;
		RelativeLayout epgLayout;
		ImageView controlButton;
		ImageView playFlagIcon;
	}

	private void bindViews(View parent, ChannelViewHolder viewHolder) {
		viewHolder.programImage = (ImageView) parent
				.findViewById(R.id.program_delegate_item);
		viewHolder.numButton = (Button) parent
				.findViewById(R.id.program_delegate_num_item);
		viewHolder.controlButton = (ImageView) parent
				.findViewById(R.id.control_btn);
		viewHolder.playFlagIcon = (ImageView) parent
				.findViewById(R.id.play_flag);
		viewHolder.titleView = (TextView) parent
				.findViewById(R.id.program_delegate_title_item);
		viewHolder.curTimeView = (TextView) parent
				.findViewById(R.id.program_delegate_cur_time_item);
		viewHolder.nextTimeView = (TextView) parent
				.findViewById(R.id.program_delegate_next_time_item);
		viewHolder.curTitleView = (TextView) parent
				.findViewById(R.id.program_delegate_cur_title_item);
		viewHolder.nextTitleView = (TextView) parent
				.findViewById(R.id.program_delegate_next_title_item);
		viewHolder.progressBar = (ProgressBar) parent
				.findViewById(R.id.seekBar);
		viewHolder.detailsLayout = (LinearLayout) parent
				.findViewById(R.id.details);
		// Looks up the same id as playFlagIcon, so both fields refer to one view.
		viewHolder.playFlagView = (ImageView) parent
                .findViewById(R.id.play_flag);

        viewHolder.epgLayout = (RelativeLayout) parent
                .findViewById(R.id.epg_rl);

	}

	/**
	 * Rows are recycled, so every field, listener and visibility is set again on each call for the
	 * current item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelInfo channelInfo = getItem(position);
		ChannelViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ChannelViewHolder();
			convertView = inflater.inflate(
					R.layout.channel_program_listview_item, null);
			bindViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChannelViewHolder) convertView.getTag();
		}
		// The image's tag holds the position it last showed. A recycled row already showing this
		// position skips reloading the icon, but a changed icon at the same position is not picked
		// up either.
		Integer lastPosition = (Integer) viewHolder.programImage.getTag();
		if (lastPosition == null || lastPosition.intValue() != position) {// 防止向上或向下滑动出现抖动效果

			if (!ControlUtils.isEmptyString(channelInfo.getIcon())) {
				ImageHelper.getInstance().display(channelInfo.getIcon(),
						viewHolder.programImage);
			} else {
                viewHolder.programImage.setImageResource(R.drawable.logo);
            }
		}
		// 记录ImageView现在显示的图片对应的列表项
		viewHolder.programImage.setTag(Integer.valueOf(position));

		// 频道名
		viewHolder.titleView.setText(channelInfo.getChannelName());

		String appDataEmpty = context.getResources().getString(R.string.app_data_empty);

		String noTime = context.getResources().getString(R.string.no_time);
		int textLight = context.getResources().getColor(
				R.color.channel_item_textview_light);
		int textDark = context.getResources().getColor(
				R.color.channel_item_textview_dark);

		// 获取当前栏目
		String currColumnName = channelInfo.getCurrColumnName();
		// setTextSize(float) uses sp units, so a present title shows at 16sp in the light colour
		// and the placeholder at 14sp in the dark one.
		if (!ControlUtils.isEmptyString(currColumnName)) {
			viewHolder.curTitleView.setText(currColumnName);
			viewHolder.curTitleView.setTextColor(textLight);
            viewHolder.curTitleView.setTextSize(16);
		} else {
			viewHolder.curTitleView.setText(appDataEmpty);
			viewHolder.curTitleView.setTextColor(textDark);
            viewHolder.curTitleView.setTextSize(14);
		}

		// 下一个栏目
		String nextTitle = channelInfo.getNextColumnName();
		if (!ControlUtils.isEmptyString(nextTitle)) {
			viewHolder.nextTitleView.setText(nextTitle);
		} else {
			viewHolder.nextTitleView.setText(appDataEmpty);
		}

		// 当前栏目时间
		String nowTime = DateUtils2.formatHourMinute(channelInfo
				.getCurrColumnTime());
		// 如果为空
		if (!ControlUtils.isEmptyString(nowTime)) {
			viewHolder.curTimeView.setText(nowTime);
		} else {
			viewHolder.curTimeView.setText(noTime);
		}

		// 下一个栏目时间
		String nextTime = DateUtils2.formatHourMinute(channelInfo
				.getNextColumnTime());
		// 如果为空
		if (!ControlUtils.isEmptyString(nextTime)) {
			viewHolder.nextTimeView.setText(nextTime);
		} else {
			viewHolder.nextTimeView.setText(noTime);
		}

		// 当前栏目的时长以及播放进度
		int percentElapsed = DateUtils2.percentElapsed(
				channelInfo.getCurrColumnTime(),
				channelInfo.getCurrDuration());
		if (percentElapsed >= 0 && percentElapsed <= 100) {
			viewHolder.progressBar.setProgress(percentElapsed);
		} else {
			viewHolder.progressBar.setProgress(0);
		}

		// 遥控号
		int controlId = channelInfo.getControlId();
		viewHolder.numButton.setText(controlId + "");

		// 如果频道节目列表pid为小于1
		if (channelInfo.getPid() < 1) {

			viewHolder.progressBar.setProgress(0);

			// 没有节目单的情况下播放flag也需要隐藏
			viewHolder.playFlagView.setVisibility(View.GONE);
		}
		// 是否可以播放
		if (ControlUtils.isEmptyString(channelInfo.getAndPlayUrl())) {
			viewHolder.playFlagIcon.setVisibility(View.GONE);

		} else {
			viewHolder.playFlagIcon.setVisibility(View.VISIBLE);
		}

		// 绑定点击监听器
		bindClickListeners(channelInfo, viewHolder.detailsLayout,
				viewHolder.controlButton,viewHolder.epgLayout);
		// 绑定长按监听器
		bindLongClickListeners(channelInfo, viewHolder.detailsLayout,
				viewHolder.controlButton);

		return convertView;
	}

	/**
	 * For each incoming item, the current list is scanned linearly and only the first item with
	 * the same channel id is updated. Incoming items with no match are ignored. Icon, name,
	 * control id and play URL are kept as they were. The list is redrawn even when the input is
	 * empty.
	 */
	public void updateItems(List<ChannelInfo> datas) {
		if (!ControlUtils.isEmptyList(datas)) {
			for (ChannelInfo data : datas) {
				int count = getCount();
				for (int i = 0; i < count; i++) {
					// 根据频道ID，更新数据
					ChannelInfo channelInfo = getItem(i);
					if (channelInfo.getChannelId() == data.getChannelId()) {
						channelInfo.setCurrDuration(data.getCurrDuration());
						channelInfo.setCurrColumnTime(data.getCurrColumnTime());
						channelInfo.setCurrColumnName(data.getCurrColumnName());
						channelInfo.setNextColumnTime(data.getNextColumnTime());
						channelInfo.setNextColumnName(data.getNextColumnName());
						channelInfo.setPid(data.getPid());
						channelInfo.setEpgId(data.getEpgId());
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * One listener instance is shared by all the given views; it tells them apart by view id in
	 * onClick.
	 */
	public void bindClickListeners(ChannelInfo channel, View... views) {
		ChannelClickListener l = new ChannelClickListener(channel);
		for (View v : views) {
			bindClickListener(channel, v, l);
		}
	}

	public void bindClickListener(ChannelInfo channel, View view,
			ChannelClickListener l) {
		view.setOnClickListener(l);
	}

	/**
	 * Holds the channel that the row showed when the listener was bound.
	 */
	class ChannelClickListener implements View.OnClickListener {
		ChannelInfo channel;

		public ChannelClickListener(ChannelInfo channel) {
			super();
			this.channel = channel;
		}

		@Override
		public void onClick(View v) {
			LogUtils.logError("onClick", "onClick");
			switch (v.getId()) {
			case R.id.details:
				ControlUtils.recordEvent(context, "live_epg_down");
				// When menuLimit > 0, tapping the details area switches channel instead of opening
				// the detail page.
				if (com.alraren.control.AppConfig2.menuLimit > 0) {
					// 切换频道
					if (!ControlUtils.isRapidClick()) {
						switchToChannel(channel);
					}
				} else {
					// 频道节目的详情
					if (!ControlUtils.isRapidClick()) {
						// The network check happens before pid is examined, so with no connection
						// the network toast is shown even for channels without details.
						boolean isNetworkConnected = new DialogHelper(context)
								.isNetworkConnected();
						if (isNetworkConnected) {
							// Only channels with a positive program id have a detail page; the
							// others get a toast instead.
							if (null != channel && channel.getPid() > 0) {
								// 为打点日志做准备
								ActionLogManager.logAction(PageNames.channelPage,
										"m_channel_detail", new StringBuilder(
												String.valueOf(channel
														.getChannelName()))
												.append(" ").append(
														channel
																.getCurrColumnName())
												.toString());
								LogUtils.logError("channelInfo", channel + "");

								// Unlike switchToChannel, this cast has no instanceof guard, so
								// this branch requires the fragment to be a HomeFragment.
								AppPrefs.saveEditToHome(0, context);
								((HomeFragment) fragment).addRecent(channel);
								Intent detailIntent = new Intent(context,
										ChannelProgramDetailsActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
								// instance of the detail activity in the task instead of stacking
								// another copy.
								detailIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								detailIntent.putExtra("channelId",
										channel.getChannelId());
								detailIntent.putExtra("channelProgramId",
										channel.getPid());
								detailIntent.putExtra("channelName",
										channel.getChannelName());
								detailIntent.putExtra("channelIcon",
										channel.getIcon());
								detailIntent.putExtra("channelProgramTime",
										channel.getCurrColumnTime());
								detailIntent.putExtra("channelProgramName",
										channel.getCurrColumnName());
								// The control id is sent as a String extra, not an int.
								detailIntent.putExtra(
										"channelRemoteControlNumber", channel
												.getControlId()
												+ "");
								LogUtils.logInfo("ChannelAdapter",
										"info:" + channel);
								context.startActivity(detailIntent);
							} else {
								UiUtility
										.showToast(
												context,
												context.getResources()
														.getString(
																R.string.no_program_details));
							}

						} else {
							UiUtility
									.showToast(
											context,
											context.getResources()
													.getString(
															R.string.network_except));
						}
					}
				}
				break;
			// The remote button always switches channel, whatever the menuLimit setting.
			case R.id.control_btn:// 点击遥控器按钮
				ControlUtils.recordEvent(context, "live_epg_up");
				if (!ControlUtils.isRapidClick()) {
					switchToChannel(channel);
				}
				break;
            case R.id.epg_rl:// 点击EPG进入频道节目页
                if (!ControlUtils.isRapidClick()) {
                    ActionLogManager.logAction(PageNames.channelPage,
                            "m_channel_epg",
                            new StringBuilder(
                                    String.valueOf(channel
                                            .getChannelName()))
                                    .append(" ")
                                    .append(channel
                                            .getCurrColumnName())
                                    .toString());
                    Intent mIntent = new Intent(context,
                            ChannelProgramListActivity.class);
                    mIntent.putExtra("channelId",
                            channel.getChannelId());
                    mIntent.putExtra("channelName",
                            channel.getChannelName());
                    // This is the AppConfig2 class from the image package, not the one whose
                    // menuLimit is read above; it stores the channel id as an attribute alongside
                    // the intent extra.
                    AppConfig2.getInstance(context).setAttribute("channelId",
                            Integer.valueOf(channel.getChannelId()));
                    context.startActivity(mIntent);
                }
                break;
			default:
				break;
			}
		}
	}

	public void bindLongClickListeners(final ChannelInfo channel, View... views) {

		for (View v : views) {
			bindLongClickListener(channel, v);
		}

	}

	public void bindLongClickListener(final ChannelInfo channel, View view) {
		// Returning true consumes the long press, so no click is fired after it; views with other
		// ids are consumed without any action.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.details:
				case R.id.control_btn:// 点击遥控器按钮
					if (fragment instanceof HomeFragment) {// 长按弹出视频播放窗口
						((HomeFragment) fragment).openLiveDialog(channel);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Does nothing unless the fragment is a HomeFragment. The logging and the send run on a newly
	 * started thread for each call, and results return through the handler.
	 */
	private void switchToChannel(final ChannelInfo channelInfo) {
		if (fragment instanceof HomeFragment) {
			if (channelInfo != null) {
				new Thread() {
					@Override
					public void run() {
						ActionLogManager.logAction(
								PageNames.channelPage,
								"m_channel_ctrl",
								new StringBuilder(String.valueOf(channelInfo
										.getChannelName())).append(" ")
										.append(channelInfo.getCurrColumnName())
										.toString());
						// Resets the shared text so the handler's appended digits follow this
						// channel's prefix.
						ctrlNumText = "\u6b63\u5728\u5207\u6362\u5230" + channelInfo.getChannelName()
								+ "   ";
						// The channel is added to recent items only when the send reports success.
						if (RemoteControlUtil.isSendNumber(context,
								channelInfo.getControlId(), handler)) {
							// 发送成功后添加到最近浏览里面
							((HomeFragment) fragment).addRecent(channelInfo);
						}
						// Messages are handled in order, so any what == 1 progress updates already
						// queued are shown before the what == -1 message hides the view.
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(-1); // 隐藏当前view
					};

				}.start();
			} else {
				// Reached only when the fragment is a HomeFragment and the channel is null; it
				// runs on the calling thread.
				UiUtility.showToast(context, "\u6ca1\u6709\u9065\u63a7\u6570\u636e");
			}
		}
	}

	public void setCtrlNumView(TextView ctrlNumView) {
		this.ctrlNumView = ctrlNumView;
	}
}
