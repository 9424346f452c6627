/*
 * Turns one face's landmark set into GPU makeup layers, keeping one effect cache per makeup kind
 * and the geometry those layers draw with. updateFaceData resets per-face state, loads 280
 * landmark points, derives a scale for each side, builds the mouth mask, updates the drawer, then
 * prepares every cached layer again. applyMakeup walks effect types 1..14, builds or reuses each
 * type's layers and sets their intensity. Each layer gets a binding runnable that pulls lazily
 * built FloatBuffers from this renderer, such as eye rings, rotated eye meshes, the face outline
 * and side contours, so those buffers and the scales must belong to the current face. reset drops
 * per-face buffers, while releaseAll also releases cached layers, textures and the drawer.
 */
package com.weltetec.render.makeup

import android.graphics.PointF
import android.text.TextUtils
import app.arrays.NullSafeArrays
import app.colormap.FaceDetector3
import app.geometry.FaceBufferUtil
import app.geometry.GeometryUtils
import app.geometry.GeometryUtils2
import app.logging.LogUtil
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.MakeUpEffect
import com.weltetec.render.bean.MakeUpItem
import com.weltetec.render.bean.MakeupState
import com.weltetec.render.helper.AffineWarper
import com.weltetec.render.helper.FaceMakeupMesh
import com.weltetec.render.helper.ReleaseHelper
import com.weltetec.render.helper.TextureCache
import gl.FboAdapter
import gl.GLTexture
import app.files.LutFileUtils
import java.nio.FloatBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

/**
 * vflip goes to the drawer, the mouth mask, the contact-lens filter and every vertex buffer built
 * from face points in image space. Only the eyebrow texture-coordinate buffer passes false
 * instead.
 */
class MakeupRenderer(private val vflip: Boolean = false) {
    // 人脸点数据
    private val config: FaceMakeupMesh = FaceMakeupMesh()

    // 脸部数据
    private var landmarks: FloatArray? = null
    /**
     * Stored as given and may be null; only the contact-lens binding reads it, passing it on to
     * the filter.
     */
    private var irisPoints: FloatArray? = null
    /**
     * One slot per landmark point, filled by loadFacePoints. Reads go up to slot 239, and
     * requireNoNulls needs all 280 slots filled, so on first use the landmark array must hold 560
     * floats. The slots are never cleared, so between updates they hold the last face's points.
     */
    private var facePoints = arrayOfNulls<PointF>(140 * 2)
    /**
     * Key into faceWideByIndex, so the wide-face decision of each face index carries over from one
     * update to the next.
     */
    private var faceIndex = 0

    /**
     * Becomes true only as the last step of updateFaceData, and reset sets it back to false. While
     * it is false, refreshLayer does not call prepare on newly built layers.
     */
    private var ready = false
    private var cacheActive = false
    /**
     * Built in updateFaceData from the raw landmarks. bindLipsEffect dereferences it with !!, so
     * lip bindings must run only after a face update and before the next reset.
     */
    private var faceWarp: FaceMouthMask? = null
    /**
     * Handed to the drawer only when getDrawer creates it. Setting it later does not reach a
     * drawer that already exists.
     */
    private var fboAdapter: FboAdapter? = null
    /**
     * Created lazily by getDrawer, and released and set to null in releaseAll.
     */
    private var drawer: FaceMakeupRenderer? = null
    /**
     * The detect-image size in pixels. It is used to add the image-corner points and is passed to
     * FaceBufferUtil with every point list. reset sets both values to 0 until the next face
     * update.
     */
    private var width = 0
    private var height = 0
    /**
     * Each side's ratio in [0, 1], set in updateFaceData, where the side with the larger signed
     * distance gets 1. reset does not clear these, so if a distance cannot be computed the
     * previous face's values remain.
     */
    private var leftScale = 0f
    private var rightScale = 0f
    /**
     * Memo for isWideFace for the current face only. reset clears it so the next face is measured
     * again.
     */
    private var wideFaceCache: Boolean? = null
    /**
     * Last wide-face decision for each faceIndex. It survives reset and chooses the cutoff
     * isWideFace uses on the next measurement, so a face tends to keep its previous
     * classification.
     */
    private val faceWideByIndex: MutableMap<Int, Boolean> = HashMap()
    /**
     * Each of these buffers is built from facePoints the first time it is used and then reused.
     * clearBuffers sets them all to null, so each is computed at most once per face update.
     */
    private var faceContourBuffer: FloatBuffer? = null
    private var allPointsBuffer: FloatBuffer? = null
    private var eyeBuffer: FloatBuffer? = null
    private var eyeRingBuffer: FloatBuffer? = null
    private var eyeTransformedBuffer: FloatBuffer? = null
    private var lipBuffer: FloatBuffer? = null

    /**
     * Loads and holds GL textures by path, and is cleared only in releaseAll.
     */
    private val textureCache = TextureCache()
    /**
     * For each path, the LutFileUtils.isLutFile result recorded the first time loadTexture sees
     * that path. isTextureEnabled reads it.
     */
    private val textureExists = LinkedHashMap<String, Boolean>()
    /**
     * One cache per makeup kind. getEffectCaches lists them in a fixed order, and getAllLayers
     * follows that order when it flattens them.
     */
    private val shadingCache = EffectCache()
    private val moleCache = EffectCache()
    private val spotCache = EffectCache()
    private val highlightCache = EffectCache()
    private val blushCache = EffectCache()
    private val lipsCache = EffectCache()
    private val contactLensCache = EffectCache()
    private val eyelidCache = EffectCache()
    private val aegyosalCache = EffectCache()
    private val eyeshadowCache = EffectCache()
    private val eyelinerCache = EffectCache()
    private val eyelashCache = EffectCache()
    private val eyebrowCache = EffectCache()
    private val lookupCache = EffectCache()

    /**
     * Clears per-face state only: cached layers, loaded textures and faceWideByIndex all stay.
     * getDrawer creates a drawer if none exists, so calling reset on a fresh renderer allocates
     * one.
     */
    fun reset() {
        width = 0
        height = 0
        landmarks = null
        irisPoints = null
        clearBuffers()
        wideFaceCache = null
        ready = false
        faceWarp = ReleaseHelper.releaseAndNullify(faceWarp) { releaseMouthMask() }
        getDrawer().reset()
    }

    fun isReady(): Boolean = ready

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /**
     * Forwards the bean's landmark array, iris points, detect size and face index. The landmark
     * array needs the layout described at updateFaceData.
     */
    fun updateFace(faceInfoBean: FaceInfoBean) {
        updateFaceData(
            faceInfoBean.getLandmark(),
            faceInfoBean.irisPoints,
            faceInfoBean.detectW,
            faceInfoBean.detectH,
            faceInfoBean.faceIndex
        )
    }

    /**
     * The steps run in a required order. reset empties old buffers and the wide-face memo before
     * any new geometry is read. facePoints must be loaded before the side distances are measured.
     * The mouth mask and drawer landmarks must exist before updateAllLayers prepares layers whose
     * bindings read them. ready is set only at the end, so an exception partway through leaves the
     * renderer not ready.
     */
    fun updateFaceData(
        faceLandmark: FloatArray,
        irisPoints: FloatArray?,
        detectW: Int,
        detectH: Int,
        faceIndex: Int
    ) {
        reset()
        width = detectW
        height = detectH
        this.faceIndex = faceIndex
        landmarks = faceLandmark
        this.irisPoints = irisPoints
        loadFacePoints()
        // letIfNoNulls feeds points 43, 0 and 2 to signedDistanceToLine. The result is nullable;
        // when either side is null, leftScale and rightScale keep their earlier values.
        val leftDistance = NullSafeArrays.letIfNoNulls(
            *arrayOf(facePoints[43], facePoints[0], facePoints[2])
        ) { validPoints: List<PointF> ->
            GeometryUtils2.signedDistanceToLine(validPoints[0], validPoints[1], validPoints[2])
        }
        // The same measurement on points 43, 30 and 32 for the other side.
        val rightDistance = NullSafeArrays.letIfNoNulls(
            *arrayOf(facePoints[43], facePoints[30], facePoints[32])
        ) { validPoints: List<PointF> ->
            GeometryUtils2.signedDistanceToLine(validPoints[0], validPoints[1], validPoints[2])
        }
        if (leftDistance != null && rightDistance != null) {
            // Both scales are taken relative to the larger distance. With leftDistance = 30 and rightDistance = 20:
            // leftScale = 1.0 and rightScale = 0.667. The larger side is always 1.
            val maxValue: Float = max(leftDistance, rightDistance)
            leftScale = GeometryUtils2.clamp(leftDistance / maxValue, 0.0f, 1.0f)
            rightScale = GeometryUtils2.clamp(rightDistance / maxValue, 0.0f, 1.0f)
        }
        // Built from the raw landmark floats rather than facePoints, with the same detect size and
        // flip.
        faceWarp = FaceMouthMask(getLandmarks(), width, height, vflip)
        // requireNoNulls throws if any of the 280 slots is still empty.
        getDrawer().updateLandmarks(facePoints.requireNoNulls(), width, height)
        // Every layer already in a cache is prepared again against the new face. This includes the
        // lips and eyeshadow layers, whose builders return cached layers without rebuilding them.
        updateAllLayers()
        ready = true
    }

