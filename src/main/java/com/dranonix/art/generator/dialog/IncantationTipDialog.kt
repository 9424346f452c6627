/*
 * Shows a tutorial popup with a remote example image, two highlighted message lines and a looping
 * guide video cached on disk. onCreate calls initView, which loads the image and wires the close
 * controls. It also starts a coroutine on the main-thread scope. When no local copy exists, that
 * coroutine downloads the video on the IO dispatcher, then either plays it or shows a network
 * error toast. onDismiss cancels the scope, and the coroutine also checks isDismiss before
 * touching views, so a result that arrives after the popup closes is dropped.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import app.api.ServerConfig
import app.ui.binding.MessagePanelBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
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
 * 咒语提示弹窗
 */
class IncantationTipDialog(context: Context) : CenterPopupView(context) {

    val r: MessagePanelBinding by lazy { MessagePanelBinding.bind(this) }

    override fun getImplLayoutId(): Int = R.layout.popup_incantation_tip


    //视频路径
    private val videoPath: String
        get() = AppDirectories.getInstance()
            .getThumbnailPath("tutorial/pop_img_painting_words.mp4")

    //视频url
    private val videUrl: String
        get() = ServerConfig.getUseFileUrl("thumbnail/tutorial/pop_img_painting_words.mp4")

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope. The scope itself is
     * only cancelled in onDismiss.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate() {
        super.onCreate()

        r.tvBtnUse.setOnClickListener {
            onBackClick(it)
        }
        initView()
    }

    private fun initView() {
        val imgURl = ServerConfig.getUseFileUrl("thumbnail/tutorial/pop_img_weight.png")
        Glide.with(r.ivImage1).load(imgURl).into(r.ivImage1)

        r.tvBtnUse.setOnClickListener {
            onImageClick(it)
        }

        //关闭弹窗
        r.ivBtnBack.setOnClickListener {
            onCloseClick(it)
        }

        TextViewUtil.setHighlightedText(
            r.tvMessage3_2,
            context.getString(R.string.popup_incantation_tip_message3_2),
            context.getString(R.string.popup_incantation_tip_message3_2_key),
            Color.parseColor("#A685F8")
        )
        TextViewUtil.setHighlightedText(
            r.tvMessage3_3,
            context.getString(R.string.popup_incantation_tip_message3_3),
            context.getString(R.string.popup_incantation_tip_message3_3_key),
            Color.parseColor("#A685F8")
        )

        // 下载视频
        scope.launch {
            // Any file already at videoPath counts as success and is reused as is, without
            // downloading again.
            val success: Boolean = if (isVideoFileExists()) {
                true
            } else {
                withContext(Dispatchers.IO) {
                    // Runs off the main thread. The URL is passed as both of the first two
                    // arguments, and only DownloadState.SUCCESS counts as success.
                    val state = FileDownloader.download(
                        videUrl,
                        videUrl,
                        videoPath
                    )
                    state == DownloadState.SUCCESS
                }
            }

            // The download can finish after the popup was closed. Returning here avoids starting
            // the video or a toast for a dismissed popup.
            if (isDismiss) return@launch
            if (success) {
                playVideo()
            } else {
                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
            }
        }
    }

    /**
     * 点击使用按钮，关闭弹窗
     */
    private fun onImageClick(v: View) {
        if (ClickUtils.isFastClick()) return
        dismiss()
    }

    /**
     * 判断视频文件是否存在
     */
    private fun isVideoFileExists(): Boolean {
        val dFile = File(videoPath)
        return dFile.exists()
    }

    /**
     * 点击关闭
     */
    private fun onCloseClick(v: View) {
        if (ClickUtils.isFastClick()) return
        dismiss()
    }

    /**
     * 点击按钮关闭
     */
    private fun onBackClick(v: View) {
        if (ClickUtils.isFastClick()) return

        dismiss()
    }

    /**
     * 播放视频
     */
    private fun playVideo() {
        // The file is checked again, so a missing file leaves the video view untouched. The
        // prepared listener is set before setVideoPath so that it is already in place when
        // preparation completes.
        if (isVideoFileExists()) {
            r.vvGuide.setOnPreparedListener { mp ->
                onVideoPrepared(mp)
            }
            r.vvGuide.setVideoPath(videoPath)
        }
    }

    private fun onVideoPrepared(mp: MediaPlayer) {
        // Looping is set before start, so the guide keeps repeating without further calls.
        mp.isLooping = true
        mp.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Cancelling makes withContext throw when it returns, so the play or toast step after a
        // pending download does not run. The scope is never restarted, which matches
        // isDestroyOnDismiss(true) in showPopup.
        scope.cancel()
    }

    companion object {

        @JvmStatic
        fun showPopup(context: Context) {
            val dialog = IncantationTipDialog(context)
            // A back press does not close this popup. Only its controls or a tap outside do.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .asCustom(dialog)
                .show()
        }
    }
}
