package app.ads.helper;

import android.app.Activity;
import android.content.Intent;

import c.f.b.a.a.m;

/**
 * Carries the target intent and ad id, so both a shown ad and a failed load end in launching that
 * intent.
 */
public final class AppOpenLoadCallback extends c.f.b.a.a.y.a_2.a_3 {
    public final Activity activity;
    public final String adId;
    public final Intent intent;

    public AppOpenLoadCallback(Activity activity2, Intent intent2, String str) {
        this.activity = activity2;
        this.intent = intent2;
        this.adId = str;
    }

    
    @Override
    public void b(c.f.b.a.a.y.a_2 loadedAd) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Loaded ad app_open_onstart");
        // The content callback is set before showing, so closing or failing the shown ad still
        // launches the intent.
        loadedAd.b(new AppOpenContentCallback(this));
        loadedAd.c(this.activity);
    }

    @Override
    public void a(m loadError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 2 app_open_onstart");
        AdsHelper.showAppOpenAdOrFallback(this.activity, this.intent, this.adId);
    }
}
