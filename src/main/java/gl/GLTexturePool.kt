/*
 * Hands out GL textures keyed by their full creation parameters and reuses released ones instead
 * of deleting them. obtain either revives a matching entry from freeTextures or creates a fresh
 * PooledTexture. It then binds the texture, applies any given parameters and tracks it in
 * activeTextures. PooledTexture hooks into the reference count: when its count reaches zero,
 * release removes it from activeTextures and its delete moves it to the free list. liveCount rises
 * and falls with every retain and release across all pooled textures.
 */
package gl

import app.logging.LogUtil
import java.nio.Buffer
import java.util.LinkedList

class GLTexturePool {
    companion object {
        private const val GLTEXTUREPOOL_TAG = "GLTexturePool_TAG"
    }

    /**
     * Textures waiting to be reused, matched by key; obtain searches it from the tail backwards.
     */
    private val freeTextures = LinkedList<PooledTexture>()
    /**
     * Holds textures handed out whose count has not yet reached zero; membership uses GLTexture
     * equality, that is, the GL name.
     */
    private val activeTextures: HashSet<PooledTexture> = HashSet()
    private var maxSize = 100
    private var liveCount = 0

    private fun decrementLiveCount() {
        liveCount--
    }

    /**
     * Joins all eight values with underscores, width first, so a 256 by 128 texture gets a key
     * beginning 256_128_; two textures share a key only when every value matches.
     */
    private fun buildKey(
        target: Int,
        level: Int,
        internalformat: Int,
        width: Int,
        height: Int,
        border: Int,
        format: Int,
        type: Int
    ): String {
        return width.toString() + "_" + height + "_" + target + "_" + level + "_" +
                internalformat + "_" + border + "_" + format + "_" + type
    }

    private fun incrementLiveCount() {
        liveCount++
    }

    fun logLiveCount(s: String) {
        LogUtil.debug(GLTEXTUREPOOL_TAG, "logAllNum: $s :$liveCount")
    }

    fun obtain(
        target: Int,
        level: Int,
        internalformat: Int,
        width: Int,
        height: Int,
        border: Int,
        format: Int,
        type: Int,
        parameters: GLTexture.TextureParameters?,
        recycleListener: RecycleListener?
    ): GLTexture {
        val key = buildKey(target, level, internalformat, width, height, border, format, type)
        var texture: PooledTexture? = null
        // Search from the most recently added entry backwards
        val iterator = freeTextures.listIterator(freeTextures.size)
        while (iterator.hasPrevious()) {
            val candidate = iterator.previous()
            if (key == candidate.key) {
                texture = candidate
                iterator.remove()
                break
            }
        }
        if (texture == null) {
            texture = PooledTexture(target, level, internalformat, width, height, border, format, type, null).apply {
                this@apply.key = key
            }
        } else {
            // A free entry had reached zero, so retain brings its count back to one and also
            // raises liveCount.
            texture.retain()
        }
        // The texture is still bound on return, so the following setParameters call applies to it.
        texture.bind()
        if (parameters != null) {
            texture.setParameters(parameters)
        }
        texture.mRecycleListener = recycleListener
        // Records the call stack of this obtain call for each texture handed out.
        texture.mStackTrace = RuntimeException("!!! GLTexture可能存在内存泄漏，请检查")
        activeTextures.add(texture)
        return texture
    }

    fun recycle(texture: GLTexture) {
        texture.release()
    }

    /**
     * Only later delete calls compare against the new value; lowering it does not evict entries
     * already on the free list.
     */
    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }

    protected inner class PooledTexture(
        target: Int, level: Int,
        internalformat: Int,
        width: Int, height: Int,
        border: Int, format: Int,
        type: Int, pixels: Buffer?
    ) : GLTexture(
        target, level, internalformat, width, height,
        border, format, type, pixels
    ) {
        var key: String? = null
        var mRecycleListener: RecycleListener? = null
        var mStackTrace: RuntimeException? = null

        init {
            incrementLiveCount()
        }

        /**
         * For example, a fresh texture has count 1 and liveCount 1; release drops both to 0,
         * delete puts it on the free list, and the texture then leaves activeTextures.
         */
        override fun release() {
            decrementLiveCount()
            super.release()
            if (mRefCount == 0) {
                activeTextures.remove(this)
            }
        }

        /**
         * Puts the texture on the free list for obtain to reuse; the GL texture is deleted only
         * when the list already holds maxSize textures.
         */
        override fun delete() {
            if (freeTextures.size < maxSize) freeTextures.add(this) else super.delete()
        }

        override fun retain(): GLTexture {
            incrementLiveCount()
            return super.retain()
        }
    }

    interface RecycleListener
}
