/*
 * Builds a soft face-shaped mask texture from 106 face landmarks. updateLandmarks takes one
 * landmark set, computes left/right side ratios and a vertex buffer, and stores a padded face
 * rect. getOutputTexture then draws the mesh into a 128x128 texture with the mask shader,
 * Gaussian-blurs it, optionally mirrors it vertically, and caches the result until reset. The mask
 * texture coordinates, their bounding rect and the triangle indices are shared by all instances
 * through the companion object. setFboAdapter must be called before getOutputTexture, and all
 * drawing needs a current GL context.
 */
package com.weltetec.render.makeup

import android.graphics.PointF
import android.opengl.GLES20
import app.arrays.NullSafeArrays
import com.weltetec.render.filter.GaussianBlurFilter
import com.weltetec.render.helper.FaceArcBuilder
import com.weltetec.render.helper.FaceMakeupMesh
import com.weltetec.render.shader.ShowProgram
import app.geometry.FaceBufferUtil
import app.geometry.GeometryUtils
import app.geometry.GeometryUtils2
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import app.logging.LogUtil
import java.nio.FloatBuffer
import java.nio.IntBuffer

class FaceMakeupRenderer(private val flipVertical: Boolean) {

    /**
     * Filled by the first instance constructed and reused by every later one, so all renderers
     * draw with the same mask coordinates, mask rect and index list.
     */
    companion object {
        private var maskBuffer: FloatBuffer? = null
        private var triangleIndices: IntBuffer? = null
        private var maskRect: FloatArray? = null
    }

    private lateinit var fboAdapter: FboAdapter
    private var resultTexture: GLTexture? = null
    private var blurFilter: GaussianBlurFilter? = null

    private var blendFilter: ShowProgram? = null

    private val shaderDir = "shader/makeup/"

    /**
     * Read at construction; if the mask asset can't be read this stays null and maskRect also
     * stays null.
     */
    private val texCoordBuffer: FloatBuffer? = createMaskBuffer()
    private val indexBuffer: IntBuffer? = createIndexBuffer()
    private var vertexBuffer: FloatBuffer? = null

    /**
     * A non-null value means a face has been accepted; updateLandmarks ignores further calls until
     * reset clears it.
     */
    private var landmarks: Array<out PointF?>? = null
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    /**
     * When both distances are positive, the larger side gets 1 and the other its fraction of it.
     * Both stay 0 if either distance can't be computed.
     */
    private var leftRatio: Float = 0f
    private var rightRatio: Float = 0f

    /**
     * x, y, width and height of the padded box around the pushed-out outline points, as fractions
     * of the image size.
     */
    private var faceRect: FloatArray? = null

    private var maskProgram: ShaderProgram? = null

    /**
     * Unlike release(), this keeps the compiled programs and the blur filter and only clears
     * per-face state, so the next updateLandmarks call is accepted.
     */
    fun reset() {
        resultTexture?.release()
        resultTexture = null

        landmarks = null
        imageWidth = 0
        imageHeight = 0
        leftRatio = 0f
        rightRatio = 0f
        vertexBuffer = null
    }

    /**
     * Returns a copy so callers can't change the stored rect. When flipped, y becomes 1 - (y + h),
     * e.g. y 0.2 and h 0.3 give 0.5. Needs updateLandmarks to have run at least once, since
     * faceRect starts null.
     */
    fun getFaceRect(): FloatArray {
        return if (!flipVertical) {
            faceRect!!.clone()
        } else {
            val temp = faceRect!!.clone()
            temp[1] = 1f - (temp[1] + temp[3])
            temp
        }
    }

    /**
     * Renders only on the first call after reset or release; later calls return the cached
     * texture. Each call retains it, giving the caller its own reference while the renderer keeps
     * the cached one.
     */
    fun getOutputTexture(): GLTexture {
        if (resultTexture == null) {
            val temp = renderMask()
            var output = applyBlur(temp)
            // The unblurred mask isn't needed once applyBlur has written its own output texture.
            temp.release()
            if (flipVertical) {
                // Redraw the blurred mask mirrored on the y axis
                val flipped = fboAdapter.createTextureLike(output.width, output.height)
                if (blendFilter == null) {
                    blendFilter = ShowProgram()
                }
                fboAdapter.attachTexture(flipped)
                blendFilter!!.drawFrame(output.texture, GlUtil.getMirrorYMatrix(), null)
                fboAdapter.unbind()
                output.release()
                output = flipped
            }
            resultTexture = output
        }

        return resultTexture!!.retain()
    }

