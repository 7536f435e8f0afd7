/*
 * Full-screen list of trending apps from the ad config in a three-column grid, with a native ad in
 * adsLayout. Launched with the gift extra, it shows a back button that acts like system back;
 * otherwise it shows a close button that calls closeScreen.
 */
package com.example.musicsetting.alladsmanage.trandinapp;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.adapter.AppListAdapter;
import app.ads.base.BaseActivity;
import app.ads.helper.AdsHelper;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class TradingAppActivity extends BaseActivity {

    public ImageView closeButton, backButton;
    public RecyclerView recyclerView;
    public LinearLayout adsLayout;
    public AppListAdapter adapter;

    public final void bindViews() {
        closeButton = findViewById(R.id.btnClose);
        backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);
        adsLayout = findViewById(R.id.adsLayout);

        // fromGiftKey defaults to false, so a launch without the extra shows the close button;
        // exactly one of the two buttons is visible.
        if (getIntent().getBooleanExtra(AdsHelper.fromGiftKey, false)) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradingAppActivity.this.onBackPressed();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flag is set before super.onCreate and setContentView, so full screen applies
        // before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_activity);

        adsLayout = findViewById(R.id.adsLayout);

        // bindViews must follow setContentView, and the grid setup and close listener below need
        // the views it binds, so this order is required.
        bindViews();
        setupRecyclerView();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // The ad request comes last, once adsLayout is bound.
        AdsHelper.showNativeSequenceAd(this, adsLayout, false);
    }

    public void setupRecyclerView() {

        // Same source as GetStartedActivity: apps come from AdsHelper.adConfig.getTrendingApps, so
        // the config must be loaded before this screen opens.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setApps(AdsHelper.adConfig.getTrendingApps());
    }
}
