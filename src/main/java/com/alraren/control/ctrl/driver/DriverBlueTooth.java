/*
 * Drives a Bluetooth transmitter through the shared BluetoothControlService. Commands are
 * decrypted, parsed into bytes and written to the service only while its state is STATE_CONNECTED;
 * otherwise a toast is shown. Learning writes a fixed three-byte start frame. processingData
 * decodes a learned reply with DisposeLearnData and stores the result in CtrlConstants.label. One
 * instance is kept in a static field and built by the Context-taking factory, and the Handler the
 * service posts to is replaced by setHandler or reqConnDevice.
 */
package com.alraren.control.ctrl.driver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlService;
import com.alraren.control.ctrl.driver.bluetooth.DisposeLearnData;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.devices.Ciphertext;

public class DriverBlueTooth extends Devices{
	
	private static final String TAG = "BlueTooth";
	private static DriverBlueTooth driverBlueTooth;
	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter = null;



	private DriverBlueTooth() {
		
	}
	
	/**
	 * Initialized through this() before the Context constructor body runs. The no-argument Handler
	 * binds to the creating thread's Looper, so the factory must be called on a thread that has
	 * one.
	 */
	private Handler bthandler = new Handler();
	
	private DriverBlueTooth(Context context){
		this();
		this.mContext = context;
		
		// getDefaultAdapter returns null on hardware without Bluetooth, and reqConnDevice then
		// does nothing.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothControlService.getInstance().setmHandler(bthandler);
		
		boolean canUse = this.bCanUse();
		LogUtils.logInfo(TAG, "canUse : " + canUse);
	}
	
	public static DriverBlueTooth instanceDriverBlueTooth(Context context){
		if (driverBlueTooth == null) {
			driverBlueTooth = new DriverBlueTooth(context);
		}
		return driverBlueTooth;
	}
	
	public static DriverBlueTooth instanceDriverBlueTooth(){
		if (driverBlueTooth != null) {
			return driverBlueTooth;
		}else{
			LogUtils.logError(TAG,"Driver is null");
			return null;
		}
	}
	
	@Override
	public boolean sendCMD(byte[] cmd) {
		writeBluetooth(mContext, cmd);
		return false;
	}
		
	@Override
	public boolean sendCMD(String encryptedCMD) {
		String sCMD = Ciphertext.decrypt(encryptedCMD);
		LogUtils.logInfo(TAG, "sendCMD:"+sCMD);
		byte[] cmd = ControlUtils.parseByteArray(sCMD);
		sendCMD(cmd);
		return false;
	}
	
	@Override
	public boolean startLearn(String deviceType, String commanddata) {
		byte[]  command = DriverBlueTooth.pickCommand();
		writeBluetooth(mContext, command);
		return false;
	}

	@Override
	public int learnStop() {
		return 0;
			}
	
	@Override
	public boolean bCanUse() {
		// These set the inherited fields, but getConnStatus ignores connStatus and asks the
		// service, so the reported connection still depends on the service state.
		setStatus(1);
		setConnStatus(1);
		return true;
	}
	
	@Override
	public boolean close() {
		// The service is stopped only when it reports connected, while the stored flag is cleared
		// either way.
		if (getConnStatus() == 1) {
			BluetoothControlService.getInstance().stop();
		}
		setConnStatus(0);
		return false;
	}

	
	/**
	 * Parses the hex texts to 0x30 and 0x10 and appends their sum as a checksum: 48 + 16 = 64.
	 * This gives {0x30, 0x10, 0x40}, the same frame DriverUSB.startLearn writes.
	 */
	public static byte[] pickCommand(){
		String  hexStart = "0x30";//► 记录起始标识
		hexStart = hexStart.substring(2);
		byte btStart = Integer.valueOf(hexStart,16).byteValue();
		String  hexTypeOfStudyInfrared = "0x10";//遥控器学习
		hexTypeOfStudyInfrared = hexTypeOfStudyInfrared.substring(2);
		byte btTypeOfStudyInfrared = Integer.valueOf(hexTypeOfStudyInfrared,16).byteValue();
		
		byte btChecksum = (byte) ((btStart + btTypeOfStudyInfrared) & 0xff);
		byte[] command = new byte[]{btStart,btTypeOfStudyInfrared,btChecksum};
		LogUtils.logError("pickCommandChecksum", btChecksum+"");
		return command;
	}
	/**
	 * 发送数据
	 */
	public void writeBluetooth(Context context,byte[] data)
	{
		
		// Connection is read live from the service state, so a write made before the link is up is
		// not sent and shows a toast instead.
		if (getConnStatus() == 0) {
			UiUtility.showToastResource(context,ResourceUtils.getResourceId(context, ResourceUtils.stringType, "bluetooth_no_connectioned"));
		}else{
			BluetoothControlService.getInstance().write(data);
		}
	}

	
	public static void processingData(byte[] realBytes){
		// realBytes must hold at least 110 bytes, or ArrayIndexOutOfBoundsException is thrown, and
		// bytes beyond 110 are ignored. Masking with 0xFF makes each byte unsigned, so -1 becomes
		// 255.
		int[] data = new int[110];;
		String string = "";
		for (int i = 0; i < data.length; i++) {
			data[i] = (int)realBytes[i] & 0xFF;
			string += data[i] + ",";
		}
		LogUtils.logError("learn data", "处理前的数据: " +string );
		DisposeLearnData disposeLearnData = new DisposeLearnData();
		int[] aBuffer = disposeLearnData.GetDataMain(data,data.length);
		// A zero sum over entries 10 to 14 clears label. The loop below reads 112 entries, so
		// GetDataMain must return at least that many.
		int sum = aBuffer[10] + aBuffer[11] + aBuffer[12] + aBuffer[13] + aBuffer[14];
		if (sum != 0) {
			String str = "";
			for (int i = 0; i < 112; i++) {
				str = str + aBuffer[i] + ",";
			}
			LogUtils.logError("learn data", "处理后的数据: " +str);
			byte[] bytes = ControlUtils.intArrayToBytes(aBuffer);
			CtrlConstants.label = ControlUtils.joinByteArray(bytes);
		}else {
			CtrlConstants.label = null;
        }
	}
	

	
	@Override
	public void setHandler(Handler bthandler) {
		this.bthandler = bthandler;
		// A null handler is stored but not passed on, so the service keeps its previous one.
		if(!ControlUtils.isNull(bthandler)){
			BluetoothControlService.getInstance().setmHandler(bthandler);
		}
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
		
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setConnStatus(int conStatus) {
		connStatus = conStatus;
		
	}

	@Override
	public int getConnStatus() {
		if (BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED) {
			return 1;
		}else{
			return 0;
		}
	
	}
	
	@Override
	public void reqConnDevice(Handler mhandler) {
		// The cast throws ClassCastException for any other Handler type; this handler also
		// supplies the activity and the RemoteControl used below.
		BluetoothControlHandler handler = (BluetoothControlHandler) mhandler;
		BluetoothControlService.getInstance().setmHandler(mhandler);
		RemoteControl control = handler.getControl();
		if (mBluetoothAdapter != null) {
			// If BT is not on, request that it be enabled.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 3 marks this enable request in the activity's result callback, and
				// no connection is attempted on this path.
				handler.getmActivity().startActivityForResult(enableIntent, 3);

			} else {
				ControlUtils.connectBluetoothDevice(handler.getmActivity(),control, mBluetoothAdapter);
			}
		}
	}
}
