/*
 * Retouches each detected face in a GL texture, then adds optional skin whitening and makeup.
 * render passes the faces through renderFace one at a time, and each face's output becomes the
 * next face's input. renderFace converts the face's landmarks and box into GL coordinates, builds
 * an enlarged face quad and a face mask, then runs a fixed chain of filters, each gated on a
 * non-zero strength in State. Every stage follows the same retain/release ownership: it produces a
 * new texture, and the previous one is released. Masks, mole maps, path-loaded textures and the
 * white-balance skin texture are cached across calls until releaseCache clears them.
 */
package com.weltetec.render.aiprofile

import brighten.EyeBrightenFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.text.TextUtils
import android.util.Size
import beauty.adjust.FaceEditType
import app.colormap.FaceDetector3
import app.colormap.MaskBuilder
import com.weltetec.render.bean.BeautyState
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.MakeUpEffect
import com.weltetec.render.bean.MakeUpItem
import com.weltetec.render.bean.NPArray
import com.weltetec.render.filter.FaceRetouchFilter
import com.weltetec.render.filter.belle.BeautyFaceFilter
import com.weltetec.render.filter.belle.BeautyPipeline
import com.weltetec.render.filter.belle.BelleSkinFilter
import com.weltetec.render.filter.belle.DualTextureFilter
import com.weltetec.render.filter.belle.EyeEnlargeFilter
import com.weltetec.render.filter.belle.BeautyRenderer as MatteHighlightFilter
import com.weltetec.render.filter.belle.FirmSkinFilter as NasolabialFilter
import com.weltetec.render.filter.belle.FaceSmoothPipeline as SkinMaskFilter
import com.weltetec.render.filter.belle.SpotBeautifier as SpotRemoveFilter
import com.weltetec.render.filter.belle.TeethWhitenFilter as TeethWhiteningFilter
import com.weltetec.render.filter.skin.SkinFilter
import com.weltetec.render.helper.FaceMakeupMesh
import com.weltetec.render.makeup.ColorLayer
import com.weltetec.render.makeup.FaceMakeupRenderer
import com.weltetec.render.shader.FaceShowProgram
import com.weltetec.render.shader.ShowProgram
import face.FaceMaskCache
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import app.geometry.BitmapLoader
import app.geometry.FaceBufferUtil
import app.geometry.TextureCoordCalculator
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * fboAdapter is the only source of pooled textures and attach/detach targets; it is handed to
 * every filter, to the makeup tracker and to the ColorLayer before they render.
 */
class BeautyRenderer(private val fboAdapter: FboAdapter) {

    // 各个模块 Renderer
    private val maskRenderer = MaskRenderer(fboAdapter)
    /**
     * These filter instances are shared by all faces and all frames, so renderFace sets their
     * coordinates, mask generator and adapter again before each use rather than relying on earlier
     * settings.
     */
    private val teethFilter = TeethWhiteningFilter()
    private val eyeEnlargeFilter = EyeEnlargeFilter()
    private val nasolabialFilter = NasolabialFilter()
    private val spotRemoveFilter = SpotRemoveFilter()
    private val faceRetouchFilter = FaceRetouchFilter()
    private val eyeBrightenFilter = EyeBrightenFilter()
    private val matteHighlightFilter = MatteHighlightFilter()
    private val skinMaskFilter = SkinMaskFilter()
    private val belleSkinFilter = BelleSkinFilter()
    private val beautyPipeline = BeautyPipeline()

    private val dualTextureFilter = DualTextureFilter()
    private val faceShowProgram = FaceShowProgram()
    private val skinFilter = SkinFilter()
    private val beautyFaceFilter = BeautyFaceFilter()
    /**
     * Loaded at most once, from the first non-empty skinPath seen on a last-rendered face. While
     * set, it switches applySkinWhitening to MODE_SKIN_WB. It is cleared only by releaseCache.
     */
    private var skinWbTexture: GLTexture? = null

    private val faceMakeupMesh = FaceMakeupMesh()
    /**
     * Created lazily by setupMakeupLandmarks and reused for every face; renderFace resets it after
     * each face.
     */
    private var makeupTracker: FaceMakeupRenderer? = null
    /**
     * A single ColorLayer shared by all faces and makeup items; renderFace clears its vertex
     * buffer after each face so the next face's landmarks rebuild it.
     */
    private var makeupEffect: ColorLayer? = null
    private var tempMakeupEffect: ColorLayer? = null
    private val showProgram = ShowProgram()

