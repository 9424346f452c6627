/*
 * Runs a TensorFlow Lite single-person pose model on one input and wraps its 17 keypoint rows in a
 * one-element list of Person. The interpreter is created lazily on first use from model bytes read
 * through EncryptShaderUtil, with a GPU delegate or NNAPI when the DelegateType asks for it, and
 * is cached until close. A bitmap is centered on a 192 by 192 canvas as raw 0..255 RGB floats, or
 * a ready FloatBuffer is passed through. Each row's normalized y and x are scaled to canvas
 * pixels. If the model cannot be loaded, the estimate methods return an empty list instead of
 * throwing.
 */
package com.dranonix.art.generator.detect.body.single;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tflite.DelegateType;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Class for moveNet library.
 */
public class MoveNet4j implements java.lang.AutoCloseable {
    private static final String TAG = MoveNet4j.class.getSimpleName();

    private int NUM_LITE_THREADS = 4;

    /**
     * Dimensions of model inputs.
     */

    public static int INPUT_HEIGHT = 192;
    /**
     * These are static and not final, so a change affects every instance and also rescales output
     * coordinates and the shoulder bounds.
     */
    public static int INPUT_WIDTH = 192;

    public static int INPUT_SIZE = 192;

    /**
     * An enum containing the different devices types we can run model on
     */
    private DelegateType device;

    /**
     * The loaded TensorFlow Lite model.
     */
    private Interpreter interpreter;

    private String filename;

    /**
     * Kept so close can release the delegate after the interpreter.
     */
    private GpuDelegate gpuDelegate;

    private Context context;

    /**
     * Updated each time a pose is estimated from a bitmap.
     */
    private long lastInferenceTimeNanos = -1;


    /**
     * A detected person with its keypoints and overall score.
     */
    public static class Person {
        /**
         * Null until an estimate method assigns the list; entry i belongs to BodyPart.values()[i].
         */
        List<KeyPoint> keyPoints;
        float score = 0.0f;

        public Person() {
        }

        public List<KeyPoint> getKeyPoints() {
            return keyPoints;
        }

        public float getScore() {
            return score;
        }
    }

    public static class Position {
        int x;
        int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * A KeyPoint represents a part of a person that we have detected in the image.
     */
    public static class KeyPoint {
        /**
         * Defaults replaced by the estimate methods for every keypoint they build.
         */
        BodyPart bodyPart = BodyPart.NOSE;
        Position position = new Position(0, 0);
        float score = 0.0f;

        public KeyPoint() {
        }

        public BodyPart getBodyPart() {
            return bodyPart;
        }

        public Position getPosition() {
            return position;
        }

        public float getScore() {
            return score;
        }
    }

    /**
     * The names of the parts of the body that we detect.
     */
    public enum BodyPart {
        NOSE,
        LEFT_EYE,
        RIGHT_EYE,
        LEFT_EAR,
        RIGHT_EAR,
        LEFT_SHOULDER,
        RIGHT_SHOULDER,
        LEFT_ELBOW,
        RIGHT_ELBOW,
        LEFT_WRIST,
        RIGHT_WRIST,
        LEFT_HIP,
        RIGHT_HIP,
        LEFT_KNEE,
        RIGHT_KNEE,
        LEFT_ANKLE,
        RIGHT_ANKLE
    }

    /**
     * Constructor.
     */
    public MoveNet4j(Context context, String filename, DelegateType device) {
        // Nothing is loaded here; getInterpreter loads the model on the first estimate call.
        this.context = context;
        this.filename = filename;
        this.device = device;
    }

    /**
     * Returns false when both shoulders lie outside the input area.
     */
    private boolean checkInsideShoulder(Person person) {
        boolean left = false;
        boolean right = false;
        for (KeyPoint keyPoint : person.getKeyPoints()) {
            if (keyPoint.bodyPart == BodyPart.LEFT_SHOULDER) {
                // Inclusive bounds: a coordinate of exactly 192 counts as inside.
                if (keyPoint.position.x < 0 || keyPoint.position.x > INPUT_WIDTH || keyPoint.position.y < 0 || keyPoint.position.y > INPUT_HEIGHT) {
                    left = true;
                }
            }
            if (keyPoint.bodyPart == BodyPart.RIGHT_SHOULDER) {
                if (keyPoint.position.x < 0 || keyPoint.position.x > INPUT_WIDTH || keyPoint.position.y < 0 || keyPoint.position.y > INPUT_HEIGHT) {
                    right = true;
                }
            }
            // Returns false only once both shoulders have been seen outside; one outside shoulder
            // keeps the person.
            if (left && right) {
                return false;
            }
        }
        return true;
    }

