package listener;

/**
 * Told how far a multi-stage flow has got (the stage number).
 */
public interface ProgressCallback<T> {
    void onProgress(T progress);
}
