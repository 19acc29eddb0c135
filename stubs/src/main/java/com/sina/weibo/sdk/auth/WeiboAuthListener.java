// Stand-in for the Sina Weibo SDK's sign-in listener (see SsoHandler).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();
}
