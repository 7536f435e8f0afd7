package app.ads.interstitial;

import android.util.Log;

import c.f.b.a.a.a_2;
import c.f.b.a.a.l;

import static app.ads.helper.AdsHelper.*;

/**
 * Keeps the GoogleLoadCallback so navigation after the ad uses that request's context and intent.
 */
public class GoogleFullScreenCallback extends l {
    private final GoogleLoadCallback loadCallback;

    public GoogleFullScreenCallback(final GoogleLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void b() {
        Log.d("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // b() clears the dialog and opens the stored intent.
        dismissLoadingDialog();
        openFragmentOrActivity(loadCallback.context, loadCallback.intent);
    }

    @Override
    public void c(final a_2 adError) {
        // c() only logs after calling super, and does not navigate.
        super.c(adError);
        logDebug("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
    }

    @Override
    public void e() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
