/*
 * Routes a navigation request through a fullscreen ad. loadInterstitial picks a network from
 * getNextFullscreenAdType, and the chosen loader shows a loading dialog, starts a timeout timer
 * and requests an ad, normally opening the intent when the ad closes, fails to show or times out.
 * The static intentOpened flag, shared with GoogleLoadCallback, decides whether a late ad may
 * still be shown. The single countDownTimer is cancelled before each new one is assigned, so only
 * one timeout runs at a time. Load failures on each network pass the same intent and ad type to
 * BackupInterstitialLoader.loadFallback, while the Unity path and unityShowListener read the
 * request from pendingContext and pendingIntent.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.helper.AdNetwork;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.misc.Utilities;

import static app.ads.helper.AdsHelper.*;

public class InterstitialLoader {

    /**
     * Holds the latest request. Every loadInterstitial call overwrites it, so a Unity ad still
     * pending from an older request opens the newer request's intent.
     */
    public static Intent pendingIntent;
    public static Context pendingContext;

    // Loads an interstitial from the configured network, then opens the intent
    public static void loadInterstitial(Context context, final Intent intent) {
        pendingContext=context;
        pendingIntent = intent;
        // The returned name is compared with AdNetwork constant names, and a value that matches
        // none of them reaches the last else, which navigates without an ad.
        String adType = getNextFullscreenAdType(context);
        // Each pair of names shares one loader, and only the key given to the id lookup differs.
        // For example, gs asks getGoogleFullscreenId for the gs id but still loads through
        // loadGoogle.
        if (adType.equals(AdNetwork.g.name())) {
            String adId = getGoogleFullscreenId(context, AdNetwork.g.name());
            loadGoogle(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.gs.name())) {
            String adId = getGoogleFullscreenId(context, AdNetwork.gs.name());
            loadGoogle(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.f.name())) {
            String adId = getFacebookFullscreenId(context, AdNetwork.f.name());
            loadFacebook(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.fs.name())) {
            String adId = getFacebookFullscreenId(context, AdNetwork.fs.name());
            loadFacebook(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.a.name())) {
            String adId = getApplovinFullscreenId(context, AdNetwork.a.name());
            loadApplovin(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.as.name())) {
            String adId = getApplovinFullscreenId(context, AdNetwork.as.name());
            loadApplovin(context, intent, adId, adType);
        } else if (adType.equals(AdNetwork.u.name())) {
            // A null or blank Unity id, such as one that trims to length 0, skips Unity and
            // navigates straight away.
            if (getAdConfig().getUnityAdId() != null && (getAdConfig().getUnityAdId().trim().length() > 0)) {
                // When the video placement is already ready, nothing is loaded. The ad is shown
                // after a short 3 s dialog instead.
                if (UnityAds.isReady("video")) {
                    showLoadingDialog((Activity) context);
                    cancelTimer();
                    logDebug("LoadDialogAd", "Show UnityAds: >>>>>>");
                    // This timer is not a timeout: its onFinish shows the ad, and
                    // unityShowListener decides the navigation afterwards.
                    countDownTimer = new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            logDebug("LoadDialogAd", "Unity InterstitialAd onTick: " + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            dismissLoadingDialog();
                            cancelTimer();
                            UnityAds.show((Activity) context, "video", unityShowListener);
                        }
                    }.start();
                } else {
                    // Asks the next ready callback for the fullscreen placement to show an ad.
                    // loadUnity's ready listener clears the flag when it takes the request, and
                    // its timeout navigates only while the flag is still set.
                    unityShowWanted=true;
                    loadUnity(context, intent, adType);
                }
            } else {
                openFragmentOrActivity(context, intent);
            }
        } else {
            openFragmentOrActivity(context, intent);
        }
    }

    /**
     * A null adId opens the intent immediately. Otherwise intentOpened stays false while waiting.
     * The timeout sets it to true after navigating, so GoogleLoadCallback will not show a late ad
     * over the next screen.
     */
    public static void loadGoogle(Context context, final Intent intent, final String adId, final String adType) {
        if (adId != null) {
            showLoadingDialog((Activity) context);
            // Reset before the timer and the load, so that a true value left by an earlier request
            // does not suppress this ad.
            intentOpened = false;
            // Cancelling before assigning means a timer from a previous request cannot fire and
            // navigate over this one.
            cancelTimer();
            // Continue without an ad if loading takes too long
            countDownTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    logDebug("LoadDialogAd", "loadGoogle onTick: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    // Navigates only if nothing has set intentOpened yet, so the intent opens once
                    // per request.
                    if (!intentOpened) {
                        openFragmentOrActivity(context, intent);
                        intentOpened = true;
                    }
                }
            }.start();
            logDebug("LoadDialogAd", "loadGoogle:>>>>>> ");
            // The load is asynchronous. GoogleLoadCallback handles both outcomes and receives
            // adType so a failure can go to the fallback loader.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adId, new com.google.android.gms.ads.AdRequest.Builder().build(),
                    new GoogleLoadCallback(context, intent, adType));
        } else {
            logDebug("LoadDialogAd", "loadGoogle: no ad id found");
            openFragmentOrActivity(context, intent);
        }
    }

    /**
     * Same flow as loadGoogle, using the Facebook SDK: dialog, 30 s timer, then load. The listener
     * shows the ad only if the timeout has not set intentOpened, navigates when the ad is
     * dismissed, and sends errors to the fallback loader. A null adId navigates immediately.
     */
    public static void loadFacebook(Context context, final Intent intent, final String adId, final String adType) {
        if (adId != null) {
            showLoadingDialog((Activity) context);
            intentOpened = false;
            cancelTimer();
            // Unlike the Google and AppLovin timers, this one sets intentOpened and navigates
            // without checking it first.
            countDownTimer= new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    logDebug("LoadDialogAd", "loadFacebook onTick: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    intentOpened = true;
                    openFragmentOrActivity(context, intent);
                }
            }.start();
            logDebug("LoadDialogAd", "loadFacebook:>>>>>> ");

             // The ad object is created before the listener so the listener can capture it and
             // call show on it.
             InterstitialAd interstitialAd = new InterstitialAd(context, adId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    logDebug("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    // The dialog is dismissed here, before show. On the Google path it stays until
                    // the full-screen callback fires.
                    cancelTimer();
                    dismissLoadingDialog();
                    // A true intentOpened means the timeout already opened the intent, so the ad is
                    // not shown.
                    if (!intentOpened)
                        interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("LoadDialogAd", "onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("LoadDialogAd", "onLoggingImpression: Facebook InterstitialAd");
                }

                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");

                    // Navigation waits for dismissal, so the next screen opens only after the user
                    // closes the ad.
                    openFragmentOrActivity(context, intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    logDebug("LoadDialogAd", "onError: Facebook InterstitialAd");
                    // Only the timer is cancelled, and the loading dialog is not dismissed here.
                    cancelTimer();
                    BackupInterstitialLoader.loadFallback((Activity) context, intent, adType);

                }
            };
            // The listener is attached through the load config builder and receives every callback
            // for this load.
            interstitialAd
                    .loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        } else {
            logDebug("LoadDialogAd", "loadFacebook: no ad id found");
            openFragmentOrActivity(context, intent);
        }
    }

    /**
     * AppLovin MAX version of the same flow. A display failure also goes to the fallback loader,
     * and onAdHidden destroys the ad before navigating.
     */
    public static void loadApplovin(Context context, Intent intent, String adId, String adType) {
        if (adId != null) {
            // The MAX ad and the loading dialog are both given this Activity, so context must be
            // an Activity.
            Activity activity = (Activity) context;
            showLoadingDialog(activity);
            intentOpened = false;
            cancelTimer();
            countDownTimer= new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    logDebug("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    if (!intentOpened) {
                        openFragmentOrActivity(context, intent);
                        intentOpened = true;
                    }
                }
            }.start();
            logDebug("LoadDialogAd", "loadApplovin:>>>>>> ");
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.e("LoadDialogAd", "onAdLoaded Apploin:loadApplovin " );
                    // Stops the timeout first so it cannot navigate while the ad is on screen. If
                    // the timeout already ran, intentOpened is true and the loaded ad is not
                    // shown.
                    cancelTimer();
                    dismissLoadingDialog();
                    if (!intentOpened)
                        interstitialAd.showAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, final MaxError error) {
                    logDebug("LoadDialogAd", "onAdLoadFailed Apploin: " + error.getMessage());
                    cancelTimer();
                    BackupInterstitialLoader.loadFallback((Activity) context, intent, adType);

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    logDebug("LoadDialogAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    logDebug("LoadDialogAd", "onAdDisplayFailed Apploin: " + error.getMessage());
                    cancelTimer();
                    BackupInterstitialLoader.loadFallback((Activity) context, intent, adType);

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    logDebug("LoadDialogAd", "onAdHidden Apploin: ");
                    // Each MAX ad object serves one show: it is destroyed on hide, and a later
                    // request builds a new one.
                    interstitialAd.destroy();
                    openFragmentOrActivity(context, intent);

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    logDebug("LoadDialogAd", "onAdClicked Apploin: ");
                }

            });
            // Starts the asynchronous load, and the listener above handles each outcome.
            interstitialAd.loadAd();

        } else {
            logDebug("LoadDialogAd", "loadGoogle: no ad id found");
            openFragmentOrActivity(context, intent);
        }
    }

    /**
     * Unity flow: initializes the SDK with the configured id and registers a listener that shows
     * the fullscreen placement once it is ready, under a 30 s timeout. It reads pendingContext and
     * pendingIntent throughout, so they must be set first, as loadInterstitial does.
     */
    public static void loadUnity(Context context, final Intent intent, String adType) {
        if (getAdConfig().getUnityAdId() != null && (getAdConfig().getUnityAdId().trim().length() > 0)) {
            // Uses pendingContext rather than context. From loadInterstitial they hold the same value.
            showLoadingDialog((Activity) pendingContext);
            intentOpened = false;
            cancelTimer();
            countDownTimer= new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    logDebug("LoadDialogAd", "loadUnityAd onTick: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    // A cleared unityShowWanted means the ready callback already showed the ad, so the
                    // timeout does not navigate a second time.
                    if (unityShowWanted) {
                        intentOpened = true;
                        openFragmentOrActivity(pendingContext, pendingIntent);
                    }
                }
            }.start();
            logDebug("LoadDialogAd", "loadUnityAd:>>>>>> ");


            // Initialization gets the application context, while the show call later uses the
            // Activity held in pendingContext.
            UnityAds.initialize(pendingContext.getApplicationContext(), getAdConfig().getUnityAdId(), false);
            // Every call adds another listener. Earlier ones stay registered and still read
            // unityShowWanted and intentOpened, so the fallback takes the latest request's screen and intent.
            UnityAds.addListener(new IUnityAdsExtendedListener() {
                @Override
                public void onUnityAdsReady(final String placementId) {
                    logDebug("LoadDialogAd", "onUnityAdsReady: " + placementId);
                    // The placement check, the dialog dismissal and the show are posted to the UI
                    // thread through Utilities.runOnUiThread.
                    Utilities.runOnUiThread(new Runnable() {
                        public void run() {
                            // Only the fullscreen placement from resources triggers a show.
                            // Clearing unityShowWanted limits this to one show per request.
                            if (placementId.equals(pendingContext.getResources().getString(R.string.unity_ad_placement_fullscreen))&& unityShowWanted) {
                                cancelTimer();
                                dismissLoadingDialog();
                                unityShowWanted=false;
                                // Suppose the timeout fired first: it left unityShowWanted true
                                // and set intentOpened. A later ready callback then clears
                                // unityShowWanted but skips show, so no ad covers the new screen.
                                if (!intentOpened)
                                    UnityAds.show((Activity) pendingContext, placementId, unityShowListener);
                            }
                        }
                    });
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    logDebug("LoadDialogAd", "onUnityAdsStart: ");
                }

                @Override
                public void onUnityAdsClick(String placementId) {
                    logDebug("LoadDialogAd", "onUnityAdsClick: ");
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                    logDebug("LoadDialogAd", "onUnityAdsPlacementStateChanged: " + placementId);
                }

                // Navigation after a show is handled by unityShowListener, which is passed to
                // UnityAds.show, so this completion callback does nothing.
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    logDebug("LoadDialogAd", "onUnityAdsError: 2222" + message);
                    cancelTimer();
                    // Setting intentOpened here means repeated errors start the fallback only once.
                    if (!intentOpened){
                        intentOpened=true;
                        BackupInterstitialLoader.loadFallback((Activity) pendingContext, pendingIntent, adType);
                    }

                }
            });
        } else {
            logDebug("LoadDialogAd", "loadUnityAd: no ad id found");
            openFragmentOrActivity(pendingContext, pendingIntent);
        }
    }


    /**
     * Shared by both Unity show calls, the ready listener and the 3 s path in loadInterstitial. It
     * opens pendingIntent, which holds the latest request.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            logDebug("LoadDialogAd", "onUnityAdsShowFailure: " + placementId);
            // A show failure navigates directly and does not go to the fallback loader.
            openFragmentOrActivity(pendingContext, pendingIntent);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            logDebug("LoadDialogAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            logDebug("LoadDialogAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(final String placementId, final UnityAds.UnityAdsShowCompletionState state) {
            logDebug("LoadDialogAd", "onUnityAdsFinish:0002 Next " + placementId);
            // For the video placement, any completion state navigates. Other placements navigate
            // only on SKIPPED or COMPLETED, compared by enum name.
            if (placementId.equals("video") || state.name().equals(UnityAds.UnityAdsShowCompletionState.SKIPPED.name())||state.name().equals(UnityAds.UnityAdsShowCompletionState.COMPLETED.name()))
                openFragmentOrActivity(pendingContext, pendingIntent);
        }

    };
}
