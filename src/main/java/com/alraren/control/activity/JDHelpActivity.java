/*
 * Help screen with three image buttons: one opens a chat with the customer service number, one
 * reloads channel data through a ChannelLoader, and one opens channel editing. The loader reports
 * through mHandler, which shows a progress dialog and, on success, failure or empty data, shows a
 * toast and hides the dialog.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.services.ChannelLoader;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;

public class JDHelpActivity extends Activity implements View.OnClickListener {

	private ImageView help1,help2,help3;
	private ProgressDialogHelper mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		mDialog = new ProgressDialogHelper(this,"正在更新。。。");
	}
    private void initView(){
    	help1 = (ImageView) findViewById(R.id.help1);
    	help2 = (ImageView) findViewById(R.id.help2);
    	help3 = (ImageView) findViewById(R.id.help3);
    	help1.setOnClickListener(this);
    	help2.setOnClickListener(this);
    	help3.setOnClickListener(this);
    }
	/**
	 * Public with a View argument, the form a layout click attribute needs; it just closes the
	 * screen.
	 */
	public void back(View v){
		finish();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help1:// 在线客服
			ControlUtils.openWpaConversation(this, UrlConfig.customerServiceNumber);
			break;
		case R.id.help2:// 刷新界面
			// A new loader is started per click and posts its progress codes to mHandler.
			new ChannelLoader(this,mHandler).start();
			break;
			
		case R.id.help3:// 编辑频道
			Intent intent = new Intent(this, EditChannelActivity.class);
		    startActivity(intent);
			break;
		}
	}	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 2 shows the dialog, creating it first if it is null; codes 4, 5 and 6 show the
			// success, failure or empty-data toast and each hides the dialog.
			switch (msg.what) {
			case 2:
				if (mDialog == null) {
					mDialog = new ProgressDialogHelper(JDHelpActivity.this, "正在更新...");
				}
				mDialog.sendState(1);
				break;
			case 4:
				Toast.makeText(JDHelpActivity.this.getApplicationContext(), getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
				mDialog.sendState(-1);
				break;
			case 5:
				Toast.makeText(JDHelpActivity.this.getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
				mDialog.sendState(-1);
				break;
			case 6:
				Toast.makeText(JDHelpActivity.this.getApplicationContext(), getResources().getString(R.string.download_data_is_empty), Toast.LENGTH_SHORT).show();
				mDialog.sendState(-1);
				break;
			}
			
		};
	};
}
