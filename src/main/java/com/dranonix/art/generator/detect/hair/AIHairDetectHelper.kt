/*
 * Runs hair and face detection on a decoded image and packages the outcome in a
 * HairColoringDetectResultBean. Calls share mutable fields on the object: detect stores the
 * source, and preDeal fills the hair mask, the face result and the head-and-hair rectangle in a
 * fixed order. genUploadBm then crops the upload image from that state. For coloring, it also
 * scores face and hair coverage and sets an error code. The public entry points decode the image
 * at a memory-dependent cap, run detect, and recycle the source unless the bean still holds it.
 */
package com.dranonix.art.generator.detect.hair

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import com.dranonix.art.generator.detect.BitmapDetector
import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.detect.data.PTFaceArr
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.BitmapUtil.ScaleType
import com.dranonix.art.generator.utils.DeviceMemory
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.RectUtils
import java.io.File
import kotlin.math.max
import kotlin.math.min

object AIHairDetectHelper {
    //-----------------------------输出常量-----------------------------
    const val DETECT_NONE: Int = 1
    /**
     * Coloring runs the full hair, face and crop pipeline, while style only hands back the source
     * bitmap as the upload.
     */
    const val DETECT_FOR_HAIR_COLORING: Int = 2
    const val DETECT_FOR_HAIR_STYLE: Int = 3

    /**
     * Ratios are in left, top, right, bottom order and stretch each side away from the rectangle's
     * centre by that fraction.
     */
    private val hairStyleExpandRatios = mutableListOf(0.2f, 0.0f, 0.5f, 0.5f)

    /**
     * Both are results of the most recent detect; hairMask is handed to the bean, which then holds
     * it.
     */
    private var ptFaceArr: PTFaceArr? = null
    private var hairMask: Bitmap? = null

    /**
     * Stored as normalized l, t, r, b. The start value (1, 1, 0, 0) is inverted, so later min/max
     * unions begin from nothing.
     */
    private val hairNormalizedRect: FloatArray = floatArrayOf(1f, 1f, 0f, 0f)
    /**
     * Pixel coordinates in the source bitmap, and all zeros when no face was found.
     */
    private val rectOfHeadAndHair: IntArray = intArrayOf(0, 0, 0, 0)
    private val humanNormalizedRect: FloatArray = floatArrayOf(1f, 1f, 0f, 0f)

    //-----------------------------输入常量-----------------------------
    private const val HAIR_STYLE_MAX_SIZE = 4096
    /**
     * Face coverage is measured on a copy fitted inside this square, not on the full source.
     */
    private const val MAX_FACE_DETECT_SIZE = 512
    /**
     * Side of the square coloring upload, and also the divisor of the 80-pixel compensation used
     * when sizing crops.
     */
    private const val UPLOAD_SIZE = 1024

    private val MAX_SIZE: Int


    /**
     * Caps decode size by RAM: up to 2 GB gives 1024, up to 4 GB gives 2048, and anything more
     * gives 4096.
     */
    init {
        val memory: Int = DeviceMemory.getTotalMemoryGb()
        MAX_SIZE = if (memory <= 2) {
            1024
        } else if (memory <= 4) {
            2048
        } else {
            4096
        }
    }

    //-----------------------------入参 -----------------------------
    private var srcBm: Bitmap? = null

    /**
     * The downscaled copy is recycled only when resize made a new bitmap, so srcBm itself
     * survives.
     */
    private fun calcFacePercent(): Int {
        if (!BitmapUtil.isValid(srcBm)) {
            return 0
        }
        val bitmap = BitmapUtil.resize(
            srcBm!!,
            MAX_FACE_DETECT_SIZE,
            MAX_FACE_DETECT_SIZE,
            BitmapUtil.ScaleType.FIT_CENTER,
            false
        )
        val maskBm = SimpleDetectUtil.getFaceMask(bitmap, false)
        if (bitmap != srcBm) {
            BitmapUtil.recycle(bitmap)
        }

        val ret = calcMaskPercent(maskBm)
        BitmapUtil.recycle(maskBm)
        return ret
    }

