/*
 * Plain holder of one playlist's id, name and song count, set once in the constructor and read
 * through getters, though the fields are also public.
 */
package app.media;

/**
 * One saved playlist as PlaylistDatabase.getAllPlaylists builds it: the PlayLists row id, its
 * name and the number of songs stored under it.
 */
public class Playlist {
	public int id;
	public String name;
	public int songCount;

	public Playlist(int id, String name, int songCount) {
		this.id = id;
		this.name = name;
		this.songCount = songCount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSongCount() {
		return songCount;
	}
}
