/*
 * Builds DrawableFilter shader programs from shader source. The secondary constructors read both
 * shaders through GlUtil.loadRenderShader, either from a given directory or from shader/beauty, or
 * pair a beauty fragment shader with DrawableFilter's default vertex shader.
 */
package com.weltetec.render.filter

import gl.GlUtil

/**
 * 1. 轻量化的"器",包含一个简单的编译好的shader program
 * 2. 一般用来处理单条流水线操作逻辑
 * 3. 一般在gl线程内使用
 */
open class BaseFilter : DrawableFilter {

    /**
     * Every other constructor ends here with isFilePath false, because the loaded text is already
     * shader source and not a path.
     */
    constructor(vs: String, fs: String, isFilePath: Boolean) : super(vs, fs, isFilePath) {}

    /**
     * 加载dir目录下的shader
     */
    constructor(vs: String, fs: String, dir: String) : this(
        GlUtil.loadRenderShader(dir + vs),
        GlUtil.loadRenderShader(dir + fs),
        false
    ) {
    }

    /**
     * 加载shader/beauty目录下的shader
     */
    constructor(vs: String, fs: String) : this(
        GlUtil.loadRenderShader("shader/beauty/$vs"),
        GlUtil.loadRenderShader("shader/beauty/$fs"),
        false
    ) {
    }

    /**
     * 使用默认vertex shader, 加载shader/beauty目录下的fragment shader
     */
    constructor(fs: String) : this(
        vertexShader,
        GlUtil.loadRenderShader("shader/beauty/" + fs),
        false
    ) {
    }

    companion object BeautyFilterCompanion
}
