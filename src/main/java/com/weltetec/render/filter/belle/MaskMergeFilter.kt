/*
 * Blends two color textures through a mask. drawMerge binds colorA, colorB and the mask to units
 * 0, 1 and 2 with linear sampling, sets strength and a vector that picks which mask component is
 * used, then draws. drawMergeFlag only converts a Boolean into a channel index.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter
import gl.GLTexture

/**
 * 用于三纹理混合与蒙版合成
 */
class MaskMergeFilter : BaseFilter("format_fs_mask_merge.glsl") {

    /**
     * 根据通道索引返回对应的颜色遮罩
     * @param channelIndex 0 取第四分量，2 取第二分量，3 取第三分量，其余取第一分量
     */
    protected fun channelMask(channelIndex: Int): FloatArray = when (channelIndex) {
        0 -> floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
        2 -> floatArrayOf(0.0f, 1.0f, 0.0f, 0.0f)
        3 -> floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f)
        else -> floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f)
    }

    /** 执行三纹理混合绘制 */
    fun drawMerge(
        colorA: Int,
        colorB: Int,
        maskTex: Int,
        intensity: Float,
        maskChannel: Int,
    ) {
        // 激活着色器程序
        GLES20.glUseProgram(programId)

        // 绑定输入纹理
        val presets = GLTexture.TextureParameters.PRESETS

        // The unit numbers must stay distinct, because each sampler reads from the unit it is
        // given.
        setTextureWithParams(
            "inputImageTexture",
            colorA,
            0,
            presets.linear
        )
        setTextureWithParams(
            "inputImageTexture2",
            colorB,
            1,
            presets.linear
        )
        setTextureWithParams(
            "inputImageTexture3",
            maskTex,
            2,
            presets.linear
        )

        // 设置混合强度
                setUniform("strength", DrawableFilter.type1f, intensity)

        // 设置颜色通道掩码
        setUniform(
            "color3Ratio",
            DrawableFilter.type3f,
            channelMask(maskChannel)
        )

        // 提交绘制
        draw()
    }

    /** 根据 Boolean 标志选择通道并绘制 */
    fun drawMergeFlag(
        colorA: Int,
        colorB: Int,
        maskTex: Int,
        intensity: Float,
        useSecondChannel: Boolean,
    ) {
        // true yields 1, which channelMask handles in its default branch as the first component;
        // false yields 0, which selects the fourth component.
        val channel = if (useSecondChannel) 1 else 0
        drawMerge(colorA, colorB, maskTex, intensity, channel)
    }
}
