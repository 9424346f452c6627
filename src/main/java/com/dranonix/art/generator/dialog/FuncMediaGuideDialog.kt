/*
 * Shows a centered guide popup for the AI enhance feature, with a title, description, button
 * label, a preview image and a looping video. The companion show() builds the dialog, stores the
 * try-button callback and passes it to XPopup with a dimmed backdrop, drag, and dismissal on back
 * press or outside touch. When the popup is created, onCreate calls updateViews to wire the clicks
 * and fill in the content, then records that the photo enhancer guide was shown. Each media file
 * is used straight from the app files directory if it exists. Otherwise DownloadHelper fetches it,
 * and on success the file is shown on the main thread, but only while the context is a
 * BaseDialogActivity that is not gone. Only type 0 maps to content; every other type yields empty
 * strings and paths.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import app.api.ServerConfig
import app.ui.binding.GuideVideoDialogBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import java.io.File

/**
 * type picks the content set and showCloseBtn decides whether the cancel icon is visible.
 */
class FuncMediaGuideDialog(context: Context, private val type: Int, private val showCloseBtn: Boolean) :
    CenterPopupView(context) {
    companion object {
        @JvmStatic
        fun show(context: Context, type: Int, showCloseBtn: Boolean, runnable: Runnable?) {
            val dialog = FuncMediaGuideDialog(context, type, showCloseBtn)
            // The callback is stored before show(), so it is already set by the time the OK button
            // can be tapped.
            dialog.setTryBtnCb(runnable)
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

    /**
     * The binding is created lazily on first access, which happens in updateViews during onCreate,
     * after the layout from getImplLayoutId has been inflated.
     */
    private val binding by lazy { GuideVideoDialogBinding.bind(this) }
    private var tryBtnCallback: Runnable? = null

    /**
     * One listener serves both buttons. isFastClick drops rapid repeat taps so that a double tap
     * cannot dismiss the popup twice or run the callback twice.
     */
    private val clickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) {
            return@OnClickListener
        }
        if (v === binding.cancelIcon) {
            G@dismiss()
        } else if (v === binding.okButtonText) {
            // The popup is dismissed before the callback runs, so any screen the callback opens is
            // not covered by this dialog.
            dismiss()
            if (tryBtnCallback != null) {
                tryBtnCallback!!.run()
            }
        }
    }

    fun setTryBtnCb(runnable: Runnable?) {
        tryBtnCallback = runnable
    }

    private fun updateViews() {
        binding.cancelIcon.setOnClickListener(clickListener)
        binding.okButtonText.setOnClickListener(clickListener)
        binding.titleText.text = title
        binding.contentText.text = desc
        binding.okButtonText.text = btnText
        // INVISIBLE hides the icon but keeps its layout space, so the rest of the dialog does not
        // shift when the close button is turned off.
        if (showCloseBtn) binding.cancelIcon.visibility = View.VISIBLE else binding.cancelIcon.visibility = View.INVISIBLE

        // The local copy shadows the getter, so the runnable and the file check use one computed
        // path.
        val imagePath = imagePath
        val showImageRunnable = Runnable { Glide.with(binding.image).load(imagePath).into(binding.image) }
        val imageFile = File(imagePath)
        // For type 0, this checks filesDir/BASE_DIR/ai_quality_enhance.jpg. If the file is there,
        // it is shown at once with no network call.
        if (imageFile.exists()) {
            showImageRunnable.run()
        } else {
            val imageUrl = imageUrl
            // The URL is passed as both of the first two arguments, with the local path as the
            // target. The callback looks only at state, so progress updates and any non-SUCCESS
            // state are ignored.
            DownloadHelper.getInstance()
                .enqueue2(
                    imageUrl, imageUrl, imagePath
                ) { id, total, progress, state ->
                    if (state == DownloadState.SUCCESS) {
                        // The download callback's thread is not assumed, so view work is posted to
                        // the main thread.
                        ThreadUtils.postToMainThread {
                            // Only show the downloaded file while the hosting activity is still alive
                            if (context != null) {
                                if (context is BaseDialogActivity) {
                                    val activity = context as BaseDialogActivity
                                    // This skips the view update when the hosting activity is
                                    // already gone, because the download may finish long after the
                                    // dialog closed.
                                    if (activity.isActivityGone()) {
                                        return@postToMainThread
                                    }
                                    showImageRunnable.run()
                                }
                            }
                        }
                    }
                }
        }
        val videoPath = videoPath
        val playVideoRunnable = Runnable {
            // The prepared listener is set before setVideoPath so that it is in place when the
            // video finishes preparing. It loops playback and hides the still image, which serves
            // as the placeholder until then.
            binding.guideVideo.setOnPreparedListener { mp ->
                mp.isLooping = true
                mp.start()
                binding.image.visibility = View.INVISIBLE
            }
            binding.guideVideo.setVideoPath(videoPath)
        }
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            playVideoRunnable.run()
        } else {
            val videoUrl = videoUrl
            DownloadHelper.getInstance()
                .enqueue2(
                    videoUrl, videoUrl, videoPath
                ) { id, total, progress, state ->
                    if (state == DownloadState.SUCCESS) {
                        ThreadUtils.postToMainThread {
                            if (context != null) {
                                if (context is BaseDialogActivity) {
                                    val activity = context as BaseDialogActivity
                                    if (activity.isActivityGone()) {
                                        return@postToMainThread
                                    }
                                    playVideoRunnable.run()
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * This getter and the ones below follow one pattern: type 0 returns a fixed resource string,
     * path or URL, and any other type returns an empty string.
     */
    private val btnText: kotlin.String
        get() {
            var text = ""
            if (type == 0) {
                text = context.getString(R.string.btn_ai_enhance)
            }
            return text
        }

    private val desc: kotlin.String
        get() {
            var text = ""
            if (type == 0) {
                text = context.getString(R.string.desc_ai_enhance)
            }
            return text
        }

    private val imagePath: kotlin.String
        get() {
            var path = ""
            if (type == 0) {
                // The local path mirrors the remote relative path (BASE_DIR/ai_quality_enhance.jpg
                // used in imageUrl), so a download lands exactly where the existence check looks
                // next time.
                path = (App.appContext.filesDir.toString() + File.separator + AILabFuncBean.BASE_DIR
                        + File.separator + "ai_quality_enhance.jpg")
            }
            return path
        }

    private val imageUrl: kotlin.String
        get() {
            var url = ""
            if (type == 0) {
                url = ServerConfig.getUseFileUrl(AILabFuncBean.BASE_DIR + File.separator + "ai_quality_enhance.jpg")
            }
            return url
        }

    private val title: kotlin.String
        get() {
            var text = ""
            if (type == 0) {
                text = context.getString(R.string.title_ai_enhance)
            }
            return text
        }

    private val videoPath: kotlin.String
        get() {
            var path = ""
            if (type == 0) {
                path = (App.appContext.filesDir.toString() + File.separator + AILabFuncBean.BASE_DIR
                        + File.separator + "ai_quality_enhance.mp4")
            }
            return path
        }

    private val videoUrl: kotlin.String
        get() {
            var url = ""
            if (type == 0) {
                url = ServerConfig.getUseFileUrl(AILabFuncBean.BASE_DIR + File.separator + "ai_quality_enhance.mp4")
            }
            return url
        }

    override fun onCreate() {
        super.onCreate()
        updateViews()
        // The flag is set on every creation, whatever the type, once the views are populated.
        UserPreferenceHelper.setPhotoEnhancerGuideDialogShown(true)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_func_media_guide
    }
}
