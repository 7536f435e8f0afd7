/*
 * Looks up an artist's albums in the external MediaStore. queryAlbums returns a cursor over five
 * columns (id, album, artist, song count, first year) sorted by first year, or null for artist id
 * -1. getFirstAlbumId reads the first row of that cursor and then closes it.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Artists;

public class AlbumQuery {

    public static Cursor queryAlbums(Context context, long artistId) {
        // -1 marks no artist, so callers get null instead of a cursor; getFirstAlbumId treats that
        // like an artist with no albums.
        if (artistId==-1) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = Artists.Albums.getContentUri("external", artistId);

        // The order of these columns matters because getFirstAlbumId reads them by index, 0 to 4.
        String[] cols = new String[] { "_id", Artists.Albums.ALBUM,
                Artists.Albums.ARTIST, Artists.Albums.NUMBER_OF_SONGS,
                Artists.Albums.FIRST_YEAR };

        return resolver.query(uri, cols, null, null, Artists.Albums.FIRST_YEAR);
    }

    /**
     * Returns 0 when the artist id is -1 or the artist has no albums. Otherwise the id of the
     * first row, the artist's earliest album by first year.
     */
    public static long getFirstAlbumId(Context context, long currentArtistId) {
        long albumId = 0;
        Cursor cursor = queryAlbums(context, currentArtistId);

        if (cursor != null && cursor.moveToFirst()) {
            AlbumRow row = new AlbumRow(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    currentArtistId, cursor.getInt(3), cursor.getInt(4));
            albumId = row.albumId;
        }

        if (cursor != null) {
            cursor.close();
        }
        return albumId;
    }

}
