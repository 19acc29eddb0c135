/*
 * Stand-in for the phone's infrared emitter (the consumer_ir system service behind ConsumerIrManager),
 * which Robolectric does not publish: it takes each pattern the app transmits and keeps it, so a run can
 * see what went out.
 */
package stubs.devices;

import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneIrEmitter extends IConsumerIrService.Stub {
	/** Each transmission: carrier frequency first, then the pattern. */
	public static final List<int[]> sent = new ArrayList<int[]>();

	/** Publishes the emitter as the consumer_ir service. */
	public static void install() {
		sent.clear();
		ShadowServiceManager.addBinderService("consumer_ir", IConsumerIrService.class, new PhoneIrEmitter());
	}

	@Override
	public boolean hasIrEmitter() {
		return true;
	}

	@Override
	public void transmit(String packageName, int carrierFrequency, int[] pattern) {
		int[] frame = new int[pattern.length + 1];
		frame[0] = carrierFrequency;
		System.arraycopy(pattern, 0, frame, 1, pattern.length);
		synchronized (sent) {
			sent.add(frame);
		}
	}

	@Override
	public int[] getCarrierFrequencies() {
		return new int[] { 30000, 60000 };
	}
}
