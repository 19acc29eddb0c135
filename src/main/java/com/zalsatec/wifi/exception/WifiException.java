/*
 * Checked exception with only a message; UpnpManager.start throws it on WiFi problems.
 */
package com.zalsatec.wifi.exception;

/**
 * 连接异常类
 * 
 *
 */
public class WifiException extends Exception {

    public WifiException(String arg) {
        super(arg);
    }

}
