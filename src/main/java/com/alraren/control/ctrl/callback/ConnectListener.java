/*
 * Four no-argument callbacks, one for each connection state named by the methods.
 */
package com.alraren.control.ctrl.callback;

/**
 * 自定义连接接口.<br/>
 * 
 */
public interface ConnectListener {

	public void waitOrSeekConnect();

	public void alreadyConnect();

	public void processConnect();

	public void disconnect();

}
