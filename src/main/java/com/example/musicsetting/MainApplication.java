/*
 * Process-wide setup and small shared helpers. onCreate stores the application in a static field,
 * makes a Handler on the main looper, starts the TaskManager singleton and initializes the three
 * ad SDKs, whose completion callbacks only log. The static helpers read and write the view-type
 * and sort-order preferences that activities use when laying out lists.
 */
package com.example.musicsetting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.prefs.TaskManager;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.MobileAds;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;

public class MainApplication extends Application {
    /**
     * Set only in onCreate, so it is null until the application object has been created.
     */
    public static MainApplication instance;
    public static volatile Handler mainHandler;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Reads the "viewtype" flag from the ViewType preferences and defaults to true (list view)
     * when nothing has been stored.
     */
    public static boolean isListView(Activity activity) {
        return activity.getSharedPreferences("ViewType", Context.MODE_PRIVATE)
                .getBoolean("viewtype", true);
    }

    /**
     * Returns 0 when no sort value has been stored. setSorting writes the same file and key, and
     * apply() saves it in the background.
     */
    public static int getSorting(Activity activity) {
        return activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE)
                .getInt("Sorting", 0);
    }

    public static void setSorting(Activity activity, int sorting) {
        activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE).edit()
                .putInt("Sorting", sorting)
                .apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MainApplication.instance = this;
        // Bound to the main looper, so code on any thread can post UI work through mainHandler.
        // The field is volatile so other threads see this assignment.
        MainApplication.mainHandler = new Handler(MainApplication.instance.getMainLooper());
        TaskManager.getInstance().start();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("MyApp", "onInitializationComplete Google: ");
            }
        });
        // The mediation provider is set on the SDK instance before initialization is requested.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                Log.e("MyApp", "onSdkInitialized AppLovin: ");
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
