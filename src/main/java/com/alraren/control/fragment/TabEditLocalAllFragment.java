package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.weiget.FragmentTabHostView;

import java.util.List;

/**
 * Lists every channel with the same love/hide toggles as TabEditFragment, without drag reordering
 * or a tab tag.
 */
public class TabEditLocalAllFragment extends Fragment implements
		DialogWheel.OnWhellDataChangeListener {
	private static final String TAG = "TabEditLocalAllFragment";
	private static final String KEY_CONTENT = "EditFragment:Content";
	private ListView mListView;
	EditArrayAdapter adapter;
	private ControlRepository mChannelInfoBusinessManage;
	AreaChannelService mBusinessAreaChannel;
	private int mAreaId;

	public TabEditLocalAllFragment() {
	}

	public static TabEditLocalAllFragment newInstance(int position, int type) {
		return new TabEditLocalAllFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FragmentTabHostView mFragHost;
		mFragHost = (FragmentTabHostView) activity
				.findViewById(android.R.id.tabhost);
		mChannelInfoBusinessManage = new ChannelDataManager(activity);
		mBusinessAreaChannel = new AreaChannelService(getActivity());
		Area areainfo = AppPrefs.getCityInfo(activity);
		// mAreaId stays 0 when no city has been stored.
		if (areainfo != null){
			mAreaId = areainfo.getId();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.containsKey(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logError("@@@", "onCreateView-->");
		View mLocalAllLayout = inflater.inflate(R.layout.add_class_channel,
				container, false);
		mListView = (ListView) mLocalAllLayout
				.findViewById(R.id.category_listview);
		// The list is filled asynchronously, and no loading view is shown meanwhile.
		mLocalAllLayout.findViewById(R.id.loading_layout).setVisibility(
				View.GONE);
		return mLocalAllLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A kept adapter is reused unless a wheel change happened since the last load. In that
		// case the channels are reloaded from storage and the flag is cleared.
		if (adapter != null) {
			if (isWhell) {
				new ThreadData().start();
				isWhell = false;
			} else
				mListView.setAdapter(adapter);
		} else {
			new ThreadData().start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Loads all channels off the main thread and hands them to mHandler.
	 */
	private class ThreadData extends Thread {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.obj = mChannelInfoBusinessManage.getChannelsByNumber();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Set by onDataChange and cleared when the reload in onActivityCreated starts.
	 */
	boolean isWhell = false;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			List<ChannelInfo> infos = (List<ChannelInfo>) msg.obj;
			adapter = new EditArrayAdapter(getActivity(),
					infos);
			mListView.setAdapter(adapter);

		}

	};

	class EditArrayAdapter extends ArrayAdapter<ChannelInfo> {
		LayoutInflater inflater;

		public EditArrayAdapter(Context context, List<ChannelInfo> channels) {
			super(context, R.layout.adapter_edit_item, channels);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Inflates a fresh row on every call, so each row binds listeners to its own ChannelInfo.
		 */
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
			// Listeners are attached after the initial setChecked calls, so the starting state
			// triggers no update.
			onCheckedChanged(channel, mViewHolder.mToggleButtonHide,
					mViewHolder.mToggleButtonLove);
			return view;
		}
	}

	/**
	 * The reload flag is set only when updating the item did not throw. Exceptions are swallowed.
	 */
	@Override
	public void onDataChange(int data, int position) {

		if (adapter != null)
			try {
				adapter.getItem(position).setControlId(data);
				isWhell = true;
			} catch (Exception e) {
			}
	}

	private class HolderView {
		TextView mTextView;
		ToggleButton mToggleButtonLove;
		ToggleButton mToggleButtonHide;
	}

	/**
	 * Opens a wheel dialog for the channel with this id. Nothing happens when the channel is not
	 * found.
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
					mDialog.setOnWhellDataChangeListener(TabEditLocalAllFragment.this);
				}
			}
		});
	}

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
							// back with the listener detached, so it does not fire again.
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
