/*
 * Replaces the user's upload with an image built by a configurable chain of pre-actions.
 * loadResultData must run first so that styleItem is captured from a TaskData. runAsync then
 * passes the current upload path to processPreActions, which decodes it scaled, runs the working
 * bitmap through each recognized action in order, saves what remains as a JPEG and reports the new
 * path. cutout_replace detects the subject, crops a resource background to the nearest supported
 * ratio and centers the subject on it. fill_bg_rect draws the whole input into a ratio-specific
 * rectangle of a background resource.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import androidx.core.util.Consumer
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamPreAction
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.FileUtils
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import java.io.File
import java.util.HashSet

/**
 * 将用户输图中的主体抠出，贴到一张预处理过的图片上，
 * 替代用户原始输入   cutout_replace / fill_bg_rect
 */
class ReplaceCutoutPreprocessor<T> : DetectPreprocessHandler<T>() {
    /**
     * Set by loadResultData only when the result is a TaskData. While it is null, runPreprocess
     * goes straight to its callback.
     */
    private var styleItem: DreamStyleItem? = null
    private var artwork: Artwork? = null

    /**
     * Only the first resource name is used; applyCutoutReplace has already checked that it exists
     * and is non-null.
     */
    private fun loadPreprocessedResource(action: DreamPreAction, act: DreamPreAction.Action): Bitmap? {
        val resFile = File(action.preprocessedResPath, act.resNames[0])
        return BitmapUtil.decodeScaled(resFile.absolutePath, 1080f)
    }

    /**
     * The output size comes from the source bitmap's shape, not the background's. The background
     * is cropped to fit and the cutout is drawn over it. The cutout and the background are
     * recycled here, while srcBitmap is left to the caller.
     */
    private fun compositeBitmaps(srcBitmap: Bitmap, cutoutBitmap: Bitmap, bitmapBg: Bitmap): Bitmap {
        val dstSize = computeCanvasSize(srcBitmap)
        val dstBitmap = Bitmap.createBitmap(dstSize[0], dstSize[1], Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dstBitmap)
        drawBackground(canvas, bitmapBg)
        drawCutout(canvas, cutoutBitmap)
        BitmapUtil.recycle(cutoutBitmap)
        BitmapUtil.recycle(bitmapBg)
        return dstBitmap
    }


    private fun computeCropRect(canvasWhRatio: Float, bitmapBg: Bitmap): Rect {
        // A canvas wider than the background keeps the full width and trims top and bottom
        // equally; otherwise it keeps the full height and trims the sides. E.g. canvas ratio 1.0
        // on a 1080x1920 background gives height 1080 and Rect(0, 420, 1080, 1500).
        val cropRect: Rect = if (canvasWhRatio > bitmapBg.width * 1f / bitmapBg.height) {
            val srcThumbHeight = (bitmapBg.width / canvasWhRatio).toInt()
            Rect(
                0, (bitmapBg.height - srcThumbHeight) / 2,
                bitmapBg.width, (bitmapBg.height - srcThumbHeight) / 2 + srcThumbHeight
            )
        } else {
            val srcThumbWidth = (bitmapBg.height * canvasWhRatio).toInt()
            Rect(
                (bitmapBg.width - srcThumbWidth) / 2, 0,
                (bitmapBg.width - srcThumbWidth) / 2 + srcThumbWidth, bitmapBg.height
            )
        }
        return cropRect
    }

    private fun computeCanvasSize(srcBitmap: Bitmap): IntArray {
        val whRatio = srcBitmap.width.toFloat() / srcBitmap.height
        val ratioType = RatioHelper.getNearestRatioType(whRatio)
        val newRatio = RatioHelper.valueOf(ratioType)
        val size = IntArray(2)
        // Grows one dimension so the source fits the target ratio without shrinking. E.g. a
        // 1000x800 source (1.25) whose nearest ratio is 1.0 keeps width 1000 and gets height 1000;
        // a target wider than the source keeps the height instead.
        if (newRatio > whRatio) {
            // 用原图高度
            size[0] = (srcBitmap.height * newRatio).toInt()
            size[1] = srcBitmap.height
        } else {
            // 用原图宽度
            size[0] = srcBitmap.width
            size[1] = (srcBitmap.width / newRatio).toInt()
        }
        return size
    }

