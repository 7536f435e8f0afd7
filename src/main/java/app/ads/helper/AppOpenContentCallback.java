package app.ads.helper;

import c.f.b.a.a.l;

/**
 * Both non-empty overrides start the stored intent 500 ms later; a failure to show leads to the
 * same launch as a close.
 */
public class AppOpenContentCallback extends l {
    public final AppOpenLoadCallback loadCallback;

    @Override
    public void e() {
    }

    public AppOpenContentCallback(AppOpenLoadCallback appOpenLoadCallback) {
        this.loadCallback = appOpenLoadCallback;
    }

    @Override
    public void b() {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: close ad app_open_onstart");
        AppOpenLoadCallback appOpenLoadCallback = this.loadCallback;
        AdsHelper.startActivityDelayed(appOpenLoadCallback.activity, appOpenLoadCallback.intent);
    }

    @Override
    public void c(c.f.b.a.a.a_2 adError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 1 app_open_onstart");
        AppOpenLoadCallback appOpenLoadCallback = this.loadCallback;
        AdsHelper.startActivityDelayed(appOpenLoadCallback.activity, appOpenLoadCallback.intent);
    }
}
