// Stand-in for Raon's IR library (IrControl): there is no device, so a code goes nowhere and
// learning never captures one.
package com.raon.aremotelib;

import android.content.Context;

public class IrControl {
	public IrControl(Context context) {
	}

	public void sendData(String data) {
	}

	public void stopIR() {
	}

	public void learnInit() {
	}

	public void stopLearning() {
	}

	/** 1 once a code has been captured while learning, else 0: never. */
	public int LearnIsReady() {
		return 0;
	}

	public int[] receiverData() {
		return null;
	}
}
