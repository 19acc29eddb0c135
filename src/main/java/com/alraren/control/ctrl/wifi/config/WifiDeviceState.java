/*
 * Pairs a GizWifiDevice with a connected flag that is fixed at construction, since the flag has no
 * setter; the device itself can be swapped later through setDevice.
 */
package com.alraren.control.ctrl.wifi.config;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * 设备状态信息
 * @Title: WifiDeviceState.java
 * @Package com.alraren.control.ctrl.wifi.config
 */
public class WifiDeviceState {
	
	
	private boolean connected = false;
	private GizWifiDevice device;
	
	public WifiDeviceState(GizWifiDevice device,boolean isConnected){
		this.device = device;
		this.connected = isConnected;
	}
    public boolean getConnected() {
        return this.connected;
    }

    public GizWifiDevice getDevice() {
        return device;
    }
    public void setDevice(GizWifiDevice device) {
        this.device = device;
    }
}
