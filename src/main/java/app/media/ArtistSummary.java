package app.media;

/**
 * Holds a name and an icon resource id, both public and mutable.
 */
public class ArtistSummary{
	public String name;
	public int iconRes;
	public int getIconRes() {
		return iconRes;
	}
	public String getName() {
		return name;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEnabled(boolean isEnabled) {
	}
	
}
