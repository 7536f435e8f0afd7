package app.media;

/**
 * Holds an artist name and a count, both public and mutable.
 */
public class ArtistSummary{
	public String name;
	public int count;
	public int getCount() {
		return count;
	}
	public String getName() {
		return name;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEnabled(boolean isEnabled) {
	}
	
}
