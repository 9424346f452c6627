/*
 * Shows a centered tutorial popup with a static image for type 0 and a looping tutorial video
 * fetched into the thumbnail directory. A main-thread coroutine scope is tied to the popup's
 * lifecycle: onCreate binds the views, wires the buttons and launches the video load, and
 * onDestroy cancels the scope. The video is downloaded on the IO dispatcher only when it is not
 * already on disk. The result is applied only if the popup is still showing, and a failed download
 * shows a network error toast. The OK button dismisses the popup and then invokes the optional
 * Callback2.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import app.api.ServerConfig
import app.ui.binding.TutorialVideoDialogBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用的新手引导弹窗
 * */
class HeadIconGuideDialog(context: Context, val type: Int) :
    CenterPopupView(context) {
    fun interface Callback2 {
        fun onAction()
    }


    companion object {
        @JvmStatic
        fun show(context: Context, type: Int, callback: Callback2?) {
            val dialog = HeadIconGuideDialog(context, type)
            dialog.setCb(callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .enableDrag(true)
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
        }
    }

    private lateinit var binding: TutorialVideoDialogBinding
    private var callback: Callback2? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope. Cancelling it in
     * onDestroy stops a pending download from touching views after teardown.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    val onClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            if (ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            if (v === binding.ivCancel) {
                dismiss()
            } else if (v === binding.tvBtnOk) {
                dismiss()
                if (callback != null) {
                    callback!!.onAction()
                }
            }
        }

    fun setCb(callback: Callback2?) {
        this.callback = callback
    }

    override fun onCreate() {
        super.onCreate()
        binding = TutorialVideoDialogBinding.bind(this)
        setupViews()
        initVideo()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun initVideo() {
        scope.launch {
            // The `||` short-circuits: if the file exists, success is true and no download runs.
            // Otherwise the download's result is compared with SUCCESS off the main thread.
            val success = isVideoCached() || withContext(Dispatchers.IO) {
                FileDownloader.download(videUrl, videUrl, videoPath) == DownloadState.SUCCESS
            }
            // The download can outlast the popup, so nothing is played or toasted after it has
            // been dismissed.
            if (isDismiss()) {
                return@launch
            }
            if (success) {
                playVideo()
            } else {
                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
            }
        }
    }

    private fun playVideo() {
        // This re-checks the file so that playback is only attempted on a file that is present.
        if (isVideoCached()) {
            binding.vvGuide.setOnPreparedListener { mp ->
                mp.isLooping = true
                mp.start()
                // GONE removes the placeholder image from layout once the video is actually
                // playing.
                binding.ivImage.visibility = View.GONE
            }
            binding.vvGuide.setVideoPath(videoPath)
        }
    }

    private fun isVideoCached(): Boolean {
        return File(videoPath).exists()
    }

    fun setupViews() {
        binding.ivCancel.setOnClickListener(onClickListener)
        binding.tvBtnOk.setOnClickListener(onClickListener)

        // Only type 0 gets a placeholder image, but the video is loaded for every type.
        if (type == 0) {
            Glide.with(binding.ivImage)
                .load(R.drawable.pop_img_art_photography)
                .into(binding.ivImage)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_head_icon_guide
    }

    /**
     * Returning the screen width lets the popup grow to the full width instead of the default cap.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    private val videoName: String
        get() {
            return "newyear_vedio_aiavatar.mp4"
        }

    private val videUrl: String
        get() {
            // The remote URL and the local path share the tutorial/ plus file name suffix, with
            // the URL under thumbnail/. The cached file therefore maps one to one to its source.
            return ServerConfig.getUseFileUrl("thumbnail/tutorial/" + this.videoName)
        }

    private val videoPath: String
        get() {
            return AppDirectories.getInstance().getThumbnailPath("tutorial/" + this.videoName)
        }
}
