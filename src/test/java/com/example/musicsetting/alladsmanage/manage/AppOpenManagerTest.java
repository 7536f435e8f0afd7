package com.example.musicsetting.alladsmanage.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void failedResumeAdIsRetriedOnceThenLeftForTheNextStart() {
        AdsConfig config = new Gson().fromJson("{appOpenStatus: '1', appOpenId: 'resume', secondLoadNetwork: 'gs', appOpenServerId: 'a@b'}", AdsConfig.class);
        AdsHelper.setAdConfig(config);
        AdsHelper.initAppOpenManager();
        assertTrue(config.isAppOpenLoading());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertNull(AppOpenManager.appOpenAd);
        assertFalse(AppOpenManager.isFetchingAd);
        // Both flags are clear again, so the next return to the app fetches anew.
        assertFalse(config.isAppOpenLoading());
        assertFalse(config.isAppOpenRetried());
    }
}
