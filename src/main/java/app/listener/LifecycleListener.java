/*
 * Callback pair signalling when something starts and when it ends.
 */
package app.listener;

public interface LifecycleListener {

    void onStart();

    void onEnd();

}
