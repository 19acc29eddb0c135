/*
 * Lets the user authorize with a business invite code, either typed in or scanned, and moves on to
 * the device list once that succeeds. Both paths fill the shared auth pair and start an
 * InviteAuthThread that is given the handler. The handler turns its numbered messages into a
 * toast, showing or hiding a progress dialog, or the switch to JDDevicesActivity.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.entities.StringPair;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.InviteAuthThread;

public class JDBusinessMainActivity extends Activity {
	private EditText bussiessId;
	private InviteAuthThread authThread;
	private ProgressDialogHelper dialogUtils;
	/**
	 * Reused by every attempt: second holds a typed code and first a scanned one, and each path
	 * clears the other half before starting.
	 */
	private StringPair auth = new StringPair();
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 shows msg.obj as a toast, 2 shows the progress dialog, 3 hides it, and 4
			// opens the device list and finishes this activity.
			switch (msg.what) {
			case 1:
				UiUtility.showBigToast(JDBusinessMainActivity.this,
						(String) msg.obj);
				break;
			case 2:
				dialogUtils.sendState(1);
				break;
			case 3:
				dialogUtils.sendState(-1);
				break;
			case 4:
				forwardMainAct();
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_business);
		ActivityStack.getInstance().push(this);
		bussiessId = (EditText) findViewById(R.id.bussiessId);
		dialogUtils=new ProgressDialogHelper(this,"授权中......");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photograph:
			Intent intent = new Intent(this, JDCaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 8 is what onActivityResult checks to pick up the scan result.
			startActivityForResult(intent, 8);
			break;
		case R.id.auth:
			// Only a code of exactly four characters is sent; any other length shows a prompt
			// toast instead.
			if(bussiessId.getText().length()==4){
				auth.setSecond(bussiessId.getText().toString());
				auth.setFirst("");
				startAuth();
			}else{
				UiUtility.showBigToast(this, "请输入邀请码");
			}
			break;
		default:
			break;
		}
	}

	public void startAuth() {
		authThread = new InviteAuthThread(this, handler, auth);
		authThread.start();
	}
	public void forwardMainAct() {
        startActivity(new Intent(this,JDDevicesActivity.class));
        finish();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 8:
			// A capture that returns no intent skips authorization.
			if (!ControlUtils.isNull(intent)) {
				Bundle extras = intent.getExtras();
				String url = extras.getString("result");
				int markIndex = url.indexOf("/d");
				String value = markIndex < 0 ? "" : url.substring(markIndex + 2);
				LogUtils.logInfo("wave", " value:" + value);
				if (!ControlUtils.isEmptyString(value)) {
					auth.setSecond("");
					auth.setFirst(value);
					startAuth();
				}
			}
			break;
		}
	}


}
