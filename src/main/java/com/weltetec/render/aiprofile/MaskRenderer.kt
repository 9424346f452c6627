package com.weltetec.render.aiprofile

import app.colormap.ColorMapTables
import app.colormap.MaskBuilder
import app.geometry.BitmapLoader
import com.weltetec.render.filter.belle.FaceVnnMaskFilter
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil

/**
 * 面部Mask渲染器
 * 
 * 用于渲染蒙版效果
 * 支持加载和管理不同类型的面部蒙版贴图
 * 
 * @param fboAdapter FBO管理器
 * @param needFlip 是否需要翻转纹理
 */
class MaskRenderer(private val fboAdapter: FboAdapter, val needFlip: Boolean = false) {

    /** 纹理变换矩阵，与人脸蒙版一起传给滤镜 */
    private var maskTransform: FloatArray? = null
    
    /** 当前使用的人脸蒙版 */
    private var maskTexture: GLTexture? = null
    
    /** 蒙版纹理缓存，key为蒙版文件名，value为纹理对象 */
    private val textureCache = LinkedHashMap<String, GLTexture>()

    /** 蒙版滤镜处理器 */
    private val belleFilter: FaceVnnMaskFilter by lazy {
        FaceVnnMaskFilter()
    }

    /**
     * 加载蒙版纹理
     * 
     * @param maskName 蒙版文件名
     * @return 加载的纹理对象
     */
    private fun loadMaskTexture(maskName: String): GLTexture {
        // The cache keeps one reference per entry; release() drops it, so callers must release
        // what this returns.
        var texture = textureCache[maskName]
        if (texture == null) {
            // 从assets加载位图
            val bitmap = GlUtil.helper.loadAssetBitmap("shader/texture/${maskName}")
            // The bitmap is uploaded here and recycled right after, so it must not be used once
            // the texture exists.
            texture = GLTexture(bitmap)
            textureCache[maskName] = texture
            BitmapLoader.recycle(bitmap)
        }
        // Returns an extra reference on top of the one held by the cache, on both the cached and
        // freshly loaded paths.
        return texture.retain()
    }

    /**
     * 应用蒙版效果
     * 
     * @param maskName 蒙版名称
     * @param width 输出宽度
     * @param height 输出高度
     * @param colorChannel 颜色通道
     * @return 渲染后的纹理
     */
    private fun applyMask(maskName: String, width: Int, height: Int, colorChannel: Int): GLTexture {
        // 加载蒙版纹理
        val maskTexture = loadMaskTexture(maskName)

        // 获取颜色映射数据
        val colorMap = maskFloatTables[maskName] ?: ColorMapTables.DEFAULT.curve1

        // 创建输出纹理
        val texFilter = fboAdapter.obtainTexture(width, height)
        // The filter draws into whatever is attached, so attach must come before drawMask and
        // detach after it.
        fboAdapter.attach(texFilter)

        // 渲染蒙版
        belleFilter.drawMask(maskTexture.texture, if (needFlip) GlUtil.getMirrorYMatrix() else null, colorMap, colorChannel)
        
        // The loaded mask is released only after detach; the cache still holds its own reference,
        // so the texture stays valid.
        fboAdapter.detach()
        
        // 释放加载的纹理
        maskTexture.release()
        
        // Ownership of texFilter passes to the caller, who must release it.
        return texFilter
    }

    /**
     * 渲染蒙版效果
     * 
     * @param maskName 蒙版名称
     * @param width 输出宽度
     * @param height 输出高度
     * @param colorChannel 颜色通道
     * @return 渲染后的纹理
     */
    fun renderMask(maskName: String, width: Int, height: Int, colorChannel: Int = 4): GLTexture {
        // 清除人脸蒙版
        belleFilter.setVnnMask(null, null)
        // The face mask is cleared first because the filter keeps it between calls; otherwise a
        // previous renderMaskWithFace mask would leak into this draw.
        return applyMask(maskName, width, height, colorChannel)
    }

    /**
     * 渲染带人脸的蒙版效果
     * 
     * @param maskName 蒙版名称
     * @param width 输出宽度
     * @param height 输出高度
     * @param colorChannel 颜色通道
     * @return 渲染后的纹理
     */
    fun renderMaskWithFace(maskName: String, width: Int, height: Int, colorChannel: Int = 4): GLTexture {
        // 使用人脸蒙版
        belleFilter.setVnnMask(maskTexture, maskTransform)
        // Uses whatever setFaceMask stored last; with no prior call both values are null and the
        // result matches renderMask.
        return applyMask(maskName, width, height, colorChannel)
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // 释放人脸蒙版纹理
        maskTexture?.release()
        // Nulling prevents a second release() from releasing the same texture twice.
        maskTexture = null
        
        // 释放缓存的蒙版纹理
        for (texture in textureCache.values) {
            texture.release()
        }
        // Clearing after releasing keeps the cache from returning released textures on a later
        // load.
        textureCache.clear()
    }

    /**
     * 设置人脸蒙版
     * 
     * @param texture 蒙版纹理
     * @param transform 纹理变换矩阵
     */
    fun setFaceMask(texture: GLTexture?, transform: FloatArray?) {
        // Release the old mask before replacing it; retaining the new one lets the caller release
        // its own reference.
        maskTexture?.release()
        maskTexture = texture?.retain()
        // The matrix is stored by reference, not copied.
        maskTransform = transform
    }

    /**
     * 设置蒙版数据
     * 
     * @param maskBean 蒙版数据对象
     */
    fun setMaskBean(maskBean: MaskBuilder.MaskBean) {
        belleFilter.setMaskData(maskBean)
    }

    companion object {
        /** 蒙版名称到颜色映射数据的映射表 */
        private val maskFloatTables: MutableMap<String, FloatArray> = LinkedHashMap()

        init {
            // 初始化不同蒙版的颜色映射数据
            maskFloatTables["enbf.png"] = ColorMapTables.DEFAULT.curve3
            // Mask names not listed here fall back to curve1 in applyMask.
            maskFloatTables["setf.png"] = ColorMapTables.DEFAULT.curve3
            maskFloatTables["face_3.png"] = ColorMapTables.DEFAULT.curve3
            maskFloatTables["face_4.png"] = ColorMapTables.DEFAULT.curve3
            maskFloatTables["mask_face_track.png"] = ColorMapTables.DEFAULT.curve3
            maskFloatTables["skin_texture2.png"] = ColorMapTables.DEFAULT.curve2
        }
    }
}
