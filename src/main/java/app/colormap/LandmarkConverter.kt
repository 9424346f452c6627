/*
 * Converts a 72-point landmark array (144 interleaved x,y floats) to the 106-point, 212-float
 * layout. 74 of the 106 points are copied through a fixed index table. The other 32 are computed
 * from the 72 source points with four-control-point Bezier samples, interpolation between two
 * points and translations from GeometryUtils2. getLandmarkPoint and setLandmarkPoint supply the
 * pair-at-2i addressing that every step uses, and bezierPoint wraps BezierCurve.
 */
package app.colormap

import android.graphics.PointF
import android.util.SparseIntArray
import app.curve.BezierCurve
import app.geometry.GeometryUtils2

object LandmarkConverter {

    /**
     * Two triangles covering the -1..1 square: six vertices, with the two shared corners repeated.
     */
    private val SQUARE_VERTICES =
        floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
        )

    /**
     * Texture coordinates in the same vertex order as SQUARE_VERTICES, so (-1,-1) pairs with (0,0)
     * and (1,1) with (1,1).
     */
    private val SQUARE_TEX_COORDS =
        floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
        )

    /**
     * The same square with four shared corners: one array of 0–1 values and one of -1–1 values in
     * matching order, and indices 0-1-2 and 1-2-3 forming the two triangles.
     */
    private val QUAD_MESH =
        IndexedMesh(
            floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
            floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f),
            shortArrayOf(0, 1, 2, 1, 2, 3)
        )

    /**
     * A new BezierCurve is built for each call, so two samples of one curve construct it twice.
     */
    fun bezierPoint(
        points: Array<PointF>,
        t: Float,
    ): PointF = BezierCurve(points).pointAt(t)

    /**
     * Point i sits at floats 2i and 2i+1, so index 16 reads floats 32 and 33.
     */
    fun getLandmarkPoint(
        landmarks: FloatArray,
        index: Int,
    ): PointF = PointF(landmarks[index * 2], landmarks[index * 2 + 1])

    /**
     * Writes in place into the given array, at the same 2i and 2i+1 positions that
     * getLandmarkPoint reads.
     */
    fun setLandmarkPoint(
        landmarks: FloatArray,
        index: Int,
        point: PointF,
    ) {
        landmarks[index * 2] = point.x
        landmarks[index * 2 + 1] = point.y
    }

    // 将 72 点关键点映射并补全为 106 点（212 个浮点）
    fun remapTo212(landmarks72: FloatArray): FloatArray {
        // 1. 硬编码 Map (106 点索引 -> 72 点索引)
        val oldToNewMap =
            SparseIntArray().apply {
                // Keys are 106-point indices and values are 72-point indices. There are 74 keys
                // and none repeats, but some sources feed two targets: 72-point 58 feeds 84 and
                // 96, 62 feeds 90 and 100, 21 feeds 104 and 74, and 38 feeds 105 and 77.
                put(0, 0)
                put(3, 1)
                put(6, 2)
                put(9, 3)
                put(12, 4)
                put(14, 5)

                put(16, 6)
                put(18, 7)
                put(20, 8)

                put(23, 9)
                put(26, 10)
                put(29, 11)
                put(32, 12)

                put(52, 13)
                put(53, 14)
                put(72, 15)
                put(54, 16)
                put(55, 17)
                put(56, 18)
                put(73, 19)
                put(57, 20)
                put(104, 21)
                put(33, 22)
                put(34, 23)
                put(35, 24)
                put(36, 25)
                put(67, 26)
                put(66, 27)
                put(65, 28)
                put(64, 29)
                put(58, 30)
                put(59, 31)
                put(75, 32)
                put(60, 33)
                put(61, 34)
                put(62, 35)
                put(76, 36)
                put(63, 37)
                put(105, 38)
                put(68, 39)
                put(39, 40)
                put(40, 41)
                put(41, 42)
                put(42, 43)
                put(71, 44)
                put(70, 45)
                put(69, 46)
                put(78, 47)
                put(80, 49)
                put(82, 50)
                put(48, 51)
                put(50, 52)
                put(83, 53)
                put(81, 54)
                put(79, 56)
                put(46, 57)
                put(84, 58)
                put(85, 59)
                put(87, 60)
                put(89, 61)
                put(90, 62)
                put(91, 63)
                put(93, 64)
                put(95, 65)
                put(97, 66)
                put(98, 67)
                put(99, 68)
                put(101, 69)
                put(102, 70)
                put(103, 71)
                put(96, 58)
                put(100, 62)
                put(74, 21)
                put(77, 38)
            }

        // The array starts at zero. Every one of the 106 slots is then written by either the table
        // or the fill steps below. The input must hold at least 144 floats, because points up to
        // 72-point index 71 are read.
        val landmarks212 = FloatArray(212)

        // 2. 执行映射
        for (oldIdx in 0 until 106) {
            // Indices missing from the table return -1 and are left for the fill steps. Example:
            // oldIdx 3 maps to 1, copying landmarks72[2] and [3] into landmarks212[6] and [7].
            val newIdx = oldToNewMap.get(oldIdx, -1)
            if (newIdx >= 0) {
                landmarks212[oldIdx * 2] = landmarks72[newIdx * 2]
                landmarks212[oldIdx * 2 + 1] = landmarks72[newIdx * 2 + 1]
            }
        }

        // 3. 用贝塞尔插值补全未映射的点
        val x0 = getLandmarkPoint(landmarks72, 0)
        val x1 = getLandmarkPoint(landmarks72, 1)
        val x2 = getLandmarkPoint(landmarks72, 2)
        val x3 = getLandmarkPoint(landmarks72, 3)
        val x4 = getLandmarkPoint(landmarks72, 4)
        val x5 = getLandmarkPoint(landmarks72, 5)
        val x6 = getLandmarkPoint(landmarks72, 6)
        val x7 = getLandmarkPoint(landmarks72, 7)
        val x8 = getLandmarkPoint(landmarks72, 8)
        val x9 = getLandmarkPoint(landmarks72, 9)
        val x10 = getLandmarkPoint(landmarks72, 10)
        val x11 = getLandmarkPoint(landmarks72, 11)
        val x12 = getLandmarkPoint(landmarks72, 12)

        (arrayOf(x0, x0, x1, x2)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 1, p1)
            setLandmarkPoint(landmarks212, 2, p2)
        }
        (arrayOf(x0, x1, x2, x3)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 4, p1)
            setLandmarkPoint(landmarks212, 5, p2)
        }
        (arrayOf(x1, x2, x3, x4)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 7, p1)
            setLandmarkPoint(landmarks212, 8, p2)
        }
        (arrayOf(x2, x3, x4, x5)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 10, p1)
            setLandmarkPoint(landmarks212, 11, p2)
        }
        (arrayOf(x3, x4, x5, x6)).let { pts -> setLandmarkPoint(landmarks212, 13, bezierPoint(pts, 0.5f)) }
        (arrayOf(x4, x5, x6, x7)).let { pts -> setLandmarkPoint(landmarks212, 15, bezierPoint(pts, 0.5f)) }
        (arrayOf(x12, x12, x11, x10)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            // The second half of the contour runs from x12 back toward x5, so the t=1/3 sample
            // goes to the higher index (31) and t=2/3 to the lower (30), mirroring points 1 and 2.
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 31, p1)
            setLandmarkPoint(landmarks212, 30, p2)
        }
        (arrayOf(x12, x11, x10, x9)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 28, p1)
            setLandmarkPoint(landmarks212, 27, p2)
        }
        (arrayOf(x11, x10, x9, x8)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 25, p1)
            setLandmarkPoint(landmarks212, 24, p2)
        }
        (arrayOf(x10, x9, x8, x7)).let { pts ->
            val p1 = bezierPoint(pts, 0.33333334f)
            val p2 = bezierPoint(pts, 0.6666667f)
            setLandmarkPoint(landmarks212, 22, p1)
            setLandmarkPoint(landmarks212, 21, p2)
        }
        (arrayOf(x9, x8, x7, x6)).let { pts -> setLandmarkPoint(landmarks212, 19, bezierPoint(pts, 0.5f)) }
        (arrayOf(x8, x7, x6, x5)).let { pts -> setLandmarkPoint(landmarks212, 17, bezierPoint(pts, 0.5f)) }

        run {
            val p25 = getLandmarkPoint(landmarks72, 25)
            val p26 = getLandmarkPoint(landmarks72, 26)

            // 沿方向平移得到新点，平移距离为两参考点间距
            val p27 = getLandmarkPoint(landmarks72, 27)
            val length27 = GeometryUtils2.instance.distance(p25, p27)
            val v37 = GeometryUtils2.instance.translate(p26,
                GeometryUtils2.instance.unitDirection(p27, p25),
                length27)
            setLandmarkPoint(landmarks212, 37, v37)

            val v40 = getLandmarkPoint(landmarks72, 40)
            val v46 = getLandmarkPoint(landmarks72, 46)
            val v39 = getLandmarkPoint(landmarks72, 39)
            val length46 = GeometryUtils2.instance.distance(v40, v46)
            // Point 38 uses the same construction as point 37: 72-point 39 is moved by the length
            // of the 40–46 gap.
            val v38 = GeometryUtils2.instance.translate(v39,
                GeometryUtils2.instance.unitDirection(v46, v40),
                length46)
            setLandmarkPoint(landmarks212, 38, v38)
        }

        val v17 = getLandmarkPoint(landmarks72, 17)
        val v30 = getLandmarkPoint(landmarks72, 30)
        val v47 = getLandmarkPoint(landmarks72, 47)
        val v50 = getLandmarkPoint(landmarks72, 50)
        val v51 = getLandmarkPoint(landmarks72, 51)
        val v52 = getLandmarkPoint(landmarks72, 52)
        val v53 = getLandmarkPoint(landmarks72, 53)
        val v56 = getLandmarkPoint(landmarks72, 56)
        val v57 = getLandmarkPoint(landmarks72, 57)

        // Point 43 is the t=0.5 sample of the curve through 72-point 17, 47, 56 and 30. Points 44
        // and 45 are then placed at the 1/3 and 2/3 parameters between it and 72-point 57.
        val p43 = bezierPoint(arrayOf(v17, v47, v56, v30), 0.5f)
        setLandmarkPoint(landmarks212, 43, p43)
        val p44 = GeometryUtils2.instance.lerpPoint(p43, v57, 0.33333334f)
        val p45 = GeometryUtils2.instance.lerpPoint(p43, v57, 0.6666667f)
        setLandmarkPoint(landmarks212, 44, p44)
        setLandmarkPoint(landmarks212, 45, p45)

        // Points 47, 49 and 51 are t=0.5 samples over 72-point 50–53. Controls are repeated at the
        // ends (51 in the first window, 53 in the last) to make three overlapping windows of four.
        val p47 = bezierPoint(arrayOf(v51, v50, v51, v52), 0.5f)
        val p49 = bezierPoint(arrayOf(v50, v51, v52, v53), 0.5f)
        val p51 = bezierPoint(arrayOf(v51, v52, v53, v53), 0.5f)
        setLandmarkPoint(landmarks212, 47, p47)
        setLandmarkPoint(landmarks212, 49, p49)
        setLandmarkPoint(landmarks212, 51, p51)

        val v65 = getLandmarkPoint(landmarks72, 65)
        val v64 = getLandmarkPoint(landmarks72, 64)
        val v63 = getLandmarkPoint(landmarks72, 63)
        val v62 = getLandmarkPoint(landmarks72, 62)
        val v61 = getLandmarkPoint(landmarks72, 61)
        val v60 = getLandmarkPoint(landmarks72, 60)
        val v59 = getLandmarkPoint(landmarks72, 59)
        val v58 = getLandmarkPoint(landmarks72, 58)

        // Points 92 and 94 come from curves over 72-point 62–65 and over 58, 65, 64, 63. Points 86
        // and 88 are t=2/3 samples running 58 to 61 and 62 to 59.
        setLandmarkPoint(landmarks212, 92, bezierPoint(arrayOf(v62, v63, v64, v65), 0.5f))
        setLandmarkPoint(landmarks212, 94, bezierPoint(arrayOf(v58, v65, v64, v63), 0.5f))

        setLandmarkPoint(landmarks212, 86, bezierPoint(arrayOf(v58, v59, v60, v61), 0.6666667f))
        setLandmarkPoint(landmarks212, 88, bezierPoint(arrayOf(v62, v61, v60, v59), 0.6666667f))

        // The fill steps read only landmarks72, never landmarks212, and write only indices the
        // table left unmapped, so reordering them does not change the result.
        return landmarks212
    }
}