    /**
     * Keyed by the texture path, with the literal key "null" used when the path is null. Failed
     * loads are cached as well, so they are not retried until releaseCache.
     */
    private val textureCache = HashMap<String, GLTexture>()
    /**
     * Keyed only by face index, so the first mole map loaded for an index is reused until
     * releaseCache, even if that face later carries a different maskPath.
     */
    private val moleTextureCache = ConcurrentHashMap<Int, GLTexture>()
    /**
     * 缓存人脸 Mask 纹理，按人脸索引存放
     */
    private val faceMaskCache = ConcurrentHashMap<Int, FaceMaskInfo>()

    /**
     * 眼睛掩膜缓存
     */
    private val eyeMaskCache = FaceMaskCache()

    /**
     * Holds a single-channel mask texture and the rect taken from the same imageInfo; maskRenderer
     * receives both together.
     */
    data class FaceMaskInfo(
        var faceMaskTexture: GLTexture? = null,
        var faceMaskRect: FloatArray? = null
    )

    /**
     * Copies the acne bean's faceRect. Without a bean it falls back to RectF(0, 1, 1, 0), the unit
     * square with top set to 1 and bottom set to 0.
     */
    private fun acneFaceRect(it: FaceInfoBean): RectF {
        return it.acneInfoBean?.let { bean ->
            RectF(bean.faceRect)
        } ?: RectF(0f, 1f, 1f, 0f)
    }

    /**
     * 获取或创建人脸 Mask（带缓存）
     */
    private fun getFaceMaskInfo(faceInfo: FaceInfoBean): FaceMaskInfo? {
        // Only the face index identifies a cached mask, so new mask data for the same index is
        // ignored until releaseCache empties the map.
        val cacheKey = faceInfo.faceIndex
        val cached = faceMaskCache[cacheKey]
        if (cached != null) {
            return cached
        }
        // 缓存未命中，重新创建纹理
        faceInfo.maskInfoBean ?: return null
        val imageInfo = faceInfo.maskInfoBean?.imageInfo ?: return null
        val imageData = imageInfo.imageData ?: return null

        // ByteBuffer.wrap shares the array instead of copying it. GL_R8 with GL_RED and unsigned
        // bytes reads one byte per pixel, so imageData should hold width × height bytes.
        val pixelBuffer = ByteBuffer.wrap(imageData)
        val texture = GLTexture(
            GLES30.GL_TEXTURE_2D,
            0,  // level
            GLES30.GL_R8,  // internalFormat
            imageInfo.width,
            imageInfo.height,
            0,  // border
            GLES30.GL_RED,  // format
            GLES30.GL_UNSIGNED_BYTE,
            pixelBuffer
        )

        val rect = imageInfo.rect
        val maskInfo = FaceMaskInfo(texture, rect)
        faceMaskCache[cacheKey] = maskInfo
        return maskInfo
    }

    /**
     * Returns the cached mole mask for this face, or decodes maskPath once, uploads it, frees the
     * bitmap and caches the result; it returns null when the face has no mole bean.
     */
    private fun getMoleTexture(faceInfo: FaceInfoBean): GLTexture? {
        if (moleTextureCache[faceInfo.faceIndex] != null) {
            // 已加载
            return moleTextureCache[faceInfo.faceIndex]
        }
        if (faceInfo.moleInfoBean != null) {
            val bitmap = BitmapFactory.decodeFile(faceInfo.moleInfoBean!!.maskPath)
            return GLTexture(bitmap).apply {
                BitmapLoader.recycle(bitmap)
                moleTextureCache[faceInfo.faceIndex] = this
            }
        }
        return null
    }

    private fun applySkinWhitening(
        inTexture: GLTexture,
        skin: Float
    ): GLTexture {
        // Retaining first means the caller always receives a reference it must release, including
        // when skin is 0 and the input comes back unchanged.
        var currentTex = inTexture.retain()

        // 皮肤美白
        if (skin != 0f) {
            // Simplifies to 0.75 × skin + 0.5. For example, skin 1 gives 1.25, skin 0.4 gives 0.8
            // and skin −1 gives −0.25.
            val skinWhiteningValue = ((skin + 1f) / 2f - 0.5f) * 1.5f + 0.5f
            skinFilter.setFboAdapter(fboAdapter)
            skinFilter.setIntensity(skinWhiteningValue)
            // With a loaded white-balance skin texture the filter uses skin-aware mode and samples
            // that texture; otherwise it uses plain MODE_WB with texture unit −1.
            if (skinWbTexture != null) {
                skinFilter.setMode(SkinFilter.Mode.MODE_SKIN_WB, 1)
                skinFilter.setTextureUnit(skinWbTexture!!.texture)
            } else {
                skinFilter.setMode(SkinFilter.Mode.MODE_WB, 1)
                skinFilter.setTextureUnit(-1)
            }
            // The filter output replaces the retained input, and the extra reference taken above
            // is dropped right after.
            val result = skinFilter.render(currentTex, inTexture.width, inTexture.height)
            currentTex.release()
            currentTex = result
        }
        return currentTex
    }

