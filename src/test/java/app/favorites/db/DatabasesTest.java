/*
 * Exercises the three local stores, favourites, playlists and recent plays, against real files in
 * a temporary folder, because every listing drops entries whose file no longer exists. Songs are
 * built with the same swapped field layout the list screens use, and names() reduces each result
 * to display names so that order can be compared. The favourites sort order is set through
 * MainApplication.setSorting and takes effect on the next getFavorites call.
 */
package app.favorites.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.media.Playlist;
import app.media.Song;

import com.example.musicsetting.MainApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application context is enough for the playlist and recent stores; only FavoriteDatabase
     * is given an Activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A song as the list screens build it from MediaStore: ARTIST in title, TITLE in artist, the
     * file path in album and the display name in path.
     */
    private Song song(String name, long modified) throws IOException {
        // newFile creates a real, empty file, so the existence check on read keeps the song. Its
        // modification time orders the date sort: B at 1000000, C at 2000000, A at 3000000.
        File file = folder.newFile(name + ".mp3");
        file.setLastModified(modified);
        // name.charAt(0) widens to the first numeric argument, so each name gets a different value
        // ('A' is 65). The duration is given as "215000".
        return new Song(name.charAt(0), 7, "Artist", name, file.getPath(), name + ".mp3", "215000");
    }

    /**
     * Display names such as "A.mp3" come from the path slot of the swapped layout.
     */
    private static List<String> names(List<Song> songs) {
        List<String> names = new ArrayList<>();
        for (Song song : songs) {
            names.add(song.getDisplayName());
        }
        return names;
    }

    @Test
    public void favouritesToggleAndListInTheSavedSortOrder() throws Exception {
        // The activity is only built, never set up; it serves as a context for the database and
        // the sort setting.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FavoriteDatabase favourites = new FavoriteDatabase(activity);
        Song b = song("B", 1000000L);
        Song a = song("A", 3000000L);
        Song c = song("C", 2000000L);
        // Its file is never created, so the first listing removes it from favourites.
        Song gone = new Song(4, 7, "Artist", "D", new File(folder.getRoot(), "D.mp3").getPath(), "D.mp3", "1000");
        for (Song song : new Song[]{b, a, c, gone}) {
            // A first toggle adds the song and returns true; insertion order is b, a, c, gone.
            assertTrue(favourites.toggleFavorite(song));
        }

        // Sorting 1 lists by title, so the result is A, B, C, and the missing song does not
        // appear.
        MainApplication.setSorting(activity, 1);
        List<Song> byTitle = favourites.getFavorites(activity);
        assertEquals(Arrays.asList("A.mp3", "B.mp3", "C.mp3"), names(byTitle));
        // Duration goes in as whole seconds and comes back the same.
        assertEquals("215", byTitle.get(0).getDuration());
        // Listing dropped the song whose file is gone.
        assertFalse(favourites.isFavorite(gone.getFilePath()));

        MainApplication.setSorting(activity, 3);
        // Sorting 3 lists by file date, oldest first: B (1000000), C (2000000), A (3000000).
        assertEquals(Arrays.asList("B.mp3", "C.mp3", "A.mp3"), names(favourites.getFavorites(activity)));

        // A second toggle removes; sorting 4 lists the latest added first.
        assertFalse(favourites.toggleFavorite(b));
        MainApplication.setSorting(activity, 4);
        // Songs were added as b, a, c. With b removed, newest-added first gives C, A.
        assertEquals(Arrays.asList("C.mp3", "A.mp3"), names(favourites.getFavorites(activity)));
    }

    @Test
    public void playlistsKeepEachFileOnceAndCountTheirSongs() throws Exception {
        PlaylistDatabase playlists = new PlaylistDatabase(context);
        Song a = song("A", 1000000L);
        Song b = song("B", 1000000L);
        Song c = song("C", 1000000L);

        // AddQueueFragment: the name is checked, then the queue becomes a new playlist.
        assertFalse(playlists.playlistExists("Road"));
        // The queue holds a twice, but the count below is 2, so a file enters a playlist only
        // once.
        playlists.addPlaylist("Road", new ArrayList<>(Arrays.asList(a, b, a)));
        playlists.addPlaylist("Gym", new ArrayList<Song>());
        assertTrue(playlists.playlistExists("Road"));

        List<Playlist> all = playlists.getAllPlaylists();
        // Playlists come back in creation order, Road before Gym; their ids are read here for the
        // id-based calls.
        assertEquals("Road", all.get(0).getName());
        assertEquals(2, all.get(0).getSongCount());
        assertEquals(0, all.get(1).getSongCount());
        int road = all.get(0).getId();
        int gym = all.get(1).getId();

        // By name (FolderFragment, AddQueueFragment) and by id (the song menus).
        playlists.addPlaylistAudio(c, "Gym");
        playlists.addPlaylistAudio(a, gym);
        // Adding a to Gym a second time by id changes nothing; Gym stays C then A, in the order
        // they were added.
        playlists.addPlaylistAudio(a, gym);
        assertEquals(Arrays.asList("C.mp3", "A.mp3"), names(playlists.getPlaylistAudios(gym)));

        // Removing an entry (SongDeleteDialogListener) leaves the other playlist alone.
        assertTrue(playlists.deletePlaylistAudio(gym, a.album));
        // The removal matches on the file path passed as a.album, so a leaves Gym but stays in
        // Road.
        assertEquals(Arrays.asList("C.mp3"), names(playlists.getPlaylistAudios(gym)));
        assertEquals(Arrays.asList("A.mp3", "B.mp3"), names(playlists.getPlaylistAudios(road)));

        // A file that is gone leaves every playlist when one is read.
        assertTrue(new File(b.getFilePath()).delete());
        // B's file is deleted, and the next read of Road already leaves it out.
        assertEquals(Arrays.asList("A.mp3"), names(playlists.getPlaylistAudios(road)));

        playlists.deletePlaylist(road);
        assertEquals(1, playlists.getAllPlaylists().size());
        // Deleting Road leaves only Gym, and counting entries for the deleted id gives 0.
        assertEquals(0, playlists.getPlaylistAudioCount(road));
    }

    @Test
    public void recentPlaysListInStoredOrderAndDropMissingFiles() throws Exception {
        // Recent plays are listed in stored order, oldest first.
        RecentDatabase recent = new RecentDatabase(context);
        Song a = song("A", 1000000L);
        Song b = song("B", 1000000L);
        // addRecentPlay returns true when it adds a row.
        assertTrue(recent.addRecentPlay(a));
        assertTrue(recent.addRecentPlay(b));
        assertEquals(Arrays.asList("A.mp3", "B.mp3"), names(recent.getRecentPlays()));

        // Replaying moves a song to the end: its row is deleted, then added again.
        assertTrue(recent.deleteRecentByPath(a.getFilePath()));
        // Deleting and then re-adding puts a after b, because listing follows insertion order.
        recent.addRecentPlay(a);
        assertEquals(Arrays.asList("B.mp3", "A.mp3"), names(recent.getRecentPlays()));

        // Adding a listed song again removes it.
        assertFalse(recent.addRecentPlay(b));
        assertTrue(new File(a.getFilePath()).delete());
        // With a's file gone and b already removed, the list is empty, and reading it also deletes
        // a's row, so isRecentlyPlayed is false afterwards.
        assertTrue(recent.getRecentPlays().isEmpty());
        assertFalse(recent.isRecentlyPlayed(a.getFilePath()));
    }
}