    /**
     * The progress check compares to exactly 100f, so any partial value yields null and
     * cutout_replace leaves the bitmap unchanged.
     */
    private fun detectObjectCutout(srcBitmap: Bitmap): Bitmap? {
        val modelKeys: MutableSet<String> = HashSet()
        modelKeys.add("base_so")
        modelKeys.add("mnn_so")
        modelKeys.add("0a63c79923250ddf_271.dat") //模型
        val averageProgress = ShareDetectModelViewModel.getInstance().getAverageProgress(modelKeys)
        if (averageProgress != 100f) {
            //如果模型还没好，无法处理
            return null
        }
        return SimpleDetectUtil.getObjectCutoutImagePath(srcBitmap)
    }

    /**
     * 应用 `cutout_replace` action。
     *
     * @param srcBitmap     原始输入 Bitmap（不会被回收，调用方负责）
     * @param act           当前的预处理配置
     * @param action        `cutout_replace` 的 Action
     * @return 合成后的新 Bitmap；若失败则返回 null
     */
    private fun applyCutoutReplace(srcBitmap: Bitmap?,
                                   act: DreamPreAction?, action: DreamPreAction.Action?): Bitmap?{
        // Any missing argument or resource name returns null, which processPreActions treats as a
        // skipped action.
        if (srcBitmap == null || !BitmapUtil.isValid(srcBitmap)
            || act == null || action == null || action.resNames == null
            || action.resNames.size == 0 || action.resNames[0] == null) {
            return null
        }
        // 1. 提取主体主图（先检测模型是否有下载到本地）
        val cutoutBitmap = detectObjectCutout(srcBitmap) ?: return null
        if (!BitmapUtil.isValid(cutoutBitmap)) {
            return null
        }

        // 2. 加载预处理资源 Bitmap
        val preprocessBitmap = loadPreprocessedResource(act, action)
        if (preprocessBitmap == null || !BitmapUtil.isValid(preprocessBitmap)) {
            BitmapUtil.recycle(cutoutBitmap)
            return null
        }
        // 3. 把主体贴上去，并回收资源
        return compositeBitmaps(srcBitmap, cutoutBitmap, preprocessBitmap)
    }


    /**
     * 根据当前 DreamStyleItem 配置对图片执行预处理 action 链，
     * 最终将输出图保存到项目目录，并通过 callback 返回新路径。
     *
     * @param srcPath  原始输入图路径
     * @param item     DreamStyleItem
     * @param callback 处理完成后的回调，返回最终使用的 path
     */
    private fun processPreActions(
        srcPath: String?,
        item: DreamStyleItem,
        callback: Consumer<String?>
    ) {
        // Every early exit still calls back with null so the task never stalls; the caller then
        // keeps the original upload path.
        if (TextUtils.isEmpty(item.preActionId)) {
            callback.accept(null)
            return
        }
        val act = ConfigManager2.getInstance().getPreAction(item.preActionId)
        if (act == null || act.actions.isEmpty()) {
            callback.accept(null)
            return
        }
        // Each action receives the previous action's result. Unknown action names are skipped
        // without touching the bitmap.
        var workBitmap = BitmapUtil.decodeScaled(srcPath, 1080f)
        if (workBitmap == null || !BitmapUtil.isValid(workBitmap)) {
            callback.accept(null)
            return
        }
        for (action in act.actions) {
            val result = when (action.getName()) {
                "cutout_replace" -> applyCutoutReplace(workBitmap, act, action)
                "fill_bg_rect" -> fillBgRect(workBitmap, act, action)
                else -> continue
            }
            // A failed action leaves the current bitmap in place for the next action.
            if (result == null || !BitmapUtil.isValid(result)) {
                continue
            }
            // Recycles the previous working bitmap only when the action returned a different
            // object, so an action that returns its own input does not have it freed.
            if (result != workBitmap) {
                BitmapUtil.recycle(workBitmap)
            }
            workBitmap = result
        }
        if (!BitmapUtil.isValid(workBitmap)) {
            callback.accept(null)
            return
        }
        // The image is saved as JPEG at quality 90, so any transparency left from compositing is
        // dropped.
        val dstPath = ProjectManager.getInstance().getCropImagePath(
            "dict_" + System.currentTimeMillis() + ".jpg"
        )
        val success = FileUtils.saveBitmap(
            workBitmap,
            dstPath,
            90,
            Bitmap.CompressFormat.JPEG
        )
        BitmapUtil.recycle(workBitmap)
        if (success) callback.accept(dstPath)
        else callback.accept("")
    }

