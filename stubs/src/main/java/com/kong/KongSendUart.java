// Stand-in for Huawei's IR UART library (KongSendUart): there is no device, so a pulse signal goes
// nowhere and a read learns nothing.
package com.kong;

public class KongSendUart {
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
		return 0;
	}

	public String giIRReadPulseSignal() {
		return null;
	}

	public int giIRReadPulseSignalCancel() {
		return 0;
	}
}
