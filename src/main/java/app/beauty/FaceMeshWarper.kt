/*
 * Builds a triangle mesh over a face image from tracked landmark points and deforms it according
 * to per-side warp strengths. setLandmarks copies interleaved x,y coordinates into PointF
 * landmarks, derives extra contour and cheek points from them, fills the index array and records
 * texture coordinates from the undeformed positions. Callers write strengths into the arrays
 * returned by the getters, and warpLandmarks then moves landmarks and cheek points in place,
 * feature warps before contour warps, and converts the moved vertices to normalized device
 * coordinates. Texture and device coordinates share one 84-vertex order, so drawing the triangles
 * maps the original image onto the moved positions. warpLandmarks does nothing until setLandmarks
 * has stored landmarks, and each call moves the stored points again.
 */
package app.beauty

import android.graphics.PointF
import android.util.Size
import app.curve.BezierCurve
import app.geometry.GeometryUtils
import com.weltetec.render.bean.face.FaceData
import kotlin.math.max
import kotlin.math.min

/**
 * One instance keeps the state of one face between setLandmarks and warpLandmarks; the triangle
 * indices are built once and reused, while the coordinate arrays are replaced on each call.
 */
class FaceMeshWarper {
    /**
     * Landmark positions in image pixels, indexed as in the input array; set by setLandmarks and
     * overwritten in place by the warp passes.
     */
    private var landmarks: Array<PointF?>? = null
    /**
     * Face angle in radians from FaceData; every direction used by the warps is an offset from it,
     * so the shifts turn with the face.
     */
    private var faceRadian = 0f

    /**
     * Vertex positions in normalized device coordinates, two floats per mesh vertex, rebuilt by
     * warpLandmarks after the landmarks move.
     */
    private var ndcVertices: FloatArray? = null
    /**
     * Texture coordinates, two floats per vertex in the same order as ndcVertices, taken from the
     * points before any warp.
     */
    private var uvCoords: FloatArray? = null
    private var imageSize: Size? = null
    /**
     * Index triples into the vertex order of collectMeshPoints, copied from triangleIndices.
     */
    private var triangles: ShortArray? = null
    private var triangleCount = 0

    /**
     * Each warp array holds two strengths: index 0 drives the side built from landmarks 33 to 37,
     * 52 to 57 and 64 to 67, and index 1 drives the side built from 38 to 42, 58 to 63 and 68 to
     * 71. A zero entry skips that step, and callers change the values through the getters.
     */
    private val chinWarp = FloatArray(2)
    private val jawWarp = FloatArray(2)
    private val rotateWarp = FloatArray(2)
    private val tiltWarp = FloatArray(2)
    private val shiftWarp = FloatArray(2)
    private val eyeScale = FloatArray(2)
    private val browLift = FloatArray(2)
    private val mouthScale = FloatArray(2)
    private val eyeWarp = FloatArray(2)
    private val browTilt = FloatArray(2)
    private val noseScale = FloatArray(2)

    /**
     * Five points per side, derived in computeContourPoints and moved by the warps; the
     * measure*Turn functions use slots 2 and 3 as a reference line.
     */
    private val leftCheekPoints = arrayOfNulls<PointF>(5)
    private val rightCheekPoints = arrayOfNulls<PointF>(5)
    /**
     * Seventeen points per side along the outer contour; only setLandmarks computes them and no
     * warp moves them, so their vertices keep the same place in texture and device coordinates.
     */
    private val leftJawPoints = arrayOfNulls<PointF>(17)
    private val rightJawPoints = arrayOfNulls<PointF>(17)

    /**
     * Returns the 84 mesh vertices in a fixed order: four image corners at 0 to 3, 36 landmarks at
     * 4 to 39, left cheek points at 40 to 44, right cheek points at 45 to 49, left jaw points at
     * 50 to 66 and right jaw points at 67 to 83. triangleIndices refers to these positions, so
     * changing the order or count here requires changing the table to match.
     */
    private fun collectMeshPoints(): MutableList<PointF?> {
        val vertices = ArrayList<PointF?>(36)
        // The corners are rebuilt from the image size on every call and are never warped, so the
        // outer triangles reach the frame edges and the edges stay put.
        vertices.add(PointF(0f, 0f))
        vertices.add(PointF(imageSize!!.width.toFloat(), 0f))
        vertices.add(PointF(0f, imageSize!!.height.toFloat()))
        vertices.add(PointF(imageSize!!.width.toFloat(), imageSize!!.height.toFloat()))

        // Four groups of nine landmark indices fill vertices 4 to 12, 13 to 21, 22 to 30 and 31 to
        // 39; for example landmark 104 becomes vertex 12 and landmark 105 becomes vertex 30.
        val landmarkIndices = intArrayOf(
            52, 53, 72, 54, 55, 56, 73, 57, 104,
            33, 34, 35, 36, 37, 64, 65, 66, 67,
            61, 60, 75, 59, 58, 63, 76, 62, 105,
            42, 41, 40, 39, 38, 71, 70, 69, 68
        )

        for (landmarkIndex in landmarkIndices) {
            vertices.add(landmarks!![landmarkIndex])
        }

        for (point in leftCheekPoints) {
            vertices.add(point)
        }

        for (point in rightCheekPoints) {
            vertices.add(point)
        }

        for (point in leftJawPoints) {
            vertices.add(point)
        }

        for (point in rightJawPoints) {
            vertices.add(point)
        }

        return vertices
    }

