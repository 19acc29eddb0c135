/*
 * A dialog with three cyclic 0–9 wheels that edit a channel's controlId as hundreds, tens and
 * units digits. initWidget sizes the wheels and sets them from the current controlId, and
 * wheelListener records which digits the user turned. On OK, numberOptionform joins the digits
 * into a string that is parsed back to an int. The value is accepted only if it is at least the
 * given minimum; it then goes to the TextView, the ChannelInfo and the optional
 * OnWhellDataChangeListener.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class DialogWheel extends Dialog implements android.view.View.OnClickListener {

	private TextView mNumTv;
	private Context mContext;
	private WheelView mHoursView;
	private WheelView mMinsView;
	private WheelView mSecView;

	/**
	 * Each flag turns true once its wheel has changed; until then numberOptionform uses the digit
	 * taken from controlId.
	 */
	private boolean isHour = false;
	private boolean isMins = false;
	private boolean isSec = false;

	private final static String TAG = "DialogWheel";
	private final int STARTNUMBER = 0;
	private final int ENDNUMBER=9;

	private TextView tvWheeltitle;
	private String _title = "";
	private int _iMinNum = 0;

	private ChannelInfo mChannelInfo;

	private int mHour;
	private int mMins;
	private int mSec;
	/**
	 * Returned unchanged in onDataChange so the caller can tell which item was edited.
	 */
	private int position = 0;
	/** 滚轮选择变化监听 */
	OnWhellDataChangeListener mOnWhellDataChangeListener;

	public void setOnWhellDataChangeListener(OnWhellDataChangeListener onWhellDataChangeListener) {
		this.mOnWhellDataChangeListener = onWhellDataChangeListener;
	}

	public interface OnWhellDataChangeListener{
		public void onDataChange(int data,int position);
	}

	public DialogWheel(Context context, TextView mNumTv, ChannelInfo mChannelInfo) {
		super(context, R.style.dialog_wheel);
		mContext = context;
		this.mNumTv = mNumTv;
		this.mChannelInfo = mChannelInfo;

	}

	public DialogWheel(Context context, TextView mNumTv, ChannelInfo mChannelInfo, int position,int iMinNum, String title) {
		super(context, R.style.dialog_wheel);
		mContext = context;
		this.mNumTv = mNumTv;
		this.mChannelInfo = mChannelInfo;
		this.position = position;
		this._title = title;
		this._iMinNum = iMinNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_wheel);
		super.onCreate(savedInstanceState);
		initWidget();
		tvWheeltitle= (TextView) findViewById(R.id.wheeltitle);
		// The title only replaces the layout's text when a positive minimum was given.
		if(_iMinNum>0){
			tvWheeltitle.setText(_title);
		}

	}

	// 格式化频道号
	private String numberOptionform() {
		// Splits controlId into three digits, so 205 gives 2, 0 and 5. For -1, Java's truncating
		// division gives 0, 0 and -1, and the -1 checks turn that into 0.
		int controlId = mChannelInfo.getControlId();
		int hour =  controlId / 100;
		int mins = controlId % 100 / 10;
		int sec = controlId % 100 % 10;
		hour = hour==-1?0:hour;
		mins = mins==-1?0:mins;
		sec = sec==-1?0:sec;
		if (isHour) {
			hour = mHour;
		}
		if (isMins) {
			mins = mMins;
		}
		if (isSec) {
			sec = mSec;
		}
		// Leading zeros are dropped: digits 0,4,0 give "40", 0,0,7 give "7", and all zeros give
		// "0".
		if (hour == 0) {
			if (mins == 0) {
				if (sec == 0) {
					return "0";

				} else {
					return sec + "";

				}
			} else {
				return mins + "" + sec;

			}
		} else {

			return hour + "" + mins + "" + sec;

		}
	}

	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		// Stores the new value for whichever wheel fired, chosen by view id; when oldValue equals
		// newValue both branches store the same number.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.hour:
				isHour = true;
				if (oldValue == newValue) {
					mHour = oldValue;
				} else {
					mHour = newValue;
				}
				break;
			case R.id.mins:
				isMins = true;
				if (oldValue == newValue) {
					mMins = oldValue;
				} else {
					mMins = newValue;
				}
				break;
			case R.id.sec:
				isSec = true;
				if (oldValue == newValue) {
					mSec = oldValue;
				} else {
					mSec = newValue;
				}
				break;
			default:
				break;
			}
		}
	};

	public void initWidget() {

		// mContext must be an Activity here, since it is cast to reach the window manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		Button ok = (Button) findViewById(R.id.ok);
		Button cannle = (Button) findViewById(R.id.cannle);
		ok.setOnClickListener(this);
		cannle.setOnClickListener(this);
		LinearLayout wheel_dialog  = (LinearLayout) findViewById(R.id.wheel_dialog);
		LinearLayout wheel = (LinearLayout) findViewById(R.id.wheel);
		mHoursView = (WheelView) findViewById(R.id.hour);

		mMinsView = (WheelView) findViewById(R.id.mins);
		mSecView = (WheelView) findViewById(R.id.sec);
		int padding = wheel.getPaddingLeft()+wheel.getPaddingRight();
		// Each wheel gets a quarter of the screen width, and the dialog gets three quarters plus
		// twice the wheel row's horizontal padding. On a 1080-pixel screen, each wheel is 270 wide
		// and the dialog is 810 plus padding.
		wheel_dialog.setLayoutParams(new FrameLayout.LayoutParams(mScreenWidth - mScreenWidth / 4+padding*2, FrameLayout.LayoutParams.WRAP_CONTENT));
		mHoursView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mMinsView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSecView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 将滚轮添加到视图
		mHoursView.setViewAdapter(new NumericWheelAdapter(mContext, STARTNUMBER, ENDNUMBER));
		mMinsView.setViewAdapter(new NumericWheelAdapter(mContext, STARTNUMBER, ENDNUMBER));
		mSecView.setViewAdapter(new NumericWheelAdapter(mContext, STARTNUMBER, ENDNUMBER));
		mHoursView.setCurrentItem(mChannelInfo.getControlId() / 100);
		mMinsView.setCurrentItem(mChannelInfo.getControlId() % 100 / 10);
		mSecView.setCurrentItem(mChannelInfo.getControlId() % 100 % 10);
		// 添加滚轮监听
		mHoursView.addChangingListener(wheelListener);
		mMinsView.addChangingListener(wheelListener);
		mSecView.addChangingListener(wheelListener);
		mHoursView.setCyclic(true);
		mMinsView.setCyclic(true);
		mSecView.setCyclic(true);

	}

	public void show() {
		super.show();
	};

	public void dismiss() {
		super.dismiss();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			String optionStr = numberOptionform();
			int controlId = 0;
			try {
				controlId = ControlUtils.parseIntOrDefault(optionStr, 0);
			} catch (NumberFormatException e) {
				LogUtils.logDebug("@@@", e.getMessage());
			}
			// A value below the minimum is logged and ignored, leaving the dialog open so the user
			// can choose again.
			if (controlId >= _iMinNum) {
				mNumTv.setText(optionStr);
				if (mChannelInfo != null) {
					mChannelInfo.setControlId(controlId);
				}
				if(mOnWhellDataChangeListener!=null){
					mOnWhellDataChangeListener.onDataChange(controlId, position);
				}
				dismiss();
			}else{
				LogUtils.logDebug(TAG, "无效的数据，不处理: "+controlId+"| 最小:"+_iMinNum);
			}
			break;
		case R.id.cannle:
			dismiss();
			break;
		default:
			break;
		}

	}
}
