/*
 * Bridges DownloadHelper progress callbacks back into StyleAlbumDownloader for one album and one
 * candidate URL. The constructor captures the downloader, album, target zip path, a one-shot latch
 * and the URL. onProgress forwards each callback with those values to
 * StyleAlbumDownloader.dispatchStatus, which counts the latch down on success, failure or an
 * invalid URL so that the waiting download loop can move on.
 */
package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.util.concurrent.CountDownLatch;

// 自定义 Listener，持有 this 和局部变量
public final class AlbumDownloadListener implements DownloadHelper.ProgressListener {
    public final StyleAlbumDownloader downloader;
    public final String zipPath;
    /**
     * Created with a count of one for each URL attempt; the listener only carries it, and the
     * downloader's status handling releases it.
     */
    public final CountDownLatch latch;
    public final String url;
    public final AiProfileProject.StyleAlbum album;

    public AlbumDownloadListener(StyleAlbumDownloader downloader,
                                 AiProfileProject.StyleAlbum album,
                                 String zipPath,
                                 CountDownLatch latch,
                                 String url) {
        super();
        this.downloader = downloader;
        this.album = album;
        this.zipPath = zipPath;
        this.latch = latch;
        this.url = url;
    }

    @Override
    public final void onProgress(String localPath,
                        long done,
                        long total,
                        DownloadState state) {
        StyleAlbumDownloader.dispatchStatus(this.downloader,
                this.album,
                this.zipPath,
                this.latch,
                this.url,
                localPath,
                done,
                total,
                state);
    }
}
