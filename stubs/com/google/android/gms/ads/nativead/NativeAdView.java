// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    /**
     * Like the two setters above, this keeps nothing, so no ad is bound to the view for click and
     * impression tracking as in the SDK.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
