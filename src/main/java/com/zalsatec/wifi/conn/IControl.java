package com.zalsatec.wifi.conn;

/**
 * Connection to one smart TV or box.
 */
public interface IControl {

	public void connect();

	public void close();

	public void onConnectChange(boolean status);

}
