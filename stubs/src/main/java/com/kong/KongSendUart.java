// Stand-in for Huawei's IR UART library (KongSendUart): keeps each pulse signal it sends, and
// reads back the signal a run put in learnedSignal.
package com.kong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KongSendUart {
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	/** What the next read returns; a run fills it before learning (null: nothing learned). */
	public static String learnedSignal;

	private static final KongSendUart instance = new KongSendUart();

	public static KongSendUart getInstance() {
		return instance;
	}

	public int giIRInit(String devicePath) {
		return 0;
	}

	public int giIRUnInit() {
		return 0;
	}

	public int giIRSendPulseSignal(String signal) {
		sent.add(signal);
		return 0;
	}

	public String giIRReadPulseSignal() {
		return learnedSignal;
	}

	public int giIRReadPulseSignalCancel() {
		return 0;
	}
}
