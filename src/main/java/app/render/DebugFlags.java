package app.render;

/**
 * Global mutable switches read during rendering. Changes take effect on the next check.
 */
public class DebugFlags {

    public static boolean debugLog;

    /** add more logger for render speed debug. */
    public static boolean debugRenderSpeed;

}
