/*
 * Shows a centered New Year tip popup with a title, message, remote image and looping video, and
 * turns its two photo buttons into callbacks. onCreate binds the layout into r, then bindViews
 * wires clicks, loads the image and either plays a video already in the temp directory or
 * downloads it on a background thread. Both routes end in playVideoDelayed, which posts
 * attachVideoView to the main thread. Each click passes a fast-click guard before a photo button
 * runs cb and dismisses.
 */
package com.dranonix.art.generator.dialog.christmas

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import app.api.ServerConfig
import app.ui.binding.PhotoSelectDialogBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.sprylab.android.widget.TextureVideoView
import com.lxj.xpopup.core.CenterPopupView
import java.io.File
import com.lxj.xpopup.XPopup

class ArtworkChooseNewYearRoomTipDialog(context: Context) : CenterPopupView(context) {

    interface ActionCallback {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    /**
     * Binding to the popup's own view; null until onCreate, so every view access goes through
     * r?.let and does nothing before then.
     */
    var r: PhotoSelectDialogBinding? = null
    var textureVideoView: TextureVideoView? = null

    /**
     * Read only at click time, so it may be set after create shows the dialog; when null the photo
     * buttons only dismiss.
     */
    var cb: ActionCallback? = null

    companion object DialogFactory {
        @JvmStatic
        fun create(context: Context): ArtworkChooseNewYearRoomTipDialog {
            val dialog = ArtworkChooseNewYearRoomTipDialog(context)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
            return dialog
        }
    }

    val onClickListener = View.OnClickListener { v -> onClick(v) }

    private fun downloadTipVideo(saveFilePath: String) {
        val downloadFileUrl = ServerConfig.getApiUrl("thumbnail${File.separator}2024NewYear${File.separator}newyear_popup_outdoor.mp4")
        val downloadHelper = DownloadHelper.getInstance()
        // The remote URL is passed as both first arguments and saveFilePath as the target; each
        // state update is forwarded with saveFilePath to onDownloadUpdate.
        downloadHelper.enqueue2(
            downloadFileUrl, downloadFileUrl, saveFilePath
        ) { url, progress, total, state ->
            onDownloadUpdate(saveFilePath, url, progress, total, state)
        }
    }

    private fun onDownloadUpdate(saveFilePath: String, url: String, progress: Long, total: Long, state: DownloadState) {
        // Only SUCCESS starts playback; any other state, including failure, is ignored, leaving
        // the still image as the only preview.
        when (state) {
            DownloadState.SUCCESS -> {
                playVideoDelayed(saveFilePath)
            }
            else -> {
            }
        }
    }

    private fun playVideoDelayed(saveFilePath: String) {
        // Cached and downloaded files both reach the view here, posted to the main thread after a
        // delay of 100 because attachVideoView adds views.
        ThreadUtils.postToMainThreadDelayed(Runnable {
            attachVideoView(saveFilePath)
        }, 100)
    }

    private fun attachVideoView(saveFilePath: String) {
        // The popup may have been closed while the video was downloading
        if (!isShow) {
            return
        }
        textureVideoView = TextureVideoView(context)
        r?.let {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            it.displayCard.addView(textureVideoView, layoutParams)
            // The prepared listener is set before setVideoPath so that preparation is not missed.
            textureVideoView?.setOnPreparedListener {
                onVideoPrepared(it)
            }
            textureVideoView?.setVideoPath(saveFilePath)
        }
    }

    private fun onVideoPrepared(mp: MediaPlayer) {
        mp.isLooping = true
        mp.start()
    }

    private fun onClick(v: View?) {
        // Taps arriving too close together are dropped before any button is matched.
        if (ClickUtils.isFastClick()) {
            return
        }

        // The take-photo button maps to the primary action, the upload button to the secondary,
        // and any other view does nothing.
        if (v == r?.cancelIcon) {
            dismiss()
        } else if (v == r?.takePhotoButton) {
            onPrimaryClick()
        } else if (v == r?.uploadImageButton) {
            onSecondaryClick()
        }
    }

    private fun onPrimaryClick() {
        cb?.onPrimaryAction()
        dismiss()
    }

    private fun onSecondaryClick() {
        cb?.onSecondaryAction()
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        r = PhotoSelectDialogBinding.bind(this)
        bindViews()
    }

    fun bindViews() {
        r?.let {
            it.titleText?.setText(R.string.new_year_filter_dialog_title)
            it.messageText?.setText(R.string.new_year_filter_dialog_desc)
            it.cancelIcon?.setOnClickListener(onClickListener)
            it.uploadImageButton?.setOnClickListener(onClickListener)
            it.takePhotoButton?.setOnClickListener(onClickListener)
            Glide.with(it.image)
                .load(ServerConfig.getApiUrl("thumbnail${File.separator}2024NewYear${File.separator}newyear_popup_outdoor.jpg"))
                .into(it.image)
        }

        // The path is built by plain concatenation, so tempDir must end with a separator for the
        // file to land inside it.
        val saveFilePath = AppDirectories.getInstance().tempDir + "newyear_popup_outdoor.mp4"
        if (File(saveFilePath).exists()) {
            playVideoDelayed(saveFilePath)
        } else {
            ThreadUtils.runOnBackground(Runnable { this.downloadTipVideo(saveFilePath) })
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_christmas_filter_tip

    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()
}
