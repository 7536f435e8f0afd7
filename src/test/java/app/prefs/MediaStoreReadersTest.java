package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import app.media.GenreInfo;
import app.media.Song;
import app.player.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreReadersTest {

    /** The "media" authority with three songs, genre 5 (song 2), two albums and two artists. */
    public static class FakeMediaStore extends ContentProvider {
        static final String[] SONG_COLUMNS = {"_id", "album_id", "artist_id", "artist", "title", "_data",
                "_display_name", "duration", "year", "date_added"};
        static final Object[][] SONGS = {
                {1, 10, 20, "Artist A", "Song One", "/music/one.mp3", "one.mp3", "180000", "2001", 100},
                {2, 10, 21, "Artist B", "Song Two", "/music/two.mp3", "two.mp3", "200000", "2001", 200},
                {3, 11, 20, "Artist A", "Song Three", "/music/three.mp3", "three.mp3", "90000", "2003", 300}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            if (path.endsWith("/albums")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "album", "artist", "minyear", "numsongs"});
                c.addRow(new Object[]{10, "Album X", "Artist A", "2001", 2});
                c.addRow(new Object[]{11, "Album Y", "Artist A", "2003", 1});
                return c;
            }
            if (path.endsWith("/artists")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "artist", "number_of_tracks"});
                c.addRow(new Object[]{20, "Artist A", 2});
                c.addRow(new Object[]{21, "Artist B", 1});
                return c;
            }
            MatrixCursor c = new MatrixCursor(SONG_COLUMNS);
            for (Object[] row : SONGS) {
                boolean inGenre = !path.contains("/genres/5/") || row[0].equals(2);
                // Handles the one selection form the readers use: "column = ?".
                boolean selected = selection == null
                        || String.valueOf(row[java.util.Arrays.asList(SONG_COLUMNS).indexOf(selection.split(" ")[0])]).equals(args[0]);
                if (inGenre && selected) {
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ArrayList<Song> delivered;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        PlayerManager.instance = null;
        PlayQueue.queue.clear();
        delivered = null;
        SongLoader.setCallback(songs -> delivered = songs);
    }

    private ArrayList<Integer> ids(ArrayList<Song> songs) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Song s : songs) {
            ids.add(s.getSongId());
        }
        return ids;
    }

    @Test
    public void songLoaderDeliversAlbumArtistAndGenreSongsLaterOnTheMainThread() {
        SongLoader.getInstance().load(context, 10, SongLoader.SongSource.Album, "");
        assertNull(delivered);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 2]", ids(delivered).toString());
        Song first = delivered.get(0);
        // Same convention as the song lists: ARTIST in title, TITLE in artist, DATA as file path.
        assertEquals("Artist A", first.getTitle());
        assertEquals("Song One", first.getArtist());
        assertEquals("/music/one.mp3", first.getFilePath());
        assertEquals("one.mp3", first.getDisplayName());
        assertEquals("180", first.getDuration());

        SongLoader.getInstance().loadSongsFor(context, 20, SongLoader.SongSource.Artis, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 3]", ids(delivered).toString());

        SongLoader.getInstance().loadSongs(context, 5, SongLoader.SongSource.Gener, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2]", ids(delivered).toString());
    }

    @Test
    public void mediaScannerListsSongAlbumAndArtistNames() {
        MediaScanner scanner = new MediaScanner();
        ArrayList<String> names = new ArrayList<>();
        for (GenreInfo row : scanner.getSongs(context, "")) {
            names.add(row.genreName);
        }
        for (GenreInfo row : scanner.getAlbums(context)) {
            names.add(row.genreName);
        }
        for (GenreInfo row : scanner.getArtists(context)) {
            names.add(row.genreName);
        }
        assertEquals("[Song One, Song Two, Song Three, Album X, Album Y, Artist A, Artist B]", names.toString());
    }

    @Test
    public void shakeWithNothingQueuedPlaysAllSongsFromTheFirst() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/one.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayerManager player = PlayerManager.getInstance();
        assertFalse(player.hasQueue());

        player.createQueue();
        PlayQueue.startPlayback(context, player.getQueue());

        assertEquals("[1, 2, 3]", ids(PlayQueue.queue).toString());
        assertTrue(player.isPlaying());
        assertEquals("/music/one.mp3", player.getCurrentSong().getFilePath());
        assertEquals("/music/one.mp3", PlayQueue.loadCurrentSong(context).getFilePath());
    }
}