    /**
     * Derives the contour and cheek points from the unwarped landmarks, and returns without change
     * when no landmarks are stored. Each side places three anchor points, fills the slots between
     * them with blended and curve points, moves five landmarks by multiples of a measured width,
     * and then places five cheek points between paired landmarks.
     */
    private fun computeContourPoints() {
        val points = landmarks?.requireNoNulls() ?: return
        val geometry = GeometryUtils

        // leftSpan and rightSpan are the distances on either side of landmark 55; the smaller of
        // the two sets how far 55 is moved.
        val leftSpan = geometry.distance(points[104], points[55])
        val rightSpan = geometry.distance(points[55], points[78])
        // Negative distances are passed to moveTowards throughout this method; with leftSpan 20,
        // landmark 52 gets -30 relative to 104, and landmark 73 is moved 24 along the face angle
        // less π/2.
        val left52 = geometry.moveTowards(points[52], points[104], -leftSpan * 1.5f)
        val left73 = geometry.moveByAngle(
            points[73],
            -(faceRadian - Math.PI / 2).toFloat(),
            leftSpan * 1.2f
        )
        val left55 = geometry.moveTowards(
            points[55],
            points[104],
            -min(rightSpan, leftSpan)
        )
        // A point 40% of the way from landmark 37 to landmark 38.
        val left35b = geometry.lerpPoint(points[37], points[38], 0.4f)
        // jawBulge is three times the 65-to-35 distance, and landmarks 37, 36, 35 and 34 move by
        // 0.7, 0.85, 1 and 1 of it; with a distance of 10 that gives -21, -25.5, -30 and -30.
        val jawBulge = geometry.distance(points[65], points[35]) * 3f
        val left37 = geometry.moveTowards(points[37], points[67], -jawBulge * 0.7f)
        val left36 = geometry.moveTowards(points[36], points[66], -jawBulge * 0.85f)
        val left35 = geometry.moveTowards(points[35], points[65], -jawBulge)
        val left34 = geometry.moveTowards(points[34], points[64], -jawBulge)
        // left33b gives landmark 33 the same offset that landmark 34 received, so the two move in
        // parallel.
        val left33b = geometry.add(points[33], geometry.subtract(left34, points[34]))
        // The angle -(faceRadian + π) here and -faceRadian on the other side differ by π, so the
        // two sides use opposite directions.
        val left33 = geometry.moveByAngle(
            points[33],
            -(faceRadian + Math.PI).toFloat(),
            jawBulge * 0.4f
        )

        // Slots 0, 3 and 6 hold the three anchor points; slots 1, 2, 4 and 5 come from
        // BezierCurve.blend at 0.33 and 0.66; slots 7 to 9 sample a curve; and slots 10 to 16 hold
        // the moved points in order.
        leftJawPoints[0] = left52
        val leftPivot = BezierCurve
        leftJawPoints[1] = leftPivot.blend(left33b, left52, left73, left55, 1f, 0.33f)
        leftJawPoints[2] = leftPivot.blend(left33b, left52, left73, left55, 1f, 0.66f)
        leftJawPoints[3] = left73
        leftJawPoints[4] = leftPivot.blend(left52, left73, left55, left37, 0.5f, 0.33f)
        leftJawPoints[5] = leftPivot.blend(left52, left73, left55, left37, 0.5f, 0.66f)
        leftJawPoints[6] = left55

        // Curve through left73, left55, left35b and left37; its samples at 0.25, 0.5 and 0.75 go
        // into the slots between left55 and left35b.
        val leftCurve = BezierCurve(left73, left55, left35b, left37, 0.5f)
        leftJawPoints[7] = leftCurve.pointAt(0.25f)
        leftJawPoints[8] = leftCurve.pointAt(0.5f)
        leftJawPoints[9] = leftCurve.pointAt(0.75f)
        leftJawPoints[10] = left35b
        leftJawPoints[11] = left37
        leftJawPoints[12] = left36
        leftJawPoints[13] = left35
        leftJawPoints[14] = left34
        leftJawPoints[15] = left33b
        leftJawPoints[16] = left33

        // The other side repeats the same steps and factors, with 61, 105, 58, 76 and 79 in place
        // of 52, 104, 55, 73 and 78, landmarks 38 to 42 in place of 37 to 33, and 68 to 71 in
        // place of 67 to 64.
        val rightSpan2 = geometry.distance(points[105], points[58])
        val leftSpan2 = geometry.distance(points[58], points[79])
        val right61 = geometry.moveTowards(points[61], points[105], -rightSpan2 * 1.5f)
        // right76 uses the same angle as left73, not a mirrored one.
        val right76 = geometry.moveByAngle(
            points[76],
            -(faceRadian - Math.PI / 2).toFloat(),
            rightSpan2 * 1.2f
        )
        val right58 = geometry.moveTowards(
            points[58],
            points[105],
            -min(leftSpan2, rightSpan2)
        )
        val right38b = geometry.lerpPoint(points[38], points[37], 0.4f)
        val rightBulge = geometry.distance(points[70], points[40]) * 3f
        val right38 = geometry.moveTowards(points[38], points[68], -rightBulge * 0.7f)
        val right39 = geometry.moveTowards(points[39], points[69], -rightBulge * 0.85f)
        val right40 = geometry.moveTowards(points[40], points[70], -rightBulge)
        val right41 = geometry.moveTowards(points[41], points[71], -rightBulge)
        val right42b = geometry.add(points[42], geometry.subtract(right41, points[41]))
        val right42 = geometry.moveByAngle(
            points[42],
            -faceRadian,
            rightBulge * 0.4f
        )

        rightJawPoints[0] = right61
        // leftPivot is the same BezierCurve reference that the left side used.
        rightJawPoints[1] = leftPivot.blend(right42b, right61, right76, right58, 1f, 0.33f)
        rightJawPoints[2] = leftPivot.blend(right42b, right61, right76, right58, 1f, 0.66f)
        rightJawPoints[3] = right76
        rightJawPoints[4] = leftPivot.blend(right61, right76, right58, right38, 0.5f, 0.33f)
        rightJawPoints[5] = leftPivot.blend(right61, right76, right58, right38, 0.5f, 0.66f)
        rightJawPoints[6] = right58

        val rightCurve = BezierCurve(right76, right58, right38b, right38, 0.5f)
        rightJawPoints[7] = rightCurve.pointAt(0.25f)
        rightJawPoints[8] = rightCurve.pointAt(0.5f)
        rightJawPoints[9] = rightCurve.pointAt(0.75f)
        rightJawPoints[10] = right38b
        rightJawPoints[11] = right38
        rightJawPoints[12] = right39
        rightJawPoints[13] = right40
        rightJawPoints[14] = right41
        rightJawPoints[15] = right42b
        rightJawPoints[16] = right42

        // Each cheek point moves a landmark towards a partner by 70% of their distance, capped by
        // a share of the 104-to-55 width: 0.7 for slot 0, 0.6 for slots 1 and 4, and 0.5 for slots
        // 2 and 3. With a distance of 100 and a width of 60, slot 0 moves min(70, 42) = 42.
        val cheekWidth = geometry.distance(points[104], points[55])
        leftCheekPoints[0] = geometry.moveTowards(
            points[52],
            points[33],
            min(geometry.distance(points[52], points[33]) * 0.7f, cheekWidth * 0.7f)
        )
        leftCheekPoints[1] = geometry.moveTowards(
            points[53],
            points[64],
            min(geometry.distance(points[53], points[64]) * 0.7f, 0.6f * cheekWidth)
        )
        leftCheekPoints[2] = geometry.moveTowards(
            points[72],
            points[65],
            min(geometry.distance(points[72], points[65]) * 0.7f, cheekWidth * 0.5f)
        )
        leftCheekPoints[3] = geometry.moveTowards(
            points[54],
            points[66],
            min(geometry.distance(points[54], points[66]) * 0.7f, cheekWidth * 0.5f)
        )
        leftCheekPoints[4] = geometry.moveTowards(
            points[55],
            points[67],
            min(geometry.distance(points[55], points[67]) * 0.7f, 0.6f * cheekWidth)
        )

        // The same caps apply on this side, measured from the 105-to-58 width.
        val rightCheekWidth = geometry.distance(points[105], points[58])
        rightCheekPoints[0] = geometry.moveTowards(
            points[61],
            points[42],
            min(geometry.distance(points[61], points[42]) * 0.7f, rightCheekWidth * 0.7f)
        )
        rightCheekPoints[1] = geometry.moveTowards(
            points[60],
            points[71],
            min(geometry.distance(points[60], points[71]) * 0.7f, 0.6f * rightCheekWidth)
        )
        rightCheekPoints[2] = geometry.moveTowards(
            points[75],
            points[70],
            min(geometry.distance(points[75], points[70]) * 0.7f, rightCheekWidth * 0.5f)
        )
        rightCheekPoints[3] = geometry.moveTowards(
            points[59],
            points[69],
            min(geometry.distance(points[59], points[69]) * 0.7f, rightCheekWidth * 0.5f)
        )
        rightCheekPoints[4] = geometry.moveTowards(
            points[58],
            points[68],
            min(geometry.distance(points[58], points[68]) * 0.7f, 0.6f * rightCheekWidth)
        )
    }

