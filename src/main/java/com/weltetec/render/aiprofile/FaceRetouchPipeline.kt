/*
 * Applies per-face geometric retouching to a GL texture. For each detected face it warps features
 * using the reshape intensities, composites that warp over the running result, then optionally
 * resizes the head with an outline mesh. Each stage renders into a fresh framebuffer from the
 * FboAdapter and releases the previous output, so the result chains from one face to the next. The
 * three shader objects live as long as the pipeline and are freed together in release().
 */
package com.weltetec.render.aiprofile

import app.beauty.FaceReshapeFilter
import app.colormap.FaceDetector3
import app.geometry.GeometryUtils
import app.geometry.OutlineMeshBuilder
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.NPArray
import com.weltetec.render.bean.RetouchState
import com.weltetec.render.bean.face.FaceEnum
import com.weltetec.render.shader.FaceShowProgram
import app.beauty.ScreenDrawFilter as ShrinkShader
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil

class FaceRetouchPipeline {

    private val faceWarper = FaceReshapeFilter(true)
    private val beautyShader = FaceShowProgram()
    private val shrinkShader = ShrinkShader()

    fun release() {
        faceWarper.release()
        beautyShader.release()
        shrinkShader.release()
    }

    fun retouch(
        state: RetouchState,
        faceInfoBeans: List<FaceInfoBean>?,
        input: GLTexture,
        fboAdapter: FboAdapter
    ): GLTexture {
        // A null list returns the image unchanged. An empty list gets the same result through the
        // loop, since neither ever replaces the retained input.
        if (faceInfoBeans == null) {
            return input.retain()
        }

        val w = input.width
        val h = input.height

        // Output starts as its own reference to input, so the first stage can release it the same
        // way it releases every later output.
        var output = input.retain()
        faceInfoBeans.forEach { faceInfo ->
            // 大眼瘦脸效果
            faceWarper.setShapeMode(state.intensities[FaceEnum.RESHAPE_TYPE_SHAPE.ordinal].toInt())

            // Faces without normalized landmarks are skipped, and return@forEach only moves on to
            // the next face.
            val normalizedLandmark = FaceDetector3.getNormalizedLandmark(faceInfo) ?: return@forEach
            // Landmarks are scaled back to detection-space pixels with the detector's width and
            // height, then passed to the warper in GL layout.
            val denormalizedLandmark =
                NPArray.build(normalizedLandmark, faceInfo.detectW, faceInfo.detectH)
            faceWarper.setLandmarks(denormalizedLandmark.toGL().array)
            // The warp is computed from input, and the draw below combines the current output with
            // the warped texture.
            val warpFbo = faceWarper.process(input, state.intensities, state.intensities, fboAdapter)
            val fbo = fboAdapter.obtain(output.width, output.height)
            fboAdapter.bind(fbo)
            beautyShader.draw(output.texture, warpFbo.texture, GlUtil.getMirrorYMatrix(), null)
            fboAdapter.unbind()
            warpFbo.release()
            // warpFbo and the old output are released only after the draw that samples them has
            // finished.
            output.release()
            output = fbo

            // 大头、瘦头效果
            val strength = state.intensities[FaceEnum.RESHAPE_TYPE_SHRINK_HEAD.ordinal]
            // A strength of 0.5 is neutral, so values near it skip the mesh pass.
            if (!GeometryUtils.isNearlyEqual(strength, 0.5f)) {
                // Strength is remapped around 0.5: for example, 0.75 gives 0.5, 0.25 gives -0.5
                // and 1 gives 1. The mesh uses the normalized landmarks with the input's size.
                val mesh = OutlineMeshBuilder.createMesh(normalizedLandmark, w.toFloat(), h.toFloat(), (strength - 0.5f) * 2.0f, 0.0f)
                // If no mesh is built, the previous output is kept.
                if (mesh != null) {
                    val fbo = fboAdapter.obtain(w, h)
                    fboAdapter.bind(fbo)
                    // Indices, texture coordinates and vertices are all set before drawTexture, so
                    // the draw uses this face's mesh.
                    shrinkShader.setIndices(mesh.indices)
                    shrinkShader.setTexCoords(mesh.textureCoords)
                    shrinkShader.setVertices(mesh.vertices)
                    shrinkShader.drawTexture(output.texture)
                    fboAdapter.unbind()
                    output.release()
                    output = fbo
                }
            }
        }
        return output
    }
}
