/*
 * Sends, and on old platforms learns, IR codes on the device's built-in emitter, choosing the
 * backend from the SDK level read in the constructor. Below 19 it reaches the "irda" system
 * service by reflection, writing strings through write_irsend and reading through read_irsend;
 * from 19 on it uses ConsumerIrManager. instanceSAMSUNG(Context) builds the single instance and
 * runs bCanUse once; the no-argument accessor returns null until then. sendCMD decrypts each
 * non-empty command with Ciphertext before sending it. Learning on the old backend runs on a
 * KeyLearnThread, which startLearn replaces and learnStop or close interrupts, and which reports
 * to mHandler.
 */
package com.alraren.control.ctrl.driver.embed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.devices.Ciphertext;

import java.lang.reflect.Method;

/**
 * 
 *   三星通用驱动
 */
@SuppressLint("NewApi")
public class SAMSUNG extends Devices {
    private static SAMSUNG samsung = null;
    private static String TAG = SAMSUNG.class.getSimpleName();

    private Context context;
    // for android os before 4.4
    private Object irService;

    private Class irClass;
    private Method irWrite;
    private Method readIR;
    private KeyLearnThread mKeyLearnThread;


	// for android os after 4.4
    private ConsumerIrManager conIrManager;
    /**
     * SDK level captured in the constructor before bCanUse runs, since bCanUse and sendCMD pick
     * their backend from it.
     */
    private int version = 0;

    private Handler mHandler = new Handler();

    @SuppressLint("NewApi")
    private SAMSUNG(Context context) {
        this();

        this.context = context;
        version = Build.VERSION.SDK_INT;

        // Init IR service
        boolean canUse = bCanUse();
        LogUtils.logInfo(TAG, "canUse : " + canUse);

    }

    private SAMSUNG() {

    }

    public static SAMSUNG instanceSAMSUNG(Context context) {
        if (samsung == null) {
            samsung = new SAMSUNG(context);
        }
        return samsung;
    }

