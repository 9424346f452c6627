/*
 * Supplies shared OpenGL ES helpers for a rendering pipeline: quad vertex and texture-coordinate
 * buffers, transform matrices, shader compilation and program linking, texture creation and
 * deletion, and GPU-to-Bitmap readback. Shader and image sources come from assets, raw resources,
 * absolute paths, or the app's lib_render_src directory under filesDir, and most go through
 * EncryptShaderUtil. The readback methods attach the texture to a temporary framebuffer, read it
 * with glReadPixels, then restore the caller's framebuffer binding. The buffers and matrices are
 * built once in the companion and handed out as shared instances. Every GL call needs a current GL
 * context on the calling thread.
 */
package gl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLES20.*
import android.opengl.GLES30
import android.opengl.GLUtils
import android.opengl.Matrix
import android.text.TextUtils
import android.util.Log
import app.context2.AppContextHolder
import app.files.LutFileUtils
import app.logging.LogUtil
import com.prilaren.utils.EncryptShaderUtil
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class GlUtil {

    companion object helper {

        /**
         * Built once and returned by getIdentityMatrix, so callers share this array and must not
         * write into it; newIdentityMatrix gives a private copy.
         */
        private val identityMatrix: FloatArray = FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
        }

        private val rotate90Matrix = FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
            Matrix.rotateM(this, 0, 90f, 0f, 0f, 1f)
        }

        private val rotateMinus90Matrix = FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
            Matrix.rotateM(this, 0, -90f, 0f, 0f, 1f)
        }

        /**
         * Translate then scale gives y' = -y + 1, so y = 0.2 becomes 0.8; this is the same mapping
         * as flipYTranslateData.
         */
        private val flipYTranslateMatrix = FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
            Matrix.translateM(this, 0, 0f, 1f, 0f)
            Matrix.scaleM(this, 0, 1f, -1f, 1f)
        }

        /**
         * Full-screen quad in clip space, two floats per vertex, ordered bottom-left,
         * bottom-right, top-left, top-right so that the four points form the quad as a triangle
         * strip.
         */
        private val vertexCoords = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )

        /**
         * Same layout as vertexCoords, but the top edge is at y = 0, so the quad covers only the
         * lower half of the viewport.
         */
        private val vertexCoordsHalf = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 0f,
            1f, 0f
        )

        /**
         * Texture coordinates in the same vertex order as vertexCoords, so (0,0) lands on the
         * bottom-left corner.
         */
        private val texCoords = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )

        /**
         * The v values are swapped against texCoords, which samples the texture upside down.
         */
        private val texCoordsFlipped = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )

        /**
         * The u values are swapped against texCoords, which mirrors the sampled image left to
         * right.
         */
        private val texCoordsAlt = floatArrayOf(
            1f, 0f,
            0f, 0f,
            1f, 1f,
            0f, 1f
        )

        /**
         * The matrix is column-major, so the last group of four is the translation column: y' = -y
         * + 1 while x and z are unchanged.
         */
        private val flipYTranslateData = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f
        )

        private val mirrorYData = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )

        /**
         * Negates x only (x' = -x); mirrorYData likewise negates only y, and neither one
         * translates.
         */
        private val mirrorXData = floatArrayOf(
            -1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )

        /**
         * Each buffer is direct and native-ordered and has its position at 0, as toFloatBuffer
         * leaves it, so it can be passed to GL straight away.
         */
        private val vertexBuffer: FloatBuffer = toFloatBuffer(vertexCoords)

        private val vertexBufferHalf: FloatBuffer = toFloatBuffer(vertexCoordsHalf)

        private val flipYTranslateBuffer: FloatBuffer = toFloatBuffer(
            Geometry.getFlipYTranslateCoords()
        )

        private val identityBuffer: FloatBuffer = toFloatBuffer(
            Geometry.getIdentityCoords()
        )

        val mirrorBuffer: FloatBuffer = toFloatBuffer(
            Geometry.getMirrorCoords()
        )

        private val texCoordBuffer: FloatBuffer = toFloatBuffer(texCoords)

        private val texCoordFlippedBuffer: FloatBuffer = toFloatBuffer(texCoordsFlipped)

        /**
         * The four texBuffer fields are built by Geometry from rotation indices 0 to 3, with both
         * flip flags off.
         */
        private val texBuffer0: FloatBuffer = toFloatBuffer(
            Geometry.getRotatedTexCoords(0, isHorizontalFlip = false, isVerticalFlip = false)
        )

        private val texBuffer1: FloatBuffer = toFloatBuffer(
            Geometry.getRotatedTexCoords(1, isHorizontalFlip = false, isVerticalFlip = false)
        )

        private val texBuffer2: FloatBuffer = toFloatBuffer(
            Geometry.getRotatedTexCoords(2, isHorizontalFlip = false, isVerticalFlip = false)
        )

        private val texBuffer3: FloatBuffer = toFloatBuffer(
            Geometry.getRotatedTexCoords(3, isHorizontalFlip = false, isVerticalFlip = false)
        )

        private var holder = GlHolder()

        // -1: not queried yet, 0: unsupported, 1: supported
        private var floatTextureState = -1

        fun getTexCoordBuffer(): FloatBuffer {
            return texCoordBuffer
        }

        fun getTexCoordsFlipped(): FloatBuffer {
            return texCoordFlippedBuffer
        }

        /**
         * Shader assets under hashed names are encrypted, so they go through EncryptShaderUtil.
         */
        fun loadAsset(path: String): String {
            return EncryptShaderUtil.instance.getShaderStringFromAsset(path)
        }

        fun loadAssetBitmap(path: String): Bitmap {
            return AppContextHolder.context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        }

        fun readAssetText(path: String): String {
            return AppContextHolder.context.assets.open(path).bufferedReader().use { it.readText() }
        }

        fun readFileText(path: String): String {
            return File(path).readText()
        }

        /**
         * Reads a region of a texture by attaching it as color attachment 0 of a temporary
         * framebuffer. The texture is detached before the previous binding is restored and the
         * framebuffer is deleted, so the caller's GL state is left as it was. Rows come back
         * bottom-up, as glReadPixels returns them.
         */
        fun readTextureBitmap(textureId: Int, x: Int, y: Int, width: Int, height: Int): Bitmap {
            val frameBufferIds = IntArray(1)
            glGenFramebuffers(1, frameBufferIds, 0)
            val currentFrameBufferId = IntArray(1)
            glGetIntegerv(GL_FRAMEBUFFER_BINDING, currentFrameBufferId, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[0])
            glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                textureId,
                0
            )

            val bitmap = readPixelsToBitmap(x, y, width, height)

            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, currentFrameBufferId[0])
            glDeleteFramebuffers(1, frameBufferIds, 0)
            return bitmap
        }

        /**
         * Same readback as readTextureBitmap. When flip is true the rows are mirrored vertically
         * to undo the bottom-up order of glReadPixels. The unflipped intermediate bitmap is then
         * recycled.
         */
        fun readTextureBitmapFlipped(
            textureId: Int,
            x: Int,
            y: Int,
            width: Int,
            height: Int,
            flip: Boolean
        ): Bitmap {
            val frameBufferIds = IntArray(1)
            glGenFramebuffers(1, frameBufferIds, 0)
            val currentFrameBufferId = IntArray(1)
            glGetIntegerv(GL_FRAMEBUFFER_BINDING, currentFrameBufferId, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[0])
            glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                textureId,
                0
            )

            val bitmap = readPixelsToBitmap(x, y, width, height)

            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, currentFrameBufferId[0])
            glDeleteFramebuffers(1, frameBufferIds, 0)
            return if (flip) {
                flipBitmap(bitmap)
            } else {
                bitmap
            }
        }

        /**
         * Reads from whatever framebuffer is currently bound. The RGBA bytes go straight into an
         * ARGB_8888 bitmap, whose in-memory byte order is also RGBA.
         */
        fun readPixelsToBitmap(x: Int, y: Int, width: Int, height: Int): Bitmap {
            val byteBuffer = readPixelsToByteBuffer(x, y, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(byteBuffer)
            return bitmap
        }

        fun readPixelsToByteBuffer(x: Int, y: Int, width: Int, height: Int): ByteBuffer {
            // Four bytes per pixel, so a 100x50 region needs 20,000 bytes; the buffer is direct
            // because glReadPixels writes into native memory.
            val buffer = ByteBuffer.allocateDirect(width * height * 4)
                .order(ByteOrder.nativeOrder())
            glReadPixels(x, y, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer)
            return buffer
        }

        fun getFramebufferBinding(): Int {
            val buffer = IntArray(1)
            glGetIntegerv(GL_FRAMEBUFFER_BINDING, buffer, 0)
            return buffer[0]
        }

        /**
         * Reads a single-channel (red) image into an ALPHA_8 bitmap, following the same
         * framebuffer attach-and-restore steps as readTextureBitmap.
         */
        fun readAlphaTextureBitmap(
            textureId: Int,
            x: Int,
            y: Int,
            width: Int,
            height: Int,
            isFlip: Boolean
        ): Bitmap {
            val frameBufferIds = IntArray(1)
            glGenFramebuffers(1, frameBufferIds, 0)
            val currentFrameBufferId = IntArray(1)
            glGetIntegerv(GL_FRAMEBUFFER_BINDING, currentFrameBufferId, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[0])
            glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                textureId,
                0
            )

            // One byte per pixel, so a 100x50 region needs 5,000 bytes.
            val buffer = ByteBuffer.allocateDirect(width * height)
                .order(ByteOrder.nativeOrder())
            // With the default pack alignment of 4, each row would be padded to a multiple of 4
            // bytes; a 3-pixel-wide row would take 4 bytes and overrun this tightly sized buffer.
            // The alignment is set back to 4 right after the read.
            glPixelStorei(GL_PACK_ALIGNMENT, 1)
            glReadPixels(x, y, width, height, GLES30.GL_RED, GL_UNSIGNED_BYTE, buffer)
            glPixelStorei(GL_PACK_ALIGNMENT, 4)
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0)
            glBindFramebuffer(GL_FRAMEBUFFER, currentFrameBufferId[0])
            glDeleteFramebuffers(1, frameBufferIds, 0)

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            bitmap.copyPixelsFromBuffer(buffer)
            return if (isFlip) {
                flipBitmap(bitmap)
            } else {
                bitmap
            }
        }

        fun loadShaderFromPath(shaderPath: String): String {
            return EncryptShaderUtil.instance.getShaderFromFullPath(shaderPath)
        }

        /**
         * Resolves path under filesDir/lib_render_src; for example "x/y.glsl" becomes
         * "<filesDir>/lib_render_src/x/y.glsl". hasRenderSource and loadRenderBitmap build the
         * same path.
         */
        fun loadRenderShader(path: String): String {
            val shaderPath =
                "${AppContextHolder.context.filesDir.path}${File.separator}lib_render_src${File.separator}$path"
            return loadShaderFromPath(shaderPath)
        }

        /**
         * Returns 0 when glGenTextures yields no name or any exception is thrown, so callers test
         * for 0. The new texture is left bound to GL_TEXTURE_2D. It uses linear filtering without
         * mipmaps and clamps at the edges, so any bitmap size can be sampled.
         */
        fun createTexture(bitmap: Bitmap): Int {
            return try {
                val genBuf = IntArray(1)
                glGenTextures(1, genBuf, 0)
                val texId = genBuf[0]
                if (texId != 0) {
                    glBindTexture(GL_TEXTURE_2D, texId)
                    glTexParameteri(
                        GL_TEXTURE_2D,
                        GL_TEXTURE_MAG_FILTER,
                        GL_LINEAR
                    )
                    glTexParameteri(
                        GL_TEXTURE_2D,
                        GL_TEXTURE_MIN_FILTER,
                        GL_LINEAR
                    )
                    glTexParameteri(
                        GL_TEXTURE_2D,
                        GL_TEXTURE_WRAP_S,
                        GL_CLAMP_TO_EDGE
                    )
                    glTexParameteri(
                        GL_TEXTURE_2D,
                        GL_TEXTURE_WRAP_T,
                        GL_CLAMP_TO_EDGE
                    )

                    // Uploads the bitmap as level 0; GLUtils picks the GL format and type from the
                    // bitmap's config.
                    GLUtils.texImage2D(
                        GL_TEXTURE_2D,
                        0,
                        bitmap,
                        0
                    )
                }
                // checkGlError only logs the pending GL error; it throws nothing, so the result is
                // still returned.
                if (genBuf[0] == 0) {
                    checkGlError("Error loading texture")
                }
                return genBuf[0]
            } catch (e: Exception) {
                0
            }
        }

        fun hasRenderSource(path: String): Boolean {
            val sourcePath =
                "${AppContextHolder.context.filesDir.path}${File.separator}lib_render_src${File.separator}$path"
            return LutFileUtils.isLutFile(sourcePath)
        }

        fun loadRenderBitmap(path: String): Bitmap {
            val sourcePath =
                "${AppContextHolder.context.filesDir.path}${File.separator}lib_render_src${File.separator}$path"
            return EncryptShaderUtil.instance.getImageFromFullPath(sourcePath)
        }

        fun loadShaderFromRaw(resId: Int): String {
            return EncryptShaderUtil.instance.getShaderStringFromRaw(resId)
        }

        /**
         * Wraps the single id in an array, as glDeleteTextures expects.
         */
        fun deleteTexture(mFilterSourceTexture: Int) {
            val genBuf = IntArray(1)
            genBuf[0] = mFilterSourceTexture
            glDeleteTextures(1, genBuf, 0)
        }

        /**
         * Four bytes per float, so 8 coordinates take 32 bytes. put advances the position, so it
         * is reset to 0 or GL would read from the end of the buffer.
         */
        fun toFloatBuffer(coords: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(coords.size * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords)
            buffer.position(0)
            return buffer
        }

        /**
         * Two bytes per short; the position is reset for the same reason as in toFloatBuffer.
         */
        fun toShortBuffer(coords: ShortArray): ShortBuffer {
            val buffer = ByteBuffer.allocateDirect(coords.size * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer().put(coords)
            buffer.position(0)
            return buffer
        }

        /**
         * Checks only the first pending GL error. It is logged wrapped in a RuntimeException that
         * is never thrown; for example, error 1280 is logged as "op: glError 0x500".
         */
        fun checkGlError(op: String) {
            var error = glGetError()
            if (error != GL_NO_ERROR) {
                val msg = "$op: glError 0x${Integer.toHexString(error)}"
                LogUtil.errorThrowable(RuntimeException(msg))
            }
        }

        fun getVertexBuffer(): FloatBuffer {
            return vertexBuffer
        }

        fun getIdentityMatrix(): FloatArray {
            return identityMatrix
        }

        fun newIdentityMatrix(): FloatArray {
            val matrix = FloatArray(16)
            Matrix.setIdentityM(matrix, 0)
            return matrix
        }

        /**
         * Returns the shared arrays themselves, so a caller that changes one changes it for every
         * other caller.
         */
        fun getFlipYTranslateMatrix(): FloatArray {
            return flipYTranslateData
        }

        fun getMirrorXMatrix(): FloatArray {
            return mirrorXData
        }

        fun getMirrorYMatrix(): FloatArray {
            return mirrorYData
        }

        /**
         * Returns the shader name, or 0 if compilation fails; the info log is written to Logcat
         * and the failed shader is deleted first.
         */
        fun compileShader(shaderType: Int, source: String): Int {
            var shader = GLES20.glCreateShader(shaderType)
            checkGlError("glCreateShader type=$shaderType")
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                Log.e("GlUtil", "Could not compile shader $shaderType:")
                Log.e("GlUtil", " " + GLES20.glGetShaderInfoLog(shader))
                GLES20.glDeleteShader(shader)
                shader = 0
            }
            return shader
        }

        fun createProgram(vertexSource: String, fragmentSource: String): Int {
            val vertexShader: Int = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
            // On failure -1 is returned, not 0, so callers must test for -1; a compiled vertex
            // shader is deleted when the fragment shader fails.
            if (vertexShader == 0) {
                return -1
            }
            val fragmentShader: Int = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
            if (fragmentShader == 0) {
                GLES20.glDeleteShader(vertexShader)
                return -1
            }

            var program = glCreateProgram()
            checkGlError("glCreateProgram")
            if (program == 0) {
                Log.e("GlUtil", "Could not create program")
            }
            GLES20.glAttachShader(program, vertexShader)
            checkGlError("glAttachShader")
            GLES20.glAttachShader(program, fragmentShader)
            checkGlError("glAttachShader")
            // A link failure also yields -1, after the program is deleted.
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("GlUtil", "Could not link program: ")
                Log.e("GlUtil", GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                program = -1
            }
            return program
        }

        /**
         * The define is added as the very first line, ahead of everything in content.
         */
        fun addFloatTextureDefine(content: String): String {
            return if (supportsFloatTexture()) {
                "#define ENABLE_FLOAT_TEXTURE\n" + content
            } else {
                content
            }
        }

        /**
         * The first call queries the extension string and caches the answer in floatTextureState
         * for every later call. Either the half-float or the full-float color-buffer extension
         * counts as support. A null or empty extension string is also treated as supported.
         */
        fun supportsFloatTexture(): Boolean {
            if (floatTextureState == -1) {
                val extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS)
                if (TextUtils.isEmpty(extensions)) {
                    floatTextureState = 1
                } else {
                    floatTextureState = if (
                        extensions.contains("GL_EXT_color_buffer_half_float")
                        ||
                        extensions.contains("GL_EXT_color_buffer_float")
                    ) {
                        1
                    } else {
                        0
                    }
                }
            }
            return floatTextureState == 1
        }

        /**
         * Scaling by -1 in y around the origin is enough here, because createBitmap with a matrix
         * shifts the result back into positive coordinates. The input bitmap is recycled, so
         * callers must use only the returned one.
         */
        private fun flipBitmap(bm: Bitmap): Bitmap {
            val m = android.graphics.Matrix()
            m.setScale(1f, -1f)
            return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true).also {
                if (!bm.isRecycled) {
                    bm.recycle()
                }
            }
        }
    }

    class GlHolder
}
