/*
 * Reports a shake when the accelerometer reading changes fast enough between two samples taken at
 * least 70 ms apart. start registers for readings and resets the stored sample, and stop
 * unregisters. onSensorChanged compares each new reading with the last one kept.
 */
package com.alraren.control.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测: 加速度传感器两次读数之间的变化速度超过阈值即为一次摇动
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	// 变化速度阈值 (加速度变化量 / 毫秒 * 10000)
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的最短间隔, 毫秒
	private static final int UPDATE_INTERVAL = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean hasLast;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * Starts listening; a device without an accelerometer never reports a shake.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			hasLast = false;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading after start only seeds the stored sample.
		if (!hasLast) {
			hasLast = true;
		} else {
			long interval = now - lastUpdateTime;
			// Readings that come less than 70 ms after the last kept one are dropped without
			// replacing it, so the next comparison still spans at least 70 ms.
			if (interval < UPDATE_INTERVAL) {
				return;
			}
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			// Example: a change of 30 along one axis over 100 ms gives 30 / 100 * 10000 = 3000,
			// which meets the threshold.
			double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
			if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
