/*
 * Handles a failed interstitial load by logging which network failed, closing the loading dialog
 * and going on to the pending screen, so the user still gets there without an ad.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import static app.ads.helper.AdsHelper.*;

/**
 * Ends an interstitial request whose network answered with an error. The callers have already
 * cancelled the timeout, so this closes the loading dialog and opens the pending screen.
 */
public class BackupInterstitialLoader {

    public static void loadFallback(Activity activity, Intent intent, String failedAdType) {
        logDebug("LoadDialogAd", "loadFallback: no ad from " + failedAdType);
        dismissLoadingDialog();
        openFragmentOrActivity(activity, intent);
    }
}
