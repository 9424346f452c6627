/*
 * Base for GL programs: the file constructor joins dir with each file name, loads and links both
 * shaders, stores the handle in program and then calls onInit; -1 marks no program.
 */
package com.weltetec.render.shader

import android.opengl.GLES20.*
import gl.GlUtil

internal open class ShaderProgram {

    open var program: Int = -1

    constructor()

    @JvmOverloads
    constructor(
        vsFile: String,
        fsFile: String,
        dir: String = RENDER_DIR
    ) {
        val vs = dir + vsFile
        val fs = dir + fsFile
        program = GlUtil.helper.createProgram(
            GlUtil.helper.loadRenderShader(vs),
            GlUtil.helper.loadRenderShader(fs)
        )
        onInit()
    }

    protected open fun onInit() {}

    /**
     * The -1 guard makes a second call do nothing.
     */
    fun release() {
        if (program != -1) {
            glDeleteProgram(program)
            program = -1
        }
    }

    companion object ShaderProgramCompanion {
        private const val RENDER_DIR = "shader/"
    }
}
