/*
 * Stages that a download reports: finished, failed or ING while in progress.
 */
package app.download;

public enum DownloadState {
    SUCCESS,
    FAIL,
    ING;

    public DownloadState state;
}
