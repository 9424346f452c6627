/*
 * Turns face landmarks into a chain of GPU warp passes and blends the result with the frame.
 * detectFace converts the landmarks, feeds FaceDataProcessor, and hands landmarks and intensities
 * to each sub-filter. applyEffects then draws the reshape mesh into a 512x512 texture and runs it
 * through the screen and slim meshes, optional OpenCV, eye, cheek and jaw passes and a two-pass
 * blur. After that dualInputFilter combines it with the frame, and an optional face warp follows.
 * setRenderer must be called first, and each stage releases the texture it consumed; the caller
 * keeps ownership of input.
 */
package app.beauty;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Size;

import app.contour.CheekFilter;
import app.contour.JawFilter;
import app.cvfilter.OpenCvFilter;
import face.warp.FaceWarpFilter;
import gl.FboAdapter;
import gl.GLTexture;
import gl.GlUtil;
import app.colormap.LandmarkInterpolator;
import app.eyes.EyeWarpFilter;

import com.weltetec.render.bean.face.FaceData;
import com.weltetec.render.bean.face.FaceEnum;

import org.opencv.android.OpenCVLoader;

public class FaceReshapePipeline {

    /**
     * Landmarks remapped by detectFace so that -1 becomes 0 and 1 becomes 1 on both axes;
     * applyEffects reuses them, so it needs detectFace to have run.
     */
    private float[] normalizedLandmarks;

    private final FaceReshapeFilter2 reshapeFilter;

    private final ScreenDrawFilter screenDrawFilter;

    /**
     * Holds the meshes and intensities computed in detectFace; applyEffects reads its reshapeMesh,
     * screenMesh and slimMesh.
     */
    private final FaceDataProcessor faceData;

    /**
     * A second ScreenDrawFilter instance, so the slim mesh keeps its own arrays and buffers apart
     * from screenDrawFilter's.
     */
    private final ScreenDrawFilter slimFilter;

    private final OpenCvFilter openCvFilter;

    private final EyeWarpFilter eyeWarpFilter;

    private final JawFilter jawFilter;

    private final CheekFilter cheekFilter;

    private final BlurFilter blurFilter;

    private final DualInputFilter dualInputFilter;

    private final FaceWarpFilter faceWarpFilter;

    /**
     * Supplies textures and framebuffer attachment; set through setRenderer before applyEffects,
     * which uses it at every stage.
     */
    private FboAdapter renderer;

    public FaceReshapePipeline() {
        this.reshapeFilter = new FaceReshapeFilter2();
        this.screenDrawFilter = new ScreenDrawFilter();
        this.faceData = new FaceDataProcessor();
        this.slimFilter = new ScreenDrawFilter();
        this.openCvFilter = new OpenCvFilter();
        this.eyeWarpFilter = new EyeWarpFilter();
        this.cheekFilter = new CheekFilter();
        this.jawFilter = new JawFilter();
        this.blurFilter = new BlurFilter();
        this.dualInputFilter = new DualInputFilter();
        this.faceWarpFilter = new FaceWarpFilter();
    }

    /**
     * Separable blur: the first pass steps 1/height vertically into pass1, the second steps
     * 1/width horizontally into pass2, so for a 512x512 texture both steps are 1/512. The caller
     * still owns and must release the input.
     */
    private GLTexture blurTwoPass(GLTexture texture) {
        int width = texture.getWidth();
        int height = texture.getHeight();

        GLTexture pass1 = renderer.createTextureLike(texture);
        GLTexture pass2 = renderer.createTextureLike(texture);

        // Vertical blur pass
        renderer.attach(pass1);
        blurFilter.render(texture, 0, 1.0f / height);
        renderer.detach();

        // Horizontal blur pass
        renderer.attach(pass2);
        blurFilter.render(pass1, 1.0f / width, 0);
        renderer.detach();

        // Release temporary result after second pass
        pass1.release();

        return pass2;
    }

    /**
     * y is scaled as (y*0.5+0.5)*height with no flip, unlike the pixel array in detectFace.
     * Example: dx 100 and dy 100 give atan2 of pi/4, returned as 45; dy 0 gives 0.
     */
    private float computeFaceRoll(float[] landmarks, int width, int height) {
        // Landmark points 104 and 105 in pixel coordinates
        PointF leftEye = new PointF(
                (landmarks[208] * 0.5f + 0.5f) * width,
                (landmarks[209] * 0.5f + 0.5f) * height
        );
        PointF rightEye = new PointF(
                (landmarks[210] * 0.5f + 0.5f) * width,
                (landmarks[211] * 0.5f + 0.5f) * height
        );

        // Angle in degrees of the line between the two points
        float angleDegrees = (float) (
                Math.atan2(
                        rightEye.y - leftEye.y,
                        rightEye.x - leftEye.x
                ) / Math.PI * 180.0
        );

        return angleDegrees;
    }

