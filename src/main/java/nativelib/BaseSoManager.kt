/*
 * Keeps load flags for four native library groups (base, blur, ffmpeg, vnn) that subclasses set
 * once their loading hooks finish. The flags start false and change only through the open setters;
 * isFfmpegLoaded is open too, so a subclass can make the check itself trigger loading.
 */
package nativelib

abstract class BaseSoManager {
    private val tag: String = "BaseSoManager"

    private var baseLoaded: Boolean = false

    private var blurLoaded: Boolean = false

    private var ffmpegLoaded: Boolean = false
    private var vnnLoaded: Boolean = false

    abstract fun isSupported(): Boolean
    abstract fun isLegacy(): Boolean

    open fun setBaseLoaded(loaded: Boolean) {
        this.baseLoaded = loaded
    }

    open fun setBlurLoaded(loaded: Boolean) {
        this.blurLoaded = loaded
    }

    open fun setVnnLoaded(loaded: Boolean) {
        this.vnnLoaded = loaded
    }

    abstract fun loadVnnLibs(callback: Runnable?)
    abstract fun loadFfmpeg()

    abstract fun loadCoreLibs(callback: Runnable?)
    abstract fun loadImageLibs(callback: Runnable?)


    /**
     * Shortcuts that pass a null callback, so nothing runs after loading.
     */
    fun loadCore() = loadCoreLibs(null)
    fun loadImage() = loadImageLibs(null)
    fun loadVnn() = loadVnnLibs(null)

    open fun setFfmpegLoaded(loaded: Boolean) {
        this.ffmpegLoaded = loaded
    }

    fun isBaseLoaded(): Boolean {
        return baseLoaded
    }

    fun isBlurLoaded(): Boolean {
        return blurLoaded
    }
    fun isVnnLoaded(): Boolean {
        return vnnLoaded
    }

    open fun isFfmpegLoaded(): Boolean {
        return ffmpegLoaded
    }


    fun runCallback(callback: Runnable?) {
        callback?.run()
    }
}
