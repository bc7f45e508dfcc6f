/*
 * Owns the device accelerometer subscription and forwards each reading to ShakeAPI. Readings only
 * arrive between enable and disable.
 */
package com.misarel.happyfish.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Feeds the accelerometer to ShakeAPI.onSensorChanged while enabled. */
public class ShakeAccelerometer implements SensorEventListener {
	private final SensorManager m_sensorManager;
	private final Sensor m_sensor;

	public ShakeAccelerometer(Context context) {
		m_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// This is null on devices without an accelerometer, and enable then registers nothing.
		m_sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void enable() {
		if (m_sensor != null) {
			// SENSOR_DELAY_GAME sets how often readings are delivered.
			m_sensorManager.registerListener(this, m_sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void disable() {
		// Removes this listener from every sensor. Calling it when the listener is not registered
		// does nothing.
		m_sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		ShakeAPI.onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
