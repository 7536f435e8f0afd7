/*
 * Routes every screen's exit through one shared call to Activity.finish and does nothing more.
 */
package app.ads.helper;

import android.app.Activity;

/**
 * Leaves a screen from its back button or back press; the callers neither finish nor call
 * super.onBackPressed themselves.
 */
public class ActivityUtils {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
