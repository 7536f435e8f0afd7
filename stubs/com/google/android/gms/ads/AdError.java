// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Carries only a message; the SDK's AdError also holds a code and a domain.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
