/*
 * Expands a 106-point input into a 280-point array: the 106 points are copied first, then further
 * points are appended in a fixed order. fillLandmarks drives the whole process. A PointReader and
 * a LandmarkWriter wrap the same output array, so later curves can read points that earlier steps
 * wrote. CurveFiller walks chains of point indexes and samples each span through catmullRom, which
 * forwards to BezierCurve.sample. Each appended point's slot depends only on how many appends came
 * before it.
 */
package app.colormap

import android.graphics.PointF
import app.geometry.GeometryUtils2
import app.curve.BezierCurve

object LandmarkInterpolator {
    private val emptyShorts = ShortArray(0)

    private val indexTableA = floatArrayOf(45f, 42f, 44f, 42f, 45f, 41f, 85f, 72f, 87f, 72f, 85f, 0f, 59f, 51f, 60f, 51f, 59f, 50f, 1f, 87f, 72f, 87f, 1f, 2f, 13f, 72f, 22f, 72f, 13f, 1f, 64f, 7f, 6f, 7f, 64f, 63f, 87f, 3f, 4f, 3f, 87f, 2f, 2f, 1f, 20f, 55f, 57f, 48f, 57f, 55f, 54f, 87f, 4f, 5f, 3f, 2f, 50f, 48f, 18f, 17f, 18f, 48f, 49f, 87f, 5f, 6f, 4f, 3f, 58f, 18f, 49f, 19f, 87f, 6f, 88f, 5f, 4f, 65f, 16f, 18f, 21f, 18f, 16f, 17f, 6f, 5f, 64f, 7f, 88f, 6f, 88f, 7f, 8f, 88f, 9f, 10f, 9f, 88f, 8f, 8f, 7f, 63f, 21f, 18f, 19f, 88f, 10f, 11f, 9f, 8f, 62f, 2f, 20f, 19f, 88f, 11f, 12f, 10f, 9f, 53f, 21f, 14f, 15f, 14f, 21f, 20f, 86f, 88f, 12f, 11f, 10f, 35f, 48f, 17f, 47f, 12f, 11f, 34f, 13f, 29f, 14f, 29f, 13f, 22f, 22f, 72f, 0f, 48f, 57f, 49f, 1f, 13f, 20f, 26f, 16f, 27f, 16f, 26f, 17f, 13f, 14f, 20f, 15f, 14f, 28f, 23f, 28f, 29f, 28f, 23f, 24f, 28f, 27f, 15f, 27f, 28f, 25f, 54f, 37f, 36f, 37f, 54f, 55f, 15f, 16f, 21f, 16f, 15f, 27f, 33f, 38f, 32f, 38f, 33f, 35f, 52f, 57f, 54f, 57f, 52f, 51f, 19f, 50f, 2f, 50f, 19f, 49f, 20f, 21f, 19f, 29f, 28f, 14f, 22f, 0f, 73f, 22f, 73f, 23f, 25f, 28f, 24f, 22f, 23f, 29f, 23f, 74f, 24f, 74f, 23f, 73f, 39f, 40f, 46f, 40f, 39f, 25f, 24f, 74f, 75f, 26f, 27f, 25f, 25f, 24f, 75f, 40f, 25f, 78f, 17f, 26f, 47f, 26f, 25f, 39f, 39f, 31f, 30f, 31f, 39f, 46f, 38f, 35f, 36f, 39f, 47f, 26f, 47f, 39f, 56f, 35f, 33f, 34f, 30f, 31f, 37f, 39f, 30f, 56f, 46f, 45f, 32f, 45f, 46f, 40f, 31f, 32f, 38f, 32f, 31f, 46f, 11f, 35f, 34f, 33f, 32f, 45f, 44f, 34f, 33f, 34f, 44f, 43f, 12f, 34f, 43f, 35f, 10f, 36f, 38f, 37f, 31f, 37f, 38f, 36f, 36f, 10f, 53f, 30f, 37f, 55f, 54f, 36f, 53f, 45f, 40f, 41f, 45f, 44f, 33f, 25f, 75f, 76f, 78f, 25f, 77f, 41f, 40f, 81f, 25f, 76f, 77f, 81f, 40f, 80f, 42f, 41f, 82f, 80f, 40f, 79f, 42f, 43f, 44f, 43f, 42f, 83f, 12f, 43f, 84f, 56f, 48f, 47f, 48f, 56f, 55f, 67f, 70f, 71f, 70f, 67f, 69f, 66f, 58f, 59f, 58f, 66f, 71f, 3f, 50f, 58f, 50f, 49f, 51f, 50f, 59f, 58f, 52f, 61f, 60f, 61f, 52f, 53f, 51f, 49f, 57f, 53f, 62f, 61f, 62f, 53f, 9f, 51f, 52f, 60f, 53f, 52f, 54f, 30f, 55f, 56f, 4f, 58f, 65f, 59f, 60f, 66f, 63f, 62f, 8f, 62f, 63f, 69f, 60f, 61f, 68f, 61f, 62f, 68f, 68f, 62f, 69f, 60f, 68f, 67f, 67f, 71f, 66f, 63f, 64f, 70f, 64f, 5f, 65f, 65f, 58f, 71f, 64f, 65f, 70f, 66f, 60f, 67f, 63f, 70f, 69f, 67f, 68f, 69f, 70f, 65f, 71f, 73f, 0f, 85f, 74f, 73f, 85f, 40f, 78f, 79f, 75f, 74f, 85f, 76f, 85f, 77f, 85f, 76f, 75f, 77f, 85f, 78f, 41f, 81f, 82f, 78f, 85f, 86f, 78f, 86f, 79f, 80f, 86f, 81f, 86f, 80f, 79f, 42f, 82f, 83f, 81f, 86f, 82f, 82f, 86f, 83f, 43f, 83f, 84f, 83f, 86f, 12f, 83f, 12f, 84f)
    private val indexTableB = floatArrayOf(42f, 45f, 41f, 45f, 42f, 44f, 0f, 79f, 76f, 79f, 0f, 1f, 59f, 51f, 60f, 51f, 59f, 50f, 79f, 1f, 2f, 1f, 0f, 13f, 64f, 7f, 6f, 7f, 64f, 63f, 79f, 3f, 81f, 3f, 79f, 2f, 2f, 1f, 73f, 55f, 57f, 48f, 57f, 55f, 54f, 81f, 3f, 4f, 3f, 2f, 73f, 48f, 57f, 49f, 81f, 5f, 82f, 5f, 81f, 4f, 4f, 3f, 58f, 49f, 73f, 19f, 73f, 49f, 50f, 82f, 5f, 6f, 5f, 4f, 65f, 16f, 18f, 21f, 18f, 16f, 17f, 6f, 5f, 64f, 7f, 83f, 82f, 83f, 7f, 8f, 6f, 7f, 82f, 80f, 83f, 9f, 8f, 7f, 63f, 16f, 15f, 27f, 9f, 83f, 8f, 9f, 8f, 62f, 73f, 1f, 20f, 78f, 80f, 12f, 9f, 10f, 80f, 10f, 9f, 74f, 49f, 18f, 48f, 18f, 49f, 19f, 11f, 80f, 10f, 80f, 11f, 12f, 11f, 10f, 74f, 57f, 52f, 72f, 52f, 57f, 54f, 12f, 11f, 34f, 14f, 13f, 22f, 13f, 14f, 15f, 13f, 0f, 22f, 62f, 74f, 9f, 74f, 62f, 53f, 1f, 13f, 20f, 13f, 15f, 20f, 22f, 29f, 14f, 29f, 22f, 23f, 28f, 27f, 15f, 27f, 28f, 25f, 15f, 14f, 28f, 25f, 28f, 24f, 47f, 26f, 75f, 26f, 47f, 17f, 16f, 21f, 15f, 26f, 17f, 16f, 48f, 18f, 17f, 48f, 17f, 47f, 21f, 20f, 15f, 20f, 21f, 19f, 18f, 19f, 21f, 73f, 20f, 19f, 22f, 76f, 23f, 76f, 22f, 0f, 23f, 28f, 29f, 28f, 23f, 24f, 23f, 77f, 24f, 77f, 23f, 76f, 39f, 77f, 40f, 77f, 39f, 26f, 24f, 77f, 25f, 27f, 26f, 16f, 26f, 27f, 25f, 45f, 46f, 40f, 46f, 45f, 32f, 26f, 25f, 77f, 26f, 39f, 75f, 28f, 14f, 29f, 35f, 11f, 74f, 11f, 35f, 34f, 38f, 31f, 32f, 31f, 38f, 37f, 33f, 35f, 38f, 35f, 33f, 34f, 30f, 31f, 37f, 31f, 30f, 56f, 31f, 56f, 39f, 12f, 34f, 43f, 31f, 46f, 32f, 39f, 40f, 46f, 43f, 34f, 33f, 32f, 33f, 38f, 33f, 32f, 45f, 45f, 44f, 33f, 38f, 35f, 36f, 36f, 35f, 74f, 30f, 37f, 55f, 36f, 37f, 38f, 37f, 36f, 54f, 37f, 54f, 55f, 39f, 46f, 31f, 45f, 40f, 41f, 40f, 77f, 41f, 41f, 77f, 42f, 78f, 12f, 43f, 78f, 43f, 42f, 42f, 43f, 44f, 43f, 33f, 44f, 55f, 56f, 30f, 56f, 55f, 48f, 56f, 48f, 47f, 67f, 70f, 71f, 70f, 67f, 69f, 3f, 73f, 58f, 66f, 58f, 59f, 58f, 66f, 71f, 58f, 73f, 50f, 50f, 49f, 51f, 50f, 59f, 58f, 52f, 61f, 60f, 61f, 52f, 53f, 51f, 49f, 57f, 53f, 62f, 61f, 72f, 52f, 60f, 54f, 36f, 74f, 53f, 52f, 54f, 54f, 74f, 53f, 56f, 47f, 75f, 39f, 56f, 75f, 51f, 57f, 72f, 4f, 58f, 65f, 60f, 51f, 72f, 59f, 60f, 66f, 63f, 62f, 8f, 62f, 63f, 69f, 60f, 61f, 68f, 61f, 62f, 68f, 68f, 62f, 69f, 60f, 68f, 67f, 67f, 71f, 66f, 63f, 64f, 70f, 64f, 5f, 65f, 65f, 58f, 71f, 64f, 65f, 70f, 66f, 60f, 67f, 63f, 70f, 69f, 67f, 68f, 69f, 70f, 65f, 71f, 42f, 77f, 78f, 86f, 81f, 87f, 86f, 76f, 84f, 84f, 78f, 85f, 85f, 83f, 87f, 86f, 81f, 76f, 81f, 87f, 83f, 83f, 78f, 85f, 84f, 76f, 78f)

