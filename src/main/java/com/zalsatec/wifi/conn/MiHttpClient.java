package com.zalsatec.wifi.conn;

import android.net.http.AndroidHttpClient;

import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.util.AppLogger;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class MiHttpClient extends Control {

	private String TAG = MiHttpClient.class.getSimpleName();
	private AndroidHttpClient httpClient;

	public MiHttpClient(WifiDevice dev) {
		super(dev);
		this.template = "http://ip:6095/controller?action=keyevent&keycode=codeValue";
		// Replaces every "ip" in the template; in this URL it occurs only as the host placeholder.
		this.template = this.template.replace("ip", dev.getIp());
		connect();
	}

	@Override
	public void connect() {
		if (this.httpClient == null) {
			this.httpClient = AndroidHttpClient.newInstance("android");
		}
		// Reports connected without contacting the device.
		onConnectChange(true);
	}

	@Override
	public void close() {
		if (this.httpClient != null) {
			this.httpClient.close();
		}
		// Cleared so that a later connect() creates a new client, since a closed one cannot be
		// reused.
		this.httpClient = null;
		onConnectChange(false);
	}

	@Override
	public void sendKey(final EventKey key) {
		new Thread() {
			@Override
			public void run() {
				String value = getKeyValue(key);
				String request = template.replace("codeValue", value);
				try {
					HttpGet httpRequest = new HttpGet(request);
					// The target host and port are passed separately to execute, matching the host
					// already in the absolute URL.
					HttpHost httpHost = new HttpHost(device.getIp(), 6095);
					HttpResponse httpResponse = httpClient.execute(httpHost,
							httpRequest);
					httpResponse.getStatusLine();
					// Reading the body to a string also consumes the entity.
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					AppLogger.d(TAG, "data:" + strResult);
				} catch (IOException e) {
					AppLogger.e(TAG, "error:" + e.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onConnectChange(boolean status) {
		this.connStatus = status;
	}

	/**
	 * A null or unlisted key gives an empty keycode parameter.
	 */
	private String getKeyValue(EventKey key) {
		String value = "";
		if (key != null) {
			switch (key) {
			case POWER:
				value = "power";
				break;
			case HOME:
				value = "home";
				break;
			case MENU:
				value = "menu";
				break;
			case BACK:
				value = "back";
				break;
			case MUTE:
				value = "mute";
				break;
			case VOLUME_UP:
				value = "volumeup";
				break;
			case VOLUME_DOWN:
				value = "volumedown";
				break;
			case CHANNEL_UP:
				value = "channel_up";
				break;
			case CHANNEL_DOWN:
				value = "channel_down";
				break;
			case PAD_CENTER:
				value = "enter";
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
