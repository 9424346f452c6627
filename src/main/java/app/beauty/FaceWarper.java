/*
 * Holds one face's landmark points and reshapes them by moving fixed index subsets according to
 * pairs of strength values. setLandmarks must be called first. It splits an interleaved x,y array
 * into PointF objects, records the image size and face rotation, and fills the two normalized
 * coordinate arrays. applyWarp then runs warpEyeRegion, warpLowerFace and warpMouth in that order
 * on the same point array, so each step measures points already moved by the earlier steps. It
 * then rewrites centeredCoords from the moved points. setIndices only stores an index array and
 * its count.
 */
package app.beauty;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;

import android.graphics.PointF;
import android.util.Size;

import app.geometry.GeometryUtils;
import app.geometry.GeometryUtils2;

import com.weltetec.render.bean.face.FaceData;

/**
 * Instances hold state. setLandmarks replaces the point array and every warp step changes that
 * array in place, so one instance works on one face at a time.
 */
public class FaceWarper {

    /**
     * Landmarks in image coordinates, one PointF per x,y pair from setLandmarks. The warp blocks
     * index fixed positions up to 194, so the array must hold at least 195 points before
     * applyWarp.
     */
    public PointF[] points;
    /**
     * Stored by setIndices together with indexCount; nothing in this class reads either.
     */
    public short[] indices;
    public int indexCount;
    /**
     * Interleaved x,y in 0..1 with y pointing up. Only setLandmarks writes it, so it keeps the
     * unwarped positions after applyWarp.
     */
    public float[] unitCoords;
    /**
     * Interleaved x,y in -1..1 with y pointing up. setLandmarks fills it from the input and
     * applyWarp overwrites it with the warped points. It is allocated on the first setLandmarks
     * call at that call's landmark length and reused afterwards, so later landmark arrays must not
     * be longer.
     */
    public float[] centeredCoords;
    /**
     * Set from FaceData by setLandmarks; both coordinate conversions divide by its width and
     * height.
     */
    public Size imageSize;
    /**
     * Chooses the warpMouth branch: values 0 to 4 each have a case, and any other value makes
     * warpMouth change nothing.
     */
    public int mode;
    /**
     * Each two-entry array below feeds one or two blocks of the warp methods. A zero entry skips
     * its block: some blocks test with exact != 0, others through isDifferent. The sign of a
     * nonzero entry sets the direction of the move and, in several blocks, which scale is used.
     * For mouthParams, modes 0 to 2 read only entry 0, while modes 3 and 4 read both.
     */
    public float[] mouthParams = new float[2];
    public float[] jawParams = new float[2];
    public float[] cheekParams = new float[2];
    public float[] browParams = new float[2];
    public float[] eyeParams = new float[2];
    public float[] noseParams = new float[2];
    public float[] eyeCornerParams = new float[2];
    public float[] eyebrowParams = new float[2];
    public float[] lipParams = new float[2];
    public float[] chinParams = new float[2];
    public float[] mouthCornerParams = new float[2];
    public float[] contourParams = new float[2];
    public float[] faceWidthParams = new float[2];
    public float[] eyeShapeParams = new float[2];
    public float[] noseBridgeParams = new float[2];
    public float[] foreheadParams = new float[2];
    /**
     * Face rotation in radians from FaceData. Only the last eyeParams step reads it, shifting
     * points along (sin faceRadian, -cos faceRadian), which at 0 points straight toward smaller y.
     */
    public float faceRadian;

