/*
 * Turns message codes into showContent calls on the HandlerServer given by setHandlerServer, which
 * must be set before any handled message arrives. Codes 0 and 1002 also store a label in
 * CtrlConstants.label.
 */
package com.alraren.control.ctrl.driver.service;

import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class ControlHandler extends Handler {
	public static final int ANGDA_GETED_MESSAGE = 0x00; 
	public static final int ANGDA_TIME_OUT = 0xff; 

	private HandlerServer handlerServer;

	public void setHandlerServer(HandlerServer handlerServer){
		this.handlerServer = handlerServer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		LogUtils.logInfo("wave", "ControlHandler:msg.what"+msg.what);
		switch (msg.what) {
		case ANGDA_GETED_MESSAGE:
			// The byte array is joined into the label; showContent receives null instead of the
			// bytes.
			CtrlConstants.label = ControlUtils.joinByteArray((byte[])msg.obj);
			handlerServer.showContent(ANGDA_GETED_MESSAGE,null);
			break;
		case 1:
			handlerServer.showContent(1,null);
			break;
		case 2:
			byte[] bt = (byte[]) msg.obj;
			handlerServer.showContent(2,bt);
			break;
		case 5:
			handlerServer.showContent(5,null);
			break;
		case ANGDA_TIME_OUT:
		// 1003 is reported under the same code as 0xff (255).
		case 1003:
			handlerServer.showContent(ANGDA_TIME_OUT,null);
			break;	
		case 1002:
			// msg.obj must be a String here or the cast throws.
			CtrlConstants.label = (String)msg.obj;
			handlerServer.showContent(1002,msg.obj);
			break;
		// Unlisted codes are dropped silently.
		default:
			break;
		}
	}

	public interface HandlerServer{
		void showContent(int msgType,Object object);
	}
}
