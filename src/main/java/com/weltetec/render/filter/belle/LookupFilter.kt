package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class LookupFilter : BaseFilter("filter_lookup_fs.glsl") {
    /**
     * 执行滤镜渲染
     * @param inputTex 主输入纹理
     * @param lutTex LUT 纹理
     * @param intensity 滤镜强度
     * @param postProcessStrength 后处理强度
     * @param useDefaultPostProcess 使用默认后处理参数
     */
    fun drawLookup(
        inputTex: Int,
        lutTex: Int,
        intensity: Float,
        postProcessStrength: Float,
        useDefaultPostProcess: Boolean,
    ) {
        // 绑定主输入纹理 (GL_TEXTURE0)
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", inputTex, 0)
        setTexture("inputImageTexture2", lutTex, 1)

                setUniform("intensity", DrawableFilter.type1f, intensity)

        // 设置后处理强度
        if (useDefaultPostProcess) {
            setUniform("exposure", DrawableFilter.type1f, 0f) // 默认无效果
        } else {
            setUniform("exposure", DrawableFilter.type1f, postProcessStrength)
        }

        draw()
    }
}
