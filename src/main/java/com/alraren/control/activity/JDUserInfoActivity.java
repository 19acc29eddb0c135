/*
 * Shows and edits the signed-in user's profile. On create it takes an auth cookie from the
 * launching intent, shows a progress dialog and starts a ThreadData worker that loads the profile
 * through a UserServiceImpl; the worker posts the result to mHander, which fills the form and
 * dismisses the dialog. The finish button reads and validates the form on a new thread, then posts
 * either the update response or an error back to the same handler. The logout button broadcasts an
 * exit action, clears stored login state and cookies, and closes the screen.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.ApiResponse;
import com.alraren.control.entities.UserEntryInfo;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.data.BrandRepository;
import com.alraren.control.service.impl.UserServiceImpl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.RegexUtils;

import java.util.Calendar;
import java.util.Locale;

public class JDUserInfoActivity extends RotationActivity{
	/**
	 * 日志标识
	 */
	private final String TAG = JDUserInfoActivity.class.getSimpleName();
	/**
	 * 获取用户信息数据
	 */
	private final int GET_USER_INFO = 1001;
	/**
	 * 更新用户信息
	 */
	private final int POST_USER_INFO_UPDATE = 1002;
	/**
	 * 用户信息请求出错
	 */
	protected static final int USER_INFO_ERROR = 1004;

	/**
	 * Auth cookie from the launching intent, passed both to the profile load and to each update;
	 * it stays null when the extra is absent.
	 */
	private String cookieId;
	/**
	 * 返回按钮
	 */
	private Button mBackBtn;
	/**
	 * 确定按钮
	 */
	private Button mFinishedBtn;
	/**
	 * 昵称编辑
	 */
	private EditText mUserNicEdit;
	/**
	 * 姓名编辑
	 */
	private EditText mUserRealNameEdit;
	/**
	 * 性别编辑
	 */
	private RelativeLayout mSexRelativeLayout;
	/**
	 * 生日编辑
	 */
	private RelativeLayout mbirRelativeLayout;
	/**
	 * 地址编辑
	 */
	private RelativeLayout mAddRelativeLayout;
	/**
	 * 地址Tv
	 */
	private EditText mUserAddTv;
	/**
	 * 联系电话
	 */
	private EditText mUserPhoEdit;
	/**
	 * 邮箱
	 */
	private EditText mUserEmaEdit;
	/**
	 * 邮政编码
	 */
	private EditText mUserPostalEdit;
	/**
	 * 退出登录
	 */
	private Button mLogoutButton;
	/**
	 * Progress dialog shared by the load and the update: shown before each background request and
	 * dismissed by mHander when its reply arrives, or by the worker when validation fails.
	 */
	private Dialog mDialog;
	/**
	 * 用户管理类
	 */
	private BrandRepository mUserInfoManage;
	/**
	 * activity
	 */
	private Activity mActivity = this;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The cookie must be read before initWidget, which starts the load thread that uses it.
		Intent intent = getIntent();
		if (intent != null) {
			cookieId = intent.getStringExtra(UserInfo2.KEY_COOKIE_AUTH);
		}
		super.onCreate(savedInstanceState);
		// 读取当前是否打开调试开关
		ControlUtils.readDebugFlag(this);
        setContentView(R.layout.user_info);
        initWidget();
        bindListener();
    }

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

    public void initWidget() {
		mBackBtn = (Button) findViewById(R.id.user_back);
		mFinishedBtn = (Button) findViewById(R.id.user_finished);
		mUserNicEdit = (EditText) findViewById(R.id.user_edit);
		mSexRelativeLayout = (RelativeLayout) findViewById(R.id.sexRelative);
		mbirRelativeLayout = (RelativeLayout) findViewById(R.id.birRelative);
		mAddRelativeLayout = (RelativeLayout) findViewById(R.id.addRelative);
		mUserPhoEdit = (EditText) findViewById(R.id.user_pho_edit);
		mUserEmaEdit = (EditText) findViewById(R.id.user_email_edit);
		mUserRealNameEdit = (EditText) findViewById(R.id.user_real_name_edit);
		mUserAddTv = (EditText) findViewById(R.id.user_address_edit);
		mUserPostalEdit = (EditText) findViewById(R.id.user_postal_edit);
		mLogoutButton = (Button) findViewById(R.id.logout);
	
		// Read and logged only; the login type does not change which widgets are set up here.
		final int loginType = AppPrefs.getIntPref(this, "login_type");
		LogUtils.logInfo(TAG,"login_type:"+loginType);

		// Touches outside cannot cancel the dialog, so it stays up until mHander dismisses it on
		// GET_USER_INFO or USER_INFO_ERROR.
		mDialog = UiUtility.createDeviceProgressDialog(this, "正在验证...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 实例化用户管理类
		mUserInfoManage = new UserServiceImpl(this);
		new ThreadData(cookieId).start();

    }

    public void initData(UserEntryInfo user) {
		// A null user leaves every field as the layout set it.
		if (user != null) {
			mUserNicEdit.setText(user.getNickname());
			mUserPhoEdit.setText(user.getPhone());
			mUserEmaEdit.setText(user.getEmail());
			mUserRealNameEdit.setText(user.getTruename());
			mUserAddTv.setText(user.getAddress());
			mUserPostalEdit.setText(user.getPostcode());
		}
	}

    public void bindListener() {
		mBackBtn.setOnClickListener(mOnClickListener);
		mFinishedBtn.setOnClickListener(mOnClickListener);
		mSexRelativeLayout.setOnClickListener(mOnClickListener);
		mbirRelativeLayout.setOnClickListener(mOnClickListener);
		mAddRelativeLayout.setOnClickListener(mOnClickListener);
		mLogoutButton.setOnClickListener(mOnClickListener);
	}

    /**
     * Shared by six views; the sex, birthday and address rows have no case of their own, so their
     * clicks fall to default and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_back:
				onBackPressed();
				break;
			case R.id.user_finished:
				// The dialog goes up before validation; on a failed check the worker dismisses it
				// again, and after a request mHander does.
				mDialog.show();
				new Thread() {
					public void run() {
						Message message = mHander.obtainMessage();
						// The form is read and validated on the worker thread, which is why
						// checking reports problems through showToastOnUiThread.
						UserEntryInfo user = readUserForm();
						if (checking(user)) {
							try {
								message.obj = mUserInfoManage.updateUserInfo(
										cookieId,user
										);
								message.what = POST_USER_INFO_UPDATE;
								mHander.sendMessage(message);
							} catch (ApiException e) {
								LogUtils.logError(TAG, e.getMessage());
								mHander.sendMessage(mHander.obtainMessage(
										USER_INFO_ERROR,
										e.getHttpBaseData().getError()));
							}
						} else {
							mDialog.dismiss();
						}

					};
				}.start();

				break;
			case R.id.logout:
				// 退出登录
				Intent intent = new Intent();
				intent.setAction("com.alraren.control.user_exit");
				mActivity.sendBroadcast(intent);	
				// 记录活动
				ControlUtils.recordEvent(mActivity, "setup_logout");
				// 清空登录用户的id，表明已退出登录
				AppPrefs.logout(mActivity);
				// 清空认证cookie
				ControlUtils.clearCookies(mActivity);
				AppPrefs.clearSianServer(mActivity);
				// 清空QQ服务器信息
				AppPrefs.clearQqServer(mActivity);
				finish();
				break;
			default:
				break;
			}
		}

		
	};

	/**
	 * Holds the date picked through the listener below; the picker's monthOfYear is zero-based
	 * like Calendar.MONTH, so it is stored unchanged, e.g. 5 March sets MONTH to 2.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
	};

	/**
	 * 联网获取用户数据
	 */
	private class ThreadData extends Thread {
		/**
		 * Receives cookieId, and getUserInfo is called with this value.
		 */
		String uid;

		public ThreadData(String uid) {
			this.uid = uid;
		}

		/**
		 * Each run posts exactly one message: GET_USER_INFO with the loaded user, or
		 * USER_INFO_ERROR carrying the server's error text (or the parse error's message).
		 */
		@Override
		public void run() {
			try {
				Message message = mHander.obtainMessage();
				message.obj = mUserInfoManage.getUserInfo(uid);
				message.what = GET_USER_INFO;
				mHander.sendMessage(message);
			} catch (ApiException e) {
				LogUtils.logError(TAG, e.getMessage());
				mHander.sendMessage(mHander.obtainMessage(
						USER_INFO_ERROR, e.getHttpBaseData() != null
								? e.getHttpBaseData().getError() : e.getMessage()));
			}
			// Thread.run with no Runnable does nothing, so this call has no effect after the
			// message is sent.
			super.run();
		}
	}

	/**
	 * handler
	 */
	private Handler mHander = new Handler() {
		// mHander is built with the no-argument Handler constructor while the activity is created,
		// so it is bound to that thread's Looper and this method runs on the UI thread for
		// messages from both workers.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_USER_INFO:
				initData((UserEntryInfo) msg.obj);
				mDialog.dismiss();
				break;
			case POST_USER_INFO_UPDATE:
				ApiResponse apiResponse = (ApiResponse) msg.obj;
				// Only a return code of 1 saves the edited nickname as the stored auth value; the
				// server's message is toasted either way.
				if(apiResponse.getRetCode() == 1){
					//修改用户名成功
					AppPrefs.saveAuthValue(JDUserInfoActivity.this, mUserNicEdit.getText().toString());
				}
				UiUtility.showToast(JDUserInfoActivity.this, apiResponse.getRetMsg());
				mDialog.dismiss();
				break;
			case USER_INFO_ERROR:
				mDialog.dismiss();
				// Both load and save failures carry the server's error text in obj.
				String errorMsg = (String) msg.obj;
				UiUtility.showToast(JDUserInfoActivity.this,errorMsg);
				break;
			default:
				break;

			}
		}
	};
	
	//使用弹出窗口编辑地址信息
	private void addressEdit(){
		// The dialog's input is limited to numbers; OK copies its text into the address field only
		// when it is not empty, so an empty entry keeps the old address.
		View view = LayoutInflater.from(JDUserInfoActivity.this).inflate(R.layout.address, null);
		final EditText mEditText = (EditText) view.findViewById(R.id.editText);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		//强制隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.fill_in_the_correct_address))
			.setView(view)
			.setPositiveButton(getString(R.string.diglog_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String address = mEditText.getText().toString();
					if (!ControlUtils.isEmptyString(address)) {
						mUserAddTv.setText(address);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}

	/**
	 * Copies the six text fields into a fresh UserEntryInfo without trimming; checking trims its
	 * own copies.
	 */
	private UserEntryInfo readUserForm(){
		UserEntryInfo user = new UserEntryInfo();
		user.setNickname(mUserNicEdit.getText().toString());
		user.setPhone(mUserPhoEdit.getText().toString());
		user.setEmail(mUserEmaEdit.getText().toString());
		user.setTruename(mUserRealNameEdit.getText().toString());
		user.setAddress(mUserAddTv.getText().toString());
		user.setPostcode(mUserPostalEdit.getText().toString());
		return user;
	}


	
	//编辑信息校验
	private boolean checking(UserEntryInfo user){
		//用户昵称
		String username = user.getNickname().trim();
		//联系电话

		String phone = user.getPhone().trim();
		//电子邮箱
		String email = user.getEmail().trim();
		// Nickname is required: a nickname of only spaces trims to empty and fails here.
		if (ControlUtils.isEmptyString(username)) {
			UiUtility
					.showToastOnUiThread(this, R.string.nickname_cannot_be_empty);
			return false;
		} 
				// Phone is optional: an empty phone passes, while a non-empty one must satisfy
				// RegexUtils.isMobileNumber.
				if (!ControlUtils.isEmptyString(phone) && !RegexUtils.isMobileNumber(phone)) {
					UiUtility.showToastOnUiThread(this, R.string.enter_the_correct_mobile_phone_number);
					return false;
				} 
				return true;
	}
}
