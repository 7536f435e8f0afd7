/*
 * Checks two home-screen behaviours against a fresh library. The playlist and recent-play lists
 * reload on resume. The navigation drawer toggles settings, opens a fragment screen and locks
 * itself while that screen shows. setUp builds and resumes MusicMainActivity once per test and
 * keeps its controller so a test can pause and resume it. Main-looper idling runs posted work
 * before any view is read, and slide() also finishes the drawer's animation.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.album.ui.PrivacyPolicyFragment;
import app.favorites.db.PlaylistDatabase;
import app.prefs.EventManager;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MusicMainActivity> controller;
    private MusicMainActivity main;

    @Before
    public void setUp() throws Exception {
        PlayerJobsTest.freshProcess(folder.newFolder("music"));
        controller = Robolectric.buildActivity(MusicMainActivity.class).setup();
        main = controller.get();
    }

    /** The activity stays registered for player events; later tests must not reach it. */
    @After
    public void tearDown() {
        // Drops the shared manager, so the next test's activity registers with a new one instead
        // of alongside this one.
        EventManager.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run its course, as the frames drawn meanwhile would. */
    private static void slide(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Idling only moves the clock; computeScroll applies the pending settle step so the drawer
        // reaches its final position.
        drawer.computeScroll();
        idle();
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void homeShowsPlaylistsAndRecentPlaysAndReloadsThemOnResume() {
        assertEquals(View.VISIBLE, shown(R.id.txt_no_playlist));
        assertEquals(View.GONE, shown(R.id.rcv_playlist));
        assertEquals(View.VISIBLE, shown(R.id.txt_no_recentList));
        assertEquals(View.GONE, shown(R.id.rcv_recentList));

        // Made elsewhere while the home screen waits below another screen.
        controller.pause();
        // The home screen is paused first, so this playlist of every song can only show up through
        // the resume path.
        new PlaylistDatabase(app).addPlaylist("Road",
                SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null));
        // The title filter picks the single song named Night.
        PlayQueue.recordPlayed(app, SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = 'Night'", null).get(0));
        controller.resume();
        idle();

        assertEquals(View.GONE, shown(R.id.txt_no_playlist));
        RecyclerView playlists = main.findViewById(R.id.rcv_playlist);
        assertEquals(View.VISIBLE, playlists.getVisibility());
        assertEquals(1, playlists.getAdapter().getItemCount());
        // Reads the first bound row, which exists only because the idle above laid out the list.
        assertEquals("Road", ((TextView) playlists.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals(View.GONE, shown(R.id.txt_no_recentList));
        RecyclerView recents = main.findViewById(R.id.rcv_recentList);
        // An ad row, then the song.
        assertEquals(2, recents.getAdapter().getItemCount());
        // Recent rows show the file name with its extension.
        assertEquals("Night.wav", ((TextView) recents.getChildAt(1).findViewById(R.id.tv_foldername)).getText().toString());
    }

    @Test
    public void drawerRowsToggleShuffleAllAndOpenAScreenThatLocksTheDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.img_sidemenu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView rows = main.findViewById(R.id.rvNavigation);
        // There are eleven rows; row 0 toggles shuffle-all and row 7 opens the privacy policy
        // screen.
        assertEquals(11, rows.getAdapter().getItemCount());

        rows.getChildAt(0).performClick();
        idle();
        assertTrue(new PrefsHelper(app).getBooleanPref("shuffleAll"));

        // Row 7 may not be bound yet, and scrolling to it first makes
        // findViewHolderForAdapterPosition return a holder instead of null.
        rows.scrollToPosition(7);
        idle();
        rows.findViewHolderForAdapterPosition(7).itemView.performClick();
        idle();
        // The activity's static currentFragment and the container must both hold the new screen.
        assertTrue(MusicMainActivity.currentFragment instanceof PrivacyPolicyFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment) instanceof PrivacyPolicyFragment);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // While the screen shows, the user cannot open the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

        main.onBackPressed();
        idle();
        assertNull(MusicMainActivity.currentFragment);
        // Back removes the screen and unlocks the drawer again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }
}
