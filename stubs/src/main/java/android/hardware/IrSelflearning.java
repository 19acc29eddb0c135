// Stand-in for a phone maker's IR blaster with self-learning (service "LatticeIrService"): there is
// no device, so a transmit goes nowhere and learning never captures a code.
package android.hardware;

public class IrSelflearning {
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
	}

	public void StartLearning() {
	}

	public void StopLearning() {
	}

	/** True once a code has been captured while learning: never. */
	public boolean GetLearningStatus() {
		return false;
	}

	public int ReadIRFrequency() {
		return 0;
	}

	public int[] ReadIRCode() {
		return null;
	}
}
