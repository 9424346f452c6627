/*
 * Shows a transparent guide overlay that highlights targetRectF and loops a redraw tutorial video,
 * reporting the user's choice through Callback2. initView sets the highlight and the tap handlers,
 * reveals the skip button after two seconds, and starts a main-scope coroutine. When no local copy
 * of the video exists, that coroutine downloads it on the IO dispatcher and then plays it.
 * setCallback must be called before any tap, because callback is lateinit. dismiss cancels the
 * scope, which ends any pending download continuation.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import app.api.ServerConfig
import com.duowan.vnnlib.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import com.dranonix.art.generator.view.GuideBgView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.binding.RedrawGuideDialogBinding

class RedrawGuideDialog(context: Context, private val targetRectF: RectF) : BaseDialog(context) {
    private lateinit var binding: RedrawGuideDialogBinding
    /**
     * Main-dispatcher scope for the download-and-play job; dismiss cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private lateinit var callback: Callback2

    /**
     * Only the presence of the file at the local path is checked, not its size or content.
     */
    private fun isVideoDownloaded(): Boolean {
        val path = buildLocalVideoPath()
        return File(path).exists()
    }

    private fun buildRemoteVideoUrl(): String {
        return ServerConfig.getUseFileUrl("thumbnail/tutorial/${getVideoName()}")
    }

    private fun getVideoName(): String {
        return "redraw_guide.mp4"
    }

    /**
     * The remote and local paths share the file name; the remote one sits under thumbnail/tutorial
     * on the file server and the local one under the app's thumbnail directory.
     */
    private fun buildLocalVideoPath(): String {
        return AppDirectories.getInstance().getThumbnailPath("tutorial/${getVideoName()}")
    }

    private fun bindDismissClick() {
        binding.btnSkip.setOnClickListener {
            dismiss()
            callback.onConfirm()
        }
    }

    private suspend fun playGuideVideo() {
        // Checks for the file again and does nothing if it is absent; once the video is prepared,
        // the player loops and starts.
        if (isVideoDownloaded()) {
            binding.textureView.setOnPreparedListener { player ->
                player.isLooping = true
                player.start()
            }
            binding.textureView.setVideoPath(buildLocalVideoPath())
        }
    }

    private fun initView() {
        // 设置新功能新手引导区域
        binding.guideView.setTargetRectF(targetRectF)
        // Taps outside the target and on the skip button both close and report onConfirm; only a
        // tap on the target reports onSkip.
        binding.root.setOnClickListener {
            dismiss()
            callback.onConfirm()
        }
        binding.guideView.setTargetViewClickListener(object : GuideBgView.OnTargetClickListener {
            override fun onClick() {
                dismiss()
                callback.onSkip()
            }
        })
        // 2秒后显示跳过按钮
        ThreadUtils.postToMainThreadDelayed({
            // The delayed task can fire after dismissal, so the isShowing check keeps it from
            // touching a closed dialog.
            if (isShowing) {
                binding.btnSkip.visibility = View.VISIBLE
            }
        }, 2000L)
        // 播放引导视频，本地不存在时先下载
        scope.launch {
            var success = true
            // success stays true when the file already exists, so only a failed download leads to
            // the toast.
            if (!isVideoDownloaded()) {
                success = withContext(Dispatchers.IO) {
                    FileDownloader.download(buildRemoteVideoUrl(), buildRemoteVideoUrl(), buildLocalVideoPath()) == DownloadState.SUCCESS
                }
            }
            // The download can outlast the dialog; returning here avoids playing the video or
            // showing the toast after it closed.
            if (!isShowing) {
                return@launch
            }
            if (success) {
                playGuideVideo()
            } else {
                // 网络不可用
                ToastUtils.showResToast(R.string.network_error)
            }
        }
    }

    interface Callback2 {
        fun onConfirm()
        fun onSkip()
    }

    fun setCallback(cb: Callback2) {
        callback = cb
    }


    override fun dismiss() {
        super.dismiss()
        // Cancelling after super.dismiss stops the coroutine at its next suspension point.
        scope.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background shows only the guide view's own drawing, without the
        // default dialog background.
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = RedrawGuideDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        bindDismissClick()
    }
}
