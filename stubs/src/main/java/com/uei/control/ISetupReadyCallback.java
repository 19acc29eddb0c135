// Stand-in for UEI QuickSet: told when the setup service is ready.
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISetupReadyCallback extends IInterface {
	void QSSetupIsReady(int statusCode) throws RemoteException;

	abstract class Stub extends Binder implements ISetupReadyCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
