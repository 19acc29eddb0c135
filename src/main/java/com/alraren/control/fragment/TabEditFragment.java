package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.AreaChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.weiget.DragSortController;
import com.alraren.control.weiget.DragSortListView;
import com.alraren.control.weiget.FragmentTabHostView;

import java.util.List;

/**
 * Shows the channels for the current tab's tag. Rows can be dragged to reorder them, and each row
 * has love/hide toggles that are written back through the repository.
 */
public class TabEditFragment extends ListFragment implements DialogWheel.OnWhellDataChangeListener {
	private static final String TAG = "TabEditFragment";
	private static final String KEY_CONTENT = "EditFragment:Content";
	private DragSortListView mDslv;
	private DragSortController mController;

	public int dragStartMode = 0;

	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	EditArrayAdapter adapter;
	private ControlRepository mChannelInfoBusinessManage;
	AreaChannelService mBusinessAreaChannel;
	private int mAreaId;

	public DragSortController getController() {
		return mController;
	}

	public TabEditFragment() {
	}

	/**
	 * The controller copies the public flags once, at build time. Changing removeEnabled,
	 * sortEnabled, dragStartMode or removeMode later has no effect until a new controller is
	 * built.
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

	public static TabEditFragment newInstance(int position, int type) {
		return new TabEditFragment();
	}

	/**
	 * Moves the row in the adapter first, then rewrites the stored order for the area. A drop at
	 * the same position changes nothing.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			LogUtils.logError("@@@", "from:" + from + ";to:" + to);
			if (from != to) {
				ChannelInfo item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);

				try {

					int channelId = item.getChannelId();
					// The tab tag doubles as the area-channel id. A tag that is not numeric
					// becomes 0.
					int AreaChannelId = ControlUtils.parseIntOrDefault(
							infoTag, 0);
					List<AreaChannel> AreaList = mBusinessAreaChannel
							.getLocalChannels(mAreaId, AreaChannelId);
					// Read before the reorder calls, so it refers to the row that sat at the drop
					// position. For a drag from 2 to 5, the dragged channel later takes the order
					// of this row.
					final AreaChannel targetChannel = AreaList.get(to);
					LogUtils.logDebug("###", "oldIndex:" + from + "--"
							+ "newIndex:" + to);
					// Moving down uses decreaseChannelSort and moving up uses increaseChannelSort. Both
					// then give the dragged channel the order value taken above.
					if (to > from) {

						mBusinessAreaChannel.decreaseChannelSort(mAreaId, AreaChannelId, from, to,
									AreaList);
						
						mBusinessAreaChannel.updateChannelSort(mAreaId, channelId,
								targetChannel.getChannelSort());
					} else if (to < from) {

						mBusinessAreaChannel.increaseChannelSort(mAreaId, AreaChannelId, from,
									to, AreaList);
						mBusinessAreaChannel.updateChannelSort(mAreaId, channelId,
								targetChannel.getChannelSort());
					}
					// Reached only when the reorder calls did not throw.
					AppPrefs.saveEditToHome(1102,
							getActivity());
				} catch (Exception e) {
					LogUtils.logError(TAG, e.getMessage());
				}				
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(adapter.getItem(which));
		}
	};

	DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			LogUtils.logError("@@@", "drag from:" + from + ";to:" + to);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FragmentTabHostView mFragHost;
		mFragHost = (FragmentTabHostView) activity
				.findViewById(android.R.id.tabhost);
		LogUtils.logError("@@@", "onAttach-->" + mFragHost.getCurrentTabTag());
		// Set here, before onCreate. onCreate replaces it with the saved value when the fragment
		// is being restored.
		infoTag = mFragHost.getCurrentTabTag();
		mChannelInfoBusinessManage = new ChannelDataManager(activity);
		mBusinessAreaChannel = new AreaChannelService(getActivity());
		initWidget(activity);
		
		Area areainfo = AppPrefs.getCityInfo(activity);
		// mAreaId stays 0 when no city has been stored.
		if (areainfo != null){
			mAreaId = areainfo.getId();
		}
	}

	@SuppressWarnings("deprecation")
	private void initWidget(Activity activity) {
		int channelIconSize = (int) activity.getResources().getDimension(
				R.dimen.channel_icon_size);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the tag written by onSaveInstanceState, so a recreated fragment loads the same
		// tab's channels.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			infoTag = (String) savedInstanceState.getSerializable(KEY_CONTENT);
		}
		LogUtils.logError("@@@", "onCreate-->");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logError("@@@", "onCreateView-->");
		mDslv = (DragSortListView) inflater.inflate(
				R.layout.dslv_fragment_main, container, false);
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		return mDslv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners attach here, once the list view exists.
		mDslv = (DragSortListView) getListView();
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);

		// An adapter kept from an earlier view is reused instead of reloading from storage.
		if (adapter != null) {
			mDslv.setAdapter(adapter);
		} else {
			new ThreadData().start();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, infoTag);
	}

	String infoTag;

	/**
	 * Loads channels off the main thread. The result goes through mHandler, which runs on the
	 * thread that created the fragment.
	 */
	private class ThreadData extends Thread {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.obj = mChannelInfoBusinessManage
					.getChannelsBySort(ControlUtils.parseIntOrDefault(infoTag, 0));
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			List<ChannelInfo> infos = (List<ChannelInfo>) msg.obj;
			adapter = new EditArrayAdapter(getActivity(),
					infos);
			mDslv.setAdapter(adapter);
		}

	};

	/**
	 * Inflates a fresh row on every call without reusing convertView. Each row therefore gets its
	 * own listeners bound to its own ChannelInfo.
	 */
	class EditArrayAdapter extends ArrayAdapter<ChannelInfo> {
		LayoutInflater inflater;

		public EditArrayAdapter(Context context, List<ChannelInfo> channels) {
			super(context, R.layout.adapter_edit_item, channels);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelInfo channel = getItem(position);
			View view = null;
			HolderView mViewHolder = new HolderView();
			view = inflater.inflate(R.layout.adapter_edit_item, null);
			mViewHolder.mTextView = (TextView) view
					.findViewById(R.id.program_delegate_title_edit_item);

			mViewHolder.mToggleButtonLove = (ToggleButton) view
					.findViewById(R.id.control_edit_item);
			mViewHolder.mToggleButtonHide = (ToggleButton) view
					.findViewById(R.id.control_option_item);

			mViewHolder.mTextView.setText(channel.getChannelName());

			int dataStatus = channel.getChannelUserDelete();
			int editState = channel.getEditState();
			// 1: loved, 3: hidden, 4: loved and hidden
			switch (editState) {
			case 1:
				mViewHolder.mToggleButtonLove.setChecked(true);
				break;
			case 3:
				mViewHolder.mToggleButtonHide.setChecked(true);
				break;
			case 4:
				mViewHolder.mToggleButtonLove.setChecked(true);
				mViewHolder.mToggleButtonHide.setChecked(true);
				break;
			default:
				break;
			}
			// Listeners are attached only after the initial setChecked calls. Setting a row's
			// starting state therefore never triggers an update.
			onCheckedChanged(channel, mViewHolder.mToggleButtonHide,
					mViewHolder.mToggleButtonLove);
			return view;
		}
	}

	/**
	 * Called by DialogWheel with the chosen value. Exceptions, such as a position past the end,
	 * are swallowed.
	 */
	@Override
	public void onDataChange(int data, int position) {

		if (adapter != null)
			try {
				adapter.getItem(position).setControlId(data);
			} catch (Exception e) {
			}
	}

	private class HolderView {
		TextView mTextView;
		ToggleButton mToggleButtonLove;
		ToggleButton mToggleButtonHide;
	}

	/**
	 * Clicking looks the channel up by id. When it exists, the edit flag is recorded and a wheel
	 * dialog opens that reports back to onDataChange.
	 */
	void click(final Button btn, final int id, final int position) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChannelInfo info = mChannelInfoBusinessManage
						.getChannel(id);
				if (info != null) {
					AppPrefs.saveEditToHome(1102,
							getActivity());
					DialogWheel mDialog = new DialogWheel(getActivity(), btn,
							info, position, 0, "");
					mDialog.show();
					mDialog.setOnWhellDataChangeListener(TabEditFragment.this);
				}
			}
		});
	}

	/**
	 * Attaches the same listener logic to every button given.
	 */
	void onCheckedChanged(final ChannelInfo info, final CompoundButton... mCompoundButtons) {
		for (CompoundButton mCompoundButton : mCompoundButtons) {
			onCheckedChanged(mCompoundButton, info);
		}
	}

	void onCheckedChanged(CompoundButton mCompoundButton, final ChannelInfo info) {
		mCompoundButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int result = -1;
						switch (buttonView.getId()) {
						case R.id.control_edit_item:
							LogUtils.logError("@@@", "love-----");
							AppPrefs.saveEditToHome(1102,
									getActivity());
							result = mChannelInfoBusinessManage
									.setChannelLove(info, isChecked);
							// A negative result means the update failed, so the toggle is flipped
							// back. The listener is detached while flipping back, so it does not
							// fire again.
							if (result >= 0) {
								info.setEditState(result);
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked ? false : true);
								buttonView.setOnCheckedChangeListener(this);
							}
							break;
						case R.id.control_option_item:
							LogUtils.logError("@@@", "hide-----");
							AppPrefs.saveEditToHome(1102,
									getActivity());
							// Unlike setChannelLove, no checked state is passed; toggleChannelHidden gets only
							// the channel.
							result = mChannelInfoBusinessManage.toggleChannelHidden(info);
							if (result >= 0) {
								info.setEditState(result);
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked ? false : true);
								buttonView.setOnCheckedChangeListener(this);
							}
							break;
						default:
							break;
						}
					}
				});
	}
}
