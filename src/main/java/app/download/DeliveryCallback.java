/*
 * Carries the context of one queued download (target file, shared failure flag, latch, shared
 * progress array and this download's slot, group and count) and passes each listener event, with
 * that context, to DeliveryManager.onDownloadEvent.
 */
package app.download;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class DeliveryCallback implements Downloader.DownloadListener {

    public final File file;
    /**
     * One-element array shared by every callback in a run; any failure sets element 0 to false.
     */
    public final boolean[] flags;
    public final String name;
    public final CountDownLatch latch;
    /**
     * Shared across the run; this callback writes only progresses[index].
     */
    public final float[] progresses;
    public final int index;
    public final String groupName;
    public final int count;

    public DeliveryCallback(File file, boolean[] flags, String name, CountDownLatch latch, float[] progresses, int index, String groupName, int count) {
        this.file = file;
        this.flags = flags;
        this.name = name;
        this.latch = latch;
        this.progresses = progresses;
        this.index = index;
        this.groupName = groupName;
        this.count = count;
    }

    @Override
    public final void onProgress(String tag, long current, long total, DownloadState downloadState) {
        DeliveryManager.onDownloadEvent(this.file, this.flags, this.name, this.latch, this.progresses, this.index, this.groupName, this.count, tag, current, total, downloadState);
    }
}
