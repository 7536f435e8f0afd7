// Stand-in for the Facebook Audience Network SDK (not served by any registry): no ad network is reached.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stays empty, while the SDK's MediaView draws the ad's image or video.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
