/*
 * Hosts the editing screen for a saved MV project: it finds the project by the id passed in the
 * intent, builds a player on the preview surface, loads the template on the IO dispatcher and
 * sizes the surface to the template canvas. Two view models carry play/pause, progress, time,
 * volume, mute and per-image events, and the observers turn them into player calls. Playback time
 * flows back from the player listener into the time LiveData, which rebuilds the list of images
 * visible at that moment. Releasing the player and swapping a resource after cropping both run off
 * the main thread under one mutex.
 */
package com.dranonix.art.generator.activity.save.mv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.ImageCropV2Activity
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.MvProject
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import com.dranonix.art.generator.dialog.LoadingDialog2
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.repository.creativeTemplate.CreativeTemplateRepository
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.prilaren.templateRender.bean.WatermarkConfig
import com.prilaren.templateRender.bean.mv.MvTemplate
import app.ui.binding.MvTemplateEditBinding
import app.files.ScreenUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.listener.TimeListener
import app.logging.LogUtil
import app.model.MediaType2
import export.player.MvTemplatePlayer
import host.IViewModelProvider
import app.save.PictureSaver
import app.mv.viewmodel.MvTemplateViewModel
import app.mv.viewmodel.ToggleViewModel

/**
 * Also acts as the view-model host, returning itself as activity and lifecycle owner and handing
 * out the shared provider.
 */
class MvTemplateEditActivity : BaseDialogActivity(), IViewModelProvider {

    private lateinit var binding: MvTemplateEditBinding

    private var player: MvTemplatePlayer? = null
    /**
     * Guards release and replaceResource, which run on Dispatchers.Default, so that a replacement
     * cannot reach a player while it is being released. Once release has set player to null, a
     * later replacement is skipped.
     */
    private val playerMutex = Mutex()

    /**
     * Stays null when no project matches the id.
     */
    private var templateData: MvTemplateData? = null
    private var project: MvProject? = null

    /**
     * getRequestState returns this provider and observeViewModels reads it too, so both resolve
     * the same view-model instances.
     */
    private val viewModelLazy = Lazy {
        ViewModelProvider(this@MvTemplateEditActivity)
    }
    private lateinit var playCCVm: ToggleViewModel
    private lateinit var templateEditVm: MvTemplateViewModel

    override fun getActivity(): Activity = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getRequestState(): Lazy<ViewModelProvider> = viewModelLazy

    /**
     * Reopens the crop screen from the image's existing crop result. Without one it does nothing.
     */
    private fun openCropEditor(mvTemplateImage: MvTemplateImage) {
        val cropResult = mvTemplateImage.imageCropResultBean

        if (cropResult != null) ImageCropV2Activity.launchWithHideTip(
            this, cropResult, 1, cropResult.cropRatio, true
        )
    }

    private var loadingDialog5: LoadingDialog2? = null

    /**
     * Builds the dialog on first use. onDismiss clears the field, so the next access creates a new
     * dialog.
     */
    private val loadingDialog: LoadingDialog2
        get() {
            if (loadingDialog5 == null) {
                loadingDialog5 = LoadingDialog2(this, object : LoadingDialog2.Listener {
                    override fun onCancel() {

                    }

                    override fun onDismiss() {
                        loadingDialog5 = null
                    }

                })
            }
            return loadingDialog5!!
        }

    /**
     * Each callback hops to Main because LiveData.value may only be set on the main thread. onTime
     * stops publishing once the player has been released, and onRange pauses playback through the
     * selected-flag observer.
     */
    private fun getBaseOnPlayListener(): TimeListener = object : TimeListener {
        override fun onTime(time: Long) {
            LogUtil.debug("onPlayProgressChanged:" + time, "MvTemplateEditActivity")
            CoroutineScope(Dispatchers.Main).launch {
                if (player != null) {
                    playCCVm.timeLiveData.value = time
                }
            }
        }

        override fun onRange(start: Long, end: Long) {
            CoroutineScope(Dispatchers.Main).launch {
                playCCVm.isSelectedFlagLiveData.value = false
            }
        }
    }