    fun release() {
        resultTexture?.release()
        resultTexture = null
        blendFilter?.release()
        blendFilter = null
        blurFilter?.release()
        blurFilter = null
        maskProgram?.release()
        maskProgram = null
    }

    fun updateLandmarks(landmarks: Array<out PointF?>, imageWidth: Int, imageHeight: Int) {
        if (this.landmarks != null) {
            return
        }
        this.landmarks = landmarks
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight

        // Signed distance computed by GeometryUtils from landmarks 46, 0 and 4; null when any of
        // the three is missing.
        val distanceA = NullSafeArrays.letIfNoNulls(
            landmarks[46],
            landmarks[0],
            landmarks[4],
        ) { validPoints ->
            GeometryUtils.getSignedDistanceToLine(
                validPoints[0],
                validPoints[1],
                validPoints[2]
            )
        }

        val distanceB = NullSafeArrays.letIfNoNulls(
            landmarks[46],
            landmarks[28],
            landmarks[32],
        ) { validPoints ->
            GeometryUtils.getSignedDistanceToLine(
                validPoints[0],
                validPoints[1],
                validPoints[2]
            )
        }

        // Example: distanceA 30 and distanceB 60 give max 60, so leftRatio 0.5 and rightRatio 1.
        if (distanceA != null && distanceB != null) {
            val max = maxOf(distanceA, distanceB)
            leftRatio = GeometryUtils.clamp(distanceA / max, 0f, 1f)
            rightRatio = GeometryUtils.clamp(distanceB / max, 0f, 1f)
        }

        // Built even when the ratios couldn't be computed; they then stay 0.
        vertexBuffer = buildFaceVertices()
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /**
     * The blur uses temp as its intermediate target and one-texel steps, which is 1/128 for the
     * mask. The caller owns the returned texture.
     */
    private fun applyBlur(texture: GLTexture): GLTexture {
        val width = texture.width
        val height = texture.height

        val temp = fboAdapter.createTexture(width, height)
        val output = fboAdapter.createTexture(width, height)

        if (blurFilter == null) {
            blurFilter = GaussianBlurFilter()
        }
        blurFilter!!.apply {
            setSourceTexture(texture)
            setTempTexture(temp)
            setOutputTexture(output)

            setRadius(5)
            setSigma(5f)
            setStepX(1f / width)
            setStepY(1f / height)

            blur()
        }

        temp.release()

        return output
    }

    // Landmarks, then the arc points, then outline points pushed outwards from the midpoint of landmarks 43 and 49
    private fun collectPoints(): List<PointF> {
        val points = mutableListOf<PointF>()

        // 106 x,y pairs for the arc builder; a missing landmark leaves zeros in its two slots.
        val ldms = FloatArray(212)

        val source = landmarks
        if (source != null) {
            // The triangle indices assume all 106 landmarks are present, so that points 0..105 are
            // exactly the landmarks.
            for (index in 0 until 106) {
                source[index]?.let { pointF ->
                    points.add(pointF)
                    ldms[2 * index] = pointF.x
                    ldms[2 * index + 1] = pointF.y
                }
            }
        }

        val scan = FaceArcBuilder.computeArc(ldms)

        // Only the first two floats of each six-float record are used as x and y. With all
        // landmarks present these arc points start at index 106.
        for (i in scan.indices step 6) {
            points.add(
                PointF(
                    scan[i],
                    scan[i + 1]
                )
            )
        }

        val outline = landmarks
        if (outline != null) {
            val mid = NullSafeArrays.letIfNoNulls(outline[43], outline[49]) {
                GeometryUtils.lerpPoints(it[0], it[1], 0.5f)
            }

            if (mid != null) {
                for (i in 0..32) {
                    outline[i]?.let {
                        // A factor of 1.25 puts the point a quarter beyond the landmark, e.g. mid
                        // (100,100) and landmark (180,100) give (200,100). These fill indices
                        // 119..151.
                        points.add(GeometryUtils.lerpPoints(mid, it, 1.25f))
                    }
                }

                // Pushes out the first 13 arc points (106..118) the same way, filling 152..164;
                // this needs the arc builder to return at least 13 records.
                for (i in 106..118) {
                    points.add(GeometryUtils.lerpPoints(mid, points[i], 1.25f))
                }

                // The midpoint lands at index 165, the shared corner of the triangles that use
                // 165.
                points.add(mid)
            }
        }

        return points
    }

    // Loads the mask texture coordinates once and records their bounding rect
    private fun createMaskBuffer(): FloatBuffer? {
        if (maskBuffer == null) {
            val mask = FaceMakeupMesh.readPointsAsset("res/makeup/face_strength_mask_tex")
            if (mask != null) {
                // Scale factors of 1 keep the coordinates as read from the asset.
                maskBuffer = FaceBufferUtil.toFloatBuffer(mask, 1f, 1f)
                // Right and top start at 0, so the rect is correct only for non-negative
                // coordinates. It is stored as x, y, width, height, the same layout as faceRect.
                var right = 0.0f
                var top = 0.0f
                var left = Float.MAX_VALUE
                var bottom = Float.MAX_VALUE
                for (i in mask.indices) {
                    val point = mask[i]
                    left = minOf(left, point.x)
                    bottom = minOf(bottom, point.y)
                    right = maxOf(right, point.x)
                    top = maxOf(top, point.y)
                }
                maskRect = floatArrayOf(
                    left,
                    bottom,
                    right - left,
                    top - bottom
                )
            }
        }
        return maskBuffer
    }

    // Triangle indices into the point list built by collectPoints()
    private fun createIndexBuffer(): IntBuffer? {
        // 39 triangles, 117 indices. The highest index, 165, requires collectPoints to yield 166
        // points in the order landmarks, arc, pushed outline, pushed arc, midpoint.
        if (triangleIndices == null) {
            triangleIndices = IntBuffer.wrap(
                intArrayOf(
                    37, 52, 34,
                    52, 37, 78,
                    52, 121, 34,
                    121, 52, 123,
                    34, 121, 119,
                    78, 37, 38,
                    52, 165, 125,
                    165, 52, 78,
                    41, 159, 161,
                    159, 41, 38,
                    165, 78, 79,
                    79, 78, 38,
                    141, 165, 143,
                    165, 141, 139,
                    133, 165, 135,
                    165, 133, 131,
                    79, 61, 165,
                    61, 79, 38,
                    165, 61, 145,
                    165, 131, 129,
                    38, 157, 159,
                    157, 38, 37,
                    37, 34, 157,
                    41, 161, 163,
                    41, 163, 151,
                    61, 38, 41,
                    61, 41, 149,
                    34, 119, 153,
                    123, 52, 125,
                    125, 165, 127,
                    127, 165, 129,
                    135, 165, 137,
                    137, 165, 139,
                    143, 165, 145,
                    145, 61, 147,
                    147, 61, 149,
                    149, 41, 151,
                    157, 34, 155,
                    155, 34, 153
                )
            )
        }
        return triangleIndices
    }

    private fun buildFaceVertices(): FloatBuffer {
        val points = collectPoints()

        // Positions are scaled by the image width and height, the same sizes later used to turn
        // the box below into fractions.
        val vertexBuffer = FaceBufferUtil.toFloatBuffer(points, imageWidth.toFloat(), imageHeight.toFloat())

        var left = Float.MAX_VALUE
        var bottom = Float.MAX_VALUE
        var right = 0f
        var top = 0f
        // The bounds cover only the pushed-out points 119..164, the outermost ring of the mesh.
        for (i in 119 until 165) {
            val point = points[i]
            left = minOf(left, point.x)
            bottom = minOf(bottom, point.y)
            right = maxOf(right, point.x)
            top = maxOf(top, point.y)
        }

        val boxWidth = right - left
        val boxHeight = top - bottom
        // Pads each side by 10% of the larger dimension, e.g. a 200 x 300 box gets 30 so it
        // becomes 260 x 360 starting 30 left and 30 below. It is rounded to whole pixels before
        // being divided by the image size.
        val offset = maxOf(boxWidth, boxHeight) * 0.1f
        val boxSize = FloatArray(4)
        boxSize[0] = left - offset
        boxSize[1] = bottom - offset
        boxSize[2] = boxWidth + offset * 2f
        boxSize[3] = boxHeight + offset * 2f
        GeometryUtils.roundAll(boxSize)
        boxSize[0] /= imageWidth
        boxSize[1] /= imageHeight
        boxSize[2] /= imageWidth
        boxSize[3] /= imageHeight
        faceRect = boxSize

        return vertexBuffer
    }

    /**
     * Compiled once and reused until release() clears it.
     */
    private fun initMaskProgram() {
        if (maskProgram != null) {
            return
        }

        maskProgram = ShaderProgram(
            GlUtil.loadRenderShader(shaderDir + "makeup_face_mask.vsh"),
            GlUtil.loadRenderShader(shaderDir + "makeup_face_mask.fsh"),
        )
    }


    /**
     * Transparent 128x128 fallback, so callers still get a texture to blur and release.
     */
    private fun clearFrame(): GLTexture {
        val texture = fboAdapter.createTexture(128, 128)
        fboAdapter.attachTexture(texture)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        fboAdapter.unbind()
        return texture
    }

    private fun renderMask(): GLTexture {
        if (landmarks == null) {
            LogUtil.errorThrowable(NullPointerException("landmarks为空"))
            return clearFrame()
        }

        vertexBuffer?.also { vertices ->
            indexBuffer?.also { indices ->
                BaseMakeupFilter.ensureCounterClockwise(vertices, indices)
            }
        }

        // The smaller ratio decides the branch and feeds both bounds. In the else branch the
        // bounds are measured from 1, mirroring them, and side becomes -1; side is passed to the
        // shader as "ori".
        var left = 0f
        var right = 0f
        var side = 1
        if (leftRatio < rightRatio) {
            left = GeometryUtils2.normalizeClamped(0.2f, 0f, leftRatio) * 0.4f
            right = GeometryUtils2.normalizeClamped(0.6f, 0f, leftRatio) * 0.7f
            side = 1
        } else {
            right = 1f - GeometryUtils2.normalizeClamped(0.2f, 0f, rightRatio) * 0.4f
            left = 1f - GeometryUtils2.normalizeClamped(0.6f, 0f, rightRatio) * 0.7f
            side = -1
        }

        // The mask is always 128x128 whatever the image size; the blur steps in applyBlur follow
        // from this.
        val texture = fboAdapter.createTexture(128, 128)
        fboAdapter.attachTexture(texture)

        initMaskProgram()

        maskProgram?.apply {
            use()

            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

            setFloatArray("faceRect", 1, faceRect, 0)
            setFloatArray("maskRect", 1, maskRect, 0)

            setFloat("left", left)
            setFloat("right", right)
            GLES20.glUniform1i(getUniformLocation("ori"), side)

            // GL reads client-side arrays from the buffer's current position, so each buffer is
            // rewound before it is handed over.
            vertexBuffer!!.position(0)
            getAttribLocation("position").also {
                GLES20.glVertexAttribPointer(it, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                GLES20.glEnableVertexAttribArray(it)
            }
            texCoordBuffer!!.position(0)
            getAttribLocation("inputTextureCoordinate").also {
                GLES20.glVertexAttribPointer(it, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
                GLES20.glEnableVertexAttribArray(it)
            }
            // The index count comes from the buffer capacity (117), and the indices are read from
            // client memory as unsigned ints.
            indexBuffer!!.position(0)
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexBuffer.capacity(),
                GLES20.GL_UNSIGNED_INT,
                indexBuffer
            )

            fboAdapter.unbind()
        }

        return texture
    }

}
