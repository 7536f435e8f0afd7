package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import app.media.GenreInfo;
import app.media.Song;

import com.example.musicsetting.TestMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's media queries (the scanner screen's lists, the genre songs, the song list's sort) over a folder. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryQueriesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ArrayList<Song> loaded;

    @Test
    public void queriesSeeTheFolderGroupedAndSorted() throws Exception {
        File dir = TestMusic.writeLibrary(folder.getRoot());
        TestMusic.install(dir);
        MediaScanner scanner = new MediaScanner();
        assertEquals("[Dusk, Night, Dawn, Noon]", names(scanner.getSongs(context, "")));
        assertEquals("[Blue, First, Second]", names(scanner.getAlbums(context)));
        assertEquals("[Beta, Alpha]", names(scanner.getArtists(context)));

        long jazz = genreId("Jazz");
        assertEquals("[Dusk.wav 4, Night.wav 1]", genreSongs(jazz));

        // the song list's sort by size, largest first
        Cursor bySize = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
        List<String> titles = new ArrayList<>();
        while (bySize.moveToNext()) {
            titles.add(bySize.getString(bySize.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        }
        bySize.close();
        assertEquals("[Dusk, Noon, Dawn, Night]", titles.toString());

        // a deleted file leaves the library, as after the delete jobs' rescan
        new File(dir, "Jazz/Beta/Blue/Night.wav").delete();
        assertEquals("[Dusk.wav 4]", genreSongs(jazz));
        assertEquals(3, scanner.getSongs(context, "").size());
    }

    private String genreSongs(long genreId) {
        SongLoader.setCallback(songs -> loaded = songs);
        SongLoader.getInstance().load(context, genreId, SongLoader.SongSource.Gener, "");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (Song song : loaded) {
            rows.add(song.getDisplayName() + " " + song.getDuration());
        }
        return rows.toString();
    }

    /** Looks the genre up by name as the genre screen's search does. */
    private long genreId(String name) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                MediaStore.Audio.Genres.NAME + " like ?", new String[]{name + "%"}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    private static String names(List<GenreInfo> rows) {
        List<String> names = new ArrayList<>();
        for (GenreInfo row : rows) {
            names.add(row.genreName);
        }
        return names.toString();
    }
}
