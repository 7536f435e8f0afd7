/*
 * Drives the song list of the running main activity under Robolectric. Each test starts from a
 * fresh app over its own temporary music folder and opens the track list. It then taps a row, or
 * an item in a row's "more" menu, and checks the resulting state: the player, the default
 * ringtone, the share intent, the file on disk and in the media library, or the information
 * dialog. Setup and waiting go through the static helpers of PlayerJobsTest. Rows are read by
 * adapter position, and position 0 of the song list is an ad slot, so positions 1, 2 and 3 are
 * Dawn, Dusk and Night.
 */
package app.album.ui;

import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static com.example.musicsetting.activity.PlayerJobsTest.idle;
import static com.example.musicsetting.activity.PlayerJobsTest.openTracks;
import static com.example.musicsetting.activity.PlayerJobsTest.startMain;
import static com.example.musicsetting.activity.PlayerJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.PlayerJobsTest;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.player.PlayerManager;

/** Playing from the song list (J23) and the per-song menu of its rows (J30 to J34). */
@RunWith(RobolectricTestRunner.class)
public class SongMenuJobsTest {

    /**
     * A new folder for every test, so a deletion or a ringtone change never reaches the next test.
     * Expected paths such as Rock/Alpha/First/Dawn.wav are resolved under its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MusicMainActivity main;
    private SongListFragment tracks;

    @Before
    public void setUp() throws Exception {
        // Runs before startMain so that the activity started next begins from this test's folder.
        PlayerJobsTest.freshProcess(tmp.getRoot());
        main = startMain().get();
        tracks = openTracks(main);
    }

    /** Opens the row's "more" menu and taps one of its items. */
    private void tapMenu(int position, int item) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be a row on screen or this line throws.
        tracks.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_more).performClick();
        // The menu's content view is read from the adapter only after the click above has opened
        // it; the item id must belong to that menu layout.
        tracks.adapter.menu.contentView.findViewById(item).performClick();
        // Runs the work the click posted to the main thread, so dialogs, toasts and started
        // activities exist before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog of the first attached fragment of the given type, or fails the test with
     * that type's name when none is attached.
     */
    private Dialog shownDialog(Class<? extends DialogFragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The id must name a TextView inside the dialog, or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedSongPlaysInTheMiniPlayerAndTappingItWhenPausedResumesIt() {
        PlayerManager player = PlayerManager.getInstance();
        // Row 2 is Dusk by Beta, so the mini player's two text views should show those tags.
        tapRow(tracks, 2);
        assertTrue(player.isPlaying());
        assertEquals("Dusk", ((TextView) main.findViewById(R.id.txt_playesongname_slidetoptwo)).getText().toString());
        assertEquals("Beta", ((TextView) main.findViewById(R.id.txt_songartistname_slidetoptwo)).getText().toString());
        // Lets about a second of playback go by, so the position saved at pause is at least 1000
        // ms.
        idle(1000);
        main.findViewById(R.id.bottombar_pause).performClick();
        int stoppedAt = player.getPlayer().getCurrentPosition();
        assertTrue(stoppedAt >= 1000);

        // Tapping the song that is already current, while it is paused, resumes it from the saved
        // position.
        tapRow(tracks, 2);
        assertTrue(player.isPlaying());
        // resumed where it stopped, not started over
        assertTrue(player.getPlayer().getCurrentPosition() >= stoppedAt);

        // The menu's Play item on row 3 switches playback to Night instead of resuming the current
        // song.
        tapMenu(3, R.id.txt_play);
        assertTrue(player.getCurrentSong().getFilePath().endsWith("Night.wav"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() {
        tapMenu(1, R.id.txt_ringtone);
        // Confirms that the app holds the settings-write permission it needs to change the
        // ringtone.
        assertTrue(Settings.System.canWrite(main));
        // The default ringtone URI is resolved back through the content resolver to its DATA path,
        // which shows which file the ringtone now points to.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = main.getContentResolver().query(ringtone, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).endsWith("Dawn.wav"));
        }
        // The toast text is compared character for character with the string the app shows.
        assertEquals("Set ringtone sucessfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneMakerFromTheDrawerOpensTheCutterOnTheTappedSong() throws Exception {
        // Item 1 of the navigation drawer opens the ringtone maker; idling lets its fragment
        // transaction commit into flContainerFragment.
        main.navigationFragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RingtoneSelectFragment maker = (RingtoneSelectFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment);
        // by title: an ad slot, then Dawn, Dusk, Night, Noon
        await(() -> maker.recyclerView.findViewHolderForAdapterPosition(2) != null);
        // Read after await because the maker loads its list asynchronously, so row 2 may not be
        // bound at first.
        View dusk = maker.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Dusk", ((TextView) dusk.findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("Beta", ((TextView) dusk.findViewById(R.id.tv_artist)).getText().toString());
        dusk.performClick();

        // Robolectric records a started activity but does not run it, so the test builds the
        // cutter itself from that same intent.
        Intent cutter = shadowOf(main).getNextStartedActivity();
        assertEquals(RingCutterEditActivity.class.getName(), cutter.getComponent().getClassName());
        RingCutterEditActivity editor = Robolectric.buildActivity(RingCutterEditActivity.class, cutter).setup().get();
        // The cutter keeps running, which shows that it accepted the song carried by the intent.
        assertFalse(editor.isFinishing());
        // The cutter's title is the file name with its extension, unlike the list rows, which show
        // the title tag.
        assertEquals("Dusk.wav", ((TextView) editor.findViewById(R.id.txt_cutter_title)).getText().toString());
        assertEquals("Beta", ((TextView) editor.findViewById(R.id.txt_cutter_artist)).getText().toString());
    }

    @Test
    public void shareSendsTheSongThroughTheFileProvider() {
        tapMenu(2, R.id.txt_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // Tests the single flag bit, because other flags may also be set on the intent.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider URI, not a file URI; its path keeps the
        // Genre/Artist/Album/Title layout of the music folder.
        assertEquals("com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Jazz/Beta/Blue/Dusk.wav"));
    }

    @Test
    public void deleteRemovesTheFileAndItsRowFromTheLibraryAndTheList() throws Exception {
        // Dawn is row 1, the row that the menu below deletes.
        File dawn = new File(tmp.getRoot(), "Rock/Alpha/First/Dawn.wav");
        tapMenu(1, R.id.txt_delete);
        Dialog confirm = shownDialog(app.dialog.MediaDeleteDialogFragment.class);
        assertEquals("Delete this Music?", text(confirm, R.id.tv_title));
        // Confirming in the dialog performs the delete; only the file, the dialog and the library
        // row are checked right after.
        confirm.findViewById(R.id.btn_delete).performClick();

        assertFalse(dawn.exists());
        assertFalse(confirm.isShowing());
        // Counts library rows whose DATA column equals Dawn's path; zero means the media library
        // entry is gone along with the file.
        try (Cursor rows = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + " = ?", new String[]{dawn.getPath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        // the list reloads a second later: an ad slot and three songs
        idle(1000);
        // After the delete, the list holds the ad slot plus Dusk, Night and Noon, so there are 4
        // entries and Dusk moves to index 1.
        await(() -> tracks.songs.size() == 4);
        assertTrue(tracks.songs.get(1).getFilePath().endsWith("Dusk.wav"));
    }

    @Test
    public void informationShowsTheFilesNamePathSizeAndDate() {
        File dawn = new File(tmp.getRoot(), "Rock/Alpha/First/Dawn.wav");
        tapMenu(1, R.id.txt_information);
        Dialog info = shownDialog(app.dialog.FileInfoDialogFragment.class);
        assertEquals("Dawn.wav", text(info, R.id.tv_name));
        assertEquals(dawn.getAbsolutePath(), text(info, R.id.tv_path));
        // 2 s of 8 kHz 8-bit mono and the 44-byte header: 16044 bytes
        assertEquals("15kb", text(info, R.id.tv_size));
        // The expected text uses the same pattern on the file's own modification time, in the
        // default locale and time zone, so the assertion does not depend on when the test runs.
        assertEquals(new SimpleDateFormat("d MMM yyyy,hh:mm").format(new Date(dawn.lastModified())), text(info, R.id.tv_date));
        // OK dismisses the dialog, which isShowing confirms.
        info.findViewById(R.id.btn_ok).performClick();
        assertFalse(info.isShowing());
    }
}
