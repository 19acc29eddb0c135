/*
 * Drives one of two supported USB devices through Android's USB host API as an ITg byte channel.
 * The static getDevice finds an attached device by vendor/product ID; the constructor stores it,
 * and open() picks the matching setup routine, which checks three endpoints, claims interface 0
 * and sends a fixed sequence of control transfers. After that, write() splits outgoing bytes into
 * bulk packets on the OUT endpoint, and read() collects bulk packets from the IN endpoint for up
 * to one second. The connection and endpoint fields are set by the setup routines and cleared by
 * close(), so open() must succeed before read() or write() can move data.
 */
package et.song.jni.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.alraren.control.sys.util.LogUtils;

import et.song.tg.face.ITg;

import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public final class ETUSB implements ITg{
	public  static final String ACTION_USB_PERMISSION = "com.android.hardware.USB_PERMISSION";

	private UsbDevice        mUsbDevice     = null;
	private UsbManager       mUsbManager    = null;
	private Context          mContext       = null;
	private UsbDeviceConnection  mConnection     = null;
	private UsbEndpoint          mEP0            = null;
	private UsbEndpoint          mEP1            = null;
	private UsbEndpoint          mEP2            = null;         // 数据
	
	private String TAG = "ETUSB";
	
	private UsbInterface intf;
	

    /**
     * Returns the first attached device that matches either ID pair, or null. Because && binds
     * tighter than ||, the test reads (pid 29987 and vid 6790) or (pid 4630 and vid 6531). HashMap
     * iteration order is unspecified, so if both kinds are plugged in, which one is returned is
     * not fixed. These pairs must stay in step with usb_open.
     */
    public static UsbDevice getDevice(Context mContext) {
		UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while(deviceIterator.hasNext()){
			UsbDevice device = deviceIterator.next();
			if ((device.getProductId() == 29987) && (device.getVendorId() == 6790)
					|| (device.getProductId() == 4630) && (device.getVendorId() == 6531))
			{
			    return  device;
			}
		}
		return null;
	}
	
    /**
     * Only stores the device and looks up UsbManager; no USB I/O happens until open(). A null
     * device makes open() throw.
     */
    public ETUSB(Context ctx, UsbDevice device){
    	mContext = ctx;
    	mUsbDevice = device;
    	mUsbManager  = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }
    
	/**
	 * usb_close also clears mUsbDevice, so a closed instance cannot be opened again: open() would
	 * find no device and throw. Create a new ETUSB instead.
	 */
	@Override
	public int close() throws Exception {
		usb_close();
		return 0;
	}

	/**
	 * No device controls are implemented; every call returns 0.
	 */
	@Override
	public int ioctl(int arg) throws Exception {
		return 0;
	}

	/**
	 * Returns 0 at once if a connection already exists. Otherwise it throws a plain Exception when
	 * the device is null, matches neither ID pair, or fails setup.
	 */
	@Override
	public int open() throws Exception {
		if(!isConnected()){
			if(usb_open()){
			    return 0;
			}else{
				throw new Exception();
			}
		}
		return 0;
	}

	/**
	 * Fills buffer from offset 0 with up to maxcnt bytes, using one bulk transfer of at most one
	 * packet at a time, each waiting up to 100 ms. Returns -1 without a connection; otherwise it
	 * returns the bytes gathered before maxcnt is reached or one second passes, which may be 0.
	 * Example: with a 32-byte packet size and maxcnt 70, the requests are 32, 32, then 6 bytes.
	 * buffer must hold at least maxcnt bytes.
	 */
	@Override
	public int read(byte[] buffer, int maxcnt) throws Exception {
	    long startTime = System.currentTimeMillis();
	    long now = System.currentTimeMillis();
	    
	    int r = -1;
	    int success = 0;
	    if(mConnection == null){
	        return r;
	    }
	    int pkgsize = mEP2.getMaxPacketSize();
	    int totle = 0;
	    int readcount = pkgsize;
	    byte[] buf = new byte[readcount];
	    
	    if(mConnection != null){
	        	r = 0;
	        	// failed transfers are retried until the one second timeout
	        	while(success < maxcnt && (now - startTime) < 1000){
	        		// Shrinks the last request so the running total never passes maxcnt, which
	        		// keeps the arraycopy inside buffer.
	        		if(maxcnt - success < readcount ){
	        			readcount = maxcnt-success;
	        		}else {
	        			readcount = mEP2.getMaxPacketSize();
	        		}
	        		
	        		int ret = mConnection.bulkTransfer(mEP2, buf, readcount, 100);
	        		if(ret >= 0){
	                    LogUtils.logInfo("ET", Integer.valueOf(ret).toString());
	        		    System.arraycopy(buf, 0, buffer, totle, ret);
	        		    totle     += ret;
	        		    success   += ret;
	        		    r          = totle;
	        		}
	            	now = System.currentTimeMillis();
	            }
        }
	    return r;
	}
	
	/**
	 * Sends cnt bytes of packet with the two bytes 0x56, 0x78 appended. If the first three bytes
	 * are 0x30, 0x10, 0x40, it sends a fixed four-byte sequence instead and ignores cnt. packet
	 * must hold at least three and at least cnt bytes. Returns -2 without a connection, -1 if any
	 * chunk comes up short, and otherwise the bytes sent including the two appended ones.
	 */
	@Override
	public int write(byte[] packet,int cnt) throws Exception{
		if( mConnection == null){
			return -2;
		}
		final int pkgsize = mEP1.getMaxPacketSize();
		
		if( mConnection != null){

			LogUtils.logInfo(TAG,"size:"+pkgsize);
			
			byte[] write = null;
			int turn = 0;

			if( packet[0] != 0x30 || packet[1] != 0x10 ||packet[2] != 0x40 ){
				write = new byte[cnt+2];
				for(int i=0;i<write.length;i++){
					if( i== write.length-2 ){
						write[i] = 0x56;
					}else if( i== write.length -1 ){
						write[i] = 0x78;
					}else {
						write[i] = packet[i];
					}
				}
			}else {
				write = new byte[]{0x12,0x35,0x56,0x79};
			}
			
			
			// Each chunk is one max packet, and the last one may be smaller. Example: for pkgsize
			// 64 and cnt 100, write holds 102 bytes, turn is 1 + 1 = 2, and the chunks are 64 then
			// 38 bytes.
			int sizeleft = write.length;
			turn = sizeleft/pkgsize; 

			if( (sizeleft%pkgsize) > 0 ) turn+=1;
			
			int totle = 0;
			int cur = 0;
			int nwrite = pkgsize;

			while(cur < turn){
				
				if(cur == turn -1){
					nwrite = write.length - pkgsize*(turn-1);
				}
				byte[] data = new byte[nwrite];
				System.arraycopy(write, totle, data, 0, nwrite);
				int n = 0;
				// Each chunk waits up to 1000 ms. A short or failed transfer aborts the rest, so
				// earlier chunks may already have been sent when -1 is returned.
				if((n=mConnection.bulkTransfer(mEP1, data,nwrite,1000))!=nwrite){
					LogUtils.logInfo(TAG, " error, n:" + n + " size:" + nwrite);
					return -1;
				}else{
	                LogUtils.logInfo("ET", Integer.valueOf(n).toString());
					cur++;
					totle+=n;
				}
			}

			return totle;
		}else 
			return -2;
	}

	/**
	 * Setup for the 29987/6790 device. Endpoint 2 must be interrupt IN, 1 bulk OUT and 0 bulk IN;
	 * these are checked before the device is opened, so a mismatch leaves nothing open.
	 * claimInterface with force true detaches any kernel driver. The transfers use request type
	 * 0x40 (vendor, host to device) and 0xC0 (vendor, device to host, reading two bytes into bs).
	 * Their results are not checked, so success depends only on opening and claiming.
	 */
	private boolean init_340(){
		intf = mUsbDevice.getInterface(0);
        if (intf == null) 
        	return false;
        
        mEP0 = intf.getEndpoint(2);
    	if ((mEP0.getType() != UsbConstants.USB_ENDPOINT_XFER_INT) || (mEP0.getDirection() != UsbConstants.USB_DIR_IN))
    	    return false;
    	
        mEP1 = intf.getEndpoint(1);
    	if ((mEP1.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) || (mEP1.getDirection() != UsbConstants.USB_DIR_OUT))
    		return false;
    	
        mEP2 = intf.getEndpoint(0);
        
        if ((mEP2.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) || (mEP2.getDirection() != UsbConstants.USB_DIR_IN))
    		return false;
            
        UsbDeviceConnection connection = mUsbManager.openDevice(mUsbDevice);
        if (connection == null) 
        	return false;
            
        if (!connection.claimInterface(intf, true)) {
        	connection.close();
        	return false;
        }
            
        mConnection = connection;
                    
        byte[]	bs = new byte[2];
                    
        mConnection.controlTransfer(0x40, 0xA1, 0xC29C, 0xB2B1, null, 0, 100);
        mConnection.controlTransfer(0x40, 0x9A, 0x0F2C, 0x36, null, 0, 100);
        mConnection.controlTransfer(0x40, 0xA4, 0xDF, 0, null, 0, 100);
        mConnection.controlTransfer(0x40, 0xA4, 0x9F, 0, null, 0, 100);

        mConnection.controlTransfer(0xC0, 0x95, 0x0706, 0, bs, 2, 100);// read 2
                    
        mConnection.controlTransfer(0x40, 0x9A, 0x2727, 0, null, 0, 100);
        mConnection.controlTransfer(0x40, 0x9A, 0x1312, 0xCC83, null, 0, 100);
        mConnection.controlTransfer(0x40, 0x9A, 0x0F2C, 0x02, null, 0, 100);
        mConnection.controlTransfer(0x40, 0x9A, 0x2518, 0xC3, null, 0, 100);
        mConnection.controlTransfer(0xC0, 0x95, 0x0706, 0, bs, 2, 100);
        mConnection.controlTransfer(0x40, 0x9A, 0x2727, 0, null, 0, 100);
        return true;
	}
	
	/**
	 * Setup for the 4630/6531 device. It makes the same checks as init_340, but with endpoint 0
	 * interrupt IN, 1 bulk OUT and 2 bulk IN.
	 */
	private boolean init_232(){
		intf = mUsbDevice.getInterface(0);
		if(intf == null) 
			return false;

		mEP0 = intf.getEndpoint(0);
		if ((mEP0.getType() != UsbConstants.USB_ENDPOINT_XFER_INT) || (mEP0.getDirection() != UsbConstants.USB_DIR_IN))
		    return false;
	            
	    mEP1 = intf.getEndpoint(1);
		if ((mEP1.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) || (mEP1.getDirection() != UsbConstants.USB_DIR_OUT ))
		 	return false;
		    	
		mEP2 = intf.getEndpoint(2);
		if ((mEP2.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) || (mEP2.getDirection() != UsbConstants.USB_DIR_IN ))
			return false;
		         
		UsbDeviceConnection connection = mUsbManager.openDevice(mUsbDevice);
		if(connection == null) {
			return false;
		}

		if(!connection.claimInterface(intf, true)) {
			connection.close();
			return false;
		}

		mConnection = connection;
	    
		byte[] rec = new byte[2];
		int[]  deg = new int[4];
	                    
		// the native library supplies the setup values, four per control transfer
		for(int i = 0 ; i < 8*4 ; i++){
	    	          
			// USBCheck is called once per index with the current time. deg[i%4] fills slots 0 to 3
			// in turn, and at i = 3, 7, …, 31 the filled group is sent, giving eight transfers in
			// all.
			deg[i%4] = USBCheck(i,System.currentTimeMillis());
			if((i+1)%4 == 0){
				// The fifth and seventh groups, ending at i 19 and 27, read two bytes into rec;
				// the others carry no data. No transfer result is checked.
				if(i == 19 || i == 27){
					mConnection.controlTransfer(deg[0],deg[1],deg[2],deg[3], rec, 2, 100);
				}else {
					mConnection.controlTransfer(deg[0],deg[1],deg[2],deg[3], null, 0, 100);
				}
			}
		}

		return true;
	}
		
	/**
	 * Chooses the setup routine by the same ID pairs as getDevice; any other device, or none,
	 * gives false. On failure, close() runs, but it only releases something if mConnection was
	 * already set.
	 */
	private boolean usb_open() throws Exception{
		boolean success = false;
		if(mUsbDevice != null){
            if((mUsbDevice.getProductId() == 29987) && (mUsbDevice.getVendorId() == 6790)){
            	if(!init_340()) {
            		close();
            		success =  false;
            	}else {
            		success = true;
            	}
            } else if((mUsbDevice.getProductId() == 4630) && (mUsbDevice.getVendorId() == 6531)){
               	if(!init_232()) {
            		close();
            		success = false;
            	}else {
            		success = true;
            	}
            }
		}
     	return success;
	};
		
	/**
	 * Does nothing unless connected. It releases the claimed interface before closing the
	 * connection, then clears the device and endpoints.
	 */
	private void usb_close(){
		if(mConnection != null){
			mConnection.releaseInterface(intf);
			mConnection.close();
			mConnection  = null;
			mUsbDevice   = null;
			mEP0         = null;
			mEP1         = null;
			mEP2         = null;            // 数据
		}
	};
	
	private boolean isConnected(){
		return (mConnection != null);
	};

	
    /**
     * The static block loads its library when the class initializes, so a missing library fails at
     * class load rather than at the first call.
     */
    private static native int USBCheck(int index, long param);

    static {
		System.loadLibrary("et_jni_usb");
	}
}
