/*
 * Sends remote-control key presses to a device over TCP after a two-step handshake. The
 * constructor starts connect(), whose worker thread writes a fixed first frame, reads until it has
 * 8 reply bytes, and keeps them as the frame head. It then writes the head plus a fixed body and
 * reads one reply before reporting the connection as up. sendKey() refuses to send until the head
 * is ready. Each key frame is the head followed by the 16-byte template, with byte 11 set to the
 * Android key code.
 */
package com.zalsatec.wifi.conn;

import android.annotation.SuppressLint;
import android.view.KeyEvent;

import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

@SuppressLint("InlinedApi")
public class AliSocketClient extends Control {

	private static final String TAG = AliSocketClient.class.getSimpleName();
	/**
	 * Public and read when the worker thread opens the socket, so changing it after construction
	 * may come too late for the first connection.
	 */
	public int port = 13510;
	private Socket clientSocket;
	/**
	 * Filled from the first 8 bytes of the device's reply and prefixed to every later frame.
	 */
	private byte[] head = new byte[8];
	/**
	 * Written by the connect thread and read by callers of sendKey on other threads, so it is
	 * volatile.
	 */
	private volatile boolean headReady = false;
	private int lastUpdate = 0;

	public AliSocketClient(WifiDevice dev) {
		super(dev);
		this.template = "0x00,0x00,0x29,0x04,0x00,0x00,0x00,0x18,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00";
		connect();
	}

	@Override
	public void onConnectChange(final boolean status) {
		this.connStatus = status;
	}

