/*
 * Keeps one process-wide Bluetooth RFCOMM link and reports its state to a Handler. connect()
 * starts a ConnectThread that blocks on the socket connect and then calls connected(). connected()
 * starts a ConnectedThread that reads incoming bytes and serves write(). Every setState() posts
 * message 1 with the state in arg1; connected() also posts 4 with the device name, and
 * connectionFailed() and connectionLost() post 5. The thread fields and mState are guarded by the
 * instance lock, and setmHandler must be called before connecting because connected() and the
 * failure paths use the handler without a null check.
 */
package com.alraren.control.ctrl.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.sys.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothControlService {

	private static final String TAG = "BluetoothControlService";
	private static final boolean D = true;

	private static BluetoothControlService bluetoothControlService;

	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Holds the connected device's address, not its name, from connected() until
	 * connectionFailed() or connectionLost() resets it to empty.
	 */
	public static String deviceName = "";

	long startime = 0L;
	long endTime = 0L;

	// 成员对象的蓝牙适配器对象
	private final BluetoothAdapter mAdapter;
	// 成员处理程序
	private Handler mHandler;
	// 连接线程
	private ConnectThread mConnectThread;
	// 连接线程
	private ConnectedThread mConnectedThread;
	// 现在的连接状态
	private int mState;
	// 表示当前的连接状态常数
	public static final int STATE_NONE = 0; // 什么都不做
	public static final int STATE_LISTEN = 1; // 正在监听进入连接
	public static final int STATE_CONNECTING = 2; // 正在启动传出连接
	public static final int STATE_CONNECTED = 3; // 连接到远程设备
	//蓝牙连接不了
	public static final int STATE_NOT_CONNECTING = 4;
	//手机断开蓝牙连接
	public static final int STATE_DISCONECT = 5;

	public static BluetoothControlService getInstance() {
		if(bluetoothControlService == null) {
			synchronized (BluetoothControlService.class) {
				bluetoothControlService = new BluetoothControlService();
			}
		}
		return bluetoothControlService;
	}
	private BluetoothControlService() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 设置当前的连接状态
	 *
	 * @param state
	 *            整数定义当前连接状态
	 */
	public synchronized void setState(int state) {
		if (D)
			LogUtils.logDebug(TAG, "setState() " + mState + " -> " + state);
		// Each call is posted as message 1 with the state in arg1 and -1 in arg2, even when the
		// value is unchanged; with no handler set, only mState changes.
		mState = state;
		// 给新的处理程序状态
		if (mHandler != null)
			mHandler.obtainMessage(1,
					state, -1).sendToTarget();
	}

	/**
	 * 返回当前的连接状态
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * 取消现有的连接线程，
	 * 进入监听状态。
	 */
	public synchronized void start() {
		if (D)
			LogUtils.logDebug(TAG, "start");

		// 取消任何连接尝试
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// 取消现有的连接
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		// The handler treats LISTEN like NONE and calls waitOrSeekConnect().
		setState(STATE_LISTEN);
	}

	/**
	 * 启动ConnectThread initate连接与远程设备
	 *
	 * @param device
	 *            到远程蓝牙设备连接
	 */
	public synchronized void connect(BluetoothDevice device) {
		if (D)
			LogUtils.logDebug(TAG, "connect to: "  + device);
		// 取消任何连接尝试
		if (mState == STATE_CONNECTING) {
			if (mConnectThread != null) {
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}

		// 取消任何线程运行连接
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		// 启动线程连接到给定的设备
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// ConnectThread.run() checks this state and skips the blocking socket connect only when it
		// is CONNECTED.
		setState(STATE_CONNECTING);
	}

	/**
	 * 开始连接ConnectedThread已经连接后，
	 * 管理一个蓝牙连接
	 *
	 * @param socket
	 *            BluetoothSocket当前连接
	 * @param device
	 *            BluetoothDevice连接
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		if (D)
			LogUtils.logDebug(TAG, "connected");

		// 取消线程完成连接
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		// 取消任何线程运行连接
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		// 开始线程管理从这个连接连接
		// 传输
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		// 发送连接的设备名字回连接到活动
		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothControlHandler.DEVICE_NAME,
				device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// The static field gets the device address, while the message above carries the display
		// name.
		deviceName = device.getAddress();
		setState(STATE_CONNECTED);

	}

	/**
	 * 停止所有线程
	 */
	public synchronized void stop() {
		if (D)
			LogUtils.logDebug(TAG, "jd_ctrl_stop");

		if (mConnectThread != null) {
			try {
				mConnectThread.mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null) {
			try {
				mConnectedThread.mmOutStream.close();
				mConnectedThread.mmInStream.close();
				mConnectedThread.mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		// NONE reaches the handler, which calls waitOrSeekConnect().
		setState(STATE_NONE);

	}

	/**
	 * Write to the ConnectedThread in an unsynchronized manner
	 *
	 * @param out
	 *            The bytes to write
	 * @see ConnectedThread#write(byte[])
	 */
	public void write(byte[] out) {
		// Only the state check and the thread lookup hold the lock. The write itself runs outside
		// it, so a slow write does not block setState(), connect() or stop().
		ConnectedThread r;
		synchronized (this) {
			// Bytes written while not connected are dropped without any error or message.
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		// Perform the write unsynchronized
		r.write(out);
	}

	/**
	 * 表明连接的蓝牙设备连接失败通知
	 * UI活动。
	 */
	private void connectionFailed() {
		// 发送消息回到UI活动
		deviceName = "";
		// The state goes out before message 5. The handler therefore chooses between asking to
		// enable Bluetooth and retrying before it shows the content. BluetoothControlHandler does
		// not read the toast text in the bundle.
		setState(STATE_NOT_CONNECTING);
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "不能连接到该蓝牙设备");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 指示丢失的连接是否连接通知
	 * UI活动。
	 */
	private void connectionLost() {
		// 发送消息回到UI活动
		deviceName = "";
		// Same order as connectionFailed(): the listener's disconnect() is handled before message
		// 5.
		setState(STATE_DISCONECT);
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "蓝牙已断开连接");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 这个线程运行连接出站时连接
	 * 一个设备。它直通过结束程序连接或连接失败
	 */
	private class ConnectThread extends Thread {
		private BluetoothSocket mmSocket;
		private BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device) {

			mmDevice = device;
			BluetoothSocket tmp = null;

			try {
				// For the one brand string tested here the public SDP-based socket is used; every
				// other device gets an RFCOMM socket on channel 1 through reflection. Any
				// exception leaves mmSocket null, which run() reports as a failed connection.
				if (Build.BRAND.equals("yusu")) {
					tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
				} else {
					Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
					tmp = (BluetoothSocket) m.invoke(device, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mmSocket = tmp;

		}

		public void run() {
			if (D)
				LogUtils.logInfo(TAG, "BEGIN mConnectThread");
			setName("ConnectThread");
			// 取消发现,否则连接将缓慢
			if (mAdapter.isDiscovering()) {
				mAdapter.cancelDiscovery();
			}

			if (mmSocket == null) {
				connectionFailed();
				return;
			}

			// 通过BluetoothSocket连接设备进行连接
			try {
				// 这是一个阻塞调用试用/捕获,直到成功连接或异常关闭
				if(BluetoothControlService.getInstance().getState()!=BluetoothControlService.STATE_CONNECTED)
				{
					mmSocket.connect();
				}

			} catch (IOException e) {
				// 连接失败。
				connectionFailed();
				// 关闭socket
				try {
					if(mmSocket != null)
					{
						mmSocket.close();
					}

				} catch (IOException e2) {
					LogUtils.logError(TAG, "在连接失败时不能关闭 socket", e2);
				}
				return;
			}

			// 重置现在连接线程,因为我们完成了
			synchronized (BluetoothControlService.this) {
				// Cleared under the service lock before connected(), because connected() cancels
				// any non-null mConnectThread and would close the socket this thread just opened.
				mConnectThread = null;
			}

			// 开始连接线程。
			connected(mmSocket, mmDevice);

		}

		/**
		 * Closing the socket makes a blocked mmSocket.connect() in run() throw IOException.
		 */
		public void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				LogUtils.logError(TAG, "关闭连接socket失败", e);
			}
		}
	}

	/**
	 * 这个线程正在运行在一个连接期间
	 * 一个远程设备。它处理所有传入和传出
	 * 转移。
	 */
	private class ConnectedThread extends Thread {
		private BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			LogUtils.logDebug(TAG, "create ConnectedThread");
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// 获得BluetoothSocket输入和输出流
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				// When getInputStream() throws, both streams stay null and run() leaves its loop
				// at once without reporting a loss. A failure in getOutputStream() alone leaves
				// only mmOutStream null.
				LogUtils.logError(TAG, "临时socket没有创建成功", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			LogUtils.logError(TAG, "开启 mConnectedThread");
			// A copy of the buffer is posted with every message 2, so a later read cannot
			// overwrite it before the handler reads it. arg1 holds the byte count.
			byte[] buffer = new byte[1024];
			int bytes;

			// 当连接正在监听输入流
			while (true) {
				try {
					// 从InputStream读取
					if (mmInStream != null) {
						// Blocks until data arrives. Closing the stream in cancel() or stop()
						// makes it throw; connectionLost() is reported only while this thread is
						// still the current one.
						bytes = mmInStream.read(buffer);

						// 发送获取的字节处理程序供echo读取
						// UI活动。
						if (buffer[1] != 0) {
							mHandler.obtainMessage(2,
									bytes, -1, buffer.clone()).sendToTarget();
						} else {
							LogUtils.logError("learn data", "第二个字节为0");
						}
					} else {
						// cancel() sets mmInStream to null, which ends this loop.
						break;
					}
				} catch (IOException e) {
					LogUtils.logError(TAG, "分离", e);
					synchronized (BluetoothControlService.this) {
						if (mConnectedThread == this) {
							connectionLost();
						}
					}
					// 输入输出流关闭之后，BluetoothSocket断开连接
					if (mmSocket != null) {
						try {
							mmSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
							connectionLost();
						}
					}

					break;
				}
			}
		}

		/**
		 * Write to the connected OutStream.
		 *
		 * @param buffer
		 *            The bytes to write
		 */
		public void write(byte[] buffer) {
			try {
				// Runs on the thread that called BluetoothControlService.write(), not on this
				// reader thread; a failed write or flush reports connectionLost().
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (IOException e) {
				LogUtils.logError(TAG, "在写的过程中出现错误", e);
				connectionLost();
			}
		}

		/**
		 * Each resource is set to null after closing, so a repeated cancel() skips it. The first
		 * IOException stops the remaining closes and reports connectionLost().
		 */
		public void cancel() {
			try {
				if (mmInStream != null) {
					mmInStream.close();
					mmInStream = null;
				}
				if (mmOutStream != null) {
					mmOutStream.close();
					mmOutStream = null;
				}
				if (mmSocket != null) {
					mmSocket.close();
					mmSocket = null;
				}
			} catch (IOException e) {
				LogUtils.logError(TAG, "关闭连接失败", e);
				connectionLost();
			}
		}
	}
}
