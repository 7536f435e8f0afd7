/*
 * Holds the ad configuration as plain fields that Gson fills and that getters read back, so other
 * classes never touch the JSON. The trending list is kept as a Gson JsonArray and turned into an
 * org.json JSONArray or JSON text on demand for the screens that show it. The two transient flags
 * are skipped by Gson, so they start false on every run and change only through their setters.
 */
package app.ads.helper;

import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ad configuration, read with Gson from res/raw/ads_config.json by SplashActivity; the JSON
 * keys are the field names. Text values left out of the file read as "", numbers as 0. Only the
 * two app-open flags change at run time.
 */
public class AdsConfig {
    // Comma-separated AdNetwork names, taken in turn, and "show on every n-th request".
    private String fullscreenOrder = "";
    private int fullscreenPriority;
    private String nativeOrder = "";
    private int nativePriority;
    // "1" sends due fullscreen ads through ScreenAdLauncher, anything else through
    // InterstitialLoader.
    private String screenAdType = "";
    // "1" opens GetStartedActivity after the splash, anything else PermissionActivity.
    private String startScreenType = "";
    // 1 loads an app-open ad on the splash; appOpenStatus "1" lets AppOpenManager show them when
    // the app comes back to the foreground.
    private int appOpenEnabled;
    private String appOpenStatus = "";
    private String appOpenId = "";
    private String appOpenServerId = "";
    // g or gs: where a failed app-open load takes its second id from.
    private String secondLoadNetwork = "";
    private String googleServerId = "";
    private String googleNativeServerId = "";
    private String facebookServerId = "";
    private String facebookNativeServerId = "";
    private String applovinServerId = "";
    private String unityAdId = "";
    private String keyValueList = "";
    private String extraKeyValueList = "";
    /**
     * Kept as Gson's own array type so Gson can fill it directly; the two getters below convert
     * it.
     */
    private JsonArray trendingApps;
    private int rateAlertCount;
    // The newest version code; above the installed one the splash shows the update dialog.
    private int versionCode;
    private int forceUpdate;
    private String debugMode = "";
    private String serviceStatus = "";
    // Every n-th list row is an ad slot.
    private int bandCount;
    // Stored by the splash as the IS_NOTIFICATION, NOTI_TIME and NOTI_TEXT preferences.
    private String notification = "";
    private String notificationTime = "";
    private String notificationText = "";

    // One flag: set while the splash's app-open chain is on its second load, so the next failure
    // ends it; AppOpenManager also sets it while it loads.
    private transient boolean appOpenLoading;
    /**
     * Also transient, so Gson neither reads it from the file nor writes it, and it starts false on
     * each run.
     */
    private transient boolean appOpenRetried;

    public String getFullscreenOrder() {
        return fullscreenOrder;
    }

    public int getFullscreenPriority() {
        return fullscreenPriority;
    }

    public String getNativeOrder() {
        return nativeOrder;
    }

    public int getNativePriority() {
        return nativePriority;
    }

    public String getScreenAdType() {
        return screenAdType;
    }

    public String getStartScreenType() {
        return startScreenType;
    }

    public int getAppOpenEnabled() {
        return appOpenEnabled;
    }

    public String getAppOpenStatus() {
        return appOpenStatus;
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    public String getAppOpenServerId() {
        return appOpenServerId;
    }

    public String getSecondLoadNetwork() {
        return secondLoadNetwork;
    }

    public String getGoogleServerId() {
        return googleServerId;
    }

    public String getGoogleNativeServerId() {
        return googleNativeServerId;
    }

    public String getFacebookServerId() {
        return facebookServerId;
    }

    public String getFacebookNativeServerId() {
        return facebookNativeServerId;
    }

    public String getApplovinServerId() {
        return applovinServerId;
    }

    public String getUnityAdId() {
        return unityAdId;
    }

    public String getKeyValueList() {
        return keyValueList;
    }

    public String getExtraKeyValueList() {
        return extraKeyValueList;
    }

    /**
     * A new array on each call; null when the file has no list.
     */
    public JSONArray getTrendingApps() {
        // A file without the key leaves the field at its null initial value.
        if (trendingApps == null) {
            return null;
        }
        try {
            // Round-trips through JSON text to turn the Gson array into an org.json one, so
            // callers can modify the result without touching the config.
            return new JSONArray(trendingApps.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list as JSON text, "" when there is none.
     */
    public String getTrendingAppsJson() {
        // An empty array also gives "", so callers can test a single value for "no list".
        return trendingApps == null || trendingApps.size() == 0 ? "" : trendingApps.toString();
    }

    public int getRateAlertCount() {
        return rateAlertCount;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public int getBandCount() {
        return bandCount;
    }

    public String getNotification() {
        return notification;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public boolean isAppOpenLoading() {
        return appOpenLoading;
    }

    public boolean isAppOpenFailedTwice() {
        return appOpenLoading;
    }

    public void setAppOpenLoading(boolean appOpenLoading) {
        this.appOpenLoading = appOpenLoading;
    }

    public boolean isAppOpenRetried() {
        return appOpenRetried;
    }

    public void setAppOpenRetried(boolean appOpenRetried) {
        this.appOpenRetried = appOpenRetried;
    }
}