    private fun loadProject() {
        // Falls back to -1 when the extra is absent.
        val projectId = intent.getLongExtra("INPUT_FROM_MVPROJECT", -1)
        project = MvProjectManager.getInstance().findProject(projectId)
        if (project != null) {
            templateData = project!!.mvTemplateData
        }
    }

    private fun initListener() {
        binding.backIcon.setOnClickListener { onBackClicked(it) }
        binding.doneIcon.setOnClickListener { onSaveClicked(it) }
    }

    private fun onBackClicked(backIcon: View) {
        relasePlayer { finishActivity() }
    }

    private fun finishActivity() {
        finish()
    }

    private fun onSaveClicked(doneIcon: View) {
        // The project is written on IO while the player is still being released; volume and mute
        // are assigned first so the write carries them.
        project?.let {
            it.volume = templateEditVm.scaleLiveData.value
            it.mute = templateEditVm.visibilityLiveData.value
            CoroutineScope(Dispatchers.IO).launch {
                MvProjectManager.getInstance().updateProject(project)
            }

            relasePlayer { saveAndFinish(it) }
        }
    }

    /**
     * The result intent carries no extras, so the caller only learns RESULT_OK.
     */
    private fun saveAndFinish(mvProject: MvProject) {
        mvProject.volume = templateEditVm.scaleLiveData.value
        mvProject.mute = templateEditVm.visibilityLiveData.value

        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The template is fetched and has its resources rewritten on IO. The player is then configured
     * on Main: template first, then mute, volume and seek to 0. Because this Main part resumes
     * only after the IO work, observeViewModels has already assigned the view models it uses.
     */
    private fun initMvTemplate() {
        CoroutineScope(Dispatchers.Main).launch {
            val mvTemplate = withContext(Dispatchers.IO) {
                val mvTemplate = CreativeTemplateRepository.getMvTemplate(templateData!!.mvTemplateId!!)

                // associateBy keeps the last image when two images share a resourceId.
                templateData!!.mvTemplateImages?.let { mvTemplateImages ->
                    val map = mvTemplateImages.associateBy {
                        Log.e("TAG", "mvTemplateImages: " + it.resourceId)
                        it.resourceId
                    }

                    // Resource paths must be patched before setTemplate, because the player
                    // receives the already-rewritten template.
                    bindClipResources(mvTemplate!!, map)
                }

                mvTemplate
            }

            player?.setTemplate(mvTemplate!!)
            player?.setMute(project?.mute ?: false)
            player?.setMusicVolume(project?.volume ?: 1f)
            updateCanvasSize(mvTemplate!!.canvasSize)
            player?.seekTo(0)

            binding.templateView.setMvImages(templateData?.mvTemplateImages)

            // Duration is converted to microseconds
            playCCVm.timerLiveData.value = (mvTemplate.duration * 1000000).toLong()
            playCCVm.timeLiveData.value = 0

            if (mvTemplate.music == null) {
                templateEditVm.loadingStateLiveData.value = true
            }
        }
    }

    private fun initPlayer() {
        player = MvTemplatePlayer(binding.previewSurface)
        player!!.setWatermark(WatermarkConfig())

        player!!.addLayerListener(getBaseOnPlayListener(), 0)
    }

    private fun initPlayerAndTemplate() {
        initPlayer()
        initMvTemplate()
    }

    private fun observeViewModels() {
        playCCVm = viewModelLazy.value.get(ToggleViewModel::class.java)
        templateEditVm = viewModelLazy.value.get(MvTemplateViewModel::class.java)

        // true resumes playback and false pauses it, so setting the flag false anywhere acts as a
        // pause.
        playCCVm.isSelectedFlagLiveData.observe(this) { toggle ->
            if (toggle) {
                player?.resumePlayback()
            } else {
                player?.pausePlayback()
            }
        }
        // For example, value 25 with a player duration of 8,000,000 seeks to 2,000,000. The seek
        // also pauses playback.
        playCCVm.counterLiveData.observe(this) { value ->
            if (player != null) {
                // value is a percentage of the total duration
                val seek = value / 100f * player!!.duration

                seekPlayer(seek.toLong())
                updateImageList(seek.toLong())
            }
        }

        // Each time update rebuilds the list of images whose layer covers that time.
        playCCVm.timeLiveData.observe(this) { value ->
            updateImageList(value)
        }

        // This flag is used as the mute switch.
        templateEditVm.visibilityLiveData.observe(this) { flag ->
            player?.setMute(flag)
        }

        templateEditVm.scaleLiveData.observe(this) { scale ->
            player?.setMusicVolume(scale)
        }

        // Both move events jump to the image layer's editTime.
        templateEditVm.moveRightEvent.observe(this) { mvTemplateImage ->
            seekToImage(mvTemplateImage!!)
        }

        templateEditVm.moveLeftEvent.observe(this) { mvTemplateImage ->
            seekToImage(mvTemplateImage!!)
        }

        templateEditVm.addImageEvent.observe(this) { mvTemplateImage ->
            project?.mvTemplateData?.mvTemplateImages?.let { mvTemplateImages ->
                // Position of the image among the images that use AI dream
                var aiDreamIndex = -1
                // For example, with images [A (AI), B, C (AI)] and target C, the index ends at 1.
                // With target B it ends at 0, but B does not use AI dream, so no draft is taken.
                for (image in mvTemplateImages) {
                    if (image.useAiDream) aiDreamIndex++

                    if (image == mvTemplateImage) break
                }

                // getOrNull gives null when the project holds fewer drafts than the index needs.
                val aiDreamDraft = if (mvTemplateImage?.useAiDream == true) project?.aiDreamDrafts?.getOrNull(aiDreamIndex) else null
                cropImageForAiDream(mvTemplateImage!!, aiDreamDraft)
            }
        }

        // The delete event opens the crop editor on the image's current crop.
        templateEditVm.deleteImageEvent.observe(this) { mvTemplateImage ->
            openCropEditor(mvTemplateImage!!)
        }

        // Runs after the observers are registered, so the saved mute and volume also reach the
        // player through them.
        project?.let {
            templateEditVm.scaleLiveData.value = it.volume
            templateEditVm.visibilityLiveData.value = it.mute
        }
    }

    /**
     * The loading dialog is shown on Main, the player is released on Default under the mutex, and
     * then the dialog is hidden and the callback runs back on Main.
     */
    private fun relasePlayer(runnable: Runnable) {
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()

            withContext(Dispatchers.Default) {
                playerMutex.withLock {
                    player?.release(true)
                    player = null
                }
            }

            hideLoading()
            runnable.run()
        }
    }

