/*
 * Builds the DVD remote-control panel. Once the activity exists, it inflates a layout into the
 * inherited container, looks up each key view, styles the views from the control's stored data and
 * wires the keys to shared listeners. A tap maps the view id to a DVD key string and either sends
 * it directly or, for TV power and signal, goes through a bind check with a popup first. A long
 * press maps the id the same way, tags the view with a drawable from the inherited set, and hands
 * the key and a label to the learning flow. Grid items take their keys from the expand adapter
 * instead. The handlers write inherited fields such as key, resText and tempBtn rather than
 * locals, so each event overwrites what the previous one left there.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adapter.ExpandAdapter;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.ControlUtils;

/**
 * Extends ControlFragment, which supplies the activity, the container layout, the control helper,
 * the command sender, the drawable set and the shared key and label fields that every method here
 * reads or writes.
 */
public class DVDControlFrament extends ControlFragment {
	
	/**
	 * Simple class name used as the log tag for the attach trace and the grid-key trace.
	 */
	private final static String TAG = DVDControlFrament.class.getSimpleName();
	
	//打开合约
	private CustomButton openingContractBtn;
	//返回
	private CustomButton backBtn;
	//OK
	private CustomButton okBtn;
	//左
	private CustomButton leftBtn;
	//右
	private CustomButton rightBtn;
	//上
	private CustomButton upBtn;
	//下
	private CustomButton downBtn;
	//菜单
	private CustomButton menuBtn;
	//静音
	private CustomButton muteBtn;
	//停止
	private CustomButton stopBtn;
	//播放
	private CustomButton playBtn;
	//暂停
	private CustomButton pauseBtn;
	//上一个
	private CustomButton previousBtn;
	//下一个
	private CustomButton nextBtn;
	//快退
	private CustomButton fastReverseBtn;
	//快进
	private CustomButton fastForwardBtn;
	//开机
	private TextView power;
	//信号
	private TextView sigal;
	//电视开关
	private TextView tvPower;
	//首页
	private CustomButton homepageBtn;
	//扩展界面
	private NoScrollGridView expandGridView;
	//音量增加按钮
	private Button volumeAddBtn;
	//音量减少按钮
	private Button volumeReduceBtn;
	/**
	 * Centre label between the two volume buttons; it gets a background but no click or long-click
	 * listener of its own.
	 */
	private TextView tvvolume;
	/**
	 * Created in initClass; both grid listeners read keys from its item list, so it has to exist
	 * before the first grid event.
	 */
	private ExpandAdapter mExpandAdapter;
	
	/**
	 * Used when the panel is built for a given remote; the control goes to the ControlFragment
	 * constructor rather than to a field declared here.
	 */
	public DVDControlFrament(RemoteControl control) {
		super(control);
	}
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one has to
	 * stay even though it does nothing.
	 */
	public DVDControlFrament() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a log trace; the attach itself is left to the parent.
		LogUtils.logError(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflates the DVD layout, found by name through ResourceUtils, straight into the
		// inherited mLinearLayout; with a non-null root, inflate attaches the children and returns
		// that root, so view is the container and findViewById on it still reaches the new
		// children.
		View view = mActivity.getLayoutInflater().inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_dvd_bluetooth_control_view"), mLinearLayout);
		// Order matters: initView fills the fields, initClass needs the grid and key views for the
		// adapter, names and backgrounds, and binderEvent calls setters on those same fields, so
		// running either of the later two first would hit null views.
		initView(view);
		initClass();
		binderEvent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the event with this name through ControlUtils each time the fragment pauses,
		// whether or not the panel was used.
		ControlUtils.recordEventEnd(mActivity, "rc_learing_dvdpanelout");
	}

	/**
	 * Sets up the extension grid, then applies key names and backgrounds taken from the control
	 * data held by mControlUtil.
	 */
	protected void initClass() {
		// The adapter is built over the same control helper as the fixed keys, so grid items and
		// panel keys draw on one control's data.
		mExpandAdapter = new ExpandAdapter(mActivity, mControlUtil);
		expandGridView.setAdapter(mExpandAdapter);
		// Names are applied before backgrounds; each of the two steps checks its own map and is
		// skipped on its own when that map is empty.
		setKeyName();
		setKeyBackground();
	}

