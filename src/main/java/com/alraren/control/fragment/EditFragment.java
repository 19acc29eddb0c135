/*
 * Lets the user edit one tab's channels in a draggable grid. onStart clears the grid and starts
 * ThreadData, which loads the tab's channels off the main thread. mHandler then builds one tile
 * per channel through createView and closes the host's loading dialog. Each tile has a hide
 * toggle, a second toggle passed to setChannelLove, and an info area that opens a number picker.
 * Dragging a tile rewrites the sort order through AreaChannelService for mAreaId, which is read
 * from the stored city in onAttach. Every edit first calls AppPrefs.saveEditToHome with 1102, and
 * detaching the fragment finishes the host activity.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.activity.EditActivity;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.controls.gridview.DraggableGridView;
import com.alraren.control.controls.gridview.OnRearrangeListener;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.entities.AreaChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

import java.util.Collections;
import java.util.List;

public final class EditFragment extends Fragment {
	private static final String KEY_CONTENT = "EditFragment:Content";
	private DraggableGridView mDraggableGridView;
	private static final String TAG = "EditFragment";
	/**
	 * The cast in onAttach means the host must be an EditActivity; its mDialog is dismissed once
	 * tiles are built.
	 */
	private EditActivity mActivity;
	private TagInfo mInfo;
	private LayoutInflater mLayoutInflater;
	private ImageLoader2 mRequestImageBitmap;
	private ChannelDataManager mChannelInfoBusinessManage;
	private int screenWidth;

	/**
	 * Stays 0 when no city is stored, and all sort and number updates then use area 0.
	 */
	private int mAreaId;

	/**
	 * The tag goes straight into the field rather than into arguments; passing null leaves mInfo
	 * null unless saved state restores it.
	 */
	public static EditFragment newInstance(TagInfo info) {
		EditFragment fragment = new EditFragment();
		if (info != null) {
			fragment.mInfo = info;
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (EditActivity) activity;
		mChannelInfoBusinessManage = new ChannelDataManager(activity);
		// Must follow the assignment of mActivity, because initWidget reads resources and the
		// window through it.
		initWidget();
		Area info = AppPrefs.getCityInfo(mActivity);
		if(info != null){
			mAreaId = info.getId();
		}
		
	}

	private void initWidget() {
		// getDimension returns pixels as a float; the truncated value is used as both width and
		// height of requested icons.
		int channelIconSize =(int) mActivity.getResources().getDimension(R.dimen.channel_icon_size);
		mLayoutInflater = LayoutInflater.from(mActivity);
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Full screen width in pixels, used by createView to size each tile.
		screenWidth = metrics.widthPixels;
		// 构造网络图对象
		mRequestImageBitmap = new ImageLoader2(StorageCache.DirType.Channel,
				new ImageLoader2.DefaultBitmapProvider() {

					@Override
					public Bitmap getDefaultBitmap() {
						// Supplies the logo bitmap as the loader's default bitmap.
						return ((BitmapDrawable) mActivity.getResources()
								.getDrawable(R.drawable.logo)).getBitmap();
					}
				});
		// 设置频道图标的大小
		mRequestImageBitmap.setRequestSize(channelIconSize, channelIconSize);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.edit, null,true);
		mDraggableGridView = (DraggableGridView) mainView.findViewById(R.id.vgv);
		return mainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}

	private void createView(List<ChannelInfo> list) {
		// A null or empty list adds no tiles, but the handler still dismisses the dialog
		// afterwards.
		if(list == null || list.isEmpty()){
			return;
		}
		for (final ChannelInfo channelInfo : list) {
			View layout = mLayoutInflater.inflate(R.layout.channel_edit_item, null);
			// The channel is attached to the tile as its tag, while onRearrange reads the id back
			// from the hidden program_id text instead.
			layout.setTag(channelInfo);
			LinearLayout programParentlayout = (LinearLayout) layout.findViewById(R.id.option_linear);

			int edit_padding =(int) getResources().getDimension(R.dimen.edit_padding);

			// Splits the width left after padding into four columns, for example (1080 - 40) / 4 =
			// 260 px per tile.
			int buttonWidth = (screenWidth - edit_padding) / PADDING_NUMBERB;
			programParentlayout.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout	programParentListEditlayout = (LinearLayout) layout.findViewById(R.id.edit_linear);
			programParentListEditlayout.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView programTitle = (TextView) layout.findViewById(R.id.program_delegate_title_edit_item);
			ImageView programImg = (ImageView) layout.findViewById(R.id.program_delegate_edit_img_item);
			final TextView programId = (TextView) layout.findViewById(R.id.program_id);
			final ToggleButton toggleButtonHome = (ToggleButton) layout.findViewById(R.id.control_option_item);
			final Button	mNumtv = (Button) layout.findViewById(R.id.program_delegate_num_edit_item);
			RelativeLayout linearInfo = (RelativeLayout) layout.findViewById(R.id.relative_info);

			int controlId = channelInfo.getControlId();
			// A control id of 0 or below leaves the number button with its layout text.
			if(controlId>0){
				mNumtv.setText(controlId+"");
			}

			// Holds the channel id as text so that onRearrange can parse it back from the tile.
			programId.setText(channelInfo.getChannelId()+"");

			ToggleButton toggleButtonEdit = (ToggleButton) layout.findViewById(R.id.control_edit_item);

			// 1 and 3 check the home (hide) toggle and 4 both; any other value leaves both
			// unchecked. This runs before the listeners are attached, so it triggers no insert.
			switch (channelInfo.getChannelUserDelete()) {

			case 1:
				// 1 is a hidden channel: the hide toggle shows it, as in the other editors
				toggleButtonHome.setChecked(true);
				break;
			case 3:
				toggleButtonHome.setChecked(true);
				break;
			case 4:
				toggleButtonHome.setChecked(true);
				toggleButtonEdit.setChecked(true);
				break;
			default:
				break;
			}

			linearInfo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Fetches the channel fresh by id; when none is found, the tap does nothing.
					final ChannelInfo info = mChannelInfoBusinessManage.getChannel(channelInfo.getChannelId());
					if(info != null){
                        AppPrefs.saveEditToHome(1102,mActivity);
                        DialogWheel wheel = new DialogWheel(mActivity, mNumtv,info);
                        // the number picked becomes the channel's remote number
                        wheel.setOnWhellDataChangeListener(new DialogWheel.OnWhellDataChangeListener() {
                            @Override
                            public void onDataChange(int data, int position) {
                                new AreaChannelService(mActivity).assignControls(data, mAreaId, Collections.singletonList(info));
                            }
                        });
                        wheel.show();
					}
				}

			});
			mDraggableGridView.addView(layout);
			programTitle.setText(channelInfo.getChannelName());
			toggleButtonHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppPrefs.saveEditToHome(1102,mActivity);
					// The hide toggle does not pass isChecked: it flips the stored state, and the
					// returned status is written back so the next flip starts from it.
					int result =	mChannelInfoBusinessManage.toggleChannelHidden(channelInfo);
					// A negative result reverts the toggle. The listener is detached while
					// reverting, so the revert does not fire it again.
					if (result >= 0) {
						channelInfo.setChannelUserDelete(result);
					}else {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					}
				}
			});
			toggleButtonEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppPrefs.saveEditToHome(1102,mActivity);
					// Both toggles write their result into the same channelUserDelete field, so
					// each toggle sees the other's latest change.
					int result =	mChannelInfoBusinessManage.setChannelLove(channelInfo, isChecked);
					if (result >= 0) {
						channelInfo.setChannelUserDelete(result);
					}else {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					}
				}
			});

			// Requests the icon at the square size set in initWidget.
			mRequestImageBitmap.displayImage(channelInfo.getIcon(), programImg);
		}
	}
	
	/**
	 * A final int with a constant initializer is a compile-time constant, so createView sees 4
	 * even though it is declared further down.
	 */
	private final int PADDING_NUMBERB = 4;

	/**
	 * Runs the sorted query off the main thread; mInfo must be set by now, or getTagId throws.
	 */
	private class ThreadData extends Thread {

		@Override
		public void run() {
			// The message comes from mHandler, so the list is delivered on that handler's thread,
			// where views may be touched.
			Message mMessage = mHandler.obtainMessage();
			List<ChannelInfo> list = mChannelInfoBusinessManage.getChannelsBySort(mInfo.getTagId());
			mMessage.obj = list;
			mHandler.sendMessage(mMessage);
		}
	}

	/**
	 * Built at field initialization, the handler binds to the Looper of the thread creating the
	 * fragment, normally the main thread, which createView needs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<ChannelInfo> list = (List<ChannelInfo>) msg.obj;
			createView(list);
			mActivity.mDialog.dismiss();
		}

	};
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start clears old tiles before reloading, so returning to the screen does not add a
		// second copy of every tile.
		if (mDraggableGridView != null) {
			mDraggableGridView.removeAllViews();
			System.gc();
		}
		new ThreadData().start();
	}
	
	@Override
	public void onResume() {
		// Binding before super.onResume relies on onCreateView having already set
		// mDraggableGridView.
		bindListener();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the tiles together with the view, since the next onStart rebuilds them.
		if (mDraggableGridView != null) {
			mDraggableGridView.removeAllViews();
			System.gc();
		}
	}
	
	private void bindListener() {
        mDraggableGridView.setOnRearrangeListener(new OnRearrangeListener() {

            @Override
            public void onRearrange(int oldIndex, int newIndex) {
            	AppPrefs.saveEditToHome(1102,mActivity);
            	AreaChannelService service = new AreaChannelService(mActivity);
            	try {
            		// Takes the tile at oldIndex and parses its channel id; text that does not
            		// parse gives 0.
            		View view = mDraggableGridView.getChildAt(oldIndex);
            		TextView textView = (TextView) view.findViewById(R.id.program_id);
            		int channelId = ControlUtils.parseIntOrDefault(textView.getText().toString(), 0);
            		
            		// The sort value stored at newIndex in this list becomes the moved channel's
            		// new sort; an index past the list's end lands in the catch below.
            		List<AreaChannel> datas = service.getLocalChannels(mAreaId, mInfo.getTagId());
            		AreaChannel areaChannel = datas.get(newIndex);
            		LogUtils.logDebug("###", "oldIndex:" + oldIndex + "--newIndex:" + newIndex);
            		
				    // For a move down, for example 1 to 3, decreaseChannelSort gets both indexes
				    // and the list, then the channel takes the sort read from index 3. A move up
				    // uses increaseChannelSort, and equal indexes change nothing.
				    if ( newIndex > oldIndex){
				    	service.decreaseChannelSort(mAreaId, mInfo.getTagId(), oldIndex, newIndex, datas);
						service.updateChannelSort(mAreaId, channelId, areaChannel.getChannelSort());
				    } 
				    else if ( newIndex < oldIndex){ 
				    	service.increaseChannelSort(mAreaId, mInfo.getTagId(), oldIndex, newIndex, datas);
						service.updateChannelSort(mAreaId, channelId, areaChannel.getChannelSort());
				    } 
				} catch (Exception e) {
					// Any failure is only logged; the grid keeps its new visual order.
					LogUtils.logError(TAG, e.getMessage());
				}
            }
        });
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (mDraggableGridView != null) {
			mDraggableGridView.removeAllViews();
		}
		if(mActivity != null){
			// Removing this fragment therefore also closes the edit screen.
			mActivity.finish();
		}
	}
}
