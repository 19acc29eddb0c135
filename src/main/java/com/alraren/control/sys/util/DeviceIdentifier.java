/*
 * Produces a device identifier, preferring the telephony device ID and falling back to a
 * per-install ID. The install ID is a random UUID without hyphens. It is written once to a file
 * named INSTALLATION in the app's files directory, then read back and cached on first use, so it
 * stays the same across runs while that file remains.
 */
package com.alraren.control.sys.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentifier {
	
	/**
	 * Cached per instance; separate instances each read the file once.
	 */
	private String installationId = null;
	
	final private String installationFileName = "INSTALLATION";
	
	
	/**
	 * Falls back to the installation ID when the telephony ID is empty or cannot be read; if
	 * that also fails it returns whatever deviceId held at that point.
	 */
	public String getDeviceId(Context context) {

		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (ControlUtils.isEmptyString(deviceId)) {
				deviceId = getInstallationId(context);
			}

		} catch (Exception e) {
			try {
				deviceId = getInstallationId(context);
			} catch (Exception ignored) {
				// do nothing
			}
		}
		return deviceId;
	}
	
	
	public String getInstallationId(Context context) {
		
	    // The file is created only when absent and then read back, so the returned value is what
	    // is on disk. Any failure becomes a RuntimeException, which getDeviceId catches.
	    if (installationId == null) {
	        File installation = new File(context.getFilesDir(), installationFileName);
	        try {
	            if (!installation.exists()){
	            	writeInstallationFile(installation);
	            }            
	            installationId = readInstallationFile(installation);
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
	    }
	    return installationId;
	}
	
	private String readInstallationFile(File installation) throws IOException {
	    RandomAccessFile f = new RandomAccessFile(installation, "r");
	    // Reads the whole file as written by writeInstallationFile, decoded with the platform
	    // charset.
	    byte[] bytes = new byte[(int) f.length()];
	    f.readFully(bytes);
	    f.close();
	    return new String(bytes);
	}
	
	private void writeInstallationFile(File installation) throws IOException {
	    FileOutputStream out = new FileOutputStream(installation);
	    // Removing the four hyphens leaves 32 hex characters.
	    String id = UUID.randomUUID().toString().replace("-", "");
	    out.write(id.getBytes());
	    out.close();
	}	

}
