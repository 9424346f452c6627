/*
 * Reshapes faces on a texture. The skin image named by the first face's skinPath serves as the
 * base texture. For each face, a mask mesh built from the landmarks and the face rect is given to
 * FacePlumpFilter, and then upper-face and lower-face warps run according to the state's
 * strengths. applySkin redraws a texture mirrored in Y and releases its input. It runs once before
 * the face loop and once after, so the two flips cancel. With no faces or no skin path, the input
 * comes back retained and unchanged.
 */
package com.weltetec.render.aiprofile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.colormap.FaceDetector3
import app.colormap.MaskBuilder
import app.geometry.BitmapLoader
import app.geometry.GeometryUtils2
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.FacePlumpState
import com.weltetec.render.bean.NPArray
import com.weltetec.render.faceplump.FacePlumpBitmapCache
import com.weltetec.render.faceplump.FacePlumpFilter
import com.weltetec.render.filter.belle.FaceMaskFilter
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil

class FacePlumpProcessor {

    /**
     * 面型渲染工具
     */
    private val engine: FacePlumpFilter

    /**
     * mask渲染工具
     */
    private var skinFilter: FaceMaskFilter

    private val shaderPipeline: ShowProgram

    /**
     * faceplump贴图缓存
     */
    private val bitmapCache: FacePlumpBitmapCache

    init {
        engine = FacePlumpFilter()
        skinFilter = FaceMaskFilter()
        shaderPipeline = ShowProgram()
        // Asset loader for face-plump images, resolving names under the faceplump folder.
        bitmapCache = FacePlumpBitmapLoader()
    }

    fun release() {
        engine.release()
        bitmapCache.clear()
        shaderPipeline.release()
        skinFilter.release()
    }

    fun process(
        state: FacePlumpState,
        input: GLTexture,
        faceInfoBeans: List<FaceInfoBean>?,
        fboAdapter: FboAdapter
    ):GLTexture {
        // Starts from a retained reference so that each later replacement can release the one
        // before it.
        var inputTexture = input.retain()
        if (faceInfoBeans.isNullOrEmpty()) {
            return inputTexture
        }
        // Only the first face's skin path is read, and that one texture serves as the base for
        // every face.
        val faceTexture = loadSkinTexture(faceInfoBeans[0], fboAdapter)
        if (faceTexture == null) {
            return inputTexture
        }
        inputTexture = applySkin(inputTexture, fboAdapter)
        engine.fboAdapter = fboAdapter
        for (i in faceInfoBeans.indices) {
            val faceInfo = faceInfoBeans[i]
            // A missing landmark releases both owned textures before throwing, and
            // AiProfileRenderer.render catches the exception and returns its input.
            val landmark = FaceDetector3.getNormalizedLandmark(faceInfo) ?: run {
                faceTexture.release()
                inputTexture.release()
                throw NullPointerException()
            }
            // Landmark and rect coordinates are normalized by the detection size and then
            // converted to GL space.
            val ref1 = NPArray.build(landmark, faceInfo.detectW, faceInfo.detectH)
            val facePoints = ref1.toGL()
            val rectF = faceInfo.rectF
            // 没有人脸框时跳过mask处理，但仍执行面型调整
            if (rectF != null) {
                val ref2 = NPArray.build(
                    floatArrayOf(rectF.left, rectF.top, rectF.right, rectF.bottom),
                    faceInfo.detectW, faceInfo.detectH
                )
                val faceRectF = ref2.toGL()
                var mesh = MaskBuilder.createMask(
                    facePoints,
                    faceRectF, inputTexture.width, inputTexture.height
                )
                mesh = MaskBuilder.copyMask(mesh)

                mesh.vertexes?.let { skinFilter.setVertexCoords(it) }
                skinFilter.setTexCoords(mesh.textures)
                skinFilter.setIndices(mesh.orders)
                engine.fboAdapter = fboAdapter
                engine.assetsTexturePool = bitmapCache
                engine.baseTexture = faceTexture
                engine.belleFilter = skinFilter
                engine.faceRect = faceRectF.array
                engine.processFace(
                    inputTexture,
                    i,
                    inputTexture.width,
                    inputTexture.height,
                    false,
                    false
                )
            }
            // 如果当前步骤 有效果
            if (state.forehead > 0f ||
                state.eye > 0f ||
                state.nasola > 0f
            ) {
                // Forehead and eye are remapped through lerpValue with upper bounds of 0.5 and
                // 0.9, while nasola passes through unchanged.
                val forehead = GeometryUtils2.lerpValue(state.forehead, 0f, 0.5f)
                val eye = GeometryUtils2.lerpValue(state.eye, 0f, 0.9f)
                val nasola = state.nasola
                val resultUpper =
                    engine.applyUpperFace(inputTexture, forehead, eye, nasola)
                inputTexture.release()
                inputTexture = resultUpper
            }

            if (state.nose > 0f || state.corner > 0f) {
                val nose = GeometryUtils2.lerpValue(state.nose, 0f, 0.9f)
                val corner = state.corner
                // The mouth strength is always passed as 0.
                val mouth = 0f
                val resultLower =
                    engine.applyLowerFace(inputTexture, nose, corner, mouth)
                inputTexture.release()
                inputTexture = resultLower
            }
        }
        // The second flip undoes the one made before the loop; the skin base texture is released
        // only after every face has been processed.
        val skinTexture = applySkin(inputTexture, fboAdapter)
        faceTexture.release()
        return skinTexture
    }

    /**
     * Returns null only when skinPath is null or empty. Otherwise it decodes the file, uploads it,
     * recycles the bitmap and flips the result, so the skin image and the flipped input share the
     * same orientation.
     */
    private fun loadSkinTexture(faceInfo: FaceInfoBean, fboAdapter: FboAdapter):GLTexture? {
        if (faceInfo.skinPath.isNullOrEmpty()) {
            return null
        }
        val bitmap = BitmapFactory.decodeFile(faceInfo.skinPath)
        var skinTexture = GLTexture(bitmap)
        BitmapLoader.recycle(bitmap)
        skinTexture = applySkin(skinTexture, fboAdapter)
        return skinTexture
    }

    /**
     * 用翻转的纹理坐标重新绘制输入纹理，并释放输入纹理
     */
    private fun applySkin(input: GLTexture, fboAdapter: FboAdapter):GLTexture{
        // 渲染得到结果
        val inputTexture = input
        // The output matches the input's size, and because the input is released, callers must
        // switch to the returned texture.
        val resultTexture = fboAdapter.obtainTexture(inputTexture.width, inputTexture.height)
        fboAdapter.attach(resultTexture)
        shaderPipeline.drawFrame(inputTexture.texture, GlUtil.getMirrorYMatrix(), null)
        fboAdapter.detach()
        inputTexture.release()
        return resultTexture
    }

    class FacePlumpBitmapLoader : FacePlumpBitmapCache(10,-1L) {
        override fun decodeBitmap(fileName: String?): Bitmap {
            return GlUtil.helper.loadAssetBitmap("faceplump/$fileName")
        }
    }
}
