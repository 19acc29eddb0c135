/*
 * Above is a singleton infrared driver built on an IrControl created in its constructor. sendCMD
 * decrypts and parses a command into ints, drops the leading header value and sends the rest
 * through sendData. startLearn prepares the hardware and starts AboveHandler, which polls the
 * hardware every 10 ms until data is ready or 10 seconds pass. It then posts either a key string
 * as message 1002 or a failure as message 1003 to the handler given by setHandler. The byte-array
 * overload of sendCMD always returns false.
 */
package com.alraren.control.ctrl.driver.embed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;
import com.raon.aremotelib.IrControl;

@SuppressLint("HandlerLeak")
public class Above extends Devices{
	private static Above above;
	private static String TAG=Above.class.getSimpleName();

	private IrControl irService = null;

	public static Above instanceAbove(Context context){
		if(above==null){
			above = new Above(context);
		}
		return above;
	}
	
	public static Above instanceAbove(){
		if(above != null){
			return above;
		}else{
			LogUtils.logError(TAG, "Driver is null");
		}
		return null;
	}
	
	private Above(Context ctx) {
		super();
		irService = new IrControl(ctx);
		boolean canUse = bCanUse();
		LogUtils.logInfo(TAG, "canUse : " + canUse);
	}

	@Override
	public boolean sendCMD(String cmdStr) {
		boolean flag=false;
		String newcmd=ControlUtils.stripBrackets(Ciphertext.decrypt(cmdStr));
		
		int[] values = ControlUtils.parseIntArray(newcmd);
		// A command needs at least three values, one header and two or more pattern values, or
		// nothing is sent.
		if (values.length < 3||values.length<=2) {
			return flag;
		}
		try {
			// drop the leading header value before sending
			int[] pattern=new int[values.length-1];
			System.arraycopy(values, 1, pattern, 0, values.length-1);
		    
			irService.sendData(ControlUtils.joinIntArray(pattern));
			// The transmitter is stopped after every send that does not throw.
			irService.stopIR();
			flag = true;
		} catch (Exception e) {
			LogUtils.logError(TAG, "1:"+e);
		}  	
		// Returns false when sending threw.
		return flag;
	}
	
	@Override
	public boolean sendCMD(byte[] cmd) {
		return false;
	}
		
	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that builds this field,
	 * so the driver must be created on a thread that has one.
	 */
	private AboveHandler mHandler = new AboveHandler();
	class AboveHandler extends Handler {
		private boolean isStarted = false;
		/**
		 * Milliseconds, compared against the elapsed System.currentTimeMillis time since message
		 * 1000 arrived.
		 */
		private int learningTime = 10000;
		public Handler hd;
		private long startLearningTime = 0;
		private IrControl selflearning;
		public AboveHandler() {
			super();
			selflearning = null;
		}
		public void setObject(Object o) {
			selflearning = (IrControl) o;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					LogUtils.logError(TAG, "正在发送设备的红外数据");
					// A repeated 1000 is ignored while a poll is running, so only one 1005 chain
					// exists at a time.
					if (!isStarted) {
						startLearningTime = System.currentTimeMillis();
						isStarted = true;
						this.sendEmptyMessageDelayed(1005, 10);
					}
					break;
				case 1001:
					LogUtils.logError(TAG, "停止学习");
					break;
				case 1005:
					if (!ControlUtils.isNull(selflearning)) {
						LogUtils.logInfo(TAG, "PROCESS2 :" + selflearning.LearnIsReady());
						// The timeout is checked before readiness. After 10 seconds learning
						// stops, 1003 goes to hd and pending polls are removed.
						if (System.currentTimeMillis() - startLearningTime > learningTime) {
							selflearning.stopLearning();
							isStarted = false;
							if (hd != null)
								hd.sendEmptyMessage(1003);
							removeMessages(1005);
							return;
						}
						int status = selflearning.LearnIsReady();
						// A positive LearnIsReady value ends the poll; otherwise the next tick is
						// scheduled only while isStarted, which learnStop clears.
						if (status > 0) {
							int[] data = selflearning.receiverData();
							LogUtils.logInfo("wave", " data:" + ControlUtils.joinIntArray(data));
							removeMessages(1005);
							isStarted = false;
							// Captures of 10 values or fewer are reported as failure 1003 instead
							// of a key.
							if(data.length>10){
								String key=formatKey(1, data);
								Message message = new Message();
								message.what = 1002;
								message.obj = key;
								if (hd != null)
									hd.sendMessage(message);
							}else{
								if (hd != null)
									hd.sendEmptyMessage(1003);
							}
						}else {
							if (isStarted) {
								this.sendEmptyMessageDelayed(1005, 10);
							}
						}
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Prepends head to the data, e.g. head 1 with {9000, 4500} gives joinIntArray({1, 9000,
	 * 4500}). sendCMD(String) later drops that leading value.
	 */
	private String formatKey(int head, int[] data) {
		int len = data.length;
		int[] tempData = new int[len + 1];
		System.arraycopy(data, 0, tempData, 1, len);
		tempData[0] = head;
		
		return ControlUtils.joinIntArray(tempData);
	}
	
	@Override
	public boolean startLearn(String g_rc_id, String g_key) {
		LogUtils.logInfo(TAG, "startLearn  ret:" + irService.LearnIsReady());
		// If a capture is already pending, the transmitter is stopped before learning is
		// initialised again.
		if (irService.LearnIsReady() < 1) {
			irService.learnInit();
		} else {
			irService.stopIR();
			irService.learnInit();
		}
		
		// The handler must hold irService before 1000 arrives, because the 1005 ticks do nothing
		// while selflearning is null.
		mHandler.setObject(irService);
		mHandler.sendEmptyMessage(1000);

		LogUtils.logInfo(TAG, "startLearn ret:" + irService.LearnIsReady());
		return true;
	}

	@Override
	public int learnStop() {
		irService.stopLearning();
		mHandler.removeMessages(1005);
		mHandler.isStarted = false;
		return 0;
	}

	@Override
	public boolean bCanUse() {
		boolean bRet=true;
		if(irService != null){
			setStatus(1);
			setConnStatus(1);
		}else{
			setStatus(0);
			setConnStatus(0);
			bRet=false;
			LogUtils.logInfo(TAG, "Init fail: no ir service");
		}
		return bRet;
	}

	@Override
	public boolean close() {
		// Only the transmitter is stopped; irService and both status fields are kept.
		irService.stopIR();
		return true;
	}

	/**
	 * @description: 设置数据处理handle，用来更新UI、提示信息等
	 */
	@Override
	public void setHandler(Handler hd) {
		mHandler.hd=hd;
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

	// 该驱动无需连接设备
	@Override
	public void reqConnDevice(Handler handler) {
		
	}
	
	
	
}
