/*
 * Keeps a list of camera drafts in one JSON config file and caches the per-draft project JSON
 * files in memory, updating submit and task states as image tasks progress. The draft list is
 * loaded lazily: most accessors call loadDrafts while it is still null. Most state changes write
 * the project file, then the draft list, then post ProjectTypeValue(6) on the EventBus. The
 * synchronized methods and the suspend accessors running on Dispatchers.IO all lock the same
 * instance monitor. saveCameraMv separately downloads and unzips an MV template once, binds two
 * image paths into it and starts a video export that reports through a callback.
 */
package com.dranonix.art.generator.manager

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.api.ServerConfig
import app.generator.task.TaskErrorCode
import app.model.MediaType2
import app.util2.FilePaths
import app.video.DualRendererBase
import app.video.EndCause
import app.video.ExportListener
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.bean.aicamera.CameraProject
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.repository.creativeTemplate.CreativeTemplateRepository
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.FileUtils
import com.dranonix.art.generator.utils.JsonUtils2
import com.dranonix.art.generator.utils.ZipExtractor
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.prilaren.templateRender.bean.WatermarkConfig
import com.prilaren.templateRender.bean.mv.ClipResBean
import com.prilaren.templateRender.bean.mv.MvTemplate
import com.prilaren.vavcomposition.export.ExportConfig
import event.ProjectTypeValue
import player.MvAudioRenderer
import player.MvVideoRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.files.FileUtils as FileHelper
import app.files.JsonUtils
import app.task5.FeatureType
import java.io.File
import java.io.IOException
import java.util.LinkedHashMap
import java.util.UUID

class CameraProjectManager {
    /**
     * Null means not yet loaded. loadDrafts always leaves a non-null list, empty when the file is
     * missing or unreadable, so the file is read at most once per instance.
     */
    private var drafts: MutableList<CameraDraft>? = null
    /**
     * In-memory cache of projects, filled by findProject, getProjectById and createDraft.
     * updateTaskStates only looks at projects already in this cache.
     */
    private val projects = ArrayList<CameraProject>()

    /**
     * The config directory string is concatenated directly with the file name, with no separator
     * inserted between them.
     */
    private fun getDraftConfigPath(): String {
        return AppDirectories.getInstance().getConfigDir() + "cameraProjectConfig.json"
    }

    /**
     * An early return on a non-null list makes repeated calls cheap. A missing file and a parse
     * failure both end with an empty list, so callers never see null afterwards.
     */
    private fun loadDrafts() {
        if (drafts != null) return
        val path = getDraftConfigPath()
        if (!File(path).exists()) {
            drafts = ArrayList()
            return
        }
        try {
            // The type token passes the generic list type so the JSON is read as a list of
            // CameraDraft rather than an untyped list.
            drafts = JsonUtils.fromJsonToken<MutableList<CameraDraft>>(
                FileHelper.readFileAsString(path),
                DraftListTypeToken()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("CameraProjectManager", "loadDraft: " + e.message, e)
            drafts = ArrayList()
        }

        // 第一次读取，把所有 submitState == 0 的草稿改为失败
        if (drafts != null) {
            for (draft in drafts!!) {
                if (draft.submitState == 0) {
                    draft.submitState = 2 // 失败
                }
            }
        }
    }

    /**
     * Creates the camera project root on demand and returns it without a trailing separator.
     */
    fun getProjectsDir(): String {
        val path = AppDirectories.getInstance().getProjectDir() + "cameraProject"
        val dir = File(path)
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdirs()
        }
        return path
    }

