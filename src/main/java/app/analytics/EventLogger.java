/*
 * Static hook for logging a named event; logEvent returns without doing any work.
 */
package app.analytics;

public class EventLogger {
    public static void logEvent(String event) {

    }
}
