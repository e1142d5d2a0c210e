/*
 * Detects shakes by comparing each accelerometer reading with the one before it, and calls the
 * registered OnShakeListener when the change is large enough. Listening starts in the constructor,
 * stop unregisters it and start registers it again.
 */
package com.example.tzsmk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// 摇一摇监听：两次加速度读数之差超过阈值即为一次摇动
public class ShakeListener implements SensorEventListener {
	// 两次读数之间加速度变化的阈值 (m/s²)
	private static final float SHAKE_THRESHOLD = 15f;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private boolean hasLast = false;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		// Cleared so that the first reading after a restart is only stored, not compared with one
		// from before the stop.
		hasLast = false;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		// The change is the length of the difference vector: (0, 0, 9.8) followed by (16, 0, 9.8)
		// gives 16, which exceeds 15 and counts as a shake.
		boolean shaken = hasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		// The callback runs after the new reading is stored, so the next event is compared with
		// this one.
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
