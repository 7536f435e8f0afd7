/*
 * Picks the network for each request from AdsHelper.getNextNativeAdType and maps g/gs and f/fs to
 * the matching id lookup. The ad view is built in code rather than from a layout, as a vertical
 * LinearLayout of TextViews. Loading is asynchronous, and the container is changed only in the
 * callbacks: a loaded ad replaces its children, and a failure hides it. Any other network code
 * loads nothing and leaves the container as it was.
 */
package app.audio.player.ads.helper.nativeads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.helper.AdNetwork;
import app.ads.helper.AdsHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills an ad container with a native ad from the next network of the native order (AdMob or
 * Facebook). The small form, used in list rows, shows the headline; the large one, used on full
 * screens, adds the body text. A container whose request fails is hidden.
 */
public class NativeAdLoader {

    public static void loadNativeSequence(Activity activity, LinearLayout container, boolean small) {
        String adType = AdsHelper.getNextNativeAdType(activity);
        if (adType.equals(AdNetwork.g.name()) || adType.equals(AdNetwork.gs.name())) {
            loadGoogle(activity, container, AdsHelper.getGoogleNativeId(activity, adType), small);
        } else if (adType.equals(AdNetwork.f.name()) || adType.equals(AdNetwork.fs.name())) {
            loadFacebook(activity, container, AdsHelper.getFacebookNativeId(activity, adType), small);
        } else {
            // AppLovin and Unity codes end here, and the container keeps its current content and
            // visibility.
            AdsHelper.logDebug("OnlyAdsCallMethod", "loadNativeSequence: no native network for " + adType);
        }
    }

    public static void loadGoogle(final Activity activity, final LinearLayout container, String adId, final boolean small) {
        // A null id skips the request entirely, without hiding the container.
        if (adId == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // NativeAdView wraps the content so AdMob can tie clicks and impressions
                        // to the asset views registered on it.
                        NativeAdView adView = new NativeAdView(activity);
                        LinearLayout content = column(activity);
                        // addText returns the TextView, so it is created and registered as the
                        // headline asset in one step.
                        adView.setHeadlineView(addText(content, nativeAd.getHeadline()));
                        if (!small) {
                            adView.setBodyView(addText(content, nativeAd.getBody()));
                        }
                        adView.addView(content);
                        // Called after the asset views are set, so the ad is bound to them.
                        adView.setNativeAd(nativeAd);
                        show(container, adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdsHelper.logDebug("OnlyAdsCallMethod", "Google native failed: " + loadAdError.getMessage());
                        // GONE rather than INVISIBLE, so an empty slot takes no space in the row
                        // or screen.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebook(final Activity activity, final LinearLayout container, String adId, final boolean small) {
        if (adId == null) {
            return;
        }
        // Final so the load callback can read the headline and body from this same object.
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, adId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LinearLayout content = column(activity);
                addText(content, nativeAd.getAdHeadline());
                if (!small) {
                    addText(content, nativeAd.getAdBodyText());
                }
                MediaView mediaView = new MediaView(activity);
                content.addView(mediaView);
                // Registers the whole column as the clickable ad view, with the MediaView added
                // below the texts as its media.
                nativeAd.registerViewForInteraction(content, mediaView);
                show(container, content);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdsHelper.logDebug("OnlyAdsCallMethod", "Facebook native failed");
                container.setVisibility(View.GONE);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    public static LinearLayout column(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public static TextView addText(LinearLayout layout, String text) {
        // Uses the layout's context, so the text view belongs to the same activity.
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        layout.addView(textView);
        return textView;
    }

    // The loaded ad replaces whatever the container held.
    public static void show(LinearLayout container, View adView) {
        // Clearing first means a second load into the same container never stacks two ads.
        container.removeAllViews();
        container.addView(adView);
        // Undoes a GONE left by an earlier failed request.
        container.setVisibility(View.VISIBLE);
    }
}
