package logging;

import android.util.Log;

/**
 * Shared log for file moves and downloads: a source, where it went, and the error if one came up.
 */
public class LogManager {

    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void log(String tag, String source, String target, Throwable error) {
        String message = source + " -> " + target;
        if (error == null) {
            Log.i(tag, message);
        } else {
            Log.e(tag, message, error);
        }
    }
}
