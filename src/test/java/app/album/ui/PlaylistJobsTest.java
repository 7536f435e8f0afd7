/*
 * Covers the playlist flows: creating one with a name prompt and the song picker, the playlist
 * screen, the add-to menus, sorting by duration and the home playlist grid, all checked against a
 * PlaylistDatabase opened on the same application. Tests seed playlists through that database
 * before start builds the main activity, so the screens read them as they load. The
 * package-private static helpers are also used by the other list tests: song reads the device's
 * songs as the lists do, row and texts lay out a RecyclerView and read its rows, topWindow and
 * tapMenuItem reach popups and dialogs, and tap clicks a view and then runs the posted work. Each
 * helper that clicks or reads rows idles the main looper first or after, so callers need no extra
 * idle for work a click posts.
 */
package app.album.ui;

import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static com.example.musicsetting.activity.PlayerJobsTest.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.db.PlaylistDatabase;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

import com.example.musicsetting.TestMusic;
import com.example.musicsetting.activity.AddSongPlaylistActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J15-J18: playlists, from the home screen of a library of four songs (TestMusic). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's songs as the list screens read them, by title. */
    static Song song(String title) {
        // Reads the media store the same way the list screens load songs, so a test works with the
        // same Song objects and file paths those screens use.
        for (Song song : SongLoader.readSongs(RuntimeEnvironment.getApplication(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null)) {
            // Songs are matched on getArtist(), the value the list rows show as the title; a name
            // that matches no song fails the test with that name.
            if (song.getArtist().equals(title)) {
                return song;
            }
        }
        throw new AssertionError(title);
    }

    /** The row at position, laying the list out in full first if that row isn't yet. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A holder is null when its row has not been laid out, for example when it lies below the
        // visible part of the list.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // Measuring and laying the list out at an exact 4000 by 4000 pixels binds every row a
            // test uses; a position past the adapter's end still has no holder and throws here.
            int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 4000, 4000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(id);
            // Rows without the given view, such as the ad row, give null, so tests can check where
            // the ad slot is.
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** The window shown last (a popup or a dialog): what the user sees on top. */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        // The framework's window manager keeps every attached window's root view in the private
        // mViews list, in the order they were added, so its last entry is the window added most
        // recently.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = (List<View>) views.get(WindowManagerGlobal.getInstance());
        // This throws when no window is attached, and it returns the last added window even if
        // that one has already been dismissed.
        return all.get(all.size() - 1);
    }

    /** Taps the item of the menu popup on top that reads title. */
    static void tapMenuItem(String title) throws Exception {
        // The first ListView found in the top window is taken to be the popup menu's list.
        ListView list = find(topWindow(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their toString, which for menu items is their title; the first
            // match is clicked, and a title that is not listed fails the test.
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                // A null view is passed because only the position and id matter to the list's item
                // click.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks a view before its children, so the root itself can
        // be the result and the first match in layout order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View root, int id) {
        // An id that is not under root makes findViewById return null and the click throws, which
        // fails the test at the missing view.
        root.findViewById(id).performClick();
        // Idling after the click runs what it posted, such as opening a dialog or popup, before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            // Null entries, the ad slots in the play queue, stay in the result so their positions
            // can be checked.
            titles.add(song == null ? null : song.getArtist());
        }
        return titles;
    }

    private MusicMainActivity main;
    private PlaylistDatabase playlists;

    @Before
    public void setUp() throws Exception {
        // freshProcess runs before the database is opened here, so seeded playlists go into the
        // store the activity will read.
        freshProcess(folder.getRoot());
        playlists = new PlaylistDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The activity is built only when a test calls this, so playlists added before the call are
     * already stored when the home screen loads.
     */
    private void start() {
        main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Road holds Dawn and Noon; Gym is empty. */
    private void roadAndGym() {
        playlists.addPlaylist("Road", new ArrayList<>(Arrays.asList(song("Dawn"), song("Noon"))));
        playlists.addPlaylist("Gym", new ArrayList<Song>());
    }

    private PlaylistMusicFragment openPlaylistScreen() {
        tap(main.getWindow().getDecorView(), R.id.img_playlist_fragment);
        return (PlaylistMusicFragment) main.getSupportFragmentManager().findFragmentByTag("Playlist");
    }

    private List<String> songsOf(String name) {
        // A playlist's songs are read by first looking up its id from its name.
        return titles(playlists.getPlaylistAudios(playlists.getPlaylistId(name)));
    }

    @Test
    public void createPlaylistAsksANewNameThenStoresTheTickedSongs() throws Exception {
        start();
        tap(main.getWindow().getDecorView(), R.id.add_playlist);
        // The name prompt is a dialog, found as the latest one shown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editText)).setText("Road");
        tap(prompt.getWindow().getDecorView(), R.id.btn_rename);
        // Robolectric records the started activity rather than launching it, so the picker is
        // built below from this intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Road", next.getStringExtra("playlistName"));

        AddSongPlaylistActivity picker = Robolectric.buildActivity(AddSongPlaylistActivity.class, next).setup().get();
        // The picker lists the four songs with no ad row.
        await(() -> picker.recyclerView.getAdapter().getItemCount() == 4);
        List<String> shown = texts(picker.recyclerView, R.id.tv_foldername);
        // Night is ticked before Dawn, and the saved playlist keeps this tap order, not name
        // order.
        row(picker.recyclerView, shown.indexOf("Night")).performClick();
        row(picker.recyclerView, shown.indexOf("Dawn")).performClick();
        picker.doneButton.performClick();
        await(picker::isFinishing);
        assertEquals(Arrays.asList("Night", "Dawn"), songsOf("Road"));

        // The same name again is refused on the field, and nothing opens.
        tap(main.getWindow().getDecorView(), R.id.img_createPlay);
        prompt = ShadowDialog.getLatestDialog();
        EditText name = prompt.findViewById(R.id.editText);
        name.setText("Road");
        tap(prompt.getWindow().getDecorView(), R.id.btn_rename);
        assertEquals("this playlist allreadyt exist!", name.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refused name leaves the one playlist from the first part as the only one stored.
        assertEquals(1, playlists.getAllPlaylists().size());
    }

    @Test
    public void playlistScreenDeletesAPlaylistOpensOnePlaysASongAndTakesOneOut() throws Exception {
        roadAndGym();
        start();
        PlaylistMusicFragment screen = openPlaylistScreen();
        // Newest first; the row menu of the first row deletes that playlist.
        assertEquals(Arrays.asList("Gym", "Road"), texts(screen.playlistRecycler, R.id.tv_foldername));
        // Row 0 is Gym, the playlist added last; its iv_more opens the row menu, whose delete asks
        // for confirmation in a further window.
        tap(row(screen.playlistRecycler, 0), R.id.iv_more);
        tap(topWindow(), R.id.txt_delete);
        tap(topWindow(), R.id.btn_delete);
        assertEquals(Arrays.asList("Road"), texts(screen.playlistRecycler, R.id.tv_foldername));
        assertEquals("Road", playlists.getAllPlaylists().get(0).getName());

        // Tapping the remaining Road row opens it inside the same fragment, in fragmentLayout.
        row(screen.playlistRecycler, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.fragmentLayout.getVisibility());
        assertEquals(Arrays.asList("Dawn", "Noon"), texts(screen.songRecycler, R.id.tv_foldername));

        // Row 1 is Noon, so playback starts there while the queue takes the whole playlist in its
        // stored order.
        row(screen.songRecycler, 1).performClick();
        assertEquals("Noon", PlayerManager.getInstance().getCurrentSong().getArtist());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(Arrays.asList("Dawn", "Noon"), titles(PlayQueue.queue));

        // The song menu's delete takes the song out of the playlist; the file stays.
        tap(row(screen.songRecycler, 0), R.id.iv_more);
        tap(topWindow(), R.id.txt_delete);
        tap(topWindow(), R.id.btn_delete);
        assertEquals(Arrays.asList("Noon"), songsOf("Road"));
        assertEquals(Arrays.asList("Noon"), texts(screen.songRecycler, R.id.tv_foldername));
        // song re-reads the media store, so Dawn is still a library song with its file on disk.
        assertTrue(new java.io.File(song("Dawn").getFilePath()).exists());
    }

    @Test
    public void playlistMenuAddsTheOpenPlaylistsSongsToAnotherPlaylist() throws Exception {
        roadAndGym();
        start();
        PlaylistMusicFragment screen = openPlaylistScreen();
        // Row 1 is Road, since Gym was added later and is listed first.
        row(screen.playlistRecycler, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen.getView(), R.id.more);
        tap(topWindow(), R.id.txt_add_to);

        // The picker lists the playlists; tapping Gym adds both of Road's songs to it.
        RecyclerView picker = topWindow().findViewById(R.id.rcv_playlist);
        // This picker lists playlists in the order they were added, so Gym is row 1 here.
        assertEquals(Arrays.asList("Road", "Gym"), texts(picker, R.id.tv_foldername));
        row(picker, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Dawn", "Noon"), songsOf("Gym"));

        // Add to queue: Road's songs join the play queue.
        tap(screen.getView(), R.id.more);
        tap(topWindow(), R.id.txt_add_queue);
        assertEquals(Arrays.asList("Dawn", "Noon"), titles(PlayQueue.queue));
    }

    @Test
    public void playlistSongsSortByDurationAsNumbers() throws Exception {
        // The file is written before start so the library read by the screens includes Long.
        TestMusic.writeWav(new File(folder.getRoot(), "Rock/Alpha/First/Long.wav"), 10_000);
        // Stored order is Long, Noon, Dawn, so the sort must move every song.
        playlists.addPlaylist("Road", new ArrayList<>(Arrays.asList(song("Long"), song("Noon"), song("Dawn"))));
        start();
        PlaylistMusicFragment screen = openPlaylistScreen();
        row(screen.playlistRecycler, 0).performClick();
        tap(screen.getView(), R.id.more);
        tap(topWindow(), R.id.txt_sort);
        tap(topWindow(), R.id.txt_duration);
        // 2 s, 3 s, then 10 s.
        assertEquals(Arrays.asList("Dawn", "Noon", "Long"), texts(screen.songRecycler, R.id.tv_foldername));
    }

    @Test
    public void homePlaylistMenuPlaysAPlaylistAndDeletesOne() throws Exception {
        roadAndGym();
        start();
        // The home screen shows the playlists in its own grid, newest first, without opening the
        // playlist screen.
        RecyclerView grid = main.findViewById(R.id.rcv_playlist);
        assertEquals(Arrays.asList("Gym", "Road"), texts(grid, R.id.tv_foldername));
        // Gym holds no songs: its Play does nothing.
        tap(row(grid, 0), R.id.iv_more);
        tapMenuItem("Play");
        // No song being current shows that nothing started playing.
        assertNull(PlayerManager.getInstance().getCurrentSong());

        tap(row(grid, 1), R.id.iv_more);
        tapMenuItem("Play");
        // Playing a playlist from its menu starts at its first song, Dawn.
        assertEquals("Dawn", PlayerManager.getInstance().getCurrentSong().getArtist());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(Arrays.asList("Dawn", "Noon"), titles(PlayQueue.queue));

        tap(row(grid, 0), R.id.iv_more);
        tapMenuItem("Delete");
        // Delete asks for confirmation in a new window before Gym is removed.
        tap(topWindow(), R.id.btn_delete);
        List<Playlist> left = playlists.getAllPlaylists();
        assertEquals(1, left.size());
        assertEquals("Road", left.get(0).getName());
        assertEquals(Arrays.asList("Road"), texts(grid, R.id.tv_foldername));
    }
}