    /**
     * Forwards the four points and t to BezierCurve.sample, always with 0.5 as the extra argument.
     * Every call site passes the span's start and end plus the points on either side of it,
     * repeating an endpoint where no neighbor exists.
     */
    private fun catmullRom(before: PointF, start: PointF, end: PointF, after: PointF, t: Float): PointF {
        return BezierCurve.sample(before, start, end, after, 0.5f, t)
    }

    /**
     * Point idx is stored at floats 2*idx and 2*idx+1. Here it wraps the output array itself, so
     * it also sees points the writer has already appended.
     */
    internal class PointReader(private val points: FloatArray) {
        fun pointAt(idx: Int): PointF {
            return PointF(points[idx * 2], points[idx * 2 + 1])
        }
    }

    /**
     * count[0] is the next free point index, held in a one-element array so the caller and the
     * writer share one counter. Writing past the array end throws ArrayIndexOutOfBoundsException
     * before the counter advances.
     */
    internal class LandmarkWriter(private val landmarks: FloatArray, private val count: IntArray) {
        fun append(point: PointF) {
            val i = count[0]
            landmarks[i * 2] = point.x
            landmarks[(i * 2) + 1] = point.y
            count[0] = i + 1
        }
    }

    /**
     * source must be non-null and hold at least 212 floats. landmarks280 must hold at least 560
     * floats, since the last point written is index 279.
     */
    fun fillLandmarks(source: FloatArray?, landmarks280: FloatArray) {
        System.arraycopy(source, 0, landmarks280, 0, 106 * 2)
        // Appending starts right after the copied points, so point 106 begins at float 212.
        val writeIndex = intArrayOf(106)
        val writer = LandmarkWriter(landmarks280, writeIndex)
        val points = PointReader(landmarks280)

        // This chain runs through 33 to 37, then from 67 down to 64 and back toward 33. Spans are
        // sampled alternately at t=2/3 alone, or at 1/3 and 1. Together with the explicit 33 and
        // 67, this yields 13 points in slots 106..118.
        writer.append(points.pointAt(33))
        writer.append(catmullRom(points.pointAt(33), points.pointAt(33), points.pointAt(34), points.pointAt(35), 2f / 3f))
        writer.append(catmullRom(points.pointAt(33), points.pointAt(34), points.pointAt(35), points.pointAt(36), 1f / 3f))
        writer.append(catmullRom(points.pointAt(33), points.pointAt(34), points.pointAt(35), points.pointAt(36), 1f))
        writer.append(catmullRom(points.pointAt(34), points.pointAt(35), points.pointAt(36), points.pointAt(37), 2f / 3f))
        writer.append(catmullRom(points.pointAt(35), points.pointAt(36), points.pointAt(37), points.pointAt(37), 1f / 3f))
        writer.append(catmullRom(points.pointAt(35), points.pointAt(36), points.pointAt(37), points.pointAt(37), 1f))
        writer.append(points.pointAt(67))
        writer.append(catmullRom(points.pointAt(67), points.pointAt(67), points.pointAt(66), points.pointAt(65), 2f / 3f))
        writer.append(catmullRom(points.pointAt(67), points.pointAt(66), points.pointAt(65), points.pointAt(64), 1f / 3f))
        writer.append(catmullRom(points.pointAt(67), points.pointAt(66), points.pointAt(65), points.pointAt(64), 1f))
        writer.append(catmullRom(points.pointAt(66), points.pointAt(65), points.pointAt(64), points.pointAt(33), 2f / 3f))
        writer.append(catmullRom(points.pointAt(65), points.pointAt(64), points.pointAt(33), points.pointAt(33), 1f / 3f))
        // Same pattern for 38..42, then from 42 through 71 down to 68, giving 13 points in slots
        // 119..131. Unlike the first chain, it ends with t=1 on the 69–68 span instead of heading
        // back to its start.
        writer.append(points.pointAt(38))
        writer.append(catmullRom(points.pointAt(38), points.pointAt(38), points.pointAt(39), points.pointAt(40), 2f / 3f))
        writer.append(catmullRom(points.pointAt(38), points.pointAt(39), points.pointAt(40), points.pointAt(41), 1f / 3f))
        writer.append(catmullRom(points.pointAt(38), points.pointAt(39), points.pointAt(40), points.pointAt(41), 1f))
        writer.append(catmullRom(points.pointAt(39), points.pointAt(40), points.pointAt(41), points.pointAt(42), 2f / 3f))
        writer.append(catmullRom(points.pointAt(40), points.pointAt(41), points.pointAt(42), points.pointAt(42), 1f / 3f))
        writer.append(catmullRom(points.pointAt(40), points.pointAt(41), points.pointAt(42), points.pointAt(42), 1f))
        writer.append(catmullRom(points.pointAt(42), points.pointAt(42), points.pointAt(71), points.pointAt(70), 2f / 3f))
        writer.append(catmullRom(points.pointAt(42), points.pointAt(71), points.pointAt(70), points.pointAt(69), 1f / 3f))
        writer.append(catmullRom(points.pointAt(42), points.pointAt(71), points.pointAt(70), points.pointAt(69), 1f))
        writer.append(catmullRom(points.pointAt(71), points.pointAt(70), points.pointAt(69), points.pointAt(68), 2f / 3f))
        writer.append(catmullRom(points.pointAt(70), points.pointAt(69), points.pointAt(68), points.pointAt(68), 1f / 3f))
        writer.append(catmullRom(points.pointAt(70), points.pointAt(69), points.pointAt(68), points.pointAt(68), 1f))

        // first index, last index, control points, preceding points, following points, step, steps per segment
        val filler = CurveFiller(points, writer)
        // Trace with step 4 of 11: control goes 0, 4, 8, then 12 wraps to 1 on segment 1, and so
        // on until segment 7 at slots 152..153. Nine indexes give eight spans and 22 points.
        filler.addCurve(
                132,
                153,
                intArrayOf(52, 53, 72, 54, 55, 56, 73, 57, 52),
                intArrayOf(52, 52, 53, 72, 55, 55, 56, 73, 57),
                intArrayOf(53, 72, 54, 55, 55, 73, 57, 52, 52),
                4,
                11
        )

        // Same layout as the previous call for the 58 chain, filling slots 154..175.
        filler.addCurve(
                154,
                175,
                intArrayOf(58, 59, 75, 60, 61, 62, 76, 63, 58),
                intArrayOf(58, 58, 59, 75, 61, 61, 62, 76, 63),
                intArrayOf(59, 75, 60, 61, 61, 76, 63, 58, 58),
                4,
                11
        )

        // With step 2 of 6, control goes 0, 2, 4, 6 on the first span (6 is not above 6, so t=1 is
        // sampled). Then 8 wraps to 2, giving 2, 4, 6 on the second span: 7 points in slots
        // 176..182.
        filler.addCurve(
                176,
                182,
                intArrayOf(84, 85, 86),
                intArrayOf(84, 84, 85),
                intArrayOf(85, 86, 86),
                2,
                6
        )

        // Slots 183..185 take lerpPoint results at fraction 0.5 for the pairs 86–87 and 87–88,
        // with 87 itself copied between them.
        writer.append(GeometryUtils2.lerpPoint(points.pointAt(86), points.pointAt(87), 0.5f))
        writer.append(points.pointAt(87))
        writer.append(GeometryUtils2.lerpPoint(points.pointAt(87), points.pointAt(88), 0.5f))

        // Same step and total as the 84..86 call, giving 6 points in slots 186..191 for the span
        // chain 88..90.
        filler.addCurve(
                186,
                191,
                intArrayOf(88, 89, 90),
                intArrayOf(88, 88, 89),
                intArrayOf(89, 90, 90),
                2,
                6
        )

        // With step 6 of 16 over six spans ending on 84, this yields 16 points in slots 192..207.
        filler.addCurve(
                192,
                207,
                intArrayOf(90, 91, 92, 93, 94, 95, 84),
                intArrayOf(90, 90, 91, 92, 93, 94, 95),
                intArrayOf(91, 92, 93, 94, 95, 84, 84),
                6,
                16
        )

        // Bias 4 makes the first t 4/18 rather than 0. The outer neighbors 84 and 90 come from the
        // other chains. Control runs 4, 8, 12, 16, then 20 wraps to 2, giving 17 points in slots
        // 208..224.
        filler.addbias(
                208,
                224,
                intArrayOf(96, 97, 98, 99, 100),
                intArrayOf(84, 96, 97, 98, 99),
                intArrayOf(97, 98, 99, 100, 90),
                4,
                18,
                4
        )

        // Reads points 224 and 208, which the previous call just wrote, so it must run after that
        // call. Step 4 with bias 4 of 16 gives t values 0.25, 0.5, 0.75 and 1 per span, and the 15
        // points in slots 225..239 stop at 0.75 on the fourth span.
        filler.addbias(
                225,
                239,
                intArrayOf(224, 101, 102, 103, 208),
                intArrayOf(224, 224, 101, 102, 103),
                intArrayOf(101, 102, 103, 208, 208),
                4,
                16,
                4
        )

        // Slots 240..259 are 20 copies of point 104.
        for (i in 240 until 260) {
            writer.append(points.pointAt(104))
        }

        // Slots 260..279 are 20 copies of point 105, bringing the counter to 280.
        for (i in 260 until 280) {
            writer.append(points.pointAt(105))
        }
    }

