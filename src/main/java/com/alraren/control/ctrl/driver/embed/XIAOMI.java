/*
 * Sends encrypted IR commands on the device's built-in emitter through ConsumerIrManager and
 * offers no learning. instanceXIAOMI(Context) creates the single instance and runs bCanUse, which
 * fetches the manager and sets status and connStatus from whether it has an emitter; the
 * no-argument accessor returns null until then. sendCMD decrypts the command with Ciphertext,
 * parses it into integers, turns carrier cycle counts into microseconds, logs the supported
 * carrier ranges and then transmits.
 */
package com.alraren.control.ctrl.driver.embed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.devices.Ciphertext;

@SuppressLint("NewApi")
public class XIAOMI extends Devices {
    private static XIAOMI xiaomi = null;
    private static String TAG = XIAOMI.class.getSimpleName();

    private Context context;
	// for android os after 4.4
    private ConsumerIrManager irService;

   
    private XIAOMI(Context context) {
        this();
        this.context = context;

        // Init IR service
        boolean canUse = bCanUse();
        LogUtils.logInfo(TAG, "canUse : " + canUse);

    }

    private XIAOMI() {

    }

    public static XIAOMI instanceXIAOMI(Context context) {
        if (xiaomi == null) {
            xiaomi = new XIAOMI(context);
        }
        return xiaomi;
    }

    public static XIAOMI instanceXIAOMI() {
        if (xiaomi != null) {
            return xiaomi;
        }
        LogUtils.logError(TAG, "Driver is null");
        return null;
    }

    @Override
    public boolean sendCMD(byte[] sCMD) {

        return false;
    }

	@SuppressLint("NewApi")
	@Override
	public boolean sendCMD(String sCMD) {

		boolean ret = false;
		String decryptStr = Ciphertext.decrypt(sCMD);
		//===========解析加密内容==========
		int[] values = ControlUtils.parseIntArray(ControlUtils.stripBrackets(decryptStr));
		if (values.length < 3) {
			return ret;
		}
		
		if (values.length <= 2) {
			return ret;
		}
		
		boolean paring = false;
		int[] sendArray;
		// An odd number of counts is made even by repeating the last, so 100, 200, 300 is sent as
		// 100, 200, 300, 300.
		if ((values.length - 2) % 2 == 0) {
			paring = true;
			sendArray = new int[values.length - 2];
		}else {
			sendArray = new int[values.length - 2 + 1];
			paring = false;
		}
		
		//获取信号
		System.arraycopy(values, 2, sendArray, 0, values.length - 2);
		int hz = values[1];
		if (!paring) {
			sendArray[sendArray.length -1] = sendArray[sendArray.length -2];
		}
		//转换：按载波频率把周期数换算为微秒
		for (int i = 0; i < sendArray.length; i++) {
			// Scales each count by the carrier period, 1E06 / hz microseconds; at 38000 Hz a count
			// of 21 gives 552.6, truncated to 552.
			sendArray[i] = (int) ((1E06 / hz * sendArray[i]));
		}
		
		try {
			// The ranges are only logged; hz is transmitted even if it lies outside them.
			ConsumerIrManager.CarrierFrequencyRange[] ranges = irService.getCarrierFrequencies();
			int length = ranges.length;
			for (int i = 0; i < length; i++) {
				ConsumerIrManager.CarrierFrequencyRange carrierFrequencyRange = ranges[i];
				LogUtils.logInfo(TAG, " max" + carrierFrequencyRange.getMaxFrequency() + " min:" + carrierFrequencyRange.getMinFrequency());
			}
			
			irService.transmit(hz, sendArray);
        } catch (Exception e) {
        	// Exceptions from the range lookup or from transmit are logged, and the method
        	// returns false.
        	LogUtils.logError(TAG, "1:" + e);
        	return false;
        }
		return true;
	}

	@Override
	public boolean startLearn(String deviceid, String transmitFlag) {
		// Learning is not supported, so callers get false.
		return false;
	}

	@Override
	public int learnStop() {
		
		return 0;
	}

    @Override
	public boolean bCanUse() {
		boolean ret = false;
		// A null manager returns false without touching status; one without an emitter sets status
		// and connStatus to 0.
		irService = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
		if (irService != null) {
			if (irService.hasIrEmitter()) {
				LogUtils.logInfo(TAG, "Init Ok");
				setStatus(1);
				setConnStatus(1);
				ret = true;
			}else {
				ret = false;
				setStatus(0);
				setConnStatus(0);
			}
		}else {
	        LogUtils.logInfo(TAG, "Init fail: no ir service");
	        ret = false;
	    }
	    return ret;
	}

    @Override
    public boolean close() {

    	// Returns true without releasing the manager.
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
		return this.connStatus;
	}

	@Override
	public void reqConnDevice(Handler handler) {
	}
	
}
