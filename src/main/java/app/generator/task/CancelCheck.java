/*
 * Cancellation check that reports no cancellation for any callback, including null.
 */
package app.generator.task;

/**
 * 取消标志位
 */
public final class CancelCheck {
    public static boolean shouldCancel(TaskCallback taskCallback) {
        return false;
    }
}
