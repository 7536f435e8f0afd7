package app.prefs;

import app.media.EqualizerSettings;

/**
 * Process-wide equalizer state. MusicMainActivity fills the first group from the saved
 * EqualizerSnapshot; EqualizerActivity reads and writes the saved* group and settings.
 */
public class EqualizerState {
	public static boolean activityVisible;
	public static boolean enabled;
	public static boolean loaded;
	public static boolean settingsLoaded;

	public static short reverbPreset;
	public static int presetIndex;
	public static short bassStrength;
	public static int[] bandLevels = new int[5];

	/**
	 * Absolute band levels in millibels, one per equalizer bar.
	 */
	public static int[] savedBandLevels = new int[5];
	public static short savedBassStrength;
	public static int savedPreset;
	public static short savedReverbPreset;

	public static EqualizerSettings settings;
}
