/*
 * Runs a two-input shader pass: it binds textureA to unit 0 and textureB to unit 1 under the
 * shader's sampler names, then draws.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class DualTextureFilter : BaseFilter("d7d092515ba653a339a632b01e04ccde") {

    fun drawBlend(textureA: Int, textureB: Int) {
        // 使用着色器程序
        GLES20.glUseProgram(programId)
        // 绑定主纹理
        setTexture("inputImageTexture", textureA, 0)
        // 绑定第二个纹理
        setTexture("inputImageTexture2", textureB, 1)

        // 执行绘制
        draw()
    }

}
