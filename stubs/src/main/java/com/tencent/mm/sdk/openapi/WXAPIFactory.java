// Stand-in for the WeChat SDK: a handle that keeps the last request instead of sending it. When
// WeChat's answer is handled after a share, it is a plain response; otherwise it is a sign-in
// with the code a run put in the system property wechat.code, or a cancel without it. A sign-in
// request opens the app's wxapi.WXEntryActivity, as WeChat does when it answers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	/** The last request any handle took. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				if (req instanceof SendAuth.Req) {
					context.startActivity(new Intent().setClassName(context.getPackageName(),
							context.getPackageName() + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String code = System.getProperty("wechat.code");
				if (lastReq instanceof SendMessageToWX.Req || code == null) {
					handler.onResp(new BaseResp() {
					});
				} else {
					handler.onResp(new SendAuth.Resp(code));
				}
				return true;
			}
		};
	}
}
