/*
 * Controls a device over ADB by running the local adb tool as a child process aimed at the
 * device's address on port 5555, then judging each outcome by searching the text the process
 * prints. connect drops any earlier link with close before running adb connect. sendKey maps an
 * EventKey to an Android key code and sends it through the device shell on a background thread,
 * recording the outcome in the inherited connStatus via onConnectChange. installApp and
 * uninstallApp take the address as an argument instead of using the stored one.
 */
package com.zalsatec.wifi.conn;

import android.annotation.SuppressLint;
import android.view.KeyEvent;

import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.util.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 *         Adb客户端
 * 
 */
@SuppressLint("InlinedApi")
public class AdbClient extends Control {
    /**
     * Log tag, the simple class name.
     */
    private String TAG = AdbClient.class.getSimpleName();
    /**
     * Address copied from the device at construction; connect, close and sendKey all target it
     * with port 5555 appended.
     */
    private String ip;

    public AdbClient(WifiDevice device) {
        super(device);
        ip = device.getIp();

    }

    /**
     * Returns 0 when an output line contains "Success", 1 when one contains
     * INSTALL_FAILED_INSUFFICIENT_STORAGE, and 4 for any other end of output or any exception. The
     * first matching line decides, and -r lets pm replace an app that is already installed.
     */
    public Integer installApp(String ip, String path) {
        /** 0 安装成功 1 内存不足 4 安装失败或异常 */
        String cmd = "adb -s " + ip + ":5555 shell pm install -r " + path;
        AppLogger.debug("cmd", cmd);
        Process process = null;
        try {
            // Arguments go to exec as an array, so no local shell splits them, but pm runs inside
            // the device's shell, which is why only the path is quoted.
            process = Runtime.getRuntime().exec(new String[] { "adb", "-s", ip + ":5555", "shell", "pm", "install", "-r", quoteShellArg(path) });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
                AppLogger.debug("installApp=", line);// Success
                // Returning here stops reading early; the finally block still destroys the
                // process.
                if (line.contains("Success")) {
                    AppLogger.debug("t=", "成功安装！！！");
                    return 0;// 安装成功
                } else if (line.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                    AppLogger.debug("t=", "内存不足！！！");
                    return 1;// 内存不足
                }
            }

        } catch (Exception e) {
            AppLogger.error(TAG, "error:" + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return 4;// 安装失败或异常

    }

    /**
     * Reads all output before deciding: true only if the joined lines contain "Success", while any
     * other text or an exception yields false.
     */
    public boolean uninstallApp(String ip, String packName) {
        String cmd = "adb -s " + ip + ":5555  uninstall " + packName;
        AppLogger.debug("cmd", cmd);
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "adb", "-s", ip + ":5555", "uninstall", packName });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
                result += line;
                AppLogger.debug("t=", line);
            }
            process.destroy();
            if (result.contains("Success")) {
                AppLogger.debug("t=", "成功卸载！！！");
                return true;// 卸载成功
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "error:" + e.getMessage());
        }
        return false;// 卸载异常

    }

    /**
     * Runs close first so any earlier connection to the same address is dropped before adb
     * connect. Output containing "unable" counts as failure, but the outcome is only logged and
     * connStatus is left as it was.
     */
    @Override
    public void connect() {
        try {
            close();
            Process process = Runtime.getRuntime().exec(new String[] { "adb", "connect", ip + ":5555" });
            BufferedReader reader = new  BufferedReader( new InputStreamReader( process.getInputStream())); 
            String line = null; 
            String result="";
            while ((line = reader.readLine()) != null) 
            { 
                System.out.println(line); 
                result+=line;
                AppLogger.debug(TAG, line);
            }
            process.destroy();
            if(!result.contains("unable")){
                AppLogger.debug(TAG, "成功连接ADB！！！");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
 
    }

    /**
     * Output containing "No such device" means nothing was connected at that address; either way
     * the result is only logged.
     */
    @Override
    public void close() {
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "adb", "disconnect", ip + ":5555" });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
                result += line;
                AppLogger.debug("adb=", line);
            }
            process.destroy();
            if (!result.contains("No such device")) {
                AppLogger.debug("t=", "已断开ADB！！！");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "error:" + e.getMessage());
        }
    }

    /**
     * The key code is resolved on the caller's thread, then each call starts its own thread, so
     * the caller never waits and rapid presses may reach the device in any order. Empty output is
     * read as success and sets connStatus true, any printed output sets it false, and an
     * IOException leaves it unchanged.
     */
    @Override
    public void sendKey(EventKey eventKey) {
        final int keyCode = getKeyValue(eventKey);
        new Thread() {
            public void run() {
                String cmdLine = "adb -s " + ip + ":5555 shell input keyevent " + keyCode;

                AppLogger.debug("cmd", cmdLine);
                try {
                    Process process = Runtime.getRuntime().exec(new String[] { "adb", "-s", ip + ":5555", "shell", "input", "keyevent", String.valueOf(keyCode) });
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String t = "";
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        System.out.println(line);
                        t += line;
                    }
                    process.destroy();
                    AppLogger.debug("result=", t);
                    if ("".equals(t) || t.length() == 0) {// 连接成功
                        onConnectChange(true);
                    } else {
                        onConnectChange(false);
                    }
                } catch (IOException e) {
                    AppLogger.error(TAG, "error:" + e.getMessage());
                }
            };
        }.start();
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into close, escaped quote,
     * reopen; e.g. it's becomes 'it'\''s', which the device shell reads back as it's.
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Returns 0, KeyEvent.KEYCODE_UNKNOWN, for a null key; every current EventKey constant has its
     * own case, so the default branch is not reached.
     */
    private int getKeyValue(EventKey eventKey) {
        int keyCode = 0;
        if (eventKey != null) {
            // 根据键值类型 确定按键码的值
            switch (eventKey) {
                case POWER:
                    keyCode = KeyEvent.KEYCODE_POWER;
                    break;
                case HOME:
                    keyCode = KeyEvent.KEYCODE_HOME;
                    break;
                case MENU:
                    keyCode = KeyEvent.KEYCODE_MENU;
                    break;
                case BACK:
                    keyCode = KeyEvent.KEYCODE_BACK;
                    break;
                case MUTE:
                    keyCode = KeyEvent.KEYCODE_MUTE;
                    break;
                case VOLUME_UP:
                    keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;
                case VOLUME_DOWN:
                    keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;
                case CHANNEL_UP:
                    keyCode = KeyEvent.KEYCODE_CHANNEL_UP;
                    break;
                case CHANNEL_DOWN:
                    keyCode = KeyEvent.KEYCODE_CHANNEL_DOWN;
                    break;
                case PAD_CENTER:
                    keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                    break;
                case PAD_UP:
                    keyCode = KeyEvent.KEYCODE_DPAD_UP;
                    break;
                case PAD_DOWN:
                    keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    break;
                case PAD_LEFT:
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    break;
                case PAD_RIGHT:
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    break;
                default:

                    break;
            }
        }
        return keyCode;
    }

    /**
     * Called from sendKey's background thread, so connStatus is written off the caller's thread.
     */
    @Override
    public void onConnectChange(boolean status) {
        connStatus = status;
    }

}
