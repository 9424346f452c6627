package com.dranonix.art.generator.manager

import android.app.ActivityManager
import android.content.Context
import com.dranonix.art.generator.App
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import nativelib.NativeSoManager

/**
 * The on-device processing service: the native libraries the local features run on (base: the C++
 * runtime and enhancer, with the segmentation, blur and inpaint image libraries; vnn: the face SDK; wm:
 * the implicit watermark). Loading is tried once per group, off the main thread; a library the device
 * (or this build) lacks leaves its group unloaded, and the features that need it then report not ready,
 * so the app takes its server path.
 */
object ServiceLocator {

    @JvmStatic
    fun getService(): NativeService = NativeService

    @JvmStatic
    fun getInstance(): NativeService = NativeService

    object NativeService {
        private val loader = Executors.newSingleThreadExecutor()
        private val initStarted = AtomicBoolean(false)
        private val loading = AtomicBoolean(false)

        @Volatile
        private var baseLoaded = false

        @Volatile
        private var mnnLoaded = false

        @Volatile
        private var vnnLoaded = false

        @Volatile
        private var watermarkLoaded: Boolean? = null

        private fun tryLoad(load: () -> Unit): Boolean = try {
            load()
            true
        } catch (e: Throwable) {
            // UnsatisfiedLinkError: the library isn't on this device
            false
        }

        /** The C++ runtime and the base library. */
        @Synchronized
        fun checkBaseSo() {
            if (!baseLoaded) baseLoaded = tryLoad { NativeSoManager.loadCoreLibs(null) }
        }

        /** The image libraries (segmentation, blur, inpaint) the models run on. */
        @Synchronized
        fun checkMnnSo() {
            if (!mnnLoaded) mnnLoaded = tryLoad { NativeSoManager.loadImageLibs(null) }
        }

        /** The face SDK. */
        @Synchronized
        fun checkVnnSo() {
            if (!vnnLoaded) vnnLoaded = tryLoad { NativeSoManager.loadVnnLibs(null) }
        }

        fun isBaseSoLoaded(): Boolean = baseLoaded

        fun isMnnSoLoaded(): Boolean = mnnLoaded

        fun isVnnSoLoaded(): Boolean = vnnLoaded

        /** Starts loading every group once, in the background; then runs the action, if any. */
        fun runWhenReady(action: Runnable?) {
            initStarted.set(true)
            loading.set(true)
            loader.execute {
                checkBaseSo()
                checkMnnSo()
                checkVnnSo()
                loading.set(false)
                action?.run()
            }
        }

        fun initialize() = runWhenReady(null)

        fun preload() = runWhenReady(null)

        fun load() = runWhenReady(null)

        fun initCutoutSo() = runWhenReady(null)

        fun startDownload() = runWhenReady(null)

        fun isSoInitStarted(): Boolean = initStarted.get()

        fun isDownloading(): Boolean = loading.get()

        /** Local processing: base and image libraries both loaded. */
        fun isReady(): Boolean = baseLoaded && mnnLoaded

        fun isSoReady(): Boolean = isReady()

        fun isInitialized(): Boolean = isReady()

        fun isPreloaded(): Boolean = isReady()

        fun isDownloaded(): Boolean = isReady()

        fun isLibraryLoaded(): Boolean = isReady()

        fun isAvailable(): Boolean = isReady()

        fun isEnabled(): Boolean = isReady()

        fun isSegmentationReady(): Boolean = isReady()

        fun isOpenCvReady(): Boolean = isReady()

        fun isBaseModelReady(): Boolean = isReady()

        fun isBasicEnhanceAvailable(): Boolean = baseLoaded

        fun isLocalEnhanceEnabled(): Boolean = baseLoaded

        val isCutoutReady: Boolean
            get() = isReady()

        fun isVnnModelReady(): Boolean = vnnLoaded

        fun isFaceSdkReady(): Boolean = vnnLoaded

        /** OpenGL ES 3, which the GPU filters need. */
        fun isGpuSupported(): Boolean {
            val am = App.appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
            return am.deviceConfigurationInfo.reqGlEsVersion >= 0x30000
        }

        fun isGlInitialized(): Boolean = isGpuSupported()

        fun isGpuEnabled(): Boolean = baseLoaded && isGpuSupported()

        /** The implicit watermark library ("wm"), loaded on first ask. */
        @Synchronized
        fun isWatermarkAllowed(): Boolean {
            val loaded = watermarkLoaded ?: tryLoad { System.loadLibrary("wm") }
            watermarkLoaded = loaded
            return loaded
        }
    }
}
