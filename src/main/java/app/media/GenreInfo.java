/*
 * Keeps only a genre name, which every constructor takes from its title argument; the other
 * arguments are accepted and dropped.
 */
package app.media;

public class GenreInfo {
    public String genreName;

    public GenreInfo(long genreId, String genre, String year, String title, int songcount) {
        this.genreName = title;
    }

    public GenreInfo(Long genreId, String genre, String year, String title, Long albumId, String songcount, String path, int dateAdded) {
        this.genreName = title;
    }

    public GenreInfo(long genreId, String genre, int songcount, String title) {
        this.genreName = title;
    }
}
