package com.dranonix.art.generator.dialog.faceredraw

import android.content.Context
import android.os.Bundle
import com.duowan.vnnlib.R
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import app.api.ServerConfig
import app.ui.binding.DialogFaceNormalRedrawInfoBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a looping tutorial video, downloading it into the thumbnail directory on first use, and
 * reports the confirm button through OnConfirmListener.
 */
class FaceRedrawInfoDialog(context: Context) : BaseDialog(context) {
    private val tag = "FaceEditorRedrawInfoDialog"
    private lateinit var binding: DialogFaceNormalRedrawInfoBinding
    private val job = Job()
    /**
     * Coroutines run on the main thread and all hang off this one job, so cancelling the job stops
     * every pending download callback together.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Must be set before the OK button is tapped, otherwise the lateinit access throws.
     */
    private lateinit var onConfirmListener: OnConfirmListener

    private fun getVideoUrl() = ServerConfig.getUseFileUrl("thumbnail/tutorial/${this.getVideoName()}")
    private fun getVideoName() = "faceredraw_anything_info.mp4"
    private fun getVideoPath() = AppDirectories.getInstance().getThumbnailPath("tutorial/${getVideoName()}")

    private fun setupClickListeners() {
        binding.btnOk.setOnClickListener {
            onConfirmListener.onConfirm()
        }
    }

    private fun initVideoView() {
        scope.launch {
            if (!this@FaceRedrawInfoDialog.isVideoDownloaded()) {
                return@launch
            }

           binding.videoView.setOnPreparedListener {
               it.isLooping = true
               it.start()
           }
            // The prepared listener is set first so looping and playback start once the file is
            // ready.
            binding.videoView.setVideoPath(getVideoPath())
        }
    }

    private fun initView() {
        // The video is only played once it exists on disk; the download runs on IO and returns to
        // the main thread.
        scope.launch {
            var dlSuccess = true
            if (!this@FaceRedrawInfoDialog.isVideoDownloaded()) {
                dlSuccess = withContext(Dispatchers.IO) {
                    // The same URL is passed as the first two arguments.
                    val downloadState = FileDownloader.download(
                        getVideoUrl(),
                        getVideoUrl(),
                        getVideoPath()
                    )
                    // Any outcome other than SUCCESS counts as failure and shows a network error
                    // toast.
                    downloadState == DownloadState.SUCCESS
                }
            }

            // The download can finish after the dialog is dismissed; in that case no video is
            // started and no toast is shown.
            if (!isShowing) {
                return@launch
            }

            if (dlSuccess) {
                this@FaceRedrawInfoDialog.initVideoView()
            } else {
                ToastUtils.showResToast(R.string.network_error)
            }
        }
    }

    private fun isVideoDownloaded(): Boolean {
        // Only existence is checked, so a partially written file at this path is treated as
        // downloaded.
        return File(getVideoPath()).exists()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogFaceNormalRedrawInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)



        initView()
        setupClickListeners()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        this.onConfirmListener = onConfirmListener
    }
}