	/**
	 * Looks each view up by resource name through ResourceUtils, so every name here must exist in
	 * the inflated layout or the field stays null; the listeners later compare the same views' ids
	 * against R.id constants.
	 */
	protected void initView(View view) {
		//打开合约
		openingContractBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "opening_contract_btn"));
		//返回
		backBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "back_btn"));
		//OK
		okBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "ok_btn"));
		//左
		leftBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "left_btn"));
		//右
		rightBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "right_btn"));
		//上
		upBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "up_btn"));
		//下
		downBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "down_btn"));
		//菜单
		menuBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "menu_btn"));
		//静音
		muteBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "mute_btn"));
		//停止
		stopBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "stop_btn"));
		//播放
		playBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "play_btn"));
		//暂停
		pauseBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "pause_btn"));
		//上一个
		previousBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "previous_btn"));		
		//下一个
		nextBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "next_btn"));
		//快退
		fastReverseBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "fast_reverse_btn"));
		//快进
		fastForwardBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "fast_forward_btn"));
		//开机
		power = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "power"));
		//信号
		sigal = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "sigal"));
		//电视开关
		tvPower = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "tv_power"));
		//首页
		homepageBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "homepage_btn"));
		//扩展界面
		expandGridView = (NoScrollGridView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "stb_gv"));
		//音量增加按钮
		volumeAddBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_add_btn"));
		//音量减少按钮
		volumeReduceBtn = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "volume_reduce_btn"));
		// The one lookup that uses an R.id constant directly instead of a name.
		tvvolume = (TextView) view.findViewById(R.id.tvvolume);
		// Puts the TV power and signal views into inherited fields, which gives parent-class code
		// a handle on them without knowing this layout.
		tvpowerTextView = tvPower;
		signalTextView = sigal;
	}
	
	/*设置背景*/
	private void setKeyBackground() {
		// Backgrounds are only set when the control has key data. With an empty map every view
		// keeps the background from the layout.
		if(!ControlUtils.isEmptyMap(mControlUtil.getControlData().getData())){
			// Each call pairs a view with a drawable and the DVD key it stands for, and passes the
			// control helper that holds the stored key data.
			KeyBackground(openingContractBtn, R.drawable.jd_ctrl_non_opening_contract, DVDRemoteControlDataKey.SWICTH.getKey(), mControlUtil);
			KeyBackground(pauseBtn, R.drawable.jd_ctrl_non_pause, DVDRemoteControlDataKey.PAUSE.getKey(), mControlUtil);
			KeyBackground(previousBtn, R.drawable.jd_ctrl_non_previous, DVDRemoteControlDataKey.PRE.getKey(), mControlUtil);
			KeyBackground(nextBtn, R.drawable.jd_ctrl_non_next, DVDRemoteControlDataKey.NEXT.getKey(), mControlUtil);
			KeyBackground(fastReverseBtn, R.drawable.jd_ctrl_non_fast_reverse, DVDRemoteControlDataKey.REW.getKey(), mControlUtil);
			KeyBackground(fastForwardBtn, R.drawable.jd_ctrl_non_fast_forward, DVDRemoteControlDataKey.FF.getKey(), mControlUtil);
			KeyBackground(playBtn, R.drawable.jd_ctrl_non_play, DVDRemoteControlDataKey.PLAY.getKey(), mControlUtil);
			KeyBackground(stopBtn, R.drawable.jd_ctrl_non_stop, DVDRemoteControlDataKey.STOP.getKey(), mControlUtil);
			KeyBackground(volumeAddBtn, R.drawable.jd_ctrl_non_ship_type_up, DVDRemoteControlDataKey.VOLUME_ADD.getKey(), mControlUtil);
			KeyBackground(volumeReduceBtn, R.drawable.jd_ctrl_non_ship_type_down, DVDRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil);
			// tvvolume has no key of its own and reuses the VOLUME_SUB key; it is the only call
			// here that passes the extra true argument.
			KeyBackground(tvvolume, R.drawable.jd_ctrl_ship_type_centre_non, DVDRemoteControlDataKey.VOLUME_SUB.getKey(), mControlUtil, true);
			KeyBackground(menuBtn, R.drawable.jd_ctrl_non_stb, DVDRemoteControlDataKey.MENU.getKey(), mControlUtil);
			KeyBackground(muteBtn, R.drawable.jd_ctrl_non_mute, DVDRemoteControlDataKey.MUTE.getKey(), mControlUtil);
			KeyBackground(backBtn, R.drawable.jd_ctrl_non_backbtn, DVDRemoteControlDataKey.BACK.getKey(), mControlUtil);
			KeyBackground(homepageBtn, R.drawable.jd_ctrl_non_homepage, DVDRemoteControlDataKey.BOOT.getKey(), mControlUtil);
			KeyBackground(power, R.drawable.tv_power_non, DVDRemoteControlDataKey.POWER.getKey(), mControlUtil);
			KeyBackground(tvPower, R.drawable.tv_power_non, DVDRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
			KeyBackground(sigal, R.drawable.input_selection_non, DVDRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
			// The four arrow keys share one drawable and differ only in their key.
			KeyBackground(upBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.UP.getKey(), mControlUtil);
			KeyBackground(leftBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.LEFT.getKey(), mControlUtil);
			KeyBackground(downBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.DOWN.getKey(), mControlUtil);
			KeyBackground(rightBtn, R.drawable.jd_ctrl_non_stand, DVDRemoteControlDataKey.RIGHT.getKey(), mControlUtil);
			KeyBackground(okBtn, R.drawable.jd_ctrl_non_ok, DVDRemoteControlDataKey.OK.getKey(), mControlUtil);
		}
	}

	/**
	 * Applies stored names to four views only: OK, power, TV power and signal. These are also the
	 * four views whose current text the long-press handler reads as its label.
	 */
	private void setKeyName() {
		// Skipped as a whole when the control data has no key-name map, leaving the layout's own
		// text.
		if(!ControlUtils.isEmptyMap(mControlUtil.getControlData().getKeyName())){
			initKeyName(okBtn,DVDRemoteControlDataKey.OK.getKey(), mControlUtil);
			initKeyName(power,DVDRemoteControlDataKey.POWER.getKey(), mControlUtil);
			initKeyName(tvPower,DVDRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
			initKeyName(sigal,DVDRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
		}
	}
	
	/**
	 * Binds one shared click listener and one shared long-click listener to the keys, and separate
	 * item listeners to the grid; the key handlers tell views apart only by id, so a new key needs
	 * a branch in each handler as well as a line here.
	 */
	private void binderEvent() {
		openingContractBtn.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);
		okBtn.setOnClickListener(mOnClickListener);
		leftBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);
		upBtn.setOnClickListener(mOnClickListener);
		downBtn.setOnClickListener(mOnClickListener);
		menuBtn.setOnClickListener(mOnClickListener);
		muteBtn.setOnClickListener(mOnClickListener);
		stopBtn.setOnClickListener(mOnClickListener);
		playBtn.setOnClickListener(mOnClickListener);
		pauseBtn.setOnClickListener(mOnClickListener);
		previousBtn.setOnClickListener(mOnClickListener);
		nextBtn.setOnClickListener(mOnClickListener);
		fastReverseBtn.setOnClickListener(mOnClickListener);
		fastForwardBtn.setOnClickListener(mOnClickListener);
		power.setOnClickListener(mOnClickListener);
		sigal.setOnClickListener(mOnClickListener);
		tvPower.setOnClickListener(mOnClickListener);
		homepageBtn.setOnClickListener(mOnClickListener);
		
		openingContractBtn.setOnLongClickListener(onLongClickListener);
		backBtn.setOnLongClickListener(onLongClickListener);
		okBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		upBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		pauseBtn.setOnLongClickListener(onLongClickListener);
		menuBtn.setOnLongClickListener(onLongClickListener);
		muteBtn.setOnLongClickListener(onLongClickListener);
		stopBtn.setOnLongClickListener(onLongClickListener);
		playBtn.setOnLongClickListener(onLongClickListener);
		fastReverseBtn.setOnLongClickListener(onLongClickListener);
		previousBtn.setOnLongClickListener(onLongClickListener);
		nextBtn.setOnLongClickListener(onLongClickListener);
		pauseBtn.setOnLongClickListener(onLongClickListener);
		fastForwardBtn.setOnLongClickListener(onLongClickListener);
		power.setOnLongClickListener(onLongClickListener);
		upBtn.setOnLongClickListener(onLongClickListener);
		leftBtn.setOnLongClickListener(onLongClickListener);
		downBtn.setOnLongClickListener(onLongClickListener);
		rightBtn.setOnLongClickListener(onLongClickListener);
		sigal.setOnLongClickListener(onLongClickListener);
		tvPower.setOnLongClickListener(onLongClickListener);
		homepageBtn.setOnLongClickListener(onLongClickListener);
		
		// The grid gets its own listeners because its keys come from adapter items, not from view
		// ids.
		expandGridView.setOnItemClickListener(mExpandClickListener);
		expandGridView.setOnItemLongClickListener(mExpandLongClickListener);
		volumeAddBtn.setOnClickListener(mOnClickListener);
		volumeReduceBtn.setOnClickListener(mOnClickListener);
		volumeAddBtn.setOnLongClickListener(onLongClickListener);
		volumeReduceBtn.setOnLongClickListener(onLongClickListener);
	}
	
	/**
	 * Turns the keys that carry the shared click listener on or off together; the centre volume
	 * label and the grid are not touched.
	 */
	@Override
	public void setEnable(boolean enable) {
		openingContractBtn.setEnabled(enable);
		backBtn.setEnabled(enable);
		okBtn.setEnabled(enable);
		leftBtn.setEnabled(enable);
		rightBtn.setEnabled(enable);
		upBtn.setEnabled(enable);
		downBtn.setEnabled(enable);
		menuBtn.setEnabled(enable);
		muteBtn.setEnabled(enable);
		stopBtn.setEnabled(enable);
		playBtn.setEnabled(enable);
		pauseBtn.setEnabled(enable);
		previousBtn.setEnabled(enable);
		nextBtn.setEnabled(enable);
		fastReverseBtn.setEnabled(enable);
		fastForwardBtn.setEnabled(enable);
		power.setEnabled(enable);
		sigal.setEnabled(enable);
		tvPower.setEnabled(enable);
		homepageBtn.setEnabled(enable);
		volumeAddBtn.setEnabled(enable);
		volumeReduceBtn.setEnabled(enable);
	}


	/**
	 * Maps the tapped view's id to a DVD key, stored in the inherited key field, then chooses
	 * between a plain send and the bind check.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.power) {
            	key = DVDRemoteControlDataKey.POWER.getKey();
			}
            else if(vId == R.id.stop_btn){
            	key = DVDRemoteControlDataKey.STOP.getKey();
            }
            else if(vId == R.id.play_btn){
            	key = DVDRemoteControlDataKey.PLAY.getKey();
            }
            else if(vId == R.id.pause_btn){
            	key = DVDRemoteControlDataKey.PAUSE.getKey();
            }
            else if(vId == R.id.previous_btn){
            	key = DVDRemoteControlDataKey.PRE.getKey();
            }
            else if(vId == R.id.next_btn){
            	key = DVDRemoteControlDataKey.NEXT.getKey();
            }
            else if(vId == R.id.fast_reverse_btn){
            	key = DVDRemoteControlDataKey.REW.getKey();
            }
            else if(vId == R.id.fast_forward_btn){
            	key = DVDRemoteControlDataKey.FF.getKey();
            }
            else if((v.getId() == R.id.back_btn)){
            	key = DVDRemoteControlDataKey.BACK.getKey();
            }
            else if(vId == R.id.opening_contract_btn){
            	key = DVDRemoteControlDataKey.SWICTH.getKey();
            }
            else if(vId == R.id.up_btn){
            	key = DVDRemoteControlDataKey.UP.getKey();
            }
            else if(vId == R.id.left_btn){
            	key = DVDRemoteControlDataKey.LEFT.getKey();
            }
            else if(vId == R.id.down_btn){
            	key = DVDRemoteControlDataKey.DOWN.getKey();
            }
            else if(vId == R.id.right_btn){
            	key = DVDRemoteControlDataKey.RIGHT.getKey();
            }
            else if(vId == R.id.ok_btn){
            	key = DVDRemoteControlDataKey.OK.getKey();
            }
            else if(vId == R.id.menu_btn){
            	key = DVDRemoteControlDataKey.MENU.getKey();
            }
            else if(vId == R.id.mute_btn){
            	key = DVDRemoteControlDataKey.MUTE.getKey();
            }
            else if(vId == R.id.sigal){
            	key = DVDRemoteControlDataKey.SIGNAL.getKey();
            }
            else if(vId == R.id.tv_power){
            	key = DVDRemoteControlDataKey.TVPOWER.getKey();
            }
            else if(vId == R.id.homepage_btn) {
            	// The homepage button sends the BOOT key, not a key named after the home page.
            	key = DVDRemoteControlDataKey.BOOT.getKey();
            } else if (vId == R.id.volume_add_btn) {
                //音量增加
                key = DVDRemoteControlDataKey.VOLUME_ADD.getKey();
           }else if (vId == R.id.volume_reduce_btn) {
                key = DVDRemoteControlDataKey.VOLUME_SUB.getKey();
          }
            
            // An empty key sends nothing.
            if(!ControlUtils.isEmptyString(key)) {
            	// Example: a tap on tv_power sets key to the TVPOWER key and takes this branch, so
            	// a BindPopupWindow is built and passed to checkIsBind with the view, sender,
            	// helper and key; a tap on play_btn instead sets the PLAY key and goes to
            	// onClickEvent and then sendNormalCommand.
            	if(key.equals(DVDRemoteControlDataKey.TVPOWER.getKey()) || key.equals(DVDRemoteControlDataKey.SIGNAL.getKey())) {
            		BindPopupWindow mPopupWindow = new BindPopupWindow(mActivity, mRemoteControl, mControlUtil);
            		checkIsBind(mPopupWindow, v, mSendCommand, mControlUtil, key);
            	} else {
            		onClickEvent(key);
            		sendNormalCommand(v, key);
            	}
            }
		}
	};
	
	/**
	 * Uses the same id-to-key mapping as the tap handler, but each branch also tags the view with
	 * a drawable from the inherited drawabeSet and sets resText, the label passed to LongClik.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			int vId = v.getId();
			if (vId == R.id.power) {
            	key = DVDRemoteControlDataKey.POWER.getKey();
            	// Keys that show text (power, OK, signal and TV power) take their label from the
            	// view's current text and are stored as tempBtn; the icon keys pass the fixed
            	// marker "flag" and leave tempBtn unchanged.
            	v.setTag(drawabeSet.get("app_square"));
            	resText = power.getText().toString();
            	tempBtn = power;
			}
            else if(vId == R.id.stop_btn){
            	key = DVDRemoteControlDataKey.STOP.getKey();
            	v.setTag(drawabeSet.get("stop"));
            	// Example: a long press on stop_btn stores the STOP key, tags the view with
            	// drawabeSet.get("stop") and calls LongClik(v, STOP key, "flag").
            	resText = "flag";
            }
            else if(vId == R.id.play_btn){
            	key = DVDRemoteControlDataKey.PLAY.getKey();
            	v.setTag(drawabeSet.get("play"));
            	resText = "flag";
            }
            else if(vId == R.id.pause_btn){
            	key = DVDRemoteControlDataKey.PAUSE.getKey();
            	v.setTag(drawabeSet.get("pause"));
            	resText = "flag";
            }
            else if(vId == R.id.previous_btn){
            	key = DVDRemoteControlDataKey.PRE.getKey();
            	v.setTag(drawabeSet.get("previous"));
            	resText = "flag";
            }
            else if(vId == R.id.next_btn){
            	key = DVDRemoteControlDataKey.NEXT.getKey();
            	v.setTag(drawabeSet.get("next"));
            	resText = "flag";
            }
            else if(vId == R.id.fast_reverse_btn){
            	key = DVDRemoteControlDataKey.REW.getKey();
            	v.setTag(drawabeSet.get("fast_reverse"));
            	resText = "flag";
            }
            else if(vId == R.id.fast_forward_btn){
            	key = DVDRemoteControlDataKey.FF.getKey();
            	v.setTag(drawabeSet.get("fast_forward"));
            	resText = "flag";
            }
            else if((v.getId() == R.id.back_btn)){
            	key = DVDRemoteControlDataKey.BACK.getKey();
            	v.setTag(drawabeSet.get("backbtn"));
            	resText = "flag";
            }
            else if(vId == R.id.opening_contract_btn){
            	key = DVDRemoteControlDataKey.SWICTH.getKey();
            	v.setTag(drawabeSet.get("opening_contract"));
            	resText = "flag";
            }
            else if(vId == R.id.up_btn){
            	key = DVDRemoteControlDataKey.UP.getKey();
            	// Up, left, down and right all take the same "stand" tag, matching their shared
            	// background.
            	v.setTag(drawabeSet.get("stand"));
            	resText = "flag";
            }
            else if(vId == R.id.left_btn){
            	key = DVDRemoteControlDataKey.LEFT.getKey();
            	v.setTag(drawabeSet.get("stand"));
            	resText = "flag";
            }
            else if(vId == R.id.down_btn){
            	key = DVDRemoteControlDataKey.DOWN.getKey();
            	v.setTag(drawabeSet.get("stand"));
            	resText = "flag";
            }
            else if(vId == R.id.right_btn){
            	key = DVDRemoteControlDataKey.RIGHT.getKey();
            	v.setTag(drawabeSet.get("stand"));
            	resText = "flag";
            }
            else if(vId == R.id.ok_btn){
            	key = DVDRemoteControlDataKey.OK.getKey();
            	v.setTag(drawabeSet.get("ok"));
            	// The OK label is whatever text the button shows now, which may be a name applied
            	// earlier by setKeyName.
            	resText = okBtn.getText().toString();
            	tempBtn = okBtn;
            }
            else if(vId == R.id.menu_btn){
            	key = DVDRemoteControlDataKey.MENU.getKey();
            	v.setTag(drawabeSet.get("menu"));
            	resText = "flag";
            }
            else if(vId == R.id.mute_btn){
            	key = DVDRemoteControlDataKey.MUTE.getKey();
            	v.setTag(drawabeSet.get("mute"));
            	resText = "flag";
            }
            else if(vId == R.id.sigal){
            	key = DVDRemoteControlDataKey.SIGNAL.getKey();
            	v.setTag(drawabeSet.get("app_square"));
            	resText = sigal.getText().toString();
            	// TV power and signal share the "app_square" tag with power.
            	tempBtn = sigal;
            }
            else if(vId == R.id.tv_power){
            	key = DVDRemoteControlDataKey.TVPOWER.getKey();
            	v.setTag(drawabeSet.get("app_square"));
            	resText = tvPower.getText().toString();
            	tempBtn = tvPower;
            }
            else if(vId == R.id.homepage_btn) {
            	key = DVDRemoteControlDataKey.BOOT.getKey();
            	v.setTag(drawabeSet.get("homepage"));
            	resText = "flag";
            } else if(vId == R.id.volume_add_btn) {
            	key = DVDRemoteControlDataKey.VOLUME_ADD.getKey();
            	v.setTag(drawabeSet.get("ship_type_up"));
            	resText = "flag";
            } else if(vId == R.id.volume_reduce_btn) {
            	key = DVDRemoteControlDataKey.VOLUME_SUB.getKey();
            	v.setTag(drawabeSet.get("ship_type_down"));
            	resText = "flag";
            }
            
            // onLongClickEvent runs before LongClik with the same key; an empty key skips both.
            if( !ControlUtils.isEmptyString(key) ){
            	onLongClickEvent(key);
            	LongClik(v, key, resText);
            }
            
            // Returning true consumes the long press, so Android does not also deliver a click for
            // the same touch.
            return true;
		}
	};
	
	/**
	 * Grid taps skip the id mapping: the key is read from the adapter item at the tapped position,
	 * logged and sent straight through sendNormalCommand, with no bind check and no onClickEvent
	 * call.
	 */
	private AdapterView.OnItemClickListener mExpandClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: a tap on the third cell reads getItems().get(2).getRcdKey(), so the
			// adapter's list order has to match the order of the grid cells.
			key = mExpandAdapter.getItems().get(position).getRcdKey();
			LogUtils.logError(TAG, "key:"+key);
			sendNormalCommand(view, key);
		}
	};
	
	/**
	 * A grid long press hands the cell's inner key_btn TextView, not the cell itself, to LongClik,
	 * tagged with the "small_square" drawable and labelled with its current text.
	 */
	private AdapterView.OnItemLongClickListener mExpandLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			key = mExpandAdapter.getItems().get(position).getRcdKey();
			// Looked up by name inside the cell view, so the item layout has to contain a view
			// with the key_btn id.
			TextView keyBtn = (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "key_btn"));
			resText = keyBtn.getText().toString();
			keyBtn.setTag(drawabeSet.get("small_square"));
			// Stored as tempBtn like the text-bearing panel keys, since its label is read from its
			// own text.
			tempBtn = keyBtn;
			LongClik(keyBtn, key, resText);
			// True consumes the event, so the item click listener does not also fire.
			return true;
		}
	};

	/**
	 * Rebuilds the inherited osmViews list with two views, power and volume up, and tags each one
	 * with its drawable before adding it.
	 */
	@Override
	public void initOSMViews() {
		// Clearing first means repeated calls leave two entries rather than piling up duplicates.
		osmViews.clear();
		power.setTag(drawabeSet.get("app_square"));
		osmViews.add(power);
		volumeAddBtn.setTag(drawabeSet.get("ship_type_add"));
		osmViews.add(volumeAddBtn);
	}

}