    /**
     * Runs once per instance: a non-empty triangles array stops it, so later setLandmarks calls
     * reuse the same index array.
     */
    private fun buildTriangles() {
        if (triangles != null && triangles!!.isNotEmpty()) {
            return
        }

        // Copies the static table into a per-instance array triple by triple, without reordering.
        triangles = ShortArray(triangleIndices.size)
        val triangleSize = triangleIndices.size / 3
        for (i in 0 until triangleSize) {
            val first = triangleIndices[i * 3]
            val second = triangleIndices[i * 3 + 1]
            val third = triangleIndices[i * 3 + 2]
            triangles!![i * 3] = first
            triangles!![i * 3 + 1] = second
            triangles!![i * 3 + 2] = third
        }

        // triangleCount holds the length of the index table, which is the number of indices, not
        // the number of triples.
        triangleCount = triangleIndices.size
    }

    /**
     * Texture coordinates must come from the vertices before any warp. u is x over the width, and
     * v is flipped so that image row 0 gets 1. In a 720 by 1280 image, (360, 320) gives (0.5,
     * 0.75).
     */
    private fun computeUvCoords() {
        val vertices = collectMeshPoints()
        uvCoords = FloatArray(vertices.size * 2)
        var index = 0
        for (point in vertices) {
            uvCoords!![index * 2] = point!!.x / imageSize!!.width
            uvCoords!![index * 2 + 1] = (imageSize!!.height - point.y) / imageSize!!.height
            index++
        }
    }

    /**
     * Device coordinates come from the warped vertices: x maps 0 to width onto -1 to 1, and y maps
     * 0 to height onto 1 to -1. The same (360, 320) in a 720 by 1280 frame gives (0, 0.5).
     */
    private fun computeNdcVertices() {
        val vertices = collectMeshPoints()
        ndcVertices = FloatArray(vertices.size * 2)
        var index = 0
        for (point in vertices) {
            ndcVertices!![index * 2] = point!!.x / imageSize!!.width * 2f - 1f
            ndcVertices!![index * 2 + 1] = 1f - point.y / imageSize!!.height * 2f
            index++
        }
    }

    /**
     * Smaller of the negated signed distances of landmarks 72 and 54 from the line through left
     * cheek slots 2 and 3. Callers floor it at 1e-6 and use it as the numerator of the ratio t.
     */
    private fun measureLeftJawTurn(): Float {
        val geometry = GeometryUtils
        return min(
            -geometry.signedDistanceToLine(
                landmarks!![72]!!,
                leftCheekPoints[2]!!,
                leftCheekPoints[3]!!
            ),
            -geometry.signedDistanceToLine(
                landmarks!![54]!!,
                leftCheekPoints[2]!!,
                leftCheekPoints[3]!!
            )
        )
    }

    /**
     * Uses the same line as measureLeftJawTurn, but for landmarks 65 and 66 and without negation,
     * so its distances carry the opposite sign. Callers clamp it at zero, add it to the numerator
     * to form t's denominator, and use it to cap several offsets.
     */
    private fun measureRightJawTurn(): Float {
        val geometry = GeometryUtils
        return min(
            geometry.signedDistanceToLine(
                landmarks!![65]!!,
                leftCheekPoints[2]!!,
                leftCheekPoints[3]!!
            ),
            geometry.signedDistanceToLine(
                landmarks!![66]!!,
                leftCheekPoints[2]!!,
                leftCheekPoints[3]!!
            )
        )
    }

    /**
     * Counterpart of measureLeftJawTurn for side 1: landmarks 59 and 75 against right cheek slots
     * 2 and 3, with the sign flipped.
     */
    private fun measureLeftBrowTurn(): Float {
        val geometry = GeometryUtils
        return min(
            geometry.signedDistanceToLine(
                landmarks!![59]!!,
                rightCheekPoints[2]!!,
                rightCheekPoints[3]!!
            ),
            geometry.signedDistanceToLine(
                landmarks!![75]!!,
                rightCheekPoints[2]!!,
                rightCheekPoints[3]!!
            )
        )
    }

    /**
     * Counterpart of measureRightJawTurn for side 1: landmarks 69 and 70, with the sign flipped.
     */
    private fun measureRightBrowTurn(): Float {
        val geometry = GeometryUtils
        return min(
            -geometry.signedDistanceToLine(
                landmarks!![69]!!,
                rightCheekPoints[2]!!,
                rightCheekPoints[3]!!
            ),
            -geometry.signedDistanceToLine(
                landmarks!![70]!!,
                rightCheekPoints[2]!!,
                rightCheekPoints[3]!!
            )
        )
    }

    /**
     * Applies eyeScale, browLift with browTilt, eyeWarp, mouthScale and noseScale, in that order
     * and side by side, so each step measures the points left by the steps before it. eyeWarp also
     * rotates cheek slot 3 about slot 2, which changes the reference line that the measure*Turn
     * functions use in the later steps.
     */
    private fun applyFeatureWarp() {
        // points is the landmark array itself, so every write below changes the landmarks
        val points = landmarks?.requireNoNulls() ?: return

        if (eyeScale[0] != 0f) {
            val geometry = GeometryUtils
            // The base offset is 22% of the 35-to-65 distance for a negative strength and 26% for
            // a positive one.
            val leftScale = geometry.distance(points[35], points[65]) * (if (eyeScale[0] <= 0f) 0.22f else 0.26f)
            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            // Flooring this term at 1e-6 keeps the ratio's denominator above zero; when the other
            // term is zero, the ratio is 1.
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val influence = geometry.normalizeClamped(
                0.75f,
                0.45f,
                rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            )
            // mirroredScale goes to landmarks 64 to 67 and 33, while influencedLeftScale =
            // 2·leftScale − mirroredScale goes to 34 to 37. With leftScale 10.4, influence 1 and a
            // turn of 20, mirroredScale = min(5.2, 10) = 5.2 and the other group gets 15.6.
            val mirroredScale = min(influence * (leftScale * 0.5f), leftBrowTurn * 0.5f)
            val influencedLeftScale = leftScale + (leftScale - mirroredScale)

            val leftIndices = intArrayOf(34, 35, 36, 37)
            val leftWeights = floatArrayOf(0.8f, 1f, 1f, 0.8f)
            for (i in leftIndices.indices) {
                val index = leftIndices[i]
                val translation = leftWeights[i] * influencedLeftScale * eyeScale[0]
                // The two groups move along angles -(faceRadian + π/2) and -(faceRadian - π/2),
                // which differ by π.
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian + Math.PI / 2).toFloat(),
                    translation
                )
            }

