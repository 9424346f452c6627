package color;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times one rendering pass: begin starts it, end stops it and, when logging was asked for, logs
 * how long it took.
 */
public class SizeSpec {
    private final boolean log;
    private final long start = SystemClock.elapsedRealtimeNanos();

    private SizeSpec(boolean log) {
        this.log = log;
    }

    public static SizeSpec begin(boolean log) {
        return new SizeSpec(log);
    }

    public long end() {
        long elapsed = SystemClock.elapsedRealtimeNanos() - start;
        if (log) {
            Log.d("SizeSpec", "pass took " + elapsed / 1000 + " us");
        }
        return elapsed;
    }
}
