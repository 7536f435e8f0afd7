/*
 * Checks AdsHelper.showAdThenLaunch on the fullscreen path. With no ad filled, each network ends
 * on the requested screen exactly once, and the loading dialog shows only while loading. The
 * queued timeout is then cancelled. requestNextScreen installs a config, builds a fresh Activity
 * and issues the request, and the tests then drain the main looper and inspect what that Activity
 * started.
 */
package app.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.PermissionActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {

    @Before
    public void setUp() {
        AdsHelper.setAdConfig(null);
    }

    private static Activity requestNextScreen(String config) {
        AdsHelper.setAdConfig(new Gson().fromJson(config, AdsConfig.class));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // finishScreenKey asks for the requesting screen to finish on launch, which
        // assertOnNextScreen checks through isFinishing.
        AdsHelper.showAdThenLaunch(screen, new Intent(screen, PermissionActivity.class).putExtra(AdsHelper.finishScreenKey, true));
        return screen;
    }

    private static void assertOnNextScreen(String message, Activity screen) {
        assertEquals(message, PermissionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(message, screen.isFinishing());
    }

    @Test
    public void requestWithNoFillEndsOnTheNextScreenOnce() {
        for (String network : new String[]{"g", "f", "a", "u"}) {
            // fullscreenPriority 1 makes every request due, so each network is actually asked to
            // load.
            Activity screen = requestNextScreen("{fullscreenOrder: '" + network + "', fullscreenPriority: 1, unityAdId: 'game'}");
            assertTrue(network, AdsHelper.loadingDialog.isShowing());
            // Nothing opens before the looper runs, since the load result arrives as a posted
            // task.
            assertNull(network, shadowOf(screen).peekNextStartedActivity());

            // idle runs only the tasks already due and leaves the timeout pending for the
            // 31-second advance below.
            shadowOf(Looper.getMainLooper()).idle();
            assertOnNextScreen(network, screen);
            assertFalse(network, AdsHelper.loadingDialog.isShowing());
            // The timeout was cancelled: it opens nothing a second time.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            assertNull(network, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aUnityErrorOpensTheLatestRequestsScreen() {
        AdsHelper.setAdConfig(new Gson().fromJson("{fullscreenOrder: 'u', fullscreenPriority: 1, unityAdId: 'game'}", AdsConfig.class));
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The first request's listener is still registered when the second request's load fails.
        AdsHelper.showAdThenLaunch(first, new Intent(first, PermissionActivity.class));
        AdsHelper.showAdThenLaunch(second, new Intent(second, MusicMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The target of the latest request opens from the second screen, and only once.
        assertEquals(MusicMainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void screenAdTypeOneOpensAtOnceWhenNothingIsPreloaded() {
        // screenAdType '1' launches at once instead of waiting for a load when nothing is
        // preloaded.
        Activity screen = requestNextScreen("{fullscreenOrder: 'g,f', fullscreenPriority: 1, screenAdType: '1'}");
        assertOnNextScreen("screen ad", screen);
        // The next slot is being preloaded meanwhile.
        assertEquals("g", AdsHelper.getShowPreLoadFullscreenAdType(screen));
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper afterwards opens nothing further.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
