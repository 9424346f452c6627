package app.beauty;

import android.graphics.PointF;
import android.util.Size;

import com.weltetec.render.bean.face.FaceData;
import com.weltetec.render.bean.face.FaceEnum;
import com.weltetec.render.bean.face.FaceEnumUtil;

/**
 * The per-frame face data of FaceReshapePipeline: builds the face mesh (FaceMeshBuilder) from the
 * pixel landmarks and hands it to the mesh warpers, with the slider intensities of the reshape
 * arrays (options for the first side of each pair, states for the second; 0.5 is neutral except
 * for the unidirectional entries of FaceEnumUtil).
 * reshapeMesh: the face-feature warp (FaceWarper) drawn by the reshape filter; screenMesh: the
 * philtrum shift of the mouth (LandmarkProcessor); slimMesh: the eye and eyebrow warp
 * (FaceMeshWarper). The face-shape preset (mode and strength) runs on its own FaceWarper, whose
 * landmarks getLandmarks hands to the OpenCV stage.
 */
public class FaceDataProcessor {
    public final FaceWarper reshapeMesh = new FaceWarper();
    public final LandmarkProcessor screenMesh = new LandmarkProcessor();
    public final FaceMeshWarper slimMesh = new FaceMeshWarper();
    private final FaceWarper shapeMesh = new FaceWarper();

    private float[] options;
    private float[] states;
    private float[] landmarks;
    private float[] imageLandmarks;
    private float[] meshVertices;

    /**
     * faceData holds pixel landmarks (106 points, y down); shape is a FaceEnum ordinal of one of
     * the RESHAPE_TYPE_SHAPE_* presets.
     */
    public void process(FaceData faceData, int shape, float[] options, float[] states) {
        this.options = options;
        this.states = states;
        FaceMeshBuilder.MeshData mesh = FaceMeshBuilder.build(faceData);
        imageLandmarks = faceData.getLandMarks();
        meshVertices = mesh.vertices;

        reshapeMesh.setLandmarks(mesh.vertices, faceData);
        reshapeMesh.setIndices(mesh.indices, mesh.indexCount);
        pair(reshapeMesh.contourParams, FaceEnum.RESHAPE_TYPE_FACE_SLIM);
        pair(reshapeMesh.faceWidthParams, FaceEnum.RESHAPE_TYPE_FACE_NARROW);
        pair(reshapeMesh.eyebrowParams, FaceEnum.RESHAPE_TYPE_FACE_SHAVE);
        pair(reshapeMesh.lipParams, FaceEnum.RESHAPE_TYPE_FACE_SHARP);
        pair(reshapeMesh.chinParams, FaceEnum.RESHAPE_TYPE_FACE_CHIN);
        pair(reshapeMesh.mouthCornerParams, FaceEnum.RESHAPE_TYPE_FACE_V);
        pair(reshapeMesh.foreheadParams, FaceEnum.RESHAPE_TYPE_FACE_TEMPLE);
        pair(reshapeMesh.eyeShapeParams, FaceEnum.RESHAPE_TYPE_FACE_HAIRLINE);
        pair(reshapeMesh.noseBridgeParams, FaceEnum.RESHAPE_TYPE_FACE_FOREHEAD);
        pair(reshapeMesh.jawParams, FaceEnum.RESHAPE_TYPE_LIPS_SIZE);
        pair(reshapeMesh.cheekParams, FaceEnum.RESHAPE_TYPE_LIPS_WIDTH);
        pair(reshapeMesh.browParams, FaceEnum.RESHAPE_TYPE_LIPS_HEIGHT);
        pair(reshapeMesh.eyeCornerParams, FaceEnum.RESHAPE_TYPE_LIPS_UPPER);
        pair(reshapeMesh.noseParams, FaceEnum.RESHAPE_TYPE_LIPS_LOWER);
        pair(reshapeMesh.eyeParams, FaceEnum.RESHAPE_TYPE_LIPS_SMILE);

        shapeMesh.setLandmarks(mesh.vertices, faceData);
        shapeMesh.setIndices(mesh.indices, mesh.indexCount);
        shapeMesh.mode = FaceEnumUtil.INSTANCE.switchShapeIndex(shape);
        shapeMesh.mouthParams[0] = intensity(options, shape);
        shapeMesh.mouthParams[1] = intensity(states, shape);

        PointF[] points = new PointF[mesh.vertices.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(mesh.vertices[i * 2], mesh.vertices[i * 2 + 1]);
        }
        screenMesh.setLandmarks(points, new Size(faceData.getImageWidth(), faceData.getImageHeight()));
        screenMesh.setIndices(mesh.indices);
        screenMesh.strength = intensity(options, FaceEnum.RESHAPE_TYPE_NOSE_PHILTRUM.ordinal());

        slimMesh.setLandmarks(faceData.getLandMarks(), faceData);
        pair(slimMesh.getEyeScale(), FaceEnum.RESHAPE_TYPE_EYEBROW_THICK);
        pair(slimMesh.getBrowLift(), FaceEnum.RESHAPE_TYPE_EYEBROW_LIFT);
        pair(slimMesh.getBrowTilt(), FaceEnum.RESHAPE_TYPE_EYEBROW_TILT);
        pair(slimMesh.getEyeWarp(), FaceEnum.RESHAPE_TYPE_EYEBROW_SHAPE);
        pair(slimMesh.getMouthScale(), FaceEnum.RESHAPE_TYPE_EYEBROW_RAISE);
        pair(slimMesh.getNoseScale(), FaceEnum.RESHAPE_TYPE_EYEBROW_DISTANCE);
        pair(slimMesh.getChinWarp(), FaceEnum.RESHAPE_TYPE_EYE_HEIGHT);
        pair(slimMesh.getJawWarp(), FaceEnum.RESHAPE_TYPE_EYE_DISTANCE);
        pair(slimMesh.getRotateWarp(), FaceEnum.RESHAPE_TYPE_EYE_ANGLE);
        pair(slimMesh.getTiltWarp(), FaceEnum.RESHAPE_TYPE_EYE_WIDTH);
        pair(slimMesh.getShiftWarp(), FaceEnum.RESHAPE_TYPE_EYE_POSITION);
    }

