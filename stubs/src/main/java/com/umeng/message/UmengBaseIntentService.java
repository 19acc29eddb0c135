// Stand-in for Umeng push's message service: each Intent it is started with is one push message
// (its JSON in the "body" extra, see UMessage), handed to onMessage on the worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {
	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
