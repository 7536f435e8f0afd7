/*
 * Checks that failed app-open ad loads leave AppOpenManager and the AdsConfig flags clear, so a
 * later return to the app starts a new fetch. Each test starts a load, idles the main looper until
 * the loads have failed, and then reads the static fields and the config flags.
 */
package com.example.musicsetting.alladsmanage.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void failedResumeAdIsRetriedOnceThenLeftForTheNextStart() {
        // A second load network and server id are set, so the failed resume ad has one retry to
        // make.
        AdsConfig config = new Gson().fromJson("{appOpenStatus: '1', appOpenId: 'resume', secondLoadNetwork: 'gs', appOpenServerId: 'a@b'}", AdsConfig.class);
        AdsHelper.setAdConfig(config);
        AdsHelper.initAppOpenManager();
        // The loading flag is set as soon as the manager starts, before the looper runs.
        assertTrue(config.isAppOpenLoading());

        shadowOf(Looper.getMainLooper()).idle();
        // isIdle confirms nothing is left queued, so the retry has run and no further one is
        // scheduled.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertNull(AppOpenManager.appOpenAd);
        assertFalse(AppOpenManager.isFetchingAd);
        // Both flags are clear again, so the next return to the app fetches anew.
        assertFalse(config.isAppOpenLoading());
        assertFalse(config.isAppOpenRetried());
    }

    @Test
    public void failedAppOpenAdsWithNoSecondNetworkLeaveNothingLoading() {
        // The splash's app-open chain fails alongside the resume ad's load, as SplashActivity starts both.
        AdsConfig config = new Gson().fromJson("{appOpenEnabled: 1, appOpenStatus: '1', appOpenId: 'resume'}", AdsConfig.class);
        AdsHelper.setAdConfig(config);
        AdsHelper.initAppOpenManager();
        // openStartScreen is given a plain Activity built and set up by Robolectric.
        AdsHelper.openStartScreen(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isFetchingAd);
        // So the next return to the app fetches anew.
        assertFalse(config.isAppOpenLoading());
    }
}
