/*
 * Reads and writes single values in the private preferences file appname_prefs through the stored
 * context. Each getter opens that file and returns a fixed default for a missing key: false, 0, 0,
 * or the string "DNF". Each putter edits one key and commits it with apply.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	public Context context;

	public PrefsHelper(Context context) {
		this.context = context;
	}

	public boolean getBooleanPref(String key) {
		SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	public int getIntPref(String key) {
		SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
				Context.MODE_PRIVATE);
		// A key that was stored with another type makes getInt throw ClassCastException; the other
		// getters behave the same way.
		return prefs.getInt(key, 0);
	}

	public long getLongPref(String key) {
		SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
				Context.MODE_PRIVATE);
		return prefs.getLong(key, 0);
	}

	public String getStringPref(String key) {
		SharedPreferences prefs = context.getSharedPreferences("appname_prefs",
				Context.MODE_PRIVATE);
		// A missing key yields "DNF", not null or an empty string, so a check for absence must
		// test that value.
		return prefs.getString(key, "DNF");
	}

	public String getString(String key) {
		// Alias of getStringPref, with the same "DNF" default.
		return getStringPref(key);
	}

	public void putBooleanPref(String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"appname_prefs", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after this already sees the new value.
		editor.apply();
	}

	public void putIntPref(String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"appname_prefs", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public void putLongPref(String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"appname_prefs", Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public void putStringPref(String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"appname_prefs", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public void putString(String key, String value) {
		putStringPref(key, value);
	}
}
