/*
 * Sends remote-control commands as audio: a command string is decrypted, the media volume is set
 * from the stored strength, and a background thread turns the comma-separated timing values into
 * sample counts at 44100 Hz and hands them to the FSK player. One shared instance lives in a
 * static field. The Context-taking factory must run first, since the no-argument factory only
 * returns that instance or null. Learning, byte-array sending, handler and connection requests do
 * nothing here, and connection state comes from the static CONN_STATUS flag.
 */
package com.alraren.control.ctrl.driver;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.fsk.FSKPlayer;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.devices.Ciphertext;

public class DriverAudioTwo extends Devices{
	private  Context mContext;
	private static String TAG = DriverAudioTwo.class.getSimpleName();

	private static DriverAudioTwo driverAudio;

	// 连接状态 变量可设置可存储
	public static boolean CONN_STATUS = false;
	/**
	 * Created once per instance and shared by every HelloThread; close() stops it.
	 */
	private FSKPlayer fskPlayer;
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private DriverAudioTwo(Context context){
		this();
		this.mContext = context;
	}

	private DriverAudioTwo(){
		fskPlayer = new FSKPlayer();
		boolean canUse = this.bCanUse();
		LogUtils.logInfo(TAG, "canUse : " + canUse);
	}
	
	/**
	 * Later calls return the first instance even when given another Context, so volume lookups
	 * keep using the first Context.
	 */
	public static DriverAudioTwo instanceDriverAudioTwo(Context context){
		if (driverAudio == null) {
			driverAudio = new DriverAudioTwo(context);
		}
		return driverAudio;
	}
	
	public static DriverAudioTwo instanceDriverAudioTwo(){
		if (driverAudio != null) {
			return driverAudio;
		}else{
			LogUtils.logError(TAG,"Driver is null");
			return null;
		}
		
	}
	
	@Override
	public boolean sendCMD(byte[] cmd) {
		return false;
	}

	@Override
	public boolean sendCMD(String encryptedCMD) {
		LogUtils.logInfo(TAG, "s2CMD:"+encryptedCMD);
		String sCMD = Ciphertext.decrypt(encryptedCMD);
		LogUtils.logInfo(TAG, "sendCMD start");
		LogUtils.logInfo(TAG, "sCMD:"+sCMD);
		
		
		
		// Without a Context the volume step is skipped, but the command is still played.
		if(ControlUtils.isNull(mContext)){
			LogUtils.logInfo(TAG, "mContext is null");
		}else{
			CtrlPreferences prefs = new CtrlPreferences(mContext, "ykan_ctrl");
			VolumeHelper.setVolume(mContext, prefs.getStrength());
			LogUtils.logInfo(TAG, "mContext is not null");
		}
		
		
		// Each call starts its own thread on the same player, so the method returns true before
		// playback ends.
		HelloThread hello = new HelloThread(sCMD);
		hello.start();
		return true;
	}


	@Override
	public boolean startLearn(String type, String uniqueID) {
		return false;
	}

	@Override
	public int learnStop() {
		return 0;
	}

	@Override
	public boolean bCanUse() {
		return true;
	}

	@Override
	public boolean close() {
		fskPlayer.stop();
		return false;
	}

	class HelloThread extends Thread{
		private String cmd = "";
		
		public HelloThread(String sCMD){
			cmd = sCMD;
		}
		
		@Override
		public void run() {
			// An empty list fails here with a negative array size. Otherwise the output has a
			// leading slot plus one slot per value from index 2 on, and an odd count adds one more
			// trailing slot left at 0. For example, 6 values give 5 slots with 1..4 filled, while
			// 5 values give 5 slots with 1..3 filled and slot 4 still 0.
			int[] values = ControlUtils.parseIntArray(cmd);
			int[] cmds;
			if (values.length%2 ==0 ) {
				cmds = new int[values.length-1];
			}else{
				cmds = new int[values.length];
			}
			cmds[0] = 260;
			// 将脉宽换算为 44100Hz 采样下的采样点数
			for (int i = 0; i < values.length-2; i++) {
				// values[0] is never read, and values[1] divides every width. For example, a width
				// of 380 with values[1] = 38000 gives 380 * 44100 / 38000 = 441 samples.
				cmds[i+1] = Math.round(values[i+2]*44100.0F/values[1]);
			}
			
			// Raises the last slot to at least 400 samples. With an odd count that slot is the
			// unfilled 0, and with one or two values it is the 260 header.
			if ( cmds[cmds.length-1] < 400) {
				cmds[cmds.length-1] = 400;
			}
			
			fskPlayer.transmit(cmds);
		}
	}
		
    /**
     * Parts that are not numbers or fall outside the short range become 0, so "10,abc,40000" gives
     * {10, 0, 0}.
     */
    public static  short[] String2Int(String numStr) {
        String[] parts = numStr.split(",");
        short[] values = new short[parts.length];
        for(int i=0;i<parts.length;i++){
        	values[i]=CInt(parts[i],(short)0);
        }
        return values;
    }
    
	  /**
	   * Short.parseShort throws NumberFormatException for malformed text, out-of-range text and
	   * null alike, so all of these return the default.
	   */
	  public static short CInt(String intStr, short defaultInt) {  
	        try {  
	            defaultInt = Short.parseShort(intStr);  
	        } catch (NumberFormatException e) {  
	        }  
	        return defaultInt;  
	    } 


	@Override
	public void setHandler(Handler bthandler) {
		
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
		// Reads the static CONN_STATUS flag, not the value saved by setConnStatus.
		if(CONN_STATUS){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public void reqConnDevice(Handler mhandler) {
		
	}
}
