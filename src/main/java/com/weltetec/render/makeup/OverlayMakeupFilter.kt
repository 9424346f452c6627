/*
 * Blends an overlay texture onto the input through a BlendFilter, drawing into a texture from the
 * FBO adapter. The blend weight is intensity × alpha, without strength, and -1 stands in for the
 * overlay id when none is set. The filter owns the overlay it is given and releases it when it is
 * replaced or on release().
 */
package com.weltetec.render.makeup

import com.weltetec.render.filter.BlendFilter
import gl.GLTexture

/**
 * 覆盖美妆滤镜
 * 实现覆盖效果的美妆滤镜
 */
class OverlayMakeupFilter : BaseMakeupFilter() {
    private var overlayTexture: GLTexture? = null
    private var filter: BlendFilter? = null
    private var enabled: Boolean = true

    /**
     * 获取混合滤镜
     * @return 混合滤镜
     */
    private val blendFilter: BlendFilter
        get() {
            // Created on first access and reused for every later draw until release() drops it.
            if (filter == null) {
                filter = BlendFilter()
            }
            return filter!!
        }

    /**
     * 释放覆盖纹理
     */
    private fun releaseOverlayTexture() {
        if (overlayTexture != null) {
            overlayTexture!!.release()
            overlayTexture = null
        }
    }

    /**
     * 释放资源
     */
    override fun release() {
        super.release()
        releaseOverlayTexture()
        blendFilter.release()
        filter = null
    }

    /**
     * 应用滤镜
     * @param inputTexture 源纹理
     * @return 应用滤镜后的纹理
     */
    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        // 获取输出纹理
        val output: GLTexture = fboAdapter.obtainTexture(inputTexture.width, inputTexture.height)
        fboAdapter.attachTexture(output)

        // 应用混合滤镜
        blendFilter.renderExposure(
            inputTexture.texture,
            if (overlayTexture != null) overlayTexture!!.texture else -1,
            intensity * alpha,
            0f
        )

        // 分离 FBO
        fboAdapter.detach()

        // The output was attached before blending and detached after, so it holds the blended
        // result.
        return output
    }

    /**
     * 设置覆盖纹理
     * @param overlay 覆盖纹理
     * @param enable 是否启用
     */
    fun setOverlayTexture(overlay: GLTexture?, enable: Boolean) {
        releaseOverlayTexture()
        // From here the filter owns this texture; enable is stored alongside it.
        overlayTexture = overlay
        this.enabled = enable
    }
}
