/*
 * Shows the registration agreement as HTML, first from a cached copy in the app-private file
 * protocol.txt and then from a fresh copy fetched on a background thread. A successful fetch is
 * written to the cache but is displayed only when no cached text was shown at start. On a fetch
 * error the thread shows the cached text, or an empty-data message if there is none. Results reach
 * the UI through mHandler with what set to SHOWCONTENT.
 */
package com.alraren.control.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 * 使用协议界面
 */
public class JDProtocolActivity extends RotationActivity {

	private Message message;
	private String protocol;
	private TextView showContent;
	private static final String FILENAME = "protocol.txt";// 缓存的名字
	private LinearLayout loading_layout;

	public final String tag = "UseProtocolActivity";

	public static final int SHOWCONTENT = 0x01;

	/**
	 * Runs on the main thread; SHOWCONTENT hides the loading layout and renders obj as HTML.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWCONTENT:
				String showTxt = (String) msg.obj;
				// 显示获取到的数据
				ControlUtils.goneView(loading_layout);
				showContent.setText(Html.fromHtml(showTxt));
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocol);
		initWeiget();
		// A missing or empty cache leaves the loading layout visible until the background thread
		// reports.
		protocol = readFromProtocol();
		if (!ControlUtils.isEmptyString(protocol)) {
			ControlUtils.goneView(loading_layout);
			showContent.setText(Html.fromHtml(protocol));
		} else {
			ControlUtils.showView(loading_layout);
		}
		new Thread() {
			public void run() {
				message = new Message();
				try {
					String proto = new UserServiceImpl2(
							JDProtocolActivity.this).getRegisterAgreement();
					writeToProtocol(proto);
					message.what = SHOWCONTENT;
					message.obj = proto;
					// When cached text is already showing, the fetched text only updates the file
					// and appears the next time this screen opens.
					if (ControlUtils.isEmptyString(protocol)) {
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = SHOWCONTENT;
					// Falls back to the cached text, or to the empty-data string when no cache
					// exists.
					if (!ControlUtils.isEmptyString(protocol)) {
						message.obj = protocol;
					} else {
						message.obj = getResources().getString(R.string.app_data_empty);
					}
					mHandler.sendMessage(message);
				}
			};
		}.start();
	}

	/**
	 * 点击返回键
	 */
	public void clickLeft(View v) {
		onBackPressed();
	}

	/**
	 * 初始化控件
	 */
	private void initWeiget() {
		showContent = (TextView) findViewById(R.id.show_content);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		((Button) findViewById(R.id.top_right)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.iv_indicatorLight))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.top_center))
				.setText("示例注册协议");
	}

	/**
	 * 读缓存
	 */
	private String readFromProtocol() {
		// Reads the whole file in 1024-byte chunks and decodes it with the platform default
		// charset. Any exception returns the empty string.
		String content = "";
		try {
			FileInputStream inStream;
			inStream = this.openFileInput(FILENAME);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			LogUtils.logError("inStream", "" + inStream);
			byte[] data = outStream.toByteArray();
			outStream.close();
			inStream.close();
			content = new String(data);
		} catch (Exception e) {
			// 如果文件不存在，直接返回空
			LogUtils.logError(tag, "e:" + e);
			LogUtils.logError(tag, getResources().getString(R.string.error_reading_file));
		}

		return content;

	}

	/**
	 * 把协议内容保存到文件中。
	 * 
	 * @param protocol 协议内容
	 */
	private void writeToProtocol(String protocol) {
		try {
			FileOutputStream out;
			// MODE_PRIVATE replaces the file's contents. The text is encoded with the default
			// charset, matching how readFromProtocol decodes it.
			out = this.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int length = -1;
			ByteArrayInputStream inStream = new ByteArrayInputStream(protocol
					.getBytes());
			while ((length = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			inStream.close();
			out.close();
		} catch (Exception e) {
			// Errors are only logged; a failed write leaves the earlier cache in place.
			LogUtils.logError(tag, "e:" + e);
			LogUtils.logError("exception", getResources().getString(R.string.error_writing_file));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

}
