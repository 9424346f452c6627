/*
 * Builds a synthetic 106-point face and runs FaceDataProcessor's process then compute three times
 * on one processor: with neutral sliders, with a face-shape preset switched on, and with arrays
 * too short to hold the entries. After each run it checks the per-side weights and whether the
 * output landmarks moved.
 */
package app.beauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetec.render.bean.face.FaceData;
import com.weltetec.render.bean.face.FaceEnum;
import com.weltetec.render.bean.face.FaceEnumUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Slider values become warp weights per side; neutral sliders leave the landmarks where they are, a face-shape preset moves them. */
@RunWith(RobolectricTestRunner.class)
public class FaceDataProcessorTest {

    /**
     * The 106 points lie on an ellipse centred at (360, 640) with radii 150 and 200, inside a
     * 720x1280 image, and are stored as interleaved x,y in 212 floats; the i % 7 and i % 5 offsets
     * keep the outline from being a perfect ellipse.
     */
    private static FaceData face() {
        float[] landmarks = new float[212];
        for (int i = 0; i < 106; i++) {
            double angle = i * 2 * Math.PI / 106;
            landmarks[i * 2] = (float) (360 + 150 * Math.cos(angle) + (i % 7));
            landmarks[i * 2 + 1] = (float) (640 + 200 * Math.sin(angle) + (i % 5));
        }
        FaceData faceData = new FaceData();
        faceData.setImageWidth(720);
        faceData.setImageHeight(1280);
        faceData.setLandMarks(landmarks);
        return faceData;
    }

    @Test
    public void sliderValuesBecomeSideWeightsAndOnlyAShapePresetMovesTheLandmarks() {
        FaceData faceData = face();
        float[] options = FaceEnumUtil.INSTANCE.createDefIntensity();
        float[] states = FaceEnumUtil.INSTANCE.createDefIntensity();
        // An eye-enlarge value of 1 must give a left-eye weight of 1 and a right-eye weight of 0,
        // and a cheekbone value of 0 a left-cheek weight of -1, as asserted below.
        options[FaceEnum.RESHAPE_TYPE_EYE_ENLARGE.ordinal()] = 1f;
        options[FaceEnum.RESHAPE_TYPE_FACE_CHEEKBONE.ordinal()] = 0f;
        int shape = FaceEnumUtil.INSTANCE.switchShapeMode(1);

        FaceDataProcessor processor = new FaceDataProcessor();
        processor.process(faceData, shape, options, states);
        processor.compute();
        assertEquals(1f, processor.getLeftEyeIntensity(), 1e-6f);
        assertEquals(0f, processor.getRightEyeIntensity(), 1e-6f);
        assertEquals(-1f, processor.getCheekLeft(), 1e-6f);
        assertEquals(0f, processor.getJawRight(), 1e-6f);
        // With the preset left at its default value, the output landmarks equal the input within
        // 1e-3, and the screen mesh stays off.
        assertArrayEquals(faceData.getLandMarks(), processor.getLandmarks(), 1e-3f);
        assertFalse(processor.screenMesh.isEnabled());

        // Setting both the option and the state at the shape index to 1 is what makes the
        // landmarks move.
        options[shape] = 1f;
        states[shape] = 1f;
        processor.process(faceData, shape, options, states);
        processor.compute();
        assertFalse(Arrays.equals(faceData.getLandMarks(), processor.getLandmarks()));

        // Arrays without the entry give no weight.
        processor.process(faceData, shape, new float[4], null);
        assertEquals(0f, processor.getLeftEyeIntensity(), 0f);
        assertEquals(0f, processor.getJawLeft(), 0f);
    }
}