    private void warpLowerFace(PointF[] points) {
        // Paired by position: upperIndices[n] goes with lowerIndices[n], so 0 pairs with 32, 4
        // with 28 and 8 with 24.
        int[] upperIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        int[] lowerIndices = {32, 31, 30, 29, 28, 27, 26, 25, 24};
        if(GeometryUtils2.INSTANCE.isDifferent(contourParams[0], 0)) {
            float weight = contourParams[0];
            float[] left = new float[9];
            float[] right = new float[9];
            // The maxima start at 1E-6 rather than 0 so the later divisions by them stay finite
            // even when every distance clamps to zero.
            float leftMax = 1E-6F;
            float rightMax = 1E-6F;
            float leftWeightMax = 1E-6F;
            float rightWeightMax = 1E-6F;
            for (int n = 0; n <= 8; n++) {
                // Points on the far side of the chord 8→0 (or 32→24 for the lower ring) count as
                // distance zero because of the clamp. Only leftMax, from the upper ring, bounds
                // this block's scale.
                float upper = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[upperIndices[n]], points[8], points[0]), 0F);
                float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[lowerIndices[n]], points[32], points[24]), 0F);
                leftMax = Math.max(leftMax, upper);
                rightMax = Math.max(rightMax, lower);
                double w;
                // Shape curve along the nine pairs. For n up to 2 it becomes 1 - cos(2π·t) after
                // the +1 below, which lies in 0..2. From n = 3 it is 1 + sin((n+1)π/6): n=3 gives
                // about 1.866, n=5 gives 1, n=7 about 0.134 and n=8 gives 0, so the last pair gets
                // no move.
                if (n <= 2)
                    w = -Math.cos(GeometryUtils2.INSTANCE.normalizeClamped(0F, 4F, n) * PI * 2.0);
                else
                    w = Math.sin((n * (1f / 6f) + 1f / 6f) * PI);
                float ww = (float) (w + 1);
                // Halving here and later dividing by the largest ww keeps every normalized weight
                // nw at or below 0.5.
                left[n] = ww * 0.5F;
                right[n] = ww * 0.5F;

                leftWeightMax = Math.max(leftWeightMax, ww);
                rightWeightMax = Math.max(rightWeightMax, ww);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            // Example: centerLeft 50 and centerRight 100 give side factor 0.5. With leftMax 40 and
            // a face width of 300 the bound is min(300, 40) = 40, so scaleLeft = 20. If both
            // center distances are zero, the 1E-6 floor turns the factor into 0.
            float scaleLeft = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth, leftMax);
            for (int n = 0; n <= 8; n++) {
                float nw = left[n] / leftWeightMax;
                // Each upper point is passed to moveTowards with its paired lower point as target
                // and nw·scaleLeft·weight as amount.
                points[upperIndices[n]] = GeometryUtils2.INSTANCE.moveTowards(points[upperIndices[n]], points[lowerIndices[n]], nw * scaleLeft * weight);
            }
        }
        // Mirror of the block above for the lower ring. Here leftMax gathers the lower ring's
        // distances to 32→24 and rightMax the upper ring's, so scaleRight is bounded by the lower
        // ring. leftWeightMax and rightWeightMax track the same ww values and end equal.
        if(GeometryUtils2.INSTANCE.isDifferent(contourParams[1], 0)) {
            float weight = contourParams[1];
            float[] left = new float[9];
            float[] right = new float[9];
            float leftMax = 1E-6F;
            float rightMax = 1E-6F;
            float leftWeightMax = 1E-6F;
            float rightWeightMax = 1E-6F;
            for (int n = 0; n <= 8; n++) {
                float upper = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[upperIndices[n]], points[8], points[0]), 0F);
                float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[lowerIndices[n]], points[32], points[24]), 0F);
                rightMax = Math.max(rightMax, upper);
                leftMax = Math.max(leftMax, lower);
                double w;
                if (n <= 2)
                    w = -Math.cos(GeometryUtils2.INSTANCE.normalizeClamped(0F, 4F, n) * PI * 2.0);
                else
                    w = Math.sin((n * (1f / 6f) + 1f / 6f) * PI);
                float ww = (float) (w + 1);
                left[n] = ww * 0.5F;
                right[n] = ww * 0.5F;
                rightWeightMax = Math.max(rightWeightMax, ww);
                leftWeightMax = Math.max(leftWeightMax, ww);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            float scaleRight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth, leftMax);
            for (int n = 0; n <= 8; n++) {
                float nw = right[n] / leftWeightMax;
                // Lower points now go to moveTowards with their upper partners as targets, the
                // reverse of the first block.
                points[lowerIndices[n]] = GeometryUtils2.INSTANCE.moveTowards(points[lowerIndices[n]], points[upperIndices[n]], nw * scaleRight * weight);
            }
        }
        if(GeometryUtils2.INSTANCE.isDifferent(faceWidthParams[0], 0)) {
            float weight = faceWidthParams[0];
            float[] left = new float[10];
            float leftMax = 1E-6F;
            float rightMax = 1E-6F;
            for (int n = 6; n <= 15; n++) {
                leftMax = Math.max(leftMax, Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[n], points[16], points[6]), 0F));
                // Eased weight: (1 - cos(tπ))/2 lies in 0..1, the sine of that times π also lies
                // in 0..1, and multiplying by π/2 gives 0..π/2. Here rightMax holds the largest of
                // these weights, not a distance.
                float ww = (float) (Math.sin((float) (-(Math.cos(GeometryUtils2.INSTANCE.normalizeClamped(6F, 16F, n) * PI) - 1.0) / 2.0) * PI) * PI / 2.0);
                left[n - 6] = ww;
                rightMax = Math.max(rightMax, ww);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceHeight = GeometryUtils2.INSTANCE.distance(points[7], points[25]);
            // Example: a 7–25 distance of 200 gives 8 and leftMax 30 gives 15, so the bound is 8
            // before the side factor and weight apply.
            float scaleLeft = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceHeight * 0.04f, leftMax * 0.5F);
            for (int n = 6; n <= 15; n++) {
                // Dividing by the largest eased weight gives the point with the peak weight the
                // full amount.
                float nw = left[n - 6] / rightMax;
                points[n] = GeometryUtils2.INSTANCE.offsetPointRight(points[n], points[16], points[6], nw * scaleLeft * weight);
            }
        }
        // Mirror for the other half: index 32 - n runs from 26 down to 17 and the chord is 26→16.
        if(GeometryUtils2.INSTANCE.isDifferent(faceWidthParams[1], 0)) {
            float weight = faceWidthParams[1];
            float[] left2 = new float[10];
            float leftMax2 = 1E-6F;
            float rightMax2 = 1E-6F;
            for (int n = 6; n <= 15; n++) {
                leftMax2 = Math.max(leftMax2, Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[32 - n], points[26], points[16]), 0F));
                float ww2 = (float) (Math.sin((float) (-(Math.cos(GeometryUtils2.INSTANCE.normalizeClamped(6F, 16F, n) * PI) - 1.0) / 2.0) * PI) * PI / 2.0);
                left2[n - 6] = ww2;
                rightMax2 = Math.max(rightMax2, ww2);
            }
            float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceHeight = GeometryUtils2.INSTANCE.distance(points[7], points[25]);
            float scaleRight2 = centerRight2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * Math.min(faceHeight * 0.04f, leftMax2 * 0.5F);
            for (int n = 6; n <= 15; n++) {
                float nw2 = left2[n - 6] / rightMax2;
                points[32 - n] = GeometryUtils2.INSTANCE.offsetPointRight(points[32 - n], points[26], points[16], nw2 * scaleRight2 * weight);
            }
        }

        if(GeometryUtils2.INSTANCE.isDifferent(eyeShapeParams[0], 0) ||
                GeometryUtils2.INSTANCE.isDifferent(eyeShapeParams[1], 0)) {
            float leftWeight = eyeShapeParams[0];
            float rightWeight = eyeShapeParams[1];

            // 计算面部尺寸参考值
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float maxWidth = Math.max(Math.max(centerLeft, centerRight), 1E-6F);

            // 计算眼睛高度作为基准
            float leftEyeHeight = GeometryUtils2.INSTANCE.distanceToLine(points[176], points[162], points[190]);
            // Positive weights use 9 percent of that distance, zero or negative ones 6.5 percent.
            float baseScale = leftEyeHeight * (leftWeight > 0 ? 0.09f : 0.065f);

            float leftOffsetRight = (centerLeft / maxWidth) * baseScale;
            float rightOffsetRight = (centerRight / maxWidth) * baseScale;
            // Both loops include point 176 and each halves its offset there, so 176 receives two
            // half-strength moves, one per weight.
            for (int i = 162; i <= 176; i++) {
                // 计算权重，中间影响最大
                float t = GeometryUtils2.INSTANCE.normalizeClamped(162F, 190F, i);
                // Triangle weight: 1 at t = 0.5, falling linearly to 0 at t = 0 and t = 1. For t =
                // 0.25 it is 0.5, and the square root below raises it to about 0.707, widening the
                // strongly moved middle.
                float sinWeight = 1F - abs((t - 0.5F)*2);

                // 根据位置在左右偏移量之间插值
                float baseOffset = GeometryUtils2.INSTANCE.lerp(leftOffsetRight, rightOffsetRight, t);
                if(i == 176) baseOffset *= 0.5f;

                float offsetX = baseOffset * (float) Math.sqrt(sinWeight);

                // Every point of the range goes to moveTowards with point 43 as target and
                // offsetX·leftWeight as amount.
                points[i] = GeometryUtils2.INSTANCE.moveTowards(points[i], points[43], offsetX * leftWeight);
            }

            // The second half reuses the same reference distance but picks its 9 or 6.5 percent
            // factor from the sign of rightWeight.
            float rightEyeHeight = leftEyeHeight;
            float baseScaleRight = rightEyeHeight * (rightWeight > 0 ? 0.09f : 0.065f);
            float leftOffsetRight2 = (centerLeft / maxWidth) * baseScaleRight;
            float rightOffsetRight2 = (centerRight / maxWidth) * baseScaleRight;

            for (int i = 176; i <= 190; i++) {
                float t = GeometryUtils2.INSTANCE.normalizeClamped(162F, 190F, i);
                float sinWeight = 1F - abs((t - 0.5F)*2);
                float baseOffset = GeometryUtils2.INSTANCE.lerp(leftOffsetRight2, rightOffsetRight2, t);
                if(i == 176) baseOffset *= 0.5f;
                float offsetX = baseOffset * (float) Math.sqrt(sinWeight);

                points[i] = GeometryUtils2.INSTANCE.moveTowards(points[i], points[43], offsetX * rightWeight);
            }
        }
        if(GeometryUtils2.INSTANCE.isDifferent(noseBridgeParams[0], 0) ||
                GeometryUtils2.INSTANCE.isDifferent(noseBridgeParams[1], 0)) {
            float leftWeight = noseBridgeParams[0];
            float rightWeight = noseBridgeParams[1];

            // 计算面部尺寸参考值
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float maxWidth = Math.max(Math.max(centerLeft, centerRight), 1E-6F);

            // 计算边上鼻子宽度作为基准
            float leftNoseWidth = GeometryUtils2.INSTANCE.distanceToLine(points[176], points[165], points[187]) * 0.2f;

            float leftOffsetRight = (centerLeft / maxWidth) * leftNoseWidth;
            float rightOffsetRight = (centerRight / maxWidth) * leftNoseWidth;
            // t comes from normalizeClamped over 165..187 and feeds the same triangle weight and
            // lerp as above. Point 176 is again reached by both loops at half strength each.
            for (int i = 165; i <= 176; i++) {
                float t = GeometryUtils2.INSTANCE.normalizeClamped(165F, 187F, i);
                float sinWeight = 1F - abs((t - 0.5F)*2);
                float baseOffset = GeometryUtils2.INSTANCE.lerp(leftOffsetRight, rightOffsetRight, t);
                if(i == 176) baseOffset *= 0.5f;
                float offsetX = baseOffset * (float)Math.sqrt(sinWeight);
                points[i] = GeometryUtils2.INSTANCE.offsetPointRight(points[i], points[165], points[187], offsetX * leftWeight);
            }

            // 右侧鼻子移动（176-187）
            for (int i = 176; i <= 187; i++) {
                float t = GeometryUtils2.INSTANCE.normalizeClamped(165F, 187F, i);
                float sinWeight = 1F - abs((t - 0.5F)*2);
                float baseOffset = GeometryUtils2.INSTANCE.lerp(leftOffsetRight, rightOffsetRight, t);
                if(i == 176) baseOffset *= 0.5f;
                float offsetX = baseOffset * (float)Math.sqrt(sinWeight);
                points[i] = GeometryUtils2.INSTANCE.offsetPointRight(points[i], points[165], points[187], offsetX * rightWeight);
            }
        }
        // Points 1 to 15 go to moveTowards with their mirrored partners 32 - n as targets,
        // weighted by their clamped distance to the chord 16→0.
        if(eyebrowParams[0] != 0) {
            float weight = eyebrowParams[0];
            float[] left = new float[15];
            float leftMax = 1E-6F;
            for (int n = 1; n <= 15; n++) {
                float upper = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[n], points[16], points[0]), 0F);
                left[n - 1] = upper;
                leftMax = Math.max(leftMax, upper);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            // Uses max rather than min, so the bound is at least 4 percent of the face width:
            // width 300 and leftMax 10 give max(12, 5) = 12.
            float scaleLeft = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.max(faceWidth * 0.04f, leftMax * 0.5F);
            for (int n = 1; n <= 15; n++) {
                // The point farthest from the chord gets nw = 1 and the full amount; points on or
                // behind the chord get 0.
                float nw = left[n - 1] / leftMax;
                points[n] = GeometryUtils2.INSTANCE.moveTowards(points[n], points[32 - n], nw * scaleLeft * weight);
            }
        }
        // Mirror: points 31 down to 17, measured against the chord 32→16 and moved toward points 1
        // to 15.
        if(eyebrowParams[1] != 0) {
            float weight = eyebrowParams[1];
            float[] right = new float[15];
            float rightMax = 1E-6F;
            for (int n = 1; n <= 15; n++) {
                float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[32 - n], points[32], points[16]), 0F);
                right[n - 1] = lower;
                rightMax = Math.max(rightMax, lower);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            float scaleRight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.max(faceWidth * 0.04f, rightMax * 0.5F);
            for (int n = 1; n <= 15; n++) {
                float nw = right[n - 1] / rightMax;
                points[32-n] = GeometryUtils2.INSTANCE.moveTowards(points[32-n], points[n], nw * scaleRight * weight);
            }
        }
        // Points 4 to 15 go to moveTowards with point 46 as target, weighted by their clamped
        // distance to the chord 16→3.
        if(lipParams[0] != 0) {
            float weight = lipParams[0];
            float[] left2 = new float[12];
            float leftMax2 = 1E-6F;
            for (int n = 4; n <= 15; n++) {
                float upper2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[n], points[16], points[3]), 0F);
                left2[n - 4] = upper2;
                leftMax2 = Math.max(leftMax2, upper2);
            }
            float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceHeight = GeometryUtils2.INSTANCE.distance(points[4], points[28]);
            // The bound is the smaller of 4 percent of the 4–28 distance and half of leftMax2.
            float scaleLeft2 = centerLeft2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * Math.min(faceHeight * 0.04f, leftMax2 * 0.5F);
            for (int n = 4; n <= 15; n++) {
                float nw2 = left2[n - 4] / leftMax2;
                // Squaring the normalized weight concentrates the move near the farthest points:
                // nw2 = 0.5 contributes only 0.25.
                points[n] = GeometryUtils2.INSTANCE.moveTowards(points[n], points[46], nw2 * nw2 * scaleLeft2 * weight);
            }
        }
        // Mirror for points 28 down to 17, measured against the chord 29→16.
        if(lipParams[1] != 0) {
            float weight = lipParams[1];
            float[] right2 = new float[12];
            float rightMax2 = 1E-6F;
            for (int n = 4; n <= 15; n++) {
                float lower2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[32-n], points[29], points[16]), 0F);
                right2[n - 4] = lower2;
                rightMax2 = Math.max(rightMax2, lower2);
            }
            float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceHeight = GeometryUtils2.INSTANCE.distance(points[4], points[28]);
            float scaleRight2 = centerRight2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * Math.min(faceHeight * 0.04f, rightMax2 * 0.5F);
            for (int n = 4; n <= 15; n++) {
                float nw2 = right2[n - 4] / rightMax2;
                points[32-n] = GeometryUtils2.INSTANCE.moveTowards(points[32-n], points[46], nw2 * nw2 * scaleRight2 * weight);
            }
        }
        // Moves every point from 4 through 28 toward point 46 with a triangle weight peaking
        // mid-range and no square root, so the move fades linearly toward where t reaches 0 or 1.
        // Only entry 0 of chinParams is read.
        if(chinParams[0] != 0) {
            float weight = chinParams[0];
            float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float distToMiddle = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[4], points[28]);
            float scaleLeft2 = centerLeft2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * (distToMiddle * 0.05f);
            float scaleRight2 = centerRight2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * (distToMiddle * 0.05f);
            for(int i=4;i<=28;i++){
                float t = GeometryUtils2.INSTANCE.normalizeClamped(4F, 28F, i);
                float sinWeight = 1F - abs((t - 0.5F)*2);
                float baseOffset = GeometryUtils2.INSTANCE.lerp(scaleLeft2, scaleRight2, t);
                float offsetX = baseOffset;
                points[i] = GeometryUtils2.INSTANCE.moveTowards(points[i], points[46], offsetX * abs(sinWeight) * weight);
            }
        }

        if(mouthCornerParams[0] != 0) {
            float weight = mouthCornerParams[0];
            float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);

            // 计算嘴巴高度作为基准
            float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[6], points[26]);
            float baseScale = mouthHeight * (weight > 0 ? 0.09f : 0.065f);

            float leftWeight = (centerLeft2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F)) * baseScale;
            float rightWeight = (centerRight2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F)) * baseScale;
            for(int i = 7;i<=25;i++){
                float t = GeometryUtils2.INSTANCE.normalizeClamped(7F, 25F, i);
                float sinWeight = 1F - abs((t - 0.5F)*2);

                // 根据位置在左右偏移量之间插值
                float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);

                float offsetX = baseOffset * (float) Math.sqrt(sinWeight);

                points[i] = GeometryUtils2.INSTANCE.offsetPointRight(points[i], points[32], points[0], offsetX * weight);
            }
        }

        if(foreheadParams[0] != 0) {
            float weight = foreheadParams[0];
            int[] left = {161, 160, 159, 158, 0,1,2,3,4,5,6,7,8,9,10,11,12};
            float[] leftArea = new float[left.length];
            float leftMax = 1E-6F;
            for (int n = 0; n < left.length; n++) {
                float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[left[n]], points[12], points[162]), 0F);
                leftArea[n] = lower;
                leftMax = Math.max(leftMax, lower);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            // Smaller bounds than elsewhere: 2 percent of face width or a quarter of the largest
            // distance, whichever is less. Width 300 and leftMax 40 give min(6, 10) = 6.
            float scaleLeft = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth * 0.02f, leftMax * 0.25f);
            for (int n = 0; n < left.length; n++) {
                float nw = leftArea[n] / leftMax;
                points[left[n]] = GeometryUtils2.INSTANCE.offsetPointLeft(points[left[n]], points[162], points[12], nw * scaleLeft * weight);
            }
        }
        if(foreheadParams[1] != 0) {
            float weight = foreheadParams[1];
            int[] right = {191, 192, 193, 194, 32,31,30,29,28,27,26,25,24,23,22,21,20,19};
            float[] leftArea = new float[right.length];
            float leftMax = 1E-6F;
            for (int n = 0; n < right.length; n++) {
                float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[right[n]], points[190], points[20]), 0F);
                leftArea[n] = lower;
                leftMax = Math.max(leftMax, lower);
            }
            float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
            float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
            float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
            float scaleLeft = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth * 0.02f, leftMax * 0.25f);
            for (int n = 0; n < right.length; n++) {
                float nw = leftArea[n] / leftMax;
                points[right[n]] = GeometryUtils2.INSTANCE.offsetPointLeft(points[right[n]], points[19], points[190], nw * scaleLeft * weight);
            }
        }
    }

    /**
     * Runs eight optional blocks in order: jaw, the two cheek blocks, brow, the two eye-corner
     * blocks, nose and eye. Each reads points already moved by earlier blocks, and several blocks
     * move the same indices, so their effects stack.
     */
    private void warpEyeRegion(PointF[] points) {
        if(jawParams[0] != 0 || jawParams[1] != 0) {
            float jawLeft = jawParams[0];
            float jawRight = jawParams[1];
            // Scaling centre: the plain average of points 84, 87, 90 and 93.
            PointF middle = new PointF(
                    (points[84].x + points[87].x + points[90].x + points[93].x) / 4f,
                    (points[84].y + points[87].y + points[90].y + points[93].y) / 4f
            );
            // Ratio of the 87–49 distance to the 87–centre distance, clamped to 0..1 and scaled,
            // so mdLength lies in 0..0.1. Distances of 150 and 100 clamp the ratio to 1, giving
            // mdLength 0.1.
            float mdLength = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.distance(points[87], points[49]) / GeometryUtils2.INSTANCE.distance(points[87], middle), 0f, 1f) * 0.1f;
            // 左眼
            int[] leftEyeIdx = {84, 85, 86, 87, 93,94,95,96,97,98,102,103};
            for(int index : leftEyeIdx) {
                // Points 87, 93, 98 and 102 appear in both index lists and use half the factor in
                // each, so they get two half-strength steps, one per weight.
                float f = (index == 87 || index== 98 ||index== 93 || index== 102) ? 0.5f : 1.0f;
                // lerpPoint receives the centre, the point and 1 + mdLength·weight·f. With
                // mdLength 0.1 and weight 0.5 that is 1.05, or 1.025 for the shared points.
                points[index] = GeometryUtils2.INSTANCE.lerpPoint(middle, points[index],
                        1f + (mdLength * jawLeft * f));
            }
            int[] leftEyeIdx2 = {87,88,89,90,91,92,93,98,99,100,101,102};
            for(int index : leftEyeIdx2) {
                float f = (index == 87 || index== 98 ||index== 93 || index== 102) ? 0.5f : 1.0f;
                points[index] = GeometryUtils2.INSTANCE.lerpPoint(middle, points[index],
                        1f + (mdLength * jawRight * f));
            }
        }

        if(cheekParams[0]!=0) {
            float cheekLeft = cheekParams[0];
            float maxOffset;
            float weight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[84], points[7], points[8]),0f) * 0.2f;
            float maxLeftDis = Math.max(-GeometryUtils2.INSTANCE.signedDistanceToLine(points[84], points[87], points[93]),0f);
            if (cheekLeft > 0) {
                maxOffset = weight;
            }else{
                maxOffset = maxLeftDis * 0.2f;
            }
            int[] leftCheekIdx = {84, 85, 86, 94, 95,96,97,103};
            for (int index : leftCheekIdx) {
                PointF point = points[index];
                // Each point's share is its negated signed distance to 87→93 relative to point
                // 84's, clamped to 0..1. Points on the other side of that line get zero offset,
                // and those as far as 84 or farther take the full offset.
                float ratio = GeometryUtils2.INSTANCE.clamp(-GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[87], points[93]) / maxLeftDis, 0f, 1f);
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[87], points[93],ratio * maxOffset * cheekLeft);
            }
        }
        if(cheekParams[1]!=0) {
            float cheekRight= cheekParams[1];
            float maxOffset;
            // Mirror for the right cheek: the limit comes from point 90's distance to 24→25, and
            // each share from the positive signed distance to 87→93.
            float weight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[90], points[24], points[25]),0f) * 0.2f;
            float maxRightDis = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[90], points[87], points[93]),0f);
            if(cheekRight > 0) {
                maxOffset = weight;
            }else{
                maxOffset = maxRightDis * 0.2f;
            }
            int[] rightCheekIdx = {88,89,90,91,92,99,100,101};
            for (int index : rightCheekIdx) {
                PointF point = points[index];
                float ratio = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[87], points[93]) / maxRightDis, 0f, 1f);
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[87], points[93], ratio * -maxOffset * cheekRight);
            }
        }

        if(browParams[0] != 0 || browParams[1] != 0) {
            float left = browParams[0];
            float right = browParams[1];
            // Positive weights take 20 percent of the 87–49 distance as limit, negative ones half
            // of the 87–98 distance. The choice is made separately for each side's weight.
            float leftMax = GeometryUtils2.INSTANCE.distance(points[87], points[49]) * 0.2f;
            float rightMax = GeometryUtils2.INSTANCE.distance(points[87], points[98]) * 0.5f;
            float eyebrowLeftWeight = left > 0 ? leftMax : rightMax;
            float eyebrowRightWeight = right > 0 ? leftMax : rightMax;
            float leftEyeDis = GeometryUtils2.INSTANCE.distanceToLine(points[87], points[97], points[99]);
            for (int index = 85; index <= 87; index++) {
                PointF point = points[index];
                // The share is the point's signed distance to 97→99 relative to point 87's
                // distance to that line, clamped to 0..1. Point 87 sits in both loops and is
                // halved in each.
                float widthWeight = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[97], points[99]) / leftEyeDis, 0f, 1f);
                if(index==87) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[97], points[99], widthWeight * -eyebrowLeftWeight * left);
            }
            for (int index = 87; index <= 89; index++) {
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[97], points[99]) / leftEyeDis, 0f, 1f);
                if(index==87) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[97], points[99], widthWeight * -eyebrowRightWeight * right);
            }

            // For the second corner the negative-weight limit is recomputed from the 93–102
            // distance, while the positive limit still comes from 87–49.
            rightMax = GeometryUtils2.INSTANCE.distance(points[93], points[102]) * 0.5f;
            eyebrowLeftWeight = left > 0 ? leftMax : rightMax;
            eyebrowRightWeight = right > 0 ? leftMax : rightMax;
            float rightEyeDis = GeometryUtils2.INSTANCE.distanceToLine(points[93], points[103], points[101]);
            for (int index = 93; index <= 95; index++) {
                PointF point = points[index];
                // The negated signed distance to 103→101, and an amount without the minus used
                // above, mirror the first corner.
                float widthWeight = GeometryUtils2.INSTANCE.clamp(-GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[103], points[101]) / rightEyeDis, 0f, 1f);
                if(index==93) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[103], points[101], widthWeight * eyebrowLeftWeight * left);
            }
            for (int index = 91; index <= 93; index++) {
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(-GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[103], points[101]) / rightEyeDis, 0f, 1f);
                if(index==93) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[103], points[101], widthWeight * eyebrowRightWeight * right);
            }
        }

        // Same move as the brow block's first loop, on points 85 to 87 alone, but point 87 is
        // scaled by 0.25 instead of 0.5.
        if(eyeCornerParams[0] != 0) {
            float left = eyeCornerParams[0];
            float leftMax = GeometryUtils2.INSTANCE.distance(points[87], points[49]) * 0.2f;
            float rightMax = GeometryUtils2.INSTANCE.distance(points[87], points[98]) * 0.5f;
            float squintAmount = left > 0 ? leftMax : rightMax;
            float leftEyeDis = GeometryUtils2.INSTANCE.distanceToLine(points[87], points[97], points[99]);
            for(int index = 85;index<=87;index++){
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[97], points[99]) / leftEyeDis, 0f, 1f);
                if(index==87) widthWeight = (float)(widthWeight * 0.25);
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[97], points[99], -squintAmount * widthWeight * left);
            }
        }
        if(eyeCornerParams[1] != 0) {
            float right = eyeCornerParams[1];
            float leftMax = GeometryUtils2.INSTANCE.distance(points[87], points[49]) * 0.2f;
            float rightMax = GeometryUtils2.INSTANCE.distance(points[87], points[98]) * 0.5f;
            float squintAmount = right > 0 ? leftMax : rightMax;
            float leftEyeDis = GeometryUtils2.INSTANCE.distanceToLine(points[87], points[97], points[99]);
            for(int index = 87; index<=89; index++){
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[97], points[99]) / leftEyeDis, 0f, 1f);
                if(index==87) widthWeight = (float)(widthWeight * 0.25);
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[97], points[99], -squintAmount * widthWeight * right);
            }
        }

        if(noseParams[0] != 0 || noseParams[1] != 0) {
            float left = noseParams[0];
            float right = noseParams[1];
            float leftMax = GeometryUtils2.INSTANCE.distance(points[87], points[49]) * 0.2f;
            float rightMax = GeometryUtils2.INSTANCE.distance(points[93], points[102]) * 0.5f;
            float noseLeftWeight = left > 0 ? leftMax : rightMax;
            float noseRightWeight = right > 0 ? leftMax : rightMax;
            float rightEyeDis = GeometryUtils2.INSTANCE.distanceToLine(points[93], points[103], points[101]);
            for (int index = 93; index <= 95; index++) {
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(-GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[103], points[101]) / rightEyeDis, 0f, 1f);
                if(index==93) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[103], points[101], widthWeight * noseLeftWeight * left);
            }
            for (int index = 91; index <= 93; index++) {
                PointF point = points[index];
                float widthWeight = GeometryUtils2.INSTANCE.clamp(-GeometryUtils2.INSTANCE.signedDistanceToLine(point, points[103], points[101]) / rightEyeDis, 0f, 1f);
                if(index==93) widthWeight *= 0.5f;
                points[index] = GeometryUtils2.INSTANCE.offsetPointRight(point, points[103], points[101], widthWeight * noseRightWeight * right);
            }
        }

        // Moves ten points per eye along a fixed 60-degree direction, then lifts two small rails
        // along the face rotation. Both eyes run whenever either weight is nonzero. A zero weight
        // makes every offset zero, so its points are rebuilt at their old positions.
        if(eyeParams[0] != 0 || eyeParams[1] != 0){
            float left = eyeParams[0];
            float right = eyeParams[1];
            // The limit is 40 percent of the 87–49 distance and is shared by both eyes and both
            // rails.
            float leftMax = GeometryUtils.Companion.distance(points[87],points[49])*0.4f;
            float nose = GeometryUtils.Companion.distance(points[23],points[9]);
            // Distance from point 84 to point 9 relative to the 23–9 distance; the left eye moves
            // only when this ratio exceeds 0.1.
            float lowerLligidLeft   = GeometryUtils.Companion.distance(points[84],points[9])/nose;
            if(lowerLligidLeft>0.1f)
            {
                int[] eyeMovePoints = {84,96,95,85,97,103,94,108,107,106};
                float[] offsets = {0f,0f,0f,0f,0f,0f,0f,0f,0f,0f}; // 从眼睑到眼角的影响程度
                // 60度
                float x = 1.0471976F;
                // Only the part of a positive weight above 0.4 drives these two groups. Weight 1
                // with leftMax 20 gives maxOffset 0.6·20·1.25 = 15 and minOffset 3, while
                // offsets[0] = 10 and offsets[1..2] = 9.
                float maxOffset = max(left-0.4f,0f)*leftMax*1.25f;
                float minOffset = max(left-0.4f,0f)*leftMax*0.25f;
                // For negative weights minOffset follows the weight directly and maxOffset stays
                // 0, so points 108, 107 and 106 get no move.
                if(left < 0)
                {
                    minOffset = leftMax*left*0.25f;
                }
                // Slot order matches eyeMovePoints: slot 0 is point 84, slots 1–2 are 96 and 95,
                // slots 3–6 are 85, 97, 103 and 94, and slots 7–9 are 108, 107 and 106.
                offsets[6] = offsets[5] = offsets[4] = offsets[3] = minOffset;
                offsets[2] = offsets[1] = leftMax*left*0.45f;
                offsets[0] = leftMax*left*0.5f;
                offsets[9] = offsets[8] = offsets[7] = maxOffset;
                for (int i =0;i<eyeMovePoints.length;i++){
                    float offsetY = offsets[i];
                    PointF point = points[eyeMovePoints[i]];
                    // Non-negative weights shift by about (-0.5, -0.866)·offset, toward smaller x
                    // and y. Negative weights use the magnitude and shift by (+0.125,
                    // +0.866)·|offset|, with the x part quartered.
                    PointF movedPoint = new PointF(point.x-(float) cos(x)*offsetY,point.y-offsetY*(float) sin(x));
                    if(left < 0)
                    {
                        float oy =abs(offsetY);
                        movedPoint = new PointF(point.x+(float) cos(x)*oy*0.25f,point.y+oy*(float) sin(x));
                    }
                    points[eyeMovePoints[i]] = movedPoint;
                }
            }
            // The right eye measures from point 90 to point 23 and uses the same limit leftMax and
            // the same nose distance.
            float lowerLligidRight   = GeometryUtils.Companion.distance(points[90],points[23])/nose;

            if(lowerLligidRight>0.1)
            {
                int[] eyeMovePoints = {90,100,91,89,99,101,92,111,110,109};
                float[] offsets = {0f,0f,0f,0f,0f,0f,0f,0f,0f,0f}; // 从眼睑到眼角的影响程度
                // 60度
                float x = 1.0471976F;
                float maxOffset = max(right-0.4f,0f)*leftMax*1.25f;
                float minOffset = max(right-0.4f,0f)*leftMax*0.25f;
                if(right < 0)
                {
                    minOffset = leftMax*right*0.25f;
                }
                offsets[6] = offsets[5] = offsets[4] = offsets[3] = minOffset;
                offsets[2] = offsets[1] = leftMax*right*0.45f;
                offsets[0] = leftMax*right*0.5f;
                offsets[9] = offsets[8] = offsets[7] = maxOffset;
                for (int i =0;i<eyeMovePoints.length;i++){
                    float offsetY = offsets[i];
                    PointF point = points[eyeMovePoints[i]];
                    // The x direction is flipped relative to the left eye, so positive weights
                    // shift toward larger x and smaller y.
                    PointF movedPoint = new PointF(point.x+(float) cos(x)*offsetY,point.y-offsetY*(float) sin(x));
                    if(right < 0)
                    {
                        float oy =abs(offsetY);
                        movedPoint = new PointF(point.x-(float) cos(x)*oy*0.25f,point.y+oy*(float) sin(x));
                    }
                    points[eyeMovePoints[i]] = movedPoint;
                }
            }

            // Rail points 87, 98, 102 and 93 take one eighth of the excess-weight offset and point
            // 86 a quarter. Negative weights, or weights up to 0.4, give zero.
            int[] upperRail    = {87,98,102,93,86};
            float [] leftTop   = {0f,0f,0f,0f,0f};
            leftTop[0] = leftTop[1] = leftTop[2] = leftTop[3] = max(left-0.4f,0f)*leftMax*0.125f;
            leftTop[4] = max(left-0.4f,0f)*leftMax*0.25f;
            for (int i =0;i<upperRail.length;i++){
                float offset = leftTop[i];
                PointF point = points[upperRail[i]];
                // Shift along (sin r, -cos r) with r = faceRadian, so the direction turns with the
                // face; at r = 0 points move only toward smaller y.
                points[upperRail[i]] = new PointF(point.x+(float) sin(faceRadian)*offset,point.y-offset*(float) cos(faceRadian));
            }


            // Driven by the right weight. Points 87, 98, 102 and 93 are in both rails and receive
            // both shifts, while point 88 takes the doubled share.
            int[] downRail = {87,98,102,93,88};
            float [] rightTop= {0f,0f,0f,0f,0f};
            rightTop[0] = rightTop[1] = rightTop[2] = rightTop[3] = max(right-0.4f,0f)*leftMax*0.125f;
            rightTop[4] = leftMax*max(right-0.4f,0f)*0.25f;
            for (int i =0;i<downRail.length;i++){
                float offset = rightTop[i];
                PointF point = points[downRail[i]];
                points[downRail[i]] = new PointF(point.x+(float) sin(faceRadian)*offset,point.y-offset*(float) cos(faceRadian));
            }
        }
    }

    /**
     * Applies one of five reshapes chosen by mode, driven by mouthParams. It returns at once when
     * both entries are zero. Modes 0 to 2 read only the first entry, so a call with only the
     * second entry nonzero changes nothing in them.
     */
    private void warpMouth(PointF[] points) {
        if(mouthParams[0] == 0 && mouthParams[1] == 0) return;
        float left = mouthParams[0];
        float right = mouthParams[1];
        switch (mode){
            case 0:{
                if(left!=0) {
                    float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[0], points[32]);
                    mouthHeight *= 0.06f;
                    float leftWeight = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    float rightWeight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    for (int index = 0; index <= 32; index++) {
                        float t = GeometryUtils2.INSTANCE.normalizeClamped(0F,32f,index);
                        float sinWeight = 1F - abs((t - 0.5F) * 2);

                        // 根据位置在左右偏移量之间插值
                        float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);

                        float offsetX = baseOffset * (float)Math.sqrt(sinWeight);

                        points[index] = GeometryUtils2.INSTANCE.moveTowards(points[index], points[43], offsetX * left);
                    }
                }
                break;
            }
            case 1:{
                if(left!=0){
                    float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[0], points[32]);
                    mouthHeight *= 0.06f;
                    float leftWeight = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    float rightWeight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    for (int index = 0; index <= 32; index++) {
                        float t = GeometryUtils2.INSTANCE.normalizeClamped(0F, 32f, index);
                        float sinWeight = 1F - abs((t - 0.5F) * 2);
                        float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);
                        float offsetX = baseOffset * (float) Math.sqrt(sinWeight);
                        points[index] = GeometryUtils2.INSTANCE.moveTowards(points[index], points[43], offsetX * left);
                    }
                    // Second pass of mode 1: points 6 to 15 and their mirrors 26 to 17 move toward
                    // point 46 with squared weights, both driven by the first entry.
                    float[] left2 = new float[10];
                    float[] right2 = new float[10];
                    float leftMax2 = 1E-6F;
                    float rightMax2 = 1E-6F;
                    for (int n = 6; n <= 15; n++) {
                        float upper2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[n], points[16], points[6]), 0F);
                        float lower2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[32 - n], points[26], points[16]), 0F);
                        left2[n - 6] = upper2;
                        right2[n - 6] = lower2;
                        leftMax2 = Math.max(leftMax2, upper2);
                        rightMax2 = Math.max(rightMax2, lower2);
                    }
                    // Side factors are recomputed because the first pass moved points 0, 16 and
                    // 32, which define the lines.
                    float centerLeft2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight2 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float faceWidth = GeometryUtils2.INSTANCE.distance(points[6], points[26]);
                    // The bound is the smaller of 2 percent of the 6–26 distance and a fifth of
                    // the largest clamped distance on that side.
                    float scaleLeft2 = centerLeft2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * Math.min(faceWidth * 0.02f, leftMax2 * 0.2f);
                    float scaleRight2 = centerRight2 / Math.max(Math.max(centerLeft2, centerRight2), 1E-6F) * Math.min(faceWidth * 0.02f, rightMax2 * 0.2f);
                    for (int n = 6; n <= 15; n++) {
                        int n2 = 32 - n;
                        float nw2 = left2[n - 6] / leftMax2;
                        float nw3 = right2[n - 6] / rightMax2;
                        points[n] = GeometryUtils2.INSTANCE.moveTowards(points[n], points[46], nw2 * nw2 * scaleLeft2 * left);
                        points[n2] = GeometryUtils2.INSTANCE.moveTowards(points[n2], points[46], nw3 * nw3 * scaleRight2 * left);
                    }
                }
                break;
            }
            case 2:{
                if(left!=0) {
                    // Mode 2 measures from point 45 instead of 46, uses 8 percent, and moves the
                    // outline toward point 44.
                    float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[45], points[0], points[16]), 0F);
                    float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[45], points[16], points[32]), 0F);
                    float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[0], points[32]);
                    mouthHeight *= 0.08f;
                    float leftWeight = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    float rightWeight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    for (int index = 0; index <= 32; index++) {
                        float t = GeometryUtils2.INSTANCE.normalizeClamped(0F,32f,index);
                        float sinWeight = 1F - abs((t - 0.5F) * 2);

                        // 根据位置在左右偏移量之间插值
                        float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);

                        float offsetX = baseOffset * (float)Math.sqrt(sinWeight);

                        points[index] = GeometryUtils2.INSTANCE.moveTowards(points[index], points[44], offsetX * left);
                    }


                    // Centre of 84, 87, 90 and 93, taken before those points are scaled below. It
                    // is reused in the denominator of the second ratio.
                    PointF middle = new PointF(
                            (points[84].x + points[87].x + points[90].x + points[93].x) / 4f,
                            (points[84].y + points[87].y + points[90].y + points[93].y) / 4f
                    );
                    // Ratio of 87–46 over 87–centre, clamped and times 0.1, so it stays in 0..0.1.
                    // lerpPoint then receives anchor 49, the point and 1 - mdLength·weight, for
                    // example 0.95 at mdLength 0.1 and weight 0.5.
                    float mdLength = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.distance(points[87], points[46]) / GeometryUtils2.INSTANCE.distance(points[87], middle), 0f, 1f) * 0.1f;
                    for (int index = 84; index <= 103; index++) {
                        points[index] = GeometryUtils2.INSTANCE.lerpPoint(points[49], points[index], 1f - mdLength * left);
                    }

                    // The second centre averages 45, 49, 82 and 83, none of which the loop above
                    // moved.
                    PointF secondMiddle = new PointF(
                            (points[45].x + points[49].x + points[82].x + points[83].x) / 4f,
                            (points[45].y + points[49].y + points[82].y + points[83].y) / 4f
                    );
                    // 分母使用移动前的中心点
                    mdLength = GeometryUtils2.INSTANCE.clamp(GeometryUtils2.INSTANCE.distance(points[45], secondMiddle) / GeometryUtils2.INSTANCE.distance(points[49], middle), 0f, 1f) * 0.1f;
                    // Points 80 to 83 and then 47 to 51 are scaled about point 44 with the same
                    // factor. Point 49 moves only here, after serving as anchor above.
                    for (int index = 80; index <= 83; index++) {
                        points[index] = GeometryUtils2.INSTANCE.lerpPoint(points[44], points[index], 1f - mdLength * left);
                    }

                    for (int index = 47; index <= 51; index++) {
                        points[index] = GeometryUtils2.INSTANCE.lerpPoint(points[44], points[index], 1f - mdLength * left);
                    }
                }
                break;
            }
            case 3: {
                if(left!=0){
                    // Mode 3 pairs the two lists position by position: 159 with 193, 158 with 194,
                    // 0 with 32, and so on to 15 with 17. Left points move toward their partners,
                    // weighted by clamped distance to the chord 16→160.
                    int[] left5 = {159,158,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
                    int[] right5 = {193,194,32,31,30,29,28,27,26,25,24,23,22,21,20,19,18,17};
                    float[] leftArea5 = new float[left5.length];
                    float leftMax5 = 1E-6F;
                    for (int n = 0; n < left5.length; n++) {
                        float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[left5[n]], points[16], points[160]), 0F);
                        leftArea5[n] = lower;
                        leftMax5 = Math.max(leftMax5, lower);
                    }
                    float centerLeft5 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight5 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float faceWidth5 = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
                    float scaleLeft5 = centerLeft5 / Math.max(Math.max(centerLeft5, centerRight5), 1E-6F) * Math.min(faceWidth5 * 0.04f, leftMax5 * 0.5F);
                    for (int n = 0; n < left5.length; n++) {
                        float nw5 = leftArea5[n] / leftMax5;
                        points[left5[n]] = GeometryUtils2.INSTANCE.moveTowards(points[left5[n]], points[right5[n]], nw5 * scaleLeft5 * left);
                    }
                }
                // Right half: the partner points are measured against the chord 192→16 with the
                // side factor from centerRight, and moved toward the left list.
                if(right != 0){
                    int[] left5 = {159,158,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
                    int[] right5 = {193,194,32,31,30,29,28,27,26,25,24,23,22,21,20,19,18,17};
                    float[] leftArea5 = new float[left5.length];
                    float leftMax5 = 1E-6F;
                    for (int n = 0; n < left5.length; n++) {
                        float lower = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[right5[n]], points[192], points[16]), 0F);
                        leftArea5[n] = lower;
                        leftMax5 = Math.max(leftMax5, lower);
                    }
                    float centerLeft5 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight5 = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float faceWidth5 = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
                    float scaleLeft5 = centerRight5 / Math.max(Math.max(centerLeft5, centerRight5), 1E-6F) * Math.min(faceWidth5 * 0.04f, leftMax5 * 0.5F);
                    for (int n = 0; n < left5.length; n++) {
                        float nw5 = leftArea5[n] / leftMax5;
                        points[right5[n]] = GeometryUtils2.INSTANCE.moveTowards(points[right5[n]], points[left5[n]], nw5 * scaleLeft5 * right);
                    }
                }
                break;
            }
            case 4:{
                if(left!=0) {
                    int[] left5 = {7,8,9,10,11,12,13};
                    float[] leftArea5 = new float[left5.length];
                    float leftMax5 = 1E-6F;
                    for(int n=0;n<left5.length;n++) {
                        float upper = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[left5[n]], points[13], points[7]), 0F);
                        leftArea5[n] = upper;
                        leftMax5 = Math.max(leftMax5, upper);
                    }
                    float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
                    float scale5 = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth * 0.04f, leftMax5 * 0.5F);
                    scale5 *= left>0 ? 1.6f:1.2f;
                    for(int n=0;n<left5.length;n++) {
                        float nw = leftArea5[n] / leftMax5;
                        points[left5[n]] = GeometryUtils2.INSTANCE.offsetPointLeft(points[left5[n]], points[7], points[13], nw * scale5 * left);
                    }
                    centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[13], points[19]);
                    mouthHeight *= 0.3f;
                    float leftWeight = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    float rightWeight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    // t is taken over the span 13..19 while this loop walks only 13 to 16. Point
                    // 13 is moved by both loops of this half.
                    for (int index = 13; index <= 16; index++) {
                        float t = GeometryUtils2.INSTANCE.normalizeClamped(13F,19f,index);
                        float sinWeight = 1F - abs((t - 0.5F) * 2);
                        float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);
                        float offsetX = baseOffset * (float)Math.sqrt(sinWeight);
                        points[index] = GeometryUtils2.INSTANCE.offsetPointRight(points[index], points[32], points[0], -offsetX * left);
                    }
                }
                if(right!=0){
                    int[] left6 = {7,8,9,10,11,12,13};
                    int[] right6 = {25,24,23,22,21,20,19};
                    float[] leftArea6 = new float[right6.length];
                    float leftMax6 = 1E-6F;
                    for(int n=0;n<right6.length;n++) {
                        float upper = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[32-left6[n]], points[25], points[19]), 0F);
                        leftArea6[n] = upper;
                        leftMax6 = Math.max(leftMax6, upper);
                    }
                    float centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    float centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float faceWidth = GeometryUtils2.INSTANCE.distance(points[0], points[32]);
                    float scale5 = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * Math.min(faceWidth * 0.04f, leftMax6 * 0.5F);
                    scale5 *= right>0 ? 1.6f:1.2f;
                    for(int n=0;n<left6.length;n++) {
                        float nw6 = leftArea6[n] / leftMax6;
                        points[32-left6[n]] = GeometryUtils2.INSTANCE.offsetPointLeft(points[32-left6[n]], points[19], points[25], nw6 * scale5 * right);
                    }
                    centerLeft = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[0], points[16]), 0F);
                    centerRight = Math.max(GeometryUtils2.INSTANCE.signedDistanceToLine(points[46], points[16], points[32]), 0F);
                    float mouthHeight = GeometryUtils2.INSTANCE.distanceToLine(points[16], points[13], points[19]);
                    mouthHeight *= 0.3f;
                    float leftWeight = centerLeft / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    float rightWeight = centerRight / Math.max(Math.max(centerLeft, centerRight), 1E-6F) * mouthHeight;
                    // Points 17 to 19 use the same 13..19 span and a negated offset. Point 19 is
                    // moved by both loops of this half, and point 16 only by the left half.
                    for (int index = 17; index <= 19; index++) {
                        float t = GeometryUtils2.INSTANCE.normalizeClamped(13F,19f,index);
                        float sinWeight = 1F - abs((t - 0.5F) * 2);
                        float baseOffset = GeometryUtils2.INSTANCE.lerp(leftWeight, rightWeight, t);
                        float offsetX = baseOffset * (float)Math.sqrt(sinWeight);
                        points[index] = GeometryUtils2.INSTANCE.offsetPointRight(points[index], points[32], points[0], -offsetX * right);
                    }
                }
                break;
            }
        }

    }

    // 归一化到 [0, 1]，y 轴向上
    private PointF toUnitCoords(PointF point, Size size) {
        // Example: on a 1000×500 image, (250, 100) becomes (0.25, 0.8): x over width, and y
        // measured up from the bottom edge over height. A zero dimension gives infinite or NaN
        // floats rather than an exception.
        return new PointF(point.x / size.getWidth(), (size.getHeight() - point.y) / size.getHeight());
    }

    // 归一化到 [-1, 1]，y 轴向上
    private PointF toCenteredCoords(PointF point, Size size) {
        // On the same image the halves are 500 and 250, so (250, 100) becomes ((250-500)/500,
        // (250-100)/250) = (-0.5, 0.6), and the image centre maps to (0, 0).
        float halfWidth = size.getWidth() / 2f;
        float halfHeight = size.getHeight() / 2f;
        return new PointF((point.x - halfWidth) / halfWidth, (halfHeight - point.y) / halfHeight);
    }

    /**
     * Call after setLandmarks. A null or empty point array returns without touching
     * centeredCoords. Points are changed in place, so calling applyWarp again without a new
     * setLandmarks warps the already-warped points a second time.
     */
    public void applyWarp() {
        if (points == null || points.length <= 0) {
            return;
        }
        warpEyeRegion(points);
        warpLowerFace(points);
        warpMouth(points);
        // Rewrites centeredCoords from the warped points using imageSize from the last
        // setLandmarks; unitCoords keeps the unwarped values.
        int index = 0;
        for (PointF point : points) {
            PointF coord = toCenteredCoords(point, imageSize);
            centeredCoords[index * 2] = coord.x;
            centeredCoords[index * 2 + 1] = coord.y;
            index++;
        }
    }

    /**
     * Keeps the caller's array reference and count; nothing here checks or reads them.
     */
    public void setIndices(short[] indices, int indexCount) {
        this.indices = indices;
        this.indexCount = indexCount;
    }

    /**
     * Takes interleaved x,y pairs in image coordinates; an odd trailing value is dropped by the
     * halved length.
     */
    public void setLandmarks(float[] landmarks, FaceData faceData) {
        // Both coordinate arrays are created once, sized to this first call's input, and reused by
        // later calls and by applyWarp.
        if (centeredCoords == null) {
            centeredCoords = new float[landmarks.length];
        }
        if (unitCoords == null) {
            unitCoords = new float[landmarks.length];
        }
        // imageSize must be set before the loop, since both conversions below divide by it.
        imageSize = new Size(faceData.getImageWidth(), faceData.getImageHeight());
        faceRadian = faceData.getFaceRadian();
        // A fresh point array replaces the old one, discarding any earlier warp.
        points = new PointF[landmarks.length / 2];
        for (int index = 0; index < landmarks.length / 2; index++) {
            PointF point = new PointF(landmarks[index * 2], landmarks[index * 2 + 1]);
            points[index] = point;
            // Both normalized forms are computed from the same unwarped point.
            PointF centeredCoord = toCenteredCoords(point, imageSize);
            PointF unitCoord = toUnitCoords(point, imageSize);
            centeredCoords[index * 2] = centeredCoord.x;
            centeredCoords[index * 2 + 1] = centeredCoord.y;
            unitCoords[index * 2] = unitCoord.x;
            unitCoords[index * 2 + 1] = unitCoord.y;
        }
    }

}
