/*
 * Debug popup that finds one face in the image at filePath and lets a seek bar zoom a square crop
 * around it. onCreate hides the seek bar, then on a background thread waits for any model asset
 * download before calling loadFace. loadFace decodes, detects and copies the image, then posts the
 * copy to the main thread as headBitmap. There each progress change re-runs updateMatrix, which
 * asks computeCropRect for a square around faceRect and maps it into ivLeftIcon through the shared
 * matrix. dismiss() recycles headBitmap.
 */
package com.dranonix.art.generator.dialog.debug

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.SeekBar
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.detect.BitmapDetector
import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.dialog.DownloadAssets3Dialog
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.SeekBarPanelBinding
import java.util.concurrent.CountDownLatch
import kotlin.math.max
import kotlin.math.min

internal class XmasHeadIconTestScaleDialog protected constructor() : CenterPopupView(null) {
    /** 待处理图片的文件路径 */
    private var filePath: String? = null

    private lateinit var bindingLazy: Lazy<SeekBarPanelBinding>
    private val binding get() = bindingLazy.value

    /**
     * Null until loadFace's main-thread post accepts a valid copy; updateMatrix returns early
     * while it is null or recycled.
     */
    private var headBitmap: Bitmap? = null
    /**
     * Holds the face box as fractions of the bitmap size, since computeCropRect multiplies its
     * values by width and height.
     */
    private val faceRect = RectF()
    /**
     * Reused on every update; setTranslate resets it, so earlier scales never pile up.
     */
    private val matrix = Matrix()
    fun getPath(): String? {
        return filePath
    }

