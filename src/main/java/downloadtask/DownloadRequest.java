/*
 * Carries the name, URL, target path and callback that DownloadManager passes to FileDownloader2.
 * It also holds a cancelled flag that makes a queued request get skipped.
 */
package downloadtask;

public class DownloadRequest {
    private final String name;

    public DownloadManager.DownloadCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    private final String url;
    private final String path;
    private DownloadManager.DownloadCallback callback;
    private int priority;
    /**
     * Read only when the request is taken from a queue; a request started directly is not
     * affected.
     */
    private boolean cancelled;

    public DownloadRequest(
            String name,
            String url,
            String path,
            DownloadManager.DownloadCallback requestCallback
    ) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.callback = requestCallback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Replacing the callback clears the old one's running flag, which ends its watchdog loop and
     * keeps it from starting again.
     */
    public void setCallback(DownloadManager.DownloadCallback callback) {
        if (this.callback != null) {
            this.callback.setRunning(false);
        }
        this.callback = callback;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
