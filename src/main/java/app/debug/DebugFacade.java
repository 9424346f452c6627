/*
 * Gates event recording behind a static switch: turning it on initializes the shared DebugRecorder
 * once, and while it is off both record methods return before touching the recorder, so they cost
 * only a flag check.
 */
package app.debug;

public class DebugFacade {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugFacade.enabled = enabled;

        if (enabled) {
            DebugRecorder.getInstance().init();
        }
    }

    // 老版本事件
    public static void recordOldVersion(String event) {
        if (!enabled) {
            return;
        }

        DebugRecorder.getInstance().recordOldVersionEvent(event);
    }

    // 新版本事件
    public static void recordEvent(String event, String version) {
        if (!enabled) {
            return;
        }

        DebugRecorder.getInstance().recordVersionEvent(event, version);
    }
}
