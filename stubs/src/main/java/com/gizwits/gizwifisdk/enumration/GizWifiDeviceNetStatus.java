// Stand-in for the Gizwits Wi-Fi SDK: a device's network state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
	GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}
