// Stand-in for a phone maker's IR blaster with self-learning (service "LatticeIrService"): a device
// that keeps what it transmits and hands back the code a run feeds it.
package android.hardware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IrSelflearning {
	/** Each transmit, as {carrier frequency, pattern...}. */
	public static final List<int[]> sent = Collections.synchronizedList(new ArrayList<int[]>());
	/** What the next learning reads; a run fills these before learning. */
	public static int learnedFrequency;
	public static int[] learnedCode;

	private boolean learning;

	public boolean hasIrSelfLearning() {
		return true;
	}

	public void DeviceInit() {
	}

	public void PowerOn() {
	}

	public void PowerOff() {
	}

	public void DeviceExit() {
	}

	public void transmit(int carrierFrequency, int[] pattern) {
		int[] frame = new int[pattern.length + 1];
		frame[0] = carrierFrequency;
		System.arraycopy(pattern, 0, frame, 1, pattern.length);
		sent.add(frame);
	}

	public void StartLearning() {
		learning = true;
	}

	public void StopLearning() {
		learning = false;
	}

	/** True once a code has been captured while learning. */
	public boolean GetLearningStatus() {
		return learning && learnedCode != null;
	}

	public int ReadIRFrequency() {
		return learnedFrequency;
	}

	public int[] ReadIRCode() {
		return learnedCode;
	}
}
