/*
 * Starts playback of the library from a temporary folder, then creates an AudioWidget with the
 * app_widget3 layout through ShadowAppWidgetManager. Each tap clicks a widget button and runs the
 * AudioService start that its PendingIntent recorded. The widget view is fetched again after each
 * change to check the updated title, the play and pause buttons, the current song and the
 * recent-songs database. It also covers an AudioService start with no known action, a restart with
 * a null intent, and onDeleted.
 */
package com.example.musicsetting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.musicsetting.activity.PlayerJobsTest;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import app.favorites.db.RecentDatabase;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class AudioWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the widget's button and runs the AudioService start that its PendingIntent asks for. */
    private AudioService tap(View widget, int button) {
        widget.findViewById(button).performClick();
        Intent started;
        // Skips any other services started along the way; the widget's PendingIntent is the one
        // aimed at AudioService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AudioService.class.getName()));
        return Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).get();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTheSongAndItsButtonsDriveThePlayer() throws Exception {
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        ArrayList<Song> songs = SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        PlayQueue.startPlayback(app, songs);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AudioWidget.class, R.layout.app_widget3);
        View widget = widgets.getViewFor(id);
        // The artist line shows the title and the artist joined by " - ".
        assertEquals(songs.get(0).getTitle() + " - " + songs.get(0).getArtist(), text(widget, R.id.artist_name));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.img_pause).getVisibility());

        tap(widget, R.id.img_next);
        // The widget was updated, so the view is fetched again rather than the old one being read.
        widget = widgets.getViewFor(id);
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());
        assertEquals(songs.get(1).getDisplayName(), text(widget, R.id.song_name));
        // Moving to the next song also records it in RecentDatabase.
        assertTrue(new RecentDatabase(app).isRecentlyPlayed(songs.get(1).getFilePath()));

        tap(widget, R.id.img_pause);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.img_play).getVisibility());
        // "next" is ignored while paused.
        tap(widgets.getViewFor(id), R.id.img_next);
        assertEquals(songs.get(1).getFilePath(), PlayerManager.getInstance().getCurrentSong().getFilePath());

        // A start without a known action only stops the service; removing a widget stops it too.
        AudioService service = Robolectric.buildService(AudioService.class, new Intent(app, AudioService.class)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A sticky restart brings no intent.
        service.onStartCommand(null, 0, 2);
        new AudioWidget().onDeleted(app, new int[]{id});
        // Removing the widget stops AudioService, and that stop is recorded by the shadow.
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
