/*
 * A singleton that loads the app's native libraries through NativeLibRegistry and sets the
 * matching flags in BaseSoManager. A core load also runs the image load, so it sets the base and
 * blur flags together. FFmpeg libraries load lazily, on the first isFfmpegLoaded check that finds
 * the flag false.
 */
package nativelib

import app.nativelib.NativeLibRegistry
import org.opencv.android.OpenCVLoader

object NativeSoManager : BaseSoManager() {
    override fun isSupported(): Boolean {
        return false
    }

    override fun isLegacy(): Boolean {
        return false
    }
    override fun loadVnnLibs(callback: Runnable?) {
        NativeLibRegistry.loadLibrary("vnnjni")
        setVnnLoaded(true)
        callback?.run()
    }

    override fun loadFfmpeg() {

        NativeLibRegistry.loadLibrary("avutil")
        NativeLibRegistry.loadLibrary("swresample")
        NativeLibRegistry.loadLibrary("avcodec")
        NativeLibRegistry.loadLibrary("avformat")
        NativeLibRegistry.loadLibrary("swscale")
        NativeLibRegistry.loadLibrary("avfilter")
        NativeLibRegistry.loadLibrary("VAVComposition")
        setFfmpegLoaded(true)

    }

    override fun loadCoreLibs(callback: Runnable?) {
        NativeLibRegistry.loadLibrary("c++_shared")
        NativeLibRegistry.loadLibrary("remini")
        OpenCVLoader.initDebug() // the base group's libopencv_java4 (NativeLibRegistry.thirdPartyLibs), which nothing loaded
        setBaseLoaded(true)
        // The image libraries load before the caller's callback runs, so the callback sees both
        // groups loaded.
        loadImage()
        callback?.run()
    }

    override fun loadImageLibs(callback: Runnable?) {
        // Load extended libs needed for image processing and blur
        NativeLibRegistry.loadLibrary("gzysegment")
        NativeLibRegistry.loadLibrary("blur-lib")
        NativeLibRegistry.loadLibrary("inpaint")
        setBlurLoaded(true)
        callback?.run()
    }

    override fun isFfmpegLoaded(): Boolean {
        // Returns the flag as it was before loading: the first call loads FFmpeg yet returns
        // false, and later calls return true.
        val b = super.isFfmpegLoaded()
        if (!b) {
            loadFfmpeg()
        }
        return b
    }
}