    /**
     * Hair coverage is measured on the cropped upload square, not the whole source, so it reflects
     * the head region.
     */
    private fun calcHairPercent(uploadBm: Bitmap?): Int {
        if (!BitmapUtil.isValid(uploadBm)) {
            return 0
        }
        val hairMask = SimpleDetectUtil.getImageHairMask(uploadBm!!)
        return calcMaskPercent(hairMask)
    }

    private fun calcHairRect(hairMask: Bitmap?) {
        calcMaskNormalizedRect(hairMask, hairNormalizedRect)
    }

    /**
     * Example: l=0.4 and r=0.6 give cx=0.5, l becomes 0.5-0.1*1.2=0.38 and r becomes
     * 0.5+0.1*1.5=0.65. Results are not clamped to 0..1.
     */
    private fun calcHumanNormalizedRect(humanMask: Bitmap?) {
        val humanRect = humanNormalizedRect
        calcMaskNormalizedRect(humanMask, humanRect)

        val cx = (humanRect[0] + humanRect[2]) / 2f
        val cy = (humanRect[1] + humanRect[3]) / 2f
        humanRect[0] = cx + (humanRect[0] - cx) * (1f + hairStyleExpandRatios[0])
        humanRect[1] = cy + (humanRect[1] - cy) * (1f + hairStyleExpandRatios[1])
        humanRect[2] = cx + (humanRect[2] - cx) * (1f + hairStyleExpandRatios[2])
        humanRect[3] = cy + (humanRect[3] - cy) * (1f + hairStyleExpandRatios[3])
    }

    /**
     * Recycles the bitmap it measures, so callers must not use it afterwards. Integer division
     * truncates: 150 mask pixels in 100x100 give 15000/10000=1.
     */
    private fun calcMaskPercent(maskBm: Bitmap?): Int {
        if (BitmapUtil.isValid(maskBm)) {
            val checkedBm = maskBm!!
            val w = checkedBm.getWidth()
            val h = checkedBm.getHeight()

            var maskCount = 0
            for (y in 0..<h) {
                for (x in 0..<w) {
                    if (this.isMask(checkedBm.getPixel(x, y))) {
                        maskCount++
                    }
                }
            }

            BitmapUtil.recycle(checkedBm)
            return maskCount * 100 / w / h
        }
        return 0
    }

    /**
     * The hair bounds are unioned with every face rectangle as fractions, then scaled by the
     * bitmap size. For example, l=0.3 and r=0.7 at w=1000 give width 400, cx=500 and a span of
     * 300..700.
     */
    private fun calcMinSquareRectOfHeadAndHair() {
        if (!this.hasFace()) {
            // A zero rect later yields a 0-sized square, so genHairColoringUploadBm returns null.
            rectOfHeadAndHair.fill(0)
            return
        }
        NullSafeInvoker.ifAllNonNull2(
            srcBm,
            ptFaceArr,
            fun(bitmap: Bitmap, ptFaceArr: PTFaceArr) {
                val w = bitmap.getWidth()
                val h = bitmap.getHeight()
                var l = hairNormalizedRect[0]
                var t = hairNormalizedRect[1]
                var r = hairNormalizedRect[2]
                var b = hairNormalizedRect[3]

                val faces = ptFaceArr.faces
                if (faces != null) {
                    for (faceInfo in faces) {
                        if (faceInfo == null) {
                            continue
                        }

                        l = min(faceInfo.faceRect[0], l)
                        t = min(faceInfo.faceRect[1], t)
                        r = max(faceInfo.faceRect[2], r)
                        b = max(faceInfo.faceRect[3], b)
                    }
                }

                val headAndFaceRectWidth = ((r - l) * w).toInt()
                val headAndFaceRectHeight = ((b - t) * h).toInt()
                val cx = ((l + r) * w).toInt() / 2
                val cy = ((t + b) * h).toInt() / 2


                val headAndFaceRectRadiusWidth = headAndFaceRectWidth / 2
                val headAndFaceRectRadiusHeight = headAndFaceRectHeight / 2
                rectOfHeadAndHair[0] = cx - headAndFaceRectRadiusWidth
                rectOfHeadAndHair[1] = cy - headAndFaceRectRadiusHeight
                rectOfHeadAndHair[2] = cx + headAndFaceRectRadiusWidth
                rectOfHeadAndHair[3] = cy + headAndFaceRectRadiusHeight
            }
        )
    }

