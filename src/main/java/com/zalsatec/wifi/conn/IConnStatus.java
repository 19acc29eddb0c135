package com.zalsatec.wifi.conn;

/**
 * Told the result of each send, on the sending thread.
 */
public interface IConnStatus {

	public void onConnectChange(boolean status);

}
