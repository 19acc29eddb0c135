// Stand-in for UEI QuickSet's setup service: it has no code library (no device types, brands or
// codesets), refuses activation (it can check no caller key), keeps the devices added, and
// learns nothing.
package com.uei.control;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ISetup {
	private static final long SESSION = 1;
	private static final int OK = 0;
	private static final int FAILED = 1;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final List<ILearnIRStatusCallback> learnCallbacks = Collections
			.synchronizedList(new ArrayList<ILearnIRStatusCallback>());
	private static int lastResult = OK;
	private static int nextDeviceId = 1;

	public ISetup(IBinder binder) {
	}

	private static int result(int code) {
		lastResult = code;
		return code;
	}

	public long getSession() throws RemoteException {
		return SESSION;
	}

	/**
	 * Any session passes, and every method here ignores its session and authKey arguments, unlike
	 * the service, which checks them.
	 */
	public int validateSession(long session) throws RemoteException {
		return OK;
	}

	public boolean activateQuicksetService(String authKey) throws RemoteException {
		result(FAILED);
		return false;
	}

	public int getLastResultcode() throws RemoteException {
		return lastResult;
	}

	public void selectRegion(int region) throws RemoteException {
		result(OK);
	}

	public void registerSetupReadyCallback(ISetupReadyCallback callback) throws RemoteException {
		callback.QSSetupIsReady(OK);
	}

	public void unregisterSetupReadyCallback(ISetupReadyCallback callback) throws RemoteException {
	}

	public void registerLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException {
		learnCallbacks.add(callback);
	}

	public void unregisterLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException {
		learnCallbacks.remove(callback);
	}

	public String[] getDeviceCategories(long session, String authKey) throws RemoteException {
		result(OK);
		return new String[0];
	}

	public String[] getDeviceTypes(long session, String authKey) throws RemoteException {
		result(OK);
		return new String[0];
	}

	public String[] getBrands(long session, String authKey, int deviceType) throws RemoteException {
		result(OK);
		return new String[0];
	}

	public String[] searchAirConBrands(long session, String authKey, String search) throws RemoteException {
		result(OK);
		return new String[0];
	}

	public byte[] getBrandXMLFile(long session, String authKey, String language) throws RemoteException {
		result(FAILED);
		return null;
	}

	public int getCodesetCountByBrand(long session, String authKey, int brand) throws RemoteException {
		result(OK);
		return 0;
	}

	public boolean isSetupMapAvailable(long session, String authKey, int deviceId) throws RemoteException {
		result(OK);
		return false;
	}

	public int testFunctionStartIR(long session, String authKey, int codeset) throws RemoteException {
		return result(FAILED);
	}

	public int testFunctionStopIR(long session, String authKey) throws RemoteException {
		return result(OK);
	}

	/**
	 * The brand is ignored; ids come from one counter starting at 1, shared by all three add
	 * methods.
	 */
	public IDevice addDevice(long session, String authKey, int brand) throws RemoteException {
		return add(new Device(nextDeviceId++));
	}

	public IDevice addCurrentSetupMapDevice(long session, String authKey) throws RemoteException {
		return add(new Device(nextDeviceId++));
	}

	public IDevice addAirConDeviceByIndex(long session, String authKey, String name, int brand)
			throws RemoteException {
		return add(new AirConDevice(nextDeviceId++));
	}

	private static IDevice add(IDevice device) {
		IControl.devices.add(device);
		result(OK);
		IControl.devicesChanged();
		return device;
	}

	public int removeDevice(long session, String authKey, int deviceId) throws RemoteException {
		for (IDevice device : new ArrayList<IDevice>(IControl.devices)) {
			int id = device instanceof Device ? ((Device) device).id : ((AirConDevice) device).id;
			if (id == deviceId) {
				IControl.devices.remove(device);
				IControl.devicesChanged();
				return result(OK);
			}
		}
		return result(FAILED);
	}

	/** Reports to the learn callbacks on the main thread: ready, then completed without a code. */
	public int startIRLearning(long session, String authKey) throws RemoteException {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ILearnIRStatusCallback callback : new ArrayList<ILearnIRStatusCallback>(learnCallbacks)) {
					try {
						callback.learnIRReady(OK);
						callback.learnIRCompleted(FAILED);
					} catch (RemoteException e) {
						learnCallbacks.remove(callback);
					}
				}
			}
		});
		return result(OK);
	}

	public int addLearnedIRFunction(long session, String authKey, int deviceId, String learnedData)
			throws RemoteException {
		return result(OK);
	}

	public int editIRFunctionWithLearnedData(long session, String authKey, int deviceId, int functionId)
			throws RemoteException {
		return result(OK);
	}

	/** There is no learned code to send. */
	public int testLearnedFunctionStartIR(long session, String authKey) throws RemoteException {
		return result(FAILED);
	}
}
