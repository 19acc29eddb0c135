package com.alraren.control.c;

public interface RecordCallback {
	void onStart();
	void onError(int code, String msg);
	void onData(byte[] data);
	void onEnd();
}
