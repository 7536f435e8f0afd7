/*
 * Exercises the home screen's ad and store paths, using an ad configuration parsed from lenient
 * JSON. home() puts the config, or none, into AdsHelper before building the activity, then
 * advances the main looper so that delayed dialogs and posts run. Each test then clicks drawer
 * rows, dialogs or back, and reads the intents the activity started. The rate test relies on
 * AdsHelper's stored RATE_APP value to stop the prompt once the app is rated.
 */
package com.example.musicsetting.activity;

import static app.album.ui.DrawerScreensTest.drawerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.alladsmanage.trandinapp.TradingAppActivity;
import com.google.gson.Gson;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The home screen's ways out of the app: the exit screen, sharing, rating, more apps, the trending-app dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsJobsTest {

    /**
     * Gson's default parsing accepts the unquoted names and single quotes used here.
     */
    private static final String TWO_APPS = "trendingApps: [{app_name: 'One', app_id: 'com.example.one', is_redirect: '0'},"
            + " {app_name: 'Two', app_id: 'com.example.two', is_redirect: '0'}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        PlayerJobsTest.freshProcess(folder.getRoot());
    }

    private static MusicMainActivity home(String config) {
        // A null config leaves AdsHelper without one, which is the no-trending-apps case.
        AdsHelper.setAdConfig(config == null ? null : new Gson().fromJson(config, AdsConfig.class));
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // The tests rely on one second of main-looper time being enough to cover the delayed work
        // these screens post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void backOnHomeOpensTheTrendingAppsScreenWhoseCloseLeavesTheApp() {
        MusicMainActivity main = home("{" + TWO_APPS + "}");
        main.onBackPressed();
        Intent toExit = shadowOf(main).getNextStartedActivity();
        assertEquals(TradingAppActivity.class.getName(), toExit.getComponent().getClassName());
        assertFalse(main.isFinishing());

        // Builds the exit screen from the intent that back started, so it receives whatever the
        // home screen passed.
        TradingAppActivity exit = Robolectric.buildActivity(TradingAppActivity.class, toExit).setup().get();
        idle();
        assertEquals(2, exit.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, exit.backButton.getVisibility());
        exit.closeButton.performClick();
        assertTrue(exit.isFinishing());

        // Without a trending-apps list back leaves at once.
        MusicMainActivity plain = home(null);
        plain.onBackPressed();
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void shareRowSendsTheShareTextWithTheStoreLink() {
        MusicMainActivity main = home(null);
        // The row indexes come from DrawerScreensTest's helper; as the checks below show, 8 is
        // share, 9 is rate and 10 is more apps.
        drawerRow(main, 8).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is the share text, a blank line, then the store page for this package.
        assertEquals(main.getString(R.string.share_text) + "\n\nhttps://play.google.com/store/apps/details?id=" + main.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreAndTheRatePromptIsRememberedOnceRated() {
        // A rateAlertCount of 1 makes the rate prompt due on the first opening of the player.
        MusicMainActivity main = home("{rateAlertCount: 1}");
        drawerRow(main, 9).performClick();
        idle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // Limiting the intent to that package sends it to the store app instead of a browser.
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());
        drawerRow(main, 10).performClick();
        idle();
        assertEquals(main.getString(R.string.moreapp_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Opening the player asks for a rating; rating opens the store and stops the asking.
        main.findViewById(R.id.slipannel_open_lv).performClick();
        idle();
        // Opening the player above is what raised this prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_rate_us).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(rate.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
        // RATE_APP set to 1 is what stops later prompts.
        assertEquals(1, AdsHelper.getPrefInt(main, "RATE_APP", 0));
        main.onBackPressed();
        main.findViewById(R.id.slipannel_open_lv).performClick();
        idle();
        // The latest dialog is still the earlier prompt, so opening the player again showed no new
        // one.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
    }

    @Test
    public void homeShowsARandomTrendingAppThatOpensItsStorePage() {
        MusicMainActivity main = home("{" + TWO_APPS + "}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is kept for matching against the store link, because which app shows is
        // random.
        String shown = title(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnNoThanks).getVisibility());
        dialog.findViewById(R.id.mainView).performClick();
        assertFalse(dialog.isShowing());
        // Lowercasing the title gives the id suffix, so "One" maps to com.example.one.
        assertEquals("https://play.google.com/store/apps/details?id=com.example." + shown.toLowerCase(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // Every entry of the list comes up, the last one included.
        Set<String> seen = new HashSet<>();
        // If each draw picks either entry with even odds, the chance that forty draws miss one of
        // the two is 2^-39.
        for (int i = 0; i < 40; i++) {
            AdsHelper.showCustomAdDialog(main);
            seen.add(title(ShadowDialog.getLatestDialog()));
            // No Thanks dismisses each dialog before the next draw.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnNoThanks).performClick();
        }
        assertEquals(2, seen.size());
    }
}
