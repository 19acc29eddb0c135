/*
 * Posts a comment with optional image to the app's own backend, and optionally to Sina and Tencent
 * Weibo, then shows one toast summing up the results. onStart reads the extras, resets the targets
 * table and done flags, and startSending launches the sends. Each send writes its status into
 * targets and posts a message to the main-thread handler, which calls reportResult. reportResult
 * stays silent while any selected target is still pending, so the report after the last selected
 * target finishes produces the toast. The done flags decide when a captured image is deleted and
 * when the service stops itself.
 */
package com.alraren.control.services.android;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alraren.control.ApiUrls;
import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.entities.QQWeiboKey;
import com.alraren.control.entities.WeiboKey;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.util.HashMap;

public class SendWeiboService extends Service {
	private String tag = SendWeiboService.class.getName();
	private String filePath, content;
	private int programId;
	/**
	 * Volatile because they are written and read across the main thread, the local and Tencent
	 * worker threads, and the Sina SDK callback.
	 */
	private volatile boolean sendSina = false, sendQQ = false, sinaDone = false,
			qqDone = false, internalDone = false, isCapture = false;
	private Handler handler;
	/**
	 * Every code leads to reportResult; the distinct values only mark which send finished.
	 */
	private final int msgLocal = 1, msgSina = 2, msgTencent = 3;
	// 每行: 是否发送, 名称, 状态(0未完成 1失败 2成功)
	String[][] targets = { { "1", "奇点", "0" }, { "0", "新浪", "0" },
			{ "0", "腾讯", "0" } };

	/**
	 * Example: local status "2", Sina selected with "1", Tencent not selected gives count 2,
	 * failedCount 1 and succeededCount 1, so the toast reads "新浪微博发送失败". All selected successful
	 * also broadcasts suncam.update.weibo.
	 */
	public void reportResult() {
		int count = 0;
		int failedCount = 0;
		int succeededCount = 0;
		String failed = "";
		for (int i = 0; i < targets.length; i++) {
			if (targets[i][0].equals("1")) {
				count++;
				// A selected target still at "0" means a send is pending, so nothing is reported
				// yet.
				if (targets[i][2].equals("0"))
					return;
				else if (targets[i][2].equals("1")) {
					failedCount++;
					if ("".equals(failed))
						failed = targets[i][1];
					else
						failed += ", " + targets[i][1];
				} else if (targets[i][2].equals("2"))
					succeededCount++;
			}
		}
		if (count == succeededCount) {
			sendBroadcast(new Intent("suncam.update.weibo"));
			UiUtility.showToast(SendWeiboService.this, "发布成功");
		} else if (count == failedCount)
			UiUtility.showToast(SendWeiboService.this, "发布失败");
		else
			UiUtility.showToast(SendWeiboService.this, failed + "微博发送失败");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent carries no post to send, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return;
		}
		programId = intent.getIntExtra("pid", 0);
		content = intent.getStringExtra("content");
		filePath = intent.getStringExtra("filePath");
		sendSina = intent.getBooleanExtra("sendSina", false);
		sendQQ = intent.getBooleanExtra("sendQQ", false);
		isCapture = intent.getBooleanExtra("isCapture", false);
		// Each start resets the send flags, statuses and done flags. The local destination is always
		// selected.
		targets[1][0] = sendSina ? "1" : "0";
		targets[2][0] = sendQQ ? "1" : "0";
		for (int i = 0; i < targets.length; i++)
			targets[i][2] = "0";
		sinaDone = false;
		qqDone = false;
		internalDone = false;
		LogUtils.logDebug(tag, "SendWeiboService programId:" + programId
				+ " content:" + content + " filePath:" + filePath
				+ "isSendSina:" + sendSina + "isSendQQ:" + sendQQ
				+ "isCapture: " + isCapture);
		startSending();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private ProgramRepository sender;

