/*
 * Reacts to an app open ad on screen: after the user dismisses it, or when it fails to show, the
 * activity and intent held by the linked AppOpenLoadCallback open the next screen after 500 ms and
 * finish the current one. Showing itself does nothing.
 */
package app.ads.helper;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenLoadCallback loadCallback;

    @Override
    public void onAdShowedFullScreenContent() {
    }

    public AppOpenContentCallback(AppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: close ad app_open_onstart");
        AdsHelper.startActivityDelayed(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 1 app_open_onstart");
        AdsHelper.startActivityDelayed(loadCallback.activity, loadCallback.intent);
    }
}