    /**
     * Kept in a field so detect can return it in the bean and calcAIHairUploadArea can size
     * against it later.
     */
    private fun dealHair() {
        hairMask = SimpleDetectUtil.getImageHairMask(srcBm)
        calcHairRect(hairMask)
    }

    private fun dealHuman() {
        val humanMask = SimpleDetectUtil.getHumanMask(srcBm)
        calcHumanNormalizedRect(humanMask)
        BitmapUtil.recycle(humanMask)
    }

    /**
     * A null or zero-sized source returns an empty default bean. srcBm is set before preDeal
     * because every helper reads the field.
     */
    private fun detect(srcBm: Bitmap?, detectType: Int = DETECT_NONE): HairColoringDetectResultBean {
        val hairColoringDetectResultBean = HairColoringDetectResultBean()
        if (srcBm == null) {
            return hairColoringDetectResultBean
        }

        val w = srcBm.getWidth()
        val h = srcBm.getHeight()
        if (w <= 0 || h <= 0) {
            return hairColoringDetectResultBean
        }

        this.srcBm = srcBm
        // Cleared so a style detect never returns the mask left over from an earlier coloring run.
        hairMask = null
        preDeal(detectType)

        hairColoringDetectResultBean.hairMask = hairMask
        val normalizedRectRef = hairColoringDetectResultBean.normalizedRectOfHeadAndHair
        normalizedRectRef.set(
            rectOfHeadAndHair[0] / w.toFloat(),
            rectOfHeadAndHair[1] / h.toFloat(),
            rectOfHeadAndHair[2] / w.toFloat(),
            rectOfHeadAndHair[3] / h.toFloat()
        )
        val uploadBmNormalizedRect = hairColoringDetectResultBean.uploadBmNormalizedRect
        // For coloring, this also fills uploadBmNormalizedRect as a side effect.
        hairColoringDetectResultBean.uploadBm = genUploadBm(detectType, uploadBmNormalizedRect)

        if (detectType == DETECT_FOR_HAIR_COLORING) {
            // Must follow genUploadBm, since hair coverage is measured on the upload crop.
            hairColoringDetectResultBean.hairPercent = calcHairPercent(hairColoringDetectResultBean.uploadBm)
            hairColoringDetectResultBean.facePercent = calcFacePercent()

            hairColoringDetectResultBean.isValidForAIHair = false
            // Error codes are 1 for no face, 2 for several faces, 3 for face coverage under 1% and
            // 4 for hair coverage under 10%. Only a single face passing both checks sets
            // isValidForAIHair.
            if (ptFaceArr != null && ptFaceArr!!.faceCount >= 1) {
                if (ptFaceArr!!.faceCount > 1) {
                    // 发现多张脸
                    hairColoringDetectResultBean.errCode = 2
                } else {
                    if (hairColoringDetectResultBean.facePercent < 1) {
                        // 人脸占比过小
                        hairColoringDetectResultBean.errCode = 3
                    } else if (hairColoringDetectResultBean.hairPercent < 10) {
                        // 发部占比过小
                        hairColoringDetectResultBean.errCode = 4
                    } else {
                        hairColoringDetectResultBean.isValidForAIHair = true
                    }
                }
            }
            else {
                // 未检测到人脸
                hairColoringDetectResultBean.errCode = 1
            }

            if (ptFaceArr != null) {
                hairColoringDetectResultBean.faceNum = ptFaceArr!!.faceCount
            }
        }

        return hairColoringDetectResultBean
    }