    private Interpreter getInterpreter() {

        if (interpreter != null) {
            return interpreter;
        }
        // While the load keeps failing, interpreter stays null and every later call tries the load
        // again.
        try {
            Interpreter.Options options = new Interpreter.Options();
            options.setNumThreads(NUM_LITE_THREADS);

            if (device.equals(DelegateType.GPU)) {
                GpuDelegate delegate = new GpuDelegate();
                gpuDelegate = delegate;
                options.addDelegate(delegate);
            } else if (device.equals(DelegateType.NNAPI)) {
                options.setUseNNAPI(true);
            }

            ByteBuffer model = loadModelFile(filename, context);
            interpreter = new Interpreter(model, options);

        } catch (Throwable e) {
            Log.e("MoveNet4j", "getInterpreter: "+e.getMessage());
            // After a GPU failure, device stays CPU for later loads; a CPU or NNAPI failure is
            // only logged, and null is returned.
            if (device.equals(DelegateType.GPU)) {
                device = DelegateType.CPU;
                return getInterpreter();
            }
        }
        return interpreter;

    }

    private FloatBuffer initInputArray(Bitmap bitmap) {
        // Centers the bitmap, e.g. a 160-wide bitmap gives (192 - 160) / 2 = 16 columns of padding
        // on the left; a larger bitmap gets a negative offset and is center-cropped.
        int matchHeight = (MoveNet4j.INPUT_HEIGHT - bitmap.getHeight()) / 2;
        int matchWidth = (MoveNet4j.INPUT_WIDTH - bitmap.getWidth()) / 2;
        int[] intValues = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        // With m = 0 and n = 1, channels stay as raw values 0 to 255, unlike the -1..1 scaling
        // used for the multi-person model.
        float m = 0f;
        float n = 1f;
        float[] floatValues = new float[MoveNet4j.INPUT_HEIGHT * MoveNet4j.INPUT_WIDTH * 3];
        for (int h = 0, k = 0; h < MoveNet4j.INPUT_HEIGHT; h++) {
            for (int w = 0; w < MoveNet4j.INPUT_WIDTH; w++) {
                int h1 = h - matchHeight;
                int w1 = w - matchWidth;
                if (h1 < 0 || h1 >= bitmap.getHeight() || w1 < 0 || w1 >= bitmap.getWidth()) {
                    // Padding cells are 0 in all channels, the same as a black pixel here.
                    floatValues[k++] = 0;
                    floatValues[k++] = 0;
                    floatValues[k++] = 0;
                    continue;
                }

                final int val = intValues[(h - matchHeight) * bitmap.getWidth() + (w - matchWidth)];
                // Red, green and blue come from bits 16, 8 and 0 of the ARGB int; alpha is
                // dropped.
                floatValues[k++] = (((val >> 16) & 0xFF) - m) / n;
                floatValues[k++] = (((val >> 8) & 0xFF) - m) / n;
                floatValues[k++] = ((val & 0xFF) - m) / n;

            }
        }
        // Direct native-order buffer of 4 bytes per float, rewound so the interpreter reads from
        // the start.
        FloatBuffer inputFloatBuffer = ByteBuffer.allocateDirect(4 * floatValues.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        inputFloatBuffer.put(floatValues);
        inputFloatBuffer.rewind();
        return inputFloatBuffer;
    }

    private Map<Integer, Object> initOutputMap(Interpreter interpreter) {
        Map<Integer, Object> outputMap = new HashMap<>();

        // Output arrays are rebuilt on each call; every output tensor must have at least four
        // dimensions.
        for (int i = 0; i < interpreter.getOutputTensorCount(); i++) {
            int[] shape = interpreter.getOutputTensor(i).shape();

            int a = shape[0];
            int b = shape[1];
            int c = shape[2];
            int d = shape[3];

            float[][][][] output = new float[a][b][c][d];

            outputMap.put(i, output);
        }
        return outputMap;
    }

    private ByteBuffer loadModelFile(String filename, Context context) throws IOException {
        // The asset bytes are copied into a direct native-order buffer and rewound, so the
        // interpreter reads the whole model from position 0.
        final byte[] buf = EncryptShaderUtil.instance.getBinFromAsset(filename);
        ByteBuffer modelBuffer = ByteBuffer.allocateDirect(buf.length);
        modelBuffer.clear();
        modelBuffer.order(ByteOrder.nativeOrder());
        modelBuffer.put(buf, 0, buf.length);
        modelBuffer.rewind();

        return modelBuffer;
    }

    /**
     * Free up resources as the client is finished with this model.
     */
    @Override
    public void close() throws Exception {

        // Interpreter is closed before the GPU delegate it may still be using; nulling both makes
        // repeated close calls harmless.
        if (null != interpreter) {
            interpreter.close();
            interpreter = null;
        }
        if (null != gpuDelegate) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }


    /**
     * Estimates Poses for a single person.
     */
    public List<Person> estimateMultiPose(Bitmap bitmap) {
        // Initialize input and output objects.
        Object[] inputArray = {initInputArray(bitmap)};
        // The input is converted before this check, so the pixel work still happens when no model
        // is available.
        if (getInterpreter() == null) {
            return new ArrayList<>();
        }

        Map<Integer, Object> outputMap = initOutputMap(getInterpreter());
        // Run inference.
        long inferenceStartTimeNanos = SystemClock.elapsedRealtimeNanos();
        getInterpreter().runForMultipleInputsOutputs(inputArray, outputMap);
        lastInferenceTimeNanos = SystemClock.elapsedRealtimeNanos() - inferenceStartTimeNanos;

        // Each row holds y, x and score of one keypoint.
        float[][] points = ((float[][][][]) outputMap.get(0))[0][0];

        List<Person> persons = new ArrayList<>();
        Person person = new Person();
        List<KeyPoint> keypointList = new ArrayList<>(17);

        for (int i = 0, j = 0; i < BodyPart.values().length; i++) {
            KeyPoint keyPoint = new KeyPoint();
            keyPoint.bodyPart = BodyPart.values()[i];
            // Index 1 is x and index 0 is y; e.g. x = 0.25 gives (int) (192 * 0.25) = 48.
            keyPoint.position.x = (int) (INPUT_WIDTH * points[i][1]);
            keyPoint.position.y = (int) (INPUT_HEIGHT * points[i][0]);
            keyPoint.score = points[i][2];
            // j equals i, so keypoints are appended in BodyPart order.
            keypointList.add(j++, keyPoint);
        }

        person.keyPoints = keypointList;
        // The model gives no overall score here, so each person's score stays 0.
        person.score = 0;

        // Always exactly one person, with no shoulder check, whatever the image holds.
        persons.add(person);

        return persons;
    }


    public DelegateType getDevice() {
        return device;
    }

    public void setDevice(DelegateType device) {
        this.device = device;
    }

    /**
     * Returns the same bytes as the two-argument overload; isCustomModel and context do not change
     * the result.
     */
    private ByteBuffer loadModelFile(String filename, boolean isCustomModel, Context context) throws IOException {
        final byte[] buf = EncryptShaderUtil.instance.getBinFromAsset(filename);
        ByteBuffer modelBuffer = ByteBuffer.allocateDirect(buf.length);
        modelBuffer.clear();
        modelBuffer.order(ByteOrder.nativeOrder());
        modelBuffer.put(buf, 0, buf.length);
        modelBuffer.rewind();

        return modelBuffer;
    }

    public List<Person> estimateMultiPose(FloatBuffer floatBuffer) {
        // Input
        Object[] inputArray = {floatBuffer};
        // An empty list means the model could not be loaded.
        if (getInterpreter() == null) {
            return new ArrayList<>();
        }
        // Output arrays are sized from the loaded interpreter's tensors.
        Map<Integer, Object> outputMap = initOutputMap(getInterpreter());
        // Run inference.
        getInterpreter().runForMultipleInputsOutputs(inputArray, outputMap);

        // Output 0 is read as [1][1][17][3]; rows are y, x, score as in the bitmap overload.
        float[][] points = ((float[][][][]) outputMap.get(0))[0][0];
        List<Person> persons = new ArrayList<>();
        Person person = new Person();
        List<KeyPoint> keypointList = new ArrayList<>(17);

        for (int i = 0, j = 0; i < BodyPart.values().length; i++) {
            KeyPoint keyPoint = new KeyPoint();
            keyPoint.bodyPart = BodyPart.values()[i];
            // Same scaling as the bitmap overload, truncated toward zero.
            keyPoint.position.x = (int) (INPUT_WIDTH * points[i][1]);
            keyPoint.position.y = (int) (INPUT_HEIGHT * points[i][0]);
            keyPoint.score = points[i][2];
            keypointList.add(j++, keyPoint);
        }

        person.keyPoints = keypointList;
        person.score = 0;

        // Unlike the bitmap overload, a person with both shoulders outside the 192 by 192 area is
        // dropped and the list comes back empty.
        if (!checkInsideShoulder(person)) {
            return persons;
        }

        persons.add(person);

        return persons;
    }

}
