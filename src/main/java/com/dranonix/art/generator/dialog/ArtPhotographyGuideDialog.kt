/*
 * Shows a centered guide popup whose title, text, picture and looping video depend on a numeric
 * type; an optional artwork supplies its own thumbnail and video instead. On creation the views
 * are bound first, and then the video is located. With artwork, it comes from the artwork's local
 * path and is downloaded if absent. Without artwork, a tutorial clip is downloaded from the server
 * into the thumbnail directory, copied from bundled assets if still missing, then played.
 * Coroutines run in a main-thread scope that onDestroy cancels, and button taps dismiss the popup
 * and report to an optional callback.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import app.api.ServerConfig
import app.files.FileUtils
import app.ui.binding.GuideDialogBinding
import com.bumptech.glide.Glide
import com.duowan.vnnlib.R as VnnR
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import com.dranonix.art.generator.utils.AppDirectories
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One guide popup: type selects both the texts in bindTypeContent and the clip name in
 * videoNameOf, and a non-null artwork switches the thumbnail and video source to that artwork.
 */
class ArtPhotographyGuideDialog(
    context: Context,
    val type: Int,  //0=默认，1=圣诞帽教程 2=圣诞服装 3=名字转头像教程 4=AI换装教程 5=AI换天空教程 6=AI换背景教程 7=AI室内设计教程 8=AI二维码教程 9=AI Hair Style教程 10=AI一键擦除教程
    val showCloseBtn: Boolean = true,
    val artwork: Artwork? = null,
) : CenterPopupView(context) {

    /**
     * Called only from the two button clicks in onClickListener; other ways of closing the popup
     * don't reach it here.
     */
    private var callback: DialogCallback? = null
    /**
     * Assigned in onCreate, and every method touching views runs after that, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: GuideDialogBinding
    /**
     * Main-dispatcher scope for download and playback work; SupervisorJob keeps one failed child
     * from cancelling the others, and onDestroy cancels it all.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun setCb(cb: DialogCallback?) {
        callback = cb
    }

    /**
     * Unknown types, including 0, fall to the default texts and image. Types 4 to 10 set no image
     * here, so the picture comes from the layout or from loadThumbAndVideo.
     */
    private fun bindTypeContent() {
        when (type) {
            1 -> {
                binding.titleText.text = this.context.getString(R.string.christmas_hat_dialog_title)
                binding.contentText.text = this.context.getString(R.string.christmas_hat_dialog_message1)
                Glide.with(binding.image).load(R.drawable.xmas_popup_thumbnail_hat).into(binding.image)
            }

            2 -> {
                binding.titleText.text = this.context.getString(R.string.christmas_clothes_dialog_title)
                binding.contentText.text = this.context.getString(R.string.christmas_clothes_dialog_message1)
                Glide.with(binding.image).load(R.drawable.xmas_popup_thumbnail_outfit).into(binding.image)
            }

            // Type 3 also relabels the confirm button and reuses the outfit thumbnail; its clip
            // name falls to the default in videoNameOf.
            3 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_headicon_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_headicon_content)
                binding.okButton.text = this.context.getString(R.string.tip_dialog_name_to_headicon_ok)
                Glide.with(binding.image).load(R.drawable.xmas_popup_thumbnail_outfit).into(binding.image)
            }

            4 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_aiclothes_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_aiclothes_content)
            }

            5 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_aisky_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_aisky_content)
            }

            6 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_aibg_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_aibg_content)
            }

            7 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_interior_design_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_interior_design_content)
            }

            8 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_qrcode_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_qrcode_content)
            }

            9 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_ai_hair_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_ai_hair_content)
            }

            10 -> {
                binding.titleText.text = this.context.getString(R.string.tip_dialog_name_to_ai_remove_title)
                binding.contentText.text = this.context.getString(R.string.tip_dialog_name_to_ai_remove_content)
            }

            else -> {
                // 默认情况，使用原来的标题和内容
                binding.titleText.text = this.context.getString(R.string.dialog_art_photography_title)
                binding.contentText.text = this.context.getString(R.string.dialog_art_photography_content)
                // 为默认情况设置默认图片
                Glide.with(binding.image).load(R.drawable.pop_img_art_photography).into(binding.image)
            }
        }
    }

    /**
     * 如果视频文件不存在，则拷贝，再播放。
     */
    private fun initVideo() {
        // Runs in the dialog's scope, so destroying the popup stops a pending copy or playback.
        scope.launch {
            // The asset copy runs only if the file is still missing. For example, type 5 copies
            // movepic/pop_img_ai_replace_sky.mp4 to the tutorial thumbnail path, off the main
            // thread.
            if (!hasVideoFile()) {
                withContext(Dispatchers.IO) {
                    FileUtils.copyAssets(App.appContext, "movepic" + File.separator + getVideoName(), getVideoPath())
                }
            }
            playVideo()
        }
    }

    private fun playVideo() {
        // Does nothing when the file is absent. The prepared listener is set before the path so it
        // is in place when preparation ends, and it loops the clip.
        if (hasVideoFile()) {
            binding.guideVideo.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()
            }
            binding.guideVideo.setVideoPath(getVideoPath())
        }
    }


    private fun bindViews() {
        binding.cancelButton.setOnClickListener(onClickListener)
        binding.okButton.setOnClickListener(onClickListener)
        // INVISIBLE rather than GONE hides the cancel button but keeps its space in the layout.
        if (showCloseBtn) {
            binding.cancelButton.visibility = View.VISIBLE
        } else {
            binding.cancelButton.visibility = View.INVISIBLE
        }
    }

    private fun hasVideoFile(): Boolean {
        return File(getVideoPath()).exists()
    }

    /**
     * For example, type 8 gives the server file URL for thumbnail/tutorial/ai_qrcode.mp4.
     */
    private fun getVideUrl(): String {
        return ServerConfig.getUseFileUrl("thumbnail/tutorial/" + getVideoName())
    }

    private fun getVideoName(): String {
        return videoNameOf(type)
    }

    /**
     * Without artwork the clip lives under the tutorial thumbnail directory, keyed by type; with
     * artwork its own local video path is used, so hasVideoFile and playVideo follow the same
     * source.
     */
    private fun getVideoPath(): String {
        return if (this.artwork == null)
            AppDirectories.getInstance().getThumbnailPath("tutorial/" + getVideoName())
        else
            this.artwork.thumbVideoLocalPath
    }

    /**
     * Does nothing without artwork. Loads the thumbnail with a placeholder, then gives the
     * consumer an empty string when the artwork has no video, or the local path at once if the
     * file exists, or after a download reports SUCCESS; other download states never call it.
     */
    private fun loadThumbAndVideo(videoConsumer: Consumer<String>) {
        if (this.artwork == null) return
        Glide.with(binding.image)
            .load(this.artwork.thumbUrl)
            .placeholder(R.drawable.dream_style_placeholder)
            .into(binding.image)
        val localPath = this.artwork.getThumbVideoLocalPath()
        if (TextUtils.isEmpty(this.artwork.getThumbVideo())) {
            videoConsumer.accept("")
        } else {
            if (File(localPath).exists()) {
                videoConsumer.accept(localPath)
                return
            }
            val url = this.artwork.thumbVideoUrl
            DownloadHelper.getInstance().enqueue2("", url, localPath) { downloadUrl, soFar, total, state ->
                if (state == DownloadState.SUCCESS) {
                    videoConsumer.accept(localPath)
                }
            }
        }
    }

    // region 显示控制
    val onClickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) {
            // Repeated taps inside the ClickUtils window are dropped so a callback can't fire
            // twice.
            return@OnClickListener
        }
        // Both branches dismiss before calling back; onConfirm defaults to doing nothing.
        if (v == binding.cancelButton) {
            dismiss()
            callback?.onDismiss()
        } else if (v == binding.okButton) {
            dismiss()
            callback?.onConfirm()
        }
    }
    // endregion


    override fun onCreate() {
        super.onCreate()
        // Must come first, since bindViews, bindTypeContent and the video steps all read binding.
        binding = GuideDialogBinding.bind(this)
        bindViews()
        bindTypeContent()

        if (artwork != null) {
            // The path argument is unused: playVideo re-reads getVideoPath, here the artwork's
            // local path. Launching in scope puts playback on the main thread and skips it once
            // the scope is cancelled.
            loadThumbAndVideo { path ->
                scope.launch {
                    playVideo()
                }
            }
            // Keeps the artwork case away from the server download below.
            return
        }

        scope.launch {
            // Starts true so an already present file skips the download and goes straight to
            // initVideo.
            var success = true
            if (!hasVideoFile()) {
                success = withContext(Dispatchers.IO) {
                    // getVideUrl is passed as both of the first two arguments; only a
                    // DownloadState.SUCCESS result counts as success.
                    FileDownloader.download(getVideUrl(), getVideUrl(), getVideoPath()) == DownloadState.SUCCESS
                }
            }
            // The download can finish after the popup was closed; stopping here avoids touching
            // its views or showing a toast.
            if (isDismiss()) return@launch

            if (success) {
                initVideo()
            } else {
                // On failure only the network error toast is shown; no video plays.
                ToastUtils.showResToast(VnnR.string.network_error)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the scope makes pending coroutines stop at their next suspension point
        // instead of reaching destroyed views.
        scope.cancel()
        super.onDestroy()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_art_photography_guide
    }

    /**
     * Lets the popup be as wide as the cached screen width.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    /**
     * onConfirm has an empty default, so callers only have to implement onDismiss.
     */
    interface DialogCallback {
        fun onDismiss()
        fun onConfirm() {}
    }

    companion object {

        /**
         * Types 0, 3 and any unknown value share the default name, which feeds the local tutorial
         * path, the server URL and the asset copy alike.
         */
        private fun videoNameOf(type: Int): String {
            return when (type) {
                1 -> "xmas_popup_hat.mp4"
                2 -> "xmas_popup_outfit.mp4"
                4 -> "pop_img_ai_costumes.mp4"
                5 -> "pop_img_ai_replace_sky.mp4"
                6 -> "pop_img_ai_background.mp4"
                7 -> "pop_img_ai_design.mp4"
                8 -> "ai_qrcode.mp4"
                9 -> "pop_img_ai_hair.mp4"
                10 -> "pop_img_ai_remove.mp4"
                else -> "pop_video_art_photography.mp4"
            }
        }

        @JvmStatic
        fun createWithArtwork(context: Context, type: Int, artwork: Artwork, callback: DialogCallback?): ArtPhotographyGuideDialog {
            val dialog = ArtPhotographyGuideDialog(context, type, artwork = artwork)
            dialog.setCb(callback)
            // Alpha 0xB3 of 0xFF gives a black backdrop at about 70 percent opacity.
            // isDestroyOnDismiss(true) makes a dismiss also destroy the popup, running onDestroy.
            // The dialog is already shown when returned.
            XPopup.Builder(context).shadowBgColor(Color.parseColor("#B3000000")).isDestroyOnDismiss(true).isViewMode(true)
                .dismissOnBackPressed(true).dismissOnTouchOutside(true)
                .asCustom(dialog).show()
            return dialog
        }

        @JvmStatic
        fun createWithoutArtwork(context: Context, type: Int, callback: DialogCallback?): ArtPhotographyGuideDialog {
            val dialog = ArtPhotographyGuideDialog(context, type)
            dialog.setCb(callback)
            // Same popup settings as createWithArtwork; here onCreate downloads or copies the
            // tutorial clip for type.
            XPopup.Builder(context).shadowBgColor(Color.parseColor("#B3000000")).isDestroyOnDismiss(true).isViewMode(true)
                .dismissOnBackPressed(true).dismissOnTouchOutside(true)
                .asCustom(dialog).show()
            return dialog
        }
    }
}
