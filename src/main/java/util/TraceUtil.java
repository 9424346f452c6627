package util;

import android.os.Trace;

/**
 * Runs a piece of work inside a named systrace section (TemplatePlayer's release steps).
 */
public final class TraceUtil {
    private TraceUtil() {
    }

    public static void run(String section, Runnable work) {
        Trace.beginSection(section);
        try {
            work.run();
        } finally {
            Trace.endSection();
        }
    }
}
