// Stand-in for UEI QuickSet: the progress of learning an IR code (status 0 is success).
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILearnIRStatusCallback extends IInterface {
	void learnIRReady(int status) throws RemoteException;

	void learnIRCompleted(int status) throws RemoteException;

	abstract class Stub extends Binder implements ILearnIRStatusCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
