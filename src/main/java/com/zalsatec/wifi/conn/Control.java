/*
 * Base for device controllers that holds the target device, a protocol-specific message template
 * and the last known connection state.
 */
package com.zalsatec.wifi.conn;

import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;

public abstract class Control implements IControl{

	protected String template;
	/**
	 * Set only by subclasses through their onConnectChange.
	 */
	protected boolean connStatus;
	protected WifiDevice device;
	
	protected Control(WifiDevice dev){
		this.device = dev;
	}
	
	public boolean isConnStatus() {
		return connStatus;
	}
	
	public abstract void sendKey(EventKey key);

}
