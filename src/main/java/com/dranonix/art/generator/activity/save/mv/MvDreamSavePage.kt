/*
 * A FrameLayout save page that previews an MV template filled with the user's cropped images and
 * exports it as an MP4 or a GIF. setData stores the template, images and audio settings, writes
 * the crop paths into the template's resources off the main thread, hands the template to
 * MvTemplatePlayer, then sizes the preview and starts playback. Both export methods record the
 * play position, build an ExportConfig on the IO dispatcher, release and drop the preview player,
 * and render the template with a watermark through a separate exporter while a progress dialog is
 * shown. When the export finishes, a new player is built and the audio settings and position are
 * restored; the end code then decides between sharing, a short dialog, or deleting the output
 * file. setData must run before either export, because both read template with !!.
 */
package com.dranonix.art.generator.activity.save.mv

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.files.FileUtils
import app.files.ScreenUtils
import app.listener.LifecycleListener
import app.listener.TimeListener
import app.model.MediaType2
import app.ui.binding.LayoutMvSavePageBinding
import app.util2.FilePaths
import exporter.AnimateMvExporter
import app.video.DualRendererBase
import app.video.EndCause
import app.video.ExportListener
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingDialog
import com.dranonix.art.generator.effectmovepic.activity.ExportProgressDialog
import com.dranonix.art.generator.utils.ShareHelper
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.prilaren.templateRender.bean.mv.MvTemplate
import com.prilaren.vavcomposition.export.ExportConfig
import player.MvAudioRenderer
import export.player.MvTemplatePlayer
import player.MvVideoRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * mv梦境的保存页
 */
