package com.alraren.control.ym;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Push handler that starts or stops NotificationService based on the "topic" field of the
 * message's custom payload.
 */
public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			Log.d(TAG, "message=" + message); // 消息体
			Log.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
			Log.d(TAG, "title=" + msg.title); // 通知标题
			Log.d(TAG, "text=" + msg.text); // 通知内容
			UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			// custom must itself be a JSON object holding a "topic" string; getString throws when
			// it is absent.
			String topic = new JSONObject(msg.custom).getString("topic");
			Log.d(TAG, "topic=" + topic);

			// Starts the service only if it is not running and stops it only if it is; any other
			// topic is ignored.
			if (topic != null  && topic.equals("appName:startService")) {
				if (!ServiceUtils.isServiceRunning(context, NotificationService.class
						.getName())) {
					// 开启消息推送接受服务
					Intent ii = new Intent();
					ii.setClass(context, NotificationService.class);
					context.startService(ii);

				}
			} else if (topic != null && topic.equals("appName:stopService")) {// 收到关闭消息推送接受服务
				if (ServiceUtils
						.isServiceRunning(context, NotificationService.class.getName())) {
					// 关闭消息推送接受服务
					Intent ii = new Intent();
					ii.setClass(context, NotificationService.class);
					context.stopService(ii);
				}
			}

		} catch (Exception e) {
			// Any failure, such as a malformed body or a missing topic, is only logged.
			Log.e(TAG, e.getMessage());
		}

	}
}
