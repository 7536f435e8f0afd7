package app.ads.interstitial;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import static app.ads.helper.AdsHelper.*;

/**
 * Keeps the GoogleLoadCallback so navigation after the ad uses that request's context and intent.
 */
public class GoogleFullScreenCallback extends FullScreenContentCallback {
    private final GoogleLoadCallback loadCallback;

    public GoogleFullScreenCallback(final GoogleLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // onAdDismissedFullScreenContent() clears the dialog and opens the stored intent.
        dismissLoadingDialog();
        openFragmentOrActivity(loadCallback.context, loadCallback.intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        // A failed show ends like a dismissed ad: the dialog is cleared and the stored intent opens.
        super.onAdFailedToShowFullScreenContent(adError);
        logDebug("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        dismissLoadingDialog();
        openFragmentOrActivity(loadCallback.context, loadCallback.intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
