package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader (org.opencv:opencv for Android, whose native libraries are
 * Android-only). The served org.openpnp:opencv carries OpenCV's Java API with natives for this
 * machine; initDebug() loads them once with nu.pattern.OpenCV.loadLocally().
 */
public class OpenCVLoader {

    private static Boolean loaded;

    /** Loads the OpenCV natives; true when they are ready. */
    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                android.util.Log.e("OpenCVLoader", "OpenCV natives did not load", e);
                loaded = false;
            }
        }
        return loaded;
    }
}
