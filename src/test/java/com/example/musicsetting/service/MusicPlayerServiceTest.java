/*
 * Runs MusicPlayerService on a fresh library that is playing from its first song. setUp starts
 * playback and then builds the service from the start intent that PlayerManager issued. The tests
 * inflate the foreground notification's RemoteViews to read and click its views. They also send
 * media-button and becoming-noisy broadcasts, drive the audio-focus listener and the phone call
 * state, and check the shared static sleep-timer executor.
 */
package com.example.musicsetting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.PlayerJobsTest;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * Notification actions are this prefix plus a suffix, such as "close" for the delete intent.
     */
    private static final String ACTION = "com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<Song> songs;
    private MusicPlayerService service;

    /** The library plays from its first song, and the service that PlayerManager started runs. */
    @Before
    public void setUp() throws Exception {
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        songs = SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        PlayQueue.startPlayback(app, songs);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MusicPlayerService.class.getName()));
        // Start id 1, flags 0: the same start the system would deliver for the recorded intent.
        service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1).get();
    }

    private View notificationView() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Applying the RemoteViews into a FrameLayout gives real views, whose clicks fire the
        // notification's PendingIntents.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String current() {
        return PlayerManager.getInstance().getCurrentSong().getFilePath();
    }

    private void mediaKey(int action, int code) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        // Idling lets the receiver handle the broadcast before the caller checks the player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationShowsTheSongAndFollowsPlayback() {
        // The service runs in the foreground with notification id 25, on a channel named after the
        // app's package.
        assertEquals(25, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("com.guru.audio.bassbooster.equalizer.musicplayer", notification.getChannelId());
        View view = notificationView();
        assertEquals(songs.get(0).getDisplayName(), ((TextView) view.findViewById(R.id.player_song_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.player_pause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.player_play).getVisibility());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MusicMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("openplayer", open.getAction());
        assertEquals(ACTION + "close", shadowOf(notification.deleteIntent).getSavedIntent().getAction());
        // No sound, vibration or lights on each refresh.
        assertEquals(0, notification.defaults);

        PlayerManager.getInstance().pause();
        // Pausing refreshes the notification, so the play button is shown in place of pause.
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.player_play).getVisibility());
    }

    @Test
    public void notificationButtonsMediaKeysAndUnplugControlThePlayer() {
        notificationView().findViewById(R.id.player_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the click's broadcast, which moves playback from song 0 to song 1.
        assertEquals(songs.get(1).getFilePath(), current());
        notificationView().findViewById(R.id.player_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPlaying());

        // The headset hook toggles playback, here from paused to playing.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Only the key going down counts.
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(songs.get(1).getFilePath(), current());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // Only this key-down of previous moves back to song 0.
        assertEquals(songs.get(0).getFilePath(), current());

        // Becoming noisy, for example when headphones are unplugged, pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPlaying());

        notificationView().findViewById(R.id.player_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close releases the player, so getPlayer is null, and stops the service.
        assertNull(PlayerManager.getInstance().getPlayer());
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aServiceMadeAgainRunsTheOnlySleepTimer() {
        // The scheduler is static, so a second service would share it. Creating a new service
        // shuts the old executor down and starts a fresh one, leaving a single sleep timer.
        ScheduledExecutorService first = MusicPlayerService.scheduler;
        Robolectric.buildService(MusicPlayerService.class).create();
        assertTrue(first.isShutdown());
        assertFalse(MusicPlayerService.scheduler.isShutdown());
    }

    @Test
    public void focusLossAndARingingPhonePausePlayback() {
        // Creating AudioService requests audio focus, and the request's listener is taken from the
        // shadow.
        Robolectric.buildService(AudioService.class).create();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss leaves playback running; only a permanent loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(PlayerManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayerManager.getInstance().isPlaying());

        PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
        // After playback resumes, a ringing call state, delivered once the looper is idled, pauses
        // it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPlaying());
    }
}