    /**
     * The cache means each path is decoded and uploaded once. A null path, or a bitmap that fails
     * to load, becomes a 10×10 blank ARGB texture stored under the same key.
     */
    private fun loadTexture(texPath: String?): GLTexture {
        val p = texPath ?: "null"
        var texture = textureCache[p]
        if (texture == null) {
            val bitmap = texPath?.let { BitmapLoader.loadBitmap(it, 0, 0) }
            val wrapBitmap = bitmap ?: Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            texture = GLTexture.wrap(
                GlUtil.createTexture(wrapBitmap),
                wrapBitmap.width,
                wrapBitmap.height
            )
            textureCache[p] = texture
        }
        return texture
    }

    /**
     * Divides interleaved x,y pairs in place: x by width and y by height. For example, (320, 240)
     * with a 640×480 detection becomes (0.5, 0.5). The array length must be even, or landmarks[i +
     * 1] goes out of range.
     */
    private fun normalizePoints(landmarks: FloatArray, width: Int, height: Int) {
        for (i in landmarks.indices step 2) {
            landmarks[i] = landmarks[i] / width
            landmarks[i + 1] = landmarks[i + 1] / height
        }
    }

    /**
     * 应用彩妆效果
     */
    @Throws(CloneNotSupportedException::class)
    private fun applyMakeup(
        input: GLTexture,
        faceInfo: FaceInfoBean,
        makeupEffect: MakeUpEffect
    ): GLTexture {

        // Created on first use and kept afterwards; setupMakeupLandmarks then loads this face's
        // mesh and landmarks into it before any item is drawn.
        if (this.makeupEffect == null) {
            this.makeupEffect = ColorLayer()
        }

        // 更新彩妆 ColorLayer 的人脸关键点和索引
        setupMakeupLandmarks(faceInfo, this.makeupEffect!!)

        // Each item draws on top of the previous item's output, and that previous output is
        // released. A null or empty itemsArr returns just the retained input.
        var result = input.retain()
        makeupEffect.itemsArr?.forEach { makeupItem ->
            val oldResult = result
            result = applyMakeupItem(this.makeupEffect!!, makeupItem, makeupEffect, result)
            oldResult.release()
        }
        return result
    }

    /**
     * 应用单个彩妆项
     */
    @Throws(CloneNotSupportedException::class)
    private fun applyMakeupItem(
        layer: ColorLayer,
        makeupItem: MakeUpItem,
        makeupEffect: MakeUpEffect,
        input: GLTexture
    ): GLTexture {

        // 1. 加载彩妆贴图
        val makeupTexture = loadTexture(makeupEffect.getFullPath(makeupItem.image!!))
        // The overlay comes from the shared textureCache, so the layer borrows it and must not
        // free it. makeupItem.image must be non-null, because it is asserted with !!.
        layer.setOverlayTexture(makeupTexture)

        // 2. 设置 mask 数据
        layer.setFaceMask(
            makeupTracker!!.getOutputTexture(),
            makeupTracker!!.getFaceRect()
        )

        // 3. 应用彩妆混合模式
        layer.setBlendModeName(makeupItem.blend)
        // Alpha and intensity both take the item's intensity. The face mask set above comes from
        // makeupTracker, which setupMakeupLandmarks always creates before any item reaches this
        // point.
        layer.alpha = makeupItem.intensity
        layer.intensity = makeupItem.intensity

        // 4. 应用 ColorLayer 渲染彩妆
        return layer.applyEffect(input, fboAdapter)
    }

