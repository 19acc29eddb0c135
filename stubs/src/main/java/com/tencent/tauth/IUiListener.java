// Stand-in for the QQ connect SDK: the outcome of a sign-in or an API call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