    /**
     * For example, id 42 resolves to the "42" subdirectory of the camera project root, which is
     * created if missing. deleteDraft relies on this call as well.
     */
    fun getProjectDir(userProjectId: Long): String {
        val path = getProjectsDir()
        val dir = File(path, userProjectId.toString())
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    @Synchronized
    fun updateTaskStateById(queryingId: Long): Boolean {
        return updateTaskStates(listOf(queryingId))
    }

    @Synchronized
    fun updateTaskStates(queryingIds: List<Long>): Boolean {
        var have = false
        for (project in projects) {
            if (queryingIds.contains(project.id)) {
                val cameraDraft = findDraft(project.id)
                if (cameraDraft != null) {
                    // 查询状态后，更新当前草稿的状态
                    val code: Int? = project.aiDreamDraft?.stateCode

                    // Maps the dream draft's stateCode onto taskState. 3 becomes 2. 0 becomes 3
                    // when the result is illegal, otherwise 0. 1, any other code and null keep the
                    // current value. For example, stateCode 0 with an illegal result gives
                    // taskState 3.
                    cameraDraft.taskState = when(code) {
                        1 -> {
                            cameraDraft.taskState
                        }
                        3 -> {
                            2
                        }
                        0 -> {
                            if(project.aiDreamDraft?.isIllegalResult() == true) {
                                3 // 非法图片
                            } else {
                                0
                            }
                        }
                        else -> {
                            cameraDraft.taskState
                        }
                    }

                    Log.e("jdoe cameraDraft" , "taskStateUpdate = ${cameraDraft.taskState}")

                    // A draft whose result was flagged illegal triggers a claim of an image
                    // detection card for that task id.
                    if(cameraDraft.taskState == 3) {
                        BillingProCardManager.claimImgDetectCard(project.aiDreamDraft?.taskId, null, null)
                    }

                    LoggerManager.getInstance().logError("CameraProjectManager", "更新camera工程文件任务状态：${project.id} ${cameraDraft.taskState}")
                    FileUtils.writeStringToFile(JsonUtils.toJson(project), cameraDraft.usedProjectPath)
                }
                have = true
            }
        }
        if (have) {
            saveDrafts()
            org.greenrobot.eventbus.EventBus.getDefault().post(ProjectTypeValue(6))
        }
        return have
    }

    @Synchronized
    fun updateSubmitState(id: Long, aiDreamDraft: AiDreamDraft?, success: Boolean, taskErrorCode: TaskErrorCode, sec: Int) {
        val cameraDraft = findDraft(id)
        val cameraProject = findProject(id)
        if (cameraDraft != null && cameraProject != null) {
            cameraDraft.submitState = if(success) {
                1 // 成功
            } else {
               if(taskErrorCode == TaskErrorCode.ILLEGAL_IMAGE) {
                   3 // 非法图片
               } else {
                   Log.e("jdoe camera", "updateState fail")
                   2 // 失败
               }
            }

            cameraDraft.sec = sec

            cameraProject.taskErrorCode = taskErrorCode
            // Only a successful submit stores the dream draft. A failure keeps whatever the
            // project held, which is null after reuseOrCreateDraft.
            if(success) {
                cameraProject.aiDreamDraft = aiDreamDraft
            }

            FileUtils.writeStringToFile(JsonUtils.toJson(cameraProject), cameraDraft.usedProjectPath)
            saveDrafts()
            org.greenrobot.eventbus.EventBus.getDefault().post(ProjectTypeValue(6))

            LoggerManager.getInstance().logError("CameraProjectManager", "更新camera工程文件提交状态：${cameraDraft.id}  ${cameraDraft.submitState}  ${cameraDraft.sec}")
        }
    }

    @Synchronized
    fun findDraft(id: Long): CameraDraft? {
        if (drafts == null) {
            loadDrafts()
        }
        return drafts?.firstOrNull { id == it.id }
    }

    /**
     * The suspend accessors lock the instance monitor, like the other methods, so one excludes
     * the other.
     */
    suspend fun getDraftById(id: Long): CameraDraft? = withContext(Dispatchers.IO) {
        synchronized(this@CameraProjectManager) {
            if (drafts == null) {
                loadDrafts()
            }

            drafts?.find { it.id == id } // 返回找到的草稿对象，若未找到则返回 null
        }
    }

    /**
     * Mirrors findProject but runs on the IO dispatcher, so the project file is read off the
     * caller's thread while the monitor is held.
     */
    suspend fun getProjectById(id: Long): CameraProject? = withContext(Dispatchers.IO) {
        synchronized(this@CameraProjectManager) {
            val cached = projects.firstOrNull { it.id == id }
            if (cached != null) {
                // The early return leaves both synchronized and withContext, so the monitor is released.
                return@withContext cached
            }
            if (drafts == null) {
                loadDrafts()
            }
            val draft = drafts?.firstOrNull { it.id == id }
            if (draft != null) {
                val cameraProject = JsonUtils2.fromJson(
                    FileUtils.readFileToString(draft.usedProjectPath), CameraProject::class.java
                )
                // A project that fails to parse is not cached, so the next call reads the file
                // again.
                if (cameraProject != null) {
                    projects.add(cameraProject)
                }
                return@withContext cameraProject
            }
            null
        }
    }

    /**
     * Returns a new list of drafts with taskState 0, sorted by editTime with the newest first. A
     * draft edited at 200 sorts before one edited at 100.
     */
    suspend fun getPendingDrafts(): List<CameraDraft> = withContext(Dispatchers.IO) {
        synchronized(this@CameraProjectManager) {
            val list: ArrayList<CameraDraft> = ArrayList<CameraDraft>()
            if (drafts == null) {
                loadDrafts()
            }
            for (draft in drafts.orEmpty()) {
                if (draft.taskState == 0) {
                    list.add(draft)
                }
            }
           list.sortWith { a: CameraDraft, b: CameraDraft ->
                b.editTime.compareTo(a.editTime) // 降序排序
            }
            return@withContext list
        }
    }

    @Synchronized
    fun getRunningDreamDrafts(): MutableList<AiDreamDraft> {
        val list: MutableList<AiDreamDraft> = ArrayList<AiDreamDraft>()
        if (drafts == null) {
            loadDrafts()
        }
        for (draft in drafts.orEmpty()) {
            if(draft.submitState == 1 && draft.taskState == 1) {
                val cameraProject = findProject(draft.id)
                if (cameraProject != null && cameraProject.aiDreamDraft != null) {
                    list.add(cameraProject.aiDreamDraft!!)
                }
            }
        }
        return list
    }

    // 查找工程文件
    @Synchronized
    fun findProject(draftId: Long): CameraProject? {
        for (project in projects) {
            if (project.id == draftId) return project
        }
        val draft = findDraft(draftId)
        if (draft != null) {
            val cameraProject = JsonUtils2.fromJson(
                FileUtils.readFileToString(draft.usedProjectPath), CameraProject::class.java
            )
            if (cameraProject != null) {
                projects.add(cameraProject)
            }
            return cameraProject
        }
        return null
    }

    @Synchronized
    fun reuseOrCreateDraft(data: TaskData, cameraId: String): CameraDraft {
        if (drafts == null) {
            loadDrafts()
        }
        val draft = drafts?.firstOrNull { it.id == data.aiDraftId }

        if (draft != null) {
            //复用草稿
            draft.editTime = System.currentTimeMillis()
            draft.submitState = 0 // 等待中
            draft.taskState = 1 // 进行中
            draft.updateImagePath = data.imageInput.imagePath
            draft.cameraId = cameraId
            // If the project file is missing or cannot be parsed, a fresh project is written to
            // disk. It is not added to the cache.
            var cameraProject = findProject(draft.id)
            if (cameraProject == null) {
                cameraProject = CameraProject()
            }
            cameraProject.id = draft.id
            // Here the style id comes from the dream style item, and the previous dream result is
            // cleared so that old output is not reported for the new run.
            cameraProject.cameraStyleId = data.dreamStyleItem.stylesId
            cameraProject.aiDreamDraft = null

            FileUtils.writeStringToFile(JsonUtils.toJson(cameraProject), draft.usedProjectPath)
            saveDrafts()
            org.greenrobot.eventbus.EventBus.getDefault().post(ProjectTypeValue(6))
            return draft
        } else {
            // 创建新草稿
            return createDraft(data, cameraId)
        }
    }

    @Synchronized
    fun createDraft(data: TaskData, cameraId: String): CameraDraft {
        // Uses the low 64 bits of a random UUID as the id. The value can be negative, and it is
        // not checked against existing drafts.
        val id = UUID.randomUUID().getLeastSignificantBits() // 生成一个唯一的ID

        val draft = CameraDraft()
        draft.id = id
        draft.editTime = System.currentTimeMillis() // 设置当前时间
        draft.thumbnail = draft.id.toString() + ".webp" // 设置缩略图名称
        draft.projectJsonName = draft.id.toString() + ".json" // 设置工程文件名称
        draft.updateImagePath = data.imageInput.imagePath
        draft.cameraId = cameraId

        // 创建新的 cameraProject
        val cameraProject = CameraProject()
        cameraProject.id = id
        cameraProject.cameraStyleId = cameraId

        // The project file is written, and the project cached, before the draft joins the list.
        FileUtils.writeStringToFile(JsonUtils.toJson(cameraProject), draft.usedProjectPath)
        projects.add(cameraProject)

        // Loading before adding means the new draft is appended to the drafts already on disk, so
        // saveDrafts does not overwrite them with a one-element list.
        if (drafts == null) {
            loadDrafts()
        }

        drafts?.add(draft) // 将草稿添加到集合中
        saveDrafts() // 保存草稿到本地

        org.greenrobot.eventbus.EventBus.getDefault().post(ProjectTypeValue(6))

        LoggerManager.getInstance().logError("CameraProjectManager", "创建新的camera工程文件：${draft.id}")

        return draft
    }

    @Synchronized
    fun deleteDraft(id: Long) {
        var draft: CameraDraft? = null
        if (drafts != null) {
            for (bannerDraft in drafts!!) {
                if (bannerDraft.id == id) {
                    draft = bannerDraft
                }
            }
        }
        if (draft == null) return

        drafts?.remove(draft)
        // The list is saved before the project directory is removed. The cached project is left in
        // projects.
        saveDrafts()

        val dir = File(getProjectDir(draft.id))
        if (dir.exists() && dir.isDirectory) {
            FileUtils.deleteRecursively(dir)
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(ProjectTypeValue(6))
    }

    @Synchronized
    fun saveDrafts() {
        if (drafts != null) {
            val json: String? = JsonUtils.toJson(drafts)
            if (!TextUtils.isEmpty(json)) {
                FileHelper.writeStringToFile(json, getDraftConfigPath())
            }
        }
    }

    /**
     * 等待的任务花费多少积分
     */
    @Synchronized
    fun getPendingCost(): Int {
        if (drafts == null) {
            loadDrafts()
        }
        var pendingCost = 0
        for (draft in drafts.orEmpty()) {
            if (draft.submitState == 0 && System.currentTimeMillis() - draft.editTime < 30000L) {
                pendingCost += BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)
            }
        }
        return pendingCost
    }

    /**
     * Returns the live list itself, so callers that read it outside the monitor see later changes
     * made by this manager.
     */
    suspend fun getDraftList(): List<CameraDraft>? = withContext(Dispatchers.IO) {
        synchronized(this@CameraProjectManager) {
            if (drafts == null) {
                loadDrafts()
            }
            drafts
        }
    }


    @Synchronized
    fun markEnterSavePreview(cameraDraft: CameraDraft) {
        val cameraProject = findProject(cameraDraft.id)
        if (cameraProject == null) return
        if (cameraProject.enterSavePreview) return
        cameraProject.enterSavePreview = true
        FileUtils.writeStringToFile(JsonUtils.toJson(cameraProject), cameraDraft.usedProjectPath)
    }

    /**
     * Concrete subclass that fixes the generic list type for deserialization in loadDrafts.
     */
    class DraftListTypeToken : typetoken.TypeToken<MutableList<CameraDraft>>()

    companion object {
        /**
         * Lazily created singleton guarded by synchronized initialization, reached through
         * getInstance.
         */
        @get:JvmName("instance") private val instance: CameraProjectManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CameraProjectManager() }

        @JvmStatic
        fun getInstance(): CameraProjectManager {
            return instance
        }
    }

