/*
 * Mutable holder for one album: a title, an artist, a song list and a path, each a public field
 * that its getter and setter read or replace directly. setSongs stores the passed list itself, not
 * a copy.
 */
package app.media;

import java.util.ArrayList;

public class AlbumInfo {
	public String title;
	public String artist;
	public ArrayList<Song> songs;
	public String path;
	public String getTitle() {
		return title;
	}
	public String getArtist() {
		return artist;
	}
	public ArrayList<Song> getSongs() {
		return songs;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setSongs(ArrayList<Song> songs) {
		this.songs = songs;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
