package app.video;

public class Logger {

    // Logging is disabled; messages are discarded.
    public static void log(String message) {
    }
}
