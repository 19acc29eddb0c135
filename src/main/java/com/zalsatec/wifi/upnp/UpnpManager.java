package com.zalsatec.wifi.upnp;

import android.content.Context;
import android.util.Log;

import com.zalsatec.wifi.exception.WifiException;

import org.cybergarage.upnp.ControlPoint;

/**
 * 
 *         Upnp管理类
 * 
 */
public class UpnpManager {

    private ControlPoint controlPoint = null;
       private DeviceListener listener;
    private Boolean running = false;
    private Context context;
    private Thread stopThread;

    public UpnpManager(Context context) {
        this.context = context;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Requires Wi-Fi to be both available and connected, else throws WifiException. Calls made
     * while running do nothing.
     */
    public void start() throws WifiException {//开启控制点
        if (!WifiUtil.isWifiAvailable(context)) {//连接是否可用。
            throw new WifiException("WiFi 没有打开");
        }
        if (!WifiUtil.isWifiConnected(context)) {//连接是否连接。
            throw new WifiException("WiFi没有连接");
        }
        // The control point is created once and reused across stop and start. stop removes the
        // listener, so each start attaches it again; setListener must come before start.
        if (null == controlPoint) {
            controlPoint = new ControlPoint();
        }
        if (!running) {//开启搜索。
            if (listener != null) {//添加设备变更监听
                controlPoint.addNotifyListener(listener);
                controlPoint.addDeviceChangeListener(listener);
            }
            running = true;
            try {
                // Search starts on a new thread so the caller is not blocked by
                // ControlPoint.start. It waits for any stop still in progress.
                final Thread pending = stopThread;
                new Thread() {
                    public void run() {
                        if (pending != null) {
                            try {
                                pending.join();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        try {
                            controlPoint.start();
                        } catch (NullPointerException e) {
                            Log.e("ControlPoint", "Starting ControlPoint failed", e);
                            if (listener != null) {
                                controlPoint.removeNotifyListener(listener);
                                controlPoint.removeDeviceChangeListener(listener);
                            }
                            running = false;
                        }
                    };
                }.start();
            } catch (NullPointerException e) {//如果没有开启服务这会异常，所以抛异常给调用者做处理
                throw new WifiException("没有发现对应的设备");
            }
        }
    }

    public void stop() {
        Log.d("ControlPoint", "Stopping ControlPoint");
        // Acts only after start. Stopping runs on a background thread, while listeners are
        // removed at once on the calling thread.
        if (running) {
            stopThread = new Thread() {
                public void run() {
                    controlPoint.stop();
                };
            };
            stopThread.start();
            if (listener != null) {//remove listener
                controlPoint.removeNotifyListener(listener);
                controlPoint.removeDeviceChangeListener(listener);
            }
            running = false;
        }
    }

}
