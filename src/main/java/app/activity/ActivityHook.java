/*
 * Lazily creates a single shared instance with double-checked locking, and exposes activity start
 * and stop callbacks whose bodies are empty.
 */
package app.activity;

import android.app.Activity;

public class ActivityHook {

    /**
     * The field is volatile so that a thread skipping the lock sees a fully constructed instance.
     */
    private static volatile ActivityHook instance;

    private ActivityHook() {}

    public static ActivityHook getInstance() {
        if (instance == null) {
            synchronized (ActivityHook.class) {
                if (instance == null) {
                    instance = new ActivityHook();
                }
            }
        }
        return instance;
    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }
}
