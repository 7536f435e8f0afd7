/*
 * Follows the start-up path from SplashActivity through GetStartedActivity and PermissionActivity
 * to MusicMainActivity, and checks how the splash treats an ad config that is already set. Each
 * step reads the intent Robolectric recorded, asserts its target and that the old screen is
 * finishing, then builds the next screen from that intent. AdsHelper holds the config statically,
 * so setUp clears it before each test.
 */
package com.example.musicsetting.alladsmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.PermissionActivity;
import com.example.musicsetting.alladsmanage.trandinapp.GetStartedActivity;
import com.google.gson.Gson;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AdsHelper.setAdConfig(null);
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns and gives null when no screen was
        // started, which then fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return intent;
    }

    @Test
    public void shippedConfigLeadsThroughGetStartedAndPermissionToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no config set, the splash loads the shipped one and stores its values in the ad
        // preferences.
        assertEquals("1", AdsHelper.getPrefString(splash, "IS_NOTIFICATION", ""));
        assertEquals(3, new JSONArray(AdsHelper.getPrefString(splash, "TIME_SLOT", "[]")).length());
        Intent toGetStarted = next(splash, GetStartedActivity.class);

        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class, toGetStarted).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, getStarted.adapter.getItemCount());
        // The native ad had no fill, so its place is hidden.
        assertEquals(View.GONE, getStarted.adsLayout.getVisibility());
        getStarted.startButton.performClick();
        Intent toPermission = next(getStarted, PermissionActivity.class);

        // Permission not given yet: the screen waits for the grant.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, toPermission).setup().get();
        // null: no screen has been started yet.
        assertNull(shadowOf(ask).getNextStartedActivity());
        shadowOf(ask.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With both permissions granted, the button moves on to the main screen.
        ask.findViewById(R.id.img_access_permission).performClick();
        next(ask, MusicMainActivity.class);

        // Permission stored: the next start goes straight on, through an interstitial request.
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class, toPermission).setup().get();
        // Idling lets the interstitial request end, after which the screen moves on.
        shadowOf(Looper.getMainLooper()).idle();
        next(again, MusicMainActivity.class);
    }

    @Test
    public void reopenedSplashKeepsTheConfigAndOpensThePermissionScreen() {
        // Gson's default parsing accepts unquoted names and single-quoted values.
        AdsConfig config = new Gson().fromJson("{startScreenType: '0'}", AdsConfig.class);
        AdsHelper.setAdConfig(config);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Compared by identity: the splash kept the very object set before it.
        assertTrue(AdsHelper.getAdConfig() == config);
        next(splash, PermissionActivity.class);
    }

    @Test
    public void newerVersionAsksBeforeTheStartScreen() {
        AdsHelper.setAdConfig(new Gson().fromJson("{startScreenType: '0', versionCode: 99}", AdsConfig.class));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // versionCode 99 stops the splash on a dialog instead of starting a screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, idling lets the start-up go on to the permission screen.
        shadowOf(Looper.getMainLooper()).idle();
        next(splash, PermissionActivity.class);
    }
}
