/*
 * Wraps a ShaderProgram that draws a quad as a two-triangle strip, sampling through the position
 * and aTextureCoord attributes and the vertexMatrix and textureMatrix uniforms. The constructor
 * fills the vertex, texture-coordinate and identity-matrix buffers, compiles the program, caches
 * the four locations, then calls onInit for subclass setup. Callers push values with setUniform
 * and setTexture, and draw binds the program, runs onPreDraw, uploads matrices and attributes, and
 * issues the draw. All GL calls need a current context on the calling thread. After destroy,
 * setUniform, setTexture and the drawing part of draw return early.
 */
package com.weltetec.render.filter

import android.opengl.GLES20
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import java.nio.Buffer
import java.nio.FloatBuffer

/**
 * split shader program开来,方便不同的shader program放在进行draw操作了
 * <p>
 * 1. shader program构造跟shader program执行相对独立
 * 2. 需要有一个方便init + uniform地调用方式,
 * 3. shader program基础库.
 */
open class DrawableFilter {
    /**
     * compiled shader program, null after destroy
     */
    protected var program: ShaderProgram? = null
        /**
         * Subclasses can read program, but only this class assigns or clears it.
         */
        private set
    /**
     * Quad corners as x,y pairs in triangle-strip order, replaced as a whole by setVertexCoords or
     * setVertexAndTextureCoords.
     */
    private var vertexBuffer: FloatBuffer
    /**
     * Two floats per vertex, paired by index with vertexBuffer.
     */
    private var texCoordBuffer: FloatBuffer
    /**
     * Both matrix buffers hold 4x4 identity matrices and nothing in this class changes them after
     * construction, so draw always uploads identity for vertexMatrix and textureMatrix.
     */
    private var vertexMatrixBuffer: FloatBuffer
    private var textureMatrixBuffer: FloatBuffer

    /**
     * locations fetched in fetchLocations()
     */
    private var vertexMatrixLoc = 0
    /**
     * These stay 0 if program is null when fetchLocations runs. A value of -1 means GL found no
     * active name, and draw skips that step.
     */
    private var textureMatrixLoc = 0
    private var positionLoc = 0
    private var texCoordLoc = 0

