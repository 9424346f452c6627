/*
 * Shows an image from a local path in an ImageView, downloading the file first if it is missing.
 * loadImage either runs the display step at once or queues a download through DownloadHelper. When
 * the reported state is SUCCESS, the display step is posted to the main thread. That step loads
 * with Glide only if the view's context is an Activity that is neither destroyed nor finishing and
 * loadingJudge returns true.
 */
package com.dranonix.art.generator.utils.download

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.utils.ThreadUtils
import java.io.File

class ImageDownloadHelper {

    companion object{



        data class Downloadable(val url: String, val localPath: String)

        private fun loadImageIfActive(imageView: ImageView, loadingJudge: () -> Boolean, localPath: String) {
            val context = imageView.context
            /**
             * A context that is not an Activity never loads the image.
             */
            if (context is Activity) {
                // loadingJudge is evaluated when the runnable runs, which after a download can be
                // well after loadImage was called.
                if (!context.isDestroyed && !context.isFinishing && loadingJudge()) {
                    Glide.with(imageView).load(localPath).into(imageView)
                }
            }
        }

        private fun runOnSuccess(runnable: Runnable, url: String, downloaded: Long, total: Long, downloadState: DownloadState) {
            if (downloadState == DownloadState.SUCCESS) {
                ThreadUtils.postToMainThread(runnable);
            }
        }

        @JvmStatic
        fun loadImage(
            downloadable: Downloadable,
            imageView: ImageView,
            loadingJudge: () -> Boolean
        ) {
            val url = downloadable.url
            val localPath = downloadable.localPath
            val runnable = Runnable { loadImageIfActive(imageView, loadingJudge, localPath) }
            if (File(localPath).exists()) {
                // Runs on the caller's thread, unlike the download path, which posts to the main
                // thread.
                runnable.run();
            } else {
                DownloadHelper.getInstance().enqueue2(url, url, localPath) { taskUrl, downloaded, total, downloadState ->
                    runOnSuccess(runnable, taskUrl, downloaded, total, downloadState)
                };
            }
        }

    }
}