    /**
     * Two-channel half-float RG16F texture when float textures are supported, otherwise the
     * renderer's default texture; the size is fixed at 512x512 whatever the frame size.
     */
    private GLTexture createInputTexture() {
        if (GlUtil.helper.supportsFloatTexture()) {
            return renderer.newTextureOfFormat(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RG16F, 512, 512, 0, GLES30.GL_RG, GLES30.GL_HALF_FLOAT);
        }
        return renderer.newTexture(512, 512);
    }

    /**
     * Each x,y pair becomes (1+x)/2 and 1-(1-y)/2, which equals (1+y)/2: x -1 gives 0, y 0.5 gives
     * 0.75. An odd trailing element would be left at 0.
     */
    private void normalizeLandmarks(float[] landmarks) {
        this.normalizedLandmarks = new float[landmarks.length];
        for (int i = 0; i < landmarks.length / 2; i++) {
            normalizedLandmarks[i * 2] = (1 + landmarks[i * 2]) / 2f;
            normalizedLandmarks[i * 2 + 1] = 1 - (1 - landmarks[i * 2 + 1]) / 2f;
        }
    }

    public void detectFace(float[] landmarks, int width, int height, int shape, float[] options, float[] states) {
        normalizeLandmarks(landmarks);
        // 转换到 像素坐标系
        float[] constraintLandmarks = new float[normalizedLandmarks.length];
        // x becomes (1+x)*width/2 and y becomes (1-y)*height/2, flipping y so +1 lands on row 0;
        // with width 720, x 0 gives 360, and with height 1280, y 0.5 gives 320.
        for (int i = 0; i < normalizedLandmarks.length / 2; i++) {
            constraintLandmarks[i * 2] = (1 + landmarks[i * 2]) * width / 2f;
            constraintLandmarks[i * 2 + 1] = (1 - landmarks[i * 2 + 1]) * height / 2f;
        }

        float roll = computeFaceRoll(landmarks, width, height);

        FaceData faceData = new FaceData();
        faceData.setImageWidth(width);
        faceData.setImageHeight(height);
        faceData.setLandMarks(constraintLandmarks);
        // FaceData takes the roll in radians: 45 degrees becomes about 0.785.
        faceData.setFaceRadian((float) (roll * Math.PI / 180.0));

        // process consumes shape, options and states, and compute runs after it and before the
        // getters below read landmarks and intensities.
        this.faceData.process(faceData, shape, options, states);
        this.faceData.compute();

        Size size = new Size(width, height);
        openCvFilter.setImageLandmarks(constraintLandmarks, size);
        openCvFilter.setFaceLandmarks(this.faceData.getLandmarks());

        // The eye filter gets a 560-float array that LandmarkInterpolator fills from the pixel
        // landmarks; the cheek and jaw filters get the pixel landmarks directly.
        float[] constraintLandmarks2 = new float[560];
        LandmarkInterpolator.INSTANCE.fillLandmarks(constraintLandmarks, constraintLandmarks2);
        eyeWarpFilter.setLandmarks(constraintLandmarks2, size);
        eyeWarpFilter.setLeftEyeIntensity(this.faceData.getLeftEyeIntensity());
        eyeWarpFilter.setRightEyeIntensity(this.faceData.getRightEyeIntensity());

        cheekFilter.setLandmarks(constraintLandmarks, size);
        cheekFilter.setLeftIntensity(this.faceData.getCheekLeft());
        cheekFilter.setRightIntensity(this.faceData.getCheekRight());

        jawFilter.setLandmarks(constraintLandmarks, size);
        jawFilter.setLeftIntensity(this.faceData.getJawLeft());
        jawFilter.setRightIntensity(this.faceData.getJawRight());
    }

    /**
     * Releases every filter of the pipeline, slimFilter and faceWarpFilter included.
     */
    public void release() {
        if (null != reshapeFilter) {
            reshapeFilter.release();
        }
        if (null != screenDrawFilter) {
            screenDrawFilter.release();
        }
        openCvFilter.release();
        eyeWarpFilter.release();
        cheekFilter.release();
        jawFilter.release();
        blurFilter.release();
        dualInputFilter.release();
        slimFilter.release();
        faceWarpFilter.release();
    }

