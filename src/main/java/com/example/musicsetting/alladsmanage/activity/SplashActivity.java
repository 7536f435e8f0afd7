/*
 * Decides on every launch between the update dialog and the start screen. The bundled ad
 * configuration is loaded into AdsHelper only when none is installed yet. A null config serves as
 * the first-start marker, so the preference writes, slot storage and AppOpenManager start run at
 * most once per process. The version check that follows reads whichever config is installed,
 * whether it was just loaded or already present.
 */
package com.example.musicsetting.alladsmanage.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.google.gson.Gson;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The launcher, also reopened by the promo notification. On the first start of the process it
 * reads the ad configuration shipped in res/raw, installs it, stores the notification settings
 * and starts AppOpenManager; then it shows the update dialog when the configuration names a newer
 * version, else it opens the start screen, which finishes this one.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This null check is the only guard, so an activity recreated later in the same process
        // does not read the raw file again.
        if (AdsHelper.getAdConfig() == null) {
            // The JSON is decoded as UTF-8 whatever the platform default charset is.
            AdsConfig config = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.ads_config), StandardCharsets.UTF_8), AdsConfig.class);
            AdsHelper.setAdConfig(config);
            // storeNotificationSlots takes only a context, so it reads NOTI_TIME from preferences,
            // and these writes have to come before it.
            AdsHelper.putPrefString(this, "IS_NOTIFICATION", config.getNotification());
            AdsHelper.putPrefString(this, "NOTI_TIME", config.getNotificationTime());
            AdsHelper.putPrefString(this, "NOTI_TEXT", config.getNotificationText());
            // The slots need at least one hour: "" would not parse.
            if (config.getNotificationTime().length() > 0) {
                AdsHelper.storeNotificationSlots(this);
            }
            AdsHelper.initAppOpenManager();
        }
        // A configured version code larger than the installed one offers the update instead of
        // continuing, e.g. 12 against 11 shows the dialog, 11 against 11 moves on.
        if (AdsHelper.getAdConfig().getVersionCode() > AdsHelper.getVersionCode(this)) {
            AdsHelper.showUpdateDialog(this);
        } else {
            AdsHelper.openStartScreen(this);
        }
    }
}
