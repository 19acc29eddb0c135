// Stand-in for UEI QuickSet's control service: key presses and raw IR transmits go nowhere; it lists
// the devices set up through ISetup.
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IControl {
	static final List<IDevice> devices = Collections.synchronizedList(new ArrayList<IDevice>());
	private static final List<IControlCallback> callbacks = Collections
			.synchronizedList(new ArrayList<IControlCallback>());

	/**
	 * The binder is ignored, so every instance shares the static device and callback lists that
	 * ISetup fills, unlike the service's interface, which goes through its binder.
	 */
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
		return 0;
	}

	public void stopIR() throws RemoteException {
	}

	public void transmit(int carrierFrequency, int[] pattern) throws RemoteException {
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
