// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Besides the two callbacks of the SDK's class, this one adds answerNoFill, through which every
 * load method here fails its request.
 */
public abstract class AdLoadCallback<AdT> {
    // With no ad network every request answers "no fill", on the main thread after load has
    // returned.
    public void answerNoFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToLoad(new LoadAdError("No fill."));
            }
        });
    }

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