     /**
      * Not synchronized with the draft methods. Returns the renderer once an export has started,
      * or null. When the download fails, it returns null without invoking consumer.
      */
     suspend fun saveCameraMv(imagePath1: String?, imagePath2: String?, consumer: callback.ResultCallback<Boolean>): DualRendererBase? {
        val templateId = "camera_complete"
         //先下载资源
         val destDir = App.appContext.filesDir.path +
                 File.separator + "creative_template" +
                 File.separator + "mv_template" + File.separator + templateId

         val destFile = App.appContext.filesDir.path +
                 File.separator + "creative_template" +
                 File.separator + "mv_template" + File.separator + templateId + ".zip"

         val url = ServerConfig.getApiUrl("creative_template/mv_template/" + templateId + ".zip")

         val extractDir = File(destDir)
         //解压过了就不解压了
         if (!extractDir.isDirectory) {
             val state = FileDownloader.download(url, url, destFile)
             if (state != DownloadState.SUCCESS) {
                 return null
             }

             //解压
             val zipFile = File(destFile)
             ZipExtractor.unzip(zipFile, extractDir)
         }

        var renderer: DualRendererBase? = null
        // When the template cannot be loaded, the let block is skipped and the run fallback below
        // reports false.
        val mvTemplate = CreativeTemplateRepository.getMvTemplate(templateId)
         Log.e("CameraProjectManager", "copyMvResLocal: ")
        mvTemplate?.let {
            val config: WatermarkConfig = SavePageHelper.createDefaultWatermarkConfig(SavePageHelper.getThirdComplianceTipType(), true)

            // Keys must match the resourceId values in the template. bindResources sets a null
            // path on any resource whose id has no entry here.
            val map: MutableMap<String?, String?> = LinkedHashMap()
            map["UserInput 1"] = imagePath1
            map["UserInput 2"] = imagePath2

            bindResources(mvTemplate, map)
            val canvasSize: IntArray = mvTemplate.canvasSize
            // Width over height of the template canvas, for example 1080 by 1920 gives 0.5625.
            val ratio =
                canvasSize[0] * 1.0f / canvasSize[1]
            val dstPath: String = FilePaths.getExportVideoPath(true)
            // A failure to prepare the output path is only logged, and the export still proceeds.
            try {
                FileHelper.ensureFilePath(dstPath)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The template duration is scaled by one million, so a 5.0 duration becomes 5000000.
            val exportConfig = ExportConfig.ExportConfigFactory.create(
                    10,
                ratio,
                dstPath,
                false,
                "",
                "",
                (mvTemplate.duration * 1000000).toLong(),
                30f,
                false
            )

            // A null config makes the let block yield null, so the run fallback reports false and
            // the method returns null.
            if (exportConfig != null) {
                renderer = DualRendererBase()
                renderer?.setInputs(MvVideoRenderer(mvTemplate, config), MvAudioRenderer(mvTemplate))
                // 导出启动后返回 Unit，未启动时返回 null
                renderer?.let { r ->
                    r.export(exportConfig, object : ExportListener {
                        override fun onProgress(current: Long, total: Long) {
                            // Integer percentage, so 30 of 120 gives 25. The value is only logged.
                            val progress = (100f * current / total).toInt()
                            Log.e("CameraProjectManager", "onProgressed: ${progress}")
                        }

                        // Releases the renderer on every outcome. An errCode of 1000 is reported
                        // as success; any other cause deletes the output file and reports false.
                        override fun onFinished(config: ExportConfig?, cause: EndCause?, uri: Uri?) {
                            Log.e("CameraProjectManager", "onEnd: ${cause?.errCode}")
                            renderer?.release()
                            if (cause?.errCode == 1000) {
                                consumer.accept(true)
                            } else {
                                FileHelper.deleteFilePath(exportConfig.destPath)
                                consumer.accept(false)
                            }
                        }
                    })
                    // The explicit Unit keeps the let block non-null, so the run fallback does not
                    // also report failure once the export has started.
                    Unit
                }
            } else {
                null
            }
        }?: run{
           consumer.accept(false)
        }

        return renderer
    }

    /**
     * Assigns each template resource the path mapped to its resourceId and marks every one of them
     * as an image clip.
     */
    private fun bindResources(mvTemplate: MvTemplate, pathMap: MutableMap<String?, String?>) {
        mvTemplate.resources?.forEach { clipRes: ClipResBean ->
            val resId: String? = clipRes.resourceId
            val path: String? = pathMap[resId]
            clipRes.resInfo.resPath = path

            clipRes.resInfo.clipMediaType = MediaType2.IMAGE
        }
    }
}
