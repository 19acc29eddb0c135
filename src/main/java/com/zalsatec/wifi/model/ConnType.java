/*
 * Transport used to reach a device; WifiUtil.getConnType picks one from text.
 */
package com.zalsatec.wifi.model;

/**
 * 
 *         连接协议
 * 
 */
public enum ConnType {
    CONN_SOCKET, CONN_HTTP, CONN_DATAGRAMSOCKET, CONN_ADB;
}
