/*
 * Turns accelerometer readings into shake events for one OnShakeListener by comparing each reading
 * with the one before it.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：加速度计相邻两次读数的变化（三轴之和）超过阈值即为一次摇动，两次摇动至少相隔 SHAKE_INTERVAL。
 */
public class ShakeListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 15f;  // m/s²
    private static final long SHAKE_INTERVAL = 1000;   // ms

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private boolean hasLast = false;
    private float lastX, lastY, lastZ;
    /**
     * Starting at -SHAKE_INTERVAL lets the first qualifying shake fire at any uptime, since now -
     * lastShakeTime is then at least 1000.
     */
    private long lastShakeTime = -SHAKE_INTERVAL;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and no shake is ever reported.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        // Clearing hasLast makes the first reading after a restart only a baseline, so a stale
        // previous value cannot produce a false shake.
        hasLast = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // E.g. from (0, 9.8, 0) to (8, 2, 5) the delta is 8 + 7.8 + 5 = 20.8, above 15, so it
            // counts if at least 1000 ms have passed since the last shake.
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            long now = SystemClock.uptimeMillis();
            if (delta > SHAKE_THRESHOLD && now - lastShakeTime >= SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        // Stored whether or not a shake fired, so each comparison is against the immediately
        // previous sample.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
