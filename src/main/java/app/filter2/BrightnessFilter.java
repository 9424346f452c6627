/*
 * Adjusts brightness through a 256-level tone curve, uploaded as a 256×1 RGBA texture on unit 3
 * for the tone curve fragment shader. setStrength builds two or three control points. buildCurve
 * samples them into 256 points, linearly for two points and by cubic spline for three.
 * buildCurveTable stores each point's offset from the identity line. draw first lets the base
 * class bind the input and attributes, then, while needsUpdate is set, creates or rebinds the
 * curve texture and uploads the table. onPrepare resets to an identity curve, so calling prepare
 * discards any strength set earlier.
 */
package app.filter2;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.gl4.FrameBuffer;
import com.dranonix.art.generator.cn.R;

public class BrightnessFilter extends GlFilter {
    private float strength;

    /**
     * Static, so one scratch list is shared by all instances; setStrength clears and refills it on
     * each call.
     */
    private static final List<PointF> tmpPoints = new ArrayList<>();
    /**
     * 256 sampled points with x = i/255 and y clamped to 0..1 in the spline case.
     */
    private final List<PointF> curvePoints = new ArrayList<>(256);
    /**
     * Per-level offsets (y − x) × 256 in whole levels, which draw adds to each level index.
     */
    private final List<Integer> curveTable = new ArrayList<>(256);
    private int toneCurveLoc;
    private boolean needsUpdate;
    /**
     * Curve texture name; 0 means none has been generated yet.
     */
    private final int[] textureHandle = new int[]{0};

