/*
 * Sends each DeviceCommand as one line of Gson JSON over a new TCP connection to the set IP on
 * port 12345, then closes the connection. setIP must be called before sendMsg. The outcome of each
 * send is passed to the optional IConnStatus listener on the sending thread.
 */
package com.zalsatec.wifi.conn;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.wifi.model.DeviceCommand;
import com.zalsatec.wifi.util.AppLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.UnknownHostException;

public class SendMsgClient {
	
	private String TAG = SendMsgClient.class.getSimpleName();
	private IConnStatus connStatus;
	private String ip;
	private int port;
	private Context ctx;

	public SendMsgClient(Context ctx) {
		this.ctx = ctx;
		port = 12345;
	}
	
	public void setIP(String ip){
		this.ip = ip;
	}

	public void sendMsg(DeviceCommand command) {
		new SendThread(command).start();
	}

	class SendThread extends Thread {
		private DeviceCommand event;

		public SendThread(DeviceCommand command) {
			event = command;
		}

		@Override
		public void run() {
			// Becomes false if opening, writing or closing fails.
			boolean connect = true;
			try {
				Socket socket = new Socket(ip, port);
				Gson gson = new Gson();
				// The TypeToken gives Gson the exact DeviceCommand type to serialize.
				Type jsonType = new TypeToken<DeviceCommand>() {
				}.getType();
				String jsonStr = gson.toJson(event, jsonType);
				Log.d(TAG, "send message :" + jsonStr);
				try {
					PrintWriter out = null;
					// The PrintWriter is created with autoflush, so println flushes the line to
					// the socket.
					out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())),
							true);
					out.println(jsonStr);
				} catch (Exception e) {
					connect = false;
					Log.d(TAG, "error:" + e.getMessage());
				} finally {
					// The socket is closed whether or not the write failed; an IOException from
					// close is caught by the outer handler.
					socket.close();
				}
			} catch (UnknownHostException e) {
				connect = false;
				AppLogger.e(TAG, "error:" + e.getMessage());
			} catch (IOException e) {
				connect = false;
				AppLogger.e(TAG, "error:" + e.getMessage());
			}
			// Runs on the worker thread, so listeners must switch threads themselves before
			// touching the UI.
			onConnectChange(connect);
		}
	}
	
	public void onConnectChange(final boolean status) {
		AppLogger.i(TAG, "onConnectChange:" + status);
		// With no listener set, the result is only logged.
		if(this.connStatus != null){
			this.connStatus.onConnectChange(status);
		}
 	}
	
	public IConnStatus getConnStatus() {
		return connStatus;
	}

	public void setConnStatus(IConnStatus listener) {
		this.connStatus = listener;
	}

}
