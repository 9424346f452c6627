/*
 * Logging entry points taking a tag and a message; every method body is empty.
 */
package com.dranonix.art.generator.utils;

public class Logger {

    public static void logInfo(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable e) {
    }

}
