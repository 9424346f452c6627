package app.storage

import java.io.File

/** Whether a file or folder stands at a path; an empty path never does. */
object FileChecker {

    @JvmStatic
    fun fileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
