/*
 * Runs the queue screen, opened from the mini player, against the shared PlayQueue list and the
 * favourite and playlist databases. Each test first starts playback of library songs picked by
 * title through PlayerManager, then builds the main activity through a kept controller so a test
 * can later pause and resume it. The tests cover how ad slots are shown, playing a tapped song,
 * adding a folder's songs to the queue, saving the queue as favourites or as a new playlist, and
 * clearing it.
 */
package app.album.ui;

import static app.album.ui.PlaylistJobsTest.row;
import static app.album.ui.PlaylistJobsTest.song;
import static app.album.ui.PlaylistJobsTest.tap;
import static app.album.ui.PlaylistJobsTest.texts;
import static app.album.ui.PlaylistJobsTest.titles;
import static app.album.ui.PlaylistJobsTest.topWindow;
import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static com.example.musicsetting.activity.PlayerJobsTest.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.db.FavoriteDatabase;
import app.favorites.db.PlaylistDatabase;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19-J22: the queue screen, opened from the mini player's queue button. */
@RunWith(RobolectricTestRunner.class)
public class QueueJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept beside the activity so a test can drive its lifecycle, as pause and resume do in the
     * save test.
     */
    private ActivityController<MusicMainActivity> host;
    private MusicMainActivity main;

    @Before
    public void setUp() throws Exception {
        freshProcess(folder.getRoot());
    }

    /** Plays the given songs as a list, from the first, then starts the home screen. */
    private void startPlaying(String... titles) {
        ArrayList<Song> songs = new ArrayList<>();
        for (String title : titles) {
            songs.add(song(title));
        }
        // Playback starts from the first song given, before the activity exists, so the home
        // screen opens with a song already playing.
        PlayerManager.getInstance().playSongs(songs, songs.get(0), 1, -1);
        host = Robolectric.buildActivity(MusicMainActivity.class).setup();
        main = host.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openQueue() {
        tap(main.getWindow().getDecorView(), R.id.bottombar_playlist);
        // The queue screen's fragment is found by its tag, and its list is returned for the test
        // to read.
        return ((QueueFragment) main.getSupportFragmentManager().findFragmentByTag("QueueList")).recyclerView;
    }

    @Test
    public void queueScreenShowsTheQueueUnderOneAdRowAndPlaysATappedSong() throws Exception {
        startPlaying("Dawn", "Noon", "Night");
        // Ad slots an earlier visit left, two of them side by side after the songs between were removed.
        PlayQueue.queue.add(1, null);
        // Both nulls go to index 1, so the queue holds Dawn, null, null, Noon, Night before the
        // screen opens.
        PlayQueue.queue.add(1, null);
        RecyclerView queue = openQueue();
        // The screen shows a single ad row at the head and drops the stray nulls between songs.
        assertEquals(Arrays.asList(null, "Dawn", "Noon", "Night"), texts(queue, R.id.song_name));

        // Row 3 is Night: row 0 is the ad row, then Dawn and Noon.
        row(queue, 3).performClick();
        assertEquals("Night", PlayerManager.getInstance().getCurrentSong().getArtist());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void addToQueueFromAFolderMenuAppendsItsSongs() throws Exception {
        startPlaying("Dawn");
        tap(main.getWindow().getDecorView(), R.id.lnr_folder);
        FolderFragment folders = (FolderFragment) main.getSupportFragmentManager().findFragmentByTag("Folders");
        await(() -> folders.folderRecycler.getAdapter().getItemCount() == 3);
        tap(row(folders.folderRecycler, texts(folders.folderRecycler, R.id.tv_foldername).indexOf("Blue")), R.id.iv_more);
        tap(topWindow(), R.id.txt_add_queue);
        // The folder's songs are appended after Dawn, the song playing, in name order, and no ad
        // row is in the queue yet.
        assertEquals(Arrays.asList("Dawn", "Dusk", "Night"), titles(PlayQueue.queue));
        // The queue screen shows them after the song playing.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(null, "Dawn", "Dusk", "Night"), texts(openQueue(), R.id.song_name));
    }

    @Test
    public void queueIsSavedAsFavouritesAndAsANewPlaylist() throws Exception {
        startPlaying("Dawn", "Noon");
        openQueue();
        tap(main.getWindow().getDecorView(), R.id.add_queuq_list);
        tap(main.getWindow().getDecorView(), R.id.add_favourite);
        // Idling for two seconds of looper time also runs work posted with a delay, which the
        // favourite save here and the playlist save below rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A new database object on the same context reads what the screen stored.
        FavoriteDatabase favourites = new FavoriteDatabase(main);
        assertTrue(favourites.isFavorite(song("Dawn").getFilePath()));
        assertTrue(favourites.isFavorite(song("Noon").getFilePath()));

        // Back on the queue screen: its songs become a new playlist.
        tap(main.getWindow().getDecorView(), R.id.add_queuq_list);
        tap(main.getWindow().getDecorView(), R.id.create_playlist);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editText)).setText("Trip");
        tap(prompt.getWindow().getDecorView(), R.id.btn_rename);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PlaylistDatabase playlists = new PlaylistDatabase(main);
        assertEquals(Arrays.asList("Dawn", "Noon"), titles(playlists.getPlaylistAudios(playlists.getPlaylistId("Trip"))));
        shadowOf(Looper.getMainLooper()).idle();
        // The home grid then shows the new playlist as the only one.
        assertEquals(Arrays.asList("Trip"), texts(main.findViewById(R.id.rcv_playlist), R.id.tv_foldername));

        // The save screen lists Trip once, also after the app comes back.
        tap(main.getWindow().getDecorView(), R.id.add_queuq_list);
        // Pausing and resuming the activity makes the open save screen load its playlists again,
        // which must not list Trip twice.
        host.pause().resume();
        assertEquals(Arrays.asList("Trip"), texts(main.findViewById(R.id.playlist_folder), R.id.tv_foldername));
    }

    @Test
    public void clearingTheQueueKeepsOnlyTheSongPlaying() throws Exception {
        startPlaying("Noon", "Dawn", "Night");
        RecyclerView queue = openQueue();
        tap(main.getWindow().getDecorView(), R.id.delete_queue_list);
        tap(topWindow(), R.id.btn_delete);
        // Only Noon, the song that was playing, stays in the queue.
        assertEquals(Arrays.asList("Noon"), titles(PlayQueue.queue));
        List<String> rows = texts(queue, R.id.song_name);
        // The cleared list shows no ad row, only the remaining song.
        assertEquals(Arrays.asList("Noon"), rows);
    }
}
