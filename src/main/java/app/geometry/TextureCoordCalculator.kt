/*
 * Turns groups of face landmarks into a quad for drawing part of a texture. Each public region
 * method picks fixed landmark indices and takes their bounding box, widening it by 0.05 on each
 * side in x only. buildTextureCoords then converts that box from [-1, 1] y-up landmark space to
 * 0–1 y-down space, clamps it to the texture, and snaps its edges to whole source pixels. It emits
 * matching texture coordinates and [-1, 1] vertex positions, in the order top-left, top-right,
 * bottom-left, bottom-right.
 */
package app.geometry

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

object TextureCoordCalculator {

    /**
     * 1左上；2右上；3左下；4右下
     */
    private fun buildTextureCoords(
        pointsRect: FloatArray,
        sourceTextureWidth: Int,
        sourceTextureHeight: Int
    ): TextureVertexData {
        //canvas坐标系是从上到下的，需要转换
        normalizeLandmarks(pointsRect)

        // normalizeLandmarks has already rewritten pointsRect in place, and the y flip swaps which
        // stored value is the larger.
        val rectF = RectFactory.toRectF(pointsRect)

        // Clamps the rect to the 0–1 texture range.
        val pfRect = RectF(
            max(rectF.left, 0F),
            max(rectF.top, 0F),
            min(rectF.right, 1F),
            min(rectF.bottom, 1F)
        )

        //坐标对齐到纹理像素
        pfRect.left = Math.round(pfRect.left * sourceTextureWidth) * 1F / sourceTextureWidth
        // Rounds each edge to the nearest pixel boundary. With a width of 720, a left edge of
        // 0.3004 is pixel 216.288, which rounds to 216 and gives 0.3.
        pfRect.right = Math.round(pfRect.right * sourceTextureWidth) * 1F / sourceTextureWidth
        pfRect.top = Math.round(pfRect.top * sourceTextureHeight) * 1F / sourceTextureHeight
        pfRect.bottom = Math.round(pfRect.bottom * sourceTextureHeight) * 1F / sourceTextureHeight

        //计算坐标，1左上；2右上；3左下；4右下
        val inTextureCoords = floatArrayOf(
            pfRect.left, 1 - pfRect.top,
            pfRect.right, 1 - pfRect.top,
            pfRect.left, 1 - pfRect.bottom,
            pfRect.right, 1 - pfRect.bottom
        )
        // Maps each coordinate from 0–1 to -1–1 by c*2 - 1, so 0.25 becomes -0.5.
        val vertexes = FloatArray(8) {
            (inTextureCoords[it] * 2F - 1F)
        }

        return TextureVertexData.create(inTextureCoords, vertexes)
    }

    fun getOuterRegionCoords(
        singleLandmark: FloatArray,
        sourceTextureWidth: Int,
        sourceTextureHeight: Int
    ): TextureVertexData {
        // A fixed set of landmark indices; its bounding box defines this region.
        val indexes = listOf(
            LandmarkUtils.getLandmarkPoint(singleLandmark, 65),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 70),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 87),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 1),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 31),
        )

        val pointsRect = getBoundingBox(indexes)
        // The padding is in landmark units before normalization, so it widens the normalized box
        // by 0.025 on each side.
        pointsRect[0] -= 0.05F
        pointsRect[2] += 0.05F

        return buildTextureCoords(pointsRect, sourceTextureWidth, sourceTextureHeight)
    }

    fun getDefaultRegionCoords(
        singleLandmark: FloatArray,
        sourceTextureWidth: Int,
        sourceTextureHeight: Int
    ): TextureVertexData {
        // The default region is the same as the right region.
        return getRightRegionCoords(singleLandmark, sourceTextureWidth, sourceTextureHeight)
    }

    fun getLeftRegionCoords(
        singleLandmark: FloatArray,
        sourceTextureWidth: Int,
        sourceTextureHeight: Int
    ): TextureVertexData {
        val indexes = listOf(
            LandmarkUtils.getLandmarkPoint(singleLandmark, 6),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 26),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 43),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 16),
        )

        val pointsRect = getBoundingBox(indexes)
        pointsRect[0] -= 0.05F
        pointsRect[2] += 0.05F

        return buildTextureCoords(pointsRect, sourceTextureWidth, sourceTextureHeight)
    }

    fun getRightRegionCoords(
        singleLandmark: FloatArray,
        sourceTextureWidth: Int,
        sourceTextureHeight: Int
    ): TextureVertexData {
        val indexes = listOf(
            LandmarkUtils.getLandmarkPoint(singleLandmark, 46),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 7),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 25),
            LandmarkUtils.getLandmarkPoint(singleLandmark, 16),
        )

        val pointsRect = getBoundingBox(indexes)
        pointsRect[0] -= 0.05F
        pointsRect[2] += 0.05F

        return buildTextureCoords(pointsRect, sourceTextureWidth, sourceTextureHeight)
    }

    /**
     * 归一化后的关键点获取包含这些点的最小的矩形
     * @return [left, top, right, bottom]
     */
    fun getBoundingBox(points: List<PointF>): FloatArray {
        // An empty list returns the starting extremes, with min greater than max.
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE

        for (point in points) {
            minX = min(point.x, minX)
            maxX = max(point.x, maxX)
            minY = min(point.y, minY)
            maxY = max(point.y, maxY)
        }
        return floatArrayOf(minX, minY, maxX, maxY)
    }

    fun normalizeLandmarks(points: FloatArray) {
        // Rewrites the pairs in place: x goes from [-1, 1] to (x+1)/2, and y goes to 1 - (y+1)/2.
        // So (-1, 1) becomes (0, 0) and (1, -1) becomes (1, 1).
        val count = points.size / 2
        for (n in 0 until count) {
            points[n * 2] = (points[n * 2] + 1F) / 2F
            points[n * 2 + 1] = 1F - (points[n * 2 + 1] + 1F) / 2F
        }
    }


}
