/*
 * Registers itself in the constructor at UI rate and is removed by a lifecycle observer on
 * ON_DESTROY when the context is a LifecycleOwner; any other context leaves it registered. Each
 * reading is scaled to units of gravity and its magnitude compared with the threshold. The event
 * timestamp, in nanoseconds, is converted to milliseconds for the slop check.
 */
package app.music.core.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Listens to the accelerometer from construction on, since no caller starts it, until the screen
 * that made it is destroyed; a screen made again after a settings change then listens alone. A
 * reading whose total acceleration exceeds SHAKE_THRESHOLD_GRAVITY times
 * gravity is a shake; readings within SHAKE_SLOP_TIME_MS of the last shake belong to that same
 * shake. Each shake calls the listener once; readings before a listener is set are ignored.
 */
public class ShakeDetector implements SensorEventListener {

    public static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    public static final long SHAKE_SLOP_TIME_MS = 500;

    public ShakeListener listener;
    /**
     * Sensor time of the last shake, in milliseconds.
     */
    public long lastShakeTime = -SHAKE_SLOP_TIME_MS;

    public ShakeDetector(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    sensorManager.unregisterListener(this);
                }
            });
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        // Dividing by standard gravity turns m/s² into g.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // About 1 at rest, whichever way the phone lies.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // Example: a reading of (25, 5, 9) m/s² gives about (2.55, 0.51, 0.92) g and a magnitude
        // near 2.76, just over 2.7.
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives the milliseconds
            // that SHAKE_SLOP_TIME_MS uses.
            long now = event.timestamp / 1000000L;
            // Example: after a shake at 10,000 ms, a reading at 10,300 ms belongs to it, while one
            // at 10,500 ms is a new shake.
            if (now - lastShakeTime < SHAKE_SLOP_TIME_MS) {
                return;
            }
            // Only a reported shake moves the window; suppressed readings do not extend it.
            lastShakeTime = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeListener {
        void onShake();
    }
}
