// Stand-in for the AppLovin SDK (not served by any registry): no ad network is reached.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    // Holds no state, so a new object serves each call.
    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String provider) {
    }

    /**
     * Calls the listener at once, before returning, unlike the public SDK, which reports once its
     * start-up finishes.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
