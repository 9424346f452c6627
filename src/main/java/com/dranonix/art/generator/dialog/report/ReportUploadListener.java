/*
 * Bridges a DownloadHelper progress listener to ReportHelper. It holds a request, a description,
 * tags, a contact, a pending counter and a success callback, all set once in the constructor. On
 * each progress call, it passes those values, followed by the url, progress, total and state, to
 * request.onImageDownloaded.
 */
package com.dranonix.art.generator.dialog.report;

import callback.ResultCallback;

import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download progress listener that forwards every callback with its captured report data to
 * ReportHelper.onImageDownloaded.
 */
public final class ReportUploadListener implements DownloadHelper.ProgressListener {
    public final ReportHelper request;
    public final String description;
    public final List tags;
    public final String contact;
    /**
     * An AtomicInteger held by reference, so every listener given the same instance shares one
     * counter.
     */
    public final AtomicInteger pendingCount;
    public final ResultCallback onSuccess;

    public ReportUploadListener(ReportHelper request, String description, List tags, String contact, AtomicInteger pendingCount, ResultCallback onSuccess) {
        this.request = request;
        this.description = description;
        this.tags = tags;
        this.contact = contact;
        this.pendingCount = pendingCount;
        this.onSuccess = onSuccess;
    }

    @Override // com.dranonix.art.generator.utils.download.DownloadHelper.ProgressListener
    public final void onProgress(String url, long progress, long total, DownloadState state) {
        // Argument order matters: the captured fields come first, then the four download values,
        // matching onImageDownloaded's parameters.
        this.request.onImageDownloaded(this.description, this.tags, this.contact, this.pendingCount, this.onSuccess, url, progress, total, state);
    }
}
