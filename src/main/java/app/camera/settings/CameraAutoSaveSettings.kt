package app.camera.settings

import kotlin.jvm.JvmStatic as Bridge
import app.files.KvStore

class CameraAutoSaveSettings {

    companion object {

        /// AutoSaveResult

        @Bridge
        val isAutoSaveResult: Boolean
            get() = KvStore.getInstance().getBoolean("dimenCameraAutoSaveResult")

        @Bridge
        fun toggleAutoSaveResult() = with(KvStore.getInstance()) {
            // Writes the inverse of the stored value, so isAutoSaveResult flips
            // on each toggle.
            putBoolean("dimenCameraAutoSaveResult", !isAutoSaveResult)
        }

        /// AutoSaveSource

        @Bridge
        val isAutoSaveSource: Boolean
            get() = KvStore.getInstance().getBoolean("dimenCameraAutoSaveSrc")

        @Bridge
        fun toggleAutoSaveSource() = with(KvStore.getInstance()) {
            // Same value-based behaviour as the result flag: each write flips what this
            // reads.
            putBoolean("dimenCameraAutoSaveSrc", !isAutoSaveSource)
        }

    }
}
