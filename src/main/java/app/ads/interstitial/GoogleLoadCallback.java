/*
 * Receives the result of a Google interstitial load started by InterstitialLoader.loadGoogle, and
 * stops the shared 30 s timer either way. A loaded ad gets a GoogleFullScreenCallback, which reads
 * this object's context and intent to navigate afterwards. A failed load passes the same intent
 * and ad type to BackupInterstitialLoader.loadFallback.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import static app.ads.helper.AdsHelper.*;

public final class GoogleLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    /**
     * These fields are public so GoogleFullScreenCallback can open this intent in this context
     * once the ad closes.
     */
    public final Context context;
    public final Intent intent;
    private final String adType;

    public GoogleLoadCallback(Context context, Intent intent, String adType) {
        this.context = context;
        this.intent = intent;
        this.adType = adType;
    }


    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        logDebug("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");
        cancelTimer();
        BackupInterstitialLoader.loadFallback((Activity) context, intent, adType);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        logDebug("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
        cancelTimer();
        // The callback is attached before the intentOpened check.
        interstitialAd.setFullScreenContentCallback(new GoogleFullScreenCallback(this));
        // A true intentOpened means the 30 s timeout already opened the intent, so show() is skipped.
        if (!intentOpened)
            interstitialAd.show((Activity) context);
    }
}
