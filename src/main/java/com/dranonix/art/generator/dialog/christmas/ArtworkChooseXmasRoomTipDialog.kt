/*
 * Presents a centered Christmas tip popup with a remote indoor image and a looping indoor video,
 * and forwards its take-photo and upload buttons to cb. After onCreate binds r, bindViews sets
 * click handlers and the image, then plays the video from the temp directory if it exists or else
 * downloads it on a background thread. A successful download and a cached file both go through
 * playVideoDelayed, and attachVideoView adds the video view only while isShow is true. bindViews
 * sets no text, so title and message stay as the layout has them.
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

class ArtworkChooseXmasRoomTipDialog(context: Context) : CenterPopupView(context) {

    interface ActionCallback {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    /**
     * Null until onCreate binds it; the r?.let blocks make earlier calls no-ops.
     */
    var r: PhotoSelectDialogBinding? = null
    var textureVideoView: TextureVideoView? = null

    /**
     * Consulted only when a photo button is tapped, so it can be assigned after create returns.
     */
    var cb: ActionCallback? = null

    companion object DialogFactory {
        @JvmStatic
        fun create(context: Context): ArtworkChooseXmasRoomTipDialog {
            val dialog = ArtworkChooseXmasRoomTipDialog(context)
            // Shows the popup at once; it dismisses on back press or outside touch and is
            // destroyed on dismiss.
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
        val downloadFileUrl = ServerConfig.getApiUrl("thumbnail${File.separator}xmas${File.separator}xmas_popup_indoor.mp4")
        val downloadHelper = DownloadHelper.getInstance()
        // Each download update is forwarded to onDownloadUpdate together with saveFilePath.
        downloadHelper.enqueue2(
            downloadFileUrl, downloadFileUrl, saveFilePath
        ) { url, progress, total, state ->
            onDownloadUpdate(saveFilePath, url, progress, total, state)
        }
    }

    private fun onDownloadUpdate(saveFilePath: String, url: String, progress: Long, total: Long, state: DownloadState) {
        // Only a finished download triggers playback; other states change nothing.
        when (state) {
            DownloadState.SUCCESS -> {
                playVideoDelayed(saveFilePath)
            }
            else -> {
            }
        }
    }

    private fun playVideoDelayed(saveFilePath: String) {
        // Posting to the main thread with a delay of 100 lets a callback from the background
        // download reach view code on the main thread.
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
            // Registered before setVideoPath; once prepared, the player loops and starts.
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
        // Repeated fast taps return here before any action runs.
        if (ClickUtils.isFastClick()) {
            return
        }

        if (v == r?.cancelIcon) {
            dismiss()
        } else if (v == r?.takePhotoButton) {
            onPrimaryClick()
        } else if (v == r?.uploadImageButton) {
            onSecondaryClick()
        }
    }

    private fun onPrimaryClick() {
        // The callback runs before dismiss, while the popup is still showing.
        cb?.onPrimaryAction()
        dismiss()
    }

    private fun onSecondaryClick() {
        cb?.onSecondaryAction()
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        // Binding happens before bindViews because bindViews works only through r.
        r = PhotoSelectDialogBinding.bind(this)
        bindViews()
    }

    fun bindViews() {
        r?.let {
            it.cancelIcon?.setOnClickListener(onClickListener)
            it.uploadImageButton?.setOnClickListener(onClickListener)
            it.takePhotoButton?.setOnClickListener(onClickListener)
            Glide.with(it.image)
                .load(ServerConfig.getApiUrl("thumbnail${File.separator}xmas${File.separator}xmas_popup_thumbnail_indoor.jpg"))
                .into(it.image)
        }

        val saveFilePath = AppDirectories.getInstance().tempDir + "xmas_popup_indoor.mp4"
        if (File(saveFilePath).exists()) {
            playVideoDelayed(saveFilePath)
        } else {
            ThreadUtils.runOnBackground(Runnable { this.downloadTipVideo(saveFilePath) })
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_christmas_filter_tip

    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()
}
