/*
 * Suspends the caller until a download enqueued through DownloadHelper reports a state other than
 * ING, then returns that state. obtainAndUnzipFile uses the URL as the tag and calls ZipExtractor
 * only when that state is SUCCESS.
 */
package com.dranonix.art.generator.utils.download

import com.dranonix.art.generator.utils.ZipExtractor
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class FileDownloader {
    companion object {
        /**
         *@return final state value of this download
         */
        suspend fun download(tag: String, url: String, path: String): DownloadState =
            suspendCancellableCoroutine { continuation ->
                DownloadHelper.getInstance().enqueue2(
                    tag,
                    url,
                    path,
                    DownloadCallbackAdapter(continuation)
                )
            }

        /** Downloads a zip to zipPath and unpacks it into unzipDir; true when both worked. */
        suspend fun obtainAndUnzipFile(url: String, zipPath: String, unzipDir: String): Boolean =
            download(url, url, zipPath) == DownloadState.SUCCESS && ZipExtractor.unzip(File(zipPath), File(unzipDir))

        /**
         * Bridges DownloadHelper's progress callbacks into the suspended continuation.
         */
        private class DownloadCallbackAdapter(private val continuation: CancellableContinuation<DownloadState>) :
            DownloadHelper.ProgressListener {
            override fun onProgress(
                tag: String,
                downloaded: Long,
                total: Long,
                state: DownloadState
            ) {
                // Intermediate ING reports are ignored. The first report with any other state,
                // whether success or not, ends the suspension.
                if (state != DownloadState.ING) {
                    continuation.resume(state)
                }
            }
        }
    }
}
