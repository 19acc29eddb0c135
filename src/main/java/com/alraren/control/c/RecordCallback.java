/*
 * Interface a recording thread uses to report start, errors, audio chunks and end.
 */
package com.alraren.control.c;

public interface RecordCallback {
	void onRecordStart();
	void onError(int code, String msg);
	void onData(byte[] data);
	void onEnd();
}
