/*
 * Drives the library list screens of the running main activity the way a user would, through the
 * shared tap, row, texts and topWindow helpers, and checks both what the rows show and the files,
 * preferences and cursors behind them. Each test starts from freshProcess over its own temporary
 * folder and a newly built main activity, then opens a list from the home screen. The tests check
 * multi-select with delete in a folder's songs, and sort orders by name, descending and duration
 * in the folder, track, album and artist lists. They also check that album and artist search close
 * the cursor they replace, and that folder and track search narrow the list and restore it when
 * closed.
 */
package app.album.ui;

import static app.album.ui.PlaylistJobsTest.row;
import static app.album.ui.PlaylistJobsTest.tap;
import static app.album.ui.PlaylistJobsTest.texts;
import static app.album.ui.PlaylistJobsTest.topWindow;
import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static com.example.musicsetting.activity.PlayerJobsTest.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.TestMusic;
import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

/** J35-J37: selecting, sorting and searching in the library lists. */
@RunWith(RobolectricTestRunner.class)
public class ListToolsJobsTest {

    /**
     * Each test gets a new, empty root, which setUp passes to freshProcess and under which the
     * tests write or grow WAV files; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MusicMainActivity main;

    @Before
    public void setUp() throws Exception {
        // freshProcess runs before the activity is built, so the activity starts from the state it
        // leaves.
        freshProcess(folder.getRoot());
        main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        // Running the work the activity posted during setup leaves the home screen ready before
        // the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the Tracks list from the home screen and holds the test until its adapter has five
     * items, the ad row plus the four songs.
     */
    private SongListFragment openTracks() throws Exception {
        tap(main.getWindow().getDecorView(), R.id.lnr_tracks);
        // The fragment is found by the tag it was added under, so a change to that tag makes this
        // cast act on null.
        SongListFragment tracks = (SongListFragment) main.getSupportFragmentManager().findFragmentByTag("Tracks");
        await(() -> tracks.adapter.getItemCount() == 5);
        return tracks;
    }

