/*
 * Display helpers that tint an icon white or with the theme accent, format a second count as mm:ss
 * or hh:mm:ss, build a localized song or album count, and post runnables to the application's main
 * handler. formatCountLabel writes through one static Formatter that fills one static
 * StringBuilder, and it empties that builder before each use.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.Formatter;
import java.util.Locale;

public class FormatUtils {
	/**
	 * The formatter writes into this builder; formatCountLabel calls setLength(0) before each
	 * format so that no earlier text remains.
	 */
	public static StringBuilder formatBuilder = new StringBuilder();
	public static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
	public static final Object[] formatArgs = new Object[5];

	static {
		new DecelerateInterpolator();
		new AccelerateInterpolator();
		new OvershootInterpolator(4);
	}

	public static void tintImage(Context context, ImageView imageView,
			boolean accent) {
		try {
			if (!accent) {
				imageView.setColorFilter(context.getResources()
						.getColor(R.color.white1));
				return;
			}
			TypedValue typedValue = new TypedValue();
			// Resolves the accent color attribute from the current theme; with resolveRefs true,
			// typedValue.data holds the final color value.
			context.getTheme().resolveAttribute(
					me.zhanghai.android.materialprogressbar.R.attr.colorAccent, typedValue, true);
			imageView.setColorFilter(typedValue.data);
			// setImageAlpha exists from API 16; older versions fall back to setAlpha.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				imageView.setImageAlpha(255);
			else
				imageView.setAlpha(255);
		} catch (Exception e) {
			// Any failure, such as a missing resource, is printed, and the method returns without
			// throwing.
			e.printStackTrace();
		}
	}

	public static String formatTimeHms(final long timeSeconds) {
		long hours, minutes, seconds;
		// Example: 3725 gives 1 hour with a remainder of 125, then 2 minutes and 5 seconds, so
		// "01:02:05"; 125 gives "02:05".
		hours = timeSeconds / 3600;
		seconds = timeSeconds % 3600;
		minutes = seconds / 60;
		seconds = seconds % 60;
		if (hours != 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	}

	public static String formatCountLabel(Context context,
			final int entireAlbums, final int songCount, final boolean isSong) {
		StringBuilder sb = new StringBuilder();
		Resources r = context.getResources();
		if (isSong) {
			// A count of one uses its own string instead of the plural resource.
			if (songCount == 1) {
				sb.append(context.getString(R.string.onesong));
			} else {
				String format = r.getQuantityText(R.plurals.Nsongs, songCount)
						.toString();
				formatBuilder.setLength(0);
				formatter.format(format, Integer.valueOf(songCount));
				sb.append(formatBuilder);
			}
		} else {
			// When isSong is false the album count is formatted and songCount is ignored.
			String format = r.getQuantityText(R.plurals.Nalbums, entireAlbums)
					.toString();
			formatBuilder.setLength(0);
			formatter.format(format, Integer.valueOf(entireAlbums));
			sb.append(formatBuilder);
		}
		return sb.toString();
	}

	public static void postToMainThread(Runnable r) {
		postToMainThreadDelayed(r, 0L);
	}

	public static void postToMainThreadDelayed(Runnable r, long delayMs) {
		// A zero delay uses post instead of postDelayed.
		if (delayMs != 0)
			MainApplication.mainHandler.postDelayed(r, delayMs);
		else
			MainApplication.mainHandler.post(r);
	}

}
