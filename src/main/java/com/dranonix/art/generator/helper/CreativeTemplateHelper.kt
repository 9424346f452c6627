/*
 * Keeps the app-wide state for creative templates and the drafts that enter them: which templates
 * have unpacked resources, which draft is bound to which template, and the JSON draft projects
 * saved under the project directory. Templates become known in three ways: initData scans resource
 * directories and unpacks bundled static zips, and downloadTemplate downloads and unzips on
 * demand; either way, results are published to TemplateViewModel on the main thread. Drafts are
 * created or reloaded by the getAiDraftCreativeTemplateProject overloads, and
 * addWaitCutoutImagesTemplates later fills in their cutout images. The ensure and progress methods
 * load detection libraries, remove model files that are not available, and report readiness for
 * each model set.
 */
package com.dranonix.art.generator.helper

import android.graphics.Bitmap
import android.text.TextUtils
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.bean.creativeTemplate.CreativeSrcImage
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.JsonUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ZipExtractor
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import com.dranonix.art.generator.vm.TemplateViewModel
import app.files.AppContext
import app.files.FileUtils
import typetoken.TypeToken
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreativeTemplateHelper {
    /**
     * Ids of templates whose resources are unpacked on disk. It lives only in memory, so it is
     * empty until initData or a finished download adds ids, and isTemplateDownloaded returns false
     * until then.
     */
    private val templateIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    //模版进入{关联草稿id, 绑定模版id}
    private val draftTemplates: MutableMap<Long, String> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Lazy singleton: getInstance is synchronized on the companion, so concurrent first calls
     * still create a single helper.
     */
    companion object {

        /**
         * 获取单例
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CreativeTemplateHelper {
            return getOrCreateInstance()
        }

        private var instance: CreativeTemplateHelper? = null
        private fun getOrCreateInstance(): CreativeTemplateHelper {
            if (instance == null) {
                instance = CreativeTemplateHelper()
            }
            return instance!!
        }

        // Download callback. Only SUCCESS and FAIL states act, and any other state is ignored. On
        // success the zip is unpacked, the id is recorded only if unzip succeeded, and the zip is
        // deleted whether or not it unpacked. The result is then posted to the main thread, so a
        // bad archive is reported as FAIL.
        private fun onTemplateDownloaded(creativeTemplate: CreativeTemplateGroup.CreativeTemplate, helper: CreativeTemplateHelper, url: String?, soFar: Long, total: Long, state: DownloadState?) {
            if (state == DownloadState.SUCCESS) {
                val unzip = ZipExtractor.unzip(File(creativeTemplate.getResPath()), File(creativeTemplate.getResUnZipPath()))
                if (unzip) {
                    helper.templateIds.add(creativeTemplate.getTemplateId())
                }
                FileUtils.deleteFilePath(creativeTemplate.getResPath())
                ThreadUtils.postToMainThread { notifyDownloadResult(unzip, creativeTemplate) }
            } else if (state == DownloadState.FAIL) {
                ThreadUtils.postToMainThread { notifyDownloadFailed(creativeTemplate) }
            }
        }

        // Maps the unzip result to SUCCESS or FAIL and pushes it, keyed by template id, to
        // TemplateViewModel.downloadStates.
        private fun notifyDownloadResult(success: Boolean, creativeTemplate: CreativeTemplateGroup.CreativeTemplate) {
            val state = if (success) DownloadState.SUCCESS else DownloadState.FAIL
            val downloadTemplateState = TemplateViewModel.DownloadTemplateState(creativeTemplate.getTemplateId(), state)
            TemplateViewModel.getInstance().downloadStates.setValue(downloadTemplateState)
        }

        private fun notifyDownloadFailed(creativeTemplate: CreativeTemplateGroup.CreativeTemplate) {
            val downloadTemplateState = TemplateViewModel.DownloadTemplateState(creativeTemplate.getTemplateId(), DownloadState.FAIL)
            TemplateViewModel.getInstance().downloadStates.setValue(downloadTemplateState)
        }
    }

    /**
     * For each of the two libraries, it loads the library only when it is neither loaded nor
     * reported available. The face model file is deleted whenever it is not reported available.
     */
    fun ensureVnnModels() {
        val sDKService = ServiceLocator.getService()

        if (!sDKService.isBaseLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("base_so")) {
            sDKService.loadCore()
        }
        if (!sDKService.isVnnLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("vnn_so")) {
            sDKService.loadVnn()
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("face_mobile[1.0.0].vnnmodel")) {
            ModelFiles.getInstance().deleteFile("face_mobile[1.0.0].vnnmodel")
        }
    }

    /**
     * 获取VNN准备状态
     * 判断依据:所需模型文件都已准备就绪
     * @return true表示所有VNN模型都已下载完成且可用,false表示至少有一个模型未下载或不可用
     */
    fun isVnnReady(): Boolean = getVnnProgress() == 100f

    /**
     * Readiness is whatever ShareDetectModelViewModel reports for these three ids. isVnnReady
     * needs exactly 100f, so any lower value means not ready.
     */
    fun getVnnProgress(): Float {
        val modelIds: MutableSet<String> = mutableSetOf()
        modelIds.add("base_so")
        modelIds.add("vnn_so")
        modelIds.add("face_mobile[1.0.0].vnnmodel")
        return ShareDetectModelViewModel.getInstance().getAverageProgress(modelIds)
    }


    /**
     * 确保模型文件可用
     * 检查模型文件是否存在且可用，如果不可用则加载
     */
    fun ensureMnnDatModelsA() {
        // Same pattern as ensureVnnModels, but it loads the image library and deletes whichever of
        // this method's two .dat files is not reported available.
        val sDKService = ServiceLocator.getService()

        if (!sDKService.isBaseLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("base_so")) {
            sDKService.loadCore()
        }
        if (!sDKService.isBlurLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("mnn_so")) {
            sDKService.loadImage()
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("0eecce2bf2c6cf35_271.dat")) {
            ModelFiles.getInstance().deleteFile("0eecce2bf2c6cf35_271.dat")
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("8fac3017191fc929.dat")) {
            ModelFiles.getInstance().deleteFile("8fac3017191fc929.dat")
        }
    }


    /**
     * 获取图片文件路径
     *
     * @param name 文件名
     * @return 图片文件的完整路径
     */
    fun getImageFilePath(name: String): String = getImageDir() + File.separator + name


    /**
     * Runs on the IO dispatcher. A creativeTemplateDraftId of -1 means no draft is linked yet.
     * Otherwise the saved JSON is loaded, and a null result falls through to creating a new draft.
     */
    suspend fun getAiDraftCreativeTemplateProject(aiDreamProject: AiDreamProject, aiDreamDraft: AiDreamDraft): AiDraftCreativeProject = withContext(Dispatchers.IO) {
        var project: AiDraftCreativeProject? = null
        val oldDraftProjectId = aiDreamProject.creativeTemplateDraftId
        if (oldDraftProjectId != -1L) {
            project = loadDraftProject(oldDraftProjectId)
        }

        if (project == null) {
            project = AiDraftCreativeProject()
            // The id is the low 64 bits of a random UUID, and it also names the draft's JSON file.
            project.id = UUID.randomUUID().leastSignificantBits
            project.aiDraftId = aiDreamProject.id
            project.aiDraftType = 0
            project.ratio = aiDreamProject.actualRatio
            val srcImages = mutableListOf<CreativeSrcImage>()
            // The source image is type 1, which cutoutImages sends to the anim cutout. Crop images
            // are type 0 and use the object cutout.
            srcImages.add(CreativeSrcImage(aiDreamProject.srcPath, aiDreamDraft.uploadImageFaceDetect, "", 1))
            // The crop image is added for pix2pix or head-crop drafts, and for any other draft
            // that is not a head-icon draft. So a plain head-icon draft gets only the source
            // image.
            if (aiDreamDraft.isPix2PixDraft || aiDreamDraft.isHeadCropDraft) {
                val imageCropInfo = aiDreamDraft.imageCropInfo
                if (imageCropInfo != null && !TextUtils.isEmpty(imageCropInfo.imagePath)) {
                    srcImages.add(CreativeSrcImage(imageCropInfo.imagePath, aiDreamDraft.uploadImageFaceDetect, "", 0))
                }
            } else if (!aiDreamDraft.isHeadIconDraft) {
                val imageCropInfo = aiDreamDraft.imageCropInfo
                if (imageCropInfo != null && !TextUtils.isEmpty(imageCropInfo.imagePath)) {
                    srcImages.add(CreativeSrcImage(imageCropInfo.imagePath, aiDreamDraft.uploadImageFaceDetect, "", 0))
                }
            }
            project.creativeSrcImages = srcImages
            // The id is written back and the project file saved only after the draft JSON is
            // saved. If the save fails, the returned draft is unlinked, and the next call builds a
            // fresh one.
            if (saveDraftProject(project)) {
                aiDreamProject.creativeTemplateDraftId = project.id
                ProjectManager.getInstance().saveUsedProjectFile(aiDreamProject, aiDreamDraft)
            }
        }
        project
    }

    /**
     * Profile-image variant of the method above. It uses aiDraftType 1, a fixed 0.75 ratio, and a
     * single type-0 image with no face-detect data. The link is stored on the ImageBean through
     * AiProfileProjectManager.
     */
    suspend fun getAiDraftCreativeTemplateProject(album: AiProfileProject.StyleAlbum, imageBean: AiProfileProject.ImageBean): AiDraftCreativeProject = withContext(Dispatchers.IO) {
        var project: AiDraftCreativeProject? = null
        val oldDraftProjectId = imageBean.creativeTemplateDraftId
        if (oldDraftProjectId != -1L) {
            project = loadDraftProject(oldDraftProjectId)
        }

        if (project == null) {
            project = AiDraftCreativeProject()
            project.id = UUID.randomUUID().leastSignificantBits
            project.aiDraftId = imageBean.id
            project.aiDraftType = 1
            project.ratio = 0.75f
            val srcImages = mutableListOf<CreativeSrcImage>()
            srcImages.add(CreativeSrcImage(AiProfileProject.getImagePath(album, imageBean), null, "", 0))
            project.creativeSrcImages = srcImages
            if (saveDraftProject(project)) {
                imageBean.creativeTemplateDraftId = project.id
                AiProfileProjectManager.getInstance().updateImageBean(imageBean)
            }
        }
        project
    }

    /**
     * 获取图片目录路径
     *
     * @return 图片目录的路径字符串
     */
    private fun getImageDir(): String {
        // Creates the image directory on demand, so callers of getImageFilePath can write into it
        // right away.
        val dir = File(getDraftDir(), "image")
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 获取草稿目录路径
     *
     * @return 草稿目录的路径字符串
     */
    private fun getDraftDir(): String {
        // The path is the projectDir string with "creativeDraft" joined directly, with no
        // separator added. The directory is created if it is missing.
        val dir = AppDirectories.getInstance().projectDir + "creativeDraft"
        val file = File(dir)
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        return dir
    }

    private fun getDraftFilePath(fileName: String): String {
        return getDraftDir() + File.separator + fileName
    }

    /**
     * Returns null when the draft was never bound, or before initData has restored bindings from
     * disk.
     */
    fun getTemplateIdForDraft(draftProjectId: Long): String? {
        return draftTemplates[draftProjectId]
    }

    /**
     * Reads <draftProjectId>.json from the draft directory. Callers treat a null result as no
     * saved draft.
     */
    fun loadDraftProject(draftProjectId: Long): AiDraftCreativeProject? {
        val filePath = getDraftFilePath(draftProjectId.toString() + ".json")
        return ConfigManager2.getInstance().loadLocalConfig(filePath, object : TypeToken<AiDraftCreativeProject?>() {})
    }

    fun initData() {
        // Runs on a new IO scope, so callers cannot wait for it to finish. Lookups made before it
        // completes see empty or partial sets.
        CoroutineScope(Dispatchers.IO).launch {
            val configs = CreativeTemplateConfigManager.getInstance().getCreativeTemplateGroupList()
            // Bundled zips are unpacked before the scan below. Their directories are therefore
            // already on disk when the configs' resDirPath entries are checked.
            loadStaticTemplates()
            for (config in configs) {
                for (creativeTemplate in config.contents) {
                    val dirFile = File(creativeTemplate.resDirPath)
                    // A template counts as downloaded only when its resource directory exists.
                    // Whether the files inside are complete is not checked.
                    if (dirFile.exists() && dirFile.isDirectory) {
                        templateIds.add(creativeTemplate.templateId)
                    }
                }
            }
            // Restores the draft to template bindings that saveArtworkDraftEnterCreativeConfig
            // writes; entries are merged into the map rather than replacing it, and a binding
            // already made in memory is kept.
            val config = ConfigManager2.getInstance().loadLocalConfig(getDraftFilePath("artworkDraftEnterCreative.json"), object : TypeToken<Map<Long, String>?>() {})
            if (config != null) {
                synchronized(draftTemplates) {
                    for ((key, value) in config.entries) {
                        if (!draftTemplates.containsKey(key)) draftTemplates[key] = value
                    }
                }
            }
        }
    }

    /**
     * The in-memory entry is removed at once, while the file update runs in the background.
     */
    fun removeDraftTemplate(draftProjectId: Long) {
        draftTemplates.remove(draftProjectId)
        saveArtworkDraftEnterCreativeConfig()
    }

    /**
     * Synchronized on the helper, so a save from cutoutImages and a save from a draft-creation
     * call never write at the same time. The file name comes from the project id, so saving again
     * overwrites the same file.
     */
    @Synchronized
    fun saveDraftProject(aiDraftCreativeProject: AiDraftCreativeProject): Boolean {
        return FileUtils.writeString(JsonUtils.toJson(aiDraftCreativeProject), getDraftFilePath(aiDraftCreativeProject.id.toString() + ".json"))
    }

    /**
     * Overwrites any template already bound to this draft, then persists the whole map in the
     * background.
     */
    fun bindDraftTemplate(draftProjectId: Long, templateId: String) {

        draftTemplates[draftProjectId] = templateId

        saveArtworkDraftEnterCreativeConfig()
    }

    fun isTemplateDownloaded(id: String): Boolean {
        return templateIds.contains(id)
    }

    /**
     * The URL serves as both the download key and the source. The zip goes to getResPath, and the
     * callback does the unpacking and notification.
     */
    fun downloadTemplate(creativeTemplate: CreativeTemplateGroup.CreativeTemplate) {
        val url = creativeTemplate.getResUrl()
        DownloadHelper.getInstance().enqueue2(url, url, creativeTemplate.getResPath()) { url1, soFar, total, state ->
            onTemplateDownloaded(
                creativeTemplate, this, url1, soFar, total, state
            )
        }
    }

    /**
     * cutoutImages returns true on any failure, so success is its negation. The result is built on
     * IO, then published to cutoutStates from the Main dispatcher, keyed by the draft id.
     */
    fun addWaitCutoutImagesTemplates(aiDraftCreativeProject: AiDraftCreativeProject) {

        CoroutineScope(Dispatchers.IO).launch {
            val success = !cutoutImages(aiDraftCreativeProject)
            withContext(Dispatchers.Main) {
                val cutoutImageState = TemplateViewModel.CutoutImageState(aiDraftCreativeProject.getId(), success)
                TemplateViewModel.getInstance().cutoutStates.setValue(cutoutImageState)
            }
        }
    }


    private fun saveArtworkDraftEnterCreativeConfig() {
        // The map is written on a background coroutine; writes run one at a time and each writes
        // the map as it is when that write starts.
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(draftTemplates) {
                FileUtils.writeStringToFile(JsonUtils.toJson(draftTemplates), getDraftFilePath("artworkDraftEnterCreative.json"))
            }
        }
    }

    /**
     * 加载assets res_static目录下的静态模板文件
     * 遍历静态资源目录,将未加载的静态模板zip文件复制并解压
     */
    private fun loadStaticTemplates() {
        try {
            // Each asset name such as "x.zip" becomes the preset id "x", because every ".zip" in
            // the name is removed.
            val files = AppContext.appContext.getAssets().list("config/creative_template/res_static")
            if (files != null) {
                for (file in files) {
                    val creativeTemplate = CreativeTemplateGroup.CreativeTemplate()
                    creativeTemplate.setPresetResId(file.replace(".zip", ""))
                    // Skipped when the unpacked directory already exists or the id is already
                    // recorded, so repeated initData calls do not copy again. This method does not
                    // add ids to templateIds itself.
                    if (!File(creativeTemplate.getResUnZipPath()).exists() && !this.templateIds.contains(creativeTemplate.getTemplateId())) {
                        val copyAssets = FileUtils.copyAssets(App.context, "config/creative_template/res_static/$file", creativeTemplate.getResPath())
                        if (copyAssets) {
                            // The unzip result is not checked, and the copied zip is deleted
                            // afterwards either way.
                            ZipExtractor.unzip(File(creativeTemplate.getResPath()), File(creativeTemplate.getResUnZipPath()))
                            FileUtils.deleteFilePath(creativeTemplate.getResPath())
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Only IOException from listing or copying is caught. Any other exception ends the
            // initData coroutine.
            e.printStackTrace()
        }
    }

    /**
     * @return true代表有任务失败
     */
    @Synchronized
    private fun cutoutImages(draftProject: AiDraftCreativeProject): Boolean {
        // Synchronized on the helper instance, so only one cutout run happens at a time. A null
        // image list returns false, which the caller reports as success.
        var failed = false
        if (draftProject.getCreativeSrcImages() != null) {
            for (creativeSrcImagesCutoutBean in draftProject.getCreativeSrcImages()!!) {
                // Images that already have a cutout path are skipped. A rerun therefore retries
                // only the images that failed before.
                if (TextUtils.isEmpty(creativeSrcImagesCutoutBean.getCutoutImagePath())) {
                    var cutoutBitmap: Bitmap? = null
                    if (creativeSrcImagesCutoutBean.getType() == 1) {
                        cutoutBitmap = SimpleDetectUtil.getAnimCutoutImagePath(creativeSrcImagesCutoutBean.getSrcImagePath())
                    } else {
                        cutoutBitmap = SimpleDetectUtil.getObjectCutoutImagePath(creativeSrcImagesCutoutBean.getSrcImagePath())
                    }

                    if (BitmapUtil.isValid(cutoutBitmap)) {
                        // The file is named with the current time in milliseconds and placed in
                        // the draft image directory.
                        val cutoutImagePath = getImageFilePath("cutout_" + System.currentTimeMillis() + ".png")
                        val writeBitmap = FileUtils.writeBitmap(cutoutBitmap, cutoutImagePath)
                        // The bitmap is recycled after the write whether or not the write
                        // succeeded, so it must not be used after this line.
                        BitmapUtil.recycle(cutoutBitmap)
                        if (writeBitmap) {
                            creativeSrcImagesCutoutBean.setCutoutImagePath(cutoutImagePath)
                        } else {
                            failed = true
                        }
                    } else {
                        failed = true
                    }
                }
                // Saves the draft after every image, including ones that were skipped, so cutouts
                // already done stay on disk if a later image fails.
                saveDraftProject(draftProject)
            }
        }
        return failed
    }


    /**
     * Same pattern as ensureMnnDatModelsA, applied to a different pair of .dat files.
     */
    fun ensureMnnDatModelsB() {
        val sDKService = ServiceLocator.getService()

        if (!sDKService.isBaseLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("base_so")) {
            sDKService.loadCore()
        }
        if (!sDKService.isBlurLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("mnn_so")) {
            sDKService.loadImage()
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("0a63c79923250ddf_271.dat")) {
            ModelFiles.getInstance().deleteFile("0a63c79923250ddf_271.dat")
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("b2b4c0ed39f0adee.dat")) {
            ModelFiles.getInstance().deleteFile("b2b4c0ed39f0adee.dat")
        }
    }

    /**
     * 获取MNN模型准备状态
     * 判断依据:所需模型文件都已准备就绪
     * @return true表示所有MNN模型都已下载完成且可用,false表示至少有一个模型未下载或不可用
     */


    fun isMnnReadyA(): Boolean = getMnnProgressA() == 100f

    /**
     * Readiness of base_so, mnn_so and two .dat files. isMnnReadyA is true only when this returns
     * exactly 100f.
     */
    fun getMnnProgressA(): Float {
        val modelIds: MutableSet<String> = mutableSetOf()
        modelIds.add("base_so")
        modelIds.add("mnn_so")
        modelIds.add("0a63c79923250ddf_271.dat")
        modelIds.add("b2b4c0ed39f0adee.dat")
        return ShareDetectModelViewModel.getInstance().getAverageProgress(modelIds)
    }


    fun isMnnReadyB(): Boolean = getMnnProgressB() == 100f

    /**
     * This set mixes the image library with the face model that ensureVnnModels also handles.
     */
    fun getMnnProgressB(): Float {
        val modelIds: MutableSet<String> = mutableSetOf()
        modelIds.add("base_so")
        modelIds.add("mnn_so")
        modelIds.add("c16cda7048908362_271.dat")
        modelIds.add("face_mobile[1.0.0].vnnmodel")
        return ShareDetectModelViewModel.getInstance().getAverageProgress(modelIds)
    }


    fun isMnnReadyC(): Boolean = getMnnProgressC() == 100f

    /**
     * This set checks the same two .dat files that ensureMnnDatModelsA cleans up.
     */
    fun getMnnProgressC(): Float {
        val modelIds: MutableSet<String> = mutableSetOf()
        modelIds.add("base_so")
        modelIds.add("mnn_so")
        modelIds.add("0eecce2bf2c6cf35_271.dat")
        modelIds.add("8fac3017191fc929.dat")
        return ShareDetectModelViewModel.getInstance().getAverageProgress(modelIds)
    }


    /**
     * Same pattern once more. The face model is deleted here as well when it is not available,
     * just as in ensureVnnModels.
     */
    fun ensureMnnDatModelsC() {
        val sDKService = ServiceLocator.getService()
        if (!sDKService.isBaseLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("base_so")) {
            sDKService.loadCore()
        }
        if (!sDKService.isBlurLoaded() && !ShareDetectModelViewModel.getInstance().isModelAvailable("mnn_so")) {
            sDKService.loadImage()
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("c16cda7048908362_271.dat")) {
            ModelFiles.getInstance().deleteFile("c16cda7048908362_271.dat")
        }
        if (!ShareDetectModelViewModel.getInstance().isModelAvailable("face_mobile[1.0.0].vnnmodel")) {
            ModelFiles.getInstance().deleteFile("face_mobile[1.0.0].vnnmodel")
        }
    }


}
