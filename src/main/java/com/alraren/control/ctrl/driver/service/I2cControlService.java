package com.alraren.control.ctrl.driver.service;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.alraren.control.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

/**
 * Process-wide single instance. setmHandler must be called before startLister, stop or close.
 */
public class I2cControlService {
    private static final String TAG = "I2cControlService";
    private KeyLearnThread mKeyLearnThread;
    private static I2cControlService i2cControlService;
    private Handler mHandler;
    
    private I2cControlService() {
    }

    public static I2cControlService getInstance() {
        if (null == i2cControlService){
        	synchronized (I2cControlService.class) {
        		if (null == i2cControlService) {
        			i2cControlService = new I2cControlService();
        		}
			}
        }
        return i2cControlService;
    }
    
    /**
     * 开始监听线程
     */
    public void startLister(){
		// Each call stops the previous reading thread and starts a new one, with
		// this.mKeyLearnThread pointing at it.
		if(!ControlUtils.isNull(this.mKeyLearnThread)){
			this.mKeyLearnThread.interrupt();
		}
		this.mKeyLearnThread = new KeyLearnThread();
		this.mKeyLearnThread.start();
    }
    
    public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Interrupts the read loop, which then ends without posting data or a timeout.
	 */
	public synchronized void stop(){
    	if(!ControlUtils.isNull(this.mKeyLearnThread)){
    		this.mKeyLearnThread.interrupt();
    	}
    }
    public synchronized void close(){
    	if(!ControlUtils.isNull(this.mKeyLearnThread)){
    		this.mKeyLearnThread.interrupt();
    		this.mKeyLearnThread = null;
    	}
    }
	/**
	 * 读取按键值的线程，15秒内未读到数据则发送 ANGDA_TIME_OUT 消息
	 */
	private class KeyLearnThread extends Thread {

		@Override
		public void run() {

			try {
				Thread.sleep(1);
			 
				final long lStart = SystemClock.elapsedRealtime();
				while (!isInterrupted()) {
					// Polls read in a busy loop until it returns more than 1, 15000 ms (15 s)
					// pass on the monotonic clock, or stop, close or a new startLister interrupts it.
					byte[] data = new byte[110];
					int count = AppConfig2.service.read(data, data.length);
					if (count > 1) {
						Message msg = new Message();
						msg.what = ControlHandler.ANGDA_GETED_MESSAGE;
						// The whole 110-byte buffer is sent, whatever count read returned.
						msg.obj = data;
						mHandler.sendMessage(msg);
						break;
					}

					long lCur = SystemClock.elapsedRealtime();
					if (lCur - lStart >= 15000L) {
						Message msg= mHandler.obtainMessage();
						msg.what = ControlHandler.ANGDA_TIME_OUT;
						mHandler.sendMessage(msg);
						LogUtils.logInfo(TAG, "I2cControlService start");

						break;

					}

				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the sleep is reported the same way as a timeout.
				Message msg= mHandler.obtainMessage();
				msg.what = ControlHandler.ANGDA_TIME_OUT;
				mHandler.sendMessage(msg);
			}catch(Exception ex){
				// Other exceptions are only logged, so the listener gets neither data nor a
				// timeout.
				LogUtils.logError(TAG, ex.getMessage());
			}

		}
	}

}