	@Override
	public void connect() {
		// Cleared before the new thread starts, so no key is sent with the head from an earlier
		// connection.
		headReady = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					clientSocket = new Socket(device.getIp(), port);
					
					AppLogger.i(TAG, "Client is created! site:" + device.getIp() + " port:" + port);
					
					byte[] firstFrame = new byte[]{(byte) 0x00,(byte) 0x01,(byte) 0xfd,(byte) 0x07,(byte) 0xff,(byte) 0xfe,(byte) 0x02,(byte) 0xec,(byte) 0x00,(byte) 0x00,(byte) 0x27,(byte) 0x10,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x43,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x2f,(byte) 0x7b,(byte) 0x22,(byte) 0x63,(byte) 0x6c,(byte) 0x69,(byte) 0x65,(byte) 0x6e,(byte) 0x74,(byte) 0x5f,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x65,(byte) 0x22,(byte) 0x3a,(byte) 0x22,(byte) 0x61,(byte) 0x6e,(byte) 0x64,(byte) 0x72,(byte) 0x6f,(byte) 0x69,(byte) 0x64,(byte) 0x22,(byte) 0x2c,(byte) 0x22,(byte) 0x6e,(byte) 0x61,(byte) 0x6d,(byte) 0x65,(byte) 0x22,(byte) 0x3a,(byte) 0x22,(byte) 0x61,(byte) 0x6c,(byte) 0x69,(byte) 0x2d,(byte) 0x74,(byte) 0x76,(byte) 0x68,(byte) 0x65,(byte) 0x6c,(byte) 0x70,(byte) 0x65,(byte) 0x72,(byte) 0x22,(byte) 0x7d};
					OutputStream out = clientSocket.getOutputStream();
					out.write(firstFrame);
					
					InputStream in = clientSocket.getInputStream();
					byte[] reply = new byte[1024];
					int got = 0;
					// A single read may return fewer than 8 bytes, so reads repeat until at least
					// the head length has arrived; any bytes past 8 are ignored.
					while (got < head.length) {
						int n = in.read(reply, got, reply.length - got);
						// End of stream before 8 bytes becomes an IOException, which the catch
						// reports as disconnected.
						if (n < 0) {
							throw new IOException("stream closed before head was received");
						}
						got += n;
					}

					for (int i = 0; i < head.length; i++) {
						head[i] = reply[i];
					}
					headReady = true;
					
					byte[] secondFrameBody = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x27,(byte) 0xd8, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x14,(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01 };
					// 8 head bytes plus a 12-byte body gives a 20-byte frame.
					byte[] secondFrame = new byte[head.length + secondFrameBody.length];
					for (int i = 0; i < head.length; i++) {
						secondFrame[i] = head[i];
					}
					for (int i = 0; i < secondFrameBody.length; i++) {
						secondFrame[i + head.length] = secondFrameBody[i];
					}
					out.write(secondFrame);

					reply = new byte[1024];
					in.read(reply, 0, reply.length);
					AppLogger.i(TAG, "阿里云遥控连接成功" + new String(reply));
					// Reached only after both frames were written and a reply read, so any failure
					// along the way leaves the status false.
					onConnectChange(true);
				} catch (UnknownHostException e) {
					AppLogger.e(TAG, "UnknownHostException:" + e.getMessage());
					onConnectChange(false);
				} catch (IOException e) {
					AppLogger.e(TAG, "UnknownHostException:" + e.getMessage());
					onConnectChange(false);
				}
			}
		}).start();
	}

	@Override
	public void close() {
		if (clientSocket != null && !clientSocket.isClosed()) {
			try {
				clientSocket.close();
			} catch (IOException e) {
				AppLogger.e(TAG, "error:" + e.getMessage());
			}
		}
		onConnectChange(false);
	}

	@Override
	public void sendKey(EventKey key) {
		if (!headReady) {
			AppLogger.e(TAG, "error: handshake not finished, key not sent");
			return;
		}
		int value = this.getKeyValue(key);
		// Whole seconds since the epoch, truncated to int.
		this.lastUpdate = (int) (new Date().getTime() / 1000);

		try {
			String[] parmList = template.split(",");
			byte[] bytes = new byte[parmList.length];
			for (int i = 0; i < parmList.length; i++) {
				// Parsed as signed hex, so each template value must be at most 0x7f; "0x29"
				// becomes "29", which is 41. A parse error falls into the catch below.
				bytes[i] = Byte.parseByte(parmList[i].replace("0x", ""), 16);
			}
			// The key code replaces byte 11. For example, PAD_UP gives KEYCODE_DPAD_UP, which is
			// 19, stored as 0x13. An unmapped key stores 0.
			bytes[11] = (byte) value;

			// 需要发送的是head和bytes两个的合并
			byte[] newByte = new byte[this.head.length + bytes.length];
			for (int i = 0; i < this.head.length; i++) {
				newByte[i] = this.head[i];
			}
			for (int i = 0; i < bytes.length; i++) {
				newByte[head.length + i] = bytes[i];
			}
			// If writing throws, the catch reports the connection as lost.
			OutputStream out = clientSocket.getOutputStream();
			out.write(newByte);
			// A write that succeeds marks the connection as up again, even after an earlier
			// failure.
			onConnectChange(true);
		} catch (Exception e) {
			AppLogger.e(TAG, "error:" + e.getMessage());
			onConnectChange(false);
		}
	}

	/**
	 * Maps each supported key to its Android KeyEvent constant. A null or unlisted key returns 0,
	 * and sendKey still sends that 0.
	 */
	private int getKeyValue(EventKey key) {
		int value = 0;
		if (key != null) {
			switch (key) {
			case POWER:
				value = KeyEvent.KEYCODE_POWER;
				break;
			case HOME:
				value = KeyEvent.KEYCODE_HOME;
				break;
			case MENU:
				value = KeyEvent.KEYCODE_MENU;
				break;
			case BACK:
				value = KeyEvent.KEYCODE_BACK;
				break;
			case MUTE:
				value = KeyEvent.KEYCODE_MUTE;
				break;
			case VOLUME_UP:
				value = KeyEvent.KEYCODE_VOLUME_UP;
				break;
			case VOLUME_DOWN:
				value = KeyEvent.KEYCODE_VOLUME_DOWN;
				break;
			case CHANNEL_UP:
				value = KeyEvent.KEYCODE_CHANNEL_UP;
				break;
			case CHANNEL_DOWN:
				value = KeyEvent.KEYCODE_CHANNEL_DOWN;
				break;
			case PAD_CENTER:
				value = KeyEvent.KEYCODE_DPAD_CENTER;
				break;
			case PAD_UP:
				value = KeyEvent.KEYCODE_DPAD_UP;
				break;
			case PAD_DOWN:
				value = KeyEvent.KEYCODE_DPAD_DOWN;
				break;
			case PAD_LEFT:
				value = KeyEvent.KEYCODE_DPAD_LEFT;
				break;
			case PAD_RIGHT:
				value = KeyEvent.KEYCODE_DPAD_RIGHT;
				break;

			default:
				break;
			}
		}
		return value;
	}

}
