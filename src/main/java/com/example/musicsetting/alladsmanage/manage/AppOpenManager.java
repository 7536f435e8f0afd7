/*
 * Loads and shows a single full-screen app-open ad for the whole process. The constructor
 * registers for activity callbacks, which keep currentActivity pointing at the latest started or
 * resumed activity, and for process lifecycle events, whose ON_START calls showAdIfAvailable when
 * the app returns to the foreground. The loaded ad and the fetching and showing flags are static,
 * so every instance shares them, while AdsHelper's ad config holds the loading and retried flags
 * that fetchAd, its load callback and showAdIfAvailable read and reset. After an ad is dismissed
 * the next one is fetched at once, so it is ready for the next foreground start.
 */
package com.example.musicsetting.alladsmanage.manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.helper.AdNetwork;
import app.ads.helper.AdsHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.alladsmanage.activity.SplashActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public MainApplication application;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Non-null is the only test in isAdAvailable, so a loaded ad stays usable until it is
     * dismissed or fails to show; there is no age check.
     */
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    public Activity currentActivity;
    /**
     * Set while a load request is in flight; fetchAd returns early while it is true, so repeated
     * calls do not stack up loads.
     */
    public static boolean isFetchingAd = false;

    /**
     * Both observers are registered before the first fetch. getAdConfig is dereferenced here
     * without a null check, so the config must exist when the manager is built.
     */
    public AppOpenManager(MainApplication myApplication) {
        application = myApplication;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AdsHelper.logDebug("AppOpenManager", "0 fetchAd: AppOpenManager: 3410");
        fetchAd(AdsHelper.getAdConfig().getAppOpenId());
    }

    /**
     * Starts one asynchronous load for id unless the config or id is missing, the server status is
     * not "1", a load is in flight, or an ad is already held. On failure it may call itself once
     * with a fallback id, and the config's retried flag makes that the last try: the first failure
     * sets retried to true and refetches, the second sees true, resets it to false and stops.
     */
    public void fetchAd(String id) {
        AdsHelper.logDebug("AppOpenManager", "fetchAd: >>>>>>>>>>>>>");
        // A null, empty or whitespace-only id, such as "  ", ends the fetch here without touching
        // any flag.
        if (AdsHelper.getAdConfig() == null || id == null || id.trim().length() <= 0) {
            Log.e("AppOpenManager", "7 fetchAd: App Open ad id not found");
            return;
        }
        // Only the exact string "1" enables app-open ads; null or any other value logs and skips
        // the load.
        if (AdsHelper.getAdConfig().getAppOpenStatus() != null && AdsHelper.getAdConfig().getAppOpenStatus().equals("1")) {
            if (isFetchingAd || isAdAvailable()) {
                return;
            }
            // Both flags are set before the asynchronous load. fetchAd checks isFetchingAd and
            // showAdIfAvailable checks the config's loading flag, so a foreground start during the
            // load neither shows nor starts another request.
            isFetchingAd = true;
            AdsHelper.logDebug("AppOpenManager", "1 fetchAd:ID  " + id);
            AdsHelper.adConfig.setAppOpenLoading(true);
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            AdsHelper.logDebug("AppOpenManager", "2 fetchAd: App Open Loaded ad");
                            // Storing the ad makes isAdAvailable true, so the next ON_START shows
                            // it.
                            appOpenAd = ad;
                            isFetchingAd = false;
                            AdsHelper.adConfig.setAppOpenLoading(false);
                            appOpenAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdsHelper.logDebug("AppOpenManager", "3 fetchAd: Google AppOpenAd onAdFailedToLoad:   " + loadAdError.getMessage());
                            // isFetchingAd is cleared before the retry so the nested fetchAd is
                            // not blocked by its own guard, and the loading flag so a failure that
                            // gets no retry lets showAdIfAvailable fetch again.
                            isFetchingAd = false;
                            AdsHelper.adConfig.setAppOpenLoading(false);
                            // Retried is true here only when an earlier failure already started a
                            // fallback, so at most one fallback follows a failure.
                            if (AdsHelper.adConfig.isAppOpenRetried()) {
                                AdsHelper.adConfig.setAppOpenRetried(false);
                                Log.e("AppOpenManager", "onAdFailedToLoad:>>>> 2 time fail app open ad");
                            } else {

                                AdsHelper.adConfig.setAppOpenRetried(true);
                                // The fallback id comes from the bundled string resource when the
                                // second-load network equals AdNetwork.g's name, or from the
                                // server-supplied id when it equals AdNetwork.gs's name. With any
                                // other value no retry runs, but retried stays true until
                                // showAdIfAvailable or a dismissal resets it.
                                if (AdsHelper.getAdConfig() != null && AdsHelper.getAdConfig().getSecondLoadNetwork().trim().length() > 0 && AdsHelper.getAdConfig().getSecondLoadNetwork().equals(AdNetwork.g.name())) {
                                    Log.e("AppOpenManager", "4 fetchAd: onAdFailedToLoad: load local new id");
                                    fetchAd(AdsHelper.pickRandomAppOpenId(MainApplication.getInstance().getResources().getString(R.string.admob_app_open_id)));
                                }


                                if (AdsHelper.getAdConfig() != null && AdsHelper.getAdConfig().getSecondLoadNetwork().trim().length() > 0 && AdsHelper.getAdConfig().getSecondLoadNetwork().equals(AdNetwork.gs.name())) {
                                    Log.e("AppOpenManager", "5 fetchAd: onAdFailedToLoad: load server new id");
                                    fetchAd(AdsHelper.pickRandomAppOpenId(AdsHelper.getAdConfig().getAppOpenServerId()));
                                }
                            }
                        }
                    };

            // The request asks for portrait orientation, and its result arrives later through
            // loadCallback.
            AdRequest request = createAdRequest();
            AppOpenAd.load(application, id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        } else {
            Log.e("AppOpenManager", "6 fetchAd: Google App Open No show Server side change Recive");

        }


    }

    /**
     * Builds an empty request with no extras or targeting.
     */
    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {

        return appOpenAd != null;


    }

    /**
     * Shows the held ad over currentActivity, except when no activity is tracked or the tracked
     * one is the splash screen. With no ad held, it starts a fetch only if the config shows no
     * load in progress, clearing retried first so that fetch gets its own fallback. It then
     * returns without showing, and the loaded ad waits for the next foreground start.
     */
    public void showAdIfAvailable() {
        if (currentActivity != null && !currentActivity.getComponentName().getClassName().equals(SplashActivity.class.getName())) {
            if (isShowingAd) {
                Log.e("AppOpenManager", "8 fetchAd: App open ad is already showing.");
                return;
            }
            if (!isAdAvailable()) {
                if (!AdsHelper.adConfig.isAppOpenLoading()) {
                    Log.e("AppOpenManager", "9 fetchAd:");
                    AdsHelper.adConfig.setAppOpenRetried(false);
                    fetchAd(AdsHelper.adConfig.getAppOpenId());
                }
                return;
            }
            isShowingAd = true;

            // Dismissal and show failure both clear the static ad and the showing flag. Only
            // dismissal also resets the config flags and fetches a replacement, so after a show
            // failure the next fetch waits until showAdIfAvailable finds no ad.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            AdsHelper.adConfig.setAppOpenLoading(false);
                            AdsHelper.adConfig.setAppOpenRetried(false);
                            Log.e("AppOpenManager", "10 fetchAd: onAdDismissed App Open");
                            // The refetch uses the configured primary id, even if the dismissed ad
                            // came from a fallback id.
                            fetchAd(AdsHelper.adConfig.getAppOpenId());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                        }

                        @Override

                        public void onAdShowedFullScreenContent() {
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            isShowingAd = true;
            appOpenAd.show(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both started and resumed record the activity that showAdIfAvailable will present on.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clearing on any destroy, even of an activity other than the tracked one, leaves
        // showAdIfAvailable with nothing to show on until another activity starts or resumes.
        currentActivity = null;
    }

    /**
     * The process lifecycle's ON_START fires when the app as a whole comes to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}
