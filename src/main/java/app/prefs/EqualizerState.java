/*
 * Only static fields, with no logic: one shared copy per process, saved by nothing here. They
 * start at false, zero and null, with five zeroed band levels.
 */
package app.prefs;

import app.media.EqualizerSettings;

/**
 * Process-wide equalizer state. MusicMainActivity fills settings, savedPreset and savedBandLevels
 * from the saved EqualizerSnapshot (and reverbPreset and bassStrength, which nothing reads);
 * EqualizerActivity reads and writes the saved* group and settings.
 */
public class EqualizerState {
	public static boolean activityVisible;
	public static boolean enabled;
	public static boolean loaded;
	public static boolean settingsLoaded;

	public static short reverbPreset;
	public static short bassStrength;

	/**
	 * Absolute band levels in millibels, one per equalizer bar.
	 */
	public static int[] savedBandLevels = new int[5];
	public static short savedBassStrength;
	public static int savedPreset;
	public static short savedReverbPreset;

	public static EqualizerSettings settings;
}