    /**
     * Returns a texture the caller owns and must release; inTexture keeps the caller's own
     * reference. lastRender controls only the global whitening step, while makeup runs for every
     * face.
     */
    @Throws(CloneNotSupportedException::class)
    private fun renderFace(
        inTexture: GLTexture,
        renderState: State,
        lastRender: Boolean,
        faceInfo: FaceInfoBean,
        width: Int,
        height: Int
    ): GLTexture {
        val outInTexture = inTexture

        // 从归一化坐标 (0-1) 转换为原始像素坐标
        val src = FaceDetector3.getNormalizedLandmark(faceInfo)!!
        // The landmarks and the face box below both go through NPArray.build with the detection
        // size and then toGL, so they share one coordinate space; the expansion below clamps that
        // space to −1..1.
        val srcNp =
            NPArray.build(src, faceInfo.detectW, faceInfo.detectH)
        val landmarks = srcNp.toGL().array

        val faceRectSrc = floatArrayOf(
            faceInfo.rectF!!.left,
            faceInfo.rectF!!.top,
            faceInfo.rectF!!.right,
            faceInfo.rectF!!.bottom
        )

        val faceRectNp = NPArray.build(
            faceRectSrc,
            faceInfo.detectW,
            faceInfo.detectH
        )
        val faceRect = faceRectNp.toGL().array
        // In this space a rect's height() can be negative, which is why the expansion below uses
        // abs() on width and height.
        val rectF = RectF(faceRect[0], faceRect[1], faceRect[2], faceRect[3])

        // 先上下外扩一定比例
        val topLeft = PointF(
            max(rectF.left - abs(rectF.width()) * 0.25f, -1f),
            min(rectF.top + abs(rectF.height()) * 0.5f, 1f)
        )
        // Grows the box by 25% of its width on each side, 50% of its height on the top edge and
        // 40% on the bottom. For example, left −0.2, right 0.2, top 0.3, bottom −0.3 becomes −0.3,
        // 0.3, 0.6, −0.54, each clamped to [−1, 1].
        val bottomRight = PointF(
            min(rectF.right + abs(rectF.width()) * 0.25f, 1f),
            max(rectF.bottom - abs(rectF.height()) * 0.4f, -1f)
        )

        // Snaps each edge to a whole-pixel step of 2/width (or 2/height), truncating toward zero.
        // For example, with width 1080, x 0.3005 → 162.27 → 162 → 0.3.
        topLeft.x = (topLeft.x / 2f * width).toInt() * 2f / width
        topLeft.y = (topLeft.y / 2f * height).toInt() * 2f / height
        bottomRight.x = (bottomRight.x / 2f * width).toInt() * 2f / width
        bottomRight.y = (bottomRight.y / 2f * height).toInt() * 2f / height

        // Four corners in top-left, top-right, bottom-left, bottom-right order, with y negated.
        // Acne, mole, eye brightening, matte/highlight, smoothing and texture all draw on this
        // quad.
        val vertexes = floatArrayOf(
            topLeft.x, -topLeft.y,
            bottomRight.x, -topLeft.y,
            topLeft.x, -bottomRight.y,
            bottomRight.x, -bottomRight.y
        )
        // Maps each vertex component from [−1, 1] to [0, 1], negated y included; for example −0.3
        // becomes 0.35.
        val textureCoords = FloatArray(8)
        for (i in vertexes.indices) {
            textureCoords[i] = (vertexes[i] + 1f) / 2f
        }

        // faceBeautyInfo supplies the face rect and the height/width ratios that the acne, mole
        // and smoothing stages read.
        val faceBeautyInfo = MaskBuilder.createMask(landmarks, faceRect, width.toFloat(), height.toFloat())
        val faceMaskInfo = getFaceMaskInfo(faceInfo)
        // Every filter below is given this same maskRenderer, so the face mask and mask bean must
        // be set before any stage runs. A face without mask data passes nulls.
        maskRenderer.setFaceMask(faceMaskInfo?.faceMaskTexture, faceMaskInfo?.faceMaskRect)
        maskRenderer.setMaskBean(faceBeautyInfo)

        // result starts as an extra reference to the input, so each stage can release its
        // predecessor without freeing the caller's texture.
        var result = outInTexture.retain()

        // Apply teeth whitening effect
        if (renderState.teeth != 0f) {
            // Uses the right-region coordinates flipped in Y. The teeth strength is scaled down to
            // 90% when passed to the filter.
            val rightRegionGLDataCalc =
                TextureCoordCalculator.getRightRegionCoords(landmarks, width, height).flipY()
            teethFilter.setCoordinates(
                rightRegionGLDataCalc.vertexes,
                rightRegionGLDataCalc.textureCoords
            )
            teethFilter.setFaceMaskGenerator(maskRenderer)
            teethFilter.setFboAdapter(fboAdapter)
            val teethOut =
                teethFilter.process(result, width, height, renderState.teeth * 0.9f)
            result.release()
            result = teethOut
        }

        // Apply eyebag effect
        if (renderState.eyebag != 0f) {
            val outerRegionGLDataCalc =
                TextureCoordCalculator.getOuterRegionCoords(landmarks, width, height).flipY()
            eyeEnlargeFilter.setVertexData(
                outerRegionGLDataCalc.vertexes,
                outerRegionGLDataCalc.textureCoords
            )
            eyeEnlargeFilter.setFaceMaskGenerator(maskRenderer)
            eyeEnlargeFilter.setFboAdapter(fboAdapter)
            // Half the GL-space face box width and height, passed to the eye filter together with
            // the landmarks.
            val ex = abs(faceRect[2] - faceRect[0]) * 0.5f
            val ey = abs(faceRect[3] - faceRect[1]) * 0.5f
            val eyesOut = eyeEnlargeFilter.enlargeEyes(
                result,
                width,
                height,
                renderState.eyebag,
                landmarks,
                floatArrayOf(ex, ey)
            )
            result.release()
            result = eyesOut
        }

        // Apply nasolabial effect
        if (renderState.nasolabial != 0f) {
            val leftRegionGLDataCalc =
                TextureCoordCalculator.getLeftRegionCoords(landmarks, width, height).flipY()
            nasolabialFilter.setVertexAndTextureCoords(
                leftRegionGLDataCalc.vertexes,
                leftRegionGLDataCalc.textureCoords
            )
            nasolabialFilter.setFaceMaskGenerator(maskRenderer)
            nasolabialFilter.setFboAdapter(fboAdapter)
            val nasolabialOut =
                nasolabialFilter.process(result, width, height, renderState.nasolabial)
            result.release()
            result = nasolabialOut
        }
        // Apply acne removal effect
        if (renderState.acne != 0f) {
            // The acne pass first builds a spot mask for this face index, then removes spots using
            // that mask.
            spotRemoveFilter.setCoordinates(vertexes, textureCoords)
            spotRemoveFilter.setFaceMaskGenerator(maskRenderer)
            spotRemoveFilter.setBlendShader(showProgram)
            spotRemoveFilter.setFboAdapter(fboAdapter)

            spotRemoveFilter.setScale(
                faceBeautyInfo.faceHeightRatio,
                faceBeautyInfo.faceWidthRatio
            )

            // 处理痘痘
            val acneResult =
                spotRemoveFilter.getMaskTexture(faceInfo.faceIndex, result, width, height)

            // When a mole mask is loaded, it is blended with the acne mask into a pooled texture
            // so one removal pass covers both. That pooled texture goes back to the pool once the
            // pass finishes.
            val finalAcneResult = if (faceInfo.moleInfoBean == null || getMoleTexture(faceInfo) == null) {
                spotRemoveFilter.applySpotRemoval(
                    result,
                    acneResult,
                    width,
                    height,
                    renderState.acne
                )
            } else {
                // 合并痣
                val targetAcneTex = fboAdapter.acquireTexture(
                    width,
                    height
                )
                fboAdapter.attach(targetAcneTex)
                val mole = getMoleTexture(faceInfo)!!
                dualTextureFilter.drawBlend(acneResult.texture, mole.texture)
                fboAdapter.detach()

                // 合并结果
                val acneOut = spotRemoveFilter.applySpotRemoval(
                    result,
                    targetAcneTex,
                    width,
                    height,
                    renderState.acne
                )
                fboAdapter.recycle(targetAcneTex)
                acneOut
            }

            result.release()
            result = finalAcneResult
        }

        // Apply mole removal effect
        if (renderState.mole != 0f) {
            // Runs only when a mole mask loads, and removes again with the mole strength. This is
            // separate from the merged acne pass, so mole spots can be processed twice when both
            // strengths are non-zero.
            if (faceInfo.moleInfoBean != null && getMoleTexture(faceInfo) != null) {
                spotRemoveFilter.setCoordinates(vertexes, textureCoords)
                spotRemoveFilter.setFaceMaskGenerator(maskRenderer)
                spotRemoveFilter.setBlendShader(showProgram)
                spotRemoveFilter.setFboAdapter(fboAdapter)
                spotRemoveFilter.setScale(
                    faceBeautyInfo.faceHeightRatio,
                    faceBeautyInfo.faceWidthRatio
                )

                // 合并结果
                val moleOut = spotRemoveFilter.applySpotRemoval(
                    result,
                    getMoleTexture(faceInfo)!!,
                    width,
                    height,
                    renderState.mole
                )
                result.release()
                result = moleOut
            }
        }

        // Apply even skin effect
        if (renderState.even != 0f) {
            // The acne bean's path, or the cache's placeholder texture, serves as the skin
            // texture. The whole-skin mask comes from skinPath, and a null path gives the 10×10
            // blank.
            val skinTex = loadTexture(if (faceInfo.acneInfoBean == null) "" else faceInfo.acneInfoBean!!.path)
            // Without an acne bean, the filter gets acneFaceRect's default unit rect.
            faceRetouchFilter.setFaceRect(acneFaceRect(faceInfo))
            faceRetouchFilter.setFaceMaskGenerator(maskRenderer)
            faceRetouchFilter.setFboAdapter(fboAdapter)
            faceRetouchFilter.setWholeSkinMask(loadTexture(faceInfo.skinPath))
            val bellePackageOut =
                faceRetouchFilter.applyBelleFilter(result, skinTex, width, height, renderState.even)
            result.release()
            result = bellePackageOut
        }

        // Apply anti-redness effect
        if (renderState.antiRedIntensity != 0f) {
            beautyFaceFilter.setFaceMaskGenerator(maskRenderer)
            beautyFaceFilter.setFboAdapter(fboAdapter)
            val out = beautyFaceFilter.process(result, width, height, renderState.antiRedIntensity)
            result.release()
            result = out
        }

        // Apply lips brightening effect
        if (renderState.lipsBrighten != 0f) {
            val lipsRegionGLData =
                TextureCoordCalculator.getDefaultRegionCoords(landmarks, width, height).flipY()
            beautyPipeline.setGeometry(lipsRegionGLData.vertexes, lipsRegionGLData.textureCoords)
            beautyPipeline.setFaceMaskGenerator(maskRenderer)
            beautyPipeline.setFboAdapter(fboAdapter)
            val brightenLipsOut =
                beautyPipeline.process(result, width, height, renderState.lipsBrighten)
            result.release()
            result = brightenLipsOut
        }

        // Apply eye brightening effect
        if (renderState.brightenEye != 0f) {
            eyeBrightenFilter.setVertexData(vertexes, textureCoords)
            eyeBrightenFilter.setFboAdapter(fboAdapter)
            val landmarkSrc = faceInfo.getLandmark()
            // A copy is taken because normalizePoints changes the array in place, and the face's
            // own landmark array must stay in detection pixels.
            val newLandmarks = FloatArray(landmarkSrc.size)
            System.arraycopy(landmarkSrc, 0, newLandmarks, 0, landmarkSrc.size)
            val bottom = faceInfo.irisPoints

            val unitSize = RectF(0f, 0f, 1f, 1f)
            val outContentSize = Size(width, height)
            // Brings the copy into [0, 1] of the detection size, which matches the unit rect
            // passed to eyeMaskCache.
            normalizePoints(newLandmarks, faceInfo.detectW, faceInfo.detectH)
            // Writes 80 iris floats starting at index 480, so the landmark copy needs at least 560
            // entries and irisPoints at least 80, or arraycopy throws.
            if (bottom != null) {
                // 虹膜点写入关键点数组的 480 位置
                System.arraycopy(bottom.copyOf(), 0, newLandmarks, 480, 80)
            }

            // A mask id of −1 means no mask is available, and that eye's brightening is skipped;
            // each eye sets its own bounds before drawing.
            val leftEyeMaskTexId =
                eyeMaskCache.getLeftEyeMask(faceInfo.faceIndex, newLandmarks, unitSize, outContentSize)
            val rightEyeMaskTexId =
                eyeMaskCache.getRightEyeMask(faceInfo.faceIndex, newLandmarks, unitSize, outContentSize)

            if (leftEyeMaskTexId != -1) {
                eyeBrightenFilter.setFboAdapter(fboAdapter)
                eyeBrightenFilter.setEyeBounds(
                    eyeMaskCache.getLeftEyeBounds(
                        faceInfo.faceIndex,
                        newLandmarks,
                        unitSize,
                        outContentSize
                    )
                )
                val leftEyeBrightenOut =
                    eyeBrightenFilter.brighten(
                        result,
                        leftEyeMaskTexId,
                        width,
                        height,
                        renderState.brightenEye
                    )
                result.release()
                result = leftEyeBrightenOut
            }
            if (rightEyeMaskTexId != -1) {
                eyeBrightenFilter.setFboAdapter(fboAdapter)
                eyeBrightenFilter.setEyeBounds(
                    eyeMaskCache.getRightEyeBounds(
                        faceInfo.faceIndex,
                        newLandmarks,
                        unitSize,
                        outContentSize
                    )
                )
                val rightEyeBrightenOut =
                    eyeBrightenFilter.brighten(
                        result,
                        rightEyeMaskTexId,
                        width,
                        height,
                        renderState.brightenEye
                    )
                result.release()
                result = rightEyeBrightenOut
            }
        }

        // Apply skin high-light and matte effects
        if (renderState.highlight != 0f || renderState.matte != 0f) {
            // Runs when either matte or highlight is non-zero, and the matte strength is scaled to
            // 80%.
            matteHighlightFilter.setVertexData(vertexes, textureCoords)
            matteHighlightFilter.setFaceMaskGenerator(maskRenderer)
            matteHighlightFilter.setFboAdapter(fboAdapter)
            val highAndHaze =
                matteHighlightFilter.render(result, width, height, renderState.matte * 0.8f, renderState.highlight)
            result.release()
            result = highAndHaze
        }

        // Apply smooth skin effect
        if (renderState.smooth != 0f) {
            skinMaskFilter.setCoordinates(vertexes, textureCoords)
            skinMaskFilter.setFaceMaskGenerator(maskRenderer)
            skinMaskFilter.setFboAdapter(fboAdapter)
            // Smoothing uses MaskBuilder's face rect rather than the expanded quad edges.
            val stretchedFace = faceBeautyInfo.faceRect
            val skinMaskOut =
                skinMaskFilter.process(result, width, height, stretchedFace, renderState.smooth)
            result.release()
            result = skinMaskOut
        }

        // Apply skin texture effect
        if (renderState.texture != 0f) {
            belleSkinFilter.setCoordinates(vertexes, textureCoords)
            belleSkinFilter.setFaceMaskGenerator(maskRenderer)
            belleSkinFilter.setFboAdapter(fboAdapter)
            val skinTextureOut =
                belleSkinFilter.process(result, width, height, renderState.texture)
            result.release()
            result = skinTextureOut
        }

        // When result differs from inTexture, faceShowProgram draws inTexture and result together
        // into a fresh pooled texture, with flip off, and that texture becomes the new result.
        if (result != inTexture) {
            val targetTexture = fboAdapter.acquireTexture(width, height)
            fboAdapter.attach(targetTexture)
            faceShowProgram.flip = false
            faceShowProgram.draw(inTexture.texture, result.texture, null, null)
            fboAdapter.detach()

            result.release()
            result = targetTexture
        }

        // render sets lastRender only for the last face, so whitening covers the whole image once,
        // after every face has been retouched. The skin texture loads only if none is cached yet.
        if (lastRender) {
            // 全局美白
            faceInfo.skinPath?.let {
                loadSkinTexture(it)
            }

            val skinRet = applySkinWhitening(result, renderState.skin)
            result.release()
            result = skinRet
        }

        // 应用彩妆效果
        renderState.makeupEffect?.let {
            val oldResult = result
            result = applyMakeup(result, faceInfo, it)
            oldResult.release()
        }
        // 重置 MakeupTracker
        makeupTracker?.reset()
        makeupEffect?.setVertexBuffer(null)
        tempMakeupEffect?.setVertexBuffer(null)

        return result
    }

