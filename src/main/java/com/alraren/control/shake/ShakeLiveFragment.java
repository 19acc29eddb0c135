/*
 * Records audio after a shake, matches it with the SyntecManager recognizer, and opens the program
 * page of the recognized TV channel. onShakeEnd starts a RecordThread whose PCM chunks go to
 * manager.doRecognize and arms an eight-second timeout on timeoutHandler. The recognizer answers
 * through the SyntecListener callbacks: on success the result JSON is turned into a channel
 * through channelIds and the ControlRepository; on failure a no-result text is shown. The
 * recognizing flag, shared by these callbacks, stops a second shake from starting overlapping
 * recordings.
 */
package com.alraren.control.shake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.JDShakeActivity;
import com.alraren.control.c.RecordCallback;
import com.alraren.control.c.RecordThread;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.shake.data.ShakeEventService;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syntec.sdk.SyntecConfig;
import tv.syntec.sdk.SyntecListener;
import tv.syntec.sdk.SyntecManager;
import tv.syntec.sdk.utils.SyntecMusicTrack;

public class ShakeLiveFragment extends Fragment implements RecordCallback, ShakeListener, SyntecListener {

	private static String appKey = "YOUR_SYNTEC_APP_KEY";
	private static String appSecret = "YOUR_SYNTEC_APP_SECRET";
	private String tag = ShakeLiveFragment.class.getSimpleName();
	/**
	 * Set by startRecognition and cleared by onEnd, success, failure or onRecognizeEnd;
	 * startRecognition does nothing while it is set.
	 */
	private boolean recognizing = false;
	/**
	 * Serves as both the recorder's maximum duration and the delay before onRecognitionTimeout, so
	 * both end after 8000 ms.
	 */
	private int timeoutMs = 8 * 1000;
	private RecordThread recorder;
	private TextView resultView;
	private SyntecManager manager;
	private SyntecConfig config;
	private ProgressDialogHelper dialogUtils;
	private ShakeEventService eventRepository;
	/**
	 * Maps a recognized channel name to "SD,HD" numbers; for example "cctv1" gives 26 for standard
	 * and 85 for high definition.
	 */
	private Map<String, String> channelIds = new HashMap<String, String>();
	private ControlRepository programs;
	private JDShakeActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (JDShakeActivity) getActivity();
		this.eventRepository = new ShakeEventService(activity);
		this.dialogUtils = activity.getDialogUtils();
		this.programs = new ChannelDataManager(activity);
		initSyntec();
	}

	/**
	 * Called from onCreate, so manager exists before startRecognition or onData use it.
	 */
	public void initSyntec() {

		// 频道名到频道编号的映射（标清,高清）
		channelIds.put("cctv1", "26,85");
		channelIds.put("cctv2", "25,2541");
		channelIds.put("chongqing_tv", "35,2909");
		channelIds.put("dongfang_weishi", "28,956");

		config = new SyntecConfig();
		config.appkey = appKey;
		config.appSecret = appSecret;
		config.listener = this;

		config.context = getActivity();
		manager = new SyntecManager(config);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frag_shake_live, container, false);
		this.resultView = (TextView) layout.findViewById(R.id.live_result);
		return layout;
	}

	@Override
	public void onShakeStart() {
		ActionLogManager.logAction(PageNames.shakePage, "m_shake_start", "语音");
		resultView.setVisibility(View.GONE);
	}

	@Override
	public void onShakeEnd() {
		ActionLogManager.logAction(PageNames.shakePage, "m_shake_end", "语音");
		dialogUtils.sendState(1);
		resultView.setVisibility(View.VISIBLE);
		resultView.setText(activity.getResources().getString(R.string.live_result));
		startRecognition();
		// Removing any pending message 2 first restarts the timeout, so a timeout left by an
		// earlier shake cannot fire early.
		timeoutHandler.removeMessages(2);
		timeoutHandler.sendEmptyMessageDelayed(2, timeoutMs);
	}

	@Override
	public void onRecordStart() {
		LogUtils.logError(tag, "onRecordStart:");
	}

	@Override
	public void onData(byte[] pcmData) {
		// Each chunk of recorded PCM goes straight to the recognizer while recording runs.
		manager.doRecognize(pcmData);
	}

	@Override
	public void onEnd() {
		LogUtils.logError(tag, "onRecordEnd");
		manager.stopRecognize();
		recognizing = false;
	}

	public void startRecognition() {
		if (!recognizing) {
			recognizing = true;
			// Any previous recorder is cancelled so that only one RecordThread feeds onData.
			if (recorder != null) {
				recorder.requestCancel();
				recorder = null;
			}
			// 最长鉴别时间
			recorder = new RecordThread(this);
			recorder.setMaxDuration(timeoutMs);
			recorder.start();

			// A false return is reported as no network; the recording already started is left
			// running.
			if (!manager.startRecognize()) {
				Toast.makeText(getActivity(), "no network", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fired by timeoutHandler after timeoutMs; does nothing if a callback has already cleared
	 * recognizing.
	 */
	protected void onRecognitionTimeout() {
		if (recognizing) {
			// time expired stop
			recorder.requestStop();
			manager.stopRecognize();
		}
	}

	@Override
	public void onRecognizeSuccess(SyntecMusicTrack[] track, String result) {
		LogUtils.logInfo(tag, "result:" + result);
		// Success and failure both close the dialog, reset the flag and then call openChannel,
		// which stops shaking.
		dialogUtils.sendState(-1);
		manager.stopRecognize();
		recognizing = false;
		openChannel(parseChannel(result));
	}

	@Override
	public void onRecognizeFail(int errorCode, String msg) {
		LogUtils.logError(tag, "onRecognizeFail errorcode:" + errorCode + " msg:" + msg);
		dialogUtils.sendState(-1);
		// Failure cancels the recognizer rather than stopping it, and openChannel(null) shows the
		// no-result text.
		manager.cancel();
		recognizing = false;
		// 提醒摇不到
		openChannel(null);
	}

	@Override
	public void onRecognizeEnd() {
		LogUtils.logError(tag, "onRecognizeEnd");
		// stop recording
		recognizing = false;
		// recorder is set by startRecognition before recognition can end.
		recorder.requestCancel();
		activity.startShake();

	}

	@Override
	public void onError(int errorCode, String msg) {
		LogUtils.logError(tag, "onRecordError:" + msg + "//" + errorCode);
		Toast.makeText(getActivity(), "识别失败" + msg, 1000).show();
		dialogUtils.sendState(-1);
		activity.startShake();
	}

	/**
	 * Reads the first result object's name, looks it up in channelIds and picks the HD or SD
	 * number according to the HD priority preference. For example "[{"name":"cctv2"}]" with a
	 * positive preference gives "2541", so programs.getChannel(2541) is returned; an unmapped name
	 * looks up channel 0. Malformed JSON is logged and null is returned, which openChannel shows
	 * as no result.
	 */
	private ChannelInfo parseChannel(String channelNameJson) {

		ChannelInfo channel = null;
		boolean isHdClick = false;
		try {
			JSONArray array = new JSONArray(channelNameJson);
			JSONObject obj = array.getJSONObject(0);
			String name = (String) obj.get("name");

			if (AppPrefs.getIntPref(getActivity(), AppPrefs.hdPriorityKey) > 0) {
				isHdClick = true;
			}

			String numbers = channelIds.get(name);

			String channelNumber;
			if (!ControlUtils.isEmptyString(numbers)) {
				String[] sdorHdArray = numbers.split(",");
				channelNumber = isHdClick ? sdorHdArray[1] : sdorHdArray[0];
			} else {
				// 映射中找不到的数字表
				channelNumber = "0";
			}

			channel = programs.getChannel(Integer.parseInt(channelNumber));

		} catch (JSONException e) {
			LogUtils.logError(tag, "error:" + e.getMessage());
		}
		return channel;
	}

	/**
	 * Created on the fragment's thread; any message, whatever its what value, triggers
	 * onRecognitionTimeout.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onRecognitionTimeout();
		}
	};

	/**
	 * Stops shaking first in every case; a null channel leaves the result view showing the
	 * no-result string instead of opening a page.
	 */
	private void openChannel(ChannelInfo channel) {
		activity.stopShake();

		if (!ControlUtils.isNull(channel)) {
			resultView.setVisibility(View.GONE);

			Intent intent = new Intent(activity, ChannelProgramDetailsActivity.class);
			intent.putExtra("channelId", channel.getChannelId());
			intent.putExtra("channelProgramId", channel.getPid());
			intent.putExtra("channelName", channel.getChannelName());
			intent.putExtra("channelIcon", channel.getIcon());
			intent.putExtra("channelProgramTime", channel.getCurrColumnTime());
			intent.putExtra("channelProgramName", channel.getCurrColumnName());
			intent.putExtra("channelRemoteControlNumber", channel.getControlId() + "");

			LogUtils.logInfo("TAG", "channelId:" + channel.getChannelId() + "channelName:" + channel.getChannelName()
					+ "channel_icon:" + channel.getIcon());
			startActivity(intent);
		} else {
			resultView.setText(activity.getResources().getString(R.string.live_noresult));
		}
	}
}
