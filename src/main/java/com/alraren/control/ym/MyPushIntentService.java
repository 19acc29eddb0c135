package com.alraren.control.ym;

import android.content.Context;
import android.content.Intent;

import com.alraren.control.services.MyReceiver;
import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Push handler: a message whose custom payload names a content opens it; the others start or stop
 * NotificationService by their "topic" field.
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
			// A message that names its content (push_type, content_id, content_ex) opens it through
			// MyReceiver; the others switch the notification service by their topic.
			JSONObject custom = new JSONObject(msg.custom);
			if (custom.has(MyReceiver.pushTypeKey)) {
				Intent open = new Intent(context, MyReceiver.class);
				open.putExtra(MyReceiver.pushTypeKey, custom.getString(MyReceiver.pushTypeKey));
				open.putExtra(MyReceiver.contentIdKey, custom.optString(MyReceiver.contentIdKey));
				open.putExtra(MyReceiver.contentExKey, custom.optString(MyReceiver.contentExKey));
				context.sendBroadcast(open);
				return;
			}
			// Without a push_type, custom must hold a "topic" string; getString throws when it is
			// absent.
			String topic = custom.getString("topic");
			Log.d(TAG, "topic=" + topic);

			// Starts the service only if it is not running and stops it only if it is; any other
			// topic is ignored.
			if (topic != null  && topic.equals("appName:startService")) {
				if (!ServiceUtils.isServiceRunning(context, NotificationService.class
						.getName())) {
					// 开启消息推送接受服务
					Intent serviceIntent = new Intent();
					serviceIntent.setClass(context, NotificationService.class);
					context.startService(serviceIntent);

				}
			} else if (topic != null && topic.equals("appName:stopService")) {// 收到关闭消息推送接受服务
				if (ServiceUtils
						.isServiceRunning(context, NotificationService.class.getName())) {
					// 关闭消息推送接受服务
					Intent serviceIntent = new Intent();
					serviceIntent.setClass(context, NotificationService.class);
					context.stopService(serviceIntent);
				}
			}

		} catch (Exception e) {
			// Any failure, such as a malformed body or a missing topic, is only logged.
			Log.e(TAG, e.getMessage());
		}

	}
}
