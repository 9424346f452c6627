/*
 * Base class for detection components that holds feature switches and lifecycle hooks for
 * subclasses to override. It also copies bundled model files from assets into app storage and
 * builds a local path and a download URL for each model. Every hook and model query does nothing
 * or returns true by default, so a subclass overrides only what it needs. The path and URL getters
 * rebuild their strings on each read.
 */
package app.detect

import app.api.ServerConfig
import com.dranonix.art.generator.App
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.utils.FileUtils
import java.io.File

abstract class DetectModels {

    open fun onInit() = Unit

    /**
     * Debug and GPU default to off; every other feature switch below defaults to on.
     */
    open val isDebugEnabled: Boolean
        get() = false

    open val isGpuEnabled: Boolean
        get() = false

    open val isBeautyEnabled: Boolean
        get() = true

    open val isSkyDetectEnabled: Boolean
        get() = true

    open val isFaceMaskEnabled: Boolean
        get() = true

    open val isFaceKeyPointsEnabled: Boolean
        get() = true

    open val isFaceDetectEnabled: Boolean
        get() = true

    open val isBodyDetectEnabled: Boolean
        get() = true

    open val isHandDetectEnabled: Boolean
        get() = true

    open val isHairDetectEnabled: Boolean
        get() = true

    open val isSkinDetectEnabled: Boolean
        get() = true

    open val isGenderDetectEnabled: Boolean
        get() = true

    open val isRaceDetectEnabled: Boolean
        get() = true

    open val isSegmentEnabled: Boolean
        get() = true

    open val isHumanDetectEnabled: Boolean
        get() = true

    /**
     * 拷贝模型文件
     */
    fun copyModelFiles() {
        // Any failure while copying is swallowed, so callers get no signal that the model
        // directory is incomplete.
        try {
            // Returns without copying when no application context is set.
            val context = App.appContext ?: return
            // 存储目录
            val modelP = context.filesDir.path + "/model"
            val modelDir = File(modelP)
            // mkdirs also creates missing parents; its result is not checked.
            if (!modelDir.isDirectory) {
                modelDir.mkdirs()
            }
            // Copies the assets folder named model into the model directory under the app's files
            // directory.
            FileUtils.copyAssetsDir(context, "model", modelDir)
        } catch (_: Exception) {
        }
    }

    /**
     * These lifecycle hooks are no-ops here, and nothing in this class calls them, so their order
     * is set by the caller.
     */
    open fun onCreate() = Unit

    open fun onStart() = Unit

    open fun onResume() = Unit

    open fun onPause() = Unit

    open fun onDestroy() = Unit

    open fun onClear() = Unit

    open fun onStop() = Unit

    open fun onRelease() = Unit

    /**
     * Each model has a local path under ModelFiles.filesDirPath and a URL from
     * ServerConfig.getUseFileUrl, both built from a relative file path.
     */
    fun getObjectModelPath() = ModelFiles.filesDirPath + "/model/mnn/0a63c79923250ddf_271.dat"

    val objectModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/0a63c79923250ddf_271.dat")

    fun getHairModelPath() = ModelFiles.filesDirPath + "/model/mnn/c16cda7048908362_271.dat"

    val hairModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/c16cda7048908362_271.dat")

    val raceModelPath: String
        get() = ModelFiles.filesDirPath + "/model/mnn/8fac3017191fc929.dat"

    val raceModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/8fac3017191fc929.dat")

    val skinModelPath: String
        get() = ModelFiles.filesDirPath + "/model/mnn/57819c536a01f74b.dat"

    val skinModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/57819c536a01f74b.dat")

    val humanModelPath: String
        get() = ModelFiles.filesDirPath + "/model/mnn/0eecce2bf2c6cf35_271.dat"

    val humanModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/0eecce2bf2c6cf35_271.dat")

    val skyModelPath: String
        get() = ModelFiles.filesDirPath + "/model/mnn/28c3f5eb125aa109.dat"

    val skyModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/mnn/28c3f5eb125aa109.dat")

    val faceMaskModelPath: String
        get() = ModelFiles.filesDirPath + "/model/vnn/face_mask[1.0.0].vnnmodel"

    val faceMaskModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/vnn/face_mask[1.0.0].dat")

    val faceKeyPointsModelPath: String
        get() = ModelFiles.filesDirPath + "/model/vnn/face_mobile[1.0.0].vnnmodel"

    val faceKeyPointsModelUrl: String
            get() = ServerConfig.getUseFileUrl("/model/vnn/face_mobile[1.0.0].dat")

    /**
     * Body model paths join the root and a relative path with File.separator instead of a leading
     * slash.
     */
    fun getBodySingleModelPath() = ModelFiles.filesDirPath + File.separator + "model/tf/36999883aea7aae3.dat"

    fun getBodySingleModelUrl(): String = ServerConfig.getUseFileUrl("model/tf/36999883aea7aae3.dat")

    fun getBodyModel100Path() = ModelFiles.filesDirPath + File.separator + "model/tf/sp0.dat"

    fun getBodyModel100Url(): String = ServerConfig.getUseFileUrl("model/tf/sp0.dat")

    fun getBodyModel75Path() = ModelFiles.filesDirPath + File.separator + "model/tf/sp1.dat"

    fun getBodyModel75Url(): String = ServerConfig.getUseFileUrl("model/tf/sp1.dat")

    /**
     * Every model query accepts any name and returns true unless it is overridden.
     */
    open fun isModelAvailable(modelName: String) = true

    open fun isModelInUse(modelName: String) = true

    open fun isModelEnabled(modelName: String) = true

    /**
     * The lock covers only these empty bodies; an override is synchronized only if it repeats the
     * annotation.
     */
    @Synchronized
    open fun reset() = Unit

    /**
     * Ignores the thread count unless a subclass overrides it.
     */
    open fun setThreadCount(threadCount: Int) = Unit

    @Synchronized
    open fun unloadModel(filename: String) = Unit

    @Synchronized
    open fun removeModels(filenames: Collection<String>) = Unit

    companion object {

    }
}
