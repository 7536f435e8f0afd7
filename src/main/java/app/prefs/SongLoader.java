/*
 * The query runs on the caller's thread and blocks it; only the delivery is posted. The result
 * list is built in full before the post and handed over as it is. Because callback is one static
 * field, a later setCallback replaces any earlier one, and a null callback drops the results.
 */
package app.prefs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.media.Song;

import java.util.ArrayList;

/**
 * Loads the songs of one album, artist or genre from MediaStore. The results go to the single
 * static callback, posted to the main thread, so a screen may call load before its adapter
 * exists; the callback set last when they arrive receives them.
 */
public class SongLoader {

	/**
	 * Only Gener is tested by name; any other value filters by album or, failing that, by artist.
	 */
	public enum SongSource {
		Album, Artis, Gener
	}

	public interface GenreSongsCallback {
		void onSongsLoaded(ArrayList<Song> songs);
	}

	public static SongLoader instance = null;
	public static GenreSongsCallback callback;
	/**
	 * The Handler is bound to the main looper, so onSongsLoaded always runs on the main thread,
	 * whichever thread called load.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static SongLoader getInstance() {
		if (instance == null) {
			instance = new SongLoader();
		}
		return instance;
	}

	public static void setCallback(GenreSongsCallback songsCallback) {
		callback = songsCallback;
	}

	/**
	 * The last argument is always passed empty and is not read.
	 */
	public void load(Context context, long id, SongSource source, String unused) {
		final ArrayList<Song> songs;
		if (source == SongSource.Gener) {
			// Genre songs come from that genre's own members table, so no selection is needed.
			songs = readSongs(context, MediaStore.Audio.Genres.Members.getContentUri("external", id), null, null);
		} else {
			// Album filters on ALBUM_ID, and any other source, which here means Artis, filters on
			// ARTIST_ID. For example, load(ctx, 7, Album, "") selects the rows whose album id is
			// 7.
			String column = source == SongSource.Album ? MediaStore.Audio.Media.ALBUM_ID : MediaStore.Audio.Media.ARTIST_ID;
			songs = readSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, column + " = ?", new String[]{String.valueOf(id)});
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// callback is read when the post runs, not when load was called.
				if (callback != null) {
					callback.onSongsLoaded(songs);
				}
			}
		});
	}

	/**
	 * Reads audio rows into songs the way the song lists do: the ARTIST_ID goes into trackNumber,
	 * ARTIST into title, TITLE into artist, DATA (the file path) into album and DISPLAY_NAME into
	 * path. A row that throws is skipped alone.
	 */
	public static ArrayList<Song> readSongs(Context context, Uri uri, String selection, String[] selectionArgs) {
		ArrayList<Song> songs = new ArrayList<>();
		// Reads all columns in the provider's order; a null cursor yields an empty list.
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor == null) {
			return songs;
		}
		while (cursor.moveToNext()) {
			try {
				songs.add(new Song((int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)),
						cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
						(int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)),
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)),
						cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))));
			} catch (Exception e) {
				// A failing row is only logged, and the loop goes on with the next row.
				e.printStackTrace();
			}
		}
		cursor.close();
		return songs;
	}
}
