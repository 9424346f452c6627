/*
 * Reads the image and video FileKind lists from the MediaStoreScanner singleton; the suspend
 * functions call no suspending code themselves.
 */
package app.media2

import com.dranonix.art.generator.bean.media.FileKind
import com.dranonix.art.generator.manager.MediaStoreScanner

class MediaRepository {

    suspend fun getPhotoFileKinds2(): List<FileKind> {
        return MediaStoreScanner.getInstance().imageKinds
    }

    suspend fun getVideoFileKinds(): List<FileKind> {
        return MediaStoreScanner.getInstance().videoKinds
    }

}
