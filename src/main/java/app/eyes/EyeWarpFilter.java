/*
 * Warps the two eye regions of a texture with OpenGL ES, using one render pass for each eye whose
 * intensity is not near zero. setLandmarks stores 280 landmark points, the view size, a scale
 * taken from the span between landmarks 132 and 143, and an angle. applyToTexture then builds a
 * 105-vertex mesh for each eye: 22 contour landmarks, their centroid, three outward rings and the
 * four frame corners. It draws each mesh with a shared index list and a fixed per-eye
 * texture-coordinate table, sampling the current image and that eye's mask texture. The left pass
 * runs before the right one and renders into a texture from the FboAdapter, so the right pass
 * reads the left pass's output. A current GL context is needed, and setLandmarks and setListener
 * must be called before applyToTexture.
 */
package app.eyes;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Size;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import gl.FboAdapter;
import gl.GLTexture;
import gl.GlUtil;
import gl.ShaderProgram;

import app.util2.BitmapLoader;
import app.geometry.FaceBufferUtil;
import app.geometry.GeometryUtils;

import com.dranonix.art.generator.cn.R;

public class EyeWarpFilter {
    /**
     * A value near zero skips that eye's pass in applyToTexture; any other value is sent to the
     * shader as the "intensity" uniform.
     */
    private float leftEyeIntensity;
    private float rightEyeIntensity;
    /**
     * Set only by setLandmarks; it is null before that, so building the vertices would throw.
     */
    private Size viewSize;
    /**
     * The angle from landmark 104 to landmark 105, sent as the "radian" uniform.
     */
    private float faceRadian;

    /**
     * Starts at (1, 1) and is overwritten on each setLandmarks call with 1.5 times the 132-to-143
     * distance divided by the view width and height.
     */
    private final PointF scaleFactor;
    /**
     * Holds 280 slots, filled by setLandmarks; the vertex builders read indices 132 to 175.
     */
    private final PointF[] landmarks;
    /**
     * Built once from the static tables and reused, with the position reset to 0 on each fetch.
     */
    private FloatBuffer leftTexCoordBuffer;
    private FloatBuffer rightTexCoordBuffer;
    private IntBuffer indexBuffer;
    /**
     * Mask textures are loaded on first use and kept until release.
     */
    private GLTexture leftEyeTexture;
    private GLTexture rightEyeTexture;
    /**
     * Supplies the output texture for each pass and binds or unbinds it as the render target.
     */
    private FboAdapter listener;
    private ShaderProgram program;

