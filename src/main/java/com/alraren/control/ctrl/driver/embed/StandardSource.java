/*
 * Sends encrypted IR commands on the device's built-in emitter through ConsumerIrManager, with no
 * learning support. instanceStandardSource(Context) creates the single instance and runs bCanUse,
 * which fetches the manager and sets status and connStatus from whether it has an emitter; the
 * no-argument accessor returns null until then. sendCMD decrypts the command with Ciphertext,
 * parses it into integers, turns carrier cycle counts into microseconds and transmits them.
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
public class StandardSource extends Devices {
    private static StandardSource standardSource = null;
    private static String TAG = StandardSource.class.getSimpleName();

    private Context context;
	// for android os after 4.4
    private ConsumerIrManager irService;

   
    private StandardSource(Context context) {
        this();
        this.context = context;

        // Init IR service
        boolean canUse = bCanUse();
        LogUtils.logInfo(TAG, "canUse : " + canUse);

    }

    private StandardSource() {

    }

    public static StandardSource instanceStandardSource(Context context) {
        if (standardSource == null) {
            standardSource = new StandardSource(context);
        }
        return standardSource;
    }

    public static StandardSource instanceStandardSource() {
        if (standardSource != null) {
            return standardSource;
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
		// Odd pulse counts get a copy of the last count appended, so three counts 100, 200, 300 go
		// out as 100, 200, 300, 300.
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
			// Multiplies each count by the carrier period in microseconds; at hz 40000 the period
			// is 25, so a count of 10 becomes 250, and any fraction is truncated by the int cast.
			sendArray[i] = (int) ((1E06 / hz * sendArray[i]));
		}
		
		// A transmit exception is logged, and the method returns false.
		try {
			irService.transmit(hz, sendArray);
        } catch (Exception e) {
        	LogUtils.logError(TAG, "1:" + e);
        	return false;
        }
		return true;
	}

	@Override
	public boolean startLearn(String deviceid, String transmitFlag) {
		LogUtils.logInfo(TAG, "startLearn");
		// Returns true without starting anything; this driver has no learning path.
		return true;
	}

	@Override
	public int learnStop() {
		
		return 0;
	}

    @Override
	public boolean bCanUse() {
		// ret starts false; an absent manager leaves status and connStatus as they were, while a
		// manager without an emitter sets both to 0.
		boolean ret = false;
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

    	// Nothing is released; the manager stays held.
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
