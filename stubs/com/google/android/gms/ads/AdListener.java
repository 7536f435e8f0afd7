// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Only the failure callback is here; the SDK's listener also offers onAdLoaded, onAdOpened,
 * onAdClosed and onAdClicked.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