    public GLTexture applyEffects(GLTexture input, int width, int height, float[] reshapeValues, float[] reshapeStates) {
        // The reshape mesh and the [0,1] landmarks go to reshapeFilter, which draws into input1;
        // the frame itself is not sampled until dualInputFilter.
        reshapeFilter.setPositions(faceData.reshapeMesh.centeredCoords);
        reshapeFilter.setTexCoords(faceData.reshapeMesh.unitCoords);
        reshapeFilter.setIndices(faceData.reshapeMesh.indices);
        reshapeFilter.setPoints(normalizedLandmarks);
        reshapeFilter.setFaceRadian(faceData.reshapeMesh.faceRadian);
        reshapeFilter.setReshapeIntensitys(reshapeValues, reshapeStates);

        GLTexture input1 = createInputTexture();
        renderer.attach(input1);
        reshapeFilter.render(width, height);
        renderer.detach();
        GLTexture input2 = input1;

        // When the screen mesh is off, input2 stays input1 and the slim pass reads it directly;
        // otherwise input1 is redrawn through the screen mesh and released.
        if (faceData.screenMesh.isEnabled()) {
            screenDrawFilter.setVertices(faceData.screenMesh.ndc);
            screenDrawFilter.setTexCoords(faceData.screenMesh.uv);
            screenDrawFilter.setIndices(faceData.screenMesh.indices);

            GLTexture output1 = renderer.createTextureLike(input1);
            renderer.attach(output1);
            screenDrawFilter.drawTexture(input1.getTexture());
            renderer.detach();

            input1.release();

            input2 = output1;
        }

        slimFilter.setVertices(faceData.slimMesh.getNdcVertices());
        slimFilter.setTexCoords(faceData.slimMesh.getUvCoordsValues());
        slimFilter.setIndices(faceData.slimMesh.getTriangles());

        GLTexture output2 = renderer.createTextureLike(input2);
        renderer.attach(output2);
        slimFilter.drawTexture(input2.getTexture());
        renderer.detach();
        input2.release();

        // From here lastTexture names the newest result; each optional pass draws into a new
        // texture, releases the previous one and takes its place, so a skipped pass leaves it
        // unchanged.
        GLTexture lastTexture = output2;
        // Runs only when the filter is enabled and OpenCVLoader.initDebug() reports that the
        // OpenCV native library loaded.
        if (openCvFilter.isEnabled() && OpenCVLoader.initDebug()) {
            GLTexture output3 = renderer.createTextureLike(lastTexture);
            renderer.attach(output3);
            openCvFilter.render(lastTexture.getTexture());
            renderer.detach();
            lastTexture.release();
            lastTexture = output3;
        }

        if (eyeWarpFilter.isEnabled()) {
            // The eye filter allocates its own output through the renderer set as its listener,
            // instead of drawing into a texture attached here.
            eyeWarpFilter.setListener(renderer);
            GLTexture output3 = eyeWarpFilter.applyToTexture(lastTexture);
            lastTexture.release();
            lastTexture = output3;
        }

        if (cheekFilter.isEnabled()) {
            GLTexture output3 = renderer.createTextureLike(lastTexture);
            renderer.attach(output3);
            cheekFilter.render(lastTexture.getTexture());
            renderer.detach();
            lastTexture.release();
            lastTexture = output3;
        }

        if (jawFilter.isEnabled()) {
            GLTexture output4 = renderer.createTextureLike(lastTexture);
            renderer.attach(output4);
            jawFilter.render(lastTexture.getTexture());
            renderer.detach();
            lastTexture.release();
            lastTexture = output4;
        }

        // The blur returns a new texture, so the pre-blur one is released right after.
        GLTexture output5 = blurTwoPass(lastTexture);
        lastTexture.release();

        // Combines the frame with the blurred result into a frame-sized texture; input is only
        // read here.
        GLTexture blend = renderer.newTexture(width, height);
        renderer.attach(blend);
        dualInputFilter.render(input.getTexture(), output5.getTexture());
        renderer.detach();

        output5.release();

        // The face warp is skipped only when the upper, middle and lower values all equal 0.5
        // exactly; for example 0.5, 0.5, 0.6 runs it.
        float upperValue = reshapeValues[FaceEnum.RESHAPE_TYPE_UPPER_FACE.ordinal()];
        float middleValue = reshapeValues[FaceEnum.RESHAPE_TYPE_MIDDLE_FACE.ordinal()];
        float bottomValue = reshapeValues[FaceEnum.RESHAPE_TYPE_LOWER_FACE.ordinal()];
        if (Float.compare(upperValue, 0.5f) != 0
                || Float.compare(middleValue, 0.5f) != 0
                || Float.compare(bottomValue, 0.5f) != 0) {
            // 归一化 到 webgl 的坐标系
            float[] fl = new float[normalizedLandmarks.length];
            // y is flipped back, giving (1-y)/2 of the original landmark: an original y of 0.5 is
            // 0.75 normalized and 0.25 here.
            for (int i = 0; i < normalizedLandmarks.length / 2; i++) {
                fl[i * 2] = normalizedLandmarks[i * 2];
                fl[i * 2 + 1] = 1 - (normalizedLandmarks[i * 2 + 1]);
            }
            // The warp takes textures from the renderer and returns a new one, so the unwarped
            // blend is released and replaced.
            faceWarpFilter.setBufferPool(renderer);
            GLTexture texture = faceWarpFilter.applyWarp(blend, width, height, fl, upperValue, middleValue, bottomValue);
            blend.release();
            blend = texture;
        }

        return blend;
    }

    public void setRenderer(FboAdapter renderer) {
        this.renderer = renderer;
    }
}
