/*
 * Each method runs one blocking query on the calling thread, with all columns, no filter and the
 * provider's own order. It copies every row into a GenreInfo, then closes the cursor. A null
 * cursor gives an empty list.
 */
package app.prefs;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.GenreInfo;

import java.util.ArrayList;

/**
 * Synchronous MediaStore listing of songs, albums and artists for the scanner screen. Each row
 * becomes a GenreInfo, whose genreName is the song title, album name or artist name.
 */
public class MediaScanner {

	public MediaScanner() {
	}

	/**
	 * The second argument is always passed empty and is not read.
	 */
	public ArrayList<GenreInfo> getSongs(Context context, String unused) {
		ArrayList<GenreInfo> rows = new ArrayList<>();
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// Testing c inside the loop condition lets a null cursor fall straight through to close,
		// which accepts null.
		while (c != null && c.moveToNext()) {
			// Columns are looked up by name for every row. The song, album and artist rows each
			// use a different GenreInfo constructor, chosen by the argument list.
			rows.add(new GenreInfo(c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Media.YEAR)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)),
					c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)),
					c.getInt(c.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))));
		}
		close(c);
		return rows;
	}

	public ArrayList<GenreInfo> getAlbums(Context context) {
		ArrayList<GenreInfo> rows = new ArrayList<>();
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
		while (c != null && c.moveToNext()) {
			// Albums pass the first year and the number of songs in place of the song fields.
			rows.add(new GenreInfo(c.getLong(c.getColumnIndex(MediaStore.Audio.Albums._ID)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ARTIST)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM)),
					c.getInt(c.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS))));
		}
		close(c);
		return rows;
	}

	public ArrayList<GenreInfo> getArtists(Context context) {
		ArrayList<GenreInfo> rows = new ArrayList<>();
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, null);
		while (c != null && c.moveToNext()) {
			// The artist name is passed twice, on either side of the track count.
			rows.add(new GenreInfo(c.getLong(c.getColumnIndex(MediaStore.Audio.Artists._ID)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Artists.ARTIST)),
					c.getInt(c.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)),
					c.getString(c.getColumnIndex(MediaStore.Audio.Artists.ARTIST))));
		}
		close(c);
		return rows;
	}

	/**
	 * Accepts null, so each method can close whatever the query returned.
	 */
	public static void close(Cursor c) {
		if (c != null) {
			c.close();
		}
	}
}
