/*
 * Carries one draft's image download context (the owning EnhanceDownloadQueue, key, latch, draft
 * and a finished flag) so that each DownloadHelper progress callback reaches the static
 * EnhanceDownloadQueue.dispatchDreamDraftProgress.
 */
package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将 {@link DownloadHelper.ProgressListener#onProgress} 转给 {@link EnhanceDownloadQueue#dispatchDreamDraftProgress}。
 */
public final class ImageDownloadProgressRelay implements DownloadHelper.ProgressListener {
    public final EnhanceDownloadQueue owner;
    public final String key;
    public final CountDownLatch latch;
    public final AiDreamDraft draft;
    public final AtomicBoolean finished;

    public ImageDownloadProgressRelay(
            EnhanceDownloadQueue owner,
            String key,
            CountDownLatch latch,
            AiDreamDraft draft,
            AtomicBoolean finished) {
        this.owner = owner;
        this.key = key;
        this.latch = latch;
        this.draft = draft;
        this.finished = finished;
    }

    @Override
    public void onProgress(String fileKey, long loaded, long total, DownloadState state) {
        // The stored key is passed before the callback's fileKey, so the handler receives both;
        // loaded and total keep their callback order, and the same AtomicBoolean instance is
        // handed over on every call.
        EnhanceDownloadQueue.dispatchDreamDraftProgress(
                owner, key, latch, draft, finished, fileKey, loaded, total, state);
    }
}
