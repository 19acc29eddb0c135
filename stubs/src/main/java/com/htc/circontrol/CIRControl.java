// Stand-in for HTC's IR SDK (CIRControl): there is no device, so a transmit goes nowhere and a learn
// request is answered at once on the caller's handler with nothing learned.
package com.htc.circontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.htc.a.a_2;

import java.util.UUID;

public class CIRControl {
	/** Message what of a learn result; its data holds "RID" (UUID) and "Result" (a_2 or null). */
	private static final int MSG_LEARNED = 1;

	private final Handler handler;
	private boolean started;

	public CIRControl(Context context, Handler handler) {
		this.handler = handler;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public UUID learnIRCmd(int timeoutSeconds) {
		UUID rid = UUID.randomUUID();
		Bundle data = new Bundle();
		data.putSerializable("RID", rid);
		data.putSerializable("Result", null);
		Message message = handler.obtainMessage(MSG_LEARNED);
		message.setData(data);
		handler.sendMessage(message);
		return rid;
	}

	public UUID transmitIRCmd(a_2 command, boolean dropPrevious) {
		return UUID.randomUUID();
	}
}
