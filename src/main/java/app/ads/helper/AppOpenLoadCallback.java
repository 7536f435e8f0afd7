/*
 * Carries the activity, the target intent and the ad id through an app open ad load that
 * AdsHelper.showAppOpenAdThenLaunch starts. On success the content callback is attached before
 * show, so a dismissal or show failure still opens the intent; on failure
 * AdsHelper.showAppOpenAdOrFallback decides whether to retry or launch.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;

public final class AppOpenLoadCallback extends com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback {
    public final Activity activity;
    public final String adId;
    public final Intent intent;

    public AppOpenLoadCallback(Activity activity, Intent intent, String adId) {
        this.activity = activity;
        this.intent = intent;
        this.adId = adId;
    }

    
    @Override
    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd loadedAd) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Loaded ad app_open_onstart");
        loadedAd.setFullScreenContentCallback(new AppOpenContentCallback(this));
        loadedAd.show(this.activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 2 app_open_onstart");
        AdsHelper.showAppOpenAdOrFallback(this.activity, this.intent, this.adId);
    }
}