    /**
     * Turns a 22-point contour into 101 points in place: centroid at 22, three rings for each
     * contour point at 23 + 3i to 25 + 3i, and three rings at 89 to 100 for the four midpoints.
     * The index table depends on this exact layout, so the input must hold exactly 22 points.
     */
    private void extendContour(List<PointF> contour, int eyeSide) {
        PointF center = new PointF(0, 0);
        for (int i = 0; i < contour.size(); i++) {
            PointF point = contour.get(i);
            center.x += point.x;
            center.y += point.y;
        }
        // The centroid is the plain mean of the 22 points, appended as index 22, which is the hub
        // of the inner triangle fan.
        center.x /= contour.size();
        center.y /= contour.size();
        contour.add(center);

        // 以第0点与第11点间距的0.17倍作为向外扩展的步长
        float d = GeometryUtils.Companion.distance(contour.get(0), contour.get(11));
        float f = 0.5f;
        // Example: if points 0 and 11 are 100 units apart, d becomes 17; f = 0.5 lets the step
        // grow by up to half of d.
        d = d * 0.17f;
        // The modulus n + 1 = 22 wraps neighbours only among the original points and never reaches
        // the centroid; for i = 0 the previous index is (0 - 1 + 22) % 22 = 21.
        int n = 21;
        for (int i = 0; i <= n; i++) {
            PointF previous = contour.get((i - 1 + n + 1) % (n + 1));
            PointF current = contour.get(i);
            PointF next = contour.get((i + 1) % (n + 1));

            PointF outDirection;
            if (i == 0 || i == 11) {
                // 对于第0个和第11个点，直接取指向两侧相邻点的向量的角平分线
                PointF toCenter1 = GeometryUtils.Companion.subtractPoints(current, previous);
                PointF toCenter2 = GeometryUtils.Companion.subtractPoints(current, next);
                outDirection = GeometryUtils.Companion.getBisector(toCenter1, toCenter2);
            } else {
                // 对于其他点，按眼睛左右侧取两侧相邻点方向的中间方向
                outDirection = computeControlPoint(current, previous, next, eyeSide);
            }

            // normalizedIndex is taken from |i - 11| over the range 0 to 11, so i = 11 sits at the
            // bottom of the range and i = 0 at the top.
            float normalizedIndex = GeometryUtils.Companion.getLerpFactor(0f, 11f, Math.abs(i - 11));
            // Example with d = 17: a normalizedIndex of 0 gives 17, and a normalizedIndex of 1
            // gives 17 × 1.5 = 25.5.
            float dynamicFactor = d * (1f + (f * normalizedIndex));

            // The three points lie at 1, 2 and 3 times the step along outDirection; for i = 10
            // they land at indices 53, 54 and 55.
            PointF temp = GeometryUtils.Companion.scalePoint(outDirection, dynamicFactor);
            contour.add(GeometryUtils.Companion.addPoints(current, temp));

            temp = GeometryUtils.Companion.scalePoint(outDirection, 2 * dynamicFactor);
            contour.add(GeometryUtils.Companion.addPoints(current, temp));

            temp = GeometryUtils.Companion.scalePoint(outDirection, 3 * dynamicFactor);
            contour.add(GeometryUtils.Companion.addPoints(current, temp));
        }

        // 计算线段中点的外插方向
        PointF midPoint = GeometryUtils.Companion.lerpPoints(contour.get(0), contour.get(1), 0.5f);
        // The direction comes from the first-ring points of vertices 0 and 1 (indices 23 and 26),
        // in previous-then-next order as in the loop. These points become indices 89 to 91.
        PointF controlPoint = computeControlPoint(midPoint, contour.get(23), contour.get(26), eyeSide);
        // 10.5 lies halfway between the values for i = 0 (11) and i = 1 (10), so the step fits
        // between its neighbours' steps.
        float normalizedIndex = GeometryUtils.Companion.getLerpFactor(0f, 11f, Math.abs(-10.5f));
        float dynamicFactor = d * (1f + (f * normalizedIndex));
        PointF outDirection = GeometryUtils.Companion.scalePoint(controlPoint, dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 2 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 3 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));

