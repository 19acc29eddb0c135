/*
 * Records 8 kHz 16-bit mono PCM on its own thread and hands each chunk to a RecordCallback through
 * a Handler, so callbacks run on the looper of the thread that built this object. The read loop
 * stops on requestStop, on requestCancel, at the setMaxDuration byte limit or on a failed read;
 * the recorder is then released and onEnd follows.
 */
package com.alraren.control.c;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;

public class RecordThread extends Thread {
	
	private final String tag = "SyntecRecord";
	
	private final int MSG_AUDIO_DATA = 1001;
	private final int MSG_END = 1002;
	private final int MSG_START = 1004;
	private final int MSG_ERROR = 1003;
	
	protected RecordCallback callback;
	
	/**
	 * Volatile because other threads set these while run polls them between reads; in this code
	 * both simply end the loop.
	 */
	protected volatile boolean cancelled;
	protected volatile boolean stopped;

	protected long maxBytes;
	protected long bytesRecorded;
	
	private AudioRecord audioRecord;
	
	public RecordThread(RecordCallback callback) {
		this.callback = callback;
	}
	
	// 8 kHz, 16-bit mono: 16 bytes per millisecond
	public void setMaxDuration(long milliseconds) {
		// Example: 5000 ms gives 80000 bytes. Zero means no limit, and resetting the counter
		// restarts the count from the next chunk.
		maxBytes = 16L * milliseconds;
		bytesRecorded = 0;
	}
	
	public void requestStop() {
		stopped = true;
	}
	
	public void requestCancel() {
		cancelled = true;
	}
	
	public void run() {
		// On this path only onError is reported, with no onEnd afterwards.
		if (!initRecorder()) {
			sendError(4004, "RECORD INIT FAIL");
			return;
		}
		
		handler.sendEmptyMessage(MSG_START);
		
		try {
			// 1280 bytes is 80 ms of audio at 16 bytes per millisecond.
			byte[] buffer = new byte[1280];
			audioRecord.startRecording();
			while (true) {
				if (stopped || cancelled) break;
				int bytesRead = audioRecord.read(buffer, 0, buffer.length);
				if (bytesRead < 0) throw new IllegalStateException("RECORD READ FAIL " + bytesRead);
				if (bytesRead == 0) continue;
				// Copied because buffer is overwritten by the next read before the handler's
				// thread delivers the message.
				byte[] chunk = new byte[bytesRead];
				System.arraycopy(buffer, 0, chunk, 0, bytesRead);
				boolean interrupted = handleAudioData(chunk);
				if (interrupted) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendError(4022, e.getMessage());
		} finally {
			releaseRecorder();
		}
	
		sendEnd();
	}
	
	protected boolean initRecorder() {
		int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(AudioSource.VOICE_RECOGNITION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			releaseRecorder();
			return false;
		}
		return true;
	}
	
	protected void releaseRecorder() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}
	
	protected boolean handleAudioData(byte[] data) {
		Message msg = new Message();
		msg.obj = data;
		msg.what = MSG_AUDIO_DATA;
		handler.sendMessage(msg);
		
		bytesRecorded += data.length;
		if (maxBytes != 0 && bytesRecorded >= maxBytes) {
			requestStop();
		}
		
		return false;
	}
	
	protected void sendError(int code, String msg) {
		Message _msg = new Message();
		_msg.obj = msg;
		_msg.what = MSG_ERROR;
		_msg.arg1 = code;
		handler.sendMessage(_msg);
	}
	
	protected void sendEnd() {
		handler.sendEmptyMessage(MSG_END);
	}
	
	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that constructs this
	 * object, and that thread must have one; with a null callback every message is dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (callback == null) return;
			switch (msg.what) {
			case MSG_AUDIO_DATA:
				byte[] data = (byte[]) msg.obj;
				callback.onData(data);
				break;
			case MSG_START:
				callback.onRecordStart();
				break;
			case MSG_ERROR:
				int code = msg.arg1;
				String message = String.valueOf(msg.obj);
				callback.onError(code, message);
				break;
			case MSG_END:
				callback.onEnd();
				break;
			}
		}
	};
	
}
