// Stand-in for the AppLovin SDK (not served by any registry): no ad network is reached.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
