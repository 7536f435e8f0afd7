/*
 * Keeps at most one preloaded interstitial per network in static fields, together with the
 * activity and intent the current launch is heading to. launch records that destination, tries the
 * preloaded ad for the slot to be shown, opens the destination directly when no ad is ready, and
 * then always preloads for the next slot. Every show path ends in openPending, called from the
 * network's dismiss, hide, failure or completion callback, so navigation waits for the ad to
 * close. Because the destination is static, a new launch before an ad closes changes where that ad
 * leads.
 */
package app.audio.player.ads.helper.screen;

import android.app.Activity;
import android.content.Intent;

import app.ads.helper.AdNetwork;
import app.ads.helper.AdsHelper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Fullscreen ads for screen ad type "1", with no loading dialog: each launch shows the ad
 * preloaded for the slot that AdsHelper.getNextPreloadAdType recorded, if it has loaded, and
 * opens the screen when that ad closes, or at once when there is none; then it preloads the ad
 * for the next slot of the fullscreen order.
 */
public class ScreenAdLauncher {

    // The preloaded ads, each kept until it is shown.
    public static InterstitialAd googleAd;
    public static com.facebook.ads.InterstitialAd facebookAd;
    public static MaxInterstitialAd applovinAd;
    // Where the ad on screen leads once it closes.
    public static Activity pendingActivity;
    public static Intent pendingIntent;

    public static void launch(Activity activity, Intent intent) {
        // Stored before any show, because the close callbacks read these fields rather than the
        // arguments.
        pendingActivity = activity;
        pendingIntent = intent;
        // No ready ad for the recorded slot, so the screen opens at once without an ad.
        if (!showPreloaded(activity, AdsHelper.getShowPreLoadFullscreenAdType(activity))) {
            AdsHelper.openFragmentOrActivity(activity, intent);
        }
        // Runs on every launch, whether or not an ad was shown, so the next slot's ad loads while
        // the user is on the new screen.
        preload(activity);
    }

    public static void openPending() {
        // Both fields come from the most recent launch.
        AdsHelper.openFragmentOrActivity(pendingActivity, pendingIntent);
    }

    // True when an ad is on its way to the screen; its close or failure opens the pending screen.
    public static boolean showPreloaded(Activity activity, String adType) {
        if ((adType.equals(AdNetwork.g.name()) || adType.equals(AdNetwork.gs.name())) && googleAd != null) {
            InterstitialAd ad = googleAd;
            // The field is cleared before showing, so the same ad object is never shown twice.
            googleAd = null;
            // Set just before show; both a close and a failure to show lead on to the pending
            // screen.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    openPending();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    openPending();
                }
            });
            ad.show(activity);
            return true;
        }
        if ((adType.equals(AdNetwork.f.name()) || adType.equals(AdNetwork.fs.name())) && facebookAd != null) {
            com.facebook.ads.InterstitialAd ad = facebookAd;
            facebookAd = null;
            // The dismiss callback was attached in preload. A false result from show makes launch
            // open the screen at once.
            return ad.show();
        }
        if ((adType.equals(AdNetwork.a.name()) || adType.equals(AdNetwork.as.name())) && applovinAd != null) {
            MaxInterstitialAd ad = applovinAd;
            applovinAd = null;
            // Its hide and display-failure callbacks were set in preload.
            ad.showAd();
            return true;
        }
        // Unity keeps no ad in a field here; the SDK is asked each time whether the "video"
        // placement is ready.
        if (adType.equals(AdNetwork.u.name()) && UnityAds.isReady("video")) {
            UnityAds.show(activity, "video", new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    openPending();
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Any completion state, including a skipped ad, leads on to the screen.
                    openPending();
                }
            });
            return true;
        }
        return false;
    }

    public static void preload(final Activity activity) {
        String adType = AdsHelper.getNextPreloadAdType(activity);
        if (adType.equals(AdNetwork.g.name()) || adType.equals(AdNetwork.gs.name())) {
            InterstitialAd.load(activity, AdsHelper.getGoogleFullscreenId(activity, adType), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Only a successful load fills the field. After a failure the slot
                            // stays empty, so the next launch for it opens the screen directly.
                            googleAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdsHelper.logDebug("OnlyAdsCallMethod", "preload Google: " + loadAdError.getMessage());
                        }
                    });
        } else if (adType.equals(AdNetwork.f.name()) || adType.equals(AdNetwork.fs.name())) {
            final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, AdsHelper.getFacebookFullscreenId(activity, adType));
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    // This listener, attached before the ad is ever shown, carries the dismiss
                    // callback that continues navigation.
                    facebookAd = ad;
                }

                @Override
                public void onInterstitialDismissed(Ad shown) {
                    openPending();
                }

                @Override
                public void onError(Ad failed, com.facebook.ads.AdError adError) {
                    AdsHelper.logDebug("OnlyAdsCallMethod", "preload Facebook failed");
                }

                @Override
                public void onInterstitialDisplayed(Ad shown) {
                }

                @Override
                public void onAdClicked(Ad shown) {
                }

                @Override
                public void onLoggingImpression(Ad shown) {
                }
            }).build());
        } else if (adType.equals(AdNetwork.a.name()) || adType.equals(AdNetwork.as.name())) {
            final MaxInterstitialAd ad = new MaxInterstitialAd(AdsHelper.getApplovinFullscreenId(activity, adType), activity);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd loaded) {
                    applovinAd = ad;
                }

                @Override
                public void onAdHidden(MaxAd shown) {
                    // Destroyed once hidden, since the field was already cleared in showPreloaded
                    // and this object is not shown again.
                    ad.destroy();
                    openPending();
                }

                @Override
                public void onAdDisplayFailed(MaxAd shown, MaxError error) {
                    openPending();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdsHelper.logDebug("OnlyAdsCallMethod", "preload AppLovin: " + error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd shown) {
                }

                @Override
                public void onAdClicked(MaxAd shown) {
                }
            });
            ad.loadAd();
        } else if (adType.equals(AdNetwork.u.name()) && AdsHelper.getAdConfig().getUnityAdId().trim().length() > 0) {
            // Unity Ads loads its placements itself once initialized.
            UnityAds.initialize(activity.getApplicationContext(), AdsHelper.getAdConfig().getUnityAdId(), false);
        }
    }
}
