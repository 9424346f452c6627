/*
 * Segments one face's region with Segmenter.segmentNose and saves the mask with its crop area in a
 * NasInfoBean. The face rectangle is enlarged, cut out unrotated, shrunk when over 512 pixels, and
 * rotated by the negated head angle before segmenting. The mask is then rotated back and cut to
 * the pre-rotation size so it lines up with the crop, which is why the stored angle is 0.
 */
package app.colormap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.NasInfoBean
import melveria.Segmenter
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import app.util2.BitmapLoader
import uc.ImagePaths

class NasDetector : SpecialDetector {

    override fun detect(source: Bitmap, faceInfo: FaceInfoBean) {
        if (!BitmapLoader.isValid(source)) return
        val faceRect = faceInfo.rectF ?: return
        val landmark = faceInfo.getLandmark()

        val expand = NasGeometry.expandRect(faceRect, landmark, source.width, source.height)
        val angle = -NasGeometry.calcFaceAngle(landmark)
        val cropBitmap = NasGeometry.cropRotated(source, expand, 0f)
        var size = Size(cropBitmap.width, cropBitmap.height)
        var target = cropBitmap
        // size keeps the dimensions before rotation, which cropCentered later uses to cut the
        // rotated-back mask to the same frame.
        if (size.width > 512 || size.height > 512) {
            val resized = BitmapLoader.resize(target, 512, 512)
            if (resized !== target) target.recycle()
            size = Size(resized.width, resized.height)
            target = resized
        }

        val rotateBitmap = rotate(target, angle)
        if (target !== rotateBitmap) target.recycle()

        val mask = Bitmap.createBitmap(rotateBitmap.width, rotateBitmap.height, Bitmap.Config.ARGB_8888)
        Segmenter.segmentNose(rotateBitmap, mask)
        rotateBitmap.recycle()

        val cropLabel = cropCentered(mask, size.width.toFloat(), size.height.toFloat(), angle)
        if (!BitmapLoader.isValid(cropLabel)) return
        if (cropLabel !== mask) mask.recycle()
        val path = ImagePaths.nasPath(faceInfo.faceIndex)
        BitmapLoader.save(cropLabel, path)
        cropLabel.recycle()

        faceInfo.nasInfoBean = NasInfoBean().apply {
            this.angle = 0f
            cropPos = expand
            width = source.width
            height = source.height
            imagePath = path
        }
    }

    private fun cropCentered(source: Bitmap, ow: Float, oh: Float, angle: Float): Bitmap {
        // Bitmap.createBitmap with a rotation returns the bounding box of the turned image, so two
        // opposite rotations leave the original content centred in a larger bitmap; cutting ow by
        // oh around the centre recovers it.
        val rotated = rotate(source, -angle)
        val sx = rotated.width / 2f - ow / 2f
        val sy = rotated.height / 2f - oh / 2f
        val rect = RectF(sx, sy, sx + ow, sy + oh)
        val cut = NasGeometry.cropRotated(rotated, rect, 0f)
        if (cut !== rotated && rotated !== source) rotated.recycle()
        return cut
    }

    private fun rotate(source: Bitmap, degree: Float): Bitmap {
        var result: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(degree)
        try {
            result = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // On OutOfMemoryError the unrotated source is returned, which is why callers compare
        // identity before recycling.
        return result ?: source
    }

    companion object NasGeometry {
        // 角度小于 20 度视为正脸
        private fun calcFaceAngle(landmark: FloatArray?): Float {
            if (landmark == null || landmark.size < 212) return 0f
            val start = PointF(landmark[208], landmark[209])
            val end = PointF(landmark[210], landmark[211])
            // The angle is the slope from the point at indices 208,209 to the one at 210,211, e.g.
            // (0,0) to (10,10) gives 45 degrees; landmarks shorter than 212 values give 0.
            var angle = Math.toDegrees(atan2((end.y - start.y).toDouble(), (end.x - start.x).toDouble())).toFloat()
            while (angle < -180f) angle += 180f
            while (angle > 180f) angle -= 180f
            return if (abs(angle) < 20f) 0f else angle
        }

        private fun expandRect(face: RectF, landmark: FloatArray, maxWidth: Int, maxHeight: Int): RectF {
            val rect = RectF(face)
            val w = abs(rect.width())
            val h = abs(rect.height())
            val nose = PointF(landmark[86 * 2], landmark[86 * 2 + 1])
            // The bottom moves down by 1.2 times the gap between point 86 and the face bottom, and
            // the other sides grow by 20% of the face size, all clamped; e.g. top 100, bottom 300
            // and point y 250 give top 60 and bottom 360.
            val nh = abs(nose.y - rect.bottom)
            rect.bottom += nh * 1.2f
            rect.bottom = min(rect.bottom, maxHeight.toFloat())
            rect.top = max(rect.top - h * 0.2f, 0f)
            rect.left = max(rect.left - w * 0.2f, 0f)
            rect.right = min(rect.right + w * 0.2f, maxWidth.toFloat())
            return rect
        }

        private fun cropRotated(src: Bitmap, area: RectF, angle: Float): Bitmap {
            val x = area.left.toInt()
            val y = area.top.toInt()
            val w = abs(area.width()).toInt()
            val h = abs(area.height()).toInt()
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val matrix = Matrix()
            // The translation moves the area's top-left to the origin of the new w by h bitmap,
            // and the rotation turns it about the centre; with angle 0, as both callers pass, this
            // is a plain crop, and any part outside src stays transparent.
            matrix.postTranslate(-x.toFloat(), -y.toFloat())
            matrix.postRotate(angle, w / 2f, h / 2f)
            canvas.drawBitmap(src, matrix, null)
            return bitmap
        }
    }
}
