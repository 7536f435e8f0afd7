/*
 * Drives the full player from MusicMainActivity's home screen under Robolectric and checks both
 * the views and the PlayerManager singleton. Each test starts from freshProcess, builds the screen
 * with startMain, opens the Tracks list and taps a row, then clicks the player's buttons. The
 * helpers are public and static so other test classes can share this start-up. Background loads
 * post their results to the main looper, so the helpers idle or await that looper before any view
 * is read.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.musicsetting.TestMusic;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.helper.AdsHelper;
import app.album.ui.ArtistAlbumsFragment;
import app.album.ui.SongListFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.favorites.db.FavoriteDatabase;
import app.player.PlayerManager;
import app.prefs.EventManager;
import app.prefs.PlayQueue;
import app.prefs.UiUtils;

/** The full player's jobs (J24 to J29), from the home screen of MusicMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Each test gets a new folder for the song library, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Looks the singleton up on every call, because tests set PlayerManager.instance to null to
     * act out a new process; a reference kept across that would still point at the old player.
     */
    private static PlayerManager player() {
        return PlayerManager.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        freshProcess(tmp.getRoot());
    }

    /** A fresh process: no player, queue or open screen; TestMusic's library in the folder, permissions granted. */
    public static void freshProcess(File folder) throws Exception {
        // These statics keep their values from one test to the next, so clearing them here is what
        // lets each test start like a new process.
        PlayerManager.instance = null;
        EventManager.instance = null;
        PlayQueue.queue.clear();
        PlayQueue.shuffleOrder.clear();
        MusicMainActivity.currentFragment = null;
        UiUtils.defaultGenre = "";
        UiUtils.defaultArtist = "";
        AdsHelper.setAdConfig(null);
        Application app = RuntimeEnvironment.getApplication();
        TestMusic.install(TestMusic.writeLibrary(folder));
        // The same two permissions the permission screen in SplashActivityTest waits for, granted
        // up front so the main screen can be opened directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static ActivityController<MusicMainActivity> startMain() {
        // setup() runs the activity through create, start and resume; idling afterwards runs
        // whatever those steps posted to the main looper.
        ActivityController<MusicMainActivity> main = Robolectric.buildActivity(MusicMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper a frame at a time until the condition holds (background loads post back), for up to 10 s of real time. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses System.nanoTime, so it is real time: 10_000_000_000 ns is 10 s,
        // whatever Robolectric's paused clock shows.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Each round moves the looper's clock on by one 16 ms frame and then sleeps 10 ms of
            // real time, giving background threads a chance to post their results.
            idle(16);
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that never came true within 10 s fails
        // the test instead of letting it go on.
        assertTrue(condition.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the panel's slide run: Robolectric draws no frames, and the panel moves on each draw. */
    private static void slide(MusicMainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this works only after setup has
        // laid the window out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty draws, each after 16 ms of looper time, give the panel about 960 ms to finish
        // moving.
        for (int i = 0; i < 60; i++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    /** Taps "Tracks" on the home screen and waits for the songs: an ad slot, then Dawn, Dusk, Night, Noon. */
    public static SongListFragment openTracks(MusicMainActivity main) throws InterruptedException {
        main.findViewById(R.id.lnr_tracks).performClick();
        // The click commits a fragment transaction; idling first lets it land, so the lookup by
        // the "Tracks" tag can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        SongListFragment tracks = (SongListFragment) main.getSupportFragmentManager().findFragmentByTag("Tracks");
        // Five entries are the ad slot plus four songs, and waiting for row 3 to be bound means
        // rows 1 to 3 can be tapped. Row 4 is not waited for, so tapping it may find no view
        // holder.
        await(() -> tracks.songs.size() == 5 && tracks.recyclerView.findViewHolderForAdapterPosition(3) != null);
        return tracks;
    }

    /** Taps a song's row in the list. */
    public static void tapRow(SongListFragment tracks, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which ends
        // in a NullPointerException here.
        tracks.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MusicMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean shown(MusicMainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void transportControlsPauseResumeSkipAndSeek() throws Exception {
        MusicMainActivity main = startMain().get();
        // Row 2 is Dusk, the second song after the ad slot.
        tapRow(openTracks(main), 2);
        assertTrue(player().isPlaying());
        // while playing, the bars offer pause
        assertTrue(shown(main, R.id.bottombar_pause) && shown(main, R.id.img_pause));
        assertFalse(shown(main, R.id.bottombar_play) || shown(main, R.id.img_play));

        // Pausing from one bar and resuming from the other checks that the two bars show a single
        // play state.
        main.findViewById(R.id.img_pause).performClick();
        assertFalse(player().isPlaying());
        assertTrue(shown(main, R.id.bottombar_play) && shown(main, R.id.img_play));
        main.findViewById(R.id.bottombar_play).performClick();
        assertTrue(player().isPlaying());

        // Next from Dusk gives Night by Beta, shown in both title views and saved as the current
        // song.
        main.findViewById(R.id.img_next).performClick();
        assertEquals("Night", text(main, R.id.txt_song_name));
        assertEquals("Beta", text(main, R.id.txt_artist_name));
        assertEquals("Night", text(main, R.id.txt_playesongname_slidetoptwo));
        assertTrue(PlayQueue.loadCurrentSong(main).getFilePath().endsWith("Night.wav"));
        main.findViewById(R.id.bottombar_previous).performClick();
        assertEquals("Dusk", text(main, R.id.txt_song_name));
        idle(0);

        // setProgress from code does not end a drag, so the listener's onStopTrackingTouch is
        // called by hand to do what lifting a finger would.
        main.seekBarPlay.setProgress(50);
        shadowOf(main.seekBarPlay).getOnSeekBarChangeListener().onStopTrackingTouch(main.seekBarPlay);
        idle(0);
        // Progress 50 has to put the player within 500 ms of 2000 ms, and the full player's slider
        // must follow to 50.
        assertEquals(2000, player().getPlayer().getCurrentPosition(), 500);
        assertEquals(50, main.sliderSeekBar.getProgress());
    }

    @Test
    public void miniBarExpandsTheFullPlayerAndBackOrTheArrowCollapsesIt() throws Exception {
        MusicMainActivity main = startMain().get();
        main.findViewById(R.id.slipannel_open_lv).performClick();
        slide(main);
        assertEquals(PanelState.EXPANDED, main.slidingPanel.getPanelState());
        assertTrue(main.isPanelExpanded);
        assertTrue(shown(main, R.id.slidepanelchildtwo_topviewtwo));

        // Back first collapses the expanded panel and leaves the activity running.
        main.onBackPressed();
        slide(main);
        assertEquals(PanelState.COLLAPSED, main.slidingPanel.getPanelState());
        assertFalse(main.isPanelExpanded);
        assertFalse(main.isFinishing());

        main.findViewById(R.id.slipannel_open_lv).performClick();
        slide(main);
        main.findViewById(R.id.img_back).performClick();
        slide(main);
        assertEquals(PanelState.COLLAPSED, main.slidingPanel.getPanelState());
    }

    @Test
    public void heartMarksAndUnmarksThePlayingSongAsFavourite() throws Exception {
        MusicMainActivity main = startMain().get();
        tapRow(openTracks(main), 1);
        // The favourite is checked by file path through a new FavoriteDatabase, so it is the
        // stored value that is read, not the button's state.
        String path = player().getCurrentSong().getFilePath();

        main.findViewById(R.id.img_favrt).performClick();
        assertTrue(new FavoriteDatabase(main).isFavorite(path));
        assertEquals(R.drawable.ic_heart_select, shadowOf(main.favoriteButton.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.img_favrt).performClick();
        assertFalse(new FavoriteDatabase(main).isFavorite(path));
        assertEquals(R.drawable.ic_heart__unselect, shadowOf(main.favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void repeatWrapsTheQueueShuffleMixesItAndShuffleAllShowsTheListButton() throws Exception {
        MusicMainActivity main = startMain().get();
        SongListFragment tracks = openTracks(main);
        tapRow(tracks, 3);
        main.findViewById(R.id.img_repeat).performClick();
        // One click sets repeatMode to 1 and stores it under "repeatOnOff".
        assertEquals(1, player().repeatMode);
        assertTrue(PlayQueue.getPrefs(main).getBoolean("repeatOnOff", false));
        // Night, Noon: the last song wraps to Dawn, over the ad slot
        main.findViewById(R.id.img_next).performClick();
        main.findViewById(R.id.img_next).performClick();
        assertTrue(player().getCurrentSong().getFilePath().endsWith("Dawn.wav"));

        main.findViewById(R.id.img_shuffle).performClick();
        assertTrue(player().shuffleEnabled);
        assertTrue(PlayQueue.getPrefs(main).getBoolean("shuffleOnOff", false));
        // After shuffling, the queue's first entry is Dawn, the song that is playing.
        assertTrue(PlayQueue.queue.get(0).getFilePath().endsWith("Dawn.wav"));

        // drawer row 0 switches shuffle-all on: the list screens show their shuffle button
        main.onBackPressed();
        main.navigationFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, openTracks(main).shuffleButton.getVisibility());
    }

    @Test
    public void moreMenuOpensTheArtistAndDeletesTheSongThenPlaysTheNext() throws Exception {
        MusicMainActivity main = startMain().get();
        // With nothing played, the menu stays shut.
        main.findViewById(R.id.img_play_more).performClick();
        assertFalse(main.moreMenu.popupWindow.isShowing());
        tapRow(openTracks(main), 2);
        // The File is kept so its deletion can be checked once the player has moved on.
        File dusk = new File(player().getCurrentSong().getFilePath());

        main.findViewById(R.id.img_play_more).performClick();
        assertTrue(main.moreMenu.popupWindow.isShowing());
        // Artist in the menu opens the playing song's artist, Beta, in the main container.
        main.moreMenu.contentView.findViewById(R.id.txt_artist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment artist = main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment);
        assertTrue(artist instanceof ArtistAlbumsFragment);
        // Beta's two songs, after an ad slot
        assertEquals(3, ((ArtistAlbumsFragment) artist).adapter.getSongs().size());

        main.findViewById(R.id.img_play_more).performClick();
        main.moreMenu.contentView.findViewById(R.id.txt_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by type among the added fragments, keeping the last match.
        MediaDeleteDialogFragment delete = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaDeleteDialogFragment) {
                delete = (MediaDeleteDialogFragment) f;
            }
        }
        assertNotNull(delete);
        assertEquals("Delete this Music?", delete.titleView.getText().toString());
        // Confirming removes the file at once; idling 1000 ms then lets the next song, Night,
        // start playing.
        delete.deleteButton.performClick();
        assertFalse(dusk.exists());
        idle(1000);
        assertTrue(player().getCurrentSong().getFilePath().endsWith("Night.wav"));
        assertTrue(player().isPlaying());
    }

    @Test
    public void turningThePhoneKeepsTheMusicPlaying() throws Exception {
        ActivityController<MusicMainActivity> main = startMain();
        tapRow(openTracks(main.get()), 2);
        Configuration turned = new Configuration(main.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is handed the turned configuration as the system would on a turn, and
        // playback must go on through it.
        main.configurationChange(turned);
        assertTrue(player().isPlaying());
    }

    @Test
    public void aRestartRestoresTheSongItsProgressAndTheModes() throws Exception {
        ActivityController<MusicMainActivity> first = startMain();
        MusicMainActivity main = first.get();
        tapRow(openTracks(main), 2);
        // A progress of 50, both modes and a pause are set, so the restart has a song, a position
        // and two modes to restore.
        main.seekBarPlay.setProgress(50);
        shadowOf(main.seekBarPlay).getOnSeekBarChangeListener().onStopTrackingTouch(main.seekBarPlay);
        idle(0);
        main.findViewById(R.id.img_repeat).performClick();
        main.findViewById(R.id.img_shuffle).performClick();
        main.findViewById(R.id.img_pause).performClick();
        // Takes the first screen through pause, stop and destroy, as leaving the app would, before
        // the in-memory player and queue are wiped.
        first.pause().stop().destroy();
        // the process ends: only what was stored stays
        PlayerManager.instance = null;
        PlayQueue.queue.clear();

        main = startMain().get();
        assertEquals("Dusk", text(main, R.id.txt_song_name));
        assertEquals(50, main.seekBarPlay.getProgress());
        assertTrue(main.repeatButton.isSelected() && main.shuffleButton.isSelected());
        assertEquals(1, player().repeatMode);
        assertTrue(player().shuffleEnabled);
        main.findViewById(R.id.img_play).performClick();
        idle(0);
        assertTrue(player().isPlaying());
        assertEquals(2000, player().getPlayer().getCurrentPosition(), 500);

        // Repeat on, shuffle off: each mode is restored from its own setting.
        main.findViewById(R.id.img_shuffle).performClick();
        // Only the player is cleared this time; the modes are read back from the PlayerManager
        // that the next startMain builds.
        PlayerManager.instance = null;
        startMain();
        assertEquals(1, player().repeatMode);
        assertFalse(player().shuffleEnabled);
    }
}
