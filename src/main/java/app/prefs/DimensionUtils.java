/*
 * Converts layout sizes between pixels and other units. convertDimension passes dip and sp to
 * TypedValue, divides by density for units 6 and 7, and for units 8 to 10 multiplies by a screen
 * ratio. That ratio comes from getScaleHeight or getScaleWidth, which compute it once and cache it
 * in a static field.
 */
package app.prefs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimensionUtils {

	// units 6 to 10 are app-specific, scaled against a 1280x720 reference screen
	public static float convertDimension(Context context, int unit,
			float value, DisplayMetrics metrics) {
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_DIP:
		case TypedValue.COMPLEX_UNIT_SP:
			return TypedValue.applyDimension(unit, value, metrics);
		case 6:
			return value / metrics.density;
		case 7:
			return value / metrics.scaledDensity;
		case 8:
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value
					* getScaleHeight(context), metrics);
		case 9:
			return value * getScaleHeight(context);
		case 10:
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value
					* getScaleWidth(context), metrics);
		}

		// Any other unit, px included, yields 0.
		return 0;
	}

	public static int dipToPixels(Context context, float dip) {
		// The cast truncates, so 1.5 pixels becomes 1.
		return (int) convertDimension(context, TypedValue.COMPLEX_UNIT_DIP,
				dip, context.getResources().getDisplayMetrics());
	}

	public static float getDensity(final Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private static final float SCREEN_HEIGHT = 1280f;
	private static final float SCREEN_WIDTH = 720f;

	public static Float scaleHeight1280;

	public static float getScaleHeight(Context context) {
		// Cached after the first call, so a later change of screen size or orientation does not
		// change the result.
		if (null == scaleHeight1280) {
			// Twice the height in dp divided by 1280; a screen 1920 pixels high at density 3 gives
			// 1920*2/(3*1280) = 1.0.
			scaleHeight1280 = getScreenHeight(context) * 2 / (getDensity(context) * SCREEN_HEIGHT);
		}
		return scaleHeight1280;
	}

	public static Float scaleWidth720;

	public static float getScaleWidth(Context context) {
		if (null == scaleWidth720) {
			// Same formula against 720 wide; 1080 pixels at density 3 gives 1080*2/(3*720) = 1.0.
			scaleWidth720 = getScreenWidth(context) * 2 / (getDensity(context) * SCREEN_WIDTH);
		}
		return scaleWidth720;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