    /**
     * Loads only while no skin texture is cached and the path is non-empty, so later paths are
     * ignored until releaseCache. The bitmap is freed once it has been uploaded.
     */
    private fun loadSkinTexture(path: String) {
        if (skinWbTexture == null && !TextUtils.isEmpty(path)) {
            BitmapLoader.loadBitmap(path)?.let {
                skinWbTexture = GLTexture(it)
                it.recycle()
            }
        }
    }

    /**
     * 设置彩妆的人脸数据
     */
    private fun setupMakeupLandmarks(
        faceInfo: FaceInfoBean,
        layer: ColorLayer
    ) {
        // 设置彩妆纹理（从网格获取）
        layer.indicesBuffer = faceMakeupMesh.fullMeshIndices
        // Indices and overlay texture coordinates come from the shared mesh and are the same for
        // every face.
        layer.textureCoordBuffer = faceMakeupMesh.faceOverlayTex

        // 复制人脸关键点数据
        val landmarkSrc = faceInfo.getLandmark()
        val newLandmarks = FloatArray(landmarkSrc.size)
        System.arraycopy(landmarkSrc, 0, newLandmarks, 0, landmarkSrc.size)
        // The mesh uses the detection size, not the render width and height passed to renderFace.
        val width = faceInfo.detectW
        val height = faceInfo.detectH

        val pts = FaceMakeupMesh.toPointArray(newLandmarks)

        // 设置关键点位置
        if (makeupTracker == null) {
            // The tracker is created once. setFboAdapter is called on every pass, so the current
            // adapter is always set before updateLandmarks.
            makeupTracker = FaceMakeupRenderer(false)
            makeupTracker!!.setFboAdapter(fboAdapter)
        }
        makeupTracker!!.setFboAdapter(fboAdapter)
        makeupTracker!!.updateLandmarks(pts, width, height)

        // The vertex buffer is built only when it is empty; renderFace empties it after each face
        // so this face's landmarks are used.
        if (layer.getVertexBuffer() == null) {
            val lp = FaceMakeupMesh.buildLandmarkPoints(pts, width, height)
            layer.setVertexBuffer(FaceBufferUtil.buildFloatBuffer(lp, width, height, false))
        }
    }

