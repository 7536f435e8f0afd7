// Stand-in for the Unity Ads SDK, 3.x API (not served by any registry): no ad network is reached.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {

    /**
     * Empty, while the SDK's PlacementState and FinishState hold values such as READY, NO_FILL,
     * SKIPPED and COMPLETED.
     */
    public enum PlacementState {
    }

    public enum FinishState {
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    // Listeners that have not yet heard how an initialization ended.
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    // With no ad network the initialization, and with it the loading of every placement, fails:
    // on the main thread after initialize has returned, each listener added by then hears it once
    // through onUnityAdsError.
    public static void initialize(Context context, String gameId, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<IUnityAdsListener> told = new ArrayList<>(listeners);
                listeners.clear();
                for (IUnityAdsListener listener : told) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No fill: no ad network can be reached");
                }
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
        // The listener hears NOT_READY at once, since no ad ever loads; the SDK would display a
        // loaded one.
        showListener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad is ready");
    }
}