    @Test
    public void longPressSelectsFolderSongsAndDeleteRemovesTheSelectedFiles() throws Exception {
        // Both Blue files get lengths whose order is the reverse of their name order, so the
        // duration sort below visibly changes the list.
        TestMusic.writeWav(new File(folder.getRoot(), "Jazz/Beta/Blue/Night.wav"), 2000);
        TestMusic.writeWav(new File(folder.getRoot(), "Jazz/Beta/Blue/Dusk.wav"), 10_000);
        tap(main.getWindow().getDecorView(), R.id.lnr_folder);
        FolderFragment folders = (FolderFragment) main.getSupportFragmentManager().findFragmentByTag("Folders");
        // Three folders are expected; the Blue row is then found by its text rather than a fixed
        // position, so the folder order does not matter.
        await(() -> folders.folderRecycler.getAdapter().getItemCount() == 3);
        row(folders.folderRecycler, texts(folders.folderRecycler, R.id.tv_foldername).indexOf("Blue")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView songs = folders.songRecycler;
        // The leading null is the ad row, which has no tv_foldername view; before any sort the
        // songs are in name order.
        assertEquals(Arrays.asList(null, "Dusk.wav", "Night.wav"), texts(songs, R.id.tv_foldername));
        // Sort by Duration: Night (2 s) before Dusk (10 s), as numbers; the ad slot stays.
        tap(folders.getView(), R.id.more_songlist);
        tap(topWindow(), R.id.txt_sort_by);
        tap(topWindow(), R.id.txt_duration);
        tap(topWindow(), R.id.btn_ok);
        assertEquals(Arrays.asList(null, "Night.wav", "Dusk.wav"), texts(songs, R.id.tv_foldername));

        // A long press starts the mode with that row ticked; taps toggle rows.
        row(songs, 1).performLongClick();
        // Two taps on row 2 (Dusk) tick and then untick it, so only Night, ticked by the long
        // press, stays selected.
        row(songs, 2).performClick();
        row(songs, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, folders.allDeleteButton.getVisibility());
        assertEquals(View.VISIBLE, row(songs, 1).findViewById(R.id.iv_select).getVisibility());

        // The delete button opens a confirmation window, and btn_delete on top of it carries out
        // the delete.
        tap(folders.getView(), R.id.all_delete);
        tap(topWindow(), R.id.btn_delete);
        // Only the ticked file is removed from disk, and the list drops its row while the ad row
        // stays.
        assertFalse(new File(folder.getRoot(), "Jazz/Beta/Blue/Night.wav").exists());
        assertTrue(new File(folder.getRoot(), "Jazz/Beta/Blue/Dusk.wav").exists());
        assertEquals(Arrays.asList(null, "Dusk.wav"), texts(songs, R.id.tv_foldername));

        // Unticking the last ticked row ends the mode.
        row(songs, 1).performLongClick();
        // A long press ticks Dusk and the tap unticks it again, which leaves nothing ticked.
        row(songs, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folders.selectionMode);
        assertEquals(View.GONE, folders.allDeleteButton.getVisibility());
    }

    @Test
    public void sortDescendingIsStoredAndReordersTheTracks() throws Exception {
        // Tracks open in name order under the ad row.
        SongListFragment tracks = openTracks();
        assertEquals(Arrays.asList(null, "Dawn", "Dusk", "Night", "Noon"), texts(tracks.recyclerView, R.id.tv_foldername));
        tap(tracks.getView(), R.id.more);
        tap(topWindow(), R.id.txt_sort_by);
        tap(topWindow(), R.id.txt_descending);
        // The chosen order is kept as a stored setting, read back here as 1 for descending.
        assertEquals(1, MainApplication.getSorting(main));
        // songs index 1 is the first song, because index 0 holds the ad row's null.
        await(() -> "Noon".equals(tracks.songs.get(1).getArtist()));
        assertEquals(Arrays.asList(null, "Noon", "Night", "Dusk", "Dawn"), texts(tracks.recyclerView, R.id.tv_foldername));
    }

    @Test
    public void sortAscendingListsTheAlbumsAndArtistsAToZ() throws Exception {
        tap(main.getWindow().getDecorView(), R.id.lnr_album);
        AlbumsFragment albums = (AlbumsFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumModel");
        tap(albums.getView(), R.id.more);
        tap(topWindow(), R.id.txt_sort_by);
        tap(topWindow(), R.id.txt_ascending);
        // The album list shows no ad row, so its three items are the albums Blue, First and
        // Second.
        await(() -> albums.albumList.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Blue", "First", "Second"), texts(albums.albumList, R.id.tv_foldername));

        // Going back returns to the home screen, where the artist entry can be tapped.
        main.onBackPressed();
        tap(main.getWindow().getDecorView(), R.id.lnr_artist);
        ArtistFragment artists = (ArtistFragment) main.getSupportFragmentManager().findFragmentByTag("AudioArtist");
        await(() -> artists.albumsRecycler.getAdapter().getItemCount() == 2);
        // The artist list follows the ascending setting stored by the album sort above.
        assertEquals(Arrays.asList("Alpha", "Beta"), texts(artists.albumsRecycler, R.id.tv_foldername));
    }

    @Test
    public void albumAndArtistSearchCloseTheListsTheyReplace() throws Exception {
        tap(main.getWindow().getDecorView(), R.id.lnr_album);
        AlbumsFragment albums = (AlbumsFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumModel");
        await(() -> albums.albumList.getAdapter().getItemCount() == 3);
        // The cursor shown before the search is kept so the test can check that the search closed
        // it on replacing it.
        Cursor shown = albums.albumAdapter.getCursor();
        albums.searchEdit.setText("B");
        assertTrue(shown.isClosed());
        // "B" leaves only the album Blue out of Blue, First and Second, and below only the artist
        // Beta out of Alpha and Beta.
        assertEquals(Arrays.asList("Blue"), texts(albums.albumList, R.id.tv_foldername));

        main.onBackPressed();
        tap(main.getWindow().getDecorView(), R.id.lnr_artist);
        ArtistFragment artists = (ArtistFragment) main.getSupportFragmentManager().findFragmentByTag("AudioArtist");
        await(() -> artists.albumsRecycler.getAdapter().getItemCount() == 2);
        shown = artists.artistAdapter.getCursor();
        artists.searchEdit.setText("B");
        assertTrue(shown.isClosed());
        assertEquals(Arrays.asList("Beta"), texts(artists.albumsRecycler, R.id.tv_foldername));
    }

    @Test
    public void sortByDurationOrdersTheTracksByLengthNotFileSize() throws Exception {
        // Night, the shortest, gets the biggest file.
        Files.write(new File(folder.getRoot(), "Jazz/Beta/Blue/Night.wav").toPath(), new byte[40_000], StandardOpenOption.APPEND);
        // The file is grown before the list is opened, so the Tracks list reads the larger size.
        SongListFragment tracks = openTracks();
        tap(tracks.getView(), R.id.more);
        tap(topWindow(), R.id.txt_sort_by);
        tap(topWindow(), R.id.txt_duration);
        // Night is the shortest song yet now the largest file, so it comes first only if the sort
        // uses length: Night, Dawn (2 s), Noon (3 s), then Dusk.
        await(() -> "Night".equals(tracks.songs.get(1).getArtist()));
        assertEquals(Arrays.asList(null, "Night", "Dawn", "Noon", "Dusk"), texts(tracks.recyclerView, R.id.tv_foldername));
    }

    @Test
    public void searchNarrowsAFoldersSongsAndClosingRestoresThem() throws Exception {
        tap(main.getWindow().getDecorView(), R.id.lnr_folder);
        FolderFragment folders = (FolderFragment) main.getSupportFragmentManager().findFragmentByTag("Folders");
        await(() -> folders.folderRecycler.getAdapter().getItemCount() == 3);
        // Opening Blue shows its songs in the same fragment, in songRecycler, under the folder
        // list's own search and close buttons.
        row(folders.folderRecycler, texts(folders.folderRecycler, R.id.tv_foldername).indexOf("Blue")).performClick();
        tap(folders.getView(), R.id.iv_search_songlist);
        folders.searchEditSongs.setText("du");
        // "du" matches only Dusk.wav, and a filtered list has no ad row.
        assertEquals(Arrays.asList("Dusk.wav"), texts(folders.songRecycler, R.id.tv_foldername));
        tap(folders.getView(), R.id.iv_search_close_songlist);
        // Closing the search brings back the ad row and both songs in name order.
        assertEquals(Arrays.asList(null, "Dusk.wav", "Night.wav"), texts(folders.songRecycler, R.id.tv_foldername));
    }

    @Test
    public void searchNarrowsTheTracksByFileNameAndClosingRestoresThem() throws Exception {
        SongListFragment tracks = openTracks();
        tap(tracks.getView(), R.id.iv_search);
        assertEquals(View.VISIBLE, tracks.searchLayout.getVisibility());
        // The match is on the file name and ignores case: "N.W" is found in dawn.wav and noon.wav
        // but not in night.wav or dusk.wav, so Dawn and Noon remain, again with no ad row.
        tracks.searchEdit.setText("N.W");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Dawn", "Noon"), texts(tracks.recyclerView, R.id.tv_foldername));

        tap(tracks.getView(), R.id.iv_search_close);
        // Five items means the ad row and all four songs are back.
        assertEquals(5, tracks.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, tracks.searchLayout.getVisibility());
    }
}