    /**
     * Copies the strengths across, renaming lightEye to brightenEye, lightLips to lipsBrighten and
     * Rfadeedness to antiRedIntensity.
     */
    fun toRenderState(beautyState: BeautyState): State {
        return State(
            smooth = beautyState.smooth,
            even = beautyState.even,
            teeth = beautyState.teeth,
            eyebag = beautyState.eyebag,
            nasolabial = beautyState.nasolabial,
            brightenEye = beautyState.lightEye,
            lipsBrighten = beautyState.lightLips,
            matte = beautyState.matte,
            highlight = beautyState.highlight,
            skin = beautyState.skin,
            acne = beautyState.acne,
            mole = beautyState.mole,
            texture = beautyState.texture,
            antiRedIntensity =
                beautyState.Rfadeedness,
            makeupEffect = beautyState.makeupEffect
        )
    }

    /**
     * 释放渲染资源
     */
    fun release() {
        // Cached textures are freed first, then each filter and program that this class creates.
        releaseCache()
        maskRenderer.release()
        teethFilter.release()
        eyeEnlargeFilter.release()
        nasolabialFilter.release()
        eyeBrightenFilter.release()
        skinMaskFilter.release()
        belleSkinFilter.release()
        beautyPipeline.release()
        spotRemoveFilter.release()
        dualTextureFilter.release()
        faceRetouchFilter.release()
        faceShowProgram.release()
        skinFilter.release()
        beautyFaceFilter.release()
        showProgram.release()
        matteHighlightFilter.release()
    }

