/*
 * Reports main-thread calls by comparing the caller's Looper with the main Looper.
 */
package app.util3;

import android.os.Looper;

public final class ThreadUtils {

	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