    /**
     * Runs on the background thread from onCreate. Each failure shows a toast and posts dismiss()
     * to the main thread instead of dismissing here.
     */
    private fun loadFace() {
        val srcBm = BitmapFactory.decodeFile(filePath)
        if (!BitmapUtil.isValid(srcBm)) {
            ToastUtils.showToast("图片非法？？？")
            ThreadUtils.postToMainThread { dismiss() }
            return
        }
        val faceArr = BitmapDetector.detectFace(srcBm, 0, false)
        // A null result, zero faces or several faces all close the dialog, because the crop is
        // built around exactly one face box.
        if (faceArr == null || faceArr.faceCount != 1) {
            ToastUtils.showToast("请确保图片中仅包含一张人脸")
            ThreadUtils.postToMainThread { dismiss() }
            return
        }
        // Copies the decoded image into a new ARGB_8888 bitmap of the same size and recycles the
        // decoded one, so only bm is kept.
        val bm = Bitmap.createBitmap(srcBm.width, srcBm.height, Bitmap.Config.ARGB_8888)
        if (bm != null) {
            val canvas = Canvas(bm)
            canvas.drawBitmap(srcBm, 0f, 0f, null)
            BitmapUtil.recycle(srcBm)
        }
        // faceRect is allocated with the dialog, so set() can be called on it
        // here.
        faceRect.set(SimpleDetectUtil.getFaceRectWithForehead(bm))

        ThreadUtils.postToMainThread {
            // The dialog may have been dismissed while detection ran, so the UI is only touched
            // when the isDismiss() check does not return early.
            if (isDismiss()) {
                // headBitmap never took bm on this path, so dismiss() would not recycle it; it is
                // freed here.
                BitmapUtil.recycle(bm)
                return@postToMainThread
            }
            headBitmap = bm
            if (!BitmapUtil.isValid(headBitmap)) {
                return@postToMainThread
            }
            binding.ivLeftIcon.setImageBitmap(headBitmap)
            updateMatrix()

            binding.ivRightIcon.visibility = View.INVISIBLE
            binding.seekBar.visibility = View.VISIBLE
            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean
                ) {
                    updateMatrix()
                    if (seekBar != null) {
                        // Same factor updateMatrix uses, 1 + 3 × progress / max: 0 gives 1.00, 50
                        // of 100 gives 2.50, max gives 4.00.
                        binding.tvLabel.setText(String.format("%.2f", 1f + 3f * progress / seekBar.max))
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
    }

    /**
     * Side is the box's longer side times headAreaScale, capped at the bitmap's shorter side; null
     * for an invalid bitmap or fewer than four values. Example on 1000×800, box 0.4, 0.3, 0.6,
     * 0.5, scale 2: pixels 400..600 × 240..400, side 400, centre (500, 320), crop 300..700 ×
     * 120..520.
     */
    private fun computeCropRect(srcBm: Bitmap?, rectF: List<Float>, headAreaScale: Float): RectF? {
        // 以人脸框为中心，按比例扩展为正方形裁剪区域
        if (!BitmapUtil.isValid(srcBm) || rectF.size < 4) {
            return null
        }

        val width = srcBm!!.width
        val height = srcBm.height
        val faceRect = RectF(rectF[0] * width, rectF[1] * height, rectF[2] * width, rectF[3] * height)
        val minSide = min(height, width).toFloat()
        // 人脸框长边乘以缩放系数，不超过图片短边
        val faceCropSide1 = max(faceRect.width(), faceRect.height()).toFloat()
        val faceCropSide2 = headAreaScale * faceCropSide1
        val cropSide = min(faceCropSide2, minSide)
        // 以人脸中心为中心
        val faceCenterX = faceRect.centerX()
        val faceCenterY = faceRect.centerY()
        faceRect.left = faceCenterX - cropSide / 2
        faceRect.right = faceCenterX + cropSide / 2
        faceRect.top = faceCenterY - cropSide / 2
        faceRect.bottom = faceCenterY + cropSide / 2

        // cropSide never exceeds the shorter side, so one shift per axis fits the square: centre x
        // 100 with side 400 gives left −100, moved to 0..400.
        if (faceRect.left < 0) {
            // 向右偏移
            faceRect.offset(-faceRect.left, 0f)
        } else if (faceRect.right > width) {
            // 向左偏移
            faceRect.offset(width - faceRect.right, 0f)
        }
        if (faceRect.top < 0) {
            // 向下偏移
            faceRect.offset(0f, -faceRect.top)
        } else if (faceRect.bottom > height) {
            // 向上偏移
            faceRect.offset(0f, height - faceRect.bottom)
        }
        return faceRect
    }

    private fun updateMatrix() {
        // 按人脸框区域，裁剪、缩放
        if (headBitmap == null || !BitmapUtil.isValid(headBitmap)) {
            return
        }
        val computeCropRect = computeCropRect(
            headBitmap, listOf(faceRect.left, faceRect.top, faceRect
                .right, faceRect.bottom), 1 + 3 * binding.seekBar.progress.toFloat() / binding
                .seekBar.max
        )
        if (computeCropRect != null) {
            // Moves the crop's corner to the origin, then scales its side to 300 dp; a 400 px crop
            // with 300 dp as 900 px scales by 2.25 on both axes.
            matrix.setTranslate(-computeCropRect.left, -computeCropRect.top)
            matrix.postScale(1f * DensityUtil.dpToPx(300f) / computeCropRect.width(), 1f * DensityUtil.dpToPx(300f) / computeCropRect.height())
            binding.ivLeftIcon.imageMatrix = matrix
        }
    }

    override fun onCreate() {
        super.onCreate()
        // loadFace swaps these two visibilities once it has a face to crop.
        binding.ivRightIcon.visibility = View.VISIBLE
        binding.seekBar.visibility = View.INVISIBLE

        ThreadUtils.runOnBackground {
            // 等待资源下载完成后再检测人脸
            val latch = CountDownLatch(1)
            if (ModelFiles.createProvider().needDownloadAssets()) {
                DownloadAssets3Dialog.show(context) { latch.countDown() }
            } else {
                latch.countDown()
            }

            // An interrupt during the blocking wait is rethrown as RuntimeException, so loadFace
            // never runs.
            try {
                latch.await()
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }

            loadFace()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_debug_xmas_head_area
    }

    override fun dismiss() {
        super.dismiss()
        // headBitmap is recycled when the dialog closes, so it must not be reused after dismiss().
        BitmapUtil.recycle(headBitmap)
    }
}
