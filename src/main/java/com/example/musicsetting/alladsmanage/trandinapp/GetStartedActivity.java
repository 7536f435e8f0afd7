/*
 * Entry screen that shows a native ad, a three-column grid of trending apps from the ad config,
 * and a start button. The button opens PermissionActivity through AdsHelper.showAdThenLaunch, with
 * the finish-screen extra set to true. When the config's service status is "1", creating this
 * screen also starts DataFlairService, which keeps the notification job scheduled.
 */
package com.example.musicsetting.alladsmanage.trandinapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.adapter.AppListAdapter;
import app.ads.base.BaseActivity;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.activity.PermissionActivity;
import com.example.musicsetting.alladsmanage.notification.DataFlairService;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class GetStartedActivity extends BaseActivity {

    public LinearLayout adsLayout;
    public RecyclerView recyclerView;
    public AppListAdapter adapter;
    public ImageView startButton;

    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    public final void bindViews() {
        adsLayout = findViewById(R.id.adsLayout);
        recyclerView = findViewById(R.id.recyclerView);
        startButton = findViewById(R.id.btnStartApp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started_activity);
        bindViews();

        adsLayout = findViewById(R.id.adsLayout);
        AdsHelper.showNativeSequenceAd(this, adsLayout, false);

        setupRecyclerView();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetStartedActivity.this, PermissionActivity.class);
                intent.putExtra(AdsHelper.finishScreenKey, true);
                // PermissionActivity is opened through AdsHelper.showAdThenLaunch, not started
                // directly.
                AdsHelper.showAdThenLaunch(GetStartedActivity.this, intent);
            }
        });

        // Each check guards the next, so a null config or a null or empty status skips the
        // service, and only the exact "1" starts it. Starting a service that is already running
        // just delivers another start command.
        if (AdsHelper.getAdConfig() != null && AdsHelper.getAdConfig().getServiceStatus() != null && AdsHelper.getAdConfig().getServiceStatus().length() > 0 && AdsHelper.getAdConfig().getServiceStatus().equals("1")) {
            Intent serviceIntent = new Intent(this, DataFlairService.class);
            startService(serviceIntent);
        }
    }

    public void setupRecyclerView() {

        // The three-column grid reads its list directly from AdsHelper.adConfig, which must be
        // non-null by now.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setApps(AdsHelper.adConfig.getTrendingApps());
    }
}
