/*
 * Loads image files into GL textures and keeps them in an access-ordered map, so repeated paths
 * reuse one texture. Each cached entry holds its own retain, and a running byte total counts four
 * bytes per pixel. Each new load evicts least recently used entries until the total is back under
 * the cap.
 */
package com.weltetec.render.helper

import android.graphics.BitmapFactory
import gl.GLTexture
import app.logging.LogUtil

/**
 * 纹理缓存管理器
 * 负责纹理加载和 LRU 缓存管理
 */
class TextureCache {
    /**
     * The true flag gives access order: each lookup moves its key to the end, so iteration starts
     * at the least recently used texture.
     */
    private val cacheTextures: MutableMap<String, GLTexture> = LinkedHashMap<String, GLTexture>(16, 0.75f, true)
    private var cacheBytes: Long = 0

    /**
     * 加载纹理
     * @param imagePath 图片路径
     * @return GLTexture 对象
     */
    fun loadTexture(imagePath: String): GLTexture
    {
        val cached = cacheTextures[imagePath]
        if (cached != null) {
            return cached.retain()
        }
        // A failed decode is not cached, so a later call for the same path tries decoding again.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        if (bitmap != null) {
            val texture = GLTexture(bitmap)
            bitmap.recycle()
            cacheTextures[imagePath] = texture.retain()
            this.cacheBytes += sizeOf(texture).toLong()
            evictOverflow()
            return texture
        }
        LogUtil.errorThrowable(RuntimeException("纹理加载失败， 返回空纹理"))
        return GLTexture.wrap(0, 10, 10)
    }

    /**
     * 清理缓存
     */
    fun clearCache()
    {
        for (texture in cacheTextures.values) {
            this.cacheBytes -= sizeOf(texture).toLong()
            texture.release()
        }
        cacheTextures.clear()
        if (cacheBytes != 0L) {
            LogUtil.errorThrowable(RuntimeException("纹理加载失败， 返回空纹理"))
        }
    }

    /**
     * 清理溢出的缓存（上限 60 MB）
     */
    private fun evictOverflow()
    {
        val it = cacheTextures.entries.iterator()
        // 62914560 is 60 × 1024 × 1024 bytes: fifteen 1024×1024 textures (4,194,304 bytes each)
        // fit exactly, and a sixteenth pushes the eldest out.
        while (cacheBytes > 62914560L && it.hasNext()) {
            val entry = it.next()
            val texture = entry.value
            it.remove()
            this.cacheBytes -= sizeOf(texture)
            texture.release()
        }
    }

    companion object
    {
        /**
         * 计算纹理字节数
         * @param texture 纹理对象
         * @return 字节数
         */
        private fun sizeOf(texture: GLTexture): Int
        {
            return texture.width * texture.height * 4
        }
    }
}
