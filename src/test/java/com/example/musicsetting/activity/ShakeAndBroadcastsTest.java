/*
 * Checks what MusicMainActivity reacts to from outside the screen: an accelerometer shake while
 * the shake setting is on, and the broadcasts that refresh its recent list and close it. Setup
 * reuses PlayerJobsTest.freshProcess and reads the installed library back through SongLoader, so
 * each test plays songs from the same list it compares against.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.SongLoader;

/** Shake to change song (J50), and the broadcasts the main screen answers (section M). */
@RunWith(RobolectricTestRunner.class)
public class ShakeAndBroadcastsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<Song> songs;

    @Before
    public void setUp() throws Exception {
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        // Read after freshProcess has installed the library, in the order the tests index.
        songs = SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    @Test
    public void aShakeWhilePausedPlaysTheNextSong() {
        // Robolectric's sensor manager has no sensors until one is added, so the accelerometer is
        // added before the screen is built.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        new PrefsHelper(app).putBooleanPref("shakePhone", true);
        PlayQueue.startPlayback(app, songs);
        // Playback starts at the first song and is then paused, the state in which a shake moves
        // on.
        PlayerManager.getInstance().pause();
        ActivityController<MusicMainActivity> first = Robolectric.buildActivity(MusicMainActivity.class).setup();

        // 30 m/s² along x, about three times gravity; the timestamp is 10 s in nanoseconds, and
        // later shakes step on by 10 s.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(10_000_000_000L).build());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());
        // The new song is also stored as the current one in PlayQueue.
        assertEquals(songs.get(1).getFilePath(), PlayQueue.loadCurrentSong(app).getFilePath());

        // While a song plays, a shake changes nothing.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(20_000_000_000L).build());
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());

        // Shake turned off and the home screen made again: a shake does nothing.
        new PrefsHelper(app).putBooleanPref("shakePhone", false);
        first.pause().stop().destroy();
        Robolectric.buildActivity(MusicMainActivity.class).setup();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30, 0, 0}).setTimestamp(30_000_000_000L).build());
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());
    }

    @Test
    public void mainScreenReloadsRecentPlaysAndFinishesOnBroadcast() {
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        // Nothing has been played yet, so the empty-list text shows.
        assertEquals(View.VISIBLE, main.noRecentText.getVisibility());

        // Playing records the song and sends "...recent".
        PlayQueue.startPlayback(app, songs);
        // Broadcasts are delivered through the main looper, so idling lets the screen reload its
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.recentList.getVisibility());
        // recentQueue may hold nulls, which the check passes over.
        assertTrue(main.recentQueue.stream().anyMatch(s -> s != null && s.getFilePath().equals(songs.get(0).getFilePath())));

        app.sendBroadcast(new Intent("com.guru.audio.bassbooster.equalizer.musicplayer.finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
