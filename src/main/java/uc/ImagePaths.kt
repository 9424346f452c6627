package uc

import app.files.AppContext
import java.io.File

/**
 * Where the face detectors save their masks for the renderers: PNG files in the cache folder
 * face_detect, one per face index (the skin mask is one for the whole image).
 */
object ImagePaths {

    private fun path(name: String): String {
        val dir = File(AppContext.appContext.cacheDir, "face_detect")
        dir.mkdirs()
        return File(dir, name).absolutePath
    }

    fun molePath(faceIndex: Int): String = path("mole_$faceIndex.png")

    fun nasPath(faceIndex: Int): String = path("nas_$faceIndex.png")

    fun acnePath(faceIndex: Int): String = path("acne_$faceIndex.png")

    fun skinPath(): String = path("skin.png")
}
