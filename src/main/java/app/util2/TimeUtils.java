/*
 * Microsecond constants and conversion from frame numbers at 30 frames per second.
 */
package app.util2;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public static final long ONE_SECOND_MICROS = TimeUnit.SECONDS.toMicros(1);
    public static final long DEFAULT_DURATION_MICROS = TimeUnit.MICROSECONDS.convert(1500, TimeUnit.MILLISECONDS);

    public static long frameToMicros(int frame) {
        // Example: frame 45 becomes 1.5 seconds, 1,500,000 microseconds.
        return (long) (frame * 1f / 30 * ONE_SECOND_MICROS);
    }
}