    private fun detectFace() {
        ptFaceArr = BitmapDetector.detectFace(srcBm, 0, false)
    }

    /**
     * The normalized rect is written before the size check, so it is set even when null is
     * returned. The canvas is painted black first, so anything the crop does not cover stays
     * black. The crop is then resized to 1024x1024.
     */
    private fun genHairColoringUploadBm(uploadBmNormalizedRect: RectF): Bitmap? {
        val checkedBm = srcBm ?: return null

        val aiHairMinSquareRectOfHeadAndHair = getAIHairMinSquareRect(
            rectOfHeadAndHair[0], rectOfHeadAndHair[1], rectOfHeadAndHair[2], rectOfHeadAndHair[3]
        )
        uploadBmNormalizedRect.set(aiHairMinSquareRectOfHeadAndHair)
        RectUtils.scaleRectNonUniform(
            uploadBmNormalizedRect,
            1f / checkedBm.getWidth(), 1f / checkedBm.getHeight(),
            0f, 0f
        )

        val uploadBmSize = aiHairMinSquareRectOfHeadAndHair.width()
        if (uploadBmSize <= 0) {
            return null
        }
        val uploadBM = Bitmap.createBitmap(uploadBmSize, uploadBmSize, Bitmap.Config.ARGB_8888)
        val cvs = Canvas(uploadBM)
        cvs.drawColor(Color.BLACK)
        val targetRect = Rect(0, 0, uploadBmSize, uploadBmSize)
        cvs.drawBitmap(checkedBm, aiHairMinSquareRectOfHeadAndHair, targetRect, null)
        val retBitmap = BitmapUtil.resize(
            uploadBM, UPLOAD_SIZE, UPLOAD_SIZE,
            ScaleType.FIT_XY, false
        )

        if (retBitmap != uploadBM) {
            BitmapUtil.recycle(uploadBM)
        }

        return retBitmap
    }

    /**
     * Returns the source itself, not a copy, which is why getHairStyleDetectResultBean skips
     * recycling when they match.
     */
    private fun genHairStyleUploadBm(): Bitmap? {
        return srcBm
    }

    private fun genUploadBm(detectType: Int, uploadBmNormalizedRect: RectF): Bitmap? {
        if (!BitmapUtil.isValid(srcBm)) {
            return null
        }

        return when (detectType) {
            DETECT_FOR_HAIR_COLORING -> genHairColoringUploadBm(uploadBmNormalizedRect)
            DETECT_FOR_HAIR_STYLE -> genHairStyleUploadBm()
            else -> null
        }
    }

    /**
     * Example: 300,200,700,700 gives size max(400,500)=500, then 500+39=539, centre (500,450) and
     * half 269. The result is 231,181,769,719, so an odd size loses one pixel.
     */
    private fun getAIHairMinSquareRect(l: Int, t: Int, r: Int, b: Int): Rect {
        var size = (r - l).coerceAtLeast(b - t)

        val compensate = 80
        size += size * compensate / UPLOAD_SIZE

        val headAndFaceRectCenterX = (r + l) / 2
        val headAndFaceRectCenterY = (b + t) / 2

        val left = headAndFaceRectCenterX - size / 2
        val top = headAndFaceRectCenterY - size / 2
        val right = headAndFaceRectCenterX + size / 2
        val bottom = headAndFaceRectCenterY + size / 2
        return Rect(left, top, right, bottom)
    }

    private fun hasFace(): Boolean {
        return ptFaceArr != null && ptFaceArr!!.faceCount > 0
    }

    /**
     * Any non-zero ARGB value counts, so only fully transparent black is treated as background.
     */
    private fun isMask(maskPixel: Int): Boolean {
        return maskPixel != 0
    }

