/*
 * Routes IR sends to a UEIQuicksetAppServer, identifying the target by a numeric server id looked
 * up from the local device id. The constructor resolves that id from the stored preference, and
 * every sendCMD resolves it again, using an id passed through setCustObj once and then falling
 * back to the stored one. Commands are key codes sent on a new thread, so sendCMD returns before
 * the send happens. Connection state here is nominal: bCanUse always succeeds and getConnStatus
 * reports 1 even after close.
 */
package com.alraren.control.ctrl.driver.embed;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppServer;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.PreferenceStore;

public class UEI extends Devices {
    private static UEI uei = null;
    private static String TAG = UEI.class.getSimpleName();

    private Context ctx;
    private int severDeviceId;
    private String localDeviceId = "";
    /**
     * One-shot device id override set by setCustObj; sendCMD consumes it and clears it.
     */
    private Object custObj;

    private RemoteControlManager sqliteRC;

    private UEIQuicksetAppServer ueiquickset;

    private UEI(Context context) {
        this();

        this.ctx = context;
        sqliteRC = new RemoteControlManager(ctx);
        ueiquickset = UEIQuicksetAppServer.getInstance(context);
        updateDeviceId(null);

        boolean canUse = bCanUse();
        LogUtils.logInfo(TAG, "canUse : " + canUse);
    }

    private UEI() {

    }

    public static UEI instanceUEI(Context context) {
        if (uei == null) {
            uei = new UEI(context);
        }
        return uei;
    }

    public static UEI instanceUEI() {
        if (uei != null) {
            return uei;
        }
        LogUtils.logError(TAG, "Driver is null");
        return null;
    }

    @Override
    public boolean sendCMD(byte[] sCMD) {

        return false;
    }

	@Override
	public boolean sendCMD(String sCMD) {
		if (ControlUtils.isNull(custObj)) {
			updateDeviceId(null);
		}else {
			updateDeviceId((String)custObj);
			custObj = null;
		}

        LogUtils.logInfo(TAG, "send: local :" + localDeviceId + " ,serverId:" + severDeviceId + " scmd:" + sCMD);
        if (ControlUtils.isEmptyString(sCMD)) {
            // An empty command counts as success and nothing is sent.
            return true;
        }
        new Thread() {
            public void run() {
                // Integer.parseInt runs on this worker thread, so a non-numeric command fails
                // there while the caller has already got true.
                ueiquickset.sendIR(severDeviceId, Integer.parseInt(sCMD));
            }
        }.start();
        return true;
	}

	@Override
	public boolean startLearn(String deviceid, String transmitFlag) {
		try {
            ueiquickset.startLearn();
        } catch (RemoteException e) {
            LogUtils.logInfo(TAG, "RemoteException:" + e.getMessage());
            return false;
        }
		return true;
	}

	@Override
	public int learnStop() {
		
		return 0;
	}

    @Override
	public boolean bCanUse() {
        setStatus(1);
        setConnStatus(1);
		return true;
	}

    @Override
    public boolean close() {

        setConnStatus(0);
        ueiquickset.disconnected();

        return true;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public void setStatus(int status) {

        this.status = status;

    }

    @Override
    public int getStatus() {
        return this.status;
    }
    
    @Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;

	}

	@Override
	public int getConnStatus() {
		// Fixed at 1; the connStatus field written by setConnStatus and close is not read here.
		return 1;
	}

	@Override
	public void reqConnDevice(Handler handler) {
	}
	
	private void updateDeviceId(String deviceId) {
        String storedId = PreferenceStore.getDeviceId(ctx);
        // An id that isEmptyString rejects falls back to the stored preference id.
        localDeviceId = ControlUtils.isEmptyString(deviceId) ? storedId : deviceId;
        RemoteControl rc = sqliteRC.getRemoteControlByDeviceId(localDeviceId);
        if (!ControlUtils.isNull(rc)) {
            // severDeviceId changes only for a record whose source is SOURCE_UEI; otherwise, or
            // with no record, the previous id stays in use.
            if (RemoteControl.SOURCE_UEI.equals(rc.getSource())) {
                severDeviceId = Integer.parseInt(rc.getServerId());
            }
        }
    }
	
	@Override
	public void setCustObj(Object custObj) {
		this.custObj = custObj;
	}



}