    /**
     * Because every cache is keyed by face index or path rather than by content, clearing here is
     * the only way changed masks, mole maps or skin textures get loaded again.
     */
    fun releaseCache() {
        spotRemoveFilter.releaseMaskCache()
        eyeMaskCache.clear()
        for (value in moleTextureCache.values) {
            value.release()
        }
        moleTextureCache.clear()
        for (value in textureCache.values) {
            value.release()
        }
        textureCache.clear()
        for (value in faceMaskCache.values) {
            value.faceMaskTexture?.release()
        }
        faceMaskCache.clear()
        skinWbTexture?.let {
            it.release()
            skinWbTexture = null
        }
    }

    /**
     * 主入口方法：协调所有特效渲染模块
     */
    @Throws(CloneNotSupportedException::class)
    fun render(
        inTexture: GLTexture,
        renderState: State,
        currentFaceInfo: List<FaceInfoBean>?,
        width: Int,
        height: Int
    ): GLTexture {
        // Retaining means the caller always owns the return value. A null list returns the input
        // unchanged, and an empty list skips the loop.
        var result = inTexture.retain()
        if (currentFaceInfo == null) {
            return result
        }
        // 遍历每个侦测到的人脸
        for (i in currentFaceInfo.indices) {
            val faceInfo = currentFaceInfo[i]
            val oldTexture = result
            // True when faceInfo equals the list's last element, which turns on the global
            // whitening step in renderFace.
            val nextState = faceInfo == currentFaceInfo.last()
            result = renderFace(
                result,
                renderState,
                nextState,
                faceInfo,
                width,
                height
            )
            // renderFace takes its own reference to the input, so the previous texture can be
            // released once the face is done.
            oldTexture.release()
        }

        // 返回处理后的纹理
        return result
    }

    /**
     * Every strength defaults to 0, which skips that effect, and a null makeupEffect skips makeup.
     */
    data class State(
        val smooth: Float = 0f,
        val even: Float = 0f,
        val teeth: Float = 0f,
        val eyebag: Float = 0f,
        val nasolabial: Float = 0f,
        val brightenEye: Float = 0f,
        val lipsBrighten: Float = 0f,
        val matte: Float = 0f,
        val highlight: Float = 0f,
        val skin: Float = 0f,
        val acne: Float = 0f,
        val mole: Float = 0f,
        val texture: Float = 0f,
        val antiRedIntensity: Float = 0f,
        val makeupEffect: MakeUpEffect? = null
    )
}
