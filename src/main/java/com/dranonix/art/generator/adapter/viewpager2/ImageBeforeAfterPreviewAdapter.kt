/*
 * Shows pages that compare a before image with an after image, keyed by a type string. Each bind
 * launches a coroutine that first makes sure both thumbnails exist locally, downloading them from
 * the API server if needed. It then decodes them at reduced size with rounded corners on the IO
 * dispatcher and hands them to the preview view on the main thread. The holder keeps the running
 * job, so a rebind or a recycle cancels the previous load, and recycling also recycles the
 * bitmaps.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ServerConfig
import app.files.ScreenUtils
import app.ui.binding.BeforeAfterPreviewItemBinding
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageBeforeAfterPreviewAdapter : InfiniteLoopAdapter<ImageBeforeAfterPreviewAdapter.ViewHolder>() {

    class ViewHolder(val binding: BeforeAfterPreviewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Load started by the latest setData, or null after release.
         */
        private var job: Job? = null

        fun release() {
            // Cancels before recycling the bitmaps so an unfinished load is stopped before the
            // preview's bitmaps are freed.
            job?.cancel()
            job = null
            binding.bfImagePreview.recycleBitmaps()
        }

        private suspend fun decodeScaledBitmap(path: String): Bitmap {
            // Requests decoding at 720 by 720, then rounds the corners with an 8 dp radius
            // converted to pixels.
            val decodedBitmap = BitmapUtil.decodeSampledBitmap(path, 720, 720)
            return BitmapUtil.roundCorners(decodedBitmap, ScreenUtils.dpToPx(8f).toFloat())
        }

        fun setData(type: String) {
            job?.cancel()
            // GlobalScope is not tied to the view, so this stored job is the only handle for
            // cancelling the load.
            job = GlobalScope.launch(Dispatchers.Main) {
                val (beforeBitmap, afterBitmap) = withContext(Dispatchers.IO) {
                    // For a type x, both paths end in faceredraw_x_before.png or
                    // faceredraw_x_after.png under face_repaint, on the server and in the local
                    // thumbnail directory.
                    val beforePath = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredraw_${type}_before.png")
                    val afterPath = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredraw_${type}_after.png")

                    val beforePathLocal = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredraw_${type}_before.png")
                    val afterPathLocal = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredraw_${type}_after.png")

                    // Missing images are downloaded one after the other
                    val beforeState: DownloadState = if (File(beforePathLocal).exists()) {
                        // An existing file is treated as a success without checking its contents.
                        DownloadState.SUCCESS
                    } else {
                        FileDownloader.download(beforePath, beforePath, beforePathLocal)
                    }
                    val afterState: DownloadState = if (File(afterPathLocal).exists()) {
                        DownloadState.SUCCESS
                    } else {
                        FileDownloader.download(afterPath, afterPath, afterPathLocal)
                    }

                    // If either download fails, both bitmaps are null, so neither image is shown
                    // on its own.
                    if (beforeState != DownloadState.SUCCESS || afterState != DownloadState.SUCCESS) {
                        return@withContext Pair<Bitmap?, Bitmap?>(null, null)
                    }

                    // The two decodes run concurrently, and both are awaited before the pair is
                    // returned.
                    val loadBeforeBitmapDeferred = async { decodeScaledBitmap(beforePathLocal) }
                    val loadAfterBitmapDeferred = async { decodeScaledBitmap(afterPathLocal) }

                    Pair<Bitmap?, Bitmap?>(loadBeforeBitmapDeferred.await(), loadAfterBitmapDeferred.await())
                }

                // The after bitmap is passed first and the before bitmap second.
                binding.bfImagePreview.setBitmaps(afterBitmap, beforeBitmap)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BeforeAfterPreviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items must be non-null here and each element must be the type String.
        holder.setData(items!![position] as String)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Stops any pending load and frees the bitmaps once the holder leaves the screen.
        holder.release()
    }
}