    /**
     * For each type, selectMakeupEffect picks the matching MakeupState field; a null result skips
     * the type. If a builder throws, the error is logged and only that type is skipped. Intensity
     * is then set on each layer the builder returned, which is the cache's own list.
     * OverlayMakeupFilter layers get 1.0, the others get effect.intensity; this is separate from
     * the per-item alpha set while building.
     */
    fun applyMakeup(makeupState: MakeupState) {
        // effect types 1..14, see buildLayers
        val effects = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
        for (effectType in effects) {
            val effect = selectMakeupEffect(makeupState, effectType) ?: continue
            val layers = try {
                buildLayers(effectType, effect, makeupState)
            } catch (throwable: Throwable) {
                LogUtil.errorThrowable(throwable)
                continue
            }
            for (layer in layers) {
                if (layer is OverlayMakeupFilter) {
                    layer.intensity = 1.0f
                } else {
                    layer.intensity = effect.intensity
                }
            }
        }
    }

    /**
     * Runs in this order: reset drops the mouth mask and per-face buffers, each cache then
     * releases its layers, then the textures are cleared, and the drawer is released last. reset
     * calls getDrawer, so a drawer exists at this point even if none was made before.
     */
    fun releaseAll() {
        reset()
        clearCaches()
        textureCache.clearCache()
        drawer = ReleaseHelper.releaseAndNullify(drawer) { release() }
    }

    /**
     * Layers come out in getEffectCaches order, shading first and lookup last.
     */
    fun getAllLayers(): List<BaseMakeupFilter> = getEffectCaches().flatMap { it.layers }

    /**
     * Arrays.asList returns a new fixed-size list on each call. Its order decides the order of
     * getAllLayers and therefore of updateAllLayers.
     */
    fun getEffectCaches(): List<EffectCache> {
        return Arrays.asList(
            shadingCache,
            moleCache,
            spotCache,
            highlightCache,
            blushCache,
            lipsCache,
            contactLensCache,
            eyelidCache,
            aegyosalCache,
            eyeshadowCache,
            eyelinerCache,
            eyelashCache,
            eyebrowCache,
            lookupCache
        )
    }