    /**
     * Intersects the head rect with the user mask's bounds, or uses the head rect alone when there
     * is no mask. It then makes a square from the smaller pixel side plus 80/1024, centred on that
     * box. For example, 0.2..0.6 by 0.1..0.7 at 1000x800 gives size 400 and then 431.25, which
     * maps to x 0.184..0.616 and y 0.130..0.670. hairBm supplies only the width and height.
     */
    private fun mergeAIHairMask(hairBm: Bitmap, headRect: RectF, maskBm: Bitmap?, outRect: RectF) {
        val hasMask = BitmapUtil.isValid(maskBm)
        val w = hairBm.getWidth()
        val h = hairBm.getHeight()
        if (hasMask) {
            val mergedRect = FloatArray(4)
            calcMaskNormalizedRect(maskBm, mergedRect)

            outRect.set(
                headRect.left.coerceAtLeast(mergedRect[0]),
                headRect.top.coerceAtLeast(mergedRect[1]),
                headRect.right.coerceAtMost(mergedRect[2]),
                headRect.bottom.coerceAtMost(mergedRect[3])
            )
        }
        else {
            outRect.set(headRect)
        }

        val rectW = outRect.width() * w
        val rectH = outRect.height() * h
        val size = rectW.coerceAtMost(rectH)

        val compensate = 80
        val compensateSize = size + compensate * size / UPLOAD_SIZE.toFloat()
        val cx = outRect.centerX()
        val cy = outRect.centerY()
        val hw = compensateSize / w / 2f
        val hh = compensateSize / h / 2f
        outRect.set(cx - hw, cy - hh, cx + hw, cy + hh)
    }

    /**
     * Order matters: the hair bounds seed the head rectangle, and face detection must run before
     * hasFace is checked.
     */
    private fun preDeal(detectType: Int) {
        if (!BitmapUtil.isValid(srcBm)) {
            return
        }

        if (detectType == DETECT_FOR_HAIR_COLORING) {
            dealHair()
            detectFace()
            calcMinSquareRectOfHeadAndHair()
        }
    }

    //-----------------------------外部引用接口 -----------------------------
    fun calcAIHairUploadArea(
        srcPath: String?,
        userMaskImagePath: String?,
        hairColoringDetectResultBean: HairColoringDetectResultBean
    ): RectF {
        // Both masks are brought to the source image's dimensions so the normalized rects and
        // pixel sizes share one scale.
        val size = BitmapUtil.getImageSize(srcPath)
        val width = size[0]
        val height = size[1]
        val userMaskBm = BitmapUtil.decodeBitmapScaled(
            userMaskImagePath, width, height,
            ScaleType.FIT_XY
        )
        val hairMaskWithSameSize = BitmapUtil.resize(
            hairColoringDetectResultBean.hairMask, width, height,
            ScaleType.FIT_XY, false
        )
        val uploadRect = RectF(0f, 0f, 1f, 1f)
        mergeAIHairMask(
            hairMaskWithSameSize,
            hairColoringDetectResultBean.normalizedRectOfHeadAndHair,
            userMaskBm,
            uploadRect
        )
        // The bean's own mask is spared, so the bean stays usable after this call.
        if (hairMaskWithSameSize != hairColoringDetectResultBean.hairMask) {
            BitmapUtil.recycle(hairMaskWithSameSize)
        }
        BitmapUtil.recycle(userMaskBm)
        return uploadRect
    }

