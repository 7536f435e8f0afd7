/*
 * Sends synthetic accelerometer readings through Robolectric's sensor manager shadow to a
 * ShakeDetector and counts how often its listener fires. setUp adds the shadow accelerometer
 * before any detector exists, because the detector registers on it while it is being constructed.
 * Each reading carries a timestamp, so the tests control the timing between shakes exactly.
 */
package app.music.core.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * Incremented by the listener lambda, once per detected shake.
     */
    private int shakes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must be added before the detector is built, or there is no accelerometer for
        // it to register on.
        sensors.addSensor(accelerometer);
    }

    /**
     * Timestamps are given in milliseconds and converted to nanoseconds, the unit of SensorEvent
     * timestamps.
     */
    private void reading(float x, float y, float z, long millis) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[]{x, y, z})
                .setTimestamp(millis * 1000000L)
                .build());
    }

    @Test
    public void registersItselfAndReportsOneCallPerShake() {
        // As MusicMainActivity does: construct, then set the listener; nobody starts it.
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        assertTrue(sensors.hasListener(detector, accelerometer));
        // A reading before any listener is set goes nowhere.
        reading(30, 0, 0, 500);
        detector.setShakeListener(() -> shakes++);

        // Lying still (1 g) and a firm move of 2.5 g are not shakes.
        reading(0, 0, SensorManager.GRAVITY_EARTH, 1000);
        // 2.5 g stays below the 2.7 g threshold.
        reading(2.5F * SensorManager.GRAVITY_EARTH, 0, 0, 1100);
        assertEquals(0, shakes);

        // Above 2.7 g is a shake; readings within 500 ms of it are the same shake.
        reading(20, 20, 10, 2000);
        // Only 300 ms after the shake at 2000, so it is part of the same shake.
        reading(30, 0, 0, 2300);
        assertEquals(1, shakes);
        // 600 ms after the counted shake at 2000, though only 300 ms after the previous reading,
        // so the 500 ms window starts at the last counted shake.
        reading(0, 30, 0, 2600);
        assertEquals(2, shakes);
    }
}
