/*
 * Sends key presses as UDP datagrams to port 9900 on the device's IP. Because connect() only opens
 * a local datagram socket, a true status means the socket exists or the last send went out, not
 * that the device answered. sendKey() maps the key to a word, puts it into the JSON template, and
 * sends it on a new thread. For example, PAD_CENTER is sent as {"CONTROL_ACTION":"ok"\n}.
 */
package com.zalsatec.wifi.conn;

import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.util.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class LetvDataSocketClient extends Control {

	private String TAG = LetvDataSocketClient.class.getSimpleName();
	private DatagramSocket clientSocket;
	public int port = 9900;

	public LetvDataSocketClient(WifiDevice dev) {
		super(dev);
		this.template = "{\"CONTROL_ACTION\":\"code\"\n}";
		connect();
	}

	@Override
	public void connect() {
		try {
			// Opens an unbound local socket. No packet is sent, so a reachable device is not
			// required here.
			clientSocket = new DatagramSocket();
			onConnectChange(true);
		} catch (SocketException e) {
			// On failure the error is only logged and the status keeps its earlier value.
			AppLogger.e(TAG, "error:" + e.getMessage());
		}
	}

	@Override
	public void close() {
		if (this.clientSocket != null && !this.clientSocket.isClosed()) {
			this.clientSocket.close();
		}
		onConnectChange(false);
	}

	@Override
	public void sendKey(EventKey key) {
		final String code = this.getKeyValue(key);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Every "code" in the template is replaced; it appears once. getBytes uses the
				// platform default charset.
				byte[] txBuff = template.replace("code", code).getBytes();
				try {
					// The host name is resolved again on each send, so an UnknownHostException
					// marks the status false.
					InetAddress ipAddress = InetAddress.getByName(device.getIp());
					DatagramPacket sendPacket = new DatagramPacket(txBuff,
							txBuff.length, ipAddress, port);
					clientSocket.send(sendPacket);
					onConnectChange(true);
				} catch (UnknownHostException e) {
					AppLogger.e(TAG, "error:" + e.getMessage());
					onConnectChange(false);
				} catch (IOException e) {
					AppLogger.e(TAG, "error:" + e.getMessage());
					onConnectChange(false);
				}
			}
		}).start();
	}

	@Override
	public void onConnectChange(final boolean status) {
		this.connStatus = status;
	}

	/**
	 * A null or unlisted key returns an empty string, which produces "CONTROL_ACTION":"".
	 */
	private String getKeyValue(EventKey key) {
		String value = "";
		if (key != null) {
			switch (key) {
			case POWER:
				value = "close";
				break;
			case HOME:
				value = "home";
				break;
			case MENU:
				value = "menu";
				break;
			case BACK:
				value = "return";
				break;
			case MUTE:
				value = "mute";
				break;
			case VOLUME_UP:
				value = "volume_up";
				break;
			case VOLUME_DOWN:
				value = "volume_down";
				break;
			case CHANNEL_UP:
				value = "channel_up";
				break;
			case CHANNEL_DOWN:
				value = "channel_down";
				break;
			case PAD_CENTER:
				value = "ok";
				break;
			case PAD_UP:
				value = "up";
				break;
			case PAD_DOWN:
				value = "down";
				break;
			case PAD_LEFT:
				value = "left";
				break;
			case PAD_RIGHT:
				value = "right";
				break;

			default:
				break;
			}
		}
		return value;
	}

}