class MvDreamSavePage(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : FrameLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The binding inflates the layout directly into this FrameLayout (attachToRoot is true), so
     * every child view is reached through it.
     */
    private val binding: LayoutMvSavePageBinding =
        LayoutMvSavePageBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null while an export runs: both export methods release this player and set it to null, and
     * onFinished creates a new one with initPlayer. The ?. calls elsewhere rely on this.
     */
    private var player: MvTemplatePlayer? = null
    /**
     * Computed once and shared by the preview watermark, both export watermarks and the compliance
     * tip view, so all of them show the same type.
     */
    private val complianceType = SavePageHelper.getFourthComplianceTipType()
    private var mvTemplateImages: List<MvTemplateImage>? = null
    private var template: MvTemplate? = null
    /**
     * mute and volume are kept here so they can be applied again to the new player that is created
     * after each export.
     */
    private var mute = false
    private var volume = 1f
    /**
     * Volatile because updateMvTemplate writes it from a Default-dispatcher coroutine, while
     * play() and playListener read it on other threads.
     */
    @Volatile
    private var exporting = false
    /**
     * Added as a surface listener in initPlayer. When the player reports an end, playback is
     * resumed, unless updateMvTemplate is currently swapping resources.
     */
    private val playListener = object : LifecycleListener {
        override fun onStart() {
        }

        override fun onEnd() {
            if (!exporting) {
                player?.resumePlayback()
            }
        }
    }

    /**
     * Saves the values and also pushes them to the player if one exists, so they take effect on
     * the next player created after an export.
     */
    fun setAudioConfig(mute: Boolean, volume: Float) {
        this.volume = volume
        this.mute = mute
        player?.setMusicVolume(volume)
        player?.setMute(mute)
    }

    init {
        // The player has to exist before setData is called, because setData only calls it through
        // ?. and would otherwise silently skip the template setup.
        initPlayer()

        // Tapping the information area only resumes playback; it does not seek or reset anything.
        binding.informationContainer.setOnClickListener {
            player?.resumePlayback()
        }

    }

    /**
     * Shows a LoadingDialog for a fixed 1.5 seconds and then dismisses it. The delay runs on
     * Default, and show and dismiss both happen on Main.
     */
    private fun showSaveSuccessDialog() {
        CoroutineScope(Dispatchers.Main).launch {
            val dialog = LoadingDialog(context, null)
            dialog.show()
            withContext(Dispatchers.Default) {
                delay(1500)
            }
            dialog.dismiss()
        }
    }

    /**
     * Registered on layer 0 by initPlayer. Each onRange callback posts resumePlayback to the main
     * thread, and onTime does nothing.
     */
    private fun getBaseOnPlayListener(): TimeListener {
        return object : TimeListener {
            override fun onTime(currentTime: Long) {
            }

            override fun onRange(startTime: Long, endTime: Long) {
                CoroutineScope(Dispatchers.Main).launch {
                    player?.resumePlayback()
                }
            }
        }
    }

    /**
     * The ratio is compared to the float constants exactly. For example, 1080x1440 gives 0.75,
     * which equals 3f/4f and returns "3:4", and 1024x1024 gives "1:1". Any other ratio, such as
     * 9:16, also returns "3:4".
     */
    private fun getAspectRatioLabel(canvasSize: IntArray): String {
        val ratio = canvasSize[0] * 1f / canvasSize[1]
        return when (ratio) {
            3f / 4f -> "3:4"
            1f -> "1:1"
            else -> "3:4"
        }
    }

    /**
     * Called from init and again in each export's onFinished, so every new player gets the same
     * layer and surface listeners.
     */
    private fun initPlayer() {
        player = MvTemplatePlayer(binding.previewSurface)
        player!!.addLayerListener(getBaseOnPlayListener(), 0)
        player!!.addSurfaceListener(playListener)
    }

    // 重置预览区域大小
    private fun resizePreview(size: IntArray) {
        // The preview fills the screen width minus 10 dp, and its height follows the canvas ratio.
        // For example, on a 1080 px screen where 10 dp is 30 px, maxWidth is 1050; a 3:4 canvas
        // gives a ratio of 0.75 and a height of 1400.
        val maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(10f)
        val ratio = size[0] * 1f / size[1]
        val layoutParams =
            binding.containerLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = maxWidth
        layoutParams.height = (maxWidth / ratio).toInt()
        binding.containerLayout.requestLayout()
    }

    /**
     * Writes the cropped image path and the IMAGE media type into each resource of the template,
     * in place. A resource whose resourceId has no entry in the map gets a null resPath.
     */
    private fun bindCropImages(
        template: MvTemplate,
        map: Map<String, MvTemplateImage>
    ) {
        val resources = template.resources ?: return
        for (resource in resources) {
            val mvTemplateImage = map[resource.resourceId]
            resource.resInfo.resPath =
                mvTemplateImage?.imageCropResultBean?.cropImagePath
            resource.resInfo.clipMediaType = MediaType2.IMAGE
        }
    }

    fun updateMvTemplate(list: List<MvTemplateImage>?) {
        // The flag is raised before the early returns below, and it is cleared on an early
        // return or after the swap, so play() stays blocked only while the swap runs.
        exporting = true
        // The replacements run on the Default dispatcher. After a 500 ms wait, resumePlayback and
        // the flag reset run on Main.
        CoroutineScope(Dispatchers.Default).launch {
            if (list == null) { exporting = false; return@launch }
            // No resources are replaced unless setData has already stored a list of images.
            if (mvTemplateImages == null) { exporting = false; return@launch }

            for (image in list) {
                player?.replaceResource(
                    image.imageCropResultBean?.cropImagePath,
                    image.resourceId
                )
            }
            delay(500)
            withContext(Dispatchers.Main) {
                player?.resumePlayback()
                exporting = false
            }
        }

    }

    fun doExport(
        config: Int,
        fps: Int,
        activity: Activity,
        shareVideo: Boolean
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Read before the player is released, so the new player created in onFinished can seek
            // back to the same point.
            val curPlayTime = player!!.currentTime
            val exportConfig = withContext(Dispatchers.IO) {
                val canvasSize = template!!.canvasSize
                val destPath = FilePaths.getExportVideoPath(true)
                try {
                    FileUtils.ensureFilePath(destPath)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // If the output path cannot be prepared, the block returns null and the launch
                    // stops at the check below, leaving the player untouched.
                    return@withContext null
                }
                val ratio = canvasSize[0] * 1f / canvasSize[1]
                val maxDuration = player!!.duration
                val exportConfig = ExportConfig.ExportConfigFactory.create(
                    config,
                    ratio,
                    destPath,
                    false,
                    "",
                    "",
                    maxDuration,
                    fps.toFloat(),
                    player!!.hasAudioOutput()
                )
                // Released only after duration and hasAudioOutput have been read. From here until
                // onFinished, player is null and every ?. call on it does nothing.
                player!!.release(true)
                player = null
                exportConfig
            }
            if (exportConfig == null) return@launch
            // The preview surface is hidden for the whole export, because no player is attached to
            // it.
            binding.previewSurface.visibility = View.GONE;
            val dualRendererBase = DualRendererBase()
            // The MP4 export renders video and audio from the same template. Its watermark config
            // is built with true, while setData's preview uses false.
            dualRendererBase.setInputs(
                MvVideoRenderer(
                    template!!,
                    SavePageHelper.createDefaultWatermarkConfig(
                        complianceType,
                        true
                    )
                ),
                MvAudioRenderer(template!!)
            )
            val progressDialog = ExportProgressDialog(context)
            // Closing the progress dialog dismisses it and cancels the renderer, but only if the
            // renderer has not already ended.
            progressDialog.setListener {
                progressDialog.dismiss()
                if (!dualRendererBase.isEnded()) {
                    dualRendererBase.cancel()
                }
            }
            progressDialog.show()
            val mp4MvProcessExporter = dualRendererBase
            mp4MvProcessExporter.export(exportConfig, object : ExportListener {
                private var lastProgressTime: Long = 0
                override fun onFinished(
                    exportedConfig: ExportConfig,
                    cause: EndCause?,
                    uri: Uri?
                ) {
                    // Callbacks may come from the exporter's thread, so all cleanup and UI work is
                    // moved to Main. Setting the template on the new player runs on IO.
                    CoroutineScope(Dispatchers.Main).launch {
                        mp4MvProcessExporter.release()
                        progressDialog.dismiss()
                        initPlayer()
                        withContext(Dispatchers.IO) {
                            template?.let {
                                player?.setTemplate(it)
                            }
                        }
                        player?.setMute(mute)
                        player?.setMusicVolume(volume)
                        binding.previewSurface.visibility = View.VISIBLE
                        player?.seekTo(curPlayTime)
                        // Code 1000 shares the file or shows the save dialog. Code 1001 deletes
                        // the file without a message. Any other code, or a null cause, deletes the
                        // file and shows the failure snackbar.
                        when (cause?.errCode) {
                            1000 -> {
                                if (shareVideo) {
                                    ShareHelper(activity).shareFile(
                                        exportConfig.destPath,
                                        false,
                                        "video/*",
                                        null,
                                        ""
                                    ) {
                                    }
                                } else {
                                    showSaveSuccessDialog()
                                }
                            }

                            1001 -> {
                                FileUtils.deleteFilePath(exportConfig.destPath)
                            }

                            else -> {
                                FileUtils.deleteFilePath(exportConfig.destPath)
                                ToastUtils.showSnackbar(
                                    binding.root,
                                    context.getString(R.string.toast_save_failed)
                                )
                            }
                        }
                        // Playback resumes after every outcome, including cancellation and
                        // failure.
                        player?.resumePlayback()
                    }
                }

                override fun onProgress(curUs: Long, totalUs: Long) {
                    val system = System.currentTimeMillis()
                    // Updates less than 40 ms apart are dropped; lastProgressTime changes only
                    // when an update goes through. For example, curUs 2,500,000 of 10,000,000
                    // shows 25.
                    if (system - lastProgressTime <= 40) {
                        // 控制刷新间隔
                        return
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        progressDialog.updateProgress((curUs * 100f / totalUs).toInt())
                    }
                    lastProgressTime = system
                }
            })
        }
    }

    /**
     * Follows the same steps as doExport, with two differences: the frame rate is fixed at 10 fps
     * and the exporter only gets a video renderer, with no audio renderer.
     */
    fun doExportGif(
        config: Int,
        activity: Activity,
        shareVideo: Boolean
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val curPlayTime = player!!.currentTime
            val exportConfig = withContext(Dispatchers.IO) {
                val canvasSize = template!!.canvasSize
                val destPath = FilePaths.getExportGifPath(true)
                try {
                    FileUtils.ensureFilePath(destPath)
                } catch (e: IOException) {
                    e.printStackTrace()
                    return@withContext null
                }
                val ratio = canvasSize[0] * 1f / canvasSize[1]
                val maxDuration = player!!.duration
                // hasAudioOutput is still passed to the config, even though AnimateMvExporter only
                // receives a video renderer.
                val exportConfig = ExportConfig.ExportConfigFactory.create(
                    config,
                    ratio,
                    destPath,
                    false,
                    "",
                    "",
                    maxDuration,
                    10f,
                    player!!.hasAudioOutput()
                )
                player!!.release(true)
                player = null
                exportConfig
            }
            if (exportConfig == null) return@launch
            binding.previewSurface.visibility = View.GONE;
            val animateMvExporter = AnimateMvExporter()
            animateMvExporter.setRenderer(
                MvVideoRenderer(
                    template!!,
                    SavePageHelper.createDefaultWatermarkConfig(
                        complianceType,
                        true
                    )
                )
            )
            val progressDialog = ExportProgressDialog(context)
            progressDialog.setListener {
                progressDialog.dismiss()
                if (!animateMvExporter.isEnded()) {
                    animateMvExporter.cancel()
                }
            }
            progressDialog.show()
            animateMvExporter.export(exportConfig, object : ExportListener {
                private var lastProgressTime: Long = 0
                override fun onFinished(
                    exportedConfig: ExportConfig,
                    cause: EndCause?,
                    uri: Uri?
                ) {
                    CoroutineScope(Dispatchers.Main).launch {
                        animateMvExporter.release()
                        progressDialog.dismiss()
                        initPlayer()
                        withContext(Dispatchers.IO) {
                            template?.let {
                                player?.setTemplate(it)
                            }
                        }
                        player?.setMute(mute)
                        player?.setMusicVolume(volume)
                        binding.previewSurface.visibility = View.VISIBLE
                        player?.seekTo(curPlayTime)
                        // The end codes are handled in the same way as the MP4 branch, except that
                        // the file is shared as "image/gif".
                        when (cause?.errCode) {
                            1000 -> {
                                if (shareVideo) {
                                    ShareHelper(activity).shareFile(
                                        exportConfig.destPath,
                                        false,
                                        "image/gif",
                                        null,
                                        ""
                                    ) {
                                    }
                                } else {
                                    showSaveSuccessDialog()
                                }
                            }

                            1001 -> {
                                FileUtils.deleteFilePath(exportConfig.destPath)
                            }

                            else -> {
                                FileUtils.deleteFilePath(exportConfig.destPath)
                                ToastUtils.showSnackbar(
                                    binding.root,
                                    context.getString(R.string.toast_save_failed)
                                )
                            }
                        }
                        player?.resumePlayback()
                    }
                }

                override fun onProgress(curUs: Long, totalUs: Long) {
                    val system = System.currentTimeMillis()
                    // The same 40 ms throttle as the MP4 export; each progress value that goes
                    // through is also written to the error log.
                    if (system - lastProgressTime <= 40) {
                        // 控制刷新间隔
                        return
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        val progress = (curUs * 100f / totalUs).toInt()
                        Log.e("TAG", "onProgressed: $curUs,$totalUs,$progress" )
                        progressDialog.updateProgress(progress)
                    }
                    lastProgressTime = system
                }
            })
        }

    }

    /**
     * With a draft, the control mode and style come from it. Without one, the control mode row is
     * hidden and the style shows the MV template label. The compliance tip is set in both cases.
     */
    fun setInformation(draft: AiDreamDraft?) {
        if (draft != null) {
            binding.controlModeValueText.text =
                SavePageHelper.getControlModeLabel(context, draft)
            binding.styleValueText.text = draft.dreamStyle.promptValue
        } else {
            binding.controlModeLayout.visibility = GONE
            binding.styleValueText.text = context.getString(R.string.style_mv_template)
        }
        binding.complianceTipView.setDisplayComplianceType(complianceType)
    }

    fun pause() {
        player?.pausePlayback()
    }

    fun play() {
        // While updateMvTemplate is replacing resources, outside requests to play are ignored;
        // updateMvTemplate resumes playback itself when it is done.
        if (exporting) return
        player?.resumePlayback()
    }

    /**
     * The player is released but the field is kept, so later ?. calls still reach the released
     * instance.
     */
    fun release() {
        player?.release(true)
    }

    fun setData(
        tBean: MvTemplate,
        mvTemplateImages: List<MvTemplateImage>?,
        mute: Boolean,
        volume: Float
    ) {
        // The fields are set before the coroutine starts, so setAudioConfig, updateMvTemplate and
        // the export methods see the new values at once.
        this.mvTemplateImages = mvTemplateImages
        template = tBean
        this.mute = mute
        this.volume = volume
        binding.ratioValueText.text = getAspectRatioLabel(tBean.canvasSize)
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                if (mvTemplateImages != null) {
                    // Keyed by resourceId. If two images share an id, the later one replaces the
                    // earlier one in the map.
                    val map: MutableMap<String, MvTemplateImage> = LinkedHashMap()
                    for (mvTemplateImage in mvTemplateImages) {
                        Log.e(
                            "TAG",
                            "mvTemplateImages: " + mvTemplateImage.resourceId
                        )
                        map[mvTemplateImage.resourceId] = mvTemplateImage
                    }
                    // The crop paths must be in the resources before setTemplate below, because
                    // the player reads the template as it is at that moment.
                    bindCropImages(tBean, map)
                }
                player?.setTemplate(tBean)
                // The preview watermark is built with false, while both exports build theirs with
                // true.
                player?.setWatermark(
                    SavePageHelper.createDefaultWatermarkConfig(
                        complianceType, false
                    )
                )
            }
            // These run on Main after the IO block finishes, so the player already has its
            // template when it is sized, seeked to 0 and started.
            setAudioConfig(mute, volume)
            resizePreview(tBean.canvasSize)
            player?.seekTo(0)
            player?.resumePlayback()
        }
    }

}
