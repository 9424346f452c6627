/*
 * Holds one download's URL, directory and file name together with its WatchdogListener and a
 * cancelled flag; DownloadScheduler queues it and feeds its fields to FileDownloader. The flag is
 * read only by dispatchNext, so it skips a queued task but does not stop a running one.
 */
package app.download2;

public class DownloadTask {
    private final String url;
    private final String directory;
    private final String fileName;
    private DownloadScheduler.WatchdogListener listener;
    private boolean cancelled;

    public DownloadScheduler.WatchdogListener getListener() {
        return listener;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public DownloadTask(String url, String directory, String fileName, DownloadScheduler.WatchdogListener listener) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * For a URL that is already downloading, the new listener gets its own watchdog and takes over
     * FileDownloader's later messages.
     */
    public void attachListener(DownloadScheduler.WatchdogListener downloadListener) {
        this.setListener(downloadListener);
        if (FileDownloader.getInstance().isDownloading(url)) {
            // 对于正在下载的任务,
            downloadListener.startWatching();
            FileDownloader.getInstance().replaceListener(url, downloadListener);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Stops the old listener's watch loop before replacing it.
     */
    public void setListener(DownloadScheduler.WatchdogListener listener) {
        if (this.listener != null) {
            this.listener.setRunning(false);
        }
        this.listener = listener;
    }
}
