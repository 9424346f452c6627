/*
 * Bundles one draft's download context (the owning DownloadTaskManager, the draft, start time,
 * url, latch and path) so that a DownloadHelper progress callback can be routed to the static
 * DownloadTaskManager.invokeResultHandler.
 */
package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.util.concurrent.CountDownLatch;

/**
 * 将下载进度回调转给 {@link DownloadTaskManager} 处理。
 */
public final class DraftDownloadProgressRelay implements DownloadHelper.ProgressListener {
    public final DownloadTaskManager owner;
    public final AiDreamDraft draft;
    public final long startTime;
    public final String url;
    public final CountDownLatch latch;
    public final String path;

    public DraftDownloadProgressRelay(
            DownloadTaskManager owner,
            AiDreamDraft draft,
            long startTime,
            String url,
            CountDownLatch latch,
            String path) {
        this.owner = owner;
        this.draft = draft;
        this.startTime = startTime;
        this.url = url;
        this.latch = latch;
        this.path = path;
    }

    @Override
    public void onProgress(String key, long fileSize, long progress, DownloadState state) {
        // The six stored values are passed first and the callback's own key, file size, progress
        // and state after them; nothing is kept between calls, so every progress update is
        // forwarded unchanged.
        DownloadTaskManager.invokeResultHandler(
                owner, draft, startTime, url, latch, path, key, fileSize, progress, state);
    }
}
