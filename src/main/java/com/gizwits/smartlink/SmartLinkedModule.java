/*
 * Serializable holder for a linked module's MAC and IP, with moduleId also shown by toString.
 */
package com.gizwits.smartlink;

import java.io.Serializable;

public class SmartLinkedModule implements Serializable{
	private String mac;
	private String ip;
	/**
	 * Has no setter here, so toString prints mid=null.
	 */
	private String moduleId;
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	@Override
	public String toString() {
		return "SmartLinkedModule [mac=" + mac + ", ip=" + ip + ", mid="
				+ moduleId + "]";
	}
}
