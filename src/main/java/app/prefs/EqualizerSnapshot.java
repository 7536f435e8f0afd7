/*
 * Holds the same four values as EqualizerSettings, is not Serializable, and its shorts start at 0.
 */
package app.prefs;

public class EqualizerSnapshot {
	public int presetIndex;
	public int[] bandLevels = new int[5];
	public short bassStrength;
	public short reverbPreset;

}
