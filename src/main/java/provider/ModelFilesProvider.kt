package provider

import app.api.ServerConfig
import app.detect.DetectModels
import app.files.AppContext
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import java.io.File

/**
 * Where the on-device detection models live: `filesDir/model/vnn` for the VNN face models,
 * `filesDir/model/mnn` for the MNN data files and `filesDir/model/tf` for the SP files (the same
 * folders ShareDetectModelViewModel reads). A model counts as present once its file is on disk.
 * The feature switches (isGenderDetectEnabled, ...) are DetectModels'.
 */
abstract class ModelFilesProvider : DetectModels() {

    private fun modelDir(kind: String): File = File(AppContext.appContext.filesDir, "model" + File.separator + kind)

    /** Creates the three model folders so downloads can write into them. */
    open fun prepare() {
        for (kind in KINDS) {
            val dir = modelDir(kind)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    open fun hasVnnModel(fileName: String): Boolean = hasModel("vnn", fileName)

    open fun hasMnnModel(fileName: String): Boolean = hasModel("mnn", fileName)

    open fun hasTfModel(fileName: String): Boolean = hasModel("tf", fileName)

    /** The hair-detection set: the hair and human segmentation data files (AIHairDetectHelper). */
    open fun isBaseModelDownloaded(): Boolean =
        hasMnnModel("c16cda7048908362_271.dat") && hasMnnModel("0eecce2bf2c6cf35_271.dat")

    /** The face key-point model. */
    open fun isFaceModelDownloaded(): Boolean = hasVnnModel("face_mobile[1.0.0].vnnmodel")

    /** The face mask model. */
    open fun isMaskModelDownloaded(): Boolean = hasVnnModel("face_mask[1.0.0].vnnmodel")

    /** Both face models, for the AI-profile post render. */
    open fun isFaceReady(): Boolean = isFaceModelDownloaded() && isMaskModelDownloaded()

    /** The single-person body model. */
    open fun isBodyReady(): Boolean = hasTfModel("36999883aea7aae3.dat")

    /** The two multi-pose models, whose key points carry the wrists and hands. */
    open fun isHandReady(): Boolean = hasTfModel("sp0.dat") && hasTfModel("sp1.dat")

    /**
     * True while any model file of the asset download (DownloadAssets3Dialog) is missing: the face
     * key-point and mask models and the skin, hair and two segmentation data files.
     */
    open fun needDownloadAssets(): Boolean = !isArtPhotographyModelReady()

    /** The model set of art photography (DownloadProgressDialog3's files): both face models and four data files. */
    open fun isArtPhotographyModelReady(): Boolean = isFaceReady() && ART_PHOTOGRAPHY_DATA.all { hasMnnModel(it) }

    /** Queues the missing data files of art photography. */
    open fun startArtPhotographyDownload() {
        for (name in ART_PHOTOGRAPHY_DATA) {
            download(File(modelDir("mnn"), name).path, ServerConfig.getUseFileUrl("model/mnn/$name"))
        }
    }

    /** Queues the missing face models that every face feature shares. */
    open fun startCommonDownload() {
        downloadModel(0)
        downloadModel(1)
    }

    /** Queues task model [index] (see TASK_MODELS) when its file is missing. */
    open fun downloadModel(index: Int) {
        download(modelPath(index), modelUrl(index))
    }

    /*
     * AiProfileTaskHandler turns these on before each profile submit: each queues one model set
     * that the post render of the results (AiProfilePostRenderRepository) needs: face, body, hands.
     */
    open fun enableProfileFilter() = startCommonDownload()
    open fun enableVaeFilter() = downloadModel(3)
    open fun enableLoraFilter() {
        downloadModel(4)
        downloadModel(5)
    }

    /** Re-reads which in-paint modes have their models (InPaintActivity follows modelsChanged). */
    open fun refreshModels() = ShareDetectModelViewModel.getInstance().refreshModelState()

    /** Queues the missing model files of in-paint mode [mode]; each finished file refreshes the mode states. */
    open fun startDownload(mode: Int) {
        val viewModel = ShareDetectModelViewModel.getInstance()
        for (name in viewModel.downloadModelFuncMapInPaintLiveData.value!![mode].orEmpty()) {
            val index = TASK_MODELS.indexOfFirst { it.endsWith("/$name") }
            if (index >= 0) {
                File(modelPath(index)).parentFile?.mkdirs()
                DownloadHelper.getInstance().downloadIfMissing(modelUrl(index), modelPath(index)) { viewModel.refreshModelState() }
            }
        }
    }

    /* Readiness of the task models MediaGate's slots download (by the same index). */
    open fun isCostumesModelReady(): Boolean = isTaskModelReady(9)
    open fun isSkyModelReady(): Boolean = isTaskModelReady(6)
    open fun isBackgroundModelReady(): Boolean = isTaskModelReady(2)
    open fun isModel3Ready(): Boolean = isTaskModelReady(3)
    open fun isModel4Ready(): Boolean = isTaskModelReady(4)
    open fun isModel8Ready(): Boolean = isTaskModelReady(8)

    /* FaceDownloadStep's base model: the object-detection model every generation's detect step uses (task model 8). */
    open fun isModelReady(): Boolean = isTaskModelReady(8)
    open fun getModelPath(): String = modelPath(8)
    open fun getModelUrl(): String = modelUrl(8)

    /** File names of the task models MediaGate's slot [slotType] downloads (the names its progress dialog watches). */
    open fun slotModelFiles(slotType: Int): List<String> = when (slotType) {
        2 -> listOf(9)
        3 -> listOf(6)
        4 -> listOf(2)
        6 -> listOf(8, 4, 3)
        else -> emptyList()
    }.map { File(TASK_MODELS[it]).name }

    private fun isTaskModelReady(index: Int): Boolean {
        val file = File(modelPath(index))
        return file.isFile && file.length() > 0
    }

    private fun download(path: String, url: String) {
        File(path).parentFile?.mkdirs()
        // each file on disk is reported to the model states that the download dialogs follow
        DownloadHelper.getInstance().downloadIfMissing(url, path) { ShareDetectModelViewModel.getInstance().postDownloadState(File(path).name, 100) }
    }

    private fun hasModel(kind: String, fileName: String): Boolean {
        if (fileName.isEmpty()) return false
        val file = File(modelDir(kind), fileName)
        return file.isFile && file.length() > 0
    }

    /*
     * The task models a generation may need (TaskModelDownloadHelper), by index: the face mask and
     * face key-point models, race, the three body models, hair, human, object, sky and skin (the
     * models DetectModels reads). Each downloads from the resource server to the same path below
     * filesDir; the VNN files are served as .dat (the brackets of their names percent-encoded, as a URL's path
     * may not hold them raw).
     */
    private fun modelPath(index: Int): String = File(AppContext.appContext.filesDir, TASK_MODELS[index]).path

    private fun modelUrl(index: Int): String =
        ServerConfig.getUseFileUrl(TASK_MODELS[index].replace(".vnnmodel", ".dat").replace("[", "%5B").replace("]", "%5D"))

    fun modelUrl0() = modelUrl(0)
    fun modelPath0() = modelPath(0)
    fun modelUrl1() = modelUrl(1)
    fun modelPath1() = modelPath(1)
    fun modelUrl2() = modelUrl(2)
    fun modelPath2() = modelPath(2)
    fun modelUrl3() = modelUrl(3)
    fun modelPath3() = modelPath(3)
    fun modelUrl4() = modelUrl(4)
    fun modelPath4() = modelPath(4)
    fun modelUrl5() = modelUrl(5)
    fun modelPath5() = modelPath(5)
    fun modelUrl6() = modelUrl(6)
    fun modelPath6() = modelPath(6)
    fun modelUrl7() = modelUrl(7)
    fun modelPath7() = modelPath(7)
    fun modelUrl8() = modelUrl(8)
    fun modelPath8() = modelPath(8)
    fun modelUrl9() = modelUrl(9)
    fun modelPath9() = modelPath(9)
    fun modelUrl10() = modelUrl(10)
    fun modelPath10() = modelPath(10)

    private companion object {
        val KINDS = arrayOf("vnn", "mnn", "tf")

        val ART_PHOTOGRAPHY_DATA = arrayOf(
            "57819c536a01f74b.dat", "e4344118c49d2081.dat", "b8ed3b3aa20dd00d.dat", "c16cda7048908362_271.dat"
        )

        val TASK_MODELS = arrayOf(
            "model/vnn/face_mask[1.0.0].vnnmodel",
            "model/vnn/face_mobile[1.0.0].vnnmodel",
            "model/mnn/8fac3017191fc929.dat",
            "model/tf/36999883aea7aae3.dat",
            "model/tf/sp0.dat",
            "model/tf/sp1.dat",
            "model/mnn/c16cda7048908362_271.dat",
            "model/mnn/0eecce2bf2c6cf35_271.dat",
            "model/mnn/0a63c79923250ddf_271.dat",
            "model/mnn/28c3f5eb125aa109.dat",
            "model/mnn/57819c536a01f74b.dat",
        )
    }
}
