/*
 * Shows the channels of one group in a drag-sortable list and lets the user reorder them, mark
 * them as loved or hidden, and open a dialog from each row's number button. onCreate reads the
 * group tag and the stored area id, sets up the list and starts a background thread that loads the
 * sorted channels. The thread hands the list to a handler, which builds the adapter on the thread
 * that created the activity. A drop reorders the adapter first and then shifts the stored sort
 * values, reloading from storage if that fails. The toggle listeners write love or hide state
 * through the repository and undo the toggle when it reports failure.
 */
package com.alraren.control.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.AreaChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.DragSortController;
import com.alraren.control.weiget.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class JDLocalEditActivity extends RotationActivity{
	private static final String KEY_CONTENT="EditFragment:Content";
	EditArrayAdapter adapter;
	private DragSortListView mDslv;
	private ControlRepository mChannelInfoBusinessManage;
	private String[] array;
	private DragSortController mController;
	String infoTag;
	private int mAreaId;
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	private static final String TAG="TabEditFragment";
	private ArrayList<String> list;
	/**
	 * Wires the drag handle and click-remove view ids from the row layout and copies the public
	 * flag fields, so those flags must be set before onCreate calls this.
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dslv_fragment_main);
		// The "tag" extra holds the group id as text; every use parses it with 0 as the default.
		infoTag = getIntent().getStringExtra("tag");
		mChannelInfoBusinessManage=new ChannelDataManager(this);
		Area area=AppPrefs.getCityInfo(this);
	  // With no stored city, mAreaId keeps its default of 0 and that value is used in every sort
	  // update.
	  if(area!=null){
		 mAreaId=area.getId();
	   }
		mDslv=(DragSortListView)findViewById(android.R.id.list);
		mController=buildController(mDslv);
		// One controller serves as both float view manager and touch listener, so drags are driven
		// by the handle id set above.
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setDropListener(onDrop);   
		mDslv.setRemoveListener(onRemove);//删除监听
		// Loading runs off the main thread, so the adapter stays null until the handler receives
		// the result.
		new ThreadData().start();
	}
	 private class ThreadData extends Thread{
	    	@Override
		public void run() {
			Message message=mHandler.obtainMessage();
			message.obj=mChannelInfoBusinessManage.getChannelsBySort(ControlUtils.parseIntOrDefault(infoTag, 0));
			mHandler.sendMessage(message);
	    	}
	    }
	 private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				@SuppressWarnings("unchecked")
				List<ChannelInfo> channels=(List<ChannelInfo>)msg.obj;
				adapter=new EditArrayAdapter(JDLocalEditActivity.this, channels);
				mDslv.setAdapter(adapter);
			};	
		};
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			LogUtils.logError("@@@", "from:"+from+";to:"+to);
			// Dropping a row back on its own position changes nothing.
			if (from != to) {
				// The adapter is reordered before the stored data; if the update below fails, the
				// list is reloaded from stored data.
				ChannelInfo info=adapter.getItem(from);
				adapter.remove(info);
				adapter.insert(info, to);
				
				AreaChannelService areaChannelService=new AreaChannelService(JDLocalEditActivity.this);
				try {
					int channelId=info.getChannelId();
					int groupId=ControlUtils.parseIntOrDefault(infoTag, 0);
					// Stored rows are read after the adapter move but before any stored change, so
					// index to still gives the channel that held the target position.
					List<AreaChannel> channels=areaChannelService.getLocalChannels(mAreaId, groupId);
					// The moved channel takes this channel's sort value; dragging row 1 to row 3
					// reads index 3. A short stored list throws here and falls into the reload
					// below.
					AreaChannel areaChannel=channels.get(to);
					
				LogUtils.logDebug("###", "oldIndex:"+from+"--newIndex:"+to);
				// Moving down calls decreaseChannelSort over the range between from and to, and
				// moving up calls increaseChannelSort; only then is the moved channel's own sort
				// written.
				if(to>from){
					areaChannelService.decreaseChannelSort(mAreaId, groupId, from, to, channels);
					areaChannelService.updateChannelSort(mAreaId, channelId, areaChannel.getChannelSort());
				}else if(to<from){
					areaChannelService.increaseChannelSort(mAreaId, groupId, from, to, channels);
					areaChannelService.updateChannelSort(mAreaId, channelId, areaChannel.getChannelSort());
				}
				} catch (Exception e) {
					LogUtils.logError(TAG, e.getMessage());
					// Reloading rebuilds the adapter from stored data, undoing the earlier
					// in-memory move.
					new ThreadData().start();
				}
			}
		}
    };
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
        	// Only the adapter changes here; nothing is written to the repository.
        	adapter.remove(adapter.getItem(which));
        }
    };
    DragSortListView.DragListener mDragListener=new DragSortListView.DragListener() {
		
		@Override
		public void drag(int from, int to) {
			LogUtils.logError("@@@", "drag from:"+from+";to:"+to);
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause are called in matching lifecycle methods.
		ControlUtils.onResumeAnalytics(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
	class EditArrayAdapter extends ArrayAdapter<ChannelInfo>{
		LayoutInflater inflater;
		public EditArrayAdapter(Context context,List<ChannelInfo> channels) {
			super(context, R.layout.adapter_edit_item, channels);
			inflater=LayoutInflater.from(context);
		}
		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			ChannelInfo info=getItem(position);
			// A new row is inflated on every call and convertView is not reused, so each call
			// attaches listeners to fresh buttons.
			HolderView holder=new HolderView();
			convertView=inflater.inflate(R.layout.adapter_edit_item, null);
			holder.mTextView=(TextView)convertView.findViewById(R.id.program_delegate_title_edit_item);
			holder.mButton=(Button)convertView.findViewById(R.id.program_delegate_num_edit_item);
			holder.mToggleButtonLove=(ToggleButton)convertView.findViewById(R.id.control_edit_item);
			holder.mToggleButtonHide=(ToggleButton)convertView.findViewById(R.id.control_option_item);
			holder.mTextView.setText(info.getChannelName());
			int controlId=info.getControlId();
			// With a control id of 0 or less, the button keeps the text from the layout.
			if(controlId>0){
				holder.mButton.setText(controlId+"");
			}
			// 1: love, 3: hide, 4: love and hide
			switch(info.getEditState()){
			case 1:
				holder.mToggleButtonLove.setChecked(true);
				break;
			case 3:
				holder.mToggleButtonHide.setChecked(true);
				break;
			case 4:
				holder.mToggleButtonHide.setChecked(true);
				holder.mToggleButtonLove.setChecked(true);
				break;
			}
			// Listeners are attached after the checked states are set, so filling the row does not
			// trigger repository writes.
			onCheckedChanged(info,holder.mToggleButtonHide,holder.mToggleButtonLove);
			click(holder.mButton,info.getChannelId());
			return convertView;
		}
	}
	private class HolderView{
		TextView mTextView;
		Button mButton;
		ToggleButton mToggleButtonHide;
		ToggleButton mToggleButtonLove;
	}
	void click(final Button btn,final int id){
		btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The channel is fetched again by id at click time; if it is not found, the click
				// does nothing.
				ChannelInfo ch=mChannelInfoBusinessManage.getChannel(id);
				if(ch!=null){
					AppPrefs.saveEditToHome(1102, JDLocalEditActivity.this);
					new DialogWheel(JDLocalEditActivity.this, btn,ch).show();
				}
			}
		});	
	}
	void onCheckedChanged(final ChannelInfo item,final CompoundButton...buttons){
		for(CompoundButton button:buttons){
			onCheckedChanged(button,item);
		}
	}
	void onCheckedChanged(final CompoundButton button,final ChannelInfo item){
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Dispatch is by view id, so one listener body serves both toggle buttons.
				switch (buttonView.getId()) {
				case R.id.control_edit_item:
					// 添加、取消 喜爱
					LogUtils.logError("@@@", "love-----");
					// A non-negative result is taken as the channel's new edit state; a negative
					// one means the change failed.
					int loveOpt = mChannelInfoBusinessManage.setChannelLove(item, isChecked);
					if (loveOpt >= 0) {
						item.setEditState(loveOpt);
					} else {
						// The listener is detached while the toggle is reverted so the revert does
						// not call the repository again, then the same listener is reattached.
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(isChecked ? false : true);
						buttonView.setOnCheckedChangeListener(this);
					}
					break;
				case R.id.control_option_item:
					// 隐藏
					LogUtils.logError("@@@", "hide-----");
					// Unlike the love case, isChecked is not passed on; the repository flips the
					// stored hidden state itself.
					int hideOpt = mChannelInfoBusinessManage.toggleChannelHidden(item);
					if (hideOpt >= 0) {
						item.setEditState(hideOpt);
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
}
