/*
 * Runs the lock screen against a fresh library. One test starts playback, opens LockerActivity
 * from its own createIntent, and checks the song display, the clock text, the playback buttons,
 * the repeat mode and the unlock gesture; the other opens the screen with nothing played. The
 * buttons act on the shared PlayerManager, so the checks read the player or the saved queue, not
 * just the screen. Destroying the activity at the end checks that its progress callback is removed
 * from its handler.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lockScreenShowsAndControlsTheSongUntilUnlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        ArrayList<Song> songs = SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        // Playback must start before the screen opens so that there is a song to show.
        PlayQueue.startPlayback(app, songs);

        ActivityController<LockerActivity> controller = Robolectric.buildActivity(LockerActivity.class, LockerActivity.createIntent(app)).setup();
        LockerActivity lock = controller.get();
        assertEquals(songs.get(0).getArtist(), lock.songNameText.getText().toString());
        assertEquals(songs.get(0).getTitle(), lock.artistNameText.getText().toString());
        assertEquals(View.VISIBLE, lock.pauseButton.getVisibility());
        assertEquals(View.GONE, lock.playButton.getVisibility());
        // The battery level varies, so only its percent form is checked.
        assertTrue(lock.batteryPercentText.getText().toString().endsWith("%"));

        // Opened yesterday: the next minute's tick shows today's day and date.
        lock.calendar.add(Calendar.DATE, -1);
        // The screen's own calendar was moved back a day, so the date change shows on this tick.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the day name, four spaces, then the date, both in the screen's own
        // formats.
        assertEquals(lock.dayFormat.format(new Date()) + "    " + lock.dateFormat.format(new Date()), lock.dateText.getText().toString());

        lock.pauseButton.performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, lock.playButton.getVisibility());
        lock.nextButton.performClick();
        // Next moves the queue from song 0 to song 1.
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());
        assertEquals(songs.get(1).getArtist(), lock.songNameText.getText().toString());
        lock.repeatButton.performClick();
        assertEquals(1, PlayerManager.getInstance().repeatMode);
        // The repeat mode reaches both the player and the saved queue.
        assertEquals(1, PlayQueue.getSavedRepeatMode(app));

        // Back does not leave the lock screen; the unlock swipe does.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // A down at x 0 followed by an up at x 2000 is a long horizontal swipe across the unlock
        // view.
        lock.unlockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lock.unlockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2000, 0, 0));
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, no progress updates remain queued on the handler.
        assertFalse(lock.handler.hasCallbacks(lock.progressRunnable));
    }

    @Test
    public void nextAndPreviousWithNothingPlayedChangeNothing() throws Exception {
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        // Only freshProcess runs here, so the screen opens with no playback started.
        LockerActivity lock = Robolectric.buildActivity(LockerActivity.class, LockerActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        lock.nextButton.performClick();
        lock.previousButton.performClick();
        assertNull(PlayerManager.getInstance().getCurrentSong());
    }
}