    public BrightnessFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.tone_curve_fragment));
    }

    @Override
    public void setViewport(int x, int y, int w, int h) {
        super.setViewport(x, y, w, h);
    }

    @Override
    public void use() {
        super.use();
    }

    @Override
    public void unuse() {
        super.unuse();
    }

    @Override
    public void setSecondTexture(int textureId) {
        super.setSecondTexture(textureId);
    }

    @Override
    public boolean prepare() {
        return super.prepare();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The handle is reset after deletion so that a later draw generates a fresh texture when
        // needsUpdate is set.
        if (textureHandle[0] != 0) {
            GLES20.glDeleteTextures(1, textureHandle, 0);
            textureHandle[0] = 0;
        }
    }

    @Override
    public void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs) {
        // The base class uses units 0 and 1. The curve goes on unit 3 so it does not replace
        // either input.
        super.draw(fbo, texMatrix, vertexMatrix, texId, timeUs);
        if (needsUpdate) {
            // The texture is generated once and reused; later updates only rebind it and upload
            // new data.
            if (textureHandle[0] == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                GLES20.glGenTextures(1, textureHandle, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
                // 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                // 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            } else {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            }

            // Uploads only when a full table exists. onPrepare and setStrength fill all 256
            // entries before draw reads them.
            if (curveTable.size() >= 256) {
                byte[] rgbBuffer = new byte[256 * 4];
                for (int i = 0; i < 256; i++) {
                    // Each colour channel gets the level plus its offset, clamped to 0..255. For
                    // example, level 128 with offset 89 gives 217.
                    rgbBuffer[i * 4] = (byte) (Math.min(Math.max(i + curveTable.get(i), 0), 255) & 0xff);
                    rgbBuffer[i * 4 + 1] = (byte) (Math.min(Math.max(i + curveTable.get(i), 0), 255) & 0xff);
                    rgbBuffer[i * 4 + 2] = (byte) (Math.min(Math.max(i + curveTable.get(i), 0), 255) & 0xff);
                    rgbBuffer[i * 4 + 3] = (byte) 255;
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(rgbBuffer);
                // A 256×1 texture lets the shader look up any level along a single row.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            }
        }
        // GlFilter.onDraw unbinds the texture on the active unit, which after this method is unit
        // 3. The curve must therefore be rebound and its sampler pointed at unit 3 on every draw.
        if (textureHandle[0] != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glUniform1i(toneCurveLoc, 3);
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // strength is reset, but the curve below is built directly as the identity rather than
        // through setStrength.
        strength = 0;

        curvePoints.clear();
        // Identity curve: each y equals x, so every table entry is 0 and the output equals the
        // input.
        for (int i = 0; i <= 255; i++) {
            float y = i / 255.0f;
            curvePoints.add(new PointF(y, y));
        }
        buildCurveTable();
        needsUpdate = true;
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        toneCurveLoc = GLES20.glGetUniformLocation(programId, "toneCurveTexture");
    }

    // 负数 黑暗 ，正数 提亮
    public void setStrength(float strength) {
        this.strength = strength;
        needsUpdate = true;

        tmpPoints.clear();
        tmpPoints.add(new PointF(0, 0f));
        // Positive strength raises the midpoint while the ends stay at 0 and 1, giving a
        // three-point spline: 0.5 maps to 0.5 + 0.35·s, so s = 1 gives 0.85. Negative strength
        // lowers the white point along a two-point line: s = −0.4 maps 1.0 to 0.8.
        if (strength >= 0) {
            tmpPoints.add(new PointF(0.5f, strength * 0.35f + 0.5f));
            tmpPoints.add(new PointF(1.0f, 1.0f));
        } else {
            tmpPoints.add(new PointF(1.0f, strength * 0.5f + 1));
        }

        buildCurve(tmpPoints);
        buildCurveTable();
    }

    protected void buildCurveTable() {
        curveTable.clear();
        for (int i = 0; i < 256; i++) {
            PointF point = curvePoints.get(i);
            // The offset is scaled by 256 and truncated toward zero. For example, y 0.85 at x 0.5
            // gives 0.35 × 256 = 89.6, stored as 89.
            int min = (int) ((point.y - point.x) * 256);
            curveTable.add(min);
        }
    }

    protected void buildCurve(List<PointF> points) {
        curvePoints.clear();
        List<PointF> tmpPoints = new ArrayList<>(points);
        PointF firstPoint = tmpPoints.get(0);
        PointF lastPoint = tmpPoints.get(tmpPoints.size() - 1);
        // Two points give a straight line between them, held constant outside them. For example,
        // (0,0) and (1,0.8) give y = 0.8·x. setStrength only ever passes two or three points; any
        // other count leaves curvePoints empty.
        if (points.size() == 2) {
            curvePoints.add(new PointF(0, firstPoint.y));
            for (int i = 1; i <= 254; i++) {
                float ratio = i * (1.f / 255f);
                if (ratio <= firstPoint.x) {
                    curvePoints.add(new PointF(ratio, firstPoint.y));
                } else if (ratio > lastPoint.x) {
                    curvePoints.add(new PointF(ratio, lastPoint.y));
                } else {
                    float distance = lastPoint.x - firstPoint.x;
                    float percent = (ratio - firstPoint.x) / distance;
                    float lastY = firstPoint.y + (lastPoint.y - firstPoint.y) * percent;
                    curvePoints.add(new PointF(ratio, lastY));
                }

            }
            curvePoints.add(new PointF(1.0f, lastPoint.y));
        } else if (points.size() == 3) {
            // A fourth knot is appended far to the right so the spline has an extra segment. The
            // sample loop only reaches x values below lastPoint.x, so no sample is taken from that
            // segment.
            tmpPoints.add(new PointF(lastPoint.x + 10, lastPoint.y * 2 - 0.5f));
            CubicSpline spline = new CubicSpline(tmpPoints);

            // The end values are clamped to 0..1 like the interior samples.
            float y = firstPoint.y < 0 ? 0 : firstPoint.y;
            y = y > 1.f ? 1.f : y;
            curvePoints.add(new PointF(0, y));

            // Interior samples at i/255 for i from 1 to 254. The two end points are added
            // separately, giving 256 points in total.
            for (int i = 1; i <= 254; i++) {
                float ratio = i * (1.f / 255f);
                float lastY;

                if (ratio <= firstPoint.x) {
                    lastY = firstPoint.y;
                } else if (ratio >= lastPoint.x) {
                    lastY = lastPoint.y;
                } else {
                    lastY = spline.interpolate(ratio);
                }

                lastY = lastY < 0 ? 0 : lastY;
                lastY = lastY > 1.f ? 1.f : lastY;
                curvePoints.add(new PointF(ratio, lastY));
            }

            y = lastPoint.y < 0 ? 0 : lastPoint.y;
            y = y > 1.f ? 1.f : y;
            curvePoints.add(new PointF(1, y));
        }
    }

    /**
     * Natural cubic spline. Segment i evaluates y[i] + linear·t + quad·t² + cubic·t³ with t = x −
     * x[i]. Points must be sorted by x with distinct x values, otherwise h becomes 0 and the float
     * divisions yield Infinity or NaN.
     */
    static private class CubicSpline {
        public List<PointF> points;
        public float[] linearCoeffs;
        public float[] quadCoeffs;
        public float[] cubicCoeffs;

        public CubicSpline(List<PointF> points) {
            this.points = points;
            computeSpline();
        }

        public void computeSpline() {
            // An empty list leaves the coefficient arrays null; interpolate then returns its input
            // unchanged.
            if (points.size() > 0) {
                int length = points.size();
                int n = length - 1;

                float[] x = new float[length];
                float[] y = new float[length];
                float[] h = new float[length];
                float[] deltaY = new float[length];
                float[] k = new float[length];
                float[] u = new float[length];
                float[] w = new float[length];
                float[] q = new float[length];
                float[] z = new float[length];

                for (int i = 0; i < length; i++) {
                    PointF point = points.get(i);
                    x[i] = point.x;
                    y[i] = point.y;
                }

                for (int i = 0; i < n; i++) {
                    h[i] = x[i + 1] - x[i];
                    deltaY[i] = y[i + 1] - y[i];

                    k[i] = deltaY[i] / h[i];
                }

                for (int i = 1; i < n; i++) {
                    // Right-hand side: three times the change in slope at each interior knot.
                    u[i] = 3 / h[i] * (y[i + 1] - y[i]) - 3 / h[i - 1] * (y[i] - y[i - 1]);
                }

                w[0] = 1;
                q[0] = 0;
                z[0] = 0;

                // Forward sweep of the tridiagonal system for the quadratic terms. z[0] and z[n]
                // are 0, so the curvature is zero at both ends.
                for (int i = 1; i < n; i++) {
                    w[i] = 2 * (x[i + 1] - x[i - 1]) - h[i - 1] * q[i - 1];
                    q[i] = h[i] / w[i];
                    z[i] = (u[i] - h[i - 1] * z[i - 1]) / w[i];
                }

                w[n] = 1;
                z[n] = 0;

                this.linearCoeffs = new float[n + 1];
                this.quadCoeffs = new float[n + 1];
                this.cubicCoeffs = new float[n + 1];

                for (int i = 0; i <= n; i++) {
                    this.linearCoeffs[i] = 0;
                    this.quadCoeffs[i] = 0;
                    this.cubicCoeffs[i] = 0;
                }

                // Back substitution gives quadCoeffs. The linear and cubic coefficients then
                // follow from each segment's end values and the adjacent quadCoeffs.
                for (int i = n - 1; i >= 0; i--) {
                    this.quadCoeffs[i] = z[i] - q[i] * this.quadCoeffs[i + 1];
                    this.linearCoeffs[i] = (y[i + 1] - y[i]) / h[i] - h[i] * (this.quadCoeffs[i + 1] + 2 * this.quadCoeffs[i]) / 3;
                    this.cubicCoeffs[i] = (this.quadCoeffs[i + 1] - this.quadCoeffs[i]) / (3 * h[i]);
                }

                this.quadCoeffs[n] = 0;
            }
        }

        public float interpolate(float x) {
            if (points == null || points.size() == 0) {
                return x;
            }
            float interpolatedY;
            float[] xPoints = new float[points.size()];
            float[] yPoints = new float[points.size()];

            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                xPoints[i] = point.x;
                yPoints[i] = point.y;
            }

            // Scans from the right for the last knot at or below x. Queries left of the first knot
            // fall back to segment 0 and extrapolate.
            int index = points.size() - 1;
            while (index > 0) {
                if (xPoints[index] <= x) {
                    break;
                }
                index--;
            }

            // Switches to the segment-local offset t used by the polynomial.
            x -= xPoints[index];

            interpolatedY = (float) (yPoints[index] + this.linearCoeffs[index] * x + this.quadCoeffs[index] * Math.pow(x, 2) + this.cubicCoeffs[index] * Math.pow(x, 3));

            return interpolatedY;
        }
    }

}