    /**
     * Runs the warps set up by process; getLandmarks then holds the face-shape landmarks.
     */
    public void compute() {
        reshapeMesh.applyWarp();
        shapeMesh.applyWarp();
        screenMesh.update();
        slimMesh.warpLandmarks();
        // The preset's move of each mesh landmark, applied to the detector's landmark (the mesh
        // builder nudges a few of its copies).
        landmarks = new float[imageLandmarks.length];
        for (int i = 0; i < imageLandmarks.length / 2; i++) {
            landmarks[i * 2] = imageLandmarks[i * 2] + shapeMesh.points[i].x - meshVertices[i * 2];
            landmarks[i * 2 + 1] = imageLandmarks[i * 2 + 1] + shapeMesh.points[i].y - meshVertices[i * 2 + 1];
        }
    }

    /** The landmarks in pixels moved by the face-shape preset. */
    public float[] getLandmarks() {
        return landmarks;
    }

    public float getLeftEyeIntensity() {
        return intensity(options, FaceEnum.RESHAPE_TYPE_EYE_ENLARGE.ordinal());
    }

    public float getRightEyeIntensity() {
        return intensity(states, FaceEnum.RESHAPE_TYPE_EYE_ENLARGE.ordinal());
    }

    public float getCheekLeft() {
        return intensity(options, FaceEnum.RESHAPE_TYPE_FACE_CHEEKBONE.ordinal());
    }

    public float getCheekRight() {
        return intensity(states, FaceEnum.RESHAPE_TYPE_FACE_CHEEKBONE.ordinal());
    }

    public float getJawLeft() {
        return intensity(options, FaceEnum.RESHAPE_TYPE_FACE_JAWBONE.ordinal());
    }

    public float getJawRight() {
        return intensity(states, FaceEnum.RESHAPE_TYPE_FACE_JAWBONE.ordinal());
    }

    private void pair(float[] target, FaceEnum faceEnum) {
        target[0] = intensity(options, faceEnum.ordinal());
        target[1] = intensity(states, faceEnum.ordinal());
    }

    /**
     * A slider value as a warp weight: -1..1 for the bidirectional entries (0.5 gives 0), 0..1
     * for the unidirectional ones; 0 when the array lacks the entry.
     */
    private static float intensity(float[] values, int index) {
        if (values == null || index < 0 || index >= values.length) {
            return 0f;
        }
        float value = values[index];
        return FaceEnumUtil.INSTANCE.isUnidirectional(index) ? value : (value - 0.5f) * 2f;
    }
}
