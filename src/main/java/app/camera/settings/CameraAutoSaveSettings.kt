package app.camera.settings

import kotlin.jvm.JvmStatic as Bridge
import app.files.KvStore

class CameraAutoSaveSettings {

    companion object {

        /// AutoSaveResult

        @Bridge
        val isAutoSaveResult: Boolean
            get() = KvStore.getInstance().contains("dimenCameraAutoSaveResult")

        @Bridge
        fun toggleAutoSaveResult() = with(KvStore.getInstance()) {
            // Writes false when currently set, but the key remains, so isAutoSaveResult stays true
            // after the first toggle.
            putBoolean("dimenCameraAutoSaveResult", !isAutoSaveResult)
        }

        /// AutoSaveSource

        @Bridge
        val isAutoSaveSource: Boolean
            get() = KvStore.getInstance().contains("dimenCameraAutoSaveSrc")

        @Bridge
        fun toggleAutoSaveSource() = with(KvStore.getInstance()) {
            // Same presence-based behaviour as the result flag: after the first write this always
            // reads true.
            putBoolean("dimenCameraAutoSaveSrc", !isAutoSaveSource)
        }

    }
}
