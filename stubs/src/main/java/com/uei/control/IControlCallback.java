// Stand-in for UEI QuickSet: told when the set of devices changes.
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IControlCallback extends IInterface {
	void devicesChanged() throws RemoteException;

	abstract class Stub extends Binder implements IControlCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
