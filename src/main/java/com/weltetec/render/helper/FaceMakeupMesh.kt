/*
 * Builds the point lists and the fixed triangle index and texture-coordinate buffers used for
 * meshes laid over a face. The companion functions turn detected landmarks into an extended vertex
 * list (landmarks, arc samples, pushed-out copies, then image corners), and turn a contour point
 * file into a padded list with mirrored derived points. Text point data from files or assets
 * always goes through parseTexString. An instance exposes the index and texture buffers as lazy
 * properties, each built on first read and then reused. The index arrays address vertices by
 * position, so the order in which the builders append points must match them.
 */
package com.weltetec.render.helper

import android.graphics.PointF
import app.geometry.FaceBufferUtil
import app.geometry.GeometryUtils
import gl.GlUtil
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * Its only state is the lazy buffers below; each instance builds its own copies, and Kotlin's
 * default lazy is synchronized, so the first read from any thread runs each builder once.
 */
class FaceMakeupMesh{

    companion object {
        /**
         * Pairs consecutive floats as x then y, e.g. [1, 2, 3, 4] gives (1,2) and (3,4); the input
         * is expected to have even length.
         */
        fun toPointArray(landmarks: FloatArray): Array<PointF> {
            return landmarks.toList().chunked(2) { (x, y) -> PointF(x, y) }.toTypedArray()
        }

        /**
         * Appends, in this order: 106 landmarks, the sampled arc points, 33 contour landmarks
         * pushed out from landmark 46, offset copies of entries 106..118, then four image corners.
         * With 13 arc samples the list has 169 entries: landmarks at 0..105, arc at 106..118,
         * pushed contour at 119..151, pushed arc at 152..164 and corners at 165..168, which is the
         * range fullMeshIndices addresses. landmarkPoints needs at least 106 entries.
         */
        fun buildLandmarkPoints(landmarkPoints: Array<PointF>,detectW:Int,detectH:Int): MutableList<PointF> {
            val allPoints = mutableListOf<PointF>()
            // 212 floats hold 106 points interleaved as x0, y0, x1, y1, …, the layout computeArc
            // receives.
            val arrayForArc = FloatArray(212)
            for (i in 0..105) {
                allPoints.add(landmarkPoints[i])
                val origin = landmarkPoints[i]
                arrayForArc[i * 2] = origin.x
                arrayForArc[i * 2 + 1] = origin.y
            }
            val arcPoints = FaceArcBuilder.computeArc(arrayForArc)
            // A step of 6 floats moves three x,y pairs, so only every third pair is kept, with x
            // read at arcIndex and y right after it.
            for (arcIndex in arcPoints.indices step 6) {
                val leftPointF = PointF(arcPoints[arcIndex], arcPoints[arcIndex + 1])
                allPoints.add(leftPointF)
            }

            // Landmark 46 is the anchor that every offset point below is interpolated from.
            val mPoint = landmarkPoints[46]
            for (i in 0..32) {
                // Factor 1.2 from the anchor toward each of landmarks 0..32; these 33 results land
                // right after the arc samples.
                val offsetPointF = GeometryUtils.lerpPoints(mPoint, landmarkPoints[i], 1.2f)
                allPoints.add(offsetPointF)
            }

            // offset copies of the points stored right after the 106 landmarks
            for (i in 106..118) {
                // The indices 106..118 name arc samples only when computeArc supplied at least 13
                // of them; with fewer, this loop reads the pushed contour points instead.
                val offsetPointF = GeometryUtils.lerpPoints(mPoint, allPoints[i], 1.2f)
                allPoints.add(offsetPointF)
            }
            // Corners go last so they take the four highest indices; fullMeshIndices opens with
            // triangles 165,166,167 and 168,167,166 over them.
            addCornerPoints(allPoints, detectW,detectH)

            return allPoints
        }

        /**
         * The result has four (0,0) entries at 0..3, the file's points from index 4, then 17
         * derived points. Points 0..12 of the file are read, so a shorter file throws
         * IndexOutOfBoundsException. With exactly 13 points the list has 34 entries, indices
         * 0..33, the range faceIndices uses. Returns null when the file can't be read or parsed.
         */
        fun buildContourPoints(path: String, side: Int): MutableList<PointF>? {
            val pointFList = mutableListOf<PointF>()
            // These slots shift the file's points to start at index 4; faceIndices opens with
            // triangles 0,1,2 and 1,2,3 over them.
            pointFList.add(PointF(0f, 0f))
            pointFList.add(PointF(0f, 0f))
            pointFList.add(PointF(0f, 0f))
            pointFList.add(PointF(0f, 0f))
            // A read or parse failure stops here with null, before any of the file's points are
            // indexed.
            val originalPointF = readPointsFile(path) ?: return null
            pointFList.addAll(originalPointF)

            // Points 1..12 are paired from the outside in, (1,12), (2,11) … (6,7), and each pair
            // is passed with factors -1 and 2 to give a left and a right key point.
            val leftFillKeyPoint1 = GeometryUtils.lerpPoints(originalPointF[1], originalPointF[12], -1f)
            val rightFillKeyPoint1 = GeometryUtils.lerpPoints(originalPointF[1], originalPointF[12], 2f)

            val leftFillKeyPoint2 = GeometryUtils.lerpPoints(originalPointF[2], originalPointF[11], -1f)
            val rightFillKeyPoint2 = GeometryUtils.lerpPoints(originalPointF[2], originalPointF[11], 2f)

            val leftFillKeyPoint3 = GeometryUtils.lerpPoints(originalPointF[3], originalPointF[10], -1f)
            val rightFillKeyPoint3 = GeometryUtils.lerpPoints(originalPointF[3], originalPointF[10], 2f)

            val leftFillKeyPoint4 = GeometryUtils.lerpPoints(originalPointF[4], originalPointF[9], -1f)
            val rightFillKeyPoint4 = GeometryUtils.lerpPoints(originalPointF[4], originalPointF[9], 2f)

            val leftFillKeyPoint5 = GeometryUtils.lerpPoints(originalPointF[5], originalPointF[8], -1f)
            val rightFillKeyPoint5 = GeometryUtils.lerpPoints(originalPointF[5], originalPointF[8], 2f)

            val leftFillKeyPoint6 = GeometryUtils.lerpPoints(originalPointF[6], originalPointF[7], -1f)
            val rightFillKeyPoint6 = GeometryUtils.lerpPoints(originalPointF[6], originalPointF[7], 2f)

            // The seventh pair is built differently: 5 toward 6 and 8 toward 7, both with factor
            // 2.
            val leftFillKeyPoint7 = GeometryUtils.lerpPoints(originalPointF[5], originalPointF[6], 2f)
            val rightFillKeyPoint7 = GeometryUtils.lerpPoints(originalPointF[8], originalPointF[7], 2f)


            // Shifts left key point 1 by point 0 minus point 1; the right one below is shifted by
            // point 0 minus point 12.
            val leftFillKeyPointX =
                GeometryUtils.add(
                    leftFillKeyPoint1,
                    GeometryUtils.subtract(originalPointF[0], originalPointF[1])
                )
            val rightFillKeyPointX = GeometryUtils.add(
                rightFillKeyPoint1,
                GeometryUtils.subtract(originalPointF[0], originalPointF[12])
            )


            // side 0 takes left minus right and any other value takes right minus left, so the two
            // choices pass opposite vectors. Half of that difference goes through perpendicular
            // and is added to point 0.
            val targetX = if (side == 0) {
                GeometryUtils.add(originalPointF[0], GeometryUtils.perpendicular(GeometryUtils.scale(GeometryUtils.subtract(leftFillKeyPointX, rightFillKeyPointX), 0.5f)))
            } else {
                GeometryUtils.add(originalPointF[0], GeometryUtils.perpendicular(GeometryUtils.scale(GeometryUtils.subtract(rightFillKeyPointX, leftFillKeyPointX), 0.5f)))
            }

            // Order sets the indices: X and 1..7 on the left, then 7..1 and X on the right, then
            // targetX. With a 13-point file these are indices 17..33.
            val appendList = listOf<PointF>(
                leftFillKeyPointX,
                leftFillKeyPoint1,
                leftFillKeyPoint2,
                leftFillKeyPoint3,
                leftFillKeyPoint4,
                leftFillKeyPoint5,
                leftFillKeyPoint6,
                leftFillKeyPoint7,
                rightFillKeyPoint7,
                rightFillKeyPoint6,
                rightFillKeyPoint5,
                rightFillKeyPoint4,
                rightFillKeyPoint3,
                rightFillKeyPoint2,
                rightFillKeyPoint1,
                rightFillKeyPointX,
                targetX
            )
            pointFList.addAll(appendList)
            return pointFList
        }

        // four corners of the detect area
        private fun addCornerPoints(landmarkPoints: MutableList<PointF>, detectW: Int, detectH: Int) {
            // Order is top-left, top-right, bottom-left, bottom-right in detect-area units, e.g.
            // 720x1280 adds (0,0), (720,0), (0,1280), (720,1280).
            landmarkPoints.add(PointF(0f, 0f))
            landmarkPoints.add(PointF(detectW.toFloat(), 0f))
            landmarkPoints.add(PointF(0f, detectH.toFloat()))
            landmarkPoints.add(PointF(detectW.toFloat(), detectH.toFloat()))
        }

        /**
         * Reads a file path through GlUtil.readFileText; any exception from reading is printed and
         * turned into null, and a parse failure also gives null.
         */
        fun readPointsFile(path: String): MutableList<PointF>? {
            return try {
                val texString: String = GlUtil.readFileText(path)
                parseTexString(texString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Same as readPointsFile, but reads from the app's assets through GlUtil.readAssetText.
         */
        fun readPointsAsset(path: String): MutableList<PointF>? {
            return try {
                val texString: String = GlUtil.readAssetText(path)
                parseTexString(texString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Expects records "x,y" separated by ';', e.g. "0.1,0.2;\n0.3,0.4;" gives (0.1,0.2) and
         * (0.3,0.4), because newlines are removed before splitting. Empty input gives an empty
         * list, not null. A record that doesn't split into exactly two fields, or a field that
         * isn't a float, makes the whole call return null.
         */
        fun parseTexString(texStr: String): MutableList<PointF>? {
            return try {
                val removeNText = texStr.replace("\n", "")
                val list = mutableListOf<PointF>()
                // The empty piece after a final ';' is dropped, but an empty piece between two
                // separators stays and then fails the two-field check.
                val datas = removeNText.split(";").dropLastWhile { it.isEmpty() }
                for (data in datas) {
                    // Dropping trailing empties lets "1,2," still count as two fields.
                    val temp = data.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (temp.size != 2) throw Exception("数据有问题")
                    list.add(PointF(temp[0].toFloat(), temp[1].toFloat()))
                }
                list
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun buildLipOverlayTex(): FloatBuffer {
            // The !! turns a missing or malformed asset into a NullPointerException on the first
            // read of lipOverlayTex, not into a null buffer.
            val points = readPointsAsset("res/makeup/lip_overlay_tex")!!
            return FaceBufferUtil.createTexCoordBuffer(points, 1.0f, 1.0f)
        }

        /**
         * Indices 0..33 match the 34-entry list that buildContourPoints returns for a 13-point
         * file; each group of three is one triangle.
         */
        private fun buildFaceIndices(): IntBuffer {
            val INDICES = intArrayOf(
                0, 1, 2, 1, 2, 3, 9, 12, 13, 12, 9, 10, 28, 12, 27, 12, 28, 13, 32, 33, 4,
                4, 33, 17, 19, 6, 18, 6, 19, 7, 4, 5, 17, 4, 5, 16, 5, 18, 6, 18, 5, 17, 8, 14, 7,
                14, 8, 13, 5, 6, 15, 20, 7, 19, 7, 20, 21, 9, 13, 8, 6, 7, 15, 7, 21, 8, 12,
                10, 11, 11, 27, 12, 27, 11, 26, 9, 8, 22, 22, 8, 21, 10, 24, 11, 24,
                10, 23, 10, 9, 23, 14, 29, 30, 29, 14, 13, 15, 7, 14, 29, 13, 28, 15, 14, 30, 5, 15,
                16, 16, 15, 31, 4, 16, 31, 9, 22, 23, 11, 24, 25, 11, 25, 26, 15, 30, 31,
                4, 31, 32
            )
            // IntBuffer.wrap is backed by the array itself and starts at position 0; the lazy
            // property hands every reader this same buffer, so a position moved by one caller is
            // what the next caller sees.
            return IntBuffer.wrap(INDICES)
        }

        /**
         * The highest index is 104, so the vertex list needs at least 105 points. The first two
         * triangles cover 101..104, then a fan around index 22 spans 0..21 and wraps back to 0,
         * and the rest are strips joining neighbouring rows.
         */
        private fun buildOutlineIndices(): IntBuffer {
            val INDICES_OUTLINE = intArrayOf(
                101, 102, 103, 102, 103, 104, 22, 0, 1, 22, 1, 2, 22, 2, 3, 22, 3, 4,
                22, 4, 5, 22, 5, 6, 22, 6, 7, 22, 7, 8, 22, 8, 9, 22, 9, 10, 22, 10, 11, 22, 11, 12, 22, 12, 13, 22,
                13, 14, 22, 14, 15, 22, 15, 16, 22, 16, 17, 22, 17, 18, 22, 18, 19, 22, 19, 20, 22, 20, 21, 22, 21, 0,
                23, 0, 98, 0, 98, 21, 98, 21, 86, 21, 86, 20, 86, 20, 83, 20, 83, 19, 83, 19, 80, 19, 80, 18, 80,
                18, 77, 18, 77, 17, 77, 17, 74, 17, 74, 16, 74, 16, 71, 16, 71, 15, 71, 15, 68, 15, 68, 14, 68, 14, 65,
                14, 65, 13, 65, 13, 62, 13, 62, 12, 62, 12, 59, 12, 59, 11, 59, 11, 95, 11, 95, 56,
                56, 57, 95, 57, 95, 96, 57, 58, 96, 58, 96, 97, 95, 96, 63,
                59, 62, 63, 59, 63, 95, 63, 96, 64, 96, 64, 97, 62, 63, 65, 63, 65, 66, 63, 64, 66, 64,
                66, 67, 65, 66, 68, 66, 68, 69, 66, 67, 69, 67, 69, 70, 68, 69, 71, 69,
                71, 72, 69, 70, 72, 70, 72, 73, 71, 72, 74, 72, 74, 75, 72, 73, 75, 73,
                75, 76, 74, 75, 77, 75, 77, 78, 75, 76, 78, 76, 78, 79, 77, 78, 80, 78,
                80, 81, 78, 79, 81, 79, 81, 82, 80, 81, 83, 81, 83, 84, 81, 82, 84, 82,
                84, 85, 83, 84, 86, 84, 86, 87, 84, 85, 87, 85, 87, 88, 86, 87, 98, 87,
                98, 99, 87, 88, 99, 88, 99, 100, 98, 99, 23, 99, 23, 24, 99, 100, 24, 100,
                24, 25, 23, 0, 89, 0, 89, 1, 89, 1, 26, 1, 26, 2, 26, 2,
                29, 2, 29, 3, 29, 3, 32, 3, 32, 4, 32, 4, 35, 4, 35, 5, 35, 5,
                38, 5, 38, 6, 38, 6, 41, 6, 41, 7, 41, 7, 44, 7, 44, 8, 44, 8,
                47, 8, 47, 9, 47, 9, 50, 9, 50, 10, 50, 10, 53, 10, 53, 11, 53, 11,
                92, 11, 92, 56, 23, 24, 89, 24, 89, 90, 24, 25, 90, 25, 90, 91,
                89, 90, 26, 90, 26, 27, 90, 91, 27, 91, 27, 28, 26, 27, 29, 27,
                29, 30, 27, 28, 30, 28, 30, 31, 29, 30, 32, 30, 32, 33, 30, 31,
                33, 31, 33, 34, 32, 33, 35, 33, 35, 36, 33, 34, 36, 34, 36, 37,
                35, 36, 38, 36, 38, 39, 36, 37, 39, 37, 39, 40, 38, 39, 41, 39,
                41, 42, 39, 40, 42, 40, 42, 43, 41, 42, 44, 42, 44, 45, 42, 43,
                45, 43, 45, 46, 44, 45, 47, 45, 47, 48, 45, 46, 48, 46, 48, 49,
                47, 48, 50, 48, 50, 51, 48, 49, 51, 49, 51, 52, 50, 51, 53, 51,
                53, 54, 51, 52, 54, 52, 54, 55, 53, 54, 92, 54, 92, 93, 54, 55,
                93, 55, 93, 94, 92, 93, 56, 93, 56, 57, 93, 94, 57, 94, 57, 58
            )
            return IntBuffer.wrap(INDICES_OUTLINE)
        }

        /**
         * Meant for the 169-entry list from buildLandmarkPoints, where 165..168 are the corners it
         * appends.
         */
        private fun buildFullMeshIndices(): IntBuffer {
            val INDICES_FULL_MESH = intArrayOf(
                165, 166, 167, 168, 167, 166, 52, 0, 33, 0, 52, 1, 1, 120, 0, 120, 1, 121, 106, 119, 152,
                119, 106, 0, 121, 1, 2, 47, 86, 85, 2, 1, 52, 121, 2, 122, 2, 3, 122, 3, 2,
                57, 49, 88, 86, 3, 4, 123, 4, 3, 57, 46, 82, 45, 122, 3, 123, 4, 5,
                124, 5, 4, 82, 89, 51, 90, 51, 89, 88, 5, 6, 125, 6, 5, 82, 47,
                85, 84, 124, 5, 125, 6, 7, 125, 7, 6, 84, 94, 15, 14, 15, 94, 93,
                125, 7, 126, 7, 8, 126, 8, 7, 84, 17, 93, 92, 93, 17, 16, 126, 8,
                127, 8, 9, 127, 9, 8, 84, 9, 84, 10, 128, 9, 10, 9, 128, 127, 25,
                90, 26, 90, 25, 24, 128, 10, 129, 10, 11, 129, 11, 10, 84, 84, 82,
                47, 82, 84, 6, 129, 11, 130, 11, 12, 130, 12, 11, 95, 130, 12, 131,
                12, 13, 131, 13, 12, 95, 132, 13, 14, 13, 132, 131, 14, 13, 94, 83,
                90, 51, 90, 83, 26, 133, 14, 15, 14, 133, 132, 83, 46, 45, 134, 15, 16,
                15, 134, 133, 16, 15, 93, 136, 17, 137, 17, 136, 16, 135, 16, 136, 16,
                135, 134, 137, 18, 138, 18, 137, 17, 18, 17, 92, 4, 73, 82, 138, 19, 139,
                19, 138, 18, 19, 18, 92, 56, 54, 55, 54, 56, 74, 139, 19, 20, 20, 19,
                91, 20, 21, 140, 21, 20, 91, 20, 140, 139, 21, 22, 141, 22, 21, 90, 57,
                2, 52, 21, 141, 140, 22, 23, 142, 23, 22, 90, 73, 4, 57, 22, 142, 141,
                23, 24, 143, 24, 23, 90, 65, 72, 53, 72, 65, 66, 23, 143, 142, 24, 25,
                144, 44, 55, 78, 55, 44, 82, 24, 144, 143, 25, 26, 145, 52, 33, 64, 144,
                25, 145, 26, 27, 145, 27, 26, 83, 27, 28, 146, 28, 27, 83, 64, 53, 52,
                53, 64, 65, 27, 146, 145, 28, 29, 147, 29, 28, 62, 34, 65, 64, 65, 34,
                35, 146, 28, 147, 29, 30, 148, 30, 29, 62, 62, 28, 76, 147, 29, 148, 30,
                31, 149, 31, 30, 61, 83, 44, 58, 44, 83, 45, 148, 30, 149, 31, 32, 150,
                32, 31, 61, 108, 35, 34, 35, 108, 109, 33, 107, 34, 107, 33, 106, 83, 58,
                63, 33, 0, 106, 108, 34, 107, 60, 62, 77, 62, 60, 61, 33, 34, 64, 35, 109,
                110, 69, 38, 39, 38, 69, 68, 35, 36, 65, 36, 35, 110, 111, 36, 110, 36, 111,
                37, 37, 38, 68, 38, 37, 112, 79, 59, 58, 59, 79, 68, 36, 37, 66, 44, 79, 58,
                79, 44, 43, 68, 69, 59, 39, 38, 113, 113, 38, 112, 39, 40, 70, 40, 39, 114,
                70, 41, 71, 41, 70, 40, 41, 40, 115, 115, 40, 114, 42, 61, 71, 61, 42, 32, 32, 42, 118,
                41, 42, 71, 42, 41, 117, 41, 116, 117, 116, 41, 115, 37, 68, 67, 43, 67, 68, 43, 44, 78,
                91, 19, 92, 44, 45, 82, 13, 95, 94, 21, 91, 90, 76, 28, 83, 57, 74, 73, 74, 57, 53, 52, 53,
                57, 66, 37, 67, 66, 67, 54, 54, 74, 72, 54, 67, 78, 55, 54, 78, 55, 82, 56, 82, 73, 56, 74,
                53, 72, 77, 62, 76, 30, 62, 61, 71, 60, 70, 60, 71, 61, 58, 59, 63, 39, 70, 69, 77, 59, 75,
                59, 77, 63, 60, 77, 75, 76, 83, 63, 65, 36, 66, 66, 54, 72, 67, 43, 78, 43, 68, 79, 59, 69, 75, 75, 70, 60, 70, 75, 69, 56, 73, 74, 76, 63, 77, 11, 84, 95,
                106, 152, 107, 107, 152, 153, 37, 111, 112, 108, 107, 153, 108, 153, 154, 109, 108, 154, 109, 154, 155, 39, 113, 114, 110, 109,
                155, 110, 155, 156, 157, 112, 111, 112, 157, 158, 111, 110, 156, 111, 156, 157, 112, 158, 159, 113, 112, 159, 114, 113, 160, 160,
                113, 159, 115, 114, 161, 161, 114, 160, 42, 117, 118, 116, 115, 162, 162, 115, 161, 117, 116, 163, 116, 162, 163, 32, 118, 151,
                118, 117, 164, 150, 32, 151, 119, 0, 120, 123, 4, 124, 149, 31, 150, 151, 118, 164, 117, 163, 164, 84, 85, 95, 94, 95, 85, 86,
                94, 85, 94, 86, 93, 88, 93, 86, 93, 88, 92, 89, 92, 88, 92, 89, 91, 90, 91, 89, 82, 46, 47, 49, 47, 46, 47, 49, 86, 51, 46, 83, 46, 51, 49, 88, 49, 51
            )
            return IntBuffer.wrap(INDICES_FULL_MESH)
        }

        /**
         * The highest index is 99, so 100 vertices are needed, and the first two triangles use
         * 96..99. Strips then join ring 0..31 to ring 32..63, fill inside 32..63, and join 0..31
         * to 64..95, each wrapping from 31 back to 0.
         */
        private fun buildMouthIndices(): IntBuffer {
            val INDICES_MOUTH = intArrayOf(
                96, 97, 98, 99, 98, 97, 1, 32, 0, 32, 1, 33, 2, 33, 1, 33, 2,
                34, 3, 34, 2, 34, 3, 35, 4, 35, 3, 35, 4, 36, 5, 36, 4, 36, 5, 37, 6, 37, 5, 37, 6, 38, 7, 38, 6,
                38, 7, 39, 8, 39, 7, 39, 8, 40, 40, 8, 41, 9, 41, 8, 41, 9, 42, 10, 42, 9, 42, 10, 43, 11, 43, 10,
                43, 11, 44, 12, 44, 11, 44, 12, 45, 13, 45, 12, 45, 13, 46, 14, 46, 13, 46, 14, 47, 15, 47, 14, 47,
                15, 48, 16, 48, 15, 17, 48, 16, 48, 17, 49, 18, 49, 17, 49, 18, 50, 19, 50, 18, 50, 19, 51, 20, 51,
                19, 51, 20, 52, 21, 52, 20, 52, 21, 53, 22, 53, 21, 53, 22, 54, 23, 54, 22, 54, 23, 55, 24, 55, 23,
                55, 24, 56, 56, 24, 57, 25, 57, 24, 57, 25, 58, 26, 58, 25, 58, 26, 59, 27, 59, 26, 59, 27, 60, 28,
                60, 27, 60, 28, 61, 29, 61, 28, 61, 29, 62, 30, 62, 29, 62, 30, 63, 31, 63, 30, 63, 31, 32, 0, 32,
                31, 63, 33, 32, 34, 63, 33, 62, 34, 63, 35, 62, 34, 61, 35, 62, 36, 61, 35, 60, 36, 61, 37, 60, 36,
                59, 37, 60, 38, 59, 37, 58, 38, 59, 39, 58, 38, 57, 39, 58, 40, 57, 39, 56, 40, 57, 41, 56, 40, 55,
                41, 56, 42, 55, 41, 54, 42, 55, 43, 54, 42, 53, 43, 54, 44, 53, 43, 52, 44, 53, 45, 52, 44, 51, 45,
                52, 46, 51, 45, 50, 46, 51, 47, 50, 46, 49, 47, 50, 48, 49, 47, 64, 65, 0, 0, 65, 1, 65, 2, 1, 66,
                2, 65, 66, 67, 2, 2, 67, 3, 67, 4, 3, 68, 4, 67, 68, 69, 4, 4, 69, 5, 69, 6, 5, 70, 6, 69, 6, 70, 7,
                72, 7, 70, 7, 72, 8, 8, 72, 9, 9, 72, 74, 9, 74, 10, 74, 75, 10, 10, 75, 11, 75, 12, 11, 76, 12, 75,
                76, 77, 12, 12, 77, 13, 77, 14, 13, 78, 14, 77, 78, 79, 14, 14, 79, 15, 79, 16, 15, 80, 16, 79, 80,
                81, 16, 16, 81, 17, 81, 18, 17, 82, 18, 81, 82, 83, 18, 18, 83, 19, 83, 20, 19, 84, 20, 83, 84, 85,
                20, 20, 85, 21, 85, 22, 21, 86, 22, 85, 86, 87, 22, 22, 87, 23, 87, 24, 23, 88, 24, 87, 88, 89, 24,
                24, 89, 25, 89, 26, 25, 90, 26, 89, 90, 91, 26, 26, 91, 27, 91, 28, 27, 92, 28, 91, 92, 93, 28, 28,
                93, 29, 93, 30, 29, 94, 30, 93, 94, 95, 30, 30, 95, 31, 95, 0, 31, 64, 0, 95
            )
            return IntBuffer.wrap(INDICES_MOUTH)
        }

        /**
         * Same pattern as buildLipOverlayTex, reading the face overlay asset instead.
         */
        private fun buildFaceOverlayTex(): FloatBuffer {
            val points = readPointsAsset("res/makeup/face_overlay_tex")!!
            return FaceBufferUtil.createTexCoordBuffer(points, 1.0f, 1.0f)
        }

        /**
         * Reads the left-eye asset; the right one has its own builder below.
         */
        private fun buildEyeshadowTex(): FloatBuffer {
            val points = readPointsAsset("res/makeup/eyeshadow_left_overlay_tex")!!
            return FaceBufferUtil.createTexCoordBuffer(points, 1.0f, 1.0f)
        }

        private fun buildRightEyeshadowTex(): FloatBuffer {
            val points = readPointsAsset("res/makeup/eyeshadow_right_overlay_tex")!!
            return FaceBufferUtil.createTexCoordBuffer(points, 1.0f, 1.0f)
        }
    }

    /**
     * Each lazy property runs its builder once per instance on first read and afterwards returns
     * that same buffer object.
     */
    val fullMeshIndices: IntBuffer by lazy {
        buildFullMeshIndices()
    }

    val mouthIndices: IntBuffer by lazy {
        buildMouthIndices()
    }

    val outlineIndices: IntBuffer by lazy {
        buildOutlineIndices()
    }

    val faceIndices: IntBuffer by lazy {
        buildFaceIndices()
    }

    /**
     * The texture properties read assets on first access, so that first read does I/O and throws
     * if the asset is missing or unparsable.
     */
    val lipOverlayTex: FloatBuffer by lazy {
        buildLipOverlayTex()
    }

    val faceOverlayTex: FloatBuffer by lazy{
        buildFaceOverlayTex()
    }
    val leftEyeshadowTex: FloatBuffer by lazy {
        buildEyeshadowTex()
    }
    val rightEyeshadowTex: FloatBuffer by lazy {
        buildRightEyeshadowTex()
    }

}
