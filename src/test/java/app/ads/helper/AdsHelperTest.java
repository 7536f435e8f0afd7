/*
 * Exercises AdsHelper's static state under Robolectric: ad-type rotation, the every-nth-request
 * counters, daily notification slots and the splash app-open chain. Each test starts from a null
 * config and a fresh Activity, because AdsHelper keeps its config statically. Within one test,
 * preference counters come from the same context, so successive calls share positions.
 * tasksUntilNextScreen steps the main looper one task at a time to count the asynchronous steps
 * between openStartScreen and the next screen.
 */
package app.ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.example.musicsetting.activity.PermissionActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {

    private Activity activity;

    /**
     * Gson's fromJson reads leniently, which lets the tests write unquoted keys and single-quoted
     * values.
     */
    static AdsConfig config(String json) {
        return new Gson().fromJson(json, AdsConfig.class);
    }

    @Before
    public void setUp() {
        // Clearing the static config makes each test's own setAdConfig the only source of
        // settings.
        AdsHelper.setAdConfig(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ordersRotateAndWrap() {
        AdsHelper.setAdConfig(config("{fullscreenOrder: 'G,f,a', nativeOrder: 'f,g'}"));
        StringBuilder fullscreen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // 'G,f,a' comes back lower-case and wraps after three calls, giving g f a g f.
            fullscreen.append(AdsHelper.getNextFullscreenAdType(activity));
        }
        assertEquals("gfagf", fullscreen.toString());
        // The preload keeps its own position and records the slot it loads for the show.
        assertEquals("g", AdsHelper.getNextPreloadAdType(activity));
        assertEquals("f", AdsHelper.getNextPreloadAdType(activity));
        // Two show calls in a row both return f, the slot last preloaded, so showing advances
        // nothing.
        assertEquals("f", AdsHelper.getShowPreLoadFullscreenAdType(activity));
        assertEquals("f", AdsHelper.getShowPreLoadFullscreenAdType(activity));
        // The native order keeps its own position apart from fullscreen: f, g, then f again.
        assertEquals("f", AdsHelper.getNextNativeAdType(activity));
        assertEquals("g", AdsHelper.getNextNativeAdType(activity));
        assertEquals("f", AdsHelper.getNextNativeAdType(activity));
    }

    @Test
    public void adsAreDueOnEveryNthRequest() {
        AdsHelper.setAdConfig(config("{fullscreenPriority: 3, nativePriority: 2}"));
        StringBuilder due = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            due.append(AdsHelper.shouldShowFullscreenAd(activity) ? 'x' : '-');
        }
        // With priority 3 the third and sixth calls are due, so the count restarts after each hit;
        // native priority 2 is due on the second call.
        assertEquals("--x--x", due.toString());
        assertFalse(AdsHelper.shouldShowNativeAd(activity));
        assertTrue(AdsHelper.shouldShowNativeAd(activity));
        // A count left above a lowered priority starts over.
        AdsHelper.putPrefInt(activity, "FullscreenAdPriority", 5);
        due.setLength(0);
        for (int i = 0; i < 4; i++) {
            due.append(AdsHelper.shouldShowFullscreenAd(activity) ? 'x' : '-');
        }
        // The restart on finding 5 above 3 costs one call, so the hit comes on the fourth call
        // rather than the third.
        assertEquals("---x", due.toString());
        AdsHelper.setAdConfig(null);
        // Without a config no fullscreen ad is ever due.
        assertFalse(AdsHelper.shouldShowFullscreenAd(activity));
    }

    @Test
    public void notificationSlotIsDueOncePerDay() throws Exception {
        // Slots from the next hour to the one after, and from there round midnight back: the
        // current hour falls only in the second, the one that wraps.
        int hour = AdsHelper.getCurrentHour24();
        // NOTI_TIME holds hours separated by '|'; at hour 10 it is "11|12".
        AdsHelper.putPrefString(activity, "NOTI_TIME", (hour + 1) + "|" + (hour + 2));
        AdsHelper.storeNotificationSlots(activity);
        // The slots are kept as a JSON array string under TIME_SLOT.
        JSONArray slots = new JSONArray(AdsHelper.getPrefString(activity, "TIME_SLOT", "[]"));
        assertEquals(2, slots.length());
        assertEquals(hour + 1, slots.getJSONObject(1).getDouble("tohour"), 0);

        // The first check inside a slot is due, and the second is not because the slot is used for
        // the day.
        assertTrue(AdsHelper.checkNotificationSlotDue(activity));
        assertFalse(AdsHelper.checkNotificationSlotDue(activity));
        AdsHelper.resetDailySlotsIfNewDay(activity);
        // On the same day the reset keeps the used slot, so it stays not due.
        assertFalse(AdsHelper.checkNotificationSlotDue(activity));

        // An old RESET_DATE makes the next reset clear the used slots.
        AdsHelper.putPrefString(activity, "RESET_DATE", "01-Jan-2000");
        AdsHelper.resetDailySlotsIfNewDay(activity);
        // With the screen off the slot is used up and the notification waits as pending.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertTrue(AdsHelper.checkNotificationSlotDue(activity));
        assertEquals(1, AdsHelper.getPendingCount(activity));
    }

    @Test
    public void splashAppOpenAdEndsOnTheStartScreen() {
        // Two failed loads (the configured id, then the second network's) end the chain.
        AdsHelper.setAdConfig(config("{startScreenType: '0', appOpenEnabled: 1, appOpenId: 'first', secondLoadNetwork: 'g'}"));
        // Three looper tasks pass before the next screen when the second network is configured,
        // against two without it.
        assertEquals(3, tasksUntilNextScreen(activity));
        assertTrue(AdsHelper.getAdConfig().isAppOpenFailedTwice());

        // Without a second network the first failure goes on at once.
        AdsHelper.setAdConfig(config("{startScreenType: '0', appOpenEnabled: 1, appOpenId: 'first'}"));
        // A fresh activity is needed because the first one is already finishing.
        assertEquals(2, tasksUntilNextScreen(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    private static int tasksUntilNextScreen(Activity splash) {
        AdsHelper.openStartScreen(splash);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int tasks = 0;
        // The cap of 10 stops a chain that never opens a screen from looping forever; the test
        // then fails on next.
        while (shadowOf(splash).peekNextStartedActivity() == null && tasks < 10) {
            looper.runOneTask();
            tasks++;
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // An idle looper afterwards shows that no further step, such as a timeout, is still
        // queued.
        assertTrue(looper.isIdle());
        return tasks;
    }
}
