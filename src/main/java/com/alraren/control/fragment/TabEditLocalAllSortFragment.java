/*
 * Shows the area's channels as a drag-sortable list and keeps their remote-control numbers ordered
 * when rows are dragged or renumbered. ThreadData loads the channels off the main thread, and
 * mHandler builds a fresh EditArrayAdapter from them; a broadcast with the registered action
 * triggers the same reload. Each row's button opens a DialogWheel whose pick comes back through
 * onDataChange, which shifts that row and every later row via processOffset. A drop runs moveData,
 * which reorders the adapter and uses getBreak and getBreakPos to find gaps in the numbering
 * before passing row ranges to AreaChannelService.
 */
package com.alraren.control.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.controls.DialogWheel;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.weiget.DragSortController;
import com.alraren.control.weiget.DragSortListView;
import com.alraren.control.weiget.FragmentTabHostView;

import java.util.List;

public class TabEditLocalAllSortFragment extends ListFragment implements DialogWheel.OnWhellDataChangeListener {
	private static final String TAG = "TabEditLocalAllFragment";
	private static final String KEY_CONTENT = "EditFragment:Content";
	/**
	 * These public flags are read only by buildController, so they must be set before onCreateView
	 * runs to have any effect.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	private Activity mActivity ;
	/**
	 * Stays 0 when no city info is stored; it is passed as the area to every offsetControls and
	 * assignControls call.
	 */
	private int mAreaId;
	private ControlRepository mChannelInfoBusinessManage;
	AreaChannelService mBusinessAreaChannel;
	private DragSortController mController;
	private DragSortListView mDslv ;
	
	/**
	 * The same instance is registered in onActivityCreated and unregistered in onDestroy, so it
	 * must not be replaced in between.
	 */
	private ChannelUpdateBroadcastReceiver mChannelUpdateBroadcastReceiver = new ChannelUpdateBroadcastReceiver();
	
	/**
	 * Called by the list when a drag ends; from and to are adapter positions in the order before
	 * the move, which moveData relies on.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			LogUtils.logError("TabEditLocalAllFragment", "Line 250 drag from:" + from
							+ ";to:" + to);
			moveData(from, to);
		}
	};

	/**
	 * Removes the row from the adapter's list only; the repository is not told.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(adapter.getItem(which));
		}
	};

	DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			LogUtils.logError(TAG, "137 drag from:" + from + ";to:" + to);
		}
	};

	/**
	 * Neither argument is stored; the area id comes from the saved city info in onAttach instead.
	 */
	public static TabEditLocalAllSortFragment newInstance(int areaId, int num) {
		return new TabEditLocalAllSortFragment();
	}

	public DragSortController getController() {
		return mController;
	}
	
	/**
	 * Called once per view creation, so the controller holds the flag values as they were at that
	 * moment.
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		FragmentTabHostView tabHost = (FragmentTabHostView) activity
				.findViewById(android.R.id.tabhost);
		// Both services are created here because onAttach runs before onActivityCreated, which may
		// start ThreadData and needs the repository.
		mChannelInfoBusinessManage = new ChannelDataManager(activity);
		mBusinessAreaChannel = new AreaChannelService(getActivity());
		Area area = AppPrefs.getCityInfo(activity);
		if (area != null) {
			this.mAreaId = area.getId();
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
		LogUtils.logError(TAG, "onCreateView-->");
		// The inflated root is itself the DragSortListView, so the later getListView call returns
		// this same view.
		mDslv = (DragSortListView) inflater.inflate(R.layout.dslv_fragment_main, container,false);
		mController = buildController(mDslv);
		// The controller doubles as float view manager and touch listener, so drags start from the
		// row's drag handle.
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		return mDslv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// From now on every broadcast with this action reloads the whole list from the repository.
		mActivity.registerReceiver(mChannelUpdateBroadcastReceiver, new IntentFilter("com.suncam.mChannelUpdate"));
		mDslv = (DragSortListView) getListView(); 
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		// Three cases: no adapter yet loads the list; an adapter after a wheel edit reloads so the
		// new numbers show and clears the flag; otherwise the existing adapter is reused without a
		// query.
		if (adapter != null) {
			if(isWhell) {
				new ThreadData().start();
				isWhell = false;
			} else {
				mDslv.setAdapter(adapter);
			}
		} else {
			new ThreadData().start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mChannelUpdateBroadcastReceiver);
	}

	EditArrayAdapter adapter ;
	/**
	 * ArrayAdapter keeps the list it is given, so mChannelInfo is the same list that remove and
	 * insert change, and sublists follow the current row order.
	 */
	class EditArrayAdapter extends ArrayAdapter<ChannelInfo> {
		LayoutInflater inflater;
		List<ChannelInfo> mChannelInfo;
		public EditArrayAdapter(Context ctx,
				List<ChannelInfo> channelInfo) {
			super(ctx, R.layout.adapter_edit_sort_item, channelInfo);
			this.inflater = LayoutInflater.from(ctx);
			this.mChannelInfo = channelInfo;
		}
		
