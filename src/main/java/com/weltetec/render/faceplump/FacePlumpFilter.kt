/*
 * Measures tone statistics for each face from mask textures, then uses them to drive a warp shader
 * that plumps either the upper or the lower face. processFace must run first for a face. It
 * selects the face id, lazily builds that face's mask textures and a blurred copy of baseTexture,
 * reads back cropped pixels on the CPU, and fills a FaceParams record with trimmed histogram
 * means. applyUpperFace and applyLowerFace later look up the record for the last processed id and
 * render the input through PlumpFilter into a new texture. Measured values stay cached, with -1
 * meaning not yet measured, until the record is reset.
 */
package com.weltetec.render.faceplump

import android.opengl.GLES20
import android.util.Log
import com.weltetec.render.filter.GaussianBlurFilter
import com.weltetec.render.filter.belle.FaceMaskFilter
import com.weltetec.render.helper.ReleaseHelper
import com.weltetec.render.shader.ShowProgram
import app.gl4.FrameBuffer
import app.geometry.GeometryUtils
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import app.filter.plump.PlumpFilter
import app.filter.plump.PlumpFilterVariant
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FacePlumpFilter {

    /**
     * Must be assigned before processFace or either apply method runs, because reading an
     * unassigned lateinit property throws. It creates every texture and binds each one as a render
     * target.
     */
    lateinit var fboAdapter: FboAdapter
    /**
     * Supplies the four mask bitmaps, looked up by fixed keys in ensureParamTextures. It must also
     * be assigned before processFace.
     */
    lateinit var assetsTexturePool: FacePlumpBitmapCache
    /**
     * Draws each mask bitmap into its face-sized texture. When this is null, ensureParamTextures
     * still creates and stores the textures but draws nothing into them.
     */
    var belleFilter: FaceMaskFilter? = null

    /**
     * Set by processFace and read by both apply methods to pick the FaceParams record, so the
     * apply calls always act on the most recently processed face.
     */
    private var faceId = 0
    /**
     * Face box as left, top, right, bottom in the -1..1 range, with top as the larger value. While
     * it is null, both measurement passes return without measuring and the cached values stay at
     * -1.
     */
    var faceRect: FloatArray? = null
    /**
     * Source for the blurred outputTexture, and passed to the warp directly in applyLowerFace. It
     * must be non-null whenever processFace has to rebuild outputTexture.
     */
    var baseTexture: GLTexture? = null
    /**
     * Holds one record per face id. Entries are never removed; releaseAllParams only resets them.
     */
    private val paramsById: MutableMap<Int, FaceParams> = HashMap()

    private val copyRenderer = PlumpFilterVariant()
    private val warpRenderer = PlumpFilter()
    private val blendRenderer = GaussianBlurFilter()
    private val quadDrawer = ShowProgram()
    /**
     * A single offscreen target shared by every measurement draw, resized with bindSized before
     * each one.
     */
    private val framebuffer = FrameBuffer()

    /**
     * Built lazily by ensureOutputTexture from baseTexture. It is dropped whenever processFace
     * runs with isHorizontalFaceSide false, so the next call blurs the current baseTexture again.
     */
    private var outputTexture: GLTexture? = null // 保存和baseTexture类似的缩放过算子的图，给到变形算子blend贴图

    /**
     * Prepares the cached data for one face. With keepTexture false, the face's masks and
     * measurements are discarded, so everything is rebuilt and measured again on this call. With
     * keepTexture true, a measurement runs only for values still at -1.
     */
    fun processFace(
        inputTexture: GLTexture,
        faceId: Int,
        faceWidth: Int,
        faceHeight: Int,
        isHorizontalFaceSide: Boolean,
        keepTexture: Boolean
    ) {
        this.faceId = faceId
        if (!isHorizontalFaceSide) {
            // Dropping the blurred copy here forces ensureOutputTexture below to rebuild it from
            // the current baseTexture.
            releaseOutputTexture()
        }
        // getOrPut creates an empty record the first time an id is seen.
        val faceParams = paramsById.getOrPut(faceId) { FaceParams() }
        if (!keepTexture) {
            // reset releases the masks and returns every value to -1, so the measurements below
            // run again.
            faceParams.reset()
        }
        // Masks are built before measuring because both passes return early when their mask is
        // missing.
        ensureParamTextures(faceParams, faceWidth, faceHeight)
        // When no blurred copy exists yet, baseTexture must be non-null, since ensureOutputTexture
        // reads it with !! and throws otherwise.
        ensureOutputTexture()
        // Three passes run in order: lip lightness, then the upper regions via the forehead mask,
        // then the lower regions via the nasolabial mask. Each pass skips itself when its values
        // are already measured.
        baseTexture?.apply {
            measureSaturation(inputTexture, this, faceParams)
            measureHueSatLight(inputTexture, this, faceParams, true)
            measureHueSatLight(inputTexture, this, faceParams, false)
        }
    }

    /**
     * Reads the cropped face area from the input, the lip mask and baseTexture. It keeps pixels
     * where both baseTexture and the lip mask have alpha above 1, builds a 256-bin histogram of
     * HSL lightness, and stores the trimmed mean in saturationGain. Because trimmedValue returns 0
     * for an empty histogram, this pass does not run again for the record until it is reset.
     */
    private fun measureSaturation(
        inputTexture: GLTexture,
        baseTexture: GLTexture,
        faceParams: FaceParams
    ) {
        val lipTexture = faceParams.lipTexture ?: return
        // Any non-negative value means the pass already ran; only the -1 sentinel continues.
        if (faceParams.saturationGain >= 0) {
            return
        }
        val faceRect = faceRect ?: return // 第一步，检测人脸去测量
        val inputWidth = inputTexture.width
        val inputHeight = inputTexture.height
        // 以人脸框为基准向外扩展，得到裁剪区域的纹理坐标
        val left = faceRect[0]
        val top = faceRect[1]
        val right = faceRect[2]
        val bottom = faceRect[3]
        // The crop widens the box by 24% of its width on each side, adds 52% of its height above
        // and 14% below, clamps to -1..1 and maps to 0..1. For box [-0.5, 0.5, 0.5, -0.5] the UV
        // crop is 0.13..0.87 by 0.18..1.0, so coordW is 0.74 and coordH is 0.82.
        val faceWidth = abs(right - left)
        val faceHeight = abs(bottom - top)
        val cropLeft = max(-1f, left - faceWidth * 0.24f)
        val cropTop = min(1f, top + faceHeight * 0.52f)
        val cropRight = min(1f, right + faceWidth * 0.24f)
        val cropBottom = max(-1f, bottom - faceHeight * 0.14f)
        val cropLeftUV = (cropLeft + 1f) / 2
        val cropTopUV = (cropTop + 1f) / 2
        val cropRightUV = (cropRight + 1f) / 2
        val cropBottomUV = (cropBottom + 1f) / 2
        val coordW = cropRightUV - cropLeftUV
        val coordH = abs(cropBottomUV - cropTopUV)
        // Corners are given in the order bottom-left, bottom-right, top-left, top-right, so each
        // draw below fills the framebuffer with just the crop. These coordinates stay set for all
        // three draws that follow.
        quadDrawer.updateTexCoords(
            floatArrayOf(
                cropLeftUV, cropBottomUV,
                cropRightUV, cropBottomUV,
                cropLeftUV, cropTopUV,
                cropRightUV, cropTopUV
            )
        )

        // The input readback size is the crop's share of the input in pixels, shrunk so its
        // shorter side is 600. With a 1080x1920 input and the crop above, 799x1574 becomes
        // 600x1182.
        var iw = (inputWidth * coordW).toInt()
        var ih = (inputHeight * coordH).toInt()
        if (min(iw, ih) > 600) {
            val result = fitSize(600, iw, ih)
            iw = result[0]
            ih = result[1]
        }
        // The framebuffer is cleared to transparent black before each draw, so pixels the quad
        // does not cover read back with alpha 0.
        framebuffer.bindSized(iw, ih)
        GLES20.glViewport(0, 0, iw, ih)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        quadDrawer.drawFrame(inputTexture.texture, null, null)

        // Pixels are read from the bound framebuffer before unbinding, then copied into a byte
        // array. Indexing below assumes four bytes per pixel.
        val inputBuffer = GlUtil.readPixelsToByteBuffer(0, 0, iw, ih)
        framebuffer.unbind()

        val inputBufferCapacity = inputBuffer.capacity()
        val inputBufferBytes = ByteArray(inputBufferCapacity)
        inputBuffer.get(inputBufferBytes)
        inputBuffer.clear()

        framebuffer.bindSized(iw, ih)
        GLES20.glViewport(0, 0, iw, ih)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // The lip mask is drawn with the same crop and size as the input, so both byte arrays
        // share one pixel layout.
        quadDrawer.drawFrame(lipTexture.texture, null, null)

        val lipBuffer = GlUtil.readPixelsToByteBuffer(0, 0, iw, ih)
        framebuffer.unbind()

        val lipBufferCapacity = lipBuffer.capacity()
        val lipBytes = ByteArray(lipBufferCapacity)
        lipBuffer.get(lipBytes)
        lipBuffer.clear()

        // 第二步，检测嘴唇区域，获取成分
        var ow = (baseTexture.width * coordW).toInt()
        var oh = (baseTexture.height * coordH).toInt()
        if (min(ow, oh) > 320) {
            val result = fitSize(320, ow, oh)
            ow = result[0]
            oh = result[1]
        }
        framebuffer.bindSized(ow, oh)
        GLES20.glViewport(0, 0, ow, oh)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        quadDrawer.drawFrame(baseTexture.texture, null, null)

        val maskBuffer = GlUtil.readPixelsToByteBuffer(0, 0, ow, oh)
        framebuffer.unbind()

        val maskBufferCapacity = maskBuffer.capacity()
        val maskBufferBytes = ByteArray(maskBufferCapacity)
        maskBuffer.get(maskBufferBytes)
        maskBuffer.clear()

        // These ratios map a baseTexture pixel onto the larger input grid. For example, 600/320 =
        // 1.875 sends row 10 to input row 18.
        val scalarH = ih.toFloat() / oh
        val scalarW = iw.toFloat() / ow
        val cntLightness = IntArray(256)
        var cnt = 0
        for (y in 0 until oh) {
            for (x in 0 until ow) {
                // Index of the alpha byte of the baseTexture pixel; positions past the buffer are
                // skipped.
                val maskPos = y * ow * 4 + x * 4 + 3
                if (maskPos >= maskBufferCapacity) {
                    continue
                }
                val maskAlpha = maskBufferBytes[maskPos].toInt() and 0xff
                if (maskAlpha > 1) {
                    val texX = (y * scalarH).toInt()
                    val texY = (x * scalarW).toInt()
                    // Byte offset of the matching input pixel at row texX and column texY, with
                    // four bytes per pixel.
                    val texPos = texX * iw * 4 + texY * 4
                    // Out-of-range pixels are logged and skipped rather than ending the pass.
                    if (texPos >= inputBufferCapacity || texPos + 1 >= inputBufferCapacity || texPos + 2 >= inputBufferCapacity) {
                        Log.e(
                            FacePlumpFilter::class.java.simpleName,
                            "calculateValue: texture out of bounds"
                        )
                        continue
                    }
                    if (texPos >= lipBufferCapacity || texPos + 1 >= lipBufferCapacity || texPos + 2 >= lipBufferCapacity
                    ) {
                        Log.e(
                            FacePlumpFilter::class.java.simpleName,
                            "calculateValue: mask out of bounds"
                        )
                        continue
                    }

                    val rTex = (inputBufferBytes[texPos].toInt() and 0xff) / 255f
                    val gTex = (inputBufferBytes[texPos + 1].toInt() and 0xff) / 255f
                    val bTex = (inputBufferBytes[texPos + 2].toInt() and 0xff) / 255f

                    // The lip mask's alpha at the same offset decides whether the pixel is
                    // counted.
                    val maskAlphaVal = (lipBytes[texPos + 3].toInt() and 0xff)
                    if (maskAlphaVal > 1) {
                        val r = rTex
                        val g = gTex
                        val b = bTex
                        val maxrgb = max(r, max(g, b))
                        val minrgb = min(r, min(g, b))
                        // HSL lightness lies in 0..1 and is binned as lightness*255. A pixel with
                        // max 0.8 and min 0.2 lands in bin 127.
                        val lightness = (maxrgb + minrgb) / 2

                        cntLightness[(lightness * 255).toInt()] += 1
                        cnt += 1
                    }
                }
            }
        }

        // cnt is the number of counted pixels, the total from which the trim fractions are taken.
        val lightnessValue = trimmedValue(cntLightness, cnt)
        faceParams.saturationGain = lightnessValue
    }

    /**
     * Returns a trimmed mean of a 256-bin histogram, scaled to 0..1. Two cursors walk in from both
     * ends past empty bins, consuming whole bins until 5/12 of valueCount is used from the bottom
     * and 1/12 from the top. The mean over the bins in between is returned, and an empty histogram
     * gives 0.
     */
    private fun trimmedValue(values: IntArray, valueCount: Int): Float {
        if (valueCount == 0) {
            return 0f
        }
        // 去掉直方图低端5/12和高端1/12的像素，对剩余区间求加权平均
        var cntBottom = (5.0f * valueCount / 12).toInt()
        var cntTop = (1.0f * valueCount / 12).toInt()
        var rangeCount = 0
        // cntB and cntT bound the kept range and start at 0 and 255, so a quota that rounds to 0
        // trims nothing on that side. With 2 pixels both quotas are 0, and the result is the plain
        // mean.
        var cntB = 0
        var cntT = 255
        var from: Int = 0
        var to: Int = 255
        while (from < to) {
            // Empty bins are skipped before each quota step, so while the cursors have not met,
            // each step consumes a non-empty bin.
            while (values[from] == 0) {
                if (from < to) {
                    from++
                } else {
                    break
                }
            }
            while (values[to] == 0) {
                if (to > from) {
                    to--
                } else {
                    break
                }
            }
            if (cntBottom > 0) {
                cntBottom -= values[from]
                from++
                if (cntBottom <= 0) {
                    // The kept range starts after the bin that exhausted the bottom quota.
                    cntB = from
                }
            }
            if (cntTop > 0) {
                cntTop -= values[to]
                to--
                if (cntTop <= 0) {
                    // The kept range ends before the bin that exhausted the top quota.
                    cntT = to
                }
            }
            if (cntBottom <= 0 && cntTop <= 0) {
                break
            }
        }

        // Crossed bounds leave no range. A histogram of 12 or more pixels all in one bin ends here
        // with 0.
        if (cntT < cntB) {
            return 0f
        }

        var sumLightness = 0f
        for (i in cntB..cntT) {
            rangeCount += values[i]
            sumLightness += i * values[i]
        }

        // Mean bin index over the kept range, divided by 255. Bins 100 and 110 with 3 pixels each
        // give 105/255, about 0.41.
        val realLightness = if (rangeCount > 0) sumLightness / rangeCount else 0f
        return realLightness / 255f
    }


    /**
     * Measures up to three regions from one mask: the forehead mask when isFaceTop is true,
     * otherwise the nasolabial mask. The mask's red, green and blue channels each select a region.
     * For each region it collects lightness and saturation histograms over pixels where
     * baseTexture's alpha is above 1, then stores their trimmed means.
     */
    private fun measureHueSatLight(
        inputTexture: GLTexture,
        baseTexture: GLTexture,
        faceParams: FaceParams,
        isFaceTop: Boolean
    ) {
        val mask = (if (isFaceTop) faceParams.foreheadTexture else faceParams.nasolabialTexture)
            ?: return
        //判断一下是否有bottom和face的参数需要测量
        val isMeasureUpper = isFaceTop &&
                (faceParams.foreheadCorrection < 0 ||
                        faceParams.foreheadBlend < 0 ||
                        faceParams.eyebagCorrection < 0 ||
                        faceParams.eyebagBlend < 0 ||
                        faceParams.nasolabialCorrection < 0 ||
                        faceParams.nasolabialBlend < 0)
        val isMeasureBottom = !isFaceTop &&
                (faceParams.chinCorrection < 0 ||
                        faceParams.chinBlend < 0 ||
                        faceParams.noseCorrection < 0 ||
                        faceParams.cornerCorrection < 0 ||
                        faceParams.cornerBlend < 0 ||
                        faceParams.noseBlend < 0)
        // Skips all readbacks when no value of the chosen half is still -1. If any one is -1, all
        // six are measured again.
        if (!isMeasureUpper && !isMeasureBottom) {
            return
        }
        val faceRect = faceRect ?: return // 第一步，检测人脸去测量
        val inputWidth = inputTexture.width
        val inputHeight = inputTexture.height

        // Uses the same crop and readback sizes as measureSaturation, so the worked numbers there
        // apply here unchanged.
        val left = faceRect[0]
        val top = faceRect[1]
        val right = faceRect[2]
        val bottom = faceRect[3]
        val faceWidth = abs(right - left)
        val faceHeight = abs(bottom - top)
        val cropLeft = max(-1f, left - faceWidth * 0.24f)
        val cropTop = min(1f, top + faceHeight * 0.52f)
        val cropRight = min(1f, right + faceWidth * 0.24f)
        val cropBottom = max(-1f, bottom - faceHeight * 0.14f)
        val cropLeftUV = (cropLeft + 1f) / 2
        val cropTopUV = (cropTop + 1f) / 2
        val cropRightUV = (cropRight + 1f) / 2
        val cropBottomUV = (cropBottom + 1f) / 2
        val coordW = cropRightUV - cropLeftUV
        val coordH = abs(cropBottomUV - cropTopUV)
        quadDrawer.updateTexCoords(
            floatArrayOf(
                cropLeftUV, cropBottomUV,
                cropRightUV, cropBottomUV,
                cropLeftUV, cropTopUV,
                cropRightUV, cropTopUV
            )
        )

        var iw = (inputWidth * coordW).toInt()
        var ih = (inputHeight * coordH).toInt()
        if (min(iw, ih) > 600) {
            val result = fitSize(600, iw, ih)
            iw = result[0]
            ih = result[1]
        }
        framebuffer.bindSized(iw, ih)
        GLES20.glViewport(0, 0, iw, ih)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        quadDrawer.drawFrame(inputTexture.texture, null, null)

        val inputBuffer = GlUtil.readPixelsToByteBuffer(0, 0, iw, ih)
        framebuffer.unbind()

        val inputBufferCapacity = inputBuffer.capacity()
        val inputBufferBytes = ByteArray(inputBufferCapacity)
        inputBuffer.get(inputBufferBytes)
        inputBuffer.clear()

        framebuffer.bindSized(iw, ih)
        GLES20.glViewport(0, 0, iw, ih)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // The region mask is drawn at the input readback size so its bytes line up with the input
        // bytes.
        quadDrawer.drawFrame(mask.texture, null, null)

        val maskBuffer = GlUtil.readPixelsToByteBuffer(0, 0, iw, ih)
        framebuffer.unbind()

        val maskBufferCapacity = maskBuffer.capacity()
        val maskBufferBytes = ByteArray(maskBufferCapacity)
        maskBuffer.get(maskBufferBytes)
        maskBuffer.clear()

        // The baseTexture readback, with its shorter side capped at 320, drives the loop and
        // supplies the alpha test.
        var ow = (baseTexture.width * coordW).toInt()
        var oh = (baseTexture.height * coordH).toInt()
        if (min(ow, oh) > 320) {
            val result = fitSize(320, ow, oh)
            ow = result[0]
            oh = result[1]
        }
        framebuffer.bindSized(ow, oh)
        GLES20.glViewport(0, 0, ow, oh)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        quadDrawer.drawFrame(baseTexture.texture, null, null)

        val baseBuffer = GlUtil.readPixelsToByteBuffer(0, 0, ow, oh)
        framebuffer.unbind()

        val baseBufferCapacity = baseBuffer.capacity()
        val baseBufferBytes = ByteArray(baseBufferCapacity)
        baseBuffer.get(baseBufferBytes)
        baseBuffer.clear()

        val scalarH = ih.toFloat() / oh
        val scalarW = iw.toFloat() / ow
        val cntLightT = IntArray(256)
        val cntLightB = IntArray(256)
        val cntLightF = IntArray(256)
        val cntSatT = IntArray(256)
        val cntSatB = IntArray(256)
        val cntSatF = IntArray(256)
        var cntT = 0
        var cntB = 0
        var cntF = 0
        for (y in 0 until oh) {
            for (x in 0 until ow) {
                val maskPos = y * ow * 4 + x * 4 + 3
                if (maskPos >= baseBufferCapacity) {
                    continue
                }
                val maskAlpha = baseBufferBytes[maskPos].toInt() and 0xff
                if (maskAlpha > 1) {
                    val texX = (y * scalarH).toInt()
                    val texY = (x * scalarW).toInt()
                    val texPos = texX * iw * 4 + texY * 4
                    if (texPos >= inputBufferCapacity || texPos + 1 >= inputBufferCapacity || texPos + 2 >= inputBufferCapacity) {
                        Log.e(
                            FacePlumpFilter::class.java.simpleName,
                            "calculateValue: texture out of bounds"
                        )
                        continue
                    }
                    if (texPos >= maskBufferCapacity || texPos + 1 >= maskBufferCapacity || texPos + 2 >= maskBufferCapacity
                    ) {
                        Log.e(
                            FacePlumpFilter::class.java.simpleName,
                            "calculateValue: mask out of bounds"
                        )
                        continue
                    }
                    val rTex = (inputBufferBytes[texPos].toInt() and 0xff) / 255f
                    val gTex = (inputBufferBytes[texPos + 1].toInt() and 0xff) / 255f
                    val bTex = (inputBufferBytes[texPos + 2].toInt() and 0xff) / 255f
                    // The mask's red, green and blue bytes are independent flags, so one pixel can
                    // count toward several regions.
                    val rMask = (maskBufferBytes[texPos].toInt() and 0xff)
                    val gMask = (maskBufferBytes[texPos + 1].toInt() and 0xff)
                    val bMask = (maskBufferBytes[texPos + 2].toInt() and 0xff)

                    val r = rTex
                    val g = gTex
                    val b = bTex
                    val maxrgb = max(r, max(g, b))
                    val minrgb = min(r, min(g, b))
                    val maxminAdd = (maxrgb + minrgb)
                    val maxminSub = (maxrgb - minrgb)

                    val lightness = ((maxrgb + minrgb) / 2)
                    // 按亮度是否超过0.5选择HSL饱和度公式
                    val saturation = GeometryUtils.lerp(
                        maxminSub / (2 - maxrgb - minrgb),
                        maxminSub / maxminAdd,
                        if (0.5 < lightness) 0f else 1f
                    )

                    val intLight = (lightness * 255).toInt()
                    val intSat = (saturation * 255).toInt()
                    // Red feeds the T histograms, green feeds B and blue feeds F, each with its
                    // own pixel count for trimming.
                    if (rMask > 1) {
                        cntLightT[intLight] += 1
                        cntSatT[intSat] += 1
                        cntT += 1
                    }
                    if (gMask > 1) {
                        cntLightB[intLight] += 1
                        cntSatB[intSat] += 1
                        cntB += 1
                    }
                    if (bMask > 1) {
                        cntLightF[intLight] += 1
                        cntSatF[intSat] += 1
                        cntF += 1
                    }
                }
            }
        }

        if (isFaceTop) {
            faceParams.foreheadCorrection = trimmedValue(cntLightT, cntT)
            faceParams.eyebagCorrection = trimmedValue(cntLightB, cntB)
            faceParams.nasolabialCorrection = trimmedValue(cntLightF, cntF)
            faceParams.foreheadBlend = trimmedSaturation(cntSatT, cntT)
            faceParams.eyebagBlend = trimmedSaturation(cntSatB, cntB)
            faceParams.nasolabialBlend = trimmedSaturation(cntSatF, cntF)
        } else {
            faceParams.chinCorrection = trimmedValue(cntLightT, cntT)
            faceParams.noseCorrection = trimmedValue(cntLightB, cntB)
            faceParams.cornerBlend = trimmedValue(cntLightF, cntF)
            faceParams.chinBlend = trimmedSaturation(cntSatT, cntT)
            faceParams.cornerCorrection = trimmedSaturation(cntSatB, cntB)
            faceParams.noseBlend = trimmedSaturation(cntSatF, cntF)
        }
    }

    /**
     * Follows the same cursor walk as trimmedValue but trims 1/12 of the pixels from each end. For
     * example, 120 pixels give quotas of 10 and 10.
     */
    private fun trimmedSaturation(saturation: IntArray, saturationCount: Int): Float {
        if (saturationCount == 0) {
            return 0f
        }
        // 去掉直方图两端各1/12的像素，对剩余区间求加权平均
        var cntBottom = (1.0f * saturationCount / 12).toInt()
        var cntTop = (1.0f * saturationCount / 12).toInt()
        var rangeCount = 0
        var cntB = 0
        var cntT = 255
        var from: Int = 0
        var to: Int = 255
        while (from < to) {
            while (saturation[from] == 0) {
                if (from < to) {
                    from++
                } else {
                    break
                }
            }
            while (saturation[to] == 0) {
                if (to > from) {
                    to--
                } else {
                    break
                }

            }
            if (cntBottom > 0) {
                cntBottom -= saturation[from]
                from++
                if (cntBottom <= 0) {
                    cntB = from
                }
            }
            if (cntTop > 0) {
                cntTop -= saturation[to]
                to--
                if (cntTop <= 0) {
                    cntT = to
                }
            }
            if (cntBottom <= 0 && cntTop <= 0) {
                break
            }
        }

        if (cntT < cntB) {
            return 0f
        }

        var sumSat = 0f
        for (i in cntB..cntT) {
            rangeCount += saturation[i]
            sumSat += i * saturation[i]
        }

        val realVal = if (rangeCount > 0) sumSat / rangeCount else 0f
        return realVal / 255f
    }

    /**
     * For each mask not yet present, creates a texture whose shorter side equals the bitmap's
     * longer side and whose aspect follows the face size. It then draws the bitmap into it with a
     * Y-mirror matrix. A 256x512 bitmap and a 300x400 face give a 512x683 texture. Each bitmap is
     * released once drawn, and the texture stays with the record until reset.
     */
    private fun ensureParamTextures(faceParams: FaceParams, faceWidth: Int, faceHeight: Int) {
        if (faceParams.lipTexture == null) {
            val lipBitmap = assetsTexturePool.getTexture("ed5d8f47b1e6ba681d0d4af15aa46135")
            val loadingRect = fitSize(
                max(lipBitmap.width, lipBitmap.height), faceWidth, faceHeight
            )
            // Drawing happens between attach and detach so the bitmap lands in the new texture.
            val paramTexture = fboAdapter.createTexture(loadingRect[0], loadingRect[1])
            fboAdapter.attach(paramTexture)
            belleFilter?.drawTexture(lipBitmap.texture, GlUtil.getMirrorYMatrix())
            fboAdapter.detach()
            faceParams.lipTexture = paramTexture
            lipBitmap.release()
        }
        if (faceParams.foreheadTexture == null) {
            val foreheadBitmap = assetsTexturePool.getTexture("f1ad97cfa0dc9caa6fd8101ee2719fba")
            val loadingRect = fitSize(
                max(foreheadBitmap.width, foreheadBitmap.height), faceWidth, faceHeight
            )
            val paramTexture = fboAdapter.createTexture(loadingRect[0], loadingRect[1])
            fboAdapter.attach(paramTexture)
            belleFilter?.drawTexture(foreheadBitmap.texture, GlUtil.getMirrorYMatrix())
            fboAdapter.detach()
            faceParams.foreheadTexture = paramTexture
            foreheadBitmap.release()
        }
        if (faceParams.nasolabialTexture == null) {
            val nasolabialBitmap = assetsTexturePool.getTexture("6598bccd4aa6245fa49d1e351eab86a0")
            val loadingRect = fitSize(
                max(nasolabialBitmap.width, nasolabialBitmap.height), faceWidth, faceHeight
            )
            val paramTexture = fboAdapter.createTexture(loadingRect[0], loadingRect[1])
            fboAdapter.attach(paramTexture)
            belleFilter?.drawTexture(nasolabialBitmap.texture, GlUtil.getMirrorYMatrix())
            fboAdapter.detach()
            faceParams.nasolabialTexture = paramTexture
            nasolabialBitmap.release()
        }
        if (faceParams.chinTexture == null) {
            val chinBitmap = assetsTexturePool.getTexture("a136991c4597687b930668adce0ee726")
            val loadingRect =
                fitSize(max(chinBitmap.width, chinBitmap.height), faceWidth, faceHeight)
            val paramTexture = fboAdapter.createTexture(loadingRect[0], loadingRect[1])
            fboAdapter.attach(paramTexture)
            belleFilter?.drawTexture(chinBitmap.texture, GlUtil.getMirrorYMatrix())
            fboAdapter.detach()
            faceParams.chinTexture = paramTexture
            chinBitmap.release()
        }
    }

    /**
     * Runs only when no blurred copy exists. It blurs baseTexture through a temporary texture with
     * radius 2, sigma 1 and one-texel steps (1/720 for a 720-wide texture), then releases the
     * temporary texture.
     */
    private fun ensureOutputTexture() {
        if (outputTexture == null) {
            val baseTexture = baseTexture!!
            val w = baseTexture.width
            val h = baseTexture.height
            val tmpBlurTexture = fboAdapter.createTexture(w, h)
            outputTexture = fboAdapter.createTexture(w, h)
            blendRenderer.setSourceTexture(baseTexture)
            blendRenderer.setTempTexture(tmpBlurTexture)
            blendRenderer.setOutputTexture(outputTexture!!)
            blendRenderer.setRadius(2)
            blendRenderer.setSigma(1f)
            blendRenderer.setStepX(1f / w)
            blendRenderer.setStepY(1f / h)
            blendRenderer.blur()
            tmpBlurTexture.release()
        }
    }

    /**
     * Scales an aspect ratio so its shorter side equals size. 1200x800 with size 600 gives
     * 900x600, and 800x1200 gives 600x900; a square input takes the default branch and gives size
     * by size.
     */
    private fun fitSize(size: Int, width: Int, height: Int): IntArray {
        val ratio = width / height.toFloat()
        var texWidth = size
        var texHeight = Math.round(size / ratio)
        if (ratio > 1F) {
            texWidth = Math.round(size * ratio)
            texHeight = size
        }
        return intArrayOf(texWidth, texHeight)
    }

    private fun releaseOutputTexture() {
        outputTexture = ReleaseHelper.releaseAndNullify(outputTexture) { release() }
    }

    /**
     * Per-face cache holding the four mask textures built by ensureParamTextures plus the measured
     * values, where -1 means not yet measured.
     */
    private class FaceParams {
        var lipTexture: GLTexture? = null
        var foreheadTexture: GLTexture? = null
        var nasolabialTexture: GLTexture? = null
        var chinTexture: GLTexture? = null
        var saturationGain: Float = -1f
        var hueShift: Float = -1f
        var foreheadCorrection: Float = -1f
        var foreheadBlend: Float = -1f
        var eyebagCorrection: Float = -1f
        var eyebagBlend: Float = -1f
        var nasolabialCorrection: Float = -1f
        var nasolabialBlend: Float = -1f
        var chinCorrection: Float = -1f
        var chinBlend: Float = -1f
        var noseCorrection: Float = -1f
        var cornerCorrection: Float = -1f
        var cornerBlend: Float = -1f
        var noseBlend: Float = -1f

        /**
         * Returns the record to its initial state, so the next processFace rebuilds the masks and
         * repeats each measurement.
         */
        fun reset() {
            releaseTextures()
            saturationGain = -1f
            hueShift = -1f
            foreheadCorrection = -1f
            eyebagCorrection = -1f
            nasolabialCorrection = -1f
            foreheadBlend = -1f
            eyebagBlend = -1f
            nasolabialBlend = -1f
            chinCorrection = -1f
            noseCorrection = -1f
            cornerBlend = -1f
            chinBlend = -1f
            cornerCorrection = -1f
            noseBlend = -1f
        }

        fun releaseTextures() {
            lipTexture = ReleaseHelper.releaseAndNullify(lipTexture) { release() }
            foreheadTexture = ReleaseHelper.releaseAndNullify(foreheadTexture) { release() }
            nasolabialTexture = ReleaseHelper.releaseAndNullify(nasolabialTexture) { release() }
            chinTexture = ReleaseHelper.releaseAndNullify(chinTexture) { release() }
        }
    }

    /**
     * 调整上半脸（forehead, eyebag, nasolabial）
     * @param forehead 前额调整强度
     * @param eyebag 眼袋调整强度
     * @param nasolabial 法令纹调整强度
     */
    fun applyUpperFace(
        inputTexture: GLTexture,
        forehead: Float,
        eyebag: Float,
        nasolabial: Float
    ): GLTexture {
        // Uses the record from the last processFace call. Each early exit hands back
        // inputTexture.retain(), while the drawing path hands back a new texture of the input's
        // size.
        val faceParams = paramsById[faceId] ?: return inputTexture.retain()
        val foreheadMask = faceParams.foreheadTexture
        val chinMask = faceParams.chinTexture
        // The upper half reads the blurred copy, so processFace must have built outputTexture and
        // it must not have been released since.
        val currBaseTexture = outputTexture

        if (foreheadMask == null || chinMask == null || currBaseTexture == null) {
            return inputTexture.retain()
        }

        val outputTex = fboAdapter.createTexture(
            inputTexture.width,
            inputTexture.height
        )
        fboAdapter.attach(outputTex)

        // 使用PlumpFilter进行变形
        warpRenderer.applyParams(
            inputTexture.texture,
            foreheadMask.texture,
            chinMask.texture,
            currBaseTexture.texture,
            forehead * 0.5f,
            0F,
            0F,
            forehead,
            eyebag,
            nasolabial,
            faceParams.foreheadCorrection,
            faceParams.eyebagCorrection,
            faceParams.nasolabialCorrection,
            faceParams.foreheadBlend,
            faceParams.eyebagBlend,
            faceParams.nasolabialBlend
        )
        fboAdapter.detach()

        return outputTex
    }

    /**
     * 调整下半脸（chin, nose, corner）
     * @param nose 鼻子调整强度
     * @param corner 嘴角调整强度
     * @param chin 下巴调整强度
     */
    fun applyLowerFace(
        inputTexture: GLTexture,
        nose: Float,
        corner: Float,
        chin: Float
    ): GLTexture {
        // Follows the same pattern as applyUpperFace, but uses the nasolabial and chin masks with
        // the unblurred baseTexture, and puts chin*0.5 in the third strength slot.
        val faceParams = paramsById[faceId] ?: return inputTexture.retain()
        val nasolabialMask = faceParams.nasolabialTexture
        val chinMask = faceParams.chinTexture
        val currBaseTexture = baseTexture

        if (nasolabialMask == null || chinMask == null || currBaseTexture == null) {
            return inputTexture.retain()
        }

        val outputTex = fboAdapter.createTexture(
            inputTexture.width,
            inputTexture.height
        )
        fboAdapter.attach(outputTex)

        // 使用PlumpFilter进行变形
        warpRenderer.applyParams(
            inputTexture.texture,
            nasolabialMask.texture,
            chinMask.texture,
            currBaseTexture.texture,
            0F,
            0F,
            chin * 0.5f,
            nose,
            corner,
            chin,
            faceParams.chinCorrection,
            faceParams.noseCorrection,
            faceParams.cornerBlend,
            faceParams.chinBlend,
            faceParams.cornerCorrection,
            faceParams.noseBlend
        )
        fboAdapter.detach()

        return outputTex
    }

    /**
     * Releases every record's textures, the blurred copy, all renderers and the framebuffer. The
     * records stay in the map in their reset state.
     */
    fun release() {
        releaseAllParams()
        releaseOutputTexture()
        quadDrawer.release()
        copyRenderer.release()
        warpRenderer.release()
        blendRenderer.release()
        framebuffer.release()
    }

    /**
     * Resets each record rather than removing it, so a later processFace with the same id rebuilds
     * its masks and measures again.
     */
    fun releaseAllParams() {
        for (key in paramsById.keys) {
            paramsById[key]?.reset()
        }
    }
}
