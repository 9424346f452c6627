/*
 * Divides by 1000 with truncation, e.g. 2500 gives 2, while -1 is returned unchanged.
 */
package app.util3;

public final class TimeUtils {

	public static int toSeconds(int timestamp) {
		if (timestamp == -1) return -1;
		return timestamp / 1000;
	}
}