		public List<ChannelInfo> getChannelInfo() {
			return mChannelInfo;
		}
		
		/**
		 * Clamps only end to the size, so with 5 items subList(3, 10) yields items 3 and 4;
		 * returns null for a null or empty list, and the result is a view over the adapter's
		 * items.
		 */
		public List<ChannelInfo> subList(int start, int end) {
			List<ChannelInfo> lsChannelInfo = null;
			if(!ControlUtils.isEmptyList(mChannelInfo)) {
				int max = mChannelInfo.size();
				if(end >= max) {
					end = max;
				}
				lsChannelInfo = mChannelInfo.subList(start, end);
			}
			return lsChannelInfo;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelInfo channelInfo = getItem(position);
			HolderView mHolderView = new HolderView();
			// A new row is inflated on every call, and a fresh listener is attached to its button
			// each time.
			convertView = inflater.inflate(R.layout.adapter_edit_sort_item, null);
			mHolderView.mTextView = (TextView) convertView.findViewById(R.id.program_delegate_title_edit_item);
			mHolderView.mButton = (Button) convertView.findViewById(R.id.program_delegate_num_edit_item);
			String name = channelInfo.getChannelName();
			mHolderView.mTextView.setText(name);
			int controlId = channelInfo.getControlId();
			// A control id of 0 or less leaves the button with the layout's own text.
			if(controlId > 0) {
				mHolderView.mButton.setText(controlId+"");
			}
			click(mHolderView.mButton, channelInfo.getChannelId(),position);
			return convertView;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Runs the repository query off the main thread and hands the list to mHandler, so the adapter
	 * is only built on the handler's thread.
	 */
	private class ThreadData extends Thread {
		@Override
		public void run() {
			Message message = mHandler.obtainMessage();
			message.obj = mChannelInfoBusinessManage.getChannelsByNumber();
			mHandler.sendMessage(message);
			LogUtils.logError("进入线程", "进入线程");
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<ChannelInfo> lsChannelInfo = (List<ChannelInfo>) msg.obj;
			LogUtils.logError(TAG, lsChannelInfo + "");
			// Results that arrive after the fragment is detached are dropped.
			if (getActivity() == null) {
				return;
			}
			adapter = new EditArrayAdapter(getActivity(), lsChannelInfo);
			mDslv.setAdapter(adapter);
		}
	};
	
	/**
	 * Looks the channel up again by id instead of using the row's item, and passes the row
	 * position so onDataChange can find the row.
	 */
	void click(final Button view, final int channelId, final int pos) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChannelInfo channelD = mChannelInfoBusinessManage.getChannel(channelId);
				if (channelD != null) {
					controlSort = channelD.getControlId();
					AppPrefs.saveEditToHome(1102, getActivity());
					DialogWheel dialog = new DialogWheel(getActivity(),view,channelD,pos,0,"");
					dialog.show();
					dialog.setOnWhellDataChangeListener(TabEditLocalAllSortFragment.this);
				}
			}
		});
	}
	
	/**
	 * Holds the control id of the channel last opened in the wheel; it is only written to the log
	 * afterwards.
	 */
	int controlSort = -1;
	/**
	 * Set after a wheel edit so the next onActivityCreated reloads from the repository instead of
	 * reusing the adapter.
	 */
	boolean isWhell = false;
	@Override
	public void onDataChange(int program_num, int position) {
		EditArrayAdapter mAdapter = adapter;
		try {
			if (mAdapter != null) {
				ChannelInfo mchannelD = mAdapter.getItem(position);
				int oldControlNum = mchannelD.getControlId();
				int offset = program_num - oldControlNum;
				LogUtils.logError(TAG, " controlSort： "+controlSort +  " 原值:" + oldControlNum + " 新值: " + program_num + " 偏移:" + offset + " pos:" + position);
				// A pick of 0 restores the old number and sets the reload flag before returning.
				if (program_num == 0) {
					mchannelD.setControlId(oldControlNum);
					mAdapter.notifyDataSetChanged();
					isWhell = true;
					Toast.makeText(getActivity(), "不能小于1" ,Toast.LENGTH_SHORT).show();
					return ;
				}
				
				if (program_num == oldControlNum) {
					LogUtils.logError(TAG, " it is same, do not need to process it.");
				} else {
					if(offset > 0) {
						LogUtils.logError(TAG, "处理从小变大");
						processOffset(position, offset);
					} else {
						LogUtils.logError(TAG, "处理从大变小");
						// A decrease must stay above the row before. Example: previous row 4 and
						// old 6, picking 4 is refused with a toast, picking 5 is applied; the
						// first row has no predecessor, so any decrease is passed on.
						if(position >0) {
							ChannelInfo channel = mAdapter.getItem(position - 1);
							int pre = channel.getControlId();
							//新值不大于前一项时不响应
							if(pre >= program_num) {
								mchannelD.setControlId(oldControlNum);
								mAdapter.notifyDataSetChanged();
								Toast.makeText(getActivity(), "此改动不能小于" +(pre+1) ,Toast.LENGTH_SHORT).show();
							} else {
								processOffset(position, offset);
							}
						} else {
							processOffset(position, offset);
						}
						
					}
				
				}
				isWhell = true;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 处理偏移量
	 * @param from 起始位置
	 * @param offset 偏移量
	 */
	public void processOffset(int from, int offset) {
		if(from >= 0) {
			LogUtils.logError(TAG, "from:" + from + " 偏移量:" + offset);
			try {
				//查到需要偏移的值
				List<ChannelInfo> list = adapter.subList(from, adapter.getCount());
				mBusinessAreaChannel.offsetControls(offset, this.mAreaId, list);
				// Redraws the rows after the service call so their control ids are shown again.
				adapter.notifyDataSetChanged();
				AppPrefs.saveEditToHome(1102,getActivity());
			} catch (Exception e2) {
				LogUtils.logError(TAG, e2.getMessage());}
		}
	}
	
	/**
	 * 查找两位置之间的断层
	 * @param old 原位置
	 * @param newP 新位置
	 * @return 断层前的个数，无断层时为0
	 */
	public int getBreak(int old, int newP) {
		// Scans the inclusive range of positions between the two ends, in the order before the
		// move.
		int min = old > newP ? newP : old;
		int max = old > newP ? old : newP;
		List<ChannelInfo> lsLocalStation = adapter.subList(min, max+1);
		int pre = 0;
		int num = 0;
		int count = 0;
		// Returns the 1-based count, inside the range, of the first row whose number is more than
		// 1 above the previous row's. Example: numbers 3, 4, 7, 8 give 3, since 7 is the third
		// row; 3, 4, 5, 6 give 0. A row with number 0 is treated like the first row and is not
		// compared.
		for (ChannelInfo channelInfo : lsLocalStation) {
			int cur = channelInfo.getControlId();
			count++;
			if(pre == 0) {
				pre = cur;
			} else {
				if(cur - pre > 1) {
					LogUtils.logError(TAG, "有断层 src:" + channelInfo.getChannelName() + " 遥控号:" + cur);
					num = count;
					break;
				} else {
					pre = cur;
				}
			}
			LogUtils.logError(TAG, "src:" + channelInfo.getChannelName() +" 遥控号:" + cur);
		}
		
		if(num == 0) {
			LogUtils.logError(TAG, "无断层");
		} 
		return num;
	}
	
	/**
	 * 查找断层位置
	 * @param pre 上一遥控号
	 * @param cur 当前位置
	 */
	public int getBreakPos(int pre, int cur) {
		int breakPos = 0;
		int count = adapter.getCount();
		while(cur < count) {
			ChannelInfo channelInfo = adapter.getItem(cur);
			int num = channelInfo.getControlId();
			if(pre != 0 && num - pre > 1) { 
				breakPos = cur; 
				LogUtils.logError(TAG, "新断层:" + channelInfo.getChannelName() +" 遥控号：" + channelInfo.getControlId() + " pre:" + pre);
				break;
			} else { 
				LogUtils.logError(TAG, "getBreakPos:" + channelInfo.getChannelName() +" 遥控号:" + num);
				pre = num; 
				cur++; 
			}
		}
		// Also reached when the walk never started because cur was already past the end; then the
		// result stays 0 and callers skip their range.
		if(breakPos == 0 && cur == count) {
			LogUtils.logError(TAG, "到最后:" + count);
			breakPos = count;
		}
		return breakPos;
	}
	
	/**
	 * 拖动改变位置后数据移动
	 * @param old 原位置
	 * @param newP 新位置
	 */
	public void moveData(int old, int newP) {
		if (old >= 0 && newP >= 0) {
			LogUtils.logError(TAG, "| 84 from:" + old + ";to:" + newP);
			if (old != newP) {
				// The gap count and both control ids are read before remove and insert, so they
				// describe the order before the move.
				int num = getBreak(old, newP);

				ChannelInfo channelUpdate = adapter.getItem(old);
				int oldControlId = channelUpdate.getControlId();
				int newControlId = adapter.getItem(newP).getControlId();
				adapter.remove(channelUpdate);
				adapter.insert(channelUpdate, newP);
				try {
					LogUtils.logDebug(TAG, "oldIndex:" + old + "--newIndex:" + newP);
					// The moved row takes the number that was at its target position, before the
					// ranges below are renumbered.
					channelUpdate.setControlId(newControlId);
					if(newP > old) {//从小到大
						if(num > 0) {
							//old 和 newP 之间存在断层
							if(num > 2) {
								List<ChannelInfo> sub = adapter.subList(old, old+num-2);//确定起始位置,确定断层位置
								mBusinessAreaChannel.offsetControls(-1, this.mAreaId, sub);
							}
							
							//从newP开始找合适插入位置
							int np = getBreakPos(newControlId,newP+1); //确定需要整体后移的结束位置
							if(np > 0) {
								List<ChannelInfo> listAbove = adapter.subList(newP, np);
								mBusinessAreaChannel.assignControls(newControlId+1, this.mAreaId, listAbove);
							}
						} else {
							//old 和 newP 之间不存在断层
							List<ChannelInfo> listBetween = adapter.subList(old, newP+1);
							mBusinessAreaChannel.assignControls(oldControlId, this.mAreaId, listBetween);
						}
					}  else if(newP < old) {//从大到小
						// Upward move over a gap: rows after old up to the next jump get -1, then
						// num rows starting at newP are given numbers from newControlId.
						if(num > 0) {
							//恢复断层
							int np = getBreakPos(oldControlId,old+1); //确定需要整体前移的结束位置
							if(np > 0) {
								List<ChannelInfo> listBelow = adapter.subList(old+1, np);
								mBusinessAreaChannel.offsetControls(-1, this.mAreaId, listBelow);
							}
							
							List<ChannelInfo> listAbove = adapter.subList(newP, num+newP);
							mBusinessAreaChannel.assignControls(newControlId, this.mAreaId, listAbove);
						} else {
							//old 和 newP 之间不存在断层
							
							List<ChannelInfo> listBetween = adapter.subList(newP, old+1);
							mBusinessAreaChannel.assignControls(newControlId, this.mAreaId, listBetween);
						}
					}
					AppPrefs.saveEditToHome(1102,getActivity());
				} catch (Exception e2) {
					LogUtils.logError(TAG, e2.getMessage());}
			}
		}
	}
	
	/**
	 * Linear search for the first row with the given control id; returns -1 when the list is null,
	 * empty or has no match.
	 */
	public int getPosition(int controlId, List<ChannelInfo> ls) {
		int position = -1;
		if(!ControlUtils.isEmptyList(ls)) {
			int size = ls.size();
			for (int i = 0; i < size; i++) {
				ChannelInfo channelInfo = ls.get(i);
				int cid = channelInfo.getControlId();
				if(cid == controlId) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	/**
	 * Each broadcast starts a new ThreadData, so the handler replaces the adapter with freshly
	 * loaded channels.
	 */
	class ChannelUpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logError(TAG, "接收到广播 yes");
			new ThreadData().start();
		}

	}
	
	private class HolderView {
		Button mButton;
		TextView mTextView;
	}
}
