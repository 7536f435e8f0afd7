/*
 * Drives the home tiles' library screens (tracks, albums, artists, genres, folders, recently
 * played and favourites) over four songs written below external storage as
 * Music/Genre/Artist/Album/Title.wav: Rock/Alpha/First/Dawn, Rock/Alpha/Second/Noon,
 * Jazz/Beta/Blue/Dusk and Jazz/Beta/Blue/Night. setUp clears the static singletons and the shared
 * queue, writes and installs the library, grants permissions and then builds the main activity.
 * Tests tap views the way a user would, advance the main looper, and wait on background loads with
 * await. They then read the player singleton, PlayQueue.queue (where null marks an ad slot), files
 * on disk, and intents and dialogs recorded by Robolectric.
 */
package app.album.ui;

import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.album.ui.PlaylistJobsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicsetting.TestMusic;
import com.example.musicsetting.activity.AddSongfavouriteActivity;
import com.example.musicsetting.activity.AddSongfolderActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.google.gson.Gson;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;
import app.favorites.db.FavoriteDatabase;
import app.media.AlbumInfo;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.EventManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

/** The library screens opened from the home tiles, on Music/Genre/Artist/Album/Title.wav in external storage. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    private ActivityController<MusicMainActivity> host;
    private MusicMainActivity main;

    @Before
    public void setUp() throws Exception {
        // The ad config, the singletons and the queue are static and outlive a test, so they are
        // reset before the activity is built; a null ad config is the default for tests that do
        // not set bandCount.
        AdsHelper.setAdConfig(null);
        PlayerManager.instance = null;
        EventManager.instance = null;
        PlayQueue.queue.clear();
        MusicMainActivity.currentFragment = null;
        root = Environment.getExternalStorageDirectory();
        TestMusic.writeLibrary(new File(root, "Music"));
        TestMusic.install(root);
        // The permissions are granted before the activity is built, so its start-up library load
        // can read the files.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(MusicMainActivity.class).setup();
        main = host.get();
    }

    /** The activity stays registered for player events; later tests must not reach it. */
    @After
    public void tearDown() {
        EventManager.instance = null;
    }

    private static void idle() {
        // The main looper is paused in Robolectric tests; this advances its clock by 1100 ms and
        // runs every task posted with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        // Lists fill from background queries, so the wait ends only once the list exists, has an
        // adapter and has at least one child laid out. An empty list therefore keeps it waiting.
        await(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        // The list is looked up again after the wait because the lambda's local variable cannot be
        // returned.
        return activity.findViewById(id);
    }

    private RecyclerView loaded(int id) throws InterruptedException {
        return loaded(main, id);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters, so styled text that is not a String still
        // matches; the search recurses depth first through child views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown row of the list that has a text, as a user finds it. */
    private static View row(RecyclerView list, String text) {
        // Only children now attached are searched, so rows scrolled out of view are never found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        // fail always throws, so this return is never reached; it exists only to satisfy the
        // compiler.
        return null;
    }

    private void tapRow(RecyclerView list, String text, int id) {
        View row = row(list, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** Taps an item of the popup menu last shown. */
    private void tapPopup(int id) {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    private static String playing() {
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The player must be playing; the current song is returned as its file name so tests can
        // compare it with "Dawn.wav" and the like.
        return new File(PlayerManager.getInstance().getCurrentSong().getFilePath()).getName();
    }

    private static ArrayList<String> queued() {
        ArrayList<String> names = new ArrayList<>();
        for (Song song : PlayQueue.queue) {
            // A null queue entry stays null in the result, so an expected list such as [null,
            // "Dusk.wav", "Night.wav"] checks where the ad slots fall as well as the song order.
            names.add(song == null ? null : new File(song.getFilePath()).getName());
        }
        return names;
    }

    private File music(String path) {
        return new File(root, "Music/" + path);
    }

    @Test
    public void tracksListEverySongByTitleWithAdRowsAndPlayTheListFromTheTappedOne() throws Exception {
        // An ad row every third row.
        AdsHelper.setAdConfig(new Gson().fromJson("{bandCount: 3}", AdsConfig.class));
        tap(R.id.lnr_tracks);
        RecyclerView songs = loaded(R.id.rv_music);
        assertEquals(6, songs.getAdapter().getItemCount());
        assertEquals(songs.getChildAt(1), row(songs, "Dawn"));
        assertEquals(songs.getChildAt(2), row(songs, "Dusk"));

        tapRow(songs, "Dawn", 0);
        assertEquals("Dawn.wav", playing());
        // The queue copies the whole list, ad slots as nulls included, and playback starts from
        // the tapped row rather than from the top.
        assertEquals(Arrays.asList(null, "Dawn.wav", "Dusk.wav", null, "Night.wav", "Noon.wav"), queued());
    }

    @Test
    public void albumsOpenAnAlbumsTracksAndPlayAll() throws Exception {
        tap(R.id.lnr_album);
        RecyclerView albums = loaded(R.id.rv_music_albums);
        // Three albums: First, Second and Blue. Blue's two songs give it "2 Songs".
        assertEquals(3, albums.getAdapter().getItemCount());
        assertTrue(shows(row(albums, "Blue"), "2 Songs"));

        tapRow(albums, "Blue", R.id.iv_videothumb);
        assertTrue(MusicMainActivity.currentFragment instanceof AlbumDetailFragment);
        assertEquals("2 tracks", ((TextView) main.findViewById(R.id.tv_songCount)).getText().toString());
        // Three items means an ad slot followed by Blue's two songs; play all then starts at Dusk,
        // the first song after the slot.
        assertEquals(3, loaded(R.id.recyclerView).getAdapter().getItemCount());
        tap(R.id.img_play_all);
        assertEquals("Dusk.wav", playing());
        assertEquals(Arrays.asList(null, "Dusk.wav", "Night.wav"), queued());

        main.onBackPressed();
        idle();
        assertTrue(MusicMainActivity.currentFragment instanceof AlbumsFragment);
        // Returning to the albums screen must load its list again and show all three albums.
        assertEquals(3, loaded(R.id.rv_music_albums).getAdapter().getItemCount());
    }

    @Test
    public void artistsOpenAnArtistsSongsAndDeleteAllOfAnArtistsFiles() throws Exception {
        tap(R.id.lnr_artist);
        RecyclerView artists = loaded(R.id.rv_music_albums);
        assertEquals(2, artists.getAdapter().getItemCount());
        // Alpha has two albums, First and Second; Beta has only Blue, so the list has two rows.
        assertTrue(shows(row(artists, "Alpha"), "2 albums"));

        tapRow(artists, "Alpha", R.id.iv_videothumb);
        assertTrue(MusicMainActivity.currentFragment instanceof ArtistAlbumsFragment);
        assertEquals("2 tracks", ((TextView) main.findViewById(R.id.tv_songCount)).getText().toString());
        assertEquals("Alpha", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView songs = loaded(R.id.recyclerView);
        tapRow(songs, "Noon", 0);
        assertEquals("Noon.wav", playing());
        // A song deleted from its row menu leaves the list: an ad row and Noon.
        tapRow(songs, "Dawn", R.id.iv_more);
        tapPopup(R.id.txt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(music("Rock/Alpha/First/Dawn.wav").exists());
        // The list's refresh comes after the delete, so the count is awaited: two rows remain, the
        // ad slot and Noon.
        await(() -> songs.getAdapter().getItemCount() == 2);
        main.onBackPressed();
        idle();

        // The artist row's own delete removes every file of that artist. Beta's two files go,
        // Alpha's Noon stays, and the list shrinks to one artist.
        tapRow(loaded(R.id.rv_music_albums), "Beta", R.id.iv_more);
        tapPopup(R.id.txt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(music("Jazz/Beta/Blue/Dusk.wav").exists());
        assertFalse(music("Jazz/Beta/Blue/Night.wav").exists());
        assertTrue(music("Rock/Alpha/Second/Noon.wav").exists());
        await(() -> list(R.id.rv_music_albums).getAdapter().getItemCount() == 1);
    }

    @Test
    public void albumPlayAllStartsAtTheFirstSongShownAfterASearchOrAShuffle() throws Exception {
        tap(R.id.lnr_album);
        tapRow(loaded(R.id.rv_music_albums), "Blue", R.id.iv_videothumb);
        AlbumDetailFragment album = (AlbumDetailFragment) MusicMainActivity.currentFragment;
        loaded(R.id.recyclerView);
        album.searchButton.performClick();
        album.searchEditText.setText("night");
        // The search filters asynchronously, so the wait lasts until only Night is left and no ad
        // slot remains.
        await(() -> album.adapter.getItemCount() == 1);
        album.playAllButton.performClick();
        assertEquals("Night.wav", playing());

        album.searchCloseButton.performClick();
        await(() -> album.adapter.getItemCount() == 3);
        // Shuffled until an ad slot comes second.
        while (album.adapter.getFilteredSongs().get(1) != null) {
            album.shuffleButton.performClick();
        }
        album.playAllButton.performClick();
        // The expected name is read from the adapter after shuffling, because the order is random.
        assertEquals(new File(album.adapter.getFilteredSongs().get(0).getFilePath()).getName(), playing());
    }

    @Test
    public void artistPlayAllStartsAtTheFirstSongShownAfterAShuffleOrASearch() throws Exception {
        tap(R.id.lnr_artist);
        tapRow(loaded(R.id.rv_music_albums), "Alpha", R.id.iv_videothumb);
        ArtistAlbumsFragment artist = (ArtistAlbumsFragment) MusicMainActivity.currentFragment;
        loaded(R.id.recyclerView);
        // Shuffled until an ad slot comes second.
        while (artist.adapter.getSongs().get(1) != null) {
            artist.shuffleText.performClick();
        }
        artist.playAllButton.performClick();
        assertEquals(new File(artist.adapter.getSongs().get(0).getFilePath()).getName(), playing());

        artist.searchButton.performClick();
        artist.searchEdit.setText("noon");
        // Alpha's songs are Dawn and Noon, so "noon" leaves one item and drops the ad slot.
        await(() -> artist.adapter.getItemCount() == 1);
        artist.playAllButton.performClick();
        assertEquals("Noon.wav", playing());
    }

    /** The share the screen started: one, holding the given files. */
    private void sharedAtOnce(String... files) {
        // Exactly one share must have started, carrying every file as EXTRA_STREAM, in the given
        // order. The second getNextStartedActivity returning null shows that no second share, such
        // as one per file, was started.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<String> names = new ArrayList<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            names.add(uri.getLastPathSegment());
        }
        assertEquals(Arrays.asList(files), names);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void albumOptionsPlayOnceTheSongsAreInAndShareThemAtOnce() throws Exception {
        tap(R.id.lnr_album);
        // Play tapped before the album's songs have arrived does nothing.
        row(loaded(R.id.rv_music_albums), "Blue").findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_play).performClick();
        assertNull(PlayerManager.getInstance().getCurrentSong());
        idle();
        tapRow(list(R.id.rv_music_albums), "Blue", R.id.iv_more);
        tapPopup(R.id.txt_play);
        // Played from the options, the album starts at Dusk once its songs have loaded.
        assertEquals("Dusk.wav", playing());

        tapRow(list(R.id.rv_music_albums), "Blue", R.id.iv_more);
        tapPopup(R.id.txt_share);
        sharedAtOnce("Dusk.wav", "Night.wav");
    }

    @Test
    public void artistOptionsPlayFromTheFirstSongAndShareThemAtOnce() throws Exception {
        tap(R.id.lnr_artist);
        tapRow(loaded(R.id.rv_music_albums), "Alpha", R.id.iv_more);
        tapPopup(R.id.txt_play);
        assertEquals("Dawn.wav", playing());
        // Unlike the list screens, playing from an artist's options queues only songs, with no
        // null ad slots.
        assertEquals(Arrays.asList("Dawn.wav", "Noon.wav"), queued());

        tapRow(list(R.id.rv_music_albums), "Alpha", R.id.iv_more);
        tapPopup(R.id.txt_share);
        sharedAtOnce("Dawn.wav", "Noon.wav");
    }

    @Test
    public void albumSongListDropsTheSongsDeletedFromItsMenus() throws Exception {
        tap(R.id.lnr_album);
        // The albums fragment is found by the tag under which it was added, because it holds both
        // the album list and the song list checked below.
        AlbumsFragment albums = (AlbumsFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumModel");
        // The whole album, from its options.
        tapRow(loaded(R.id.rv_music_albums), "First", R.id.iv_more);
        tapPopup(R.id.txt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(music("Rock/Alpha/First/Dawn.wav").exists());
        // Removing the album's only file must empty the song list that is showing.
        await(() -> albums.songList.getAdapter().getItemCount() == 0);

        // One song, from its row menu.
        albums.backButton.performClick();
        // The album list is reloaded after the delete; tapping Blue waits until First is gone and
        // no adapter update is pending, so row finds a settled row.
        await(() -> albums.albumList.getChildCount() == 2 && !albums.albumList.hasPendingAdapterUpdates());
        tapRow(albums.albumList, "Blue", R.id.iv_more);
        tapRow(albums.songList, "Dusk", R.id.iv_more);
        // This song row's menu is tapped by its title through PlaylistJobsTest.tapMenuItem, not
        // through tapPopup.
        PlaylistJobsTest.tapMenuItem("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(music("Jazz/Beta/Blue/Dusk.wav").exists());
        await(() -> albums.songList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void albumAndArtistListsThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        tap(R.id.lnr_album);
        AlbumsFragment albums = (AlbumsFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumModel");
        loaded(R.id.rv_music_albums);
        main.onBackPressed();
        idle();
        // A list query of the screen just left comes back late.
        albums.albumAdapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "album", "numsongs"}, null, null, null);
        await(() -> albums.cursor == null);

        tap(R.id.lnr_artist);
        ArtistFragment artists = (ArtistFragment) main.getSupportFragmentManager().findFragmentByTag("AudioArtist");
        loaded(R.id.rv_music_albums);
        main.onBackPressed();
        idle();
        artists.artistAdapter.getQueryHandler().startQuery(0, null, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, null, null, null);
        await(() -> artists.cursor == null);
    }

    @Test
    public void genresOpenAGenresSongsThatPlayShareAndDeleteFromTheSongMenu() throws Exception {
        tap(R.id.lnr_geners);
        RecyclerView genres = loaded(R.id.rv_music_albums);
        // Two genres, Rock and Jazz, each with two songs.
        assertEquals(2, genres.getAdapter().getItemCount());
        assertTrue(shows(row(genres, "Jazz"), "2 Songs"));

        // Jazz's row drawn again before the songs arrive moves the list's cursor off Rock.
        row(genres, "Rock").findViewById(R.id.lnr_click).performClick();
        // Position 0 is rebound by hand between the click and the looper run, so the genre opened
        // must still be Rock, the row that was tapped.
        genres.getAdapter().bindViewHolder(genres.findViewHolderForAdapterPosition(0), 0);
        idle();
        assertTrue(MusicMainActivity.currentFragment instanceof GenreListFragment);
        // The genre's songs are parsed on a worker thread.
        RecyclerView songs = loaded(R.id.recyclerView);
        assertEquals("Rock", ((TextView) main.findViewById(R.id.tv_albumname)).getText().toString());
        assertEquals("2 tracks", ((TextView) main.findViewById(R.id.tv_songCount)).getText().toString());
        assertEquals("Alpha", ((TextView) row(songs, "Noon").findViewById(R.id.tv_artist)).getText().toString());
        tapRow(songs, "Noon", 0);
        assertEquals("Noon.wav", playing());
        // Rock's list is an ad slot then Dawn and Noon, and the queue mirrors it even though
        // playback began at Noon.
        assertEquals(Arrays.asList(null, "Dawn.wav", "Noon.wav"), queued());

        tapRow(songs, "Dawn", R.id.iv_more);
        tapPopup(R.id.txt_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The receiver needs read permission on the content URI; the stream read through the
        // resolver must match the file's length byte for byte.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream shared = main.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(music("Rock/Alpha/First/Dawn.wav").length(), shared.readAllBytes().length);
        }

        tapRow(songs, "Dawn", R.id.iv_more);
        tapPopup(R.id.txt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(music("Rock/Alpha/First/Dawn.wav").exists());
        assertTrue(music("Rock/Alpha/Second/Noon.wav").exists());
        // The deleted song leaves the list and its search; play all plays the one song found.
        assertEquals(2, songs.getAdapter().getItemCount());
        ((GenreListFragment) MusicMainActivity.currentFragment).searchInput.setText("wav");
        // All file names contain "wav", so the search matches both songs but leaves only Noon once
        // Dawn is deleted; the ad slot is not kept in search results.
        await(() -> songs.getAdapter().getItemCount() == 1);
        tap(R.id.img_play_all);
        assertEquals("Noon.wav", playing());
    }

    @Test
    public void genresSearchByNameAndAGenreWithNoSongsLeftPlaysNothing() throws Exception {
        tap(R.id.lnr_geners);
        RecyclerView genres = loaded(R.id.rv_music_albums);
        GenreFragment screen = (GenreFragment) MusicMainActivity.currentFragment;
        // Each result of the search replaces the one before, which is closed.
        screen.searchButton.performClick();
        screen.searchEdit.setText("R");
        // The cursor shown for "R" is kept, so the test can check that it was closed once "Ro"
        // replaced it.
        Cursor shown = screen.genreAdapter.getCursor();
        screen.searchEdit.setText("Ro");
        assertTrue(shown.isClosed());
        assertEquals(1, genres.getAdapter().getItemCount());
        screen.searchEdit.setText("");
        // Clearing the search brings Jazz's row back before its menu is tapped.
        idle();

        // Jazz's files are deleted by another app; its row stays until the next load.
        assertTrue(music("Jazz/Beta/Blue/Dusk.wav").delete() && music("Jazz/Beta/Blue/Night.wav").delete());
        tapRow(genres, "Jazz", R.id.iv_more);
        tapPopup(R.id.txt_play);
        // Jazz's files are deleted directly on disk, so the list still shows the genre. Play finds
        // no songs and starts nothing.
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void foldersGroupSongsByFolderAndPlayAFoldersSong() throws Exception {
        tap(R.id.lnr_folder);
        RecyclerView folders = loaded(R.id.rv_music_folder);
        // Folders are grouped by each song's directory: First, Second and Blue.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertTrue(shows(row(folders, "Blue"), "2 Songs"));

        tapRow(folders, "Blue", 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_songlist).getVisibility());
        tapRow(list(R.id.rv_music_list), "Dusk", 0);
        assertEquals("Dusk.wav", playing());
        assertEquals(Arrays.asList(null, "Dusk.wav", "Night.wav"), queued());

        // A song deleted from its menu leaves the list, which stays right when the folders reload.
        ArrayList<AlbumInfo> loadedFolders = ((FolderFragment) MusicMainActivity.currentFragment).displayedFolders;
        tapRow(list(R.id.rv_music_list), "Night", R.id.iv_more);
        tapPopup(R.id.txt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        await(() -> ((FolderFragment) MusicMainActivity.currentFragment).displayedFolders != loadedFolders);
        assertFalse(music("Jazz/Beta/Blue/Night.wav").exists());
        // texts gives one tv_foldername text per row, null for the ad slot, so only Dusk remains
        // after Night's deletion.
        assertEquals(Arrays.asList(null, "Dusk.wav"), texts(list(R.id.rv_music_list), R.id.tv_foldername));

        // Back goes from the songs to the folders, then leaves.
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.rv_songlist).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_folder).getVisibility());
        main.onBackPressed();
        idle();
        assertNull(MusicMainActivity.currentFragment);
    }

    @Test
    public void createdFolderReceivesTheSongsMovedIntoIt() throws Exception {
        tap(R.id.lnr_folder);
        tap(R.id.create_folder);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Mix");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rename).performClick();
        idle();
        // The folder is created directly under external storage, not under Music.
        assertTrue(new File(root, "Mix").isDirectory());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddSongfolderActivity.class.getName(), intent.getComponent().getClassName());

        AddSongfolderActivity add = Robolectric.buildActivity(AddSongfolderActivity.class, intent).setup().get();
        idle();
        RecyclerView songs = loaded(add, R.id.rv_playlist);
        // The picker lists all four songs, with no ad slots.
        assertEquals(4, songs.getAdapter().getItemCount());
        tapRow(songs, "Dusk", 0);
        tapRow(songs, "Night", 0);
        add.findViewById(R.id.iv_done).performClick();
        idle();
        assertTrue(add.isFinishing());
        // The songs are moved, not copied: each file now exists in Mix and no longer at its old
        // path.
        assertTrue(new File(root, "Mix/Dusk.wav").isFile());
        assertFalse(music("Jazz/Beta/Blue/Dusk.wav").exists());
        // Both ends of each move are rescanned, once.
        assertEquals(4, add.movedPaths.size());

        main.onBackPressed();
        idle();
        tap(R.id.lnr_folder);
        // The folder list is loaded again when the screen reopens, so Mix shows the two songs
        // moved into it.
        assertTrue(shows(row(loaded(R.id.rv_music_folder), "Mix"), "2 Songs"));
    }

    @Test
    public void aMoveThatFailsOrWouldOverwriteAFileSaysSoAndAsksForNoScan() throws Exception {
        // No folder named "Gone" exists, so the move must fail.
        Intent intent = new Intent(app, AddSongfolderActivity.class).putExtra("folderName", "Gone");
        AddSongfolderActivity add = Robolectric.buildActivity(AddSongfolderActivity.class, intent).setup().get();
        tapRow(loaded(add, R.id.rv_playlist), "Dusk", 0);
        add.findViewById(R.id.iv_done).performClick();
        assertEquals("Could not move Dusk.wav", ShadowToast.getTextOfLatestToast());
        // A failed move adds no path to be rescanned.
        assertTrue(add.movedPaths.isEmpty());

        // The folder there, with an older Dusk.wav in it: both files stay.
        File older = new File(root, "Gone/Dusk.wav");
        // An older file with the same name is placed at the target; the source must not replace
        // it.
        TestMusic.writeWav(older, 1000);
        older.setLastModified(1_600_000_000_000L);
        add = Robolectric.buildActivity(AddSongfolderActivity.class, intent).setup().get();
        tapRow(loaded(add, R.id.rv_playlist), "Dusk", 0);
        add.findViewById(R.id.iv_done).performClick();
        assertTrue(music("Jazz/Beta/Blue/Dusk.wav").exists());
        // The length checked is the one the older file had when it was written, showing it was not
        // overwritten.
        assertEquals(8044, older.length());
    }

    @Test
    public void recentlyPlayedListsNewestFirstAndPlaysFromItsRows() throws Exception {
        // Only Dawn and Dusk are selected; the order of the result is the query's order.
        ArrayList<Song> songs = SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = 'Dawn' OR title = 'Dusk'", null);
        // Each song that plays is recorded; the home list reloads on the broadcast that says so.
        PlayQueue.recordPlayed(app, songs.get(1));
        PlayQueue.recordPlayed(app, songs.get(0));
        // Running the looper delivers the broadcast that each recordPlayed sends, so the home list
        // reloads.
        idle();
        RecyclerView home = list(R.id.rcv_recentList);
        // Two recorded songs and one extra row make three items.
        assertEquals(3, home.getAdapter().getItemCount());
        assertEquals(home.getChildAt(1), row(home, "Dusk.wav"));

        tap(R.id.txt_show_recent);
        assertTrue(MusicMainActivity.currentFragment instanceof RecentQueueFragment);
        // A screen opened over it and closed again makes its view anew: each play is listed once.
        tap(R.id.lnr_folder);
        main.onBackPressed();
        idle();
        // Three items after the view is made again means the plays were not added to the list a
        // second time.
        assertEquals(3, list(R.id.rcv_recent).getAdapter().getItemCount());
        tapRow(list(R.id.rcv_recent), "Dusk.wav", 0);
        assertEquals("Dusk.wav", playing());
        assertEquals("Dusk", main.slideSongName.getText().toString());
        // Tapping a recent row also leaves the recently played screen, so its list is no longer in
        // the view tree.
        assertNull(main.findViewById(R.id.rcv_recent));

        // Tapping the paused song on the home list resumes it.
        PlayerManager.getInstance().pause();
        idle();
        tapRow(list(R.id.rcv_recentList), "Dusk.wav", 0);
        // The same song tapped while paused resumes it and does not start another one.
        assertEquals("Dusk.wav", playing());
        assertEquals("Dusk", main.slideSongName.getText().toString());
    }

    @Test
    public void favouritesAddedFromAllSongsAreListedPlayedAndRemoved() throws Exception {
        tap(R.id.lnr_fav);
        // With no favourites yet, the empty-state view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnr_no_data).getVisibility());
        tap(R.id.iv_add_music);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddSongfavouriteActivity.class.getName(), intent.getComponent().getClassName());
        AddSongfavouriteActivity add = Robolectric.buildActivity(AddSongfavouriteActivity.class, intent).setup().get();
        tapRow(loaded(add, R.id.rv_playlist), "Dusk", 0);
        add.findViewById(R.id.iv_done).performClick();
        assertTrue(add.isFinishing());
        FavoriteDatabase favourites = new FavoriteDatabase(app);
        assertTrue(favourites.isFavorite(music("Jazz/Beta/Blue/Dusk.wav").getPath()));

        // Back from the picker, the screen lists it.
        host.pause().resume();
        idle();
        RecyclerView list = list(R.id.rv_music);
        // Dusk plus one extra row make two items.
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, "Dusk", 0);
        assertEquals("Dusk.wav", playing());

        tapRow(list, "Dusk", R.id.iv_more);
        tapPopup(R.id.txt_add_to);
        // The txt_add_to item acts as a toggle: on a song that is already a favourite, it removes
        // it.
        assertFalse(favourites.isFavorite(music("Jazz/Beta/Blue/Dusk.wav").getPath()));
        assertEquals(1, list.getAdapter().getItemCount());

        // Select all, then Done, adds every song.
        tap(R.id.iv_add_music);
        add = Robolectric.buildActivity(AddSongfavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        loaded(add, R.id.rv_playlist);
        add.findViewById(R.id.select_all).performClick();
        add.findViewById(R.id.iv_done).performClick();
        // Select all followed by Done stores all four songs in the database.
        assertEquals(4, favourites.getFavorites(main).size());
    }
}
