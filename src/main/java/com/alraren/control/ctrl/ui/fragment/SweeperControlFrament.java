/*
 * Shows the Bluetooth remote screen for a sweeper: six fixed buttons plus a grid of extra keys,
 * where each press is turned into a key string and sent as a command. onActivityCreated inflates
 * the layout, then initView looks up the widgets, initClass sets button backgrounds and the grid
 * adapter, and binderEvent attaches the listeners. That order matters because the later steps use
 * the views found by initView. The listeners share the fields key, resText and tempBtn, filling
 * them in before calling the shared send or long-press helpers, which work from whatever the last
 * handler stored.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.ExpandAdapter;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

/**
 * @desc 扫地机蓝牙遥控器界面
 *
 */
public class SweeperControlFrament extends ControlFragment{

	private static final String TAG = SweeperControlFrament.class.getSimpleName();
	
	private CustomButton upBtn;
	private CustomButton leftBtn;
	private CustomButton downBtn;
	private CustomButton rightBtn;
	private CustomButton pauseBtn;
	private CustomButton chargeBtn;
	
	private NoScrollGridView expandGridView;
	
	private ExpandAdapter mExpandAdapter;
	
	/**
	 * Passes the remote control up to the parent fragment, which the backgrounds, the grid adapter
	 * and the pause-key lookup later read through mControlUtil.
	 */
	public SweeperControlFrament(RemoteControl remoteControl){
		super(remoteControl);
	}
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must exist
	 * even though it sets no remote control.
	 */
	public SweeperControlFrament(){
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout is found by name at runtime. Inflating with mLinearLayout as root attaches
		// the view to it and returns mLinearLayout, so initView searches the whole container.
		initView(mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_sweeper_bluetooth_control_view"), mLinearLayout));
		initClass();
		binderEvent();
	}

	protected void initView(View view) {

		upBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "up_btn"));
		leftBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "left_btn"));
		downBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
		rightBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "right_btn"));
		pauseBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "pause_btn"));
		chargeBtn = (CustomButton)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "charge_btn"));
		
		expandGridView = (NoScrollGridView)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "stb_gv"));
		
	}
	
	/**
	 * @desc 设置按钮背景
	 * @return void
	 */
	private void setKeyBackground(){
		// Backgrounds are applied only when the control data map has entries; with an empty map
		// the buttons keep their layout defaults. Each call pairs a button with a drawable and its
		// key: charge gets the homepage drawable, pause the pause one, and the four direction keys
		// share the stand one.
		if(!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())){
			KeyBackground(chargeBtn, R.drawable.jd_ctrl_non_homepage, SweeperRemoteControlDataKey.CHARGE.getKey(), mControlUtil);
			KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand, SweeperRemoteControlDataKey.UP.getKey(), mControlUtil);
			KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand, SweeperRemoteControlDataKey.LEFT.getKey(), mControlUtil);
			KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand, SweeperRemoteControlDataKey.DOWN.getKey(), mControlUtil);
			KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand, SweeperRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
			KeyBackground(pauseBtn, R.drawable.jd_ctrl_non_pause, SweeperRemoteControlDataKey.PAUSE.getKey(), mControlUtil);
			
		}
	}
	
	/**
	 * Backgrounds are set before the adapter is built. The adapter takes the same mControlUtil, so
	 * the grid shows keys from the same control data as the fixed buttons.
	 */
	protected void initClass() {
		setKeyBackground();
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
	}

	/**
	 * All six buttons share one click listener and one long-click listener that branch on the view
	 * id, while the grid gets its own pair that works by item position.
	 */
	private void binderEvent() {
		pauseBtn.setOnClickListener(mOnClickListener);
		upBtn.setOnClickListener(mOnClickListener);
		leftBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);
		chargeBtn.setOnClickListener(mOnClickListener);
		
		upBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		pauseBtn.setOnLongClickListener(onLongClickListener);
		chargeBtn.setOnLongClickListener(onLongClickListener);

		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
	}
	
	/**
	 * For each button, the long-press handler picks the key, tags the view with a drawable from
	 * drawabeSet by name, and sets the label text before handing off. The pause button sends the
	 * POWER key here, while a short press may fall back to PAUSE.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			LogUtils.logInfo("wave", "onLongClick:v.getId():"+v.getId());
			
			switch(v.getId()){
			case R.id.up_btn:{
				key = SweeperRemoteControlDataKey.UP.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			}
				break;
			case R.id.left_btn:{
				key = SweeperRemoteControlDataKey.LEFT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			}
				break;
			case R.id.down_btn:{
				key = SweeperRemoteControlDataKey.DOWN.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			}
				break;
			case R.id.right_btn:{
				key = SweeperRemoteControlDataKey.RIGHT.getKey();
				v.setTag(drawabeSet.get("stand"));
				resText = "flag";
			}
				break;
			case R.id.pause_btn:{
				key = SweeperRemoteControlDataKey.POWER.getKey();
				v.setTag(drawabeSet.get("pause"));
				resText = pauseBtn.getText().toString();

				tempBtn = pauseBtn;
			}
				break;
			case R.id.charge_btn:{
				key = SweeperRemoteControlDataKey.CHARGE.getKey();
				v.setTag(drawabeSet.get("homepage"));
			}
				break;
			}
			
			// onLongClickEvent runs before LongClik, and both are skipped while key is empty.
			if(!ControlUtils.isEmptyString(key)){
				onLongClickEvent(key);
				LongClik(v, key, resText);
			}
			
			// Returning true consumes the long press, so the short-click listener does not also
			// fire for the same touch.
			return true;
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.up_btn:{
				key = SweeperRemoteControlDataKey.UP.getKey();
			}
				break;
			case R.id.left_btn:{
				key = SweeperRemoteControlDataKey.LEFT.getKey();
			}
				break;
			case R.id.down_btn:{
				key = SweeperRemoteControlDataKey.DOWN.getKey();
			}
				break;
			case R.id.right_btn:{
				key = SweeperRemoteControlDataKey.RIGHT.getKey();
			}
				break;
			case R.id.charge_btn:{
				key = SweeperRemoteControlDataKey.CHARGE.getKey();
			}
				break;
			case R.id.pause_btn:{
				key = SweeperRemoteControlDataKey.POWER.getKey();
				// A short pause press sends POWER only when the control data has a POWER entry
				// with a non-empty value. For example, a remote whose data lacks POWER sends the
				// PAUSE key instead.
				RemoteControlData powerData = mControlUtil.getControlData().getData().get(key);
				if(ControlUtils.isNull(powerData) || ControlUtils.isEmptyString(powerData.getRcdValue())){
					key = SweeperRemoteControlDataKey.PAUSE.getKey();
				}
			}
				break;
			}
			if(!ControlUtils.isEmptyString(key)){
				onClickEvent(key);
				sendNormalCommand(v, key);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The key is taken straight from the adapter item at the tapped position and sent
			// without an empty check.
			key = mExpandAdapter.getItems().get(position).getRcdKey();
			LogUtils.logError(TAG, "key:"+key);
			
			sendNormalCommand(view, key);
		}
	};
	
	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			key = mExpandAdapter.getItems().get(position).getRcdKey();
			// The long press works on the key_btn label inside the tapped cell, not on the whole
			// cell. It is tagged with the small_square drawable and kept in tempBtn for the
			// long-press helper.
			TextView textview = (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "key_btn"));
			
			textview.setTag(drawabeSet.get("small_square"));
			resText = textview.getText().toString();
			tempBtn = textview;
			LongClik(textview, key, resText);
			return true;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only the six fixed buttons are switched; grid items keep their enabled state.
	 */
	@Override
	public void setEnable(boolean flag) {
		upBtn.setEnabled(flag);
		leftBtn.setEnabled(flag);
		downBtn.setEnabled(flag);
		rightBtn.setEnabled(flag);
		
		pauseBtn.setEnabled(flag);
		chargeBtn.setEnabled(flag);
	}

	/**
	 * Clearing first keeps repeated calls from adding pauseBtn twice, leaving it as the only
	 * entry, tagged with the pause drawable.
	 */
	@Override
	public void initOSMViews() {
		osmViews.clear();
		pauseBtn.setTag(drawabeSet.get("pause"));
		osmViews.add(pauseBtn);
	}
}
