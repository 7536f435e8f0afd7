/*
 * Serializable equalizer state: a preset index, five band levels, a bass strength and a reverb
 * preset, held in public fields behind plain getters and setters.
 */
package app.media;

import java.io.Serializable;

public class EqualizerSettings implements Serializable {
	public int presetIndex;
	public int[] bandLevels = new int[5];
	/**
	 * -1 is the starting value for both shorts until a setter replaces it.
	 */
	public short bassStrength = -1;
	public short reverbPreset = -1;

	public void setEnabled(boolean enabled) {
	}
	public short getReverbPreset() {
		return reverbPreset;
	}
	public int getPresetIndex() {
		return presetIndex;
	}
	public short getBassStrength() {
		return bassStrength;
	}
	public int[] getBandLevels() {
		return bandLevels;
	}
	public void setReverbPreset(short reverbPreset) {
		this.reverbPreset = reverbPreset;
	}
	public void setPresetIndex(int presetIndex) {
		this.presetIndex = presetIndex;
	}
	public void setBassStrength(short bassStrength) {
		this.bassStrength = bassStrength;
	}
	/**
	 * Stores the given array itself, so its length may differ from five, and getBandLevels hands
	 * back that same shared array.
	 */
	public void setBandLevels(int[] bandsLevels) {
		this.bandLevels = bandsLevels;
	}

}
