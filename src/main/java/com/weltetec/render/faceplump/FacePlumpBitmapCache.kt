package com.weltetec.render.faceplump

import android.graphics.Bitmap
import gl.GLTexture
import app.logging.LogUtil

/**
 * 纹理资源缓存器,以LRU方式
 * texture cache map. <key, texture>
 */
open class FacePlumpBitmapCache(
    /**
     * 最大的缓存数, 负数表示不限制
     * max texture count to cache
     */
    private var maxCacheNum: Int,
    /**
     * 缓存的最大量/B, 负数表示不限制
     * max size of texture to cache
     */
    private var maxCacheSize: Long
) {

    private var currentSize = 0L
    private var count = 0

    /**
     * 是否释放掉
     */
    private var released = false

    /**
     * access ordered, iteration starts from the least recently used texture
     */
    private val cache = LinkedHashMap<String, GLTexture>(4, 0.75f, true)

    private fun isOverLimit(): Boolean {
        // Checks 0 <= limit < current, so a negative limit never matches and means no limit. With
        // maxCacheSize 1000, a currentSize of 1000 is within the limit and 1001 is over it.
        return (maxCacheSize in 0 until currentSize || maxCacheNum in 0 until count)
    }

    /**
     * After release(), each insert runs through here, so everything cached is freed again.
     */
    private fun trimToLimit() {
        if (released) {
            //如果已经释放掉了,则删除所有资源
            clear()
            return
        }

        if (isOverLimit()) {
            val iterator = cache.entries.iterator()
            // The map is access ordered, so eviction starts at the least recently used entry. It
            // stops once back under both limits or when the map is empty.
            while (isOverLimit() && iterator.hasNext()) {
                val trimKey = iterator.next().value
                iterator.remove()
                currentSize -= textureBytes(trimKey)
                count--
                trimKey.release()
            }
        }
    }

    /**
     * subclass should override this to provide resource to cache
     */
    open fun decodeBitmap(key: String?): Bitmap? {
        // getTexture passes no textureMaker, so it always reaches this method. Subclasses used
        // that way must override it.
        throw NullPointerException()
    }

    /**
     * 用key 解码纹理
     * decode texture from the bitmap given by decodeBitmap, the bitmap is recycled after upload
     */
    protected fun decodeTexture(key: String?): GLTexture? {
        val bitmap = decodeBitmap(key)
        if (bitmap == null) {
            return null
        } else {
            val texture = GLTexture(bitmap)
            bitmap.recycle()
            return texture
        }
    }

    companion object TextureSizer {
        /**
         * bytes used by a RGBA texture
         */
        private fun textureBytes(texture: GLTexture): Int {
            // Four bytes per RGBA pixel, e.g. 512 x 512 x 4 = 1,048,576 bytes.
            return texture.width * texture.height * 4
        }
    }

    /**
     * release the cache and reset to default state
     */
    fun clear() {
        for (texture in cache.values) {
            currentSize -= textureBytes(texture)
            count--
            texture.release()
        }
        cache.clear()
        // Every entry was subtracted above, so a nonzero counter means the counters disagree with
        // the map contents. This is only logged.
        if (count != 0 || currentSize != 0L) {
            LogUtil.errorThrowable(RuntimeException("资源没有释放"))
        }
    }

    /*****  缓存主逻辑  */

    /**
     * 获得指定key的资源,获取不到会在当前线程加载资源
     * get cached texture, load it on caller thread if not cached
     */
    fun getTexture(key: String): GLTexture {
        return loadTexture(key, null)
    }

    /**
     * 获得指定key纹理并且支持自定义纹理计算
     * get cached texture, created by textureMaker if not cached
     * returns an empty texture if nothing could be loaded
     */
    fun loadTexture(key: String, textureMaker: TextureMaker?): GLTexture {
        val texture = loadTextureOrNull(key, textureMaker)
        if (texture != null) {
            return texture
        } else {
            LogUtil.errorThrowable(RuntimeException("$key 纹理加载失败， 返回空纹理"))
            // Callers of this method always get a non-null texture; the load failure is only
            // logged.
            return GLTexture.wrap(0, 10, 10)
        }
    }

    /**
     * 获得指定key纹理并且支持自定义纹理计算
     * get cached texture, created by textureMaker if not cached
     * use this method if your key maybe null
     */
    fun loadTextureOrNull(key: String?, textureMaker: TextureMaker?): GLTexture? {
        if (key == null) {
            return null
        }

        /*
         * find cached texture first
         */
        val cached = cache[key]
        if (cached != null) {
            // Because the map is access ordered, a hit also makes this entry the most recently
            // used.
            return cached.retain()
        }

        /*
         * no cache. decode from key!
         * how to decode is up to implementations
         */
        var decoded: GLTexture? = null
        // A textureMaker that returns null does not end the lookup; decodeBitmap is tried next.
        if (textureMaker != null) {
            (textureMaker.createTexture(key)?.also { decoded = it })
        }
        if (decoded == null) {
            //try decode from bitmap
            decoded = decodeTexture(key)
        }

        if (decoded != null) {
            //decoded texture valid
            cache[key] = decoded!!.retain()
            // Size and count are added before trimming, so the new entry counts toward the limit
            // and can push older entries out.
            currentSize += textureBytes(decoded!!)
            count++
            trimToLimit()
            return decoded
        } else {
            //decoded null tex, return invalid.
            return null
        }
    }

    /**
     * 通知缓存器这个实例要被废弃了.另外在缓存器移除后任何通过getTexture获取纹理都会触发重新生成
     * texture cache will be cleared after this call.
     */
    fun release() {
        released = true
        clear()
    }

    interface TextureMaker {
        fun createTexture(key: String?): GLTexture?
    }
}
