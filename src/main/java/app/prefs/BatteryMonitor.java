/*
 * Both methods read the sticky battery broadcast again on every call and keep no state, so each
 * result reflects the moment of the call.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast. With no broadcast
 * yet, the level reads 0 and the device counts as not charging.
 */
public class BatteryMonitor {

	/**
	 * The charge in percent, 0 to 100.
	 */
	public static int getBatteryLevel(Context context) {
		// A null receiver registers nothing. The call only returns the last sticky battery intent,
		// or null when there is none.
		Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (status == null) {
			return 0;
		}
		int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scales to percent whatever scale is reported: level 150 of scale 200 gives 75.
		return level * 100 / scale;
	}

	/**
	 * True while charging, and also when full on the charger.
	 */
	public static boolean isCharging(Context context) {
		Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (status == null) {
			return false;
		}
		// The default of -1 matches neither status, so a missing extra reads as not charging.
		int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
	}
}
