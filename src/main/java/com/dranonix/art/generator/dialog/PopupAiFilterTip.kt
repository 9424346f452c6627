/*
 * Shows a centered tip popup for one of two filter modes and plays a looping demo video inside it.
 * Type 1 selects the line-art title, message and video, and every other value selects the
 * art-filter ones. The companion show builds the popup so that back press or an outside touch
 * dismisses it, with no shadow. onCreate then starts the video lookup and fills in the texts. The
 * video is taken from the temp directory if it is already there; otherwise it is downloaded from
 * the server and played once the download succeeds, and only if the popup is still showing.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.api.ServerConfig
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.sprylab.android.widget.TextureVideoView
import com.lxj.xpopup.core.CenterPopupView
import databinding.PopupAiFilterCreateTipBinding
import com.lxj.xpopup.XPopup
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 赤画风格、墨线上色提示弹窗 */
class PopupAiFilterTip(context: Context, val type: Int) : CenterPopupView(context) {
    /**
     * Bound lazily to the popup's own view on first access, which happens in initView or
     * startVideo, both reached from onCreate.
     */
    private val binding by lazy { PopupAiFilterCreateTipBinding.bind(this) }

    companion object {
        @JvmStatic
        fun show(context: Context, type: Int) {
            val popupView = PopupAiFilterTip(context, type)
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .isDestroyOnDismiss(false)
                .asCustom(popupView)
                .show()
        }
    }

    private fun initData() {
        // Deferred until the lifecycle is STARTED, and the file check runs on the IO dispatcher.
        lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.IO) {
                val path = videoLocalPath
                if (File(path).exists()) {
                    // startVideo launches its own coroutine in lifecycleScope, so its view work
                    // runs on that scope's dispatcher rather than on IO.
                    startVideo(path)
                } else {
                    val url = videoUrlPath
                    // Only SUCCESS starts playback, and any other state leaves the image card
                    // without a video.
                    DownloadHelper.getInstance().enqueue2(url, url, path) { _, _, _, it ->
                        if (it == DownloadState.SUCCESS) {
                            startVideo(path)
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        // Only type 1 picks the line-art strings, and any other value, such as 0 or 2, falls to
        // the art-filter strings, the same split used by both video paths.
        if (type == 1) {
            binding.titleText.text = context.getString(R.string.activity_ai_lineart_filter_title)
            binding.messageText.text =
                context.getString(R.string.popup_ai_lineart_filter_message)
        } else {
            binding.titleText.text = context.getString(R.string.activity_ai_art_filter_title)
            binding.messageText.text = context.getString(R.string.popup_ai_art_filter_message)
        }
        binding.closeButton.setOnClickListener(clickListener)
        binding.doneButton.setOnClickListener(clickListener)
    }

    /**
     * Property initializers run during construction, before onCreate, so this listener already
     * exists when initView attaches it.
     */
    private val clickListener = OnClickListener { onClick(it) }

    private fun startVideo(savePath: String) {
        lifecycleScope.launchWhenStarted {
            // The download may finish after the popup closed, and in that case no video view is
            // added.
            if (!isShow) return@launchWhenStarted

            val playVideo = TextureVideoView(context)
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Each call adds another view that fills the card.
            binding.imageCard.addView(playVideo, layoutParams)
            playVideo.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()
            }
            playVideo.setVideoPath(savePath)
        }
    }

    private fun onClick(v: View) {
        // Rapid repeated taps are ignored so that dismiss is not triggered twice.
        if (ClickUtils.isFastClick()) return

        when (v) {
            binding.closeButton, binding.doneButton -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        initData()
        initView()
    }

    private val videoLocalPath: String
        get() {
            return if (type == 1) {
                // The file name is appended to tempDir with no separator added, and each type gets
                // its own cache file.
                AppDirectories.getInstance().tempDir + "pop_lineart_color.mp4"
            } else {
                AppDirectories.getInstance().tempDir + "ai_filter.mp4"
            }
        }

    private val videoUrlPath:String
        get() {
            return if (type == 1) {
                // For type 1 this requests other_res/pop_lineart_color.mp4 through
                // ServerConfig.getApiUrl, using File.separator as the divider.
                ServerConfig.getApiUrl("other_res" + File.separator + "pop_lineart_color.mp4")
            } else {
                ServerConfig.getApiUrl("other_res" + File.separator + "ai_filter.mp4")
            }
        }

    /**
     * CenterPopupView inflates this layout as the popup content that the binding attaches to.
     */
    override fun getImplLayoutId() = R.layout.popup_ai_filter_create_tip

}
