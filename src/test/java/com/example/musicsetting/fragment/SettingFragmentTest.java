/*
 * Opens the settings screen through drawer row 6 of MusicMainActivity and checks its toggles. Each
 * click must store a PrefsHelper boolean and cause its side effect: starting or stopping
 * LockerService, the shuffle icon in drawer row 0, shake-to-play through a shadow accelerometer,
 * and the 24-hour clock dialog. The second test checks that a shake keeps working after the screen
 * is left, and that it stops acting once it is turned off on a later visit. The helpers settings
 * and shake idle the main looper and fire fixed accelerometer readings.
 */
package com.example.musicsetting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.PlayerJobsTest;
import com.example.musicsetting.service.LockerService;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.album.ui.DrawerScreensTest;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void togglesAreStoredAndActOnTheServiceDrawerShakeAndClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets process state around a new temporary music folder; the shake below expects four
        // songs to be queued from it.
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Registering an accelerometer gives the shake listener a sensor to attach to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        PrefsHelper prefs = new PrefsHelper(app);

        // Drawer row 6.
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        // Idling runs posted work, such as fragment transactions, so the fragment is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.openMenuItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment screen = (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment);

        screen.lockLayout.performClick();
        assertTrue(prefs.getBooleanPref("lockPlay"));
        Intent service;
        // Skips other started services until LockerService is found; if it was never started, the
        // loop reaches null and fails the test.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(LockerService.class.getName()));

        screen.shuffleLayout.performClick();
        assertTrue(prefs.getBooleanPref("shuffleAll"));
        ImageView shuffleAll = DrawerScreensTest.drawerRow(main, 0).findViewById(R.id.img_shuffle_all);
        // getCreatedFromResId shows which drawable resource the drawer's shuffle icon was built
        // from.
        assertEquals(R.drawable.on_switch, shadowOf(shuffleAll.getDrawable()).getCreatedFromResId());

        screen.fadeVolumeLayout.performClick();
        assertTrue(prefs.getBooleanPref("volumefade"));

        // Shake to play: a shake with nothing queued queues every song and plays.
        screen.shakeLayout.performClick();
        assertTrue(prefs.getBooleanPref("shakePhone"));
        // A reading of 30 on the x axis counts as a shake. Timestamps are in nanoseconds, so
        // 10_000_000_000L is 10 s, and each later shake uses a later time.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(10_000_000_000L).build());
        assertEquals(4, PlayQueue.queue.size());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Turned off, a shake does nothing.
        screen.shakeLayout.performClick();
        // Emptying the queue means a shake that still acted would fill it again.
        PlayQueue.queue.clear();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(20_000_000_000L).build());
        assertTrue(PlayQueue.queue.isEmpty());

        screen.timeFormatLayout.performClick();
        // Picks the 24-hour option in the dialog the row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_24).performClick();
        assertEquals("24 hours", screen.timeText.getText().toString());
        Intent grant = shadowOf(app).getNextStartedActivity();
        // Passes either when the system clock setting was written as "24" or when the app opened
        // the write-settings permission screen; if the first holds, grant is not read.
        assertTrue("24".equals(Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24))
                || Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(grant.getAction()));

        screen.lockLayout.performClick();
        assertFalse(prefs.getBooleanPref("lockPlay"));
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void shakeActsAfterTheScreenIsLeftAndNotOnceTurnedOffOnALaterVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Shake is turned on in prefs before the activity starts, so the listener is active from
        // the first visit.
        new PrefsHelper(app).putBooleanPref("shakePhone", true);
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();

        // Turned off and on again, then the screen is left: a shake with nothing queued plays.
        main.openMenuItem(6);
        // Off and then on again on the same visit, to check that turning it back on leaves a
        // working listener.
        settings(main).shakeLayout.performClick();
        settings(main).shakeLayout.performClick();
        settings(main).backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shake(sensors, accelerometer, 10);
        assertTrue(PlayerManager.getInstance().isPlaying());

        // Turned off on the next visit: no shake acts, paused or with nothing queued.
        PlayerManager.getInstance().pause();
        main.openMenuItem(6);
        settings(main).shakeLayout.performClick();
        shake(sensors, accelerometer, 20);
        assertFalse(PlayerManager.getInstance().isPlaying());
        PlayQueue.queue.clear();
        shake(sensors, accelerometer, 30);
        assertTrue(PlayQueue.queue.isEmpty());
    }

    /**
     * Idles before each lookup so that the transaction from openMenuItem or a click has run. The
     * fragment is fetched again every time rather than kept.
     */
    private static SettingFragment settings(MusicMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment);
    }

    /**
     * Converts seconds to nanoseconds; for example, 10 gives 10,000,000,000.
     */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer, long seconds) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(seconds * 1_000_000_000L).build());
    }
}
