package com.zalsatec.wifi.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;

/**
 * 
 *         DeviceListener
 *         <p>
 *         This interface needs to be implemented for listening notification from
 *         SSDP and device Add/Remove.
 * 
 */
public interface DeviceListener extends DeviceChangeListener, NotifyListener {

}