    /**
     * r and b are the last mask pixel index, so a full mask 100 wide gives r=0.99. An empty mask
     * yields (1, 1, 0, 0), and a null or invalid mask leaves the array untouched.
     */
    fun calcMaskNormalizedRect(mask: Bitmap?, normalizedRect: FloatArray) {
        if (mask == null) {
            return
        }
        if (!BitmapUtil.isValid(mask)) {
            return
        }

        val w = mask.getWidth()
        val h = mask.getHeight()
        var l = w
        var t = h
        var r = 0
        var b = 0

        for (y in 0..<h) {
            for (x in 0..<w) {
                if (!this.isMask(mask.getPixel(x, y))) {
                    continue
                }

                l = min(l.toDouble(), x.toDouble()).toInt()
                t = min(t.toDouble(), y.toDouble()).toInt()
                r = max(r.toDouble(), x.toDouble()).toInt()
                b = max(b.toDouble(), y.toDouble()).toInt()
            }
        }

        normalizedRect[0] = l * 1.0f / w
        normalizedRect[1] = t * 1.0f / h
        normalizedRect[2] = r * 1.0f / w
        normalizedRect[3] = b * 1.0f / h
    }

    /**
     * Lower quality for bigger bitmaps; for example, 1024x1024 ARGB_8888 is 4,194,304 bytes, which
     * gives 75. Each call writes into a new directory named with the current millisecond time.
     */
    fun compressHairStyleUploadBm(uploadBm: Bitmap): String {
        val bmBytes = uploadBm.getByteCount()
        var compressQuality = 100
        if (bmBytes < 500000.0) {
            compressQuality = 100
        } else if (bmBytes < 1000000) {
            compressQuality = 95
        } else if (bmBytes < 3000000) {
            compressQuality = 85
        } else {
            compressQuality = 75
        }

        val compressedPath =
            (AppDirectories.getInstance().getImagesDir() + File.separator + "hair_compress_" + System.currentTimeMillis()
                    + File.separator + "image.jpg")
        BitmapUtil.saveBitmapAsWithQuality(uploadBm, "jpg", compressedPath, compressQuality)

        return compressedPath
    }

    /**
     * Releases the bean and the source, so only the error code outlives this call.
     */
    fun getErrorCodeForAIHair(imagePath: String?): Int {
        val srcBm = BitmapUtil.decodeBitmap(imagePath, MAX_SIZE, MAX_SIZE)
        val detectorResultRef = detect(srcBm, DETECT_FOR_HAIR_COLORING)
        val errCode = detectorResultRef.errCode
        detectorResultRef.release()
        BitmapUtil.recycle(srcBm)
        return errCode
    }

    /**
     * The caller owns the returned bean, whose upload crop and hair mask are separate from the
     * recycled source.
     */
    fun getHairColoringDetectResultBean(imagePath: String?): HairColoringDetectResultBean {
        val srcBm = BitmapUtil.decodeBitmap(imagePath, MAX_SIZE, MAX_SIZE)
        val hairColoringDetectResultBean = detect(srcBm, DETECT_FOR_HAIR_COLORING)
        BitmapUtil.recycle(srcBm)
        return hairColoringDetectResultBean
    }

    /**
     * Here the upload is the source, so the source stays alive and the bean takes over ownership
     * of it.
     */
    fun getHairStyleDetectResultBean(imagePath: String?): HairColoringDetectResultBean {
        val srcBm = BitmapUtil.decodeBitmap(imagePath, MAX_SIZE, MAX_SIZE)
        val hairColoringDetectResultBean = detect(srcBm, DETECT_FOR_HAIR_STYLE)
        if (hairColoringDetectResultBean.uploadBm != srcBm) {
            BitmapUtil.recycle(srcBm)
        }
        return hairColoringDetectResultBean
    }

    fun getNeededModels(): MutableSet<String> {
        return mutableSetOf<String>(
            "vnn_so",
            "base_so", "face_mask[1.0.0].vnnmodel", "face_mobile[1.0.0].vnnmodel",
            "c16cda7048908362_271.dat",
            "0eecce2bf2c6cf35_271.dat"
        )
    }

    /**
     * All four resources must be present, and a fresh provider is created for each check.
     */
    fun hasDownloadedNeededResources(): Boolean {
        return ModelFiles.createProvider().isBaseModelDownloaded() && ModelFiles.createProvider()
            .isFaceModelDownloaded()
                && ModelFiles.createProvider().isMaskModelDownloaded()
                && DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getEmptyDemos())
    }
}
