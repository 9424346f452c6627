/*
 * Shows a before/after example in the preview by fetching two server thumbnails, caching them as
 * local files and decoding them off the main thread. A coroutine on the main dispatcher starts
 * this as soon as the view is built. Downloads and decoding run on the IO dispatcher, and the
 * result is handed back to the preview on the main thread. The coroutine's job is shared with
 * release, which cancels the loading and frees the preview's bitmaps.
 */
package com.dranonix.art.generator.view.facerepaint

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.api.ServerConfig
import app.files.ScreenUtils
import app.ui.binding.FaceRepaintCommonProblemBinding
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 常见问题 - 改脸
 */
class FaceRepaintCommonProblemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FaceRepaintCommonProblemBinding

    private val job = SupervisorJob()
    /**
     * The main dispatcher keeps the final preview update on the UI thread, and tying the scope to
     * job lets release cancel it in one call.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    init {
        initView()
    }

    private fun initView() {
        binding = FaceRepaintCommonProblemBinding.inflate(LayoutInflater.from(context), this, true)

        scope.launch {
            val beforeUrl = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredraw_border_before.png")
            val afterUrl = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredraw_border_after.png")

            val beforePath = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredraw_border_before.png")
            val afterPath = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredraw_border_after.png")

            val bitmaps = withContext(Dispatchers.IO) {
                // A file already at the cached path counts as success, and no request is made for
                // it.
                val before = if (File(beforePath).exists())
                    DownloadState.SUCCESS
                else
                    FileDownloader.download(beforeUrl, beforeUrl, beforePath)

                val after = if (File(afterPath).exists())
                    DownloadState.SUCCESS
                else
                    FileDownloader.download(afterUrl, afterUrl, afterPath)

                // If either image is not available, both are dropped and the preview receives a
                // pair of nulls.
                if (before != DownloadState.SUCCESS || after != DownloadState.SUCCESS)
                    return@withContext null to null

                // The two decodes run concurrently inside the IO context and are both awaited
                // before the pair is returned.
                val beforeBitmap = async { decodeBitmap(beforePath) }
                val afterBitmap = async { decodeBitmap(afterPath) }
                beforeBitmap.await() to afterBitmap.await()
            }

            // The arguments are passed as after, then before, which is the reverse of the pair's
            // order.
            binding.bfImagePreview.setBitmaps(bitmaps.second, bitmaps.first)
        }
    }

    private suspend fun decodeBitmap(path: String): Bitmap? {
        // Passes 720 and 720 as the size arguments, then rounds the corners with an 8dp radius
        // converted to pixels.
        val decoded = BitmapUtil.decodeFile(path, 720, 720)
        return BitmapUtil.roundCorners(decoded, ScreenUtils.dpToPx(8f).toFloat())
    }

    /**
     * Cancels pending image loading and releases the preview.
     */
    fun release() {
        // The job is cancelled first, so the loading coroutine is stopped before the preview's
        // bitmaps are recycled.
        job.cancel()
        binding.bfImagePreview.recycleBitmaps()
    }
}