        // 处理第11个和第12个点中间的区域
        midPoint = GeometryUtils.Companion.lerpPoints(contour.get(10), contour.get(11), 0.5f);
        // Indices 53 and 56 are the first rings of points 10 and 11; this block adds 92 to 94.
        controlPoint = computeControlPoint(midPoint, contour.get(53), contour.get(56), eyeSide);
        normalizedIndex = GeometryUtils.Companion.getLerpFactor(0f, 11f, Math.abs(-0.5f));
        dynamicFactor = d * (1f + (f * normalizedIndex));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 2 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 3 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));

        // 处理第12个和第13个点中间的区域
        midPoint = GeometryUtils.Companion.lerpPoints(contour.get(11), contour.get(12), 0.5f);
        normalizedIndex = GeometryUtils.Companion.getLerpFactor(0f, 11f, Math.abs(0.5f));
        dynamicFactor = d * (1f + (f * normalizedIndex));
        // Indices 56 and 59 are the first rings of points 11 and 12; this block adds 95 to 97.
        controlPoint = computeControlPoint(midPoint, contour.get(56), contour.get(59), eyeSide);
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 2 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 3 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));

        // 处理末尾到头的区域
        midPoint = GeometryUtils.Companion.lerpPoints(contour.get(21), contour.get(0), 0.5f);
        normalizedIndex = GeometryUtils.Companion.getLerpFactor(0f, 11f, Math.abs(10.5f));
        dynamicFactor = d * (1f + (f * normalizedIndex));
        // Indices 86 and 23 are the first rings of points 21 and 0. These midpoint blocks must run
        // after the loop and in this order, because each reads ring indices the loop creates and
        // the index table expects 89 to 100 in this sequence.
        controlPoint = computeControlPoint(midPoint, contour.get(86), contour.get(23), eyeSide);
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 2 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
        outDirection = GeometryUtils.Companion.scalePoint(controlPoint, 3 * dynamicFactor);
        contour.add(GeometryUtils.Companion.addPoints(midPoint, outDirection));
    }

    /**
     * Uses landmarks 132 to 153 in order, extends them to 101 points and appends the corners as
     * 101 to 104, giving the 105 vertices that the left texture-coordinate table pairs with.
     */
    private FloatBuffer buildLeftEyeVertices() {
        List<PointF> contour = new ArrayList<>();
        for (int i = 132; i <= 153; i++) {
            contour.add(landmarks[i]);
        }
        extendContour(contour, 0);
        contour.addAll(buildFrameCorners(viewSize.getWidth(), viewSize.getHeight()));
        return FaceBufferUtil.Companion.buildVertexBuffer(contour, viewSize.getWidth(), viewSize.getHeight());
    }

    private FloatBuffer buildRightEyeVertices() {
        List<PointF> contour = new ArrayList<>();
        // Each half is walked in reverse (165 down to 154, then 175 down to 166), so 22 points go
        // into the same contour slots used for the left eye.
        int[] landmarkIndices = {165, 164, 163, 162, 161, 160, 159, 158, 157, 156, 155, 154, 175, 174, 173, 172, 171, 170, 169, 168, 167, 166};
        for (int index : landmarkIndices) {
            contour.add(landmarks[index]);
        }
        // Side 1 swaps the neighbour vectors inside computeControlPoint to match this reversed
        // order.
        extendContour(contour, 1);
        contour.addAll(buildFrameCorners(viewSize.getWidth(), viewSize.getHeight()));
        return FaceBufferUtil.Companion.buildVertexBuffer(contour, viewSize.getWidth(), viewSize.getHeight());
    }

    /**
     * Draws one eye into the currently attached target, with texture as "srcTexture" on unit 0 and
     * maskTexture on unit 1, using the mesh and shared indices.
     */
    private void drawEye(GLTexture texture, GLTexture maskTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, IntBuffer indexBuffer, float intensity) {
        texture.useWithParameters(GLTexture.TextureParameters.PRESETS.getNearest());
        {
            initProgram();
            program.use();
            // The target is cleared to fully transparent first; the two corner triangles then
            // cover the whole frame.
            GLES20.glClearColor(0, 0, 0, 0);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            program.setTexture("srcTexture", 0, texture.getTexture());
            // These calls apply the nearest preset's filter and wrap values to whatever 2D texture
            // is bound on the active unit after the srcTexture call.
            GLTexture.TextureParameters parameters = GLTexture.TextureParameters.PRESETS.getNearest();
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, parameters.getMinFilter());
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, parameters.getMagFilter());
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, parameters.getWarpS());
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, parameters.getWarpT());
            program.setTexture("maskTexture", 1, maskTexture.getTexture());
            program.setFloat("intensity", intensity);
            program.setFloat("radian", faceRadian);
            program.setVec2("size", viewSize.getWidth(), viewSize.getHeight());
            program.setVec2("scaleFactor", scaleFactor.x, scaleFactor.y);

            int positionAttribute = program.getAttributeLocation("position");
            // With client-side arrays, GL reads from the buffer's current position, which is why
            // the buffer getters reset it to 0.
            GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribute);

            int textureCoordinateAttribute = program.getAttributeLocation("inputTextureCoordinate");
            GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

            // The element count is the capacity of the whole index table, whatever the buffer's
            // position.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_INT, indexBuffer);
        }
        texture.useWithParameters(GLTexture.TextureParameters.PRESETS.getLinear());
    }

    /**
     * Wraps the static index table once; the position reset keeps glDrawElements reading from its
     * start on every draw.
     */
    private IntBuffer getIndexBuffer() {
        if (indexBuffer == null) {
            indexBuffer = IntBuffer.wrap(indexData);
        }
        indexBuffer.position(0);
        return indexBuffer;
    }

    private FloatBuffer getLeftTexCoordBuffer() {
        if (leftTexCoordBuffer == null) {
            leftTexCoordBuffer = GlUtil.helper.toFloatBuffer(leftEyeTexCoordData);
        }
        leftTexCoordBuffer.position(0);
        return leftTexCoordBuffer;
    }

    private FloatBuffer getRightTexCoordBuffer() {
        if (rightTexCoordBuffer == null) {
            rightTexCoordBuffer = GlUtil.helper.toFloatBuffer(rightEyeTexCoordData);
        }
        rightTexCoordBuffer.position(0);
        return rightTexCoordBuffer;
    }

    /**
     * The order (0,0), (w,0), (0,h), (w,h) matches vertices 101 to 104, which the first two index
     * triangles split along the (w,0)–(0,h) diagonal.
     */
    private List<PointF> buildFrameCorners(float width, float height) {
        List<PointF> corners = new ArrayList<>();
        corners.add(new PointF(0, 0));
        corners.add(new PointF(width, 0));
        corners.add(new PointF(0, height));
        corners.add(new PointF(width, height));
        return corners;
    }

    /**
     * Gives getMidDirection the vectors from origin to both points, with their order swapped when
     * side is not 0, so both walking directions of the contour get a matching middle direction.
     */
    private PointF computeControlPoint(PointF origin, PointF point1, PointF point2, int side) {
        if (side == 0) {
            return GeometryUtils.Companion.getMidDirection(GeometryUtils.Companion.subtractPoints(point1, origin), GeometryUtils.Companion.subtractPoints(point2, origin));
        }
        return GeometryUtils.Companion.getMidDirection(GeometryUtils.Companion.subtractPoints(point2, origin), GeometryUtils.Companion.subtractPoints(point1, origin));
    }

    /**
     * Compiles the program once, on the first draw; release nulls it so the next draw compiles
     * again. The fragment source passes through addFloatTextureDefine first.
     */
    private void initProgram() {
        if (program == null) {
            String vertexShader = GlUtil.helper.loadShaderFromRaw(R.raw.vertex_shader_res);
            String fragmentShader = GlUtil.helper.loadShaderFromRaw(R.raw.fragment_shader_res);
            program = new ShaderProgram(vertexShader, GlUtil.helper.addFloatTextureDefine(fragmentShader));
        }
    }

    /**
     * The decoded bitmap is recycled as soon as the texture is built from it; the texture stays
     * cached until release.
     */
    private GLTexture getLeftEyeTexture() {
        if (leftEyeTexture == null) {
            Bitmap bitmap = BitmapLoader.decodeAssetBitmap("texture/eyeleft__png.png", Integer.MAX_VALUE);
            leftEyeTexture = new GLTexture(bitmap);
            app.geometry.BitmapLoader.INSTANCE.recycle(bitmap);
        }
        return leftEyeTexture;
    }

    private GLTexture getRightEyeTexture() {
        if (rightEyeTexture == null) {
            Bitmap bitmap = BitmapLoader.decodeAssetBitmap("texture/eyeright__png.png", Integer.MAX_VALUE);
            rightEyeTexture = new GLTexture(bitmap);
            app.geometry.BitmapLoader.INSTANCE.recycle(bitmap);
        }
        return rightEyeTexture;
    }

    /**
     * True when either eye's intensity is not near zero, which means at least one pass would draw.
     */
    public boolean isEnabled() {
        return !GeometryUtils.Companion.isNearZero(leftEyeIntensity) || !GeometryUtils.Companion.isNearZero(rightEyeIntensity);
    }

    /**
     * Frees only GL objects and sets them to null, so the next applyToTexture call recreates them;
     * the cached CPU-side buffers stay.
     */
    public void release() {
        if (program != null) {
            program.delete();
            program = null;
        }
        if (leftEyeTexture != null) {
            leftEyeTexture.release();
            leftEyeTexture = null;
        }
        if (rightEyeTexture != null) {
            rightEyeTexture.release();
            rightEyeTexture = null;
        }
    }

    /**
     * Both vertex buffers are rebuilt from the latest landmarks on every call, even for an eye
     * that is skipped.
     */
    public GLTexture applyToTexture(GLTexture input) {
        FloatBuffer leftVertexBuffer = buildLeftEyeVertices();
        FloatBuffer rightVertexBuffer = buildRightEyeVertices();
        FloatBuffer leftTexCoordBuffer = getLeftTexCoordBuffer();
        FloatBuffer rightTexCoordBuffer = getRightTexCoordBuffer();
        IntBuffer indexCoordBuffer = getIndexBuffer();
        // result always holds one reference the method owns; each pass hands it off after drawing,
        // so the caller gets exactly one reference back.
        GLTexture result = input.retain();
        if (!GeometryUtils.Companion.isNearZero(leftEyeIntensity)) {
            // The new texture becomes the render target, the eye is drawn from the old result, and
            // the old result is released after unbinding, because it is still sampled during the
            // draw.
            GLTexture newResult = listener.obtainTexture(result);
            listener.attach(newResult);
            drawEye(result, getLeftEyeTexture(), leftVertexBuffer, leftTexCoordBuffer, indexCoordBuffer, leftEyeIntensity);
            listener.unbindTarget();
            result.release();
            result = newResult;
        }
        // In this pass result may already be the left pass's output, so the two warps add up.
        if (!GeometryUtils.Companion.isNearZero(rightEyeIntensity)) {
            GLTexture newResult = listener.obtainTexture(result);
            listener.attach(newResult);
            drawEye(result, getRightEyeTexture(), rightVertexBuffer, rightTexCoordBuffer, indexCoordBuffer, rightEyeIntensity);
            listener.unbindTarget();
            result.release();
            result = newResult;
        }
        // If both intensities are near zero, this is the retained input itself.
        return result;
    }

    /**
     * points must hold at least 560 floats as interleaved x, y pairs; point i comes from entries
     * 2i and 2i + 1.
     */
    public void setLandmarks(float[] points, Size displaySize) {
        viewSize = displaySize;
        for (int i = 0; i < 280; i++) {
            float x = points[2 * i];
            float y = points[2 * i + 1];
            landmarks[i] = new PointF(x, y);
        }
        // Landmarks 132 and 143 are contour points 0 and 11 of the left eye. Example: a distance
        // of 80 gives 120, and with a width of 1080 the x scale becomes about 0.111.
        float eyeDistance = 1.5f * GeometryUtils.Companion.distance(landmarks[132], landmarks[143]);
        scaleFactor.set(eyeDistance / displaySize.getWidth(), eyeDistance / displaySize.getHeight());
        faceRadian = GeometryUtils.Companion.getAngle(landmarks[104], landmarks[105]);
    }

    public void setListener(FboAdapter listener) {
        this.listener = listener;
    }

    public void setLeftEyeIntensity(float intensity) {
        leftEyeIntensity = intensity;
    }

    public void setRightEyeIntensity(float intensity) {
        rightEyeIntensity = intensity;
    }

    /**
     * Landmark slots start empty and scaleFactor starts at (1, 1), so setLandmarks must run before
     * any draw.
     */
    public EyeWarpFilter() {
        this.landmarks = new PointF[280];
        scaleFactor = new PointF(1.0f, 1.0f);
    }

    /**
     * 105 u, v pairs, one for each mesh vertex in contour order; the last four, all zero, go with
     * the four frame corners.
     */
    private static final float[] leftEyeTexCoordData = new float[]{
            0.380711f, 0.487596f, 0.403786f, 0.459927f, 0.437066f, 0.422947f, 0.472140f, 0.398741f,
            0.509964f, 0.388641f, 0.549151f, 0.388067f, 0.586123f, 0.396784f, 0.622379f, 0.415199f,
            0.655335f, 0.441871f, 0.683394f, 0.480372f, 0.707438f, 0.529925f, 0.723733f, 0.566168f,
            0.696831f, 0.569437f, 0.658794f, 0.574216f, 0.622653f, 0.579745f, 0.589020f, 0.588184f,
            0.555562f, 0.594961f, 0.522278f, 0.594115f, 0.488626f, 0.587274f, 0.456840f, 0.573699f,
            0.427379f, 0.548609f, 0.399786f, 0.513537f, 0.552227f, 0.504546f, 0.289864f, 0.483788f,
            0.199017f, 0.479981f, 0.108170f, 0.476174f, 0.346095f, 0.371084f, 0.288403f, 0.282240f,
            0.230711f, 0.193397f, 0.389832f, 0.328109f, 0.342598f, 0.233271f, 0.295364f, 0.138433f,
            0.444769f, 0.294789f, 0.417398f, 0.190838f, 0.390027f, 0.086886f, 0.501646f, 0.282721f,
            0.493328f, 0.176800f, 0.485010f, 0.070880f, 0.555468f, 0.285585f, 0.561786f, 0.183104f,
            0.568103f, 0.080622f, 0.605922f, 0.301208f, 0.625721f, 0.205632f, 0.645520f, 0.110056f,
            0.653834f, 0.329420f, 0.685289f, 0.243642f, 0.716744f, 0.157864f, 0.698237f, 0.370059f,
            0.741139f, 0.298248f, 0.784041f, 0.226436f, 0.735098f, 0.425457f, 0.786803f, 0.370543f,
            0.838507f, 0.315628f, 0.761206f, 0.485264f, 0.814975f, 0.440602f, 0.868744f, 0.395940f,
            0.777759f, 0.602753f, 0.831785f, 0.639339f, 0.885811f, 0.675924f, 0.702677f, 0.653542f,
            0.708523f, 0.737646f, 0.714369f, 0.821751f, 0.665663f, 0.661877f, 0.672532f, 0.749537f,
            0.679401f, 0.837198f, 0.632951f, 0.670523f, 0.643249f, 0.761300f, 0.653547f, 0.852077f,
            0.601022f, 0.682315f, 0.613023f, 0.776447f, 0.625025f, 0.870579f, 0.560455f, 0.693901f,
            0.565349f, 0.792841f, 0.570242f, 0.891781f, 0.515716f, 0.696569f, 0.509155f, 0.799023f,
            0.502593f, 0.901478f, 0.470367f, 0.690953f, 0.452108f, 0.794633f, 0.433849f, 0.898313f,
            0.421705f, 0.673415f, 0.386571f, 0.773132f, 0.351437f, 0.872848f, 0.374695f, 0.638198f,
            0.322012f, 0.727788f, 0.269328f, 0.817377f, 0.337902f, 0.597214f, 0.276018f, 0.680892f,
            0.214134f, 0.764570f, 0.312799f, 0.418777f, 0.233349f, 0.363792f, 0.153899f, 0.308807f,
            0.777190f, 0.539062f, 0.838794f, 0.530078f, 0.900398f, 0.521094f, 0.742212f, 0.638620f,
            0.774141f, 0.709438f, 0.806071f, 0.780255f, 0.308165f, 0.548177f, 0.226080f, 0.595788f,
            0.143996f, 0.643399f, 0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
            0.000000f, 0.000000f
    };

    /**
     * Same layout as the left table, with one pair for each vertex of the right-eye mesh.
     */
    private static final float[] rightEyeTexCoordData = new float[]{
            0.616091f, 0.550824f, 0.592990f, 0.521814f, 0.559619f, 0.483071f, 0.524174f, 0.457892f,
            0.485649f, 0.447809f, 0.445557f, 0.447714f, 0.407601f, 0.457001f, 0.370282f, 0.476178f,
            0.336053f, 0.503764f, 0.306229f, 0.543379f, 0.280022f, 0.594245f, 0.262157f, 0.631434f,
            0.289394f, 0.634426f, 0.327920f, 0.638861f, 0.364613f, 0.644308f, 0.398804f, 0.653050f,
            0.432954f, 0.660230f, 0.467218f, 0.659622f, 0.502139f, 0.652966f, 0.535335f, 0.639335f,
            0.566383f, 0.613644f, 0.595748f, 0.577543f, 0.439406f, 0.567687f, 0.708504f, 0.549443f,
            0.800917f, 0.548062f, 0.893330f, 0.546681f, 0.653149f, 0.433247f, 0.713308f, 0.344680f,
            0.773467f, 0.256113f, 0.608852f, 0.387727f, 0.658085f, 0.292383f, 0.707319f, 0.197039f,
            0.552325f, 0.352345f, 0.580477f, 0.246798f, 0.608628f, 0.141250f, 0.493580f, 0.340037f,
            0.501511f, 0.232266f, 0.509442f, 0.124495f, 0.438520f, 0.343581f, 0.431484f, 0.239448f,
            0.424447f, 0.135315f, 0.387091f, 0.359960f, 0.366582f, 0.262919f, 0.346072f, 0.165877f,
            0.338231f, 0.389002f, 0.306181f, 0.301826f, 0.274131f, 0.214651f, 0.292928f, 0.430223f,
            0.249803f, 0.356681f, 0.206677f, 0.283140f, 0.254588f, 0.486016f, 0.202948f, 0.428652f,
            0.151307f, 0.371288f, 0.226348f, 0.546763f, 0.172674f, 0.499281f, 0.119000f, 0.451799f,
            0.206934f, 0.667865f, 0.151711f, 0.704295f, 0.096489f, 0.740726f, 0.283979f, 0.720006f,
            0.278564f, 0.805587f, 0.273150f, 0.891167f, 0.321310f, 0.728045f, 0.314700f, 0.817228f,
            0.308089f, 0.906412f, 0.354138f, 0.736610f, 0.343663f, 0.828912f, 0.333189f, 0.921214f,
            0.386275f, 0.748688f, 0.373746f, 0.844327f, 0.361217f, 0.939965f, 0.427548f, 0.760792f,
            0.422143f, 0.861355f, 0.416737f, 0.961918f, 0.473301f, 0.763862f, 0.479383f, 0.868101f,
            0.485466f, 0.972341f, 0.519892f, 0.758636f, 0.537646f, 0.864306f, 0.555399f, 0.969976f,
            0.570137f, 0.741295f, 0.604939f, 0.843255f, 0.639741f, 0.945216f, 0.618933f, 0.705787f,
            0.671484f, 0.797929f, 0.724034f, 0.890072f, 0.657576f, 0.664042f, 0.719405f, 0.750541f,
            0.781234f, 0.837040f, 0.686197f, 0.482710f, 0.767854f, 0.429102f, 0.849510f, 0.375493f,
            0.208628f, 0.601748f, 0.146167f, 0.590657f, 0.083705f, 0.579565f, 0.243320f, 0.704945f,
            0.210864f, 0.776961f, 0.178408f, 0.848976f, 0.688659f, 0.614754f, 0.771399f, 0.665325f,
            0.854138f, 0.715895f, 0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
            0.000000f, 0.000000f
    };

    /**
     * The first two triangles cover the frame corners 101 to 104. Then comes a fan around centroid
     * 22 over contour points 0 to 21, then strips joining the contour to the first ring (including
     * midpoint rings 89 to 100), then strips between the first, second and third rings.
     */
    private static final int[] indexData = new int[]{
            101, 102, 103, 102, 103, 104, 22, 0, 1, 22,
            1, 2, 22, 2, 3, 22, 3, 4, 22, 4, 5, 22, 5, 6,
            22, 6, 7, 22, 7, 8, 22, 8, 9, 22, 9, 10, 22, 10,
            11, 22, 11, 12, 22, 12, 13, 22, 13, 14, 22, 14,
            15, 22, 15, 16, 22, 16, 17, 22, 17, 18, 22, 18,
            19, 22, 19, 20, 22, 20, 21, 22, 21, 0, 23, 0,
            89, 0, 89, 1, 89, 1, 26, 1, 26, 2, 26, 2, 29, 2,
            29, 3, 29, 3, 32, 3, 32, 4, 32, 4, 35, 4, 35, 5,
            35, 5, 38, 5, 38, 6, 38, 6, 41, 6, 41, 7, 41, 7,
            44, 7, 44, 8, 44, 8, 47, 8, 47, 9, 47, 9, 50, 9,
            50, 10, 50, 10, 53, 10, 53, 11, 53, 11, 92, 11,
            92, 56, 23, 0, 98, 0, 98, 21, 98, 21, 86, 21, 86,
            20, 86, 20, 83, 20, 83, 19, 83, 19, 80, 19, 80,
            18, 80, 18, 77, 18, 77, 17, 77, 17, 74, 17, 74, 16, 74,
            16, 71, 16, 71, 15, 71, 15, 68, 15, 68, 14, 68, 14, 65,
            14, 65, 13, 65, 13, 62, 13, 62, 12, 62, 12, 59, 12, 59,
            11, 59, 11, 95, 11, 95, 56, 23, 24, 89, 24, 89, 90, 24, 25,
            90, 25, 90, 91, 89, 90, 26, 90, 26, 27, 90, 91, 27, 91,
            27, 28, 26, 27, 29, 27, 29, 30, 27, 28, 30, 28, 30, 31,
            29, 30, 32, 30, 32, 33, 30, 31, 33, 31, 33, 34, 32, 33,
            35, 33, 35, 36, 33, 34, 36, 34, 36, 37, 35, 36, 38, 36,
            38, 39, 36, 37, 39, 37, 39, 40, 38, 39, 41, 39, 41, 42,
            39, 40, 42, 40, 42, 43, 41, 42, 44, 42, 44, 45, 42, 43,
            45, 43, 45, 46, 44, 45, 47, 45, 47, 48, 45, 46, 48, 46,
            48, 49, 47, 48, 50, 48, 50, 51, 48, 49, 51, 49, 51, 52,
            50, 51, 53, 51, 53, 54, 51, 52, 54, 52, 54, 55, 53, 54,
            92, 54, 92, 93, 54, 55, 93, 55, 93, 94, 92, 93, 56, 93,
            56, 57, 93, 94, 57, 94, 57, 58, 56, 57, 95, 57, 95, 96,
            57, 58, 96, 58, 96, 97, 95, 96, 59, 96, 59, 60, 96, 97,
            60, 97, 60, 61, 59, 60, 62, 60, 62, 63, 60, 61, 63, 61,
            63, 64, 62, 63, 65, 63, 65, 66, 63, 64, 66, 64, 66, 67,
            65, 66, 68, 66, 68, 69, 66, 67, 69, 67, 69, 70, 68, 69, 71,
            69, 71, 72, 69, 70, 72, 70, 72, 73, 71, 72, 74, 72, 74, 75,
            72, 73, 75, 73, 75, 76, 74, 75, 77, 75, 77, 78, 75, 76, 78,
            76, 78, 79, 77, 78, 80, 78, 80, 81, 78, 79, 81, 79, 81, 82,
            80, 81, 83, 81, 83, 84, 81, 82, 84, 82, 84, 85, 83, 84, 86,
            84, 86, 87, 84, 85, 87, 85, 87, 88, 86, 87, 98, 87, 98, 99,
            87, 88, 99, 88, 99, 100, 98, 99, 23, 99, 23, 24, 99, 100, 24,
            100, 24, 25
    };
}
