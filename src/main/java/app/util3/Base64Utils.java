/*
 * Base64-encodes bytes, or returns null for null input; the URL-safe form also stays on a single
 * line because of NO_WRAP.
 */
package app.util3;

public final class Base64Utils {

	public static String encode(byte[] bytes) {
		if (bytes == null) return null;
		return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
	}

	public static String encodeUrlSafe(byte[] bytes) {
		if (bytes == null) return null;
		return android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
}
