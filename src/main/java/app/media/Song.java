/*
 * Model for one audio track as read from the media store, with public fields, getters and setters,
 * and two helpers that load album art. The constructors fill the fields, copy some of them into
 * filePath, id and name, and divide a numeric time string by 1000 into duration. loadAlbumArt and
 * loadAlbumArtFallback both open the track's albumart entry under the external audio content URI
 * by song id and decode it into a Bitmap.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.IOException;

public class Song {
	public int songId;
	public long albumId;
	public String title;
	public String artist;
	public String album;
	public String path;
	/**
	 * The constructors store this as a decimal string of the time divided by 1000, for example
	 * "215000" becomes "215"; setDuration stores its argument as given.
	 */
	public String duration;
	public float score = 0;
	public int playCount = 0;
	/**
	 * Boxed Boolean: isSelected unboxes it, so a null stored through setFavorite makes isSelected
	 * throw NullPointerException.
	 */
	public Boolean favorite = false;
	public long dateAdded = 0;
	/**
	 * Set only by the constructor that takes a track number; it is zero otherwise.
	 */
	public int trackNumber;
	/**
	 * Copies that the constructors fill: filePath from album (the file path), id from songId and
	 * name from artist (the title).
	 */
	public String filePath;
	public int id;
	public String name;

	public Song() {
	}

	public long getAlbumId() {
		return albumId;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap loadAlbumArt(Context context) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inSampleSize = 1;

		try {

			// Builds the per-track album-art URI from songId, as the albumart segment under that
			// track's entry in the external audio media table.
			Uri artworkUri = Uri
					.parse("content://media/external/audio/media/"
							+ getSongId() + "/albumart");
			// openFileDescriptor throws FileNotFoundException, an IOException, when the entry
			// cannot be opened; the catch then leaves bm null.
			ParcelFileDescriptor desc = context.getContentResolver()
					.openFileDescriptor(artworkUri, "r");

			if (desc != null) {
				bm = BitmapFactory.decodeFileDescriptor(desc.getFileDescriptor());
				// The descriptor is closed only after decoding, because the decoder reads from it.
				desc.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

		// Null when the descriptor was null or opening failed, and also when decodeFileDescriptor
		// could not decode the data.
		return bm;
	}

	public String getDuration() {
		return duration;
	}

	public int getSongId() {
		return songId;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public Boolean isFavorite() {
		return favorite;
	}

	/**
	 * The favorite flag is the row's selection flag in the song lists.
	 */
	public boolean isSelected() {
		return isFavorite();
	}

	public void setSelected(boolean selected) {
		setFavorite(selected);
	}

	/**
	 * album holds the file path.
	 */
	public String getFilePath() {
		return album;
	}

	/**
	 * path holds the display name.
	 */
	public String getDisplayName() {
		return path;
	}

	/**
	 * Performs the same lookup and decoding as loadAlbumArt, step for step.
	 */
	public Bitmap loadAlbumArtFallback(Context context) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		try {
			Uri artworkUri = Uri
					.parse("content://media/external/audio/media/"
							+ getSongId() + "/albumart");
			ParcelFileDescriptor desc = context.getContentResolver()
					.openFileDescriptor(artworkUri, "r");
			if (desc != null) {
				bm = BitmapFactory.decodeFileDescriptor(desc.getFileDescriptor());
				desc.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	public String getArtist() {
		return artist;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public Song(int songId, long albumId, String title, String artist,
			String album, String path, String time) {
		this.songId = songId;
		this.albumId = albumId;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;
		filePath = album;
		id = songId;
		name = artist;
		// A null or empty time counts as "0", so duration becomes "0"; a non-numeric time makes
		// Long.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		// Integer division drops the remainder, so "1999" gives "1".
		duration = String.valueOf(Long.valueOf(time) / 1000);
	}

	/**
	 * Same steps as the seven-argument constructor, plus trackNumber.
	 */
	public Song(int songId, long albumId, int trackNumber, String title,
			String artist, String album, String path, String time) {
		this.songId = songId;
		this.albumId = albumId;
		this.trackNumber = trackNumber;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;
		filePath = album;
		id = songId;
		name = artist;
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		duration = String.valueOf(Long.valueOf(time) / 1000);
	}

	/**
	 * Same steps as the seven-argument constructor, with dateAdded set last.
	 */
	public Song(int songId, long albumId, String title, String artist,
			String album, String path, String time, long dateAddedLong) {
		this.songId = songId;
		this.albumId = albumId;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;
		filePath = album;
		id = songId;
		name = artist;
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		duration = String.valueOf(Long.valueOf(time) / 1000);
		this.dateAdded = dateAddedLong;
	}
}
