/*
 * Provides static helpers that build point lists for path effects. The input is either a
 * rectangular region given as morphParams or a flattened x,y path, along with a progress value and
 * the effect parameters. Results are appended to the caller's lists, and nothing is cleared.
 * Region values are scaled by 1000 / 224 into integer units, and output points are divided by
 * 1000. In both region methods, progress first moves the top of a band up from the bottom of the
 * region, and once it passes spaceRatio the bottom edge rises after it.
 */
package effect3;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PathGeometry {

    /**
     * Samples a sine curve over the band between topY and bottomY. Points where the cosine is
     * negative go to outLefts, and all others go to outRights. It uses effectParams 1, 2 and 3.
     */
    public static void splitSinePoints(int[] morphParams, float progress, float[] effectParams, List<PointF> outLefts, List<PointF> outRights) {
        //morphX morphY morphWidth morphHeight
        float transformRange = effectParams[1];
        float spaceRatio = effectParams[2];
        float frequency = effectParams[3];
        // This is integer arithmetic. For example, 112 * 1000 / 224 = 500, which becomes 0.5 once
        // divided by 1000 at output.
        int inverseAreaX = morphParams[0] * 1000 / 224;
        int inverseAreaY = morphParams[1] * 1000 / 224;
        int inverseAreaWidth = morphParams[2] * 1000 / 224;
        int inverseAreaHeight = morphParams[3] * 1000 / 224;

        int floatDraw = 50;
        // Example: height 1000, spaceRatio 0.5 and progress 0.2 give p = 0.3 and topY = bottom -
        // 300, and the bottom stays put. Progress 0.4 gives topY = bottom - 600, and the bottom
        // rises by 100. Progress 1 lets the bottom meet the top.
        float p = progress * (1f + spaceRatio);
        float bottomY = inverseAreaY + inverseAreaHeight;
        float topY = bottomY - Math.min(1, p) * inverseAreaHeight;
        if (topY <= bottomY - inverseAreaHeight * spaceRatio) {
            bottomY -= inverseAreaHeight * Math.min(1, p - spaceRatio);
        }
        // A frequency of 0 gives a divisor of 50, and 1 gives 20. A smaller divisor makes the
        // waves tighter.
        float frequencySin = 20 + (1 - frequency) * 30;
        // The step is the band length divided by 50 * transformRange, with a minimum of 1. For
        // example, a band of 500 with transformRange 1 gives a step of 10. The tiny constant keeps
        // the divisor nonzero when transformRange is 0.
        int xStep = (int) Math.max(1, Math.ceil(Math.abs(topY - bottomY) / (floatDraw * transformRange + 0.000001f)));
        for (float i = topY; i <= bottomY; i += xStep) {
            double rs = Math.cos(i / frequencySin);
            if (rs >= 0) continue;
            float y = i;
            // Because sine ranges over -1 to 1, x ranges from areaX - 0.5 * width to areaX + 1.5 *
            // width.
            float leftX = inverseAreaX + (float) Math.sin(i / frequencySin) * inverseAreaWidth + inverseAreaWidth * 0.5f;
            outLefts.add(new PointF(leftX / 1000, y / 1000));
        }
        for (float i = topY; i <= bottomY; i += xStep) {
            double rs = Math.cos(i / frequencySin);
            if (rs < 0) continue;
            float y = i;
            float leftX = inverseAreaX + (float) Math.sin(i / frequencySin) * inverseAreaWidth + inverseAreaWidth * 0.5f;
            outRights.add(new PointF(leftX / 1000, y / 1000));
        }
    }

    /**
     * Cuts drawNum evenly spaced windows out of a closed path given as flattened x,y pairs. The
     * windows are shifted by progress and wrap around the path's end. Each window becomes one
     * strip in outStrips.
     */
    public static void buildSweepStrips(float[] stPointsAb, float[] effectParams, float progress, List<List<PointF>> outStrips) {
        float draw = effectParams[0];
        // Example: effectParams[6] = 0.5 gives drawNum 3 and ratio 1/6. A draw of 0.6 then makes
        // each window span 0.1 of the path.
        int drawNum = (int) Math.max(1, 6 * effectParams[6]);
        float ratio = 1f / drawNum / 2f;
        float rangeRatio = ratio * Math.max(draw, 0.1f);
        for (int i = 1; i <= drawNum; i++) {
            // With progress 0.5 and 3 strips, the starts are 0.833, 1.167 - 1 = 0.167, and 1.5 - 1
            // = 0.5.
            float a = progress + i / (float) drawNum;
            if (a > 1) a -= 1;
            float b = a + rangeRatio;
            if (b > 1) b -= 1;
            List<PointF> stPoints = new ArrayList<>();
            for (int j = 0; j < stPointsAb.length; j += 2) {
                stPoints.add(new PointF(stPointsAb[j], stPointsAb[j + 1]));
            }
            List<PointF> ans = new ArrayList<>();
            // The step keeps each strip near 300 samples or fewer. For example, 900 points give a
            // step of 3.
            int sample = (int) Math.max(1, Math.ceil(stPoints.size() / 300f));
            // When a is not below b, the window crosses the end of the path. In that case the tail
            // from a and the head up to b are joined.
            if (a < b) {
                for (int j = (int) (stPoints.size() * a); j < (int) (stPoints.size() * b); j += sample) {
                    ans.add(stPoints.get(j));
                }
            } else {
                for (int j = (int) (stPoints.size() * a); j < stPoints.size(); j += sample) {
                    ans.add(stPoints.get(j));
                }
                for (int j = 0; j < (int) (stPoints.size() * b); j += sample) {
                    ans.add(stPoints.get(j));
                }
            }
            // Strips with fewer than two points are not added.
            if (ans.size() > 1)
                outStrips.add(ans);
        }
    }

    //morphX morphY morphWidth morphHeight
    public static void splitWaveStrips(int[] morphParams, float progress, float[] effectParams, List<List<PointF>> outLefts, List<List<PointF>> outRights) {
        // Uses the same band as splitSinePoints, but steps by one unit and groups consecutive
        // points into runs. outLefts gets runs where the cosine is zero or below, and outRights
        // gets runs where it is zero or above.
        float spaceRatio = effectParams[2];
        float frequency = effectParams[3];
        int inverseAreaX = morphParams[0] * 1000 / 224;
        int inverseAreaY = morphParams[1] * 1000 / 224;
        int inverseAreaWidth = morphParams[2] * 1000 / 224;
        int inverseAreaHeight = morphParams[3] * 1000 / 224;

        float p = progress * (1f + spaceRatio);
        float bottomY = inverseAreaY + inverseAreaHeight;
        float topY = bottomY - Math.min(1, p) * inverseAreaHeight;
        if (topY <= bottomY - inverseAreaHeight * spaceRatio) {
            bottomY -= inverseAreaHeight * Math.min(1, p - spaceRatio);
        }
        // A frequency of 0 gives a divisor of 50, and values closer to 1 shrink it toward 0.
        float frequencySin = 50f * (1 - frequency);
        List<PointF> outs = new ArrayList<>();
        for (float i = topY; i <= bottomY; i++) {
            double rs = Math.cos(i / frequencySin);
            // A point on the other side of the curve closes the current run, so each list entry
            // holds one continuous piece.
            if (rs > 0) {
                if (!outs.isEmpty()) {
                    outLefts.add(outs);
                    outs = new ArrayList<>();
                }
            } else {
                float leftX = inverseAreaX + (float) Math.sin(i / frequencySin) * inverseAreaWidth + inverseAreaWidth * 0.5f;
                outs.add(new PointF(leftX / 1000, i / 1000));
            }
        }
        if (!outs.isEmpty()) {
            outLefts.add(outs);
            // outs is reset here so that the right-side pass starts with an empty run.
            outs = new ArrayList<>();
        }
        for (float i = topY; i <= bottomY; i++) {
            double rs = Math.cos(i / frequencySin);
            if (rs < 0) {
                if (!outs.isEmpty()) {
                    outRights.add(outs);
                    outs = new ArrayList<>();
                }
            } else {
                float leftX = inverseAreaX + (float) Math.sin(i / frequencySin) * inverseAreaWidth + inverseAreaWidth * 0.5f;
                outs.add(new PointF(leftX / 1000, i / 1000));
            }
        }
        if (!outs.isEmpty()) {
            outRights.add(outs);
            outs = new ArrayList<>();
        }
    }

    /**
     * Takes a window covering 0.2 of the path, starting at drawLength and wrapping past the end.
     * It samples the window with a step set by effectParams[1] and appends the samples to aps.
     */
    public static void sampleSegment(float[] stPointsAb, float drawLength, float[] effectParams, List<PointF> aps, List<PointF> bps) {
        float draw = effectParams[1];
        float length = 0.2f;
        float progress = drawLength;
        float progress2 = drawLength + length;
        // Example: a drawLength of 0.9 gives an end of 1.1 - 1 = 0.1, so the wrapping branch below
        // is taken.
        if (progress2 > 1) progress2 -= 1;

        List<PointF> stPoints = new ArrayList<>();
        for (int i = 0; i < stPointsAb.length; i += 2) {
            stPoints.add(new PointF(stPointsAb[i], stPointsAb[i + 1]));
        }
        int sampleNum = 50;
        // Example: 1000 points with a draw of 0.5 give ceil(1000 / 25) = 40. A draw of 0 gives a
        // step so large that each loop takes at most its first point.
        int sample = Math.max(1, (int) Math.ceil(stPoints.size() / (sampleNum * draw + 0.000001f)));
        List<PointF> ans = new ArrayList<>();
        if (progress < progress2) {
            for (int j = (int) (stPoints.size() * progress); j < (int) (stPoints.size() * progress2); j += sample) {
                ans.add(stPoints.get(j));
            }
        } else {
            for (int j = (int) (stPoints.size() * progress); j < stPoints.size(); j += sample) {
                ans.add(stPoints.get(j));
            }
            for (int j = 0; j < (int) (stPoints.size() * progress2); j += sample) {
                ans.add(stPoints.get(j));
            }
        }
        aps.addAll(ans);
    }

}
