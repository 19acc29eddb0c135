// Stand-in for UEI QuickSet's control service: keeps each key press and raw IR transmit instead of
// sending it, and lists the devices set up through ISetup.
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IControl {
	/** Each key press sent. */
	public static final List<IRAction> sentActions = Collections.synchronizedList(new ArrayList<IRAction>());
	/** Each raw transmit, and each learned code tested, as {carrier frequency, pattern...}. */
	public static final List<int[]> sentPatterns = Collections.synchronizedList(new ArrayList<int[]>());

	static final List<IDevice> devices = Collections.synchronizedList(new ArrayList<IDevice>());
	private static final List<IControlCallback> callbacks = Collections
			.synchronizedList(new ArrayList<IControlCallback>());

	public IControl(IBinder binder) {
	}

	public void registerCallback(IControlCallback callback) throws RemoteException {
		callbacks.add(callback);
	}

	public void unregisterCallback(IControlCallback callback) throws RemoteException {
		callbacks.remove(callback);
	}

	public Device[] getDevices() throws RemoteException {
		List<Device> list = new ArrayList<Device>();
		for (IDevice device : new ArrayList<IDevice>(devices)) {
			if (device instanceof Device) {
				list.add((Device) device);
			}
		}
		return list.toArray(new Device[0]);
	}

	public AirConDevice[] getAirConDevices() throws RemoteException {
		List<AirConDevice> list = new ArrayList<AirConDevice>();
		for (IDevice device : new ArrayList<IDevice>(devices)) {
			if (device instanceof AirConDevice) {
				list.add((AirConDevice) device);
			}
		}
		return list.toArray(new AirConDevice[0]);
	}

	public int sendIR(IRAction action) throws RemoteException {
		sentActions.add(action);
		return 0;
	}

	public void stopIR() throws RemoteException {
	}

	public void transmit(int carrierFrequency, int[] pattern) throws RemoteException {
		int[] frame = new int[pattern.length + 1];
		frame[0] = carrierFrequency;
		System.arraycopy(pattern, 0, frame, 1, pattern.length);
		sentPatterns.add(frame);
	}

	static void devicesChanged() {
		for (IControlCallback callback : new ArrayList<IControlCallback>(callbacks)) {
			try {
				callback.devicesChanged();
			} catch (RemoteException e) {
				callbacks.remove(callback);
			}
		}
	}
}
