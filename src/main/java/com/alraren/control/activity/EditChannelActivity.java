/*
 * An Android screen that lists the current area's channels in a drag-sortable list and lets the
 * user reorder them, change each channel's remote number with a wheel dialog, hide channels,
 * test-send a number, download channels and open the add and help screens. Channel lists are read
 * off the main thread by ThreadData and delivered to mHandler as message 3, which builds a fresh
 * EditArrayAdapter. The same handler drives the progress dialog (2, 4, 5, 6), row refresh (7) and
 * closing (1). Drags end in moveData and wheel edits end in onDataChange; both renumber control
 * ids through AreaChannelService and store edit flag 1102. On back, updateChannel reads the stored
 * flag and, for 1108 or 1109, starts a ChannelSyncThread while the screen waits under a progress
 * dialog.
 */
package com.alraren.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.ChannelLoader;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.ChannelSyncThread;
import com.alraren.control.util.DownloadChannelDialog;
import com.alraren.control.weiget.DragSortController;
import com.alraren.control.weiget.DragSortListView;

import java.util.List;

/**
 * Implements the wheel listener so DialogWheel reports a chosen number back through onDataChange
 * with the row position it was opened for.
 */
@SuppressLint("HandlerLeak")
public class EditChannelActivity extends RotationFragmentActivity implements
                DialogWheel.OnWhellDataChangeListener {

	/** 标签常量 */
	private static final String TAG = "EditChannelActivity";

	/** 列表 */
	private DragSortListView mDslv;
	/** 返回 */
	private ImageView back;
	/** 添加 */
	private ImageView add;

	/**
	 * Prompt bar whose delete child only hides the bar itself.
	 */
	private LinearLayout buttonPrompt;

	private Button download_btn; // 下载频道

	/** 拖拽控制器 */
	private DragSortController mController;
	/** 编辑列表适配器 */
	private EditArrayAdapter adapter;

	/** 频道数据业务管理 */
	private ControlRepository mChannelInfoBusinessManage;
	/** 区域频道业务管理 */
	private AreaChannelService mBusinessAreaChannel;

	/**
	 * Assigned after init in onCreate; used by the download dialog and the test-send button, which
	 * can only be clicked once the screen is built.
	 */
	private Activity mContext;

	/**
	 * Stays 0 when no city info is stored; passed to every offsetControls and assignControls call.
	 */
	private int mAreaId;

	/**
	 * Read by buildController during init, so changing these fields later does not reach the
	 * controller already attached to the list.
	 */
	public int dragStartMode = 2;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	/**
	 * 页面单击响应
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Hides the soft keyboard before leaving so it does not stay up over the next
				// screen.
				InputMethodManager imm = (InputMethodManager) EditChannelActivity.this .getSystemService(Context.INPUT_METHOD_SERVICE); 
				if (EditChannelActivity.this.getCurrentFocus() != null) { 
					imm.hideSoftInputFromWindow(EditChannelActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					LogUtils.logError(TAG, "getCurrentFocus 不空");
				}else{
					LogUtils.logError(TAG, "getCurrentFocus 空");
				}
				
				// Goes through the same sync check as the hardware back key.
				onBackPressed();
				break;
			case R.id.add_btn:
				Intent intent = new Intent(EditChannelActivity.this,
						JDAddChannelTabActivity.class);
				intent.putExtra("TOPTAB", "channel");
				startActivity(intent);
				break;
			case R.id.dowload_btn:
				DownloadChannelDialog downloadDialog = new DownloadChannelDialog(
						mContext, new DownloadChannelDialog.DownloadChannelListener() {

							@Override
							public void binderOK(DownloadChannelDialog dialog) {
								LogUtils.logError(TAG, "click ok");
								// ChannelLoader reports its outcome to mHandler; the dialog closes
								// right after the load starts.
								downLoadChannel();
								dialog.dismiss();
							}

							@Override
							public void binderCannel() {
								LogUtils.logError(TAG, "click cancel");
							}
						});
				downloadDialog.setCanceledOnTouchOutside(false);
				downloadDialog.show();

				break;
			
			case R.id.delete:
				buttonPrompt.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/** 异步线程间通信 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 closes the screen, 2 opens or closes the progress dialog, 3
			// installs a loaded list, 4 to 6 close the dialog with a result toast, 7 redraws rows.
			switch (msg.what) {
			// Sent by onBackPressed when no sync was needed.
			case 1:
				finish();
				break;
			case 2:
				// The sync that back started ends with 2 while its dialog shows: both close.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					finish();
					break;
				}
				// A closed screen opens no dialog.
				if (isFinishing()) {
					break;
				}
				// Builds a new dialog each time and replaces mDialog, so later 4, 5 or 6 messages
				// close this one.
				mDialog = UiUtility.createDeviceProgressDialog(
						EditChannelActivity.this, "正在更新..");
				mDialog.show();
				break;
			case 3:
				// msg.obj is the list ThreadData got from getChannelsByNumber; building a new
				// adapter means the drag and wheel handlers work on the latest list.
				@SuppressWarnings("unchecked")
				List<ChannelInfo> mChannelInfo = (List<ChannelInfo>) msg.obj;
				LogUtils.logError(TAG, mChannelInfo + "");
				
				adapter = new EditArrayAdapter(EditChannelActivity.this,
						mChannelInfo);
				
				mDslv.setAdapter(adapter);

				break;
			case 4:
				// Cases 4 to 6 expect mDialog to have been created by case 2 or updateChannel;
				// onDataChange sends 4 from its finally block after its 2.
				mDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.update_success), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				mDialog.dismiss();
				Toast.makeText(getApplicationContext(), "更新失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 6:
				mDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.download_data_is_empty),
						Toast.LENGTH_SHORT).show();
				break;
			// UPDATE_CHANEL is a compile-time constant (7), which is why it can serve as a case
			// label; it redraws rows after ids were changed in place on a worker thread.
			case UPDATE_CHANEL :
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private final int UPDATE_CHANEL = 7;
	
	/**
	 * Shared by updateChannel and the handler; whichever creates it last owns it.
	 */
	private Dialog mDialog;

	/** 拖拽监听器 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Every completed drag renumbers through moveData.
			moveData(from, to);
		}
	};

	/** 移出监听器 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Only removes the row from the adapter's list; no control ids are shifted.
			adapter.remove(adapter.getItem(which));
		}
	};

	/** 更新频道广播接收者 */
	private ChannelUpdateBroadcastReceiver mChannelUpdateBroadcastReceiver = new ChannelUpdateBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_channel);

		// init must run before setListener, which uses the views init looks up.
		init();
		setListener();
		mContext = this;
	}

	/**
	 * 初始化控件
	 */

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		add = (ImageView) findViewById(R.id.add_btn);
		download_btn = (Button) findViewById(R.id.dowload_btn);
		mDslv = (DragSortListView) findViewById(android.R.id.list);
		buttonPrompt = (LinearLayout) findViewById(R.id.button_prompt);

		buttonPrompt.findViewById(R.id.delete).setOnClickListener(
				mOnClickListener);

		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		mBusinessAreaChannel = new AreaChannelService(this);

		// Each broadcast reloads the list through ThreadData; onDestroy unregisters it.
		registerReceiver(mChannelUpdateBroadcastReceiver, new IntentFilter(
				"com.suncam.mChannelUpdate"));
		mChannelInfoBusinessManage = new ChannelDataManager(this);
		
		Area mAreaInfo = AppPrefs.getCityInfo(this);
		if (mAreaInfo != null) {
			mAreaId = mAreaInfo.getId();
		}
		// On a new instance adapter is still null, so the else branch loads the list in the
		// background.
		if (adapter != null) {
			if (isWhell) {
				new ThreadData().start();
			isWhell = false;
			} else {
				mDslv.setAdapter(adapter);
			}

		} else {
			new ThreadData().start();
		}
	}

	/**
	 * Dragging starts from the row's drag_handle view and click removal from click_remove; the
	 * rest comes from the public config fields.
	 */
	public DragSortController buildController(DragSortListView dslv) {
	
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		
		return controller;
	}

	/**
	 * 设置页面事件监听器
	 */
	private void setListener() {
		back.setOnClickListener(mOnClickListener);
		add.setOnClickListener(mOnClickListener);
		download_btn.setOnClickListener(mOnClickListener);
	}
	
	

	/**
	 * 更新频道
	 * 
	 * @return 如果需要更新频道則true，否则false
	 */
	private boolean updateChannel() {
		// Returns true only when the stored flag is 1108 or 1109; it then resets the flag to 1102,
		// so a second back press does not start a second sync.
		boolean isSuc = false;
		int modify = AppPrefs.getEditToHome(this);


		if (modify == 1109 || modify == 1108) {
			
				isSuc = true;
				// Reuses an existing dialog rather than stacking a second one.
				if (mDialog == null) {
					mDialog = UiUtility.createDeviceProgressDialog(this, "正在更新..");
				}
				mDialog.show();
				new ChannelSyncThread(this, modify, mHandler).start();
				AppPrefs.saveEditToHome(1102, EditChannelActivity.this);
		}
		return isSuc;
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		boolean isUpDate = updateChannel(); // 更新频道
		if (!isUpDate) {
			mHandler.sendEmptyMessage(1);
		}
		
		// Runs on every back press, whether or not a sync started.
		AppPrefs.saveAreaStart(false, EditChannelActivity.this);

		// With a sync started, the screen stays under its dialog until the sync's closing 2.
		if (!isUpDate) {
			super.onBackPressed();
		}
	}

	/**
	 * 判断是否跳号
	 * 
	 * @param oldPosition
	 *            原位置
	 * @param newPosition
	 *            新位置
	 * @return 如果有跳号，返回到跳号处的个数；如果无跳号返回0
	 */
	public int getBreak(int oldPosition, int newPosition) {
		// Scans rows from min(old,new) through max(old,new) inclusive and returns the 1-based
		// count of the first row whose id exceeds the previous one by more than 1. Example: ids 3,
		// 4, 7, 8 over indexes 0 to 3 give 3, because 7 - 4 > 1. A row with id 0 at the start is
		// treated as having no predecessor.
		int f = oldPosition > newPosition ? newPosition : oldPosition;
		int t = oldPosition > newPosition ? oldPosition + 1 : newPosition + 1;

		List<ChannelInfo> mChannelInfo = adapter.subList(f, t);

		int pre = 0;
		int c = 0;
		for (ChannelInfo channel : mChannelInfo) {
			int controlId = channel.getControlId();
			c++;
			if (pre == 0) {
				pre = controlId;

			} else {
				if (controlId - pre > 1) {
					LogUtils.logError(TAG, "有断层"+" src:"+channel.getChannelName()+" 遥控号:"+controlId);
					return c;
				}
				pre = controlId;
			}
			LogUtils.logError(TAG, "src:"+channel.getChannelName()+" 遥控号:"+controlId);
		}
		c = 0;
		LogUtils.logError(TAG, "无断层");
		return c;
	}

	/**
	 * 查找从pos开始第一个跳号的位置
	 * 
	 * @param controlId
	 *            前一个遥控号码
	 * @param pos
	 *            位置
	 * @return 跳号的位置；一直到最后都无跳号时返回列表长度
	 */
	public int getBreakPos(int controlId, int pos) {
		// Walks from pos, comparing each id with the one before (starting from controlId; 0 skips
		// the first check), and returns the index of the first jump above 1, or the row count if
		// none. Example: controlId 5, ids 6, 7, 9 at indexes 2 to 4 give 4.
		int c = adapter.getCount();
		int end = 0;
		for (; pos < c; pos++) {
			ChannelInfo ci = adapter.getItem(pos);
			int cId = ci.getControlId();
			if (controlId != 0 && cId - controlId > 1) {
				end = pos;
				LogUtils.logError(TAG, "新断层:"+ci.getChannelName()+" 遥控号："+ci.getControlId()+" pre:"+controlId);
				break;
			}
			LogUtils.logError(TAG, "getBreakPos:"+ci.getChannelName()+" 遥控号:"+cId);
			controlId = cId;
		}
		if (end == 0 && pos == c) {
			LogUtils.logError(TAG, "到最后:"+c);
			end = c;
		}
		return end;
	}

	/***
	 * 
	 * @param pos
	 *            位置
	 * @param distance
	 *            移动偏移量
	 */
	public void processOffset(int pos, int distance) {
		// Hands the rows from pos to the end and the distance to offsetControls, then posts a
		// redraw, since this runs on the onDataChange worker thread.
		if (pos >= 0) {
			LogUtils.logError(TAG, "from:" + pos + " 偏移量:" + distance);
			try {
				List<ChannelInfo> list = adapter.subList(pos, adapter.getCount());
				mBusinessAreaChannel.offsetControls(distance, mAreaId,
						list);
				mHandler.sendEmptyMessage(UPDATE_CHANEL);
				AppPrefs.saveEditToHome(1102, this);
				
			} catch (Exception e) {
				LogUtils.logError(TAG, e.getMessage());
			}
		}
	}

	/**
	 * 处理拖拽移动operation
	 * 
	 * @param from
	 *            从
	 * @param to
	 *            到
	 */
	public void moveData(int from, int to) {
		// Negative indexes mean no valid drop, so nothing changes.
		if (from < 0 || to < 0) {
			return;
		}
		LogUtils.logError(TAG, "| 84 from:" + from + ";to:" + to);
		if (from != to) {

			// Measured before the row moves, so the gap search sees the old order.
			int distance = getBreak(from, to);
			
			ChannelInfo mChannelInfo = adapter.getItem(from);
			
			// Both ids are read before the move; the dragged row takes over the number of the row
			// that was at the target.
			int oldControlId = mChannelInfo.getControlId();
			int newControlId = adapter.getItem(to).getControlId();

			
			// ArrayAdapter remove and insert change the backing list, so later subList views see
			// the new order.
			adapter.remove(mChannelInfo);
			adapter.insert(mChannelInfo, to);
			
			try {

				LogUtils.logDebug(TAG, "oldIndex:" + from + "--newIndex:" + to);

				if (to > from) // 向下移
				{
					// Moving down with a gap between from and to: the rows before the gap are
					// offset by -1 and the run after to is renumbered from newControlId + 1.
					if (distance > 0) {

							// 向下移动 遥控号码减一
							if (distance > 2) {
								// 中间存在断层

								List<ChannelInfo> mChannelInfoList = adapter.subList(
										from, from + distance - 2);//舍弃中间一个
								
								mBusinessAreaChannel.offsetControls(-1, mAreaId,
										mChannelInfoList);

							}

							int p = getBreakPos(newControlId, to + 1);
							if (p > 0) {// 查找偏移量转新遥控号递增
								List<ChannelInfo> mChannelInfoList = adapter.subList(to, p);

								mBusinessAreaChannel
										.assignControls(newControlId + 1, mAreaId,
												mChannelInfoList);

							}

					} else {
						// No gap: rows from through to are renumbered from the dragged row's old
						// id. Example: from 1 to 3 with ids 4, 5, 6, 7 passes rows 1 to 3 with
						// start 5.
						List<ChannelInfo> mChannelInfoList = adapter.subList(from, to + 1);
						mBusinessAreaChannel.assignControls(oldControlId,
								mAreaId, mChannelInfoList);

					}

				} else if (to < from) { // 向上移动
					// Moving up with a gap: the run after from is offset by -1 up to the next gap,
					// then rows to through to + distance - 1 are renumbered from newControlId.
					if (distance > 0) {

						int p = getBreakPos(oldControlId, from + 1);
						if (p > 0) {// 查找偏移量转新遥控号递增
							List<ChannelInfo> mChannelInfoList = adapter.subList(from + 1,
									p);

							mBusinessAreaChannel.offsetControls(-1, mAreaId,
									mChannelInfoList);
						}
						List<ChannelInfo> mChannelInfoList = adapter.subList(to, to
								+ distance);
						mBusinessAreaChannel.assignControls(newControlId,
								mAreaId, mChannelInfoList);

					} else {
						// No gap: rows to through from are renumbered starting at the target row's
						// old id.
						List<ChannelInfo> mChannelInfoList = adapter.subList(to, from + 1);
						mBusinessAreaChannel.assignControls(newControlId,
								mAreaId, mChannelInfoList);

					}

				}
				// Marks the edit so a later back press handles it as a plain close.
				AppPrefs.saveEditToHome(1102, this);
		
			} catch (Exception e) {
				LogUtils.logError(TAG, e.getMessage());
			}

		}
	}

	/**
	 * 销毁事件
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mChannelUpdateBroadcastReceiver);
	}

	/**
	 * 使用内部类可以直接访问外部类的成员
	 */
	class EditArrayAdapter extends ArrayAdapter<ChannelInfo> {
		LayoutInflater inflater;
		/**
		 * The same list object ArrayAdapter keeps, so subList views and adapter edits share data.
		 */
		List<ChannelInfo> mChannelInfo;

		public EditArrayAdapter(Context context, List<ChannelInfo> items) {
			super(context, R.layout.adapter_edit_channel_item, items);

			inflater = LayoutInflater.from(context);
			mChannelInfo = items;
		}

		public List<ChannelInfo> getChannelInfo() {
			return mChannelInfo;
		}

		/**
		 * Clamps to to the list size and returns null for an empty list. Example: size 5 and
		 * subList(2, 9) give rows 2 to 4. The result is a view, so changes made through it reach
		 * the adapter's rows.
		 */
		public List<ChannelInfo> subList(int form, int to) {
			List<ChannelInfo> list = null;
			if (!ControlUtils.isEmptyList(mChannelInfo)) {
				int c = mChannelInfo.size();
				if (to >= c) {
					to = c;
				}
				list = mChannelInfo.subList(form, to);
			}
			return list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ChannelInfo mChannelInfo = getItem(position);
			final HolderView mEdit = new HolderView();
			// A new row is inflated each time; convertView is not reused.
			convertView = inflater.inflate(R.layout.adapter_edit_channel_item,
					null);
			mEdit.mChannelName = (TextView) convertView
					.findViewById(R.id.program_delegate_title_edit_item);
			mEdit.mControlButton = (Button) convertView
					.findViewById(R.id.program_delegate_num_edit_item);
			mEdit.mToggleButtonHide = (ToggleButton) convertView
					.findViewById(R.id.control_option_item);
			mEdit.remoteControlTest = (Button) convertView
					.findViewById(R.id.remote_control_test_item);

			mEdit.mChannelName.setText(mChannelInfo.getChannelName());

			final int controlIdCur = mChannelInfo.getControlId();
			// Ids of 0 or below leave the number button with its layout text.
			if (controlIdCur > 0) {
				mEdit.mControlButton.setText(controlIdCur + "");
			}

			// Only 0 and 1 set the toggle; other values keep the layout default.
			switch (mChannelInfo.getChannelUserDelete()) {
			case 0:

				mEdit.mToggleButtonHide.setChecked(false);

				break;
			case 1:

				mEdit.mToggleButtonHide.setChecked(true);

				break;
			}

			// Listeners are attached after setChecked, so setting the initial state does not
			// trigger a database change.
			onCheckedChanged(mChannelInfo, mEdit.mToggleButtonHide);
			click(mEdit.mControlButton, mChannelInfo.getChannelId(), position);
			// The test button gets the number text as it is at bind time, not the stored id.
			ButoonClik(mEdit.remoteControlTest, mEdit.mControlButton.getText()
					.toString());
			return convertView;
		}

	}

	private class HolderView {
		TextView mChannelName;
		Button mControlButton;
		ToggleButton mToggleButtonHide;
		Button remoteControlTest;

	}

	void ButoonClik(Button button, final String control) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeated taps; text that does not parse sends 0.
				if (!ControlUtils.isRapidClick()) {
					if (control != null) {
						int controlId = ControlUtils.parseIntOrDefault(control,
								0);
						RemoteControlUtil.isSendNumber(mContext, controlId,
								null);
					} else {
						UiUtility.showToast(mContext, "没有遥控数据");
					}

				}
			}
		});

	}

	/**
	 * Set when a number dialog opens and only logged in onDataChange.
	 */
	int controlSort = -1;

	/**
	 * The wheel minimum is one above the previous row's id, or 1 for the first row. Example: a
	 * previous id of 12 gives a minimum of 13.
	 */
	void click(final Button b, final int id, final int position) {
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ChannelInfo channelInfo = mChannelInfoBusinessManage
						.getChannel(id);

				if (!ControlUtils.isNull(channelInfo)) {

					controlSort = channelInfo.getControlId();
					int min = 0;
					if (position > 0) {
						ChannelInfo mc = adapter.getItem(position - 1);
						int preControl = mc.getControlId();
						min = preControl + 1;
					}  else {
						min = 1;
					}
					String tip = "本调整不得小于" + min;
					AppPrefs.saveEditToHome(1102, EditChannelActivity.this);
					DialogWheel wheelDialog = new DialogWheel(EditChannelActivity.this, b, channelInfo,
							position, min, tip);
					wheelDialog.show();
					wheelDialog.setOnWhellDataChangeListener(EditChannelActivity.this);
				}

			}
		});
	}

	boolean isWhell = false;

	/**
	 * 数据变更监听
	 */
	@Override
	public void onDataChange(final int control, final int position) {
		mHandler.sendEmptyMessage(2);
		new Thread() {
			public void run() {
				if (adapter != null) {
					try {
						ChannelInfo ci = adapter.getItem(position);
						int oldControlId = ci.getControlId();
						int distance = control - oldControlId;
						LogUtils.logError(TAG, " controlSort： "+controlSort + " 原值:" + oldControlId + " 新值: "
								+ control + " 偏移:" + distance+" pos:"+position);
						// A chosen 0 keeps the old id, redraws and warns.
						if (control == 0) {

							ci.setControlId(oldControlId);
							mHandler.sendEmptyMessage(UPDATE_CHANEL);
							isWhell = true;
							UiUtility.showToastOnUiThread(EditChannelActivity.this, "不能小于1");
							return;
						}

						if (control == oldControlId) {
							LogUtils.logError(TAG, " it is same, do not need to process it.");
						} else {
							if (distance > 0) {
								LogUtils.logError(TAG, "处理从小变大");
								processOffset(position, distance);
							} else {
								LogUtils.logError(TAG, "处理从大变小");

								if (position > 0) {
									ChannelInfo cInfo = adapter
											.getItem(position - 1);
									int prevControl = cInfo.getControlId();// 前控

									// Lowering a number to or below the previous row's id is
									// rejected. Example: previous 4 and chosen 3 leave the old id
									// and ask for at least 5.
									if (prevControl >= control) {

										ci.setControlId(oldControlId);
										mHandler.sendEmptyMessage(UPDATE_CHANEL);
										UiUtility.showToastOnUiThread(EditChannelActivity.this,
												"此改动不能小于"
														+ (prevControl + 1));

									} else {
										processOffset(position, distance);
									}

								} else {
									processOffset(position, distance);

								}

							}

						}
						isWhell = true;
					} catch (Exception e) {

					} finally {
						mHandler.sendEmptyMessage(4);
					}

				}
			}

		}.start();

	}

	/**
	 * Returns the first index whose id equals controlId, or -1 for an empty list or no match.
	 */
	public int getPosition(int controlId, List<ChannelInfo> subList) {
		if (ControlUtils.isEmptyList(subList)) {
			return -1;
		}
		int position = -1;
		int c = subList.size();
		for (int i = 0; i < c; i++) {
			ChannelInfo ci = subList.get(i);
			int current = ci.getControlId();
			if (current == controlId) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Attaches the same state listener to each button passed in.
	 */
	void onCheckedChanged(ChannelInfo mChannelInfo,
			CompoundButton... mToggleButtonHide) {
		for (CompoundButton button : mToggleButtonHide) {
			onCheckedChanged(button, mChannelInfo);
		}

	}

	/**
	 * 切换频道状态监听器
	 * 
	 * @param toggleButtonHide
	 *            控件
	 * @param mChannelInfo
	 *            对象
	 */
	void onCheckedChanged(CompoundButton toggleButtonHide,
			final ChannelInfo mChannelInfo) {

		// Dispatches on the view id; rows use control_option_item. On a negative result the toggle
		// is reverted with the listener detached, so the revert does not call the database again.
		toggleButtonHide
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int id = buttonView.getId();
						switch (id) {
						case R.id.control_edit_item:
							AppPrefs.saveEditToHome(1102, EditChannelActivity.this);
							int re = mChannelInfoBusinessManage.setChannelLove(
									mChannelInfo, isChecked);

							if (re >= 0) {
								mChannelInfo.setChannelUserDelete(re);

							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked ? false : true);
								buttonView.setOnCheckedChangeListener(this);
							}

							break;
						case R.id.control_option_item:
							AppPrefs.saveEditToHome(1102, EditChannelActivity.this);
							int result = mChannelInfoBusinessManage.toggleChannelHidden(
									mChannelInfo);
							if (result >= 0) {
								mChannelInfo.setChannelUserDelete(isChecked ? 1
										: 0);
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked ? false : true);
								buttonView.setOnCheckedChangeListener(this);
							}

							break;
						}
					}
				});
	}

	/**
	 * The loader posts its results to mHandler.
	 */
	private void downLoadChannel() {
		new ChannelLoader(this, mHandler).start();
	}

	/**
	 * 内部类-接收广播-更新频道
	 */
	class ChannelUpdateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logError(TAG, "接收到广播 yes");

			new ThreadData().start();

		}

	}
	
	public void onClick(View v) {    
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.HIDE_HEADER, "帮助");
        intent.putExtra(WebViewActivity.URL_PARAM, UrlConfig.helpClUrl);
        startActivity(intent);
        
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Analytics hooks run after the platform's lifecycle calls.
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
	
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	/**
	 * 异步刷新数据内部类
	 */
	@SuppressLint("HandlerLeak")
	private class ThreadData extends Thread {
		@Override
		public void run() {
			// Reads the list off the main thread; the adapter is built only when message 3 is
			// handled on the main thread.
			Message msg = mHandler.obtainMessage();

			msg.what = 3;

			msg.obj = mChannelInfoBusinessManage.getChannelsByNumber();
			mHandler.sendMessage(msg);
		}
	}
}
