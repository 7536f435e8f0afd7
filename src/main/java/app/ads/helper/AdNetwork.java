/*
 * The codes that order strings are split into; callers compare each token against name().
 */
package app.ads.helper;

/**
 * The ad networks as they are named in the config's comma-separated orders, compared by name:
 * g AdMob, f Facebook, a AppLovin with ids from resources; gs, fs, as the same networks with ids
 * from the config; u Unity Ads.
 */
public enum AdNetwork {
    g, gs, f, fs, a, as, u
}
