/*
 * Base for the koloro effect filters; it pairs a shared vertex shader with a fragment shader
 * chosen by name.
 */
package com.weltetec.render.filter.koloro

import com.weltetec.render.filter.ShaderFilter
import gl.GlUtil

open class KoloroFilter(vs: String, fs: String, isFilePath: Boolean) : ShaderFilter(vs, fs, isFilePath) {

    companion object {}

    /**
     * The vertex shader passes position through and forwards two texture coordinate sets. The
     * fragment shader is loaded from the effect shader folder, and both go to ShaderFilter with
     * false for isFilePath.
     */
    constructor(fs: String) : this(
        "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}",
        GlUtil.helper.loadRenderShader("shader/effect/shader/" + fs), false)
}
