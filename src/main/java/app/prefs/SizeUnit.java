/*
 * Each constant carries its byte count as a long, so MB is 1,048,576 and GB is 1,073,741,824
 * without int overflow.
 */
package app.prefs;

/**
 * Binary byte-size units: 1 KB is 1024 bytes.
 */
public enum SizeUnit {
	KB(1024L),
	MB(1024L * 1024L),
	GB(1024L * 1024L * 1024L);

	public final long bytes;

	SizeUnit(long bytes) {
		this.bytes = bytes;
	}

	public long getBytes() {
		return bytes;
	}
}
