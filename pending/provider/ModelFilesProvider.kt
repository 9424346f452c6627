package provider

import app.files.AppContext
import java.io.File

/**
 * Where the on-device detection models live: `filesDir/model/vnn` for the VNN face models,
 * `filesDir/model/mnn` for the MNN data files and `filesDir/model/tf` for the SP files (the same
 * folders ShareDetectModelViewModel reads). A model counts as present once its file is on disk.
 */
abstract class ModelFilesProvider {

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

    private fun hasModel(kind: String, fileName: String): Boolean {
        if (fileName.isEmpty()) return false
        val file = File(modelDir(kind), fileName)
        return file.isFile && file.length() > 0
    }

    private companion object {
        val KINDS = arrayOf("vnn", "mnn", "tf")
    }
}