    /**
     * Fits the template's aspect ratio inside the free screen area, limited by width or by height.
     */
    private fun updateCanvasSize(size: IntArray) {
        var maxSurfaceWidth = ScreenUtils.getScreenWidth()
        // The free height is the screen minus 277dp of fixed controls and the navigation bar's
        // height.
        var maxSurfaceHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(277f) - DensityUtils.getNavigationBarHeight()

        val mvRatio = size[0] * 1f / size[1]
        val layoutParams = binding.previewSurface.layoutParams
        // For example, with a free area of 1080 by 1500 (ratio 0.72) and a canvas of 1080 by 1920
        // (ratio 0.5625), the else branch runs: width becomes 843 and height stays 1500.
        if (mvRatio >= maxSurfaceWidth * 1f / maxSurfaceHeight) {
            maxSurfaceHeight = (maxSurfaceWidth / mvRatio).toInt()
        } else {
            maxSurfaceWidth = (maxSurfaceHeight * mvRatio).toInt()
        }

        layoutParams.width = maxSurfaceWidth
        layoutParams.height = maxSurfaceHeight
        binding.containerLayout.requestLayout()
    }

    /**
     * For every resource, the path is set to the matching image's crop path, or to null when there
     * is no matching image or no crop result. The media type is always set to IMAGE.
     */
    private fun bindClipResources(mvTemplate: MvTemplate, map: Map<String, MvTemplateImage>) {
        if (mvTemplate.resources != null) {
            for (resBean in mvTemplate.resources) {
                val mvTemplateImage = map[resBean.resourceId]
                val resInfo = resBean.resInfo
                val cropResult = mvTemplateImage?.imageCropResultBean
                resInfo.resPath = cropResult?.cropImagePath
                resBean.resInfo.clipMediaType = MediaType2.IMAGE
            }
        }
    }

