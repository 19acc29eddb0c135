// Stand-in for the Tencent Weibo SDK's sign-in page: signs in the account a run names in the
// system property tencent.weibo.openid and returns the filled "oauth" extra with result code 2,
// or returns RESULT_CANCELED without it. Shows nothing and sends nothing.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {
	/** The result code of a completed sign-in. */
	private static final int RESULT_AUTHORIZED = 2;
	/** Lifetime in seconds of the tokens the stand-in hands out. */
	private static final String TOKEN_LIFETIME = "604800";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String openid = System.getProperty("tencent.weibo.openid");
		OAuthV2 oauth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (openid == null || oauth == null) {
			setResult(RESULT_CANCELED);
		} else {
			oauth.setOpenid(openid);
			oauth.setAccessToken(UUID.randomUUID().toString());
			oauth.setExpiresIn(TOKEN_LIFETIME);
			setResult(RESULT_AUTHORIZED, new Intent().putExtra("oauth", oauth));
		}
		finish();
	}
}