            val rightIndices = intArrayOf(64, 65, 66, 67, 33)
            val rightWeights = floatArrayOf(1f, 1f, 1f, 1f, 1f)
            for (i in rightIndices.indices) {
                val index = rightIndices[i]
                val translation = rightWeights[i] * mirroredScale * eyeScale[0]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian - Math.PI / 2).toFloat(),
                    translation
                )
            }
        }

        // Side 1 uses the same computation with landmarks 40 and 70, groups 41 to 38 and 71 to 68
        // with 42, and its own turn measures.
        if (eyeScale[1] != 0f) {
            val geometry = GeometryUtils
            val leftScale = geometry.distance(points[40], points[70]) * (if (eyeScale[1] <= 0f) 0.22f else 0.26f)
            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val influence = geometry.normalizeClamped(
                0.75f,
                0.45f,
                rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            )
            val mirroredScale = min(leftScale * 0.5f * influence, leftBrowTurn * 0.5f)
            val influencedLeftScale = leftScale + (leftScale - mirroredScale)

            val leftIndices = intArrayOf(41, 40, 39, 38)
            val leftWeights = floatArrayOf(0.8f, 1f, 1f, 0.8f)
            for (i in leftIndices.indices) {
                val index = leftIndices[i]
                val translation = leftWeights[i] * influencedLeftScale * eyeScale[1]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian + Math.PI / 2).toFloat(),
                    translation
                )
            }

            val rightIndices = intArrayOf(71, 70, 69, 68, 42)
            val rightWeights = floatArrayOf(1f, 1f, 1f, 1f, 1f)
            for (i in rightIndices.indices) {
                val index = rightIndices[i]
                val translation = rightWeights[i] * mirroredScale * eyeScale[1]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian - Math.PI / 2).toFloat(),
                    translation
                )
            }
        }

        // Shifts nine landmarks by one vector along -(faceRadian + π/2). A positive lift scales
        // upperLimit, a negative lift scales lowerLimit, tilt adds tilt·upperLimit, and the sum is
        // clamped to [-lowerLimit, upperLimit]. With limits 8 and 4, lift 0.5 gives 4, lift -1
        // gives -4, and lift 1 with tilt 0.5 gives 12, which is clamped to 8.
        if (browLift[0] != 0f || browTilt[0] != 0f) {
            val geometry = GeometryUtils
            val upperLimit = min(
                geometry.distance(points[65], points[72]) * 0.25f,
                geometry.distance(points[65], points[35]) * 0.5f
            )
            // lowerLimit is 40% of the turn measure, never above upperLimit, and zero when the
            // measure is zero or negative, which removes any negative offset.
            val lowerLimit = min(max(measureRightJawTurn(), 0f) * 0.4f, upperLimit)
            val offset = geometry.clamp(
                (if (browLift[0] > 0f) browLift[0] * upperLimit else browLift[0] * lowerLimit) + browTilt[0] * upperLimit,
                -lowerLimit,
                upperLimit
            )
            val liftIndices = intArrayOf(33, 34, 35, 36, 37, 64, 65, 66, 67)
            // moveByAngle applied to the origin turns the offset into a vector that is added to
            // every listed landmark.
            val shift = geometry.moveByAngle(PointF(0f, 0f), -(faceRadian + Math.PI / 2).toFloat(), offset)
            for (index in liftIndices) {
                points[index] = geometry.add(points[index], shift)
            }
        }

        if (browLift[1] != 0f || browTilt[1] != 0f) {
            val geometry = GeometryUtils
            val upperLimit = min(
                geometry.distance(points[70], points[75]) * 0.25f,
                geometry.distance(points[70], points[40]) * 0.5f
            )
            val lowerLimit = min(max(measureRightBrowTurn(), 0f) * 0.4f, upperLimit)
            val offset = geometry.clamp(
                (if (browLift[1] > 0f) browLift[1] * upperLimit else browLift[1] * lowerLimit) - browTilt[1] * upperLimit,
                -lowerLimit,
                upperLimit
            )
            val liftIndices = intArrayOf(42, 41, 40, 39, 38, 71, 70, 69, 68)
            val shift = geometry.moveByAngle(PointF(0f, 0f), -(faceRadian + Math.PI / 2).toFloat(), offset)
            for (index in liftIndices) {
                points[index] = geometry.add(points[index], shift)
            }
        }

        // Rotates nine landmarks about a center by 0.2269 rad times the strength, scaled by
        // normalizeClamped of t, and then rotates cheek slots 0, 1, 3 and 4 about slot 2 by a
        // smaller share.
        if (eyeWarp[0] != 0f) {
            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            val geometry = GeometryUtils
            // rotation of up to about 13 degrees
            val angle = geometry.normalizeClamped(1.1f, 0.4f, t) * 0.22689281f * eyeWarp[0]
            // For a positive strength, the center moves 65% of the way from the 35/65 midpoint
            // towards the 36/66 midpoint.
            var center = geometry.lerpPoint(points[35], points[65], 0.5f)
            if (eyeWarp[0] > 0f) {
                center = geometry.lerpPoint(center, geometry.lerpPoint(points[36], points[66], 0.5f), 0.65f)
            }
            val rotateIndices = intArrayOf(33, 34, 35, 36, 37, 64, 65, 66, 67)
            for (index in rotateIndices) {
                points[index] = geometry.rotateAround(points[index], center, angle)
            }

            // Slot 0 gets 0.3 of the angle and slots 1, 3 and 4 get half of it, each scaled again
            // by normalizeClamped(0.4, 0.7, t); slot 2 is the pivot, so it keeps its place.
            leftCheekPoints[0] = geometry.rotateAround(
                leftCheekPoints[0]!!,
                leftCheekPoints[2]!!,
                angle * 0.3f * geometry.normalizeClamped(0.4f, 0.7f, t)
            )
            val halfAngle = angle * 0.5f
            leftCheekPoints[1] = geometry.rotateAround(
                leftCheekPoints[1]!!,
                leftCheekPoints[2]!!,
                geometry.normalizeClamped(0.4f, 0.7f, t) * halfAngle
            )
            leftCheekPoints[3] = geometry.rotateAround(
                leftCheekPoints[3]!!,
                leftCheekPoints[2]!!,
                geometry.normalizeClamped(0.4f, 0.7f, t) * halfAngle
            )
            leftCheekPoints[4] = geometry.rotateAround(
                leftCheekPoints[4]!!,
                leftCheekPoints[2]!!,
                halfAngle * geometry.normalizeClamped(0.4f, 0.7f, t)
            )
        }

        if (eyeWarp[1] != 0f) {
            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            val geometry = GeometryUtils
            // The negated constant gives side 1 the opposite rotation sense for the same strength.
            val angle = geometry.normalizeClamped(1.1f, 0.4f, t) * -0.2268928f * eyeWarp[1]
            var center = geometry.lerpPoint(points[40], points[70], 0.5f)
            if (eyeWarp[1] > 0f) {
                center = geometry.lerpPoint(center, geometry.lerpPoint(points[39], points[69], 0.5f), 0.65f)
            }
            val rotateIndices = intArrayOf(42, 41, 40, 39, 38, 71, 70, 69, 68)
            for (index in rotateIndices) {
                // landmarks!! and points are the same array, so this writes the same slots as the
                // other loops.
                landmarks!![index] = geometry.rotateAround(points[index], center, angle)
            }

            rightCheekPoints[0] = geometry.rotateAround(
                rightCheekPoints[0]!!,
                rightCheekPoints[2]!!,
                angle * 0.3f * geometry.normalizeClamped(0.4f, 0.7f, t)
            )
            val halfAngle = angle * 0.5f
            rightCheekPoints[1] = geometry.rotateAround(
                rightCheekPoints[1]!!,
                rightCheekPoints[2]!!,
                geometry.normalizeClamped(0.4f, 0.7f, t) * halfAngle
            )
            rightCheekPoints[3] = geometry.rotateAround(
                rightCheekPoints[3]!!,
                rightCheekPoints[2]!!,
                geometry.normalizeClamped(0.4f, 0.7f, t) * halfAngle
            )
            rightCheekPoints[4] = geometry.rotateAround(
                rightCheekPoints[4]!!,
                rightCheekPoints[2]!!,
                halfAngle * geometry.normalizeClamped(0.4f, 0.7f, t)
            )
        }

        // Moves six landmarks along -(faceRadian + π/2) by weight·limit·strength, with the pairs
        // (34, 64), (35, 65) and (36, 66) each sharing one limit. A positive strength uses the
        // full limit; a negative one uses each landmark's signed distance from a cheek line,
        // clamped to [0, 0.8·limit], so a landmark at zero or negative distance does not move.
        if (mouthScale[0] != 0f) {
            val geometry = GeometryUtils
            // limit is the smaller of 80% of the 65-to-35 distance and 65% of the 65-to-72
            // distance; with 20 and 40 that is min(16, 26) = 16, and strength 1 moves 35 and 65 by
            // 6.4.
            val limit = min(
                geometry.distance(points[65], points[35]) * 0.8f,
                geometry.distance(points[65], points[72]) * 0.65f
            )
            val leftSide64 = if (mouthScale[0] > 0f) {
                limit
            } else {
                // Landmark 64 is measured against the line through cheek slots 1 and 2, while 65
                // and 66 use slots 2 and 3.
                geometry.clamp(
                    geometry.signedDistanceToLine(
                        points[64],
                        leftCheekPoints[1]!!,
                        leftCheekPoints[2]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }
            val leftSide65 = if (mouthScale[0] > 0f) {
                limit
            } else {
                geometry.clamp(
                    geometry.signedDistanceToLine(
                        points[65],
                        leftCheekPoints[2]!!,
                        leftCheekPoints[3]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }
            val leftSide66 = if (mouthScale[0] > 0f) {
                limit
            } else {
                geometry.clamp(
                    geometry.signedDistanceToLine(
                        points[66],
                        leftCheekPoints[2]!!,
                        leftCheekPoints[3]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }

            val mouthIndices = intArrayOf(34, 64, 35, 65, 36, 66)
            val mouthWeights = floatArrayOf(0.3f, 0.3f, 0.4f, 0.4f, 0.2f, 0.2f)
            val mouthLimits = floatArrayOf(leftSide64, leftSide64, leftSide65, leftSide65, leftSide66, leftSide66)
            for (i in mouthIndices.indices) {
                val index = mouthIndices[i]
                val translation = mouthWeights[i] * mouthLimits[i] * mouthScale[0]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian + Math.PI / 2).toFloat(),
                    translation
                )
            }
        }

        if (mouthScale[1] != 0f) {
            val geometry = GeometryUtils
            val limit = min(
                geometry.distance(points[70], points[40]) * 0.8f,
                geometry.distance(points[70], points[75]) * 0.65f
            )
            val leftSide71 = if (mouthScale[1] > 0f) {
                limit
            } else {
                // Side 1 negates the signed distances before applying the same clamp to [0,
                // 0.8·limit].
                geometry.clamp(
                    -geometry.signedDistanceToLine(
                        points[71],
                        rightCheekPoints[1]!!,
                        rightCheekPoints[2]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }
            val leftSide70 = if (mouthScale[1] > 0f) {
                limit
            } else {
                geometry.clamp(
                    -geometry.signedDistanceToLine(
                        points[70],
                        rightCheekPoints[2]!!,
                        rightCheekPoints[3]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }
            val leftSide69 = if (mouthScale[1] > 0f) {
                limit
            } else {
                geometry.clamp(
                    -geometry.signedDistanceToLine(
                        points[69],
                        rightCheekPoints[2]!!,
                        rightCheekPoints[3]!!
                    ),
                    0f,
                    limit * 0.8f
                )
            }

            val mouthIndices = intArrayOf(41, 71, 40, 70, 39, 69)
            val mouthWeights = floatArrayOf(0.3f, 0.3f, 0.4f, 0.4f, 0.2f, 0.2f)
            val mouthLimits = floatArrayOf(leftSide71, leftSide71, leftSide70, leftSide70, leftSide69, leftSide69)
            for (i in mouthIndices.indices) {
                val index = mouthIndices[i]
                val translation = mouthWeights[i] * mouthLimits[i] * mouthScale[1]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian + Math.PI / 2).toFloat(),
                    translation
                )
            }
        }

        // The move is 30% of landmark 33's signed distance from the line through landmarks 0 and
        // 1, clamped between 9% and 30% of the 33-to-64 distance; with that distance at 50, the
        // move lies in [4.5, 15]. The weights taper from 1 at landmark 33 to 0.5 at 35 and 65, and
        // cheek slot 0 follows at a quarter.
        if (noseScale[0] != 0f) {
            val geometry = GeometryUtils
            val xOffset = geometry.clamp(
                geometry.signedDistanceToLine(
                    points[33],
                    points[0],
                    points[1]
                ) * 0.3f,
                geometry.distance(points[33], points[64]) * 0.3f * 0.3f,
                geometry.distance(points[33], points[64]) * 0.3f
            )

            val noseIndices = intArrayOf(33, 34, 64, 35, 65)
            val noseWeights = floatArrayOf(1f, 0.75f, 0.75f, 0.5f, 0.5f)
            for (i in noseIndices.indices) {
                val index = noseIndices[i]
                val translation = noseWeights[i] * xOffset * noseScale[0]
                // This angle, -(faceRadian - π), and side 1's -faceRadian differ by π.
                points[index] = geometry.moveByAngle(
                    points[index],
                    -(faceRadian - Math.PI).toFloat(),
                    translation
                )
            }

            leftCheekPoints[0] = geometry.moveByAngle(
                leftCheekPoints[0]!!,
                -(faceRadian - Math.PI).toFloat(),
                xOffset * 0.25f * noseScale[0]
            )
        }

        if (noseScale[1] != 0f) {
            val geometry = GeometryUtils
            // Side 1 measures landmark 42 against the line through landmarks 32 and 31, with the
            // sign negated.
            val xOffset = geometry.clamp(
                -geometry.signedDistanceToLine(
                    points[42],
                    points[32],
                    points[31]
                ) * 0.3f,
                geometry.distance(points[42], points[71]) * 0.3f * 0.3f,
                geometry.distance(points[42], points[71]) * 0.3f
            )

            val noseIndices = intArrayOf(42, 41, 71, 40, 70)
            val noseWeights = floatArrayOf(1f, 0.75f, 0.75f, 0.5f, 0.5f)
            for (i in noseIndices.indices) {
                val index = noseIndices[i]
                val translation = noseWeights[i] * xOffset * noseScale[1]
                points[index] = geometry.moveByAngle(
                    points[index],
                    -faceRadian,
                    translation
                )
            }

            rightCheekPoints[0] = geometry.moveByAngle(
                rightCheekPoints[0]!!,
                -faceRadian,
                xOffset * 0.25f * noseScale[1]
            )
        }
    }

    /**
     * Applies chinWarp, jawWarp, rotateWarp, tiltWarp and shiftWarp to the outer landmark groups
     * and cheek points, in that order and side by side. It runs after applyFeatureWarp, so the
     * turn measures here see the points already moved there. When cheek slot 2 moves in the chin
     * or jaw step and t exceeds 0.5, part of that move is passed on to the nine landmarks of that
     * side.
     */
    private fun applyContourWarp() {
        // The nine-landmark groups that receive the carried-over shift of cheek slot 2 in the chin
        // and jaw steps.
        val leftEyebrowIndices = intArrayOf(33, 34, 35, 36, 37, 67, 66, 65, 64)
        val rightEyebrowIndices = intArrayOf(42, 41, 40, 39, 38, 68, 69, 70, 71)
        // points is the landmark array itself, so every write below changes the landmarks
        val points = landmarks?.requireNoNulls() ?: return

        if (chinWarp[0] != 0f) {
            val geometry = GeometryUtils
            // The strength is the smaller of two distance ratios, clamped to [0, 1], times 0.8 and
            // the signed strength. With a ratio of 0.6 and strength 0.5 this is 0.24, so the
            // landmarks use factor 1.24 from pivot 104 and the cheek points use 1.12.
            val contourStrength = geometry.clamp(
                min(
                    geometry.distance(points[52], points[0]) / geometry.distance(points[104], points[0]),
                    geometry.distance(points[55], points[78]) / geometry.distance(points[104], points[78])
                ),
                0f,
                1f
            ) * 0.8f * chinWarp[0]

            val leftJawOuterIndices = intArrayOf(52, 53, 72, 54, 55, 56, 73, 57)
            for (index in leftJawOuterIndices) {
                points[index] = geometry.lerpPoint(points[104], points[index], contourStrength + 1f)
            }

            // The slot-2 value from before the loop is kept so that its displacement can be
            // measured afterwards.
            val innerCheek = leftCheekPoints[2]
            for (i in leftCheekPoints.indices) {
                leftCheekPoints[i] = geometry.lerpPoint(
                    points[104],
                    leftCheekPoints[i]!!,
                    contourStrength * 0.5f + 1f
                )
            }

            // The displacement is projected onto the 104-to-72 direction, scaled by
            // normalizeClamped(0.5, 0.9, t) and added to the nine landmarks only when t exceeds
            // 0.5; otherwise they stay put.
            val innerCheekDelta = geometry.subtract(leftCheekPoints[2]!!, innerCheek!!)
            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            if (t > 0.5f) {
                val influence = geometry.normalizeClamped(0.5f, 0.9f, t)
                val shift = geometry.scale(
                    geometry.project(
                        innerCheekDelta,
                        geometry.subtract(points[72], points[104])
                    ),
                    influence
                )
                for (index in leftEyebrowIndices) {
                    points[index] = geometry.add(points[index], shift)
                }
            }
        }

        if (chinWarp[1] != 0f) {
            val geometry = GeometryUtils
            val contourStrength = geometry.clamp(
                min(
                    geometry.distance(points[61], points[32]) / geometry.distance(points[105], points[32]),
                    geometry.distance(points[58], points[79]) / geometry.distance(points[105], points[79])
                ),
                0f,
                1f
            ) * 0.8f * chinWarp[1]

            val rightJawOuterIndices = intArrayOf(61, 60, 75, 59, 58, 63, 76, 62)
            for (index in rightJawOuterIndices) {
                points[index] = geometry.lerpPoint(points[105], points[index], contourStrength + 1f)
            }

            val innerCheek = rightCheekPoints[2]
            for (i in rightCheekPoints.indices) {
                rightCheekPoints[i] = geometry.lerpPoint(
                    points[105],
                    rightCheekPoints[i]!!,
                    contourStrength * 0.5f + 1f
                )
            }

            val innerCheekDelta = geometry.subtract(rightCheekPoints[2]!!, innerCheek!!)
            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            if (t > 0.5f) {
                val influence = geometry.normalizeClamped(0.5f, 0.9f, t)
                val shift = geometry.scale(
                    geometry.project(
                        innerCheekDelta,
                        geometry.subtract(points[75], points[105])
                    ),
                    influence
                )
                for (index in rightEyebrowIndices) {
                    points[index] = geometry.add(points[index], shift)
                }
            }
        }

        // Moves eight landmarks off the line through 52 and 55 by their signed distance times
        // 0.36·strength. Landmarks 52 and 55 lie on that line, so their signed distance is zero
        // and they get a zero offset.
        if (jawWarp[0] != 0f) {
            val contourStrength = jawWarp[0] * 0.36f
            val geometry = GeometryUtils
            val topWidth = geometry.distanceToLine(
                points[72],
                points[52],
                points[55]
            ) * contourStrength
            // anchorStrength makes cheek slot 2 move by topWidth, the same amount as landmark 72.
            // With 72 at 30 from the line and strength 1, topWidth is 10.8; with slot 2 at 20,
            // anchorStrength is 0.54, and 20 × 0.54 = 10.8.
            val anchorStrength = topWidth / geometry.distanceToLine(
                leftCheekPoints[2]!!,
                points[52],
                points[55]
            )

            val leftJawOuterIndices = intArrayOf(52, 53, 72, 54, 55, 56, 73, 57)
            for (index in leftJawOuterIndices) {
                val point = points[index]
                val signedDistance =
                    -geometry.signedDistanceToLine(point, points[52], points[55]) * contourStrength
                points[index] = geometry.offsetPointRight(point, points[52], points[55], signedDistance)
            }

            val innerCheek = leftCheekPoints[2]
            for (i in leftCheekPoints.indices) {
                val point = leftCheekPoints[i]!!
                val signedDistance =
                    -geometry.signedDistanceToLine(point, points[52], points[55]) * anchorStrength
                leftCheekPoints[i] = geometry.offsetPointRight(point, points[52], points[55], signedDistance)
            }

            val innerCheekDelta = geometry.subtract(leftCheekPoints[2]!!, innerCheek!!)
            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            // Applies the same carry-over rule as the chin step.
            if (t > 0.5) {
                val influence = geometry.normalizeClamped(0.5f, 0.9f, t)
                val shift = geometry.scale(
                    geometry.project(
                        innerCheekDelta,
                        geometry.subtract(points[72], points[104])
                    ),
                    influence
                )
                for (index in leftEyebrowIndices) {
                    points[index] = geometry.add(points[index], shift)
                }
            }
        }

        if (jawWarp[1] != 0f) {
            val contourStrength = jawWarp[1] * 0.36f
            val geometry = GeometryUtils
            val topWidth = geometry.distanceToLine(
                points[75],
                points[61],
                points[58]
            ) * contourStrength
            val anchorStrength = topWidth / geometry.distanceToLine(
                rightCheekPoints[2]!!,
                points[61],
                points[58]
            )

            val rightJawOuterIndices = intArrayOf(61, 60, 75, 59, 58, 63, 76, 62)
            for (index in rightJawOuterIndices) {
                val point = points[index]
                val signedDistance =
                    -geometry.signedDistanceToLine(point, points[61], points[58]) * contourStrength
                points[index] = geometry.offsetPointRight(point, points[61], points[58], signedDistance)
            }

            val innerCheek = rightCheekPoints[2]
            for (i in rightCheekPoints.indices) {
                val point = rightCheekPoints[i]!!
                val signedDistance =
                    -geometry.signedDistanceToLine(point, points[61], points[58]) * anchorStrength
                rightCheekPoints[i] = geometry.offsetPointRight(point, points[61], points[58], signedDistance)
            }

            val innerCheekDelta = geometry.subtract(rightCheekPoints[2]!!, innerCheek!!)
            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val t = rightBrowTurn / (leftBrowTurn + rightBrowTurn)
            if (t > 0.5) {
                val influence = geometry.normalizeClamped(0.5f, 0.9f, t)
                val shift = geometry.scale(
                    geometry.project(
                        innerCheekDelta,
                        geometry.subtract(points[75], points[105])
                    ),
                    influence
                )
                for (index in rightEyebrowIndices) {
                    points[index] = geometry.add(points[index], shift)
                }
            }
        }

        // Translates ten landmarks and all five left cheek points by one vector whose length is
        // 20% of the smallest of four gaps, times the strength. The vector is (sin(θ − π/2), cos(θ
        // − π/2)) times offset; with faceRadian 0, a smallest gap of 50 and strength 1, side 0
        // gets offset -10 and moves by (10, 0), while side 1 gets +10 and moves by (-10, 0).
        if (rotateWarp[0] != 0f) {
            val geometry = GeometryUtils
            val offset = -(min(
                min(
                    geometry.distance(points[0], points[52]),
                    geometry.distance(points[55], points[78])
                ),
                min(
                    geometry.distance(points[58], points[79]),
                    geometry.distance(points[61], points[32])
                )
            ) * 0.2f * rotateWarp[0])
            val translation = PointF(
                (Math.sin(faceRadian - Math.PI / 2) * offset).toFloat(),
                (offset * Math.cos(faceRadian - Math.PI / 2)).toFloat()
            )

            // the points are moved in place
            val rotateIndices = intArrayOf(52, 53, 54, 55, 56, 57, 72, 73, 74, 104)
            // The PointF fields change directly, so any other reference to the same object sees
            // the move; writing the slot back stores the same object again.
            for (index in rotateIndices) {
                val point = points[index]
                point.x += translation.x
                point.y += translation.y
                points[index] = point
            }
            for (i in leftCheekPoints.indices) {
                val point = leftCheekPoints[i]!!
                point.x += translation.x
                point.y += translation.y
                leftCheekPoints[i] = point
            }
        }

        if (rotateWarp[1] != 0f) {
            val geometry = GeometryUtils
            val offset = min(
                min(
                    geometry.distance(points[0], points[52]),
                    geometry.distance(points[55], points[78])
                ),
                min(
                    geometry.distance(points[58], points[79]),
                    geometry.distance(points[61], points[32])
                )
            ) * 0.2f * rotateWarp[1]
            val translation = PointF(
                (Math.sin(faceRadian - Math.PI / 2) * offset).toFloat(),
                (offset * Math.cos(faceRadian - Math.PI / 2)).toFloat()
            )

            val rotateIndices = intArrayOf(61, 60, 59, 58, 63, 62, 75, 76, 77, 105)
            for (index in rotateIndices) {
                val point = points[index]
                point.x += translation.x
                point.y += translation.y
                points[index] = point
            }
            for (i in rightCheekPoints.indices) {
                val point = rightCheekPoints[i]!!
                point.x += translation.x
                point.y += translation.y
                rightCheekPoints[i] = point
            }
        }

        // Rotates eight landmarks about landmark 104 by strength × 7.5 degrees, which is 0.1309
        // rad at strength 1; 104 is not in the list, so it stays fixed. The cheek points rotate
        // about the same pivot by that angle scaled by normalizeClamped(0.8, 0.4, t).
        if (tiltWarp[0] != 0f) {
            val geometry = GeometryUtils
            val radian = (tiltWarp[0] * 7.5f / 180f * Math.PI).toFloat()
            val pivot = points[104]
            val tiltIndices = intArrayOf(52, 53, 72, 54, 55, 56, 73, 57)
            for (index in tiltIndices) {
                points[index] = geometry.rotateAround(points[index], pivot, radian)
            }

            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val influence = geometry.normalizeClamped(0.8f, 0.4f, rightBrowTurn / (leftBrowTurn + rightBrowTurn))
            for (i in leftCheekPoints.indices) {
                leftCheekPoints[i] = geometry.rotateAround(
                    leftCheekPoints[i]!!,
                    pivot,
                    radian * influence
                )
            }
        }

        if (tiltWarp[1] != 0f) {
            val geometry = GeometryUtils
            // The negative factor gives side 1 the opposite rotation sense.
            val radian = (tiltWarp[1] * -7.5f / 180f * Math.PI).toFloat()
            val pivot = points[105]
            val tiltIndices = intArrayOf(61, 60, 75, 59, 58, 63, 76, 62)
            for (index in tiltIndices) {
                points[index] = geometry.rotateAround(points[index], pivot, radian)
            }

            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val influence = geometry.normalizeClamped(0.8f, 0.4f, rightBrowTurn / (leftBrowTurn + rightBrowTurn))
            for (i in rightCheekPoints.indices) {
                rightCheekPoints[i] = geometry.rotateAround(
                    rightCheekPoints[i]!!,
                    pivot,
                    radian * influence
                )
            }
        }

        // Subtracts one vector from ten landmarks. Its length is the smaller of 10% of the
        // 104-to-55 distance and half the clamped turn measure, so a zero measure gives no shift;
        // with a distance of 60 and a measure of 4 the length is min(6, 2) = 2 before scaling by
        // the strength.
        if (shiftWarp[0] != 0f) {
            val leftBrowTurn = max(measureRightJawTurn(), 0f)
            val rightBrowTurn = max(measureLeftJawTurn(), 1.0E-6f)
            val geometry = GeometryUtils
            val shift = geometry.moveByAngle(
                PointF(0f, 0f),
                -(faceRadian - Math.PI / 2).toFloat(),
                min(geometry.distance(points[104], points[55]) * 0.1f, leftBrowTurn * 0.5f)
            )
            var scaledShift = geometry.scale(shift, shiftWarp[0])
            val shiftIndices = intArrayOf(52, 53, 72, 54, 55, 56, 73, 57, 74, 104)
            for (index in shiftIndices) {
                points[index] = geometry.subtract(points[index], scaledShift)
            }

            val influence = geometry.normalizeClamped(0.8f, 0.4f, rightBrowTurn / (leftBrowTurn + rightBrowTurn))
            // Only a positive strength scales the cheek shift by influence; a negative strength
            // moves the cheek points fully with the landmarks.
            if (shiftWarp[0] > 0f) {
                scaledShift = geometry.scale(scaledShift, influence)
            }
            for (i in leftCheekPoints.indices) {
                leftCheekPoints[i] = geometry.subtract(leftCheekPoints[i]!!, scaledShift)
            }
        }

        // Side 1 uses the 105-to-58 distance and its own measures with the same angle and
        // subtraction, so equal strengths shift both sides the same way.
        if (shiftWarp[1] != 0f) {
            val leftBrowTurn = max(measureRightBrowTurn(), 0f)
            val rightBrowTurn = max(measureLeftBrowTurn(), 1.0E-6f)
            val geometry = GeometryUtils
            val shift = geometry.moveByAngle(
                PointF(0f, 0f),
                -(faceRadian - Math.PI / 2).toFloat(),
                min(geometry.distance(points[105], points[58]) * 0.1f, 0.5f * leftBrowTurn)
            )
            var scaledShift = geometry.scale(shift, shiftWarp[1])
            val shiftIndices = intArrayOf(61, 60, 75, 59, 58, 63, 76, 62, 77, 105)
            for (index in shiftIndices) {
                points[index] = geometry.subtract(points[index], scaledShift)
            }

            val influence = geometry.normalizeClamped(0.8f, 0.4f, rightBrowTurn / (leftBrowTurn + rightBrowTurn))
            if (shiftWarp[1] > 0f) {
                scaledShift = geometry.scale(scaledShift, influence)
            }
            for (i in rightCheekPoints.indices) {
                rightCheekPoints[i] = geometry.subtract(rightCheekPoints[i]!!, scaledShift)
            }
        }
    }

    /**
     * landmarkPoints holds interleaved x, y pairs, and the integer division ignores an odd
     * trailing value. Contour points, triangles and texture coordinates are all derived here
     * before any warp; the indices used reach 105, so fewer than 106 pairs throw an index error.
     */
    fun setLandmarks(landmarkPoints: FloatArray, faceData: FaceData) {
        // The image size fixes both the corner vertices and the divisors for texture and device
        // coordinates.
        imageSize = Size(faceData.imageWidth, faceData.imageHeight)
        landmarks = arrayOfNulls(landmarkPoints.size / 2)

        for (i in 0 until landmarkPoints.size / 2) {
            // Fresh PointF objects are created on each call, so moves from earlier warps are
            // discarded.
            landmarks!![i] = PointF(landmarkPoints[i * 2], landmarkPoints[i * 2 + 1])
        }

        faceRadian = faceData.faceRadian
        computeContourPoints()
        buildTriangles()
        computeUvCoords()
    }

    /**
     * The getters return the live arrays, so writing index 0 or 1 sets the strength that the next
     * warpLandmarks call uses.
     */
    fun getNoseScale(): FloatArray = noseScale

    fun getBrowLift(): FloatArray = browLift

    fun getBrowTilt(): FloatArray = browTilt

    fun getMouthScale(): FloatArray = mouthScale

    fun getEyeScale(): FloatArray = eyeScale

    fun getEyeWarp(): FloatArray = eyeWarp

    fun getTiltWarp(): FloatArray = tiltWarp

    fun getRotateWarp(): FloatArray = rotateWarp

    fun getJawWarp(): FloatArray = jawWarp

    fun getShiftWarp(): FloatArray = shiftWarp

    fun getChinWarp(): FloatArray = chinWarp

    /**
     * These stay null until setLandmarks and warpLandmarks have run, and they return the fields
     * themselves.
     */
    fun getTriangles(): ShortArray? = triangles

    fun getUvCoordsValues(): FloatArray? = uvCoords

    fun getNdcVertices(): FloatArray? = ndcVertices

    /**
     * Returns early when there are no landmarks. Each call moves the stored points again, so
     * repeated calls without setLandmarks stack the warps; ndcVertices is rebuilt even when all
     * strengths are zero, and then it describes the same positions as uvCoords.
     */
    fun warpLandmarks() {
        if (landmarks == null || landmarks!!.isEmpty()) {
            return
        }

        applyFeatureWarp()
        applyContourWarp()
        computeNdcVertices()
    }

    companion object {
        /**
         * Index triples into the 84-vertex order of collectMeshPoints, each below 84; the first
         * two triangles span the four image corners.
         */
        private val triangleIndices = shortArrayOf(
            0, 1, 2, 1, 2, 3, 7, 9, 12, 9, 7, 8, 12, 5, 6, 5, 12, 11,
            4, 51, 50, 51, 4, 52, 41, 4, 40, 4, 41, 5, 19, 18, 15,
            18, 19, 41, 4, 5, 11, 15, 18, 14, 7, 12, 6, 6, 5, 42,
            20, 42, 19, 42, 20, 43, 23, 30, 24, 30, 23, 29, 7, 6,
            43, 20, 21, 43, 21, 20, 17, 54, 9, 55, 9, 54, 10, 8, 7,
            44, 11, 12, 10, 9, 8, 55, 53, 10, 54, 10, 53, 11, 9, 10,
            12, 11, 53, 52, 4, 11, 52, 13, 65, 14, 65, 13, 66, 40,
            18, 41, 18, 40, 13, 62, 15, 63, 15, 62, 16, 13, 14, 18,
            14, 64, 63, 64, 14, 65, 20, 19, 16, 15, 14, 63, 16, 62,
            61, 43, 21, 44, 15, 16, 19, 43, 44, 7, 16, 17, 20, 17,
            16, 61, 38, 47, 48, 47, 38, 37, 41, 42, 5, 42, 41, 19,
            42, 43, 6, 21, 17, 60, 37, 38, 34, 25, 26, 49, 26, 25,
            27, 22, 68, 69, 68, 22, 67, 22, 23, 46, 23, 22, 29, 33,
            36, 37, 36, 33, 32, 37, 36, 46, 39, 76, 77, 76, 39, 75,
            23, 24, 47, 49, 48, 25, 48, 49, 39, 57, 8, 44, 8, 57, 56,
            24, 25, 48, 25, 24, 30, 25, 30, 27, 74, 26, 73, 26, 74,
            49, 26, 27, 71, 30, 29, 28, 28, 70, 27, 70, 28, 29, 28,
            27, 30, 71, 27, 70, 29, 22, 69, 29, 69, 70, 36, 45, 46,
            45, 36, 31, 22, 46, 45, 31, 82, 83, 82, 31, 32, 32, 31,
            36, 61, 60, 17, 32, 81, 82, 81, 32, 80, 32, 33, 80, 34,
            78, 79, 78, 34, 35, 33, 79, 80, 79, 33, 34, 77, 78, 35,
            34, 33, 37, 24, 48, 47, 35, 34, 38, 39, 38, 48, 38, 39,
            35, 47, 46, 23, 46, 47, 37, 35, 39, 77, 59, 21, 60, 21,
            59, 58, 13, 40, 50, 40, 4, 50, 44, 21, 58, 45, 31, 67,
            22, 45, 67, 39, 49, 75, 57, 44, 58, 13, 50, 66, 55, 8, 56,
            75, 49, 74, 67, 31, 83, 26, 71, 72, 26, 72, 73
        )
    }
}
