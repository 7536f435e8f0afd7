/*
 * Static helpers with no cached state: each call opens the preferences file again, and writes use
 * apply, so they return before the data reaches disk. Playback itself goes to PlayerManager, and
 * this class only saves and restores what that reports. The recent list lives in RecentDatabase,
 * and screens learn of changes through a broadcast.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.favorites.db.RecentDatabase;
import app.media.Song;
import app.player.PlayerManager;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The playing queue and the saved playback state. Everything is kept in PrefsHelper's
 * "appname_prefs" file, so "repeatOnOff" and "shuffleOnOff" are the same values that
 * MusicMainActivity stores through PrefsHelper.
 */
public class PlayQueue {

	/**
	 * The songs in play order; the lists handed to PlayerManager are copied in, null ad slots
	 * included. Screens keep references to this list, so it is changed in place, never replaced.
	 */
	public static ArrayList<Song> queue = new ArrayList<>();
	/**
	 * The queue's order before the last shuffle, so that turning shuffle off can put it back.
	 */
	public static ArrayList<Song> shuffleOrder = new ArrayList<>();
	/**
	 * The mode the widget's shuffle button sets: on.
	 */
	public static final boolean SHUFFLE_MODE = true;

	/**
	 * Every key in this class uses the same file name, and MODE_PRIVATE keeps the file to this
	 * app.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * The song is kept as JSON; null when none was saved.
	 */
	public static Song loadCurrentSong(Context context) {
		// The default is the JSON literal null, which Gson parses to null instead of failing.
		return new Gson().fromJson(getPrefs(context).getString("currentSong", "null"), Song.class);
	}

	public static void saveCurrentSong(Context context, Song song) {
		// A null song is stored as the text null and reads back as null.
		getPrefs(context).edit().putString("currentSong", new Gson().toJson(song)).apply();
	}

	/**
	 * The played fraction of the saved song, from 0 to 1.
	 */
	public static float getSavedProgress(Context context) {
		return getPrefs(context).getFloat("progress", 0);
	}

	public static void saveProgress(Context context, float progress) {
		getPrefs(context).edit().putFloat("progress", progress).apply();
	}

	public static int getSavedRepeatMode(Context context) {
		// Only a boolean is stored, so the repeat mode reads back as either 1 or 0.
		return getPrefs(context).getBoolean("repeatOnOff", false) ? 1 : 0;
	}

	public static void saveRepeatMode(Context context, int repeatMode) {
		// Any mode other than 1 is saved as off: saving 2 reads back as 0.
		getPrefs(context).edit().putBoolean("repeatOnOff", repeatMode == 1).apply();
	}

	public static boolean getSavedShuffleMode(Context context) {
		return getPrefs(context).getBoolean("shuffleOnOff", false);
	}

	public static void saveShuffleMode(Context context, boolean shuffle) {
		getPrefs(context).edit().putBoolean("shuffleOnOff", shuffle).apply();
	}

	/**
	 * Puts the song last in the recent list and tells MusicMainActivity to reload it. The old row
	 * is removed first, because addRecentPlay removes an existing row instead of adding it.
	 */
	public static void recordPlayed(Context context, Song song) {
		RecentDatabase recentDatabase = new RecentDatabase(context);
		recentDatabase.deleteRecentByPath(song.getFilePath());
		recentDatabase.addRecentPlay(song);
		// The broadcast is sent after the database change, so a receiver that reloads the list
		// sees the new row.
		context.sendBroadcast(new Intent("com.guru.audio.bassbooster.equalizer.musicplayer.recent"));
	}

	/**
	 * Plays the list from its first song and saves that song.
	 */
	public static void startPlayback(Context context, ArrayList<Song> songs) {
		// An empty list does nothing and leaves the saved song as it was.
		if (songs.isEmpty()) {
			return;
		}
		PlayerManager.getInstance().playSongs(songs, songs.get(0), 1, -1);
		// Saves whatever PlayerManager reports as current, read back after playSongs has run.
		saveCurrentSong(context, PlayerManager.getInstance().getCurrentSong());
	}
}