    /**
     * init a shader program with default vertex and fragment shader
     */
    constructor() : this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER, false)

    /**
     * init a shader program with vertex and fragment shader, loaded from file path if isFilePath
     */
    constructor(vs: String, fs: String, isFilePath: Boolean) {
        // With isFilePath the strings are paths, and !! throws NullPointerException if loading
        // returns null.
        val vertexExp = if (isFilePath) GlUtil.loadShaderFromPath(vs)!! else vs
        val fragmentExp = if (isFilePath) GlUtil.loadShaderFromPath(fs)!! else fs
        // The buffers are assigned before createProgram, so every field is set when onInit runs.
        texCoordBuffer = GlUtil
            .toFloatBuffer(floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f))
        // Corners run top-left, top-right, bottom-left, bottom-right, the zigzag a strip needs.
        // This gives triangles 0-1-2 and 1-2-3, which cover the whole quad. Texture coordinates
        // above match them, so clip (-1,1) samples (0,1).
        vertexBuffer =
            GlUtil.toFloatBuffer(floatArrayOf(-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f))
        vertexMatrixBuffer = GlUtil.toFloatBuffer(GlUtil.newIdentityMatrix())
        textureMatrixBuffer = GlUtil.toFloatBuffer(GlUtil.newIdentityMatrix())

        /*
         * set vertex buffers and program
         */createProgram(vertexExp, fragmentExp)

        /* init the program locations */fetchLocations()

        /*
         * call on init
         */onInit()
    }

    /**
     * set a uniform of the given type on #program
     */
    fun setUniform(name: String, type: String, value: Any) {
        // Returns silently after destroy. glUniform writes to whatever program is currently in
        // use, so this program must already be bound.
        val p = program ?: return
        // Types are compared by content. An unknown type does nothing, and a value of the wrong
        // class throws ClassCastException.
        if (type == TYPE_1F) {
            GLES20.glUniform1f(p.getUniformLocation(name), value as Float)
        } else if (type == TYPE_2F) {
            val loc = p.getUniformLocation(name)
            val float = value as FloatArray
            GLES20.glUniform2f(loc, float[0], float[1])
        } else if (type == TYPE_3F) {
            val loc = p.getUniformLocation(name)
            val float = value as FloatArray
            GLES20.glUniform3f(loc, float[0], float[1], float[2])
        } else if (type == TYPE_4F) {
            val location = p.getUniformLocation(name)
            val float = value as FloatArray
            GLES20.glUniform4f(location, float[0], float[1], float[2], float[3])
        } else if (type == TYPE_1FV) {
            val location = p.getUniformLocation(name)
            val float = value as FloatArray
            // Uploads float.size single floats into an array uniform. For example, a 3-element
            // array fills elements 0 to 2.
            GLES20.glUniform1fv(location, float.size, float, 0)
        } else if (type == TYPE_2FV) {
            // Sends one vec2 read from the buffer's current position.
            GLES20.glUniform2fv(p.getUniformLocation(name), 1, value as FloatBuffer)
        } else if (type == TYPE_1I) {
            GLES20.glUniform1i(p.getUniformLocation(name), value as Int)
        }
    }

    /**
     * setup texture
     */
    fun setTexture(name: String, textureId: Int, slot: Int) {
        // Activates unit slot, binds the texture there and points the sampler at the same number.
        // For example, slot 2 means GL_TEXTURE2 and sampler value 2.
        val program: ShaderProgram = program ?: return
        val location = program.getUniformLocation(name)

        // 激活指定纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot)
        // 绑定纹理ID到纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // 将此纹理单元和采样器绑定
        GLES20.glUniform1i(location, slot)
    }

    /**
     * setup texture
     */
    fun setTextureWithParams(
        name: String,
        textureId: Int,
        slot: Int,
        parameters: GLTexture.TextureParameters
    ) {
        val program: ShaderProgram = program ?: return
        // The filter and wrap parameters are stored on the texture object now bound, so they
        // persist for later draws of that texture. Wrap enums go through glTexParameterf as
        // floats.
        val location = program.getUniformLocation(name)

        // 激活指定纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot)
        // 绑定纹理ID到纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // 将此纹理单元和采样器绑定
        GLES20.glUniform1i(location, slot)

        // 设置缩小过滤
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            parameters.minFilter
        )
        // 设置放大过滤
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            parameters.magFilter
        )
        // 设置S方向环绕
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            parameters.warpS.toFloat()
        )
        // 设置T方向环绕
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            parameters.warpT.toFloat()
        )
    }

    /**
     * Returns 0 when there is no program, which glUseProgram treats as no program.
     */
    val programId: Int
        get() = if (program != null) {
            program!!.programId
        } else 0

    /**
     * 在这里获取编译好的程序的参数location
     * 只能在Gl线程调用，program创建好后会调用这里
     */
    protected fun fetchLocations() {
        // Called once from the constructor. A subclass that swaps programs must call it again to
        // refresh the cached locations.
        val p: ShaderProgram = program ?: return
        //fetch inner used params
        vertexMatrixLoc = p.getUniformLocation("vertexMatrix")
        // The names must match the shader declarations exactly. The default shaders declare all
        // four.
        textureMatrixLoc = p.getUniformLocation("textureMatrix")
        positionLoc = p.getAttribLocation("position")
        texCoordLoc = p.getAttribLocation("aTextureCoord")
    }

    /**
     * 创建shader program
     * 已经创建过则不再创建
     */
    fun createProgram(vertexShader: String, fragmentShader: String) {
        // Keeps the existing program. Only after destroy sets program to null does a new call
        // compile again, and createProgram does not refetch locations itself.
        if (program == null) {
            program = ShaderProgram(vertexShader, fragmentShader)
        }
    }

    /**
     * 在shader program创建后调用,可以开始进行参数设置
     */
    open fun onInit() {}

    /*
        接口方法
        Gl线程方法
     */
    open fun destroy() {
        // After this, programId is 0 and draw only clears.
        if (program != null) {
            program!!.release()
            program = null
        }
    }

    /**
     * 额外的绘制前处理
     */
    protected open fun onPreDraw() {}

    /**
     * don't use this method when reusing this instance.
     */
    fun release() {
        /*
         * 只管destroy program
         */
        destroy()
    }

    /*
        自身方法
        Gl 线程方法
     */
    fun draw() {
        // The clear comes before the null check, so even without a program the bound target ends
        // up transparent. Callers set the viewport and framebuffer first.
        GLES20.glClearColor(0f, 0f, 0f, 0f) // clear with transparent alpha.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val p: ShaderProgram = program ?: return

        /*
         * 必须要使用program才能进行后续操作!
         */
        p.use()

        /*
         * 设置程序额外处理
         * 如果需要blend,在这里进行
         */
        onPreDraw()

        /*
         * 设置矩阵参数
         */
        if (vertexMatrixLoc != -1) {
            //set vertex matrix
            (vertexMatrixBuffer as Buffer).position(0)
            // Each buffer is rewound first because GL reads from the buffer's current position.
            GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, vertexMatrixBuffer)
        }
        if (textureMatrixLoc != -1) {
            //set texture matrix
            (textureMatrixBuffer as Buffer).position(0)
            GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, textureMatrixBuffer)
        }
        // A stride of 8 bytes is two floats of four bytes per vertex.
        if (positionLoc != -1) {
            (vertexBuffer as Buffer).position(0)
            //加载position attrib数据
            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer)
        }
        if (texCoordLoc != -1) {
            (texCoordBuffer as Buffer).position(0)
            //加载texture coordinate attrib
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer)
        }
        // Arrays are enabled only after their pointers are set.
        if (positionLoc != -1) {
            GLES20.glEnableVertexAttribArray(positionLoc)
        }
        if (texCoordLoc != -1) {
            GLES20.glEnableVertexAttribArray(texCoordLoc)
        }

        /*
         * draw the quad as a triangle strip
         */
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Arrays are disabled after the draw so programs used later do not inherit enabled arrays.
        if (positionLoc != -1) {
            GLES20.glDisableVertexAttribArray(positionLoc)
        }
        if (texCoordLoc != -1) {
            GLES20.glDisableVertexAttribArray(texCoordLoc)
        }
        // Leaves no program bound, so the next setUniform or setTexture needs this program bound
        // again.
        GLES20.glUseProgram(0)
    }

    /*
        属性方法,支持子类有特定参数加载
     */
    fun setTexCoordLocation(location: Int) {
        // Replaces the location fetched for aTextureCoord, for shaders that use another attribute
        // name. A later fetchLocations call overwrites it.
        texCoordLoc = location
    }

    /**
     * clear only resets the old buffer's position and limit. The new buffer replaces it and is
     * read from position 0 in draw.
     */
    fun setTextureCoords(textureCoords: FloatArray) {
        (texCoordBuffer as Buffer).clear()
        texCoordBuffer = GlUtil.toFloatBuffer(textureCoords)
    }

    /**
     * Each array should hold 8 floats, four x,y pairs in strip order, because draw always reads 4
     * vertices.
     */
    open fun setVertexAndTextureCoords(vertexes: FloatArray, textureCoords: FloatArray) {
        (vertexBuffer as Buffer).clear()
        vertexBuffer = GlUtil.toFloatBuffer(vertexes)
        (texCoordBuffer as Buffer).clear()
        texCoordBuffer = GlUtil.toFloatBuffer(textureCoords)
    }

    open fun setVertexCoords(vertexes: FloatArray) {
        (vertexBuffer as Buffer).clear()
        vertexBuffer = GlUtil.toFloatBuffer(vertexes)
    }

    /**
     * Holds the default shader sources and the type strings that setUniform compares against.
     */
    companion object UniformProvider {
        /**
         * Multiplies position by vertexMatrix and maps aTextureCoord through textureMatrix, and
         * both are identity here.
         */
        private val DEFAULT_VERTEX_SHADER =
            """precision highp float;
        attribute vec4 position;
        attribute vec2 aTextureCoord;
        varying vec2 textureCoordinate;
        uniform mat4 vertexMatrix;
        uniform mat4 textureMatrix;
        void main()
        {
            gl_Position = vertexMatrix * position;
            textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;
        }"""
        /**
         * Samples inputImageTexture at the interpolated coordinate, so callers bind their texture
         * to that sampler name.
         */
        private val DEFAULT_FRAGMENT_SHADER =
            """precision highp float;
        varying vec2 textureCoordinate;uniform sampler2D inputImageTexture;void main()
        {
            gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        }"""

        /**
         * uniform type
         */
        private val TYPE_1F = "1f"
        private val TYPE_2F = "2f"
        private val TYPE_3F = "3f"
        private val TYPE_4F = "4f"
        private val TYPE_1I = "1i"
        private val TYPE_1FV = "1fv"
        private val TYPE_2FV = "2fv"

        /**
         * Public accessors exist only for four of the types. Callers pass the other strings
         * literally.
         */
        val type1f: String
            get() = TYPE_1F

        val type2f: String
            get() = TYPE_2F

        val type3f: String
            get() = TYPE_3F
        val type4f: String
            get() = TYPE_4F

        /**
         * Exposes the default vertex shader, which BaseFilter's fragment-only constructor pairs
         * with its own fragment shader.
         */
        val vertexShader: String
            get() = DEFAULT_VERTEX_SHADER
    }
}
