/*
 * Checks the screens opened from the main activity's drawer rows 4 to 7: widget style, sleep
 * timer, settings and privacy policy. Each test begins from freshProcess with a new temporary
 * "music" folder and then builds the activity, so the activity sees that state from creation. A
 * test clicks a drawer row, runs the main looper so the fragment transaction commits, and reads
 * the fragment in the container. Assertions go through PrefsHelper keys, broadcast intents
 * recorded by Robolectric, and the player singleton.
 */
package app.album.ui;

import static com.example.musicsetting.activity.PlayerJobsTest.await;
import static com.example.musicsetting.activity.PlayerJobsTest.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.fragment.SettingFragment;
import com.example.musicsetting.service.MusicPlayerService;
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

import java.io.InputStream;

import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.SongLoader;

/** The screens that the drawer's rows open in the main screen's fragment container. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper(app);
    private MusicMainActivity main;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built so that the activity is created over the new
        // folder.
        freshProcess(tmp.newFolder("music"));
        main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
    }

    /** The drawer's row at position, laid out. */
    public static View drawerRow(MusicMainActivity main, int position) {
        // Pending main-thread work runs first, so the drawer's adapter has its rows before the
        // list scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        main.navigationFragment.recyclerView.scrollToPosition(position);
        // Robolectric does not lay views out, so the list is measured and laid out by hand within
        // 600 by 2000 pixels. Without this, findViewHolderForAdapterPosition finds no holder and
        // the next line throws a NullPointerException.
        main.navigationFragment.recyclerView.measure(0, 0);
        main.navigationFragment.recyclerView.layout(0, 0, 600, 2000);
        return main.navigationFragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment open(int position) {
        drawerRow(main, position).performClick();
        // The click commits the fragment transaction asynchronously, so the looper runs before the
        // container is read; otherwise the previous fragment or null would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment);
    }

    @Test
    public void widgetStyleIsStoredAndTheFirstOneAddsALauncherShortcut() {
        WidgetFragment screen = (WidgetFragment) open(4);
        screen.widget2Button.performClick();
        assertEquals("widget_2", prefs.getStringPref("WIDGET"));
        // Choosing the second style stores it but sends no launcher shortcut broadcast; only the
        // first style sends one, and the lines below check that.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));

        screen.widget1Button.performClick();
        assertEquals("widget_1", prefs.getStringPref("WIDGET"));
        assertTrue(screen.radioWidget1.isChecked());
        assertFalse(screen.radioWidget2.isChecked());
        // The shortcut is the last broadcast sent, so it is read from the end of the recorded
        // list.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("HelloWorldShortcut", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MusicMainActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void sleepTimerCountsDownAndThenPausesPlayback() throws Exception {
        // A queue must be playing before the timer starts, or the later pause check would pass
        // without the timer doing anything.
        PlayQueue.startPlayback(app, SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null));
        Robolectric.buildService(MusicPlayerService.class).create();
        SleepTimerFragment screen = (SleepTimerFragment) open(5);
        long now = System.currentTimeMillis() / 1000;
        screen.button10min.performClick();
        assertTrue(prefs.getBooleanPref("sleepon"));
        // The stored end time is in seconds. A delta of 2 allows for the clock moving between
        // reading now and the click: if now is 1000, any value from 1598 to 1602 passes.
        assertEquals(now + 600, prefs.getLongPref("sleepData"), 2);
        assertEquals(R.id.radio10, prefs.getIntPref("onRadio"));
        TextView countdown = drawerRow(main, 5).findViewById(R.id.txt_time_sleep);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown may have run a few seconds already, so both 10:00 and 09:50 to 09:59 are
        // accepted; the text is also the failure message.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(10:00|09:5\\d)"));

        screen.afterSleepButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_12).performClick();
        assertEquals("Stop Player", screen.statusText.getText().toString());
        assertTrue(prefs.getBooleanPref("stopExitPlayer"));

        // Ten minutes on: the service's once-a-second check ends the timer and the main screen pauses.
        prefs.putLongPref("sleepData", now);
        // Setting the end time to now makes the timer due at once; the wait polls until something
        // off the test thread clears the flag.
        await(() -> !prefs.getBooleanPref("sleepon"));
        // The pause reaches the main screen through the main looper, so the looper runs before
        // isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPlaying());

        // "Exit Player": the player is released and the app finishes.
        screen.afterSleepButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_24).performClick();
        // The previous timer has ended, so a new one is started before its end time is again moved
        // to now.
        screen.button20min.performClick();
        prefs.putLongPref("sleepData", now);
        await(main::isFinishing);
        assertFalse(prefs.getBooleanPref("sleepon"));
        assertNull(PlayerManager.getInstance().getPlayer());
    }

    @Test
    public void manualMinutesStartATimerAgainAfterItWasStopped() {
        SleepTimerFragment screen = (SleepTimerFragment) open(5);
        screen.timeInput.setText("15");
        // Leaving the screen with minutes typed and no button pressed starts the timer from those
        // minutes.
        screen.getView().findViewById(R.id.img_back).performClick();
        assertTrue(prefs.getBooleanPref("sleepon"));

        screen = (SleepTimerFragment) open(5);
        // After the timer is stopped, the same input must start it again; this covers a stop that
        // leaves the entered minutes unused.
        screen.closeSleepButton.performClick();
        assertFalse(prefs.getBooleanPref("sleepon"));
        // The same minutes entered again start a timer on leaving.
        screen.timeInput.setText("15");
        screen.getView().findViewById(R.id.img_back).performClick();
        assertTrue(prefs.getBooleanPref("sleepon"));
    }

    @Test
    public void settingsBackArrowClosesTheScreenAfterASystemBack() {
        open(6);
        // A system back before the second opening is the case under test: the back arrow of the
        // reopened screen must still remove it.
        main.onBackPressed();
        ((SettingFragment) open(6)).backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment));
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        PrivacyPolicyFragment screen = (PrivacyPolicyFragment) open(7);
        // Only the URL given to the WebView is recorded by Robolectric; the next lines separately
        // check that the asset exists and has at least one byte.
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(screen.webView).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("privacyPolicy.html")) {
            assertTrue(page.read() >= 0);
        }
        screen.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flContainerFragment));
    }
}