    private fun drawBackground(canvas: Canvas, bitmap: Bitmap) {
        val canvasWhRatio = canvas.width.toFloat() / canvas.height
        val srcRect = computeCropRect(canvasWhRatio, bitmap)
        val dstRect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val paint = Paint()
        paint.isAntiAlias = true
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
    }

    /**
     * Draws the cutout at its own pixel size, centered and unscaled. E.g. a 600x800 cutout on a
     * 1000x1000 canvas lands at (200, 100, 800, 900).
     */
    private fun drawCutout(canvas: Canvas, bitmap: Bitmap) {
        val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
        val dstRect = RectF(
            (canvas.width - bitmap.width) / 2f,
            (canvas.height - bitmap.height) / 2f,
            (canvas.width + bitmap.width) / 2f,
            (canvas.height + bitmap.height) / 2f
        )
        val paint = Paint()
        paint.isAntiAlias = true
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
    }


    private fun fillBgRect(srcBitmap: Bitmap?, act: DreamPreAction?,
                           action: DreamPreAction.Action?): Bitmap? {
        if (srcBitmap == null || !BitmapUtil.isValid(srcBitmap)
            || act == null || action == null || action.resNames == null
            || action.resNames.size == 0 || action.resNames[0] == null) {
            return null
        }
        // The same nearest ratio type selects both the background resource and the crop rectangle,
        // so the two stay paired.
        val ratio = srcBitmap.width * 1f / srcBitmap.height
        val retio = RatioHelper.getNearestRatioType(ratio)
        val bgResFile = File(act.preprocessedResPath, action.getBgResName(retio))
        val bitmapBg = BitmapUtil.decodeScaled(bgResFile.absolutePath, 1080f)
        if (bitmapBg == null || !BitmapUtil.isValid(bitmapBg)) {
            // Like the cutout path, a failure leaves the caller's working bitmap to the caller.
            return null
        }
        val bgWidth = bitmapBg.width
        val bgHeight = bitmapBg.height
        // The output takes the background's size, not the input's. The whole input is stretched
        // into the target rectangle, so its aspect follows that rectangle.
        val dstBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dstBitmap)
        canvas.drawBitmap(bitmapBg, 0f, 0f, null)
        val rectF = action.extend.getCropRect(retio)
        // Kotlin's index-set on RectF calls set(left, top, right, bottom), turning fractional
        // coordinates into pixels. E.g. left 0.1 on a 1000-wide background becomes 100. This
        // overwrites the RectF returned by getCropRect.
        rectF[rectF.left * bgWidth, rectF.top * bgHeight, rectF.right * bgWidth] = rectF.bottom * bgHeight
        canvas.drawBitmap(
            srcBitmap, Rect(0, 0, srcBitmap.width, srcBitmap.height),
            rectF, null
        )
        // Unlike cutout_replace, this action recycles the input bitmap it was given.
        BitmapUtil.recycle(srcBitmap)
        BitmapUtil.recycle(bitmapBg)
        return dstBitmap
    }

    private fun runPreprocess(runnable: Runnable) {
        val styleItem = styleItem
        val styleItem1 = styleItem
        // The field is copied into a local so the null check can smart-cast; a mutable property
        // cannot be smart-cast.
        if (styleItem1 != null) {
            // processPreActions calls back on the same thread before it returns, so finishedCb
            // also runs before runAsync returns.
            processPreActions(imageOutput2.uploadImagePath, styleItem1) { path: String? ->
                imageOutput2.uploadImagePath = path ?: imageOutput2.uploadImagePath
                runnable.run()
            }
            return
        }
        runnable.run()
    }

    override fun loadResultData(resultData: T) {
        // super is called first so the base handler still receives the data. Only a TaskData
        // supplies the style item that turns preprocessing on.
        super.loadResultData(resultData)
        if (resultData is TaskData) {
            this.styleItem = resultData.dreamStyleItem
            this.artwork = resultData.artwork
        }
    }

    override fun runAsync(finishedCb: Runnable) {
        runPreprocess(finishedCb)
    }
}