    /**
     * Copies the cropped image into the DCIM directory under a timestamped PNG name. listOfNotNull
     * drops the dream metadata when the draft is null. Nothing happens without a crop path.
     */
    private fun cropImageForAiDream(mvTemplateImage: MvTemplateImage, aiDreamDraft: AiDreamDraft?) {
        val cropResultBean = mvTemplateImage.imageCropResultBean
        val cropImagePath = cropResultBean?.cropImagePath

        if (cropImagePath != null) {
            loadingDialog.show()

            PictureSaver.saveFileAsync(cropImagePath,
                AppDirectories.getInstance().dcimDir + ("AI_Generative_Art-" + System.currentTimeMillis()) + ".png",
                listOfNotNull(ProjectTaskHelper.buildDreamMeta(aiDreamDraft)),
                SavePageHelper.hasStrongComplianceTip(aiDreamDraft),
                PictureSaver.SaveCallback { isSuccess: Boolean ->
                    updateCropProgress(
                        isSuccess
                    )
                })
        }
    }

    /**
     * Reports the outcome in the loading dialog, creating a new one if the earlier dialog was
     * dismissed.
     */
    private fun updateCropProgress(success: Boolean) {
        loadingDialog.showSaveResult(success)
    }

    /**
     * Any explicit seek also pauses playback.
     */
    private fun seekPlayer(time: Long) {
        player?.seekTo(time)
        playCCVm.isSelectedFlagLiveData.value = false
    }

    /**
     * Writing the time LiveData also refreshes the visible image list through its observer.
     */
    private fun seekToImage(mvTemplateImage: MvTemplateImage) {
        val res = player?.findLayer(mvTemplateImage.resourceId)
        res?.editTime?.let {
            seekPlayer(it)
            playCCVm.timeLiveData.value = it
        }
    }

    /**
     * Clears and refills the same list instance in place, then reassigns it so observers are
     * notified. The range check is inclusive: a layer spanning 0..3,000,000 still counts at
     * 3,000,000. After the player is released, no layer is found and the list ends up empty.
     */
    private fun updateImageList(time: Long) {
        val imageList = templateEditVm.imageListLiveData.value

        imageList?.let {
            imageList.clear()

            templateData?.mvTemplateImages?.let { data ->
                for (image in data) {
                    val res = player?.findLayer(image.resourceId)
                    if (res != null) {
                        val inUsage = time in res.startTime..res.endTime
                        if (inUsage) imageList.add(image)
                    }
                }
            }

            templateEditVm.imageListLiveData.value = imageList
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // Only request 4001 is handled. The parsed crop result is stored on the currently
            // selected image and the panel is closed. The surface resource is then swapped off the
            // main thread under the mutex.
            4001 -> {
                if (data != null) {
                    val extra = data.getStringExtra("cropImageResultBean")
                    val cropImageResultBean = JSON.parseObject(extra, CropImageResultBean::class.java)

                    if (cropImageResultBean != null) {
                        val mvImage = templateEditVm.currentSelectedImageLiveData.value
                        if (mvImage != null) {
                            mvImage.imageCropResultBean = cropImageResultBean
                            templateEditVm.closeEvent.value = true

                            CoroutineScope(Dispatchers.Default).launch {
                                val newPath = cropImageResultBean.cropImagePath
                                val resId = mvImage.resourceId

                                playerMutex.withLock {
                                    player?.replaceResource(newPath, resId)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MvTemplateEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // loadProject must run first because initMvTemplate reads templateData.
        loadProject()
        initPlayerAndTemplate()
        initListener()
        observeViewModels()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the player was already released through relasePlayer, the field is null here and
        // nothing happens.
        player?.release(false)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback through the selected-flag observer.
        playCCVm.isSelectedFlagLiveData.value = false
    }

    companion object {
    }
}
