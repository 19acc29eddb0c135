/*
 * Sends infrared commands through a remote control service on the device, exposed as a single
 * shared driver instance. Creating the instance with a context starts the service helper and tries
 * to obtain the control interface. sendCMD decrypts a command string into integers, converts the
 * pulse counts to microseconds using the carrier frequency, transmits them, waits out the signal's
 * length, then stops output. Learning, connection requests and handlers do nothing here, and the
 * status fields are set to 1 by bCanUse.
 */
package com.alraren.control.ctrl.driver.embed;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppManager;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppServer;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;
import com.uei.control.IControl;

/**
 * 本地设备 红外驱动 <br/>
 * 
 */
public class YkanDriver extends Devices {
    private static String TAG = YkanDriver.class.getSimpleName();
    private static YkanDriver ykanDriver;// 控制设备
    private IControl mControl;
    private Context mContext;
    /**
     * Starts the service helper before bCanUse, so the control lookup in bCanUse can succeed;
     * bCanUse also marks the driver usable.
     */
    private YkanDriver(Context context){
    	this();
    	this.mContext = context;
    	
    	UEIQuicksetAppServer.getInstance(mContext);
    	bCanUse();
    }
    private YkanDriver(){
    	
    }
    /**
     * 获取智能ＸＸ单例
     */
    public  static YkanDriver instanceYkanDriver(Context context) {
    	// The first context passed in creates the instance; later contexts are ignored.
    	if(ykanDriver==null){
    		ykanDriver = new YkanDriver(context);
    	}
        return ykanDriver;
    }
    
    /**
     * 获取智能ＸＸ单例
     * 需先调用传入context的方法创建单例，否则返回null
     */
    public  static YkanDriver instanceYkanDriver() {
    	if(ykanDriver!=null){
    		return ykanDriver;
    	}
		LogUtils.logError(TAG, "Driver is null");
		return null;
    }

	@Override
	public boolean close() {
        return true;
	}

	@Override
	public boolean sendCMD(byte[] datas) {
		// Raw byte commands are not transmitted; this always reports failure.
		return false;
	}

	@Override
	public boolean sendCMD(String cmdStr) {
		// After decryption, index 1 holds the carrier frequency and pulse counts start at index 2;
		// index 0 is not read.
		int sendIR[]= ControlUtils.parseIntArray(ControlUtils.stripBrackets(Ciphertext.decrypt(cmdStr)));
		if(sendIR.length<3){
			return false;
		}
		if(sendIR.length>2){

			// Pulse data is padded to an even length; for example, 7 values give 5 pulses, so the
			// array gets 6 slots.
			int persist=sendIR.length-2;
    		boolean pair=false;
    		try {
    			if(persist%2==0){
    				pair=true;
    			} else{
    				persist++;
    			}
    			
    			int dataIr[]=new int[persist];
    			// Copies only the real pulses, leaving the extra slot for padding when the count
    			// was odd.
    			System.arraycopy(sendIR, 2, dataIr, 0, sendIR.length-2);
    			
    			int carrier=sendIR[1];
    			if(!pair){
    				// The padding slot repeats the last pulse.
    				dataIr[persist-1]=dataIr[persist-2];//补全偶数
    			}
                // When the control has not been obtained yet, this call fetches it first; if it
                // is still missing nothing is transmitted and false is returned at the end.
                if(mControl==null){
                	mControl=UEIQuicksetAppManager.getControl();
                }
                if(mControl==null){
                	LogUtils.logError(TAG, " mControl is null");
                }else{
                	long startTime=System.currentTimeMillis();//发送开始时间
                	
                	// The total is taken before conversion, so it is still in carrier cycles.
                	int persistSum=0;
                	for (int i = 0; i < dataIr.length; i++) {
                		persistSum=persistSum+dataIr[i];
					}
                	
                	for (int i = 0; i < dataIr.length; i++) {
                		// Converts cycles to microseconds: at 38000 Hz, 19 cycles become
                		// 1000000/38000*19, which is 500.
                		dataIr[i] = (int) (1000000 / (double)carrier * dataIr[i]);
					}
                	mControl.transmit(carrier, dataIr);
                	
                	
                	long endTime=System.currentTimeMillis();//结束时间
                	//延迟
                	long sleepTime=(long)(persistSum*1000.0/carrier)-(endTime-startTime);
                	
                	// Waits until the signal's full duration has passed: 380 cycles at 38000 Hz
                	// last 10 ms, minus the time transmit already took.
                	if(sleepTime>0){
                		Thread.sleep(sleepTime);
                	}
                	LogUtils.logDebug(TAG, "sendIR spend time "+persistSum);
                	mControl.stopIR();
                    return true;
                }
    		}catch (RemoteException e) {
                // Failures are logged and the method returns false.
                LogUtils.logError(TAG, "RemoteException " +e.getMessage());
            }catch (InterruptedException e) {
                LogUtils.logError(TAG, "InterruptedException " +e.getMessage());
            }catch (Exception e) {
            	LogUtils.logError(TAG, "Exception " +e.getMessage());
            }
		}
		return false;
	}

	@Override
	public boolean startLearn(String topic, String command) {
		LogUtils.logInfo(TAG, "startLearn");
		return true;
	}

	@Override
	public int learnStop() {
		return 0;
	}

	@Override
	public boolean bCanUse() {
		// Tries to fetch the control when it is missing, but reports the driver usable either way.
		if(mControl==null){
        	mControl=UEIQuicksetAppManager.getControl();
        }
		connStatus=1;
		status=1;
		return true;
	}
	@Override
	public void setStatus(int status) {
		this.status=status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus=connStatus;
	}

	@Override
	public int getConnStatus() {
		return connStatus;
	}

	@Override
	public void reqConnDevice(Handler handler) {
		
	}

	@Override
	public void setHandler(Handler handler) {
		
	}


}
