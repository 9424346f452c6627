/*
 * Error and info logging entry points whose bodies are empty, so calling them has no effect.
 */
package app.files;

public class LogUtils {
    public static void logError(String tag, String message, Throwable throwable) {
    }

    public static void logInfo(String tag, String message) {
    }
}
