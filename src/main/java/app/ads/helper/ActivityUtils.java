package app.ads.helper;

import android.app.Activity;

/**
 * Leaves a screen from its back button or back press; the callers neither finish nor call
 * super.onBackPressed themselves. The four names do the same thing.
 */
public class ActivityUtils {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static void handleBackPress(Activity activity) {
        finishActivity(activity);
    }

    public static void goBack(Activity activity) {
        finishActivity(activity);
    }

    public static void closeActivity(Activity activity) {
        finishActivity(activity);
    }
}
