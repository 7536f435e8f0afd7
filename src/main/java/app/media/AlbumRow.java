/*
 * Wraps one album row and keeps only the id passed in.
 */
package app.media;

public class AlbumRow {
	
	public final long albumId;

	public AlbumRow(long id, String album, String artistName, long artistId, int songCount, int year) {
		albumId = id;
	}
}