	public SendWeiboService() {
		// The handler serialises the result reports on its thread, where the toasts are shown.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgLocal:
					reportResult();
					break;
				case msgSina:
					reportResult();
					break;
				case msgTencent:
					reportResult();
					break;
				default:
					break;
				}
			}
		};
		sender = new ProgramDetailsServiceImpl(this);
	}

	/**
	 * Unselected destinations are marked done immediately, so deleteCapture and stopIfAllDone wait
	 * only for the sends that were started.
	 */
	private void startSending() {
		sendInternal();
		if (sendSina)
			sendToSina();
		else
			sinaDone = true;
		if (sendQQ)
			sendToTencent();
		else
			qqDone = true;
	}

	private void sendInternal() {
		// The auth cookie is read from preferences on the calling thread before the worker starts.
		final String cookie = (String) AppPrefs.readSuncamMap(this).get(
				"cookie_auth");
		new Thread() {
			public void run() {
				try {
					boolean result = false;
					// With no filePath, a text-only post goes through sendComment. Otherwise
					// sendCommentWithImage is used with the file.
					if (ControlUtils.isEmptyString(filePath))
						result = sender.sendComment("" + programId, cookie,
								content);
					else
						result = sender.sendCommentWithImage("" + programId,
								cookie, content, filePath);
					if (result) {
						LogUtils.logError("weibo", "发微博成功时的 pid为:" + programId);
						targets[0][2] = "2";
						postStep(msgLocal);
					} else {
						targets[0][2] = "1";
						postStep(msgLocal);
					}
				} catch (ApiException e) {
					targets[0][2] = "1";
					postStep(msgLocal);
				} finally {
					// The finally block marks the local send done even after an ApiException, then
					// tries image deletion and stopping.
					internalDone = true;
					deleteCapture(filePath, sinaDone && qqDone);
					stopIfAllDone(internalDone, sinaDone, qqDone);
				}
			}
		}.start();
	}

	/**
	 * Uses the stored Sina token; results arrive asynchronously through SendWeiboCallback instead
	 * of a thread of its own.
	 */
	private void sendToSina() {
		HashMap<String, Object> wbAccessMap = AppPrefs.readSianMap(this);
		String accessToken = (String) wbAccessMap.get(WeiboKey.KEY_ACCESS_TOKEN);
		String expiresIn = (String) wbAccessMap.get(WeiboKey.KEY_EXPIRES_IN);
		Oauth2AccessToken myAccessToken = new Oauth2AccessToken(accessToken,
				expiresIn);
		StatusesAPI statusesApi = new StatusesAPI(getApplicationContext(),
				AppConfig2.sinaWeiboKey, myAccessToken);
		String appName = getResources().getString(R.string.app_name);
		LogUtils.logDebug(tag, "filePath:" + filePath);
		// Only the Sina post carries the share suffix; the local and Tencent posts send content
		// unchanged.
		String shareText = content + "( 分享自 @" + appName + " )";
		if (ControlUtils.isEmptyString(filePath)) {
			statusesApi.update(shareText, "0", "0", new SendWeiboCallback());
		} else {
			BitmapFactory.Options bopt = new BitmapFactory.Options();
			bopt.inJustDecodeBounds = false;
			// Sample size 1 decodes the image at full resolution before upload.
			bopt.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, bopt);
			statusesApi.upload(shareText, bitmap, "0", "0",
					new SendWeiboCallback());
		}
	}

	private void sendToTencent() {
		// Credentials come from app config and the stored Tencent token and open id; the network
		// calls run on a new thread.
		final OAuthV2 oauth = new OAuthV2(ApiUrls.rootUrl);
		oauth.setClientId(AppConfig2.tencentWeiboKey);
		oauth.setClientSecret(AppConfig2.tencentWeiboSecret);
		HashMap<String, Object> qqAccessMap= AppPrefs.readQqMap(this);
		String accessToken = (String) qqAccessMap.get(WeiboKey.KEY_ACCESS_TOKEN);
		String openId = (String) qqAccessMap.get(QQWeiboKey.OPEN_ID_KEY);
		oauth.setAccessToken(accessToken);
		oauth.setOpenid(openId);
		new Thread() {
			public void run() {
				TAPI tAPI = new TAPI("2.a");
				try {
					String response;
					if (ControlUtils.isEmptyString(filePath))
						response = tAPI.add(oauth, "json", content, "127.0.0.1");
					else {
						response = tAPI.addPic(oauth, "json", content,
								"127.0.0.1", filePath);
					}
					LogUtils.logInfo(tag, "" + response);
					targets[2][2] = "2";
					postStep(msgTencent);
				} catch (Exception e) {
					LogUtils.logInfo(tag, "send tnerent Weibo:" + e.getMessage());
					targets[2][2] = "1";
					postStep(msgTencent);
				} finally {
					qqDone = true;
					// The capture file is deleted only when isCapture is set and the local, Sina and
					// Tencent sends have all finished. Whichever of them ends last does the deletion.
					deleteCapture(filePath, sinaDone && internalDone);
					stopIfAllDone(internalDone, sinaDone, qqDone);
				}
				tAPI.shutdownConnection();
			}
		}.start();
	}

	/**
	 * Queues the step code on the handler so reportResult runs on the handler's thread rather than
	 * on a worker or callback thread.
	 */
	public void postStep(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Deletes the file only when isCapture is set, the file exists and othersDone is true; e.g. a
	 * Sina callback with qqDone and internalDone both true deletes the capture.
	 */
	private void deleteCapture(String capturePath, boolean othersDone) {
		if (!ControlUtils.isEmptyString(capturePath)) {
			File capFile = new File(capturePath);
			if (othersDone && isCapture && capFile.exists())
				capFile.delete();
		}
	}

	/**
	 * Takes the flags as arguments, so each caller passes its current snapshot after setting its
	 * own flag.
	 */
	public void stopIfAllDone(boolean internalDone, boolean sinaDone, boolean qqDone) {
		if (internalDone && sinaDone && qqDone)
			stopSelf();
	}

	/**
	 * Both outcomes set sinaDone before the cleanup checks, then record status "2" for success or
	 * "1" for failure.
	 */
	class SendWeiboCallback implements RequestListener {

		public void onComplete(String response) {
			sinaDone = true;
			deleteCapture(filePath, qqDone && internalDone);
			targets[1][2] = "2";
			postStep(msgSina);
			stopIfAllDone(internalDone, sinaDone, qqDone);
		}

		public void onWeiboException(WeiboException e) {
			sinaDone = true;
			deleteCapture(filePath, qqDone && internalDone);
			LogUtils.logInfo(tag, "" + e.getMessage());
			targets[1][2] = "1";
			postStep(msgSina);
			stopIfAllDone(internalDone, sinaDone, qqDone);
		}
	}

}