    /**
     * addCurve is addbias with bias 0, so the first span is sampled from t=0.
     */
    internal interface CurveSink {
        fun addbias(from: Int, to: Int, indexes: IntArray, preindexes: IntArray, nextindexes: IntArray, step: Int, total: Int, bias: Int)

        fun addCurve(from: Int, to: Int, indexes: IntArray, preindexes: IntArray, nextindexes: IntArray, step: Int, total: Int) {
            addbias(from, to, indexes, preindexes, nextindexes, step, total, 0)
        }
    }

    internal class CurveFiller(
            private val points: PointReader,
            private val writer: LandmarkWriter) : CurveSink {
        /**
         * from..to only sets how many points are produced (to-from+1); the writer's counter alone
         * decides the slots. Segment s uses preindexes[s], indexes[s], indexes[s+1] and
         * nextindexes[s+1], so the arrays must reach one past the highest segment reached, or
         * reads go out of bounds. nextindexes[0] is never read.
         */
        override fun addbias(from: Int, to: Int, indexes: IntArray, preindexes: IntArray, nextindexes: IntArray, step: Int, total: Int, bias: Int) {
            var control = bias
            var segment = 0
            // If from is greater than to, nothing is appended.
            for (i in from..to) {
                val pre = points.pointAt(preindexes[segment])
                val left = points.pointAt(indexes[segment])
                val right = points.pointAt(indexes[segment + 1])
                val next = points.pointAt(nextindexes[segment + 1])

                // t is control/total. With step below total, t stays within 0..1 and equals 1
                // exactly when control lands on total.
                val interpolated = LandmarkInterpolator.catmullRom(pre, left, right, next, control.toFloat() / total.toFloat())
                writer.append(interpolated)

                // move on to the next segment once the accumulated step passes the segment length
                control += step
                // The strict greater-than keeps control equal to total on the current span, so its
                // end is sampled. Subtracting instead of resetting carries the remainder into the
                // next span, for example 12-11=1.
                if (control > total) {
                    control -= total
                    segment++
                }
            }
        }
    }

}
