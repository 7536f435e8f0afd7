// Stand-in for the Facebook Audience Network SDK (not served by any registry): no ad network is reached.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
