/*
 * Formats a timestamp as hours and minutes. It uses the 12-hour pattern when the system TIME_12_24
 * setting is "12", and the 24-hour pattern otherwise, including when the setting is unset or when
 * 12-hour formatting throws.
 */
package app.prefs;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
	public static SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	public static SimpleDateFormat timeFormat12 = new SimpleDateFormat(
			"hh:mm", Locale.getDefault());

	public static String formatTime(Context context, long date) {
		if ("12".equals(Settings.System.getString(
				context.getContentResolver(), Settings.System.TIME_12_24))) {
			try {
				return timeFormat12.format(date);
			} catch (Exception e) {

			}
		}
		return timeFormat24.format(date);
	}
}