    public static SAMSUNG instanceSAMSUNG() {
        if (samsung != null) {
            return samsung;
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

		if (ControlUtils.isEmptyString(sCMD)) {
			LogUtils.logInfo(TAG, "Send CMD is null");
			return false;
		}
		boolean ret = false;
		//===========解析加密内容==========
		String decryptStr = Ciphertext.decrypt(sCMD);
		// Keeps the text after the first comma; with no comma indexOf gives -1, so the whole
		// decrypted string is kept.
		String cbStr = decryptStr.substring(decryptStr.indexOf(",")+1);
		
		if(cbStr!=null){
			 try {
	        	// Only the pre-19 path sends cbStr; from 19 on the full decrypted string is parsed
	        	// instead.
	        	if (version < 19) {
	        		LogUtils.logInfo(TAG, "data:" + cbStr);
	        		
	        		irWrite.invoke(irService, cbStr);
	        		LogUtils.logInfo(TAG, "Send Ok");
	        		ret = true;
	        		
	        	} else {
	        		// The parsed list holds a field at index 0 that this code does not read, the
	        		// carrier frequency at index 1 and the pulse values from index 2.
	        		int[] values = ControlUtils.parseIntArray(ControlUtils.stripBrackets(decryptStr));
					if (values.length < 3) {
						return false;
					}
					
					if (values.length <= 2) {
						return false;
					}
					
					boolean paring = false;
					int[] sendArray;
					// An odd pulse count is padded with a copy of its last value so the pattern
					// pairs up; for example x, 38000, 100, 200, 300 sends 100, 200, 300, 300.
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
					//注意：解码数据时，需要乘以1000/载波频率(kHz)
					if (version > 20) {
						for (int i = 0; i < sendArray.length; i++) {
							sendArray[i] = (int) ((sendArray[i] * 1000f / (hz / 1000f)));
						}
					}
					
					conIrManager.transmit(hz, sendArray);
					ret = true;
	        		
				}
	        } catch (Exception e) {
	        	LogUtils.logError(TAG, "excetion:" + e.getMessage());
	        }
		}
        return ret;
	}

    @Override
	public boolean startLearn(String deviceid, String transmitFlag) {
		try {
			// Learning is only started on the reflection backend; from 19 on the method does
			// nothing but still returns true.
			if (version < 19) {
				LogUtils.logInfo(TAG, "startLearn");
				readIR = irClass.getMethod("read_irsend");
				// Asks an earlier learn thread to stop before a new one starts; the old one ends
				// at its next interrupt check.
				if (!ControlUtils.isNull(mKeyLearnThread)) {
					mKeyLearnThread.interrupt();
				}
				mKeyLearnThread = new KeyLearnThread();
				mKeyLearnThread.start();
			}
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
		return true;
	}

    @Override
	public int learnStop() {
		if (!ControlUtils.isNull(mKeyLearnThread)) {
            mKeyLearnThread.interrupt();
        }
		// Returns 0 whether or not a learn thread was running.
		return 0;
	}

    @Override
    public boolean bCanUse() {
        boolean ret = true;
        // Pre-19 success needs both the "irda" service and its write_irsend(String) method; a
        // missing method sets status and connStatus to 0.
        if (version < 19) {
	        irService = context.getSystemService("irda");
	        if (irService == null) {
	            LogUtils.logInfo(TAG, "Init fail: no ir service");
	            ret = false;
	        } else {
	            irClass = irService.getClass();
	            @SuppressWarnings("rawtypes")
	            Class[] cArg = new Class[1];
	            cArg[0] = String.class;
	            try {
	
	                irWrite = irClass.getMethod("write_irsend", cArg);
	                LogUtils.logInfo(TAG, "Init Ok");
	                setStatus(1);
	                setConnStatus(1);
	                ret = true;
	            } catch (NoSuchMethodException e) {
	                LogUtils.logInfo(TAG, "Init exception" + e.getMessage());
	                setStatus(0);
	                setConnStatus(0);
	                ret = false;
	            }
	        }
        }else {
        	// From 19 on, success needs a ConsumerIrManager that reports an emitter; a null
        	// manager leaves status untouched and returns false.
        	conIrManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        	if (conIrManager != null) {
        		if (conIrManager.hasIrEmitter()) {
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
        	
		}
        
        return ret;
    }

    @Override
    public boolean close() {

    	// Clears the reference so a later learnStop does not interrupt a finished thread; the IR
    	// service itself is not released.
    	if (!ControlUtils.isNull(mKeyLearnThread)) {
            mKeyLearnThread.interrupt();
            mKeyLearnThread = null;
        }
        return true;
    }

    @Override
    public void setHandler(Handler handler) {

        this.mHandler = handler;

    }

    @Override
    public void setStatus(int status) {

        this.status = status;

    }

    @Override
    public int getStatus() {
        return this.status;
    }

    /**
     * Returns the result's toString, or null when the call throws, for example before startLearn
     * has looked up readIR.
     */
    public String readIRCode() {
        String code = null;
        try {
            code = readIR.invoke(irService).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;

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
		this.mHandler = handler;

	}
	
	/**
	 * Waits 1 s, then polls readIRCode for 15 s (3 * 5 * 1000 ms) or until learnStop or close
	 * interrupts it; the codes it reads are only logged. It then sends what 255 to mHandler, also
	 * when interrupted; other exceptions send nothing.
	 */
	private class KeyLearnThread extends Thread {
        public void run() {
            try {

                Thread.sleep(1000);
                long start = SystemClock.elapsedRealtime();
                while (!isInterrupted()) {
                    String code = readIRCode();
                    LogUtils.logInfo(TAG, "samsung key:" + code);
                    if (SystemClock.elapsedRealtime() - start >= 3 * 5 * 1000) {
                        break;
                    }
                }
                Message message = mHandler.obtainMessage();
                message.what = 255;
                mHandler.sendMessage(message);
                LogUtils.logInfo(TAG, "I2cControlService start");

            } catch (InterruptedException e) {
                e.printStackTrace();
                Message message = mHandler.obtainMessage();
                message.what = 255;
                mHandler.sendMessage(message);
            } catch (Exception e1) {
                LogUtils.logError(TAG, e1.getMessage());
            }
        }
    }

	

}