    /**
     * Maps the numeric type to its builder; any other number yields an empty list.
     */
    private fun buildLayers(
        effectType: Int,
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> = when (effectType) {
        1 -> buildLipsLayers(effect, makeupState)
        2 -> buildEyeshadowLayers(effect, makeupState)
        3 -> buildEyelinerLayers(effect, makeupState)
        4 -> buildEyelashLayers(effect, makeupState)
        5 -> buildHighlightLayers(effect, makeupState)
        6 -> buildShadingLayers(effect, makeupState)
        7 -> buildBlushLayers(effect, makeupState)
        8 -> buildEyebrowLayers(effect, makeupState)
        9 -> buildContactLensLayers(effect, makeupState)
        10 -> buildLookupLayers(effect, makeupState)
        11 -> buildEyelidLayers(effect, makeupState)
        12 -> buildAegyosalLayers(effect, makeupState)
        13 -> buildMoleLayers(effect, makeupState)
        14 -> buildSpotLayers(effect, makeupState)
        else -> ArrayList()
    }

    /**
     * EffectCache.clear releases each layer, so any reference to these layers held elsewhere now
     * points at a released layer.
     */
    private fun clearCaches() {
        getEffectCaches().forEach { it.clear() }
        cacheActive = false
    }

    /**
     * Setting these to null makes the lazy builders recompute from the next face's points.
     */
    private fun clearBuffers() {
        faceContourBuffer = null
        allPointsBuffer = null
        eyeBuffer = null
        eyeRingBuffer = null
        eyeTransformedBuffer = null
        lipBuffer = null
    }

    private fun updateAllLayers() {
        getAllLayers().forEach { it.prepare() }
    }

    /**
     * Records the isLutFile result once per path, then loads the texture through textureCache.
     * After this call, isTextureEnabled has an entry for that path.
     */
    private fun loadTexture(path: String): GLTexture {
        if (!textureExists.containsKey(path)) {
            textureExists[path] = LutFileUtils.isLutFile(path)
        }
        return textureCache.loadTexture(path)
    }

    /**
     * A null path, or a path never passed to loadTexture, counts as enabled; otherwise the stored
     * result is returned.
     */
    private fun isTextureEnabled(path: String?): Boolean {
        if (path == null) return true
        return textureExists[path] ?: true
    }

    /**
     * A null state gives null. Only types 1 to 9 and 12 map to a MakeupState field; any other type
     * returns null.
     */
    private fun selectMakeupEffect(makeupState: MakeupState?, effectType: Int): MakeUpEffect? =
        makeupState?.let {
            when (effectType) {
                1 -> it.lipstick
                2 -> it.eyeshadow
                3 -> it.eyeliner
                4 -> it.eyelash
                5 -> it.highlight
                6 -> it.shading
                7 -> it.blush
                8 -> it.eyebrow
                9 -> it.lens
                12 -> it.aegyosal
                else -> null
            }
        }

    /**
     * Unlike most builders, this returns the cached layers unchanged whenever cacheKey is set, so
     * a changed lipstick effect is picked up only after clearCaches empties the key. On a miss it
     * releases the old layers, sets the key, and builds one LipMakeupFilter for each "lips" or
     * "lips_overlay" item.
     */
    private fun buildLipsLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = lipsCache
        if (!TextUtils.isEmpty(effectCache.cacheKey)) {
            return effectCache.layers
        }
        effectCache.clear()
        effectCache.cacheKey = "Lips"
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                // For "lips" the item must have image, but the overlay texture is loaded from
                // image2, which may be null. For "lips_overlay" the texture comes from image.
                if ("lips" == item.mode) {
                    if (item.image == null) {
                        continue
                    }
                    val renderer = LipMakeupFilter()
                    renderer.texCoordBuffer = config.lipOverlayTex
                    renderer.indexBuffer = config.mouthIndices
                    renderer.setOverlayTexture(
                        item.image2?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    // The runnable captures this renderer, so each time it runs it reads whatever
                    // face state is current.
                    renderer.prepareCallback = Runnable { bindLipsEffect(renderer, this) }
                    refreshLayer(renderer)
                } else if ("lips_overlay" == item.mode) {
                    val renderer = LipMakeupFilter()
                    renderer.texCoordBuffer = config.lipOverlayTex
                    renderer.indexBuffer = config.mouthIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindLipsOverlayEffect(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Uses the face outline buffer for positions and derives a strength from computeCheekRatio.
     * Only wide faces get a mouth mask; narrow faces have their mask set to null. faceWarp is
     * dereferenced with !!, so a face update must have run.
     */
    private fun bindLipsEffect(
        effect: LipMakeupFilter,
        renderer: MakeupRenderer
    ) {
        effect.positionBuffer = faceOutlineBuffer
        effect.strength = GeometryUtils2.normalizeClamped(
            0.35f,
            0.65f,
            computeCheekRatio()
        )
        // The inner-mouth bounds (x, y, w, h) are divided in place by the detect size before
        // being passed with the mouth mask.
        if (isWideFace) {
            val landmarks280 = faceWarp!!.getInnerMouthBounds()
            // With a detect size of 720×1280 and bounds (144, 640, 72, 128), the array becomes
            // (0.2, 0.5, 0.1, 0.1).
            landmarks280[0] = landmarks280[0] / width
            landmarks280[1] = landmarks280[1] / height
            landmarks280[2] = landmarks280[2] / width
            landmarks280[3] = landmarks280[3] / height
            effect.setMask(faceWarp!!.getMouthMaskTexture(), landmarks280)
        } else {
            effect.setMask(null, null)
        }
    }

    /**
     * Overlay lip layers use exactly the same binding as "lips" layers.
     */
    private fun bindLipsOverlayEffect(
        effect: LipMakeupFilter,
        renderer: MakeupRenderer
    ) {
        bindLipsEffect(effect, renderer)
    }

    /**
     * Appends the detect-image corners (0,0), (w,0), (0,h) and (w,h) in pixels, in that order.
     * Most buffers add them last, while buildSideContour adds them first, so their indices depend
     * on the caller.
     */
    private fun addBoundaryPoints(points: MutableList<PointF>) {
        points.add(PointF(0f, 0f))
        points.add(PointF(width.toFloat(), 0f))
        points.add(PointF(0f, height.toFloat()))
        points.add(PointF(width.toFloat(), height.toFloat()))
    }

    /**
     * Layers built before any face update are left unprepared here; updateAllLayers prepares them
     * once updateFaceData runs.
     */
    private fun refreshLayer(layer: BaseMakeupFilter) {
        if (ready) {
            layer.prepare()
        }
    }

    /**
     * Throws NullPointerException before the first updateFaceData and after reset.
     */
    private fun getLandmarks(): FloatArray {
        return landmarks!!
    }

    /**
     * FaceDetector3 normalizes the raw array. The contact-lens binding skips setFacePoints when
     * this returns null.
     */
    private fun getNormalizedLandmarks(): FloatArray? {
        return FaceDetector3.normalizeLandmark(landmarks)
    }

    /**
     * Puts lm[2k] and lm[2k+1] into slot k; a 560-float array fills slots 0 to 279. The loop reads
     * one float past i, so the array length must be even, and it must not exceed 560 floats or it
     * overruns the 280 slots.
     */
    private fun loadFacePoints() {
        val lm = getLandmarks()
        for (i in 0..lm.size - 1 step 2) {
            facePoints[i / 2] = PointF(lm[i], lm[i + 1])
        }
    }

    private fun getIrisPoints(): FloatArray? {
        return irisPoints
    }

    /**
     * requireNoNulls throws if any slot is empty. FaceMakeupMesh builds the mesh point list from
     * all the points and the detect size.
     */
    private fun collectFacePoints(): List<PointF> {
        return FaceMakeupMesh.buildLandmarkPoints(facePoints.requireNoNulls(), width, height)
    }

    /**
     * Rebuilt on every call, because clear releases the previous layers first. Each item needs
     * both image and image2, which become the filter's two textures, and its blend value is passed
     * as the lens type.
     */
    private fun buildContactLensLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = contactLensCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null || item.image2 == null) {
                    continue
                }
                if ("meitong" == item.mode) {
                    val renderer = MakeupMeitongFilter(vflip)
                    renderer.setSucaiTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setSecondSucaiTexture(
                        item.image2?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.alpha = item.intensity
                    renderer.setMeitongType(item.blend)
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindContactLensTask(this, renderer) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Passes normalized landmarks, iris points and the detect size to the filter, then sets each
     * eye's intensity from its side scale through smoothStep(0.05, 0.25, ·). A side whose scale
     * drops toward 0.05 fades out, while a scale above 0.25 keeps full strength.
     */
    private fun bindContactLensTask(
        renderer: MakeupRenderer,
        effect: MakeupMeitongFilter
    ) {
        val landmarks = renderer.getNormalizedLandmarks()
        if (landmarks != null) {
            effect.setFacePoints(
                landmarks,
                renderer.getIrisPoints(),
                renderer.width,
                renderer.height
            )
        }
        effect.intensity2 = (
            GeometryUtils2.smoothStep(
                0.05f,
                0.25f,
                renderer.leftScale
            )
        )
        effect.secondIntensity = (
            GeometryUtils2.smoothStep(
                0.05f,
                0.25f,
                renderer.rightScale
            )
        )
    }

    /**
     * Reshapes points 4 to 16 toward the texture's contour. An affine map is fitted from texture
     * anchors 4, 11 and 10 to three face anchors. Face points 4 and 11 are used as they are. The
     * third anchor sits at the face's 11-to-10 distance from 11, at the face's 11-to-4 angle plus
     * the angle getAngleBetween measures between the texture's 4−11 and 10−11 differences. Each
     * face point is lerped toward its mapped texture point by warp: 0 keeps the face, 1 takes the
     * mapped point. Both lists need at least 17 points, and the result is a new list.
     */
    private fun warpLipPoints(
        inPoints: List<PointF>,
        overLayTexPoints: List<PointF>,
        warp: Float
    ): List<PointF> {
        val sourcePoints = ArrayList<PointF>()
        for (i in 4..16) {
            sourcePoints.add(overLayTexPoints[i])
        }
        val sourceAnchors = arrayOf(
            overLayTexPoints[4],
            overLayTexPoints[11],
            overLayTexPoints[10]
        )
        val angle = GeometryUtils.getAngleBetween(
            GeometryUtils.subtractPoints(overLayTexPoints[4], overLayTexPoints[11]),
            GeometryUtils.subtractPoints(overLayTexPoints[10], overLayTexPoints[11])
        )
        val distance = GeometryUtils.distance(inPoints[11], inPoints[10])
        val targetAnchors = arrayOf(
            inPoints[4],
            inPoints[11],
            GeometryUtils.movePoint(
                inPoints[11],
                GeometryUtils.getAngle(inPoints[11], inPoints[4]) + angle,
                distance
            )
        )
        val warpedPoints = AffineWarper.warpPoints(sourcePoints, sourceAnchors, targetAnchors)
        val result = ArrayList(inPoints)
        for (i in 4..16) {
            result[i] = GeometryUtils.lerpPoints(inPoints[i], warpedPoints[i - 4], warp)
        }
        return result
    }

    private fun computeLowerEyeRatio(): Float {
        var ratioDenom = 0.0f
        var ratioNum = 0.0f
        for (idx in intArrayOf(52, 53, 54, 55, 56, 57, 72, 73)) {
            ratioNum += 1.0f
            ratioDenom += 1.0f
        }
        return ratioNum / ratioDenom
    }

    private fun computeBrowRatio(): Float {
        var ratioDenom = 0.0f
        var ratioNum = 0.0f
        for (idx in intArrayOf(38, 39, 40, 41, 42, 71, 70, 69, 68)) {
            ratioNum += 1.0f
            ratioDenom += 1.0f
        }
        return ratioNum / ratioDenom
    }

    private fun computeCheekRatio(): Float {
        var ratioDenom = 0.0f
        var ratioNum = 0.0f
        for (i in 84 until 104) {
            ratioNum += 1.0f
            ratioDenom += 1.0f
        }
        return ratioNum / ratioDenom
    }

    private fun computeUpperEyeRatio(): Float {
        var ratioDenom = 0.0f
        var ratioNum = 0.0f
        for (idx in intArrayOf(33, 34, 35, 36, 37, 67, 66, 65, 64)) {
            ratioNum += 1.0f
            ratioDenom += 1.0f
        }
        return ratioNum / ratioDenom
    }

    private fun computeOuterEyeRatio(): Float {
        var ratioDenom = 0.0f
        var ratioNum = 0.0f
        for (idx in intArrayOf(58, 59, 60, 61, 62, 63, 75, 76)) {
            ratioNum += 1.0f
            ratioDenom += 1.0f
        }
        return ratioNum / ratioDenom
    }

    /**
     * Items with a null image are logged and skipped. Only "mole" items produce a layer: a
     * ColorLayer over the full face mesh, using faceOverlayTex with fullMeshIndices.
     */
    private fun buildMoleLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = moleCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    LogUtil.errorThrowable(RuntimeException("image 为null "))
                } else if ("mole" == item.mode) {
                    val renderer = ColorLayer()
                    renderer.textureCoordBuffer = config.faceOverlayTex
                    renderer.indicesBuffer = config.fullMeshIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindMoleTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Positions come from the all-points buffer shared with the other face layers. The mask is the
     * drawer's output texture and face rect as they are when the binding runs.
     */
    private fun bindMoleTask(
        effect: ColorLayer,
        renderer: MakeupRenderer
    ) {
        effect.setVertexBuffer(renderer.buildAllPointsBuffer())
        effect.setFaceMask(renderer.getDrawer().getOutputTexture(), renderer.getDrawer().getFaceRect())
    }

    /**
     * Built once per face and shared by the mole, spot, highlight, shading and blush bindings.
     * clearBuffers drops it, so the next face rebuilds it.
     */
    private fun buildAllPointsBuffer(): FloatBuffer {
        var buffer = allPointsBuffer
        if (buffer == null) {
            buffer = FaceBufferUtil.buildFloatBuffer(
                collectFacePoints(),
                width,
                height,
                vflip
            )
        }
        allPointsBuffer = buffer
        return buffer
    }

    /**
     * Has the same structure as buildMoleLayers and accepts the same "mole" mode; only the cache
     * and the binding differ.
     */
    private fun buildSpotLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = spotCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    LogUtil.errorThrowable(RuntimeException("image 为null "))
                } else if ("mole" == item.mode) {
                    val renderer = ColorLayer()
                    renderer.textureCoordBuffer = config.faceOverlayTex
                    renderer.indicesBuffer = config.fullMeshIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindSpotTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * The same binding as the mole layers: shared face positions plus the drawer's mask.
     */
    private fun bindSpotTask(
        effect: ColorLayer,
        renderer: MakeupRenderer
    ) {
        effect.setVertexBuffer(renderer.buildAllPointsBuffer())
        effect.setFaceMask(renderer.getDrawer().getOutputTexture(), renderer.getDrawer().getFaceRect())
    }

    /**
     * Builds one OverlayMakeupFilter per "lookup" item, with no mesh and no binding runnable. The
     * filter gets the texture and the flag from isTextureEnabled.
     */
    private fun buildLookupLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = lookupCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("lookup" == item.mode) {
                    val renderer = OverlayMakeupFilter()
                    val texturePath = item.image?.let { effect.getFullPath(it) }
                    // Kotlin evaluates arguments left to right, so loadTexture records the path
                    // before isTextureEnabled reads it, and the flag reflects this file.
                    renderer.setOverlayTexture(
                        texturePath?.let { loadTexture(it) },
                        isTextureEnabled(texturePath)
                    )
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Accepts both "highlight" and "shading" modes, as buildShadingLayers does. Each item becomes
     * a full-face ColorLayer.
     */
    private fun buildHighlightLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = highlightCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("highlight" == item.mode || "shading" == item.mode) {
                    val renderer = ColorLayer()
                    renderer.textureCoordBuffer = config.faceOverlayTex
                    renderer.indicesBuffer = config.fullMeshIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindHighlightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Same binding as the other full-face ColorLayers: the shared all-points buffer plus the
     * drawer's current mask.
     */
    private fun bindHighlightTask(
        effect: ColorLayer,
        renderer: MakeupRenderer
    ) {
        effect.setVertexBuffer(renderer.buildAllPointsBuffer())
        effect.setFaceMask(renderer.getDrawer().getOutputTexture(), renderer.getDrawer().getFaceRect())
    }

    /**
     * A 105-point layout. Slots 132 to 153 become points 0 to 21, their centroid is point 22, and
     * three rings per outline point fill 23 to 88. Three points past each of four edge midpoints
     * fill 89 to 100, and the image corners are 101 to 104. Left-side eye layers draw with it, and
     * it is cached until clearBuffers.
     */
    private fun buildEyeBuffer(): FloatBuffer {
        if (eyeBuffer == null) {
            val eyeShadowPoints = ArrayList<PointF>()
            for (i in 132..153) {
                eyeShadowPoints.add(facePoints[i]!!)
            }
            addInterpolatedPoints(eyeShadowPoints, 0)
            addBoundaryPoints(eyeShadowPoints)
            eyeBuffer = FaceBufferUtil.buildFloatBuffer(
                eyeShadowPoints,
                width,
                height,
                vflip
            )
        }
        return eyeBuffer!!
    }

    /**
     * A 100-point layout. Slots 176 to 207 are points 0 to 31, an inner row of 32 fills 32 to 63,
     * and the first 32 points pushed outward fill 64 to 95. The image corners are 96 to 99. The
     * inner row depends on isWideFace when the buffer is first built, and the buffer is cached
     * until clearBuffers.
     */
    private val faceOutlineBuffer: FloatBuffer
        get() {
            if (faceContourBuffer == null) {
                val points = ArrayList<PointF>()
                for (i in 176..207) {
                    points.add(facePoints[i]!!)
                }
                // Wide faces keep slots 208 to 239 as they are.
                if (isWideFace) {
                    for (i in 208..239) {
                        points.add(facePoints[i]!!)
                    }
                } else {
                    // Otherwise the pairs (208,208), (209,239) … (224,224) are averaged into 17
                    // points, and points 15 down to 1 are appended again. The inner row is still
                    // 32 points, but its two halves coincide.
                    val headA = intArrayOf(
                        208, 209, 210, 211, 212, 213, 214, 215,
                        216, 217, 218, 219, 220, 221, 222, 223, 224
                    )
                    val headB = intArrayOf(
                        208, 239, 238, 237, 236, 235, 234, 233,
                        232, 231, 230, 229, 228, 227, 226, 225, 224
                    )
                    val lipPointCache = ArrayList<PointF>()
                    for (i in headA.indices) {
                        val lerped = GeometryUtils.lerpPoints(
                            facePoints[headA[i]]!!,
                            facePoints[headB[i]]!!,
                            0.5f
                        )
                        lipPointCache.add(lerped)
                    }
                    points.addAll(lipPointCache)
                    for (i in 15 downTo 1) {
                        points.add(lipPointCache[i])
                    }
                }
                // The push is 15% of the distance between slots 43 and 49; a 200 px distance gives
                // 30 px.
                val contour = buildOutlinePoints(
                    points,
                    GeometryUtils.distance(
                        facePoints[43]!!,
                        facePoints[49]!!
                    ) * 0.15f
                )
                points.addAll(contour)
                addBoundaryPoints(points)
                faceContourBuffer =
                    FaceBufferUtil.buildFloatBuffer(points, width, height, vflip)
            }
            return faceContourBuffer!!
        }

    /**
     * Compares the mean gap over 15 slot pairs (209..223 against 239..225) with max(distance
     * 232–200, 0.8 × distance 182–186). The cutoff is 0.1 if this faceIndex was last wide or has
     * no record, and 0.22 otherwise. For example, a gap of 12 against a threshold of 100 gives a
     * ratio of 0.12: wide if the face was previously wide, not wide if it was previously narrow.
     * The result is memoized for this face and stored per index.
     */
    private val isWideFace: Boolean
        get() {
            if (wideFaceCache == null) {
                val headA = intArrayOf(
                    209,
                    210,
                    211,
                    212,
                    213,
                    214,
                    215,
                    216,
                    217,
                    218,
                    219,
                    220,
                    221,
                    222,
                    223
                )
                val headB = intArrayOf(
                    239,
                    238,
                    237,
                    236,
                    235,
                    234,
                    233,
                    232,
                    231,
                    230,
                    229,
                    228,
                    227,
                    226,
                    225
                )
                var widthSum = 0.0f
                for (i in headA.indices) {
                    widthSum += GeometryUtils.distance(
                        facePoints[headA[i]]!!,
                        facePoints[headB[i]]!!
                    )
                }
                val mouthWidth = widthSum / headA.size
                val cheekWidth = GeometryUtils.distance(facePoints[232]!!, facePoints[200]!!)
                val chinWidth = GeometryUtils.distance(facePoints[182]!!, facePoints[186]!!)
                val threshold = max(cheekWidth, chinWidth * 0.8f)
                val ratio = mouthWidth / threshold
                val mirrorRatio = if (faceWideByIndex[faceIndex] ?: true) 0.1f else 0.22f
                wideFaceCache = ratio > mirrorRatio
                faceWideByIndex[faceIndex] = wideFaceCache!!
            }
            return wideFaceCache!!
        }

    /**
     * Returns the mid direction of the vectors from pcur to its two neighbours. side 0 passes them
     * as (last, next); any other value passes (next, last). buildEyeBuffer uses 0, while the
     * eye-ring and lip buffers use 1.
     */
    private fun computeNormalDirection(
        pcur: PointF,
        plast: PointF,
        pnext: PointF,
        side: Int
    ): PointF {
        return if (side == 0)
            GeometryUtils.getMidDirection(
                GeometryUtils.subtractPoints(plast, pcur),
                GeometryUtils.subtractPoints(pnext, pcur)
            )
        else
            GeometryUtils.getMidDirection(
                GeometryUtils.subtractPoints(pnext, pcur),
                GeometryUtils.subtractPoints(plast, pcur)
            )
    }

    /**
     * Same modes and mesh as buildHighlightLayers, stored in shadingCache with its own binding.
     */
    private fun buildShadingLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = shadingCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("highlight" == item.mode || "shading" == item.mode) {
                    val renderer = ColorLayer()
                    renderer.textureCoordBuffer = config.faceOverlayTex
                    renderer.indicesBuffer = config.fullMeshIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindShadingTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    private fun bindShadingTask(
        effect: ColorLayer,
        renderer: MakeupRenderer
    ) {
        effect.setVertexBuffer(renderer.buildAllPointsBuffer())
        effect.setFaceMask(renderer.getDrawer().getOutputTexture(), renderer.getDrawer().getFaceRect())
    }

    /**
     * Builds a full-face ColorLayer for each "saihong" item; items with a null image are skipped
     * without logging.
     */
    private fun buildBlushLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = blushCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("saihong" == item.mode) {
                    val renderer = ColorLayer()
                    renderer.textureCoordBuffer = config.faceOverlayTex
                    renderer.indicesBuffer = config.fullMeshIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindBlushTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    private fun bindBlushTask(
        effect: ColorLayer,
        renderer: MakeupRenderer
    ) {
        effect.setVertexBuffer(renderer.buildAllPointsBuffer())
        effect.setFaceMask(renderer.getDrawer().getOutputTexture(), renderer.getDrawer().getFaceRect())
    }

    /**
     * Cached like the lip layers: once cacheKey is set, later calls return the same layers without
     * reading the effect. Any of the six *_left modes makes a layer on buildEyeBuffer with
     * leftEyeshadowTex. Any *_right mode makes one on buildEyeRingBuffer with rightEyeshadowTex.
     * Both kinds use outlineIndices.
     */
    private fun buildEyeshadowLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = eyeshadowCache
        if (!TextUtils.isEmpty(effectCache.cacheKey)) {
            return effectCache.layers
        }
        effectCache.clear()
        effectCache.cacheKey = "eyeshadow"
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.leftEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyeshadowLeftTask(renderer, this) }
                    refreshLayer(renderer)
                } else if ("eyeshadow_right" == item.mode ||
                    "eyebrow_right" == item.mode ||
                    "eyemazing_right" == item.mode ||
                    "eyeliner_right" == item.mode ||
                    "eyelash_right" == item.mode ||
                    "eyelid_right" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.rightEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyeshadowRightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Strength is smoothStep(0.05, 0.25) of leftScale times normalizeClamped(0.5, 0.75) of
     * computeLowerEyeRatio, so a small left scale weakens the layer no matter what the ratio is.
     */
    private fun bindEyeshadowLeftTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.leftScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeLowerEyeRatio()
        )
    }

    /**
     * The mirror of the left binding: it uses the eye-ring buffer, rightScale and
     * computeOuterEyeRatio.
     */
    private fun bindEyeshadowRightTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeRingBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.rightScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeOuterEyeRatio()
        )
    }

    /**
     * Set as the eyebrow layers' beforeDrawCallback. side 0 uses leftScale and
     * computeUpperEyeRatio, and side 1 uses rightScale and computeBrowRatio. The warp amount is
     * smoothStep(0.05, 0.45, scale) × warpIntensity × the layer's current intensity, so the
     * intensity set in applyMakeup also scales the warp. The warp buffers are allocated again on
     * every call, and only when contour points exist.
     */
    private fun bindEyeShadowTask(
        side: Int,
        renderer: MakeupRenderer,
        item: MakeUpItem,
        shaderLayer: EyeOverlayLayer,
        contourPoints: List<PointF>?
    ) {
        val ratio = if (side == 0) {
            renderer.computeUpperEyeRatio()
        } else {
            renderer.computeBrowRatio()
        }
        val scale = if (side == 0) {
            renderer.leftScale
        } else {
            renderer.rightScale
        }
        val finalWarp = GeometryUtils2.smoothStep(
            0.05f,
            0.45f,
            scale
        ) * (item.warpIntensity * shaderLayer.intensity)
        if (contourPoints != null) {
            val buffers = renderer.buildWarpBuffers(contourPoints, side, finalWarp)
            shaderLayer.setVertexBuffer(buffers[0])
            shaderLayer.setTextureCoordBuffer(buffers[1])
        }
        // Strength uses the narrower 0.05 to 0.25 ramp on the same scale, times
        // normalizeClamped(0.35, 0.65) of the chosen ratio.
        shaderLayer.strength =
            GeometryUtils2.smoothStep(
                0.05f,
                0.25f,
                scale
            ) * GeometryUtils2.normalizeClamped(
                0.35f,
                0.65f,
                ratio
            )
    }

    /**
     * Expects exactly 22 outline points with corners at 0 and 11, and appends 79 points. First
     * comes the centroid, then three points along each outline point's offset direction at d, 2d
     * and 3d. Last come three points past each of the 0–1, 10–11, 11–12 and 21–0 edge midpoints.
     * Ring k of point i sits at 23 + 3i + k, which is why eyePoints[23], [26], [53], [56], [59]
     * and [86] are used below.
     */
    private fun addInterpolatedPoints(
        eyePoints: MutableList<PointF>,
        direction: Int
    ) {
        val center = PointF(0f, 0f)
        for (i in eyePoints.indices) {
            val point = eyePoints[i]
            center.x += point.x
            center.y += point.y
        }
        center.x /= eyePoints.size.toFloat()
        center.y /= eyePoints.size.toFloat()
        eyePoints.add(center)
        // The base spacing is 17% of the corner-to-corner distance; corners 50 px apart give 8.5
        // px.
        val gradientBase = GeometryUtils.distance(
            eyePoints[0],
            eyePoints[11]
        ) * 0.17f
        for (i in 0..21) {
            val prev = (i - 1 + 22) % 22
            val next = (i + 1) % 22
            // At the two corners, the bisector of the incoming edges replaces the side-dependent
            // mid direction.
            val orientation = if (i != 0 && i != 11) {
                computeNormalDirection(eyePoints[i], eyePoints[prev], eyePoints[next], direction)
            } else {
                GeometryUtils.getBisector(
                    GeometryUtils.subtractPoints(eyePoints[i], eyePoints[prev]),
                    GeometryUtils.subtractPoints(eyePoints[i], eyePoints[next])
                )
            }
            // The spacing equals gradientBase at i = 11 and grows by normalizeClamped(0, 11, |i −
            // 11|) × 0.5 of the base, so points farther from corner 11 get wider spacing.
            val dist1 =
                gradientBase * (1.0f + GeometryUtils2.normalizeClamped(0.0f, 11.0f, abs(i - 11.0f)) * 0.5f)
            val dist2 = dist1 * 2.0f
            val dist3 = dist1 * 3.0f
            eyePoints.add(GeometryUtils.addPoints(eyePoints[i], GeometryUtils.scalePoint(orientation, dist1)))
            eyePoints.add(GeometryUtils.addPoints(eyePoints[i], GeometryUtils.scalePoint(orientation, dist2)))
            eyePoints.add(GeometryUtils.addPoints(eyePoints[i], GeometryUtils.scalePoint(orientation, dist3)))
        }
        // Each edge midpoint uses a half-step position (10.5 or 11.5) in the same spacing formula.
        // Its direction comes from the first-ring points of its two neighbours, for example 23 and
        // 26 for the 0–1 edge.
        val leftMid = GeometryUtils.lerpPoints(eyePoints[0], eyePoints[1], 0.5f)
        val dir0 = computeNormalDirection(leftMid, eyePoints[23], eyePoints[26], direction)
        val dist0 = gradientBase * (1.0f + GeometryUtils2.normalizeClamped(0.0f, 11.0f, abs(0 - 10.5f)) * 0.5f)
        eyePoints.add(GeometryUtils.addPoints(leftMid, GeometryUtils.scalePoint(dir0, dist0)))
        eyePoints.add(GeometryUtils.addPoints(leftMid, GeometryUtils.scalePoint(dir0, dist0 * 2.0f)))
        eyePoints.add(GeometryUtils.addPoints(leftMid, GeometryUtils.scalePoint(dir0, dist0 * 3.0f)))
        val upperMid = GeometryUtils.lerpPoints(eyePoints[10], eyePoints[11], 0.5f)
        val dir1 = computeNormalDirection(upperMid, eyePoints[53], eyePoints[56], direction)
        val dist1 = gradientBase * (1.0f + GeometryUtils2.normalizeClamped(0.0f, 11.0f, abs(11 - 11.5f)) * 0.5f)
        eyePoints.add(GeometryUtils.addPoints(upperMid, GeometryUtils.scalePoint(dir1, dist1)))
        eyePoints.add(GeometryUtils.addPoints(upperMid, GeometryUtils.scalePoint(dir1, dist1 * 2.0f)))
        eyePoints.add(GeometryUtils.addPoints(upperMid, GeometryUtils.scalePoint(dir1, dist1 * 3.0f)))
        val rightMid = GeometryUtils.lerpPoints(eyePoints[11], eyePoints[12], 0.5f)
        val dist2 = gradientBase * (1.0f + GeometryUtils2.normalizeClamped(0.0f, 11.0f, abs(12 - 11.5f)) * 0.5f)
        val dir2 = computeNormalDirection(rightMid, eyePoints[56], eyePoints[59], direction)
        eyePoints.add(GeometryUtils.addPoints(rightMid, GeometryUtils.scalePoint(dir2, dist2)))
        eyePoints.add(GeometryUtils.addPoints(rightMid, GeometryUtils.scalePoint(dir2, dist2 * 2.0f)))
        eyePoints.add(GeometryUtils.addPoints(rightMid, GeometryUtils.scalePoint(dir2, dist2 * 3.0f)))
        val lowerMid = GeometryUtils.lerpPoints(eyePoints[21], eyePoints[0], 0.5f)
        val dir3 = computeNormalDirection(lowerMid, eyePoints[86], eyePoints[23], direction)
        val dist3 = gradientBase * (1.0f + GeometryUtils2.normalizeClamped(0.0f, 11.0f, abs(21 - 10.5f)) * 0.5f)
        eyePoints.add(GeometryUtils.addPoints(lowerMid, GeometryUtils.scalePoint(dir3, dist3)))
        eyePoints.add(GeometryUtils.addPoints(lowerMid, GeometryUtils.scalePoint(dir3, dist3 * 2.0f)))
        eyePoints.add(GeometryUtils.addPoints(lowerMid, GeometryUtils.scalePoint(dir3, dist3 * 3.0f)))
    }

    /**
     * Uses the same modes, meshes and strengths as the eyeshadow builder, but is rebuilt on every
     * call because this cache never sets cacheKey.
     */
    private fun buildEyelinerLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = eyelinerCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.leftEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelinerLeftTask(renderer, this) }
                    refreshLayer(renderer)
                } else if ("eyeshadow_right" == item.mode ||
                    "eyebrow_right" == item.mode ||
                    "eyemazing_right" == item.mode ||
                    "eyeliner_right" == item.mode ||
                    "eyelash_right" == item.mode ||
                    "eyelid_right" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.rightEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelinerRightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Same left-side geometry and strength formula as the eyeshadow left binding.
     */
    private fun bindEyelinerLeftTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.leftScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeLowerEyeRatio()
        )
    }

    /**
     * Same right-side geometry and strength formula as the eyeshadow right binding.
     */
    private fun bindEyelinerRightTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeRingBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.rightScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeOuterEyeRatio()
        )
    }

    /**
     * Same modes and layer setup as the eyeliner builder. Its bindings pick the rotated meshes:
     * getEyeTransformedBuffer for left layers and buildLipBuffer for right layers.
     */
    private fun buildEyelashLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = eyelashCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    continue
                }
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.leftEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelashLeftTask(renderer, this) }
                    refreshLayer(renderer)
                } else if ("eyeshadow_right" == item.mode ||
                    "eyebrow_right" == item.mode ||
                    "eyemazing_right" == item.mode ||
                    "eyeliner_right" == item.mode ||
                    "eyelash_right" == item.mode ||
                    "eyelid_right" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.rightEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelashRightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Positions come from the rotated left-eye mesh; the strength formula matches the other left
     * bindings.
     */
    private fun bindEyelashLeftTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.getEyeTransformedBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.leftScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeLowerEyeRatio()
        )
    }

    /**
     * Positions come from the rotated mesh built on the eye-ring slots; the strength formula
     * matches the other right bindings.
     */
    private fun bindEyelashRightTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildLipBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.rightScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeOuterEyeRatio()
        )
    }

    /**
     * Like the eyeliner builder, except that items with a null image are logged before being
     * skipped.
     */
    private fun buildEyelidLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = eyelidCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    LogUtil.errorThrowable(RuntimeException("image 为 Null "))
                    continue
                }
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.leftEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelidLeftTask(renderer, this) }
                    refreshLayer(renderer)
                } else if ("eyeshadow_right" == item.mode ||
                    "eyebrow_right" == item.mode ||
                    "eyemazing_right" == item.mode ||
                    "eyeliner_right" == item.mode ||
                    "eyelash_right" == item.mode ||
                    "eyelid_right" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.rightEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindEyelidRightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Unrotated left-eye mesh with the shared left strength formula.
     */
    private fun bindEyelidLeftTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.leftScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeLowerEyeRatio()
        )
    }

    /**
     * Unrotated eye-ring mesh with the shared right strength formula.
     */
    private fun bindEyelidRightTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeRingBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.rightScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeOuterEyeRatio()
        )
    }

    /**
     * Like the eyelid builder: items with a null image are logged and skipped, and each side gets
     * a MakeupBlendFilter.
     */
    private fun buildAegyosalLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = aegyosalCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null) {
                    LogUtil.errorThrowable(RuntimeException("image 为 Null"))
                    continue
                }
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.leftEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindAegyosalLeftTask(renderer, this) }
                    refreshLayer(renderer)
                } else if ("eyeshadow_right" == item.mode ||
                    "eyebrow_right" == item.mode ||
                    "eyemazing_right" == item.mode ||
                    "eyeliner_right" == item.mode ||
                    "eyelash_right" == item.mode ||
                    "eyelid_right" == item.mode
                ) {
                    val renderer = MakeupBlendFilter()
                    renderer.textureCoordsBuffer = config.rightEyeshadowTex
                    renderer.indicesBuffer = config.outlineIndices
                    renderer.setOverlayTexture(
                        item.image?.let { loadTexture(effect.getFullPath(it)) }
                    )
                    renderer.setBlendMode(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.prepareCallback = Runnable { bindAegyosalRightTask(renderer, this) }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    /**
     * Same geometry and strength as the other unrotated left bindings.
     */
    private fun bindAegyosalLeftTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.leftScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeLowerEyeRatio()
        )
    }

    /**
     * Same geometry and strength as the other unrotated right bindings.
     */
    private fun bindAegyosalRightTask(
        effect: MakeupBlendFilter,
        renderer: MakeupRenderer
    ) {
        effect.verticesBuffer = renderer.buildEyeRingBuffer()
        effect.strength = GeometryUtils2.smoothStep(
            0.05f,
            0.25f,
            renderer.rightScale
        ) * GeometryUtils2.normalizeClamped(
            0.5f,
            0.75f,
            renderer.computeOuterEyeRatio()
        )
    }

    /**
     * Reads slots 165 down to 154, then 175 down to 166, as points 0 to 21. The result has the
     * same 105-point layout as buildEyeBuffer but uses side 1 offset directions. Right-side eye
     * layers draw with it.
     */
    private fun buildEyeRingBuffer(): FloatBuffer {
        if (eyeRingBuffer == null) {
            val points = ArrayList<PointF>()
            val count = 22
            val indices = intArrayOf(
                165, 164, 163, 162, 161, 160, 159, 158,
                157, 156, 155, 154, 175, 174, 173, 172,
                171, 170, 169, 168, 167, 166
            )
            for (i in 0 until count) {
                points.add(facePoints[indices[i]]!!)
            }
            addInterpolatedPoints(points, 1)
            addBoundaryPoints(points)
            eyeRingBuffer =
                FaceBufferUtil.buildFloatBuffer(points, width, height, vflip)
        }
        return eyeRingBuffer!!
    }

    /**
     * Each item needs both image and tex. The mode decides side 0 or 1.
     * FaceMakeupMesh.buildContourPoints turns the tex file into texture-space contour points,
     * which are normalized by the loaded texture's size without flipping. The binding is set as
     * beforeDrawCallback rather than prepareCallback.
     */
    private fun buildEyebrowLayers(
        effect: MakeUpEffect,
        makeupState: MakeupState
    ): List<BaseMakeupFilter> {
        val effectCache = eyebrowCache
        effectCache.clear()
        val layers = ArrayList<BaseMakeupFilter>()
        val items = effect.itemsArr
        if (items != null) {
            for (item in items) {
                if (item.image == null || item.tex == null) {
                    continue
                }
                var isLeft = false
                if ("eyeshadow_left" == item.mode ||
                    "eyebrow_left" == item.mode ||
                    "eyeliner_left" == item.mode ||
                    "eyelash_left" == item.mode ||
                    "eyelid_left" == item.mode ||
                    "eyemazing_left" == item.mode
                ) {
                    isLeft = true
                }
                val isRight = "eyeshadow_right" == item.mode ||
                        "eyebrow_right" == item.mode ||
                        "eyemazing_right" == item.mode ||
                        "eyeliner_right" == item.mode ||
                        "eyelash_right" == item.mode ||
                        "eyelid_right" == item.mode
                if (isLeft || isRight) {
                    val side = if (isLeft) 0 else 1
                    val texturePath = effect.getFullPath(item.image!!)
                    val texture = loadTexture(texturePath)
                    val texW = texture.width
                    val texH = texture.height
                    val contourPoints = FaceMakeupMesh.buildContourPoints(
                        effect.getFullPath(item.tex!!),
                        side
                    )
                    val renderer = EyeOverlayLayer()
                    // Without contour points, no second coordinate buffer is set, and
                    // bindEyeShadowTask also skips the warp buffers.
                    if (contourPoints != null) {
                        renderer.setTextureCoordBuffer2(
                            FaceBufferUtil.buildFloatBuffer(
                                contourPoints,
                                texW,
                                texH,
                                false
                            )
                        )
                    }
                    renderer.setIndexBuffer(config.faceIndices)
                    renderer.setOverlayTexture(texture)
                    renderer.setBlendModeName(item.blend)
                    renderer.alpha = item.intensity
                    layers.add(renderer)
                    renderer.beforeDrawCallback = Runnable {
                        bindEyeShadowTask(
                            side,
                            this,
                            item,
                            renderer,
                            contourPoints
                        )
                    }
                    refreshLayer(renderer)
                } else {
                    LogUtil.errorThrowable(RuntimeException("未定义类型 ${item.mode}"))
                }
            }
        }
        effectCache.layers.addAll(layers)
        return effectCache.layers
    }

    // Pushes the first 32 (outer lip) points outwards along their corner directions.
    private fun buildOutlinePoints(
        points: List<PointF>,
        extDistance: Float
    ): List<PointF> {
        val outline = ArrayList<PointF>()
        // Indices wrap at both ends (the point before 0 is 31, the point after 31 is 0), so only
        // the first 32 points are read and the list needs at least that many.
        for (i in 0 until 32) {
            val prev = (i - 1 + 32) % 32
            val next = (i + 1) % 32
            val dir = GeometryUtils.getMidDirection(
                GeometryUtils.subtractPoints(points[prev], points[i]),
                GeometryUtils.subtractPoints(points[next], points[i])
            )
            val extended = GeometryUtils.addPoints(
                points[i],
                GeometryUtils.scalePoint(dir, extDistance)
            )
            outline.add(extended)
        }
        return outline
    }

    /**
     * Starts from the same 105-point layout as buildEyeBuffer. It then rotates 36 offset points
     * about the 3D axis from corner 0 to corner 11, pivoting on corner 0, and keeps only x and y:
     * indices 89..91, 26..55 and 92..94, which are the rings of outline points 1 to 10 and of the
     * 0–1 and 10–11 midpoints. The angle is lerp(0, 2.7925267, normalizeClamped(0.35, 0, d / dx)),
     * where d comes from distanceToLine on points 5, 16 and 17 and dx is the corner distance.
     */
    private fun getEyeTransformedBuffer(): FloatBuffer {
        var buffer = eyeTransformedBuffer
        if (eyeTransformedBuffer == null) {
            val eyePoints = ArrayList<PointF>()
            for (i in 132..153) {
                eyePoints.add(facePoints[i]!!)
            }
            addInterpolatedPoints(eyePoints, 0)
            addBoundaryPoints(eyePoints)
            val origin = GeometryUtils.makeVector3(eyePoints[0].x, eyePoints[0].y, 0.0f)
            val target = GeometryUtils.makeVector3(eyePoints[11].x, eyePoints[11].y, 0.0f)
            val dx = GeometryUtils.distance(eyePoints[0], eyePoints[11])
            val eyeMetric = GeometryUtils.lerp(
                0.0f,
                2.7925267f,
                GeometryUtils2.normalizeClamped(
                    0.35f,
                    0.0f,
                    GeometryUtils.distanceToLine(eyePoints[5], eyePoints[16], eyePoints[17]) / dx
                )
            )
            val direction = GeometryUtils.normalizeVector3(
                GeometryUtils.subtractVector3(target, origin)
            )
            val ax = direction[0]
            val ay = direction[1]
            // axis-angle rotation matrix around the corner-to-corner axis
            val angle = eyeMetric.toDouble()
            val axy = (ax * ay).toDouble()
            // For a horizontal axis (ax = 1, ay = 0), x stays unchanged and y becomes
            // y·cos(angle); at angle 0 the matrix is the identity.
            val matrix = floatArrayOf(
                (ax.toDouble().pow(2.0) + (1 - ax.toDouble().pow(2.0)) * cos(angle)).toFloat(),
                (axy * (1 - cos(angle))).toFloat(),
                (-ay * sin(angle)).toFloat(),
                (axy * (1 - cos(angle))).toFloat(),
                (ay.toDouble().pow(2.0) + (1 - ay.toDouble().pow(2.0)) * cos(angle)).toFloat(),
                (ax * sin(angle)).toFloat(),
                (ay * sin(angle)).toFloat(),
                (-ax * sin(angle)).toFloat(),
                cos(angle).toFloat()
            )
            val indices = intArrayOf(
                89,
                90,
                91,
                26,
                27,
                28,
                29,
                30,
                31,
                32,
                33,
                34,
                35,
                36,
                37,
                38,
                39,
                40,
                41,
                42,
                43,
                44,
                45,
                46,
                47,
                48,
                49,
                50,
                51,
                52,
                53,
                54,
                55,
                92,
                93,
                94
            )
            for (index in indices) {
                val point = eyePoints[index]
                val rotated = GeometryUtils.addVector3(
                    GeometryUtils.multiplyVectorByMatrix(
                        GeometryUtils.subtractVector3(
                            GeometryUtils.makeVector3(
                                point.x,
                                point.y,
                                0.0f
                            ), origin
                        ), matrix
                    ), origin
                )
                // Points are changed in place, so the list passed to buildFloatBuffer holds the
                // rotated positions.
                eyePoints[index].x = rotated[0]
                eyePoints[index].y = rotated[1]
            }
            buffer = FaceBufferUtil.buildFloatBuffer(
                eyePoints,
                width,
                height,
                vflip
            )
        }
        eyeTransformedBuffer = buffer
        return buffer!!
    }

    /**
     * Creates the drawer on the first call with vflip and whatever adapter has been set so far.
     * Later calls return that same instance, which the face-mask bindings also read from.
     */
    fun getDrawer(): FaceMakeupRenderer {
        var drawer = drawer
        if (drawer == null) {
            drawer = FaceMakeupRenderer(vflip)
            fboAdapter?.let { drawer.setFboAdapter(it) }
            this.drawer = drawer
        }
        return drawer
    }

    /**
     * A 34-point layout. The image corners are 0 to 3, and 13 cheek slots are 4 to 16: 106..118
     * for side 0, and a reordered 119..131 for side 1. Seventeen extrapolated points fill 17 to
     * 33. Pairs mirrored across the cheek list (1 with 12, 2 with 11, … 6 with 7) are extended
     * past each end with lerp factors −1 and 2. Two more points extend 5 to 6 and 8 to 7.
     * warpLipPoints later reshapes indices 4 to 16, which are these cheek slots.
     */
    private fun buildSideContour(side: Int): List<PointF> {
        val points = ArrayList<PointF>()
        addBoundaryPoints(points)
        val ids = if (side == 0)
            intArrayOf(106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118)
        else
            intArrayOf(125, 124, 123, 122, 121, 120, 119, 131, 130, 129, 128, 127, 126)
        val cheekPoints = ArrayList<PointF>()
        for (id in ids) {
            cheekPoints.add(facePoints[id]!!)
        }
        points.addAll(cheekPoints)
        val top = GeometryUtils.lerpPoints(cheekPoints[1], cheekPoints[12], -1.0f)
        val apex = GeometryUtils.lerpPoints(cheekPoints[1], cheekPoints[12], 2.0f)
        val yLow = GeometryUtils.lerpPoints(cheekPoints[2], cheekPoints[11], -1.0f)
        val yHigh = GeometryUtils.lerpPoints(cheekPoints[2], cheekPoints[11], 2.0f)
        val yMid = GeometryUtils.lerpPoints(cheekPoints[3], cheekPoints[10], -1.0f)
        val yMidHigh = GeometryUtils.lerpPoints(cheekPoints[3], cheekPoints[10], 2.0f)
        val yHigher = GeometryUtils.lerpPoints(cheekPoints[4], cheekPoints[9], -1.0f)
        val yHighest = GeometryUtils.lerpPoints(cheekPoints[4], cheekPoints[9], 2.0f)
        val yTop = GeometryUtils.lerpPoints(cheekPoints[5], cheekPoints[8], -1.0f)
        val yTopHigh = GeometryUtils.lerpPoints(cheekPoints[5], cheekPoints[8], 2.0f)
        val yBot = GeometryUtils.lerpPoints(cheekPoints[6], cheekPoints[7], -1.0f)
        val yBotHigh = GeometryUtils.lerpPoints(cheekPoints[6], cheekPoints[7], 2.0f)

        val around1 = GeometryUtils.lerpPoints(cheekPoints[5], cheekPoints[6], 2.0f)
        val around2 = GeometryUtils.lerpPoints(cheekPoints[8], cheekPoints[7], 2.0f)

        // xAnchor and xAnchor3 shift top and apex by the offset from cheek points 1 and 12,
        // respectively, to cheek point 0.
        val xAnchor = GeometryUtils.addPoints(
            top, GeometryUtils.subtractPoints(cheekPoints[0], cheekPoints[1])
        )
        val xAnchor3 = GeometryUtils.addPoints(
            apex, GeometryUtils.subtractPoints(cheekPoints[0], cheekPoints[12])
        )
        // Offsets cheek point 0 by a perpendicular of half the difference between the two anchors.
        // The subtraction order is reversed for side 1, which flips the perpendicular.
        val centerJunction = if (side == 0) GeometryUtils.addPoints(
            cheekPoints[0],
            GeometryUtils2.perpendicular(
                GeometryUtils.scalePoint(
                    GeometryUtils.subtractPoints(
                        xAnchor,
                        xAnchor3
                    ), 0.5f
                )
            )
        ) else GeometryUtils.addPoints(
            cheekPoints[0],
            GeometryUtils2.perpendicular(
                GeometryUtils.scalePoint(
                    GeometryUtils.subtractPoints(
                        xAnchor3,
                        xAnchor
                    ), 0.5f
                )
            )
        )
        points.addAll(
            Arrays.asList(
                xAnchor,
                top,
                yLow,
                yMid,
                yHigher,
                yTop,
                yBot,
                around1,
                around2,
                yBotHigh,
                yTopHigh,
                yHighest,
                yMidHigh,
                yHigh,
                apex,
                xAnchor3,
                centerJunction
            )
        )
        return points
    }

    /**
     * Builds the side contour and its position buffer. When warp > 0 it also builds a buffer from
     * the warped contour; otherwise that buffer uses the same points. Returns [texBuffer,
     * posBuffer], and new buffers are allocated on every call.
     */
    private fun buildWarpBuffers(
        overLayTexPoints: List<PointF>,
        side: Int,
        warp: Float
    ): Array<FloatBuffer> {
        val contourPoints = buildSideContour(side)
        val posBuffer = FaceBufferUtil.buildFloatBuffer(contourPoints, width, height, vflip)
        val warpedPoints =
            if (warp > 0.0f)
                warpLipPoints(
                    contourPoints,
                    overLayTexPoints,
                    warp
                )
            else contourPoints
        val texBuffer = FaceBufferUtil.buildFloatBuffer(
            warpedPoints,
            width,
            height,
            vflip
        )
        return arrayOf(texBuffer, posBuffer)
    }

    /**
     * Uses the eye-ring slot order and the 105-point layout, then rotates the same 36 offset
     * points as getEyeTransformedBuffer. Here the pivot is point 11 (stored in rightCorner) and
     * the axis runs from point 11 to point 0. The angle formula is the same, divided by the 0–11
     * distance. The buffer is cached until clearBuffers, and right eyelash layers draw with it.
     */
    private fun buildLipBuffer(): FloatBuffer {
        if (lipBuffer == null) {
            val lipPoints = ArrayList<PointF>()
            val indices = intArrayOf(
                165,
                164,
                163,
                162,
                161,
                160,
                159,
                158,
                157,
                156,
                155,
                154,
                175,
                174,
                173,
                172,
                171,
                170,
                169,
                168,
                167,
                166
            )
            for (i in 0 until 22) {
                lipPoints.add(facePoints[indices[i]]!!)
            }
            addInterpolatedPoints(lipPoints, 1)
            addBoundaryPoints(lipPoints)
            val rightPoint = lipPoints[0]
            val leftPoint = lipPoints[11]
            val rightCorner = GeometryUtils.makeVector3(leftPoint.x, leftPoint.y, 0.0f)
            val leftCorner = GeometryUtils.makeVector3(rightPoint.x, rightPoint.y, 0.0f)
            val mouthWidth = GeometryUtils.distance(rightPoint, leftPoint)
            val protrusion = GeometryUtils.distanceToLine(
                lipPoints[5],
                lipPoints[16],
                lipPoints[17]
            )
            val rotAngle = GeometryUtils.lerp(
                0.0f,
                2.7925267f,
                GeometryUtils2.normalizeClamped(
                    0.35f,
                    0.0f,
                    protrusion / mouthWidth
                )
            )
            val direction = GeometryUtils.normalizeVector3(
                GeometryUtils.subtractVector3(leftCorner, rightCorner)
            )
            val ax = direction[0]
            val ay = direction[1]
            // axis-angle rotation matrix around the corner-to-corner axis
            val angle = rotAngle.toDouble()
            val axy = (ax * ay).toDouble()
            val matrix = floatArrayOf(
                (ax.toDouble().pow(2.0) + (1 - ax.toDouble().pow(2.0)) * cos(angle)).toFloat(),
                (axy * (1 - cos(angle))).toFloat(),
                (-ay * sin(angle)).toFloat(),
                (axy * (1 - cos(angle))).toFloat(),
                (ay.toDouble().pow(2.0) + (1 - ay.toDouble().pow(2.0)) * cos(angle)).toFloat(),
                (ax * sin(angle)).toFloat(),
                (ay * sin(angle)).toFloat(),
                (-ax * sin(angle)).toFloat(),
                cos(angle).toFloat()
            )
            val rotatedIndices = intArrayOf(
                89,
                90,
                91,
                26,
                27,
                28,
                29,
                30,
                31,
                32,
                33,
                34,
                35,
                36,
                37,
                38,
                39,
                40,
                41,
                42,
                43,
                44,
                45,
                46,
                47,
                48,
                49,
                50,
                51,
                52,
                53,
                54,
                55,
                92,
                93,
                94
            )
            for (index in rotatedIndices) {
                val point = lipPoints[index]
                val rotated = GeometryUtils.addVector3(
                    GeometryUtils.multiplyVectorByMatrix(
                        GeometryUtils.subtractVector3(
                            GeometryUtils.makeVector3(
                                point.x,
                                point.y,
                                0.0f
                            ), rightCorner
                        ), matrix
                    ), rightCorner
                )
                lipPoints[index].x = rotated[0]
                lipPoints[index].y = rotated[1]
            }
            lipBuffer = FaceBufferUtil.buildFloatBuffer(
                lipPoints,
                width,
                height,
                vflip
            )
        }
        return lipBuffer!!
    }

    /**
     * A non-empty cacheKey marks the layers as reusable for builders that check it. clear releases
     * every layer before dropping them and empties the key, so a cleared cache is rebuilt on its
     * next use.
     */
    class EffectCache {
        var cacheKey: String = ""
        val layers: MutableList<BaseMakeupFilter> = ArrayList()

        fun clear() {
            layers.forEach { it.release() }
            cacheKey = ""
            layers.clear()
        }
    }

    companion object
}
