// Stand-in for Raon's IR library (IrControl): keeps each code string it sends, and learns the
// code a run put in learnedData.
package com.raon.aremotelib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IrControl {
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	/** What the next learning captures; a run fills it before learning. */
	public static int[] learnedData;

	private boolean learning;

	public IrControl(Context context) {
	}

	public void sendData(String data) {
		sent.add(data);
	}

	public void stopIR() {
	}

	public void learnInit() {
		learning = true;
	}

	public void stopLearning() {
		learning = false;
	}

	/** 1 once a code has been captured while learning, else 0. */
	public int LearnIsReady() {
		return learning && learnedData != null ? 1 : 0;
	}

	public int[] receiverData() {
		return learnedData;
	}
}
