/*
 * Keeps channel and program data in the local repository current for in-process clients. Starting
 * or binding the service launches loadChannelsAsync unless a load is already running. That load
 * fetches and saves the full channel list when the repository has no channels of type -1, and
 * broadcasts progress start, end and an init notice. Bound clients get the service through
 * LocalBinder and call updateChannelPlay with comma-separated channel ids and a Handler. A
 * ChannelLoadThread then fetches and saves programs, marks ids that got no program, and reports to
 * the handler with what=10002.
 */
package com.alraren.control.services.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alraren.control.R;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.fragment.TabFragment;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelPlayUpdateService extends Service {

	private final String tag = "ChannelPlayUpdateService";
	private final IBinder binder = new LocalBinder();
	private ControlRepository channelService;
	/**
	 * Set to true in onCreate and cleared after the first offline toast, so the network error
	 * toast appears at most once per service instance.
	 */
	private boolean networkErrorShown;
	private final int updateNotifyId = 10001;
	/**
	 * Volatile because the loader thread clears it in its finally block while onStartCommand and
	 * onBind read it on the main thread; it keeps a second load from starting while one is
	 * running.
	 */
	private volatile boolean loading = false;

	/**
	 * Returns the running service itself, so bound clients in the same process can call
	 * updateChannelPlay directly.
	 */
	public class LocalBinder extends Binder {
		public ChannelPlayUpdateService getService() {
			return ChannelPlayUpdateService.this;
		}
	}

	@Override
	public void onCreate() {
		channelService = new ChannelDataManager(this);
		networkErrorShown = true;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!loading)
			loadChannelsAsync();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs on its own thread; the repository calls here happen off the main thread, and the
	 * outcome reaches the caller only through the Handler.
	 */
	public class ChannelLoadThread extends Thread {

		String channelIds;
		Handler handler;

		public ChannelLoadThread(String channelIds, Handler handler) {
			this.channelIds = channelIds;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				Message msg = handler.obtainMessage();
				List<ChannelInfo> cis = channelService
						.fetchChannelPrograms(channelIds);

				// Example: "3,5,7" with programs (pid > 0) returned for 3 and 7 leaves ["5"],
				// which is then passed to markNoEpg.
				String[] requestedIds = channelIds.split(",");

				LogUtils.logInfo("wave1", "before:" + channelIds);
				List<String> idsWithoutProgram = new ArrayList<String>();
				// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
				// the remove calls below would throw on it.
				idsWithoutProgram.addAll(Arrays.asList(requestedIds));

				// 检查片单栏目是否是空的，没有数据则不需要做后续操作
				if (!ControlUtils.isEmptyList(cis)) {// cis为空的话不需要更新数据库

					for (ChannelInfo ci : cis) {
						if (ci.getPid() > 0) {// 片单id>0时从idsWithoutProgram中移除该频道
							ci.setUpdateTime(DateUtils2.nowString());
							idsWithoutProgram.remove("" + ci.getChannelId());

						}
					}
					channelService.saveProgramList(cis);// 将片单信息存入数据库
					String[] noProgramIds = new String[idsWithoutProgram.size()];
					idsWithoutProgram.toArray(noProgramIds);
					if (!ControlUtils.isEmptyList(idsWithoutProgram)) {
						channelService.markNoEpg(noProgramIds);// 将Tags存入数据库
					}

					LogUtils.logInfo("wave1", "tempSize size:" + noProgramIds.length);
					// The original id string travels back in obj so the handler can tell which
					// request finished.
					msg.obj = channelIds;
					msg.what = 10002;
					handler.sendMessage(msg);// 告知主线程已完成
				}
			} catch (Exception e) {
				// On any exception, an empty 10002 message is sent, so obj is null in that case.
				handler.sendEmptyMessage(10002);
				LogUtils.logError(tag, "-->" + e.getMessage());
			}
			super.run();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (!loading)
			loadChannelsAsync();
		return binder;
	}

	/**
	 * Called from the main thread, but the repository and broadcast work runs on a new thread;
	 * loading is set before that thread starts so an immediate second call is ignored.
	 */
	public void loadChannelsAsync() {
		loading = true;
		new Thread() {
			public void run() {
				boolean isChecked = channelService.hasChannelsOfType(-1);
				LogUtils.logDebug("wave", "loadingChannelInfos flag:"
						+ isChecked);
				Intent intent = new Intent(TabFragment.UPDATE_CHANNEL_DATA);
				try {

					// showProgress 1 is broadcast before the fetch and -1 in the finally block, so
					// receivers can hide their progress display even after an ApiException.
					intent.putExtra("showProgress", 1);
					sendBroadcast(intent);
					if (!isChecked) {
						List<ChannelInfo> programs = channelService
								.fetchChannels("");
						if (!ControlUtils.isEmptyList(programs)) {
							channelService.saveProgramList(programs);
						}
					}
					// Reached only when no ApiException occurred, so the init broadcast signals
					// that a load finished normally.
					Intent init = new Intent(
							"com.alraren.control.channel.init");
					sendBroadcast(init);
				} catch (ApiException e) {
					LogUtils.logError(tag, e.getMessage());
				} finally {
					loading = false;
					intent.putExtra("showProgress", -1);
					sendBroadcast(intent);
				}
			}
		}.start();
	}

	/**
	 * Must be called from a thread with a Looper (normally the main thread), because the offline
	 * branch shows a toast.
	 */
	public void updateChannelPlay(String channelIds, Handler handler) {
		try {
			if (!ControlUtils.isEmptyString(channelIds)) {// 判断channelIds是否为空
				DialogHelper helper = new DialogHelper(
						ChannelPlayUpdateService.this);
				if (helper.isNetworkConnected()) {
					new ChannelLoadThread(channelIds, handler).start();// 有网则进行Channel的下载更新
				} else {
					if (networkErrorShown) {
						networkErrorShown = false;
						UiUtility.showToast(ChannelPlayUpdateService.this,
								getResources()
										.getString(R.string.network_except));
					}
				}
			} else {
				// Empty ids get an immediate completion message with no obj, and no thread is
				// started.
				handler.sendEmptyMessage(10002);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(10002);
			LogUtils.logDebug(tag, "ChannelPlayUpdateService:" + e.getMessage());
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding also stops the service, so a started load does not keep it alive after the
		// last client leaves.
		stopService(intent);
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

}
