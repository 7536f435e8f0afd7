// Stand-in for the AppLovin SDK (not served by any registry): no ad network is reached.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    /**
     * The activity argument is ignored in this stub; only the unit id is kept, to pass back to
     * onAdLoadFailed.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    // With no ad network every request answers "no fill" through onAdLoadFailed, on the main
    // thread after loadAd has returned.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError() {
                        @Override
                        public String getMessage() {
                            return "No fill";
                        }
                    });
                }
            }
        });
    }

    // Nothing is ever loaded, so nothing is shown.
    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}
