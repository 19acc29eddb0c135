/*
 * Registers a new account from a nickname and a password typed twice. validateUserInfo checks the
 * form on the main thread and copies the input into fields, then a worker thread calls
 * AccountRepository.register with them. The worker never touches views itself: it posts
 * NORMAL_VIEW or LOADING_VIEW to mhandler, which swaps the form and the loading panel on the main
 * thread. A non-null result is saved with AppPrefs.saveAuthInfo and opens JDDevicesActivity. An
 * ApiException restores the form and shows the server's error text as a toast.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.RegexUtils;

public class JDRegisterActivity extends RotationActivity {
	/**
	 * For log
	 */
	private final String TAG = "RegisterActivity";

	/**
	 * User interface objects
	 */
	private EditText mUserNickNameText;
	private EditText mUserPasswordText;
	private EditText mUserConfirmPasswordText;
	private Button mRegisterButton;
	private Button mCancelButton;

	private LinearLayout mLoading;
	private LinearLayout mainLayout;
	private CheckBox use_protocol;
	private TextView protocolText;

	/**
	 * General objects
	 */
	protected AppConfig2 mContextData;

	/**
	 * User's input data
	 */
	private AccountRepository mUserService;
	private UserInfo2 mUserInfo;
	private String mUserNickName;
	private String mUserPassword;
	private String mUserConfirmPassword;
	/**
	 * Message codes for mhandler: 1 shows the form and 2 shows the loading panel.
	 */
	private final int NORMAL_VIEW = 1;
	private final int LOADING_VIEW = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContextData = AppConfig2.getInstance(this);
		// Created once per activity and used by every registration attempt.
		mUserService = new UserServiceImpl2(this);
		setContentView(R.layout.register);
		initComponent();
		setListener();
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NORMAL_VIEW:
				normalView();
				break;
			case LOADING_VIEW:
				loadingView();
				break;
			default:
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		mUserNickNameText = (EditText) findViewById(R.id.register_nickname);
		mUserPasswordText = (EditText) findViewById(R.id.register_password);
		mUserConfirmPasswordText = (EditText) findViewById(R.id.register_confirm_password);
		mRegisterButton = (Button) findViewById(R.id.register);
		mCancelButton = (Button) findViewById(R.id.register_login);
		mLoading = (LinearLayout) findViewById(R.id.loading_layout);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		use_protocol = (CheckBox) findViewById(R.id.use_protocol);
		protocolText = (TextView) findViewById(R.id.user_protocol_text);
		// Puts the screen in its starting state, with the loading panel hidden and the form
		// visible.
		mhandler.sendEmptyMessage(NORMAL_VIEW);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs before any thread is started; on failure only a toast is shown.
				if (validateUserInfo()) {
					new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							// Switches to the loading panel before the blocking register call,
							// which runs off the main thread.
							mhandler.sendEmptyMessage(LOADING_VIEW);
							try {
								mUserInfo = mUserService.register(mUserNickName,
										mUserPassword);

								// Only a non-null user is saved as auth info before the devices
								// screen is opened.
								if (!ControlUtils.isNull(mUserInfo)) {
									AppPrefs.saveAuthInfo(mUserInfo,
											JDRegisterActivity.this);
									Intent intent = new Intent(
											JDRegisterActivity.this,
											JDDevicesActivity.class);
									startActivity(intent);
								}
							} catch (ApiException e) {
								// The form is shown again first, then the error text from the
								// exception's HTTP data is toasted on the UI thread.
								mhandler.sendEmptyMessage(NORMAL_VIEW);
								UiUtility.showToastOnUiThread(JDRegisterActivity.this,
										e.getHttpBaseData().getError());
							}
						}
					}.start();
				}
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JDRegisterActivity.this,
						JDLoginActivity.class);
				startActivity(intent);
				// Finishes this screen so Back from the login screen does not return to
				// registration.
				finish();
			}
		});
		protocolText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JDRegisterActivity.this,
						JDProtocolActivity.class);
				// This screen is not finished, so Back from the protocol returns here with the
				// typed input still in place.
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, whose message is toasted. For
	 * example, an unchecked protocol box gives only the select_protrol message even if the
	 * nickname is empty. Returns true only when the box is ticked, all three fields are non-empty,
	 * both RegexUtils checks pass and the confirmation equals the password.
	 */
	private boolean validateUserInfo() {
		// These fields are filled as a side effect and read later by the worker thread.
		mUserNickName = mUserNickNameText.getText().toString();
		mUserPassword = mUserPasswordText.getText().toString();
		mUserConfirmPassword = mUserConfirmPasswordText.getText().toString();
		LogUtils.logInfo(TAG, "nickName:" + mUserNickName);
		if (!use_protocol.isChecked()) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.select_protrol);
		} else if (ControlUtils.isEmptyString(mUserNickName)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_name_empty);
		} else if (!RegexUtils.isNickname(mUserNickName)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_name_error);
		} else if (ControlUtils.isEmptyString(mUserPassword)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_password_empty);
		} else if (!RegexUtils.isPassword(mUserPassword)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_password_error);
		} else if (ControlUtils.isEmptyString(mUserConfirmPassword)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_confirm_password_empty);
		} else if (!mUserPassword.equals(mUserConfirmPassword)) {
			UiUtility.showToastResource(JDRegisterActivity.this,
					R.string.user_confirm_password_compared_password);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 正常视图
	 */
	private void normalView() {
		// Each view is null-checked, so a layout missing one of these ids does not crash here.
		if (!ControlUtils.isNull(mLoading)) {
			ControlUtils.goneView(mLoading);
		}
		if (!ControlUtils.isNull(mainLayout)) {
			ControlUtils.showView(mainLayout);
		}
	}

	/**
	 * 加载视图
	 */
	private void loadingView() {
		if (!ControlUtils.isNull(mLoading)) {
			ControlUtils.showView(mLoading);
			TextView textView = (TextView) mLoading
					.findViewById(R.id.loading_textView);
			if (!ControlUtils.isNull(textView)) {
				// The loading text is set to the registering message each time the panel is shown.
				textView.setText(getResources().getString(
						R.string.app_registering));
			}
		}
		if (!ControlUtils.isNull(mainLayout)) {
			ControlUtils.goneView(mainLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPauseAnalytics below, so each visible period is reported.
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

}
