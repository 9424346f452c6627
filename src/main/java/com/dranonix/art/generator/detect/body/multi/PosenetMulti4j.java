/*
 * Runs a TensorFlow Lite multi-person pose model and turns its decoded output into Person objects,
 * each holding 17 keypoints. The interpreter is built lazily on first use from model bytes read
 * through EncryptShaderUtil, with a GPU delegate or NNAPI chosen by the device setting, and is
 * cached until close. A bitmap is centered on a 337 by 337 canvas as RGB floats in -1..1, or a
 * prepared FloatBuffer is used as is. In both cases output arrays are sized from the interpreter's
 * output tensors, filled by one inference run and handed to MultiDecodePose. Only the FloatBuffer
 * path drops persons whose shoulders both fall outside the input area.
 */
package com.dranonix.art.generator.detect.body.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.dranonix.art.generator.utils.RegionUtils;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Class for Posenet library.
 */
public class PosenetMulti4j implements java.lang.AutoCloseable {
    private static final String TAG = PosenetMulti4j.class.getSimpleName();

    /**
     * Thread count set on the interpreter options each time a model is loaded.
     */
    private int NUM_LITE_THREADS = 4;

    /**
     * Dimensions of model inputs.
     */

    public static final int INPUT_HEIGHT = 337;
    /**
     * Besides sizing the input canvas, both sides scale decoded keypoint coordinates and bound the
     * shoulder check, so changing them moves output coordinates too.
     */
    public static final int INPUT_WIDTH = 337;

    /**
     * An enum containing the different devices types we can run model on
     */
    private Device device;

    /**
     * The loaded TensorFlow Lite model.
     */
    private Interpreter interpreter;

    /**
     * Asset name read again on every interpreter load, including the CPU retry after a GPU
     * failure.
     */
    private String filename;

    /**
     * Kept so close can release the delegate after the interpreter that uses it.
     */
    private GpuDelegate gpuDelegate;

    private Context context;

    /**
     * This value is updated each time a pose is estimated on a frame.
     */
    private long lastInferenceTimeNanos = -1;


    /**
     * A detected person with its keypoints and overall score.
     */
    public static class Person {
        /**
         * Null until estimateMultiPose assigns a list; entry i belongs to BodyPart.values()[i].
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
         * These defaults are always overwritten by estimateMultiPose before a KeyPoint is
         * returned.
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
    public PosenetMulti4j(Context context, String filename, Device device) {
        // No model is loaded here; the first estimate call loads it, so load errors surface there.
        this.context = context;
        this.filename = filename;
        this.device = device;

    }

    /**
     * Returns false when both shoulders lie outside the input area.
     */
    private boolean checkInsideShoulder(Person person) {
        // Set once the matching shoulder is found outside the canvas; a shoulder that is missing
        // from the list never sets its flag.
        boolean left = false;
        boolean right = false;
        for (KeyPoint keyPoint : person.getKeyPoints()) {
            if (keyPoint.bodyPart == BodyPart.LEFT_SHOULDER) {
                // Bounds are inclusive, so x or y equal to 337 still counts as inside.
                if (keyPoint.position.x < 0 || keyPoint.position.x > INPUT_WIDTH || keyPoint.position.y < 0 || keyPoint.position.y > INPUT_HEIGHT) {
                    left = true;
                }
            }
            if (keyPoint.bodyPart == BodyPart.RIGHT_SHOULDER) {
                if (keyPoint.position.x < 0 || keyPoint.position.x > INPUT_WIDTH || keyPoint.position.y < 0 || keyPoint.position.y > INPUT_HEIGHT) {
                    right = true;
                }
            }
            // Tested after each keypoint so the method returns as soon as both shoulders are known
            // to be outside.
            if (left && right) {
                return false;
            }
        }
        // One shoulder outside is enough to keep the person, e.g. left at (-5, 100) and right at
        // (200, 100) returns true.
        return true;
    }

    private Interpreter getInterpreter() {

        // The cached interpreter is reused until close clears it, after which the next call loads
        // the model again.
        if (interpreter != null) {
            return interpreter;
        }

            try {
                Interpreter.Options options = new Interpreter.Options();
                options.setNumThreads(NUM_LITE_THREADS);

                // CPU needs no extra option; only GPU and NNAPI change the options.
                if (device.equals(Device.GPU)) {
                    GpuDelegate delegate = new GpuDelegate();
                    gpuDelegate = delegate;
                    options.addDelegate(delegate);
                } else if (device.equals(Device.NNAPI)) {
                    options.setUseNNAPI(true);
                }

                // The model bytes are read before the Interpreter is built, so a read failure goes
                // through the same catch and GPU fallback.
                ByteBuffer model = loadModelFile(filename, context);
                interpreter = new Interpreter(model, options);

            } catch (Throwable e) {
                e.printStackTrace();
                // A GPU failure retries once with the CPU setting and keeps CPU for later calls. A
                // failure on CPU or NNAPI is rethrown as an IllegalStateException carrying the
                // cause.
                if (device.equals(Device.GPU)) {
                    device = Device.CPU;
                    return getInterpreter();
                }
                throw new IllegalStateException("Failed to load model " + filename, e);
            }
        return interpreter;

    }

    private FloatBuffer initInputArray(Bitmap bitmap) {
        // Padding on each side; e.g. a 300-pixel-tall bitmap gives (337 - 300) / 2 = 18, so canvas
        // rows 18 to 317 hold pixels. A larger bitmap gives a negative offset and is
        // center-cropped: width 400 gives -31, so bitmap columns 31 to 367 are used.
        int matchHeight = (PosenetMulti4j.INPUT_HEIGHT - bitmap.getHeight()) / 2;
        int matchWidth = (PosenetMulti4j.INPUT_WIDTH - bitmap.getWidth()) / 2;
        int[] intValues = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        // Maps each 0..255 channel to (c - 127.5) / 127.5, so 0 becomes -1 and 255 becomes 1.
        float m = 127.5f;
        float[] floatValues = new float[PosenetMulti4j.INPUT_HEIGHT * PosenetMulti4j.INPUT_WIDTH * 3];
        for (int h = 0, k = 0; h < PosenetMulti4j.INPUT_HEIGHT; h++) {
            for (int w = 0; w < PosenetMulti4j.INPUT_WIDTH; w++) {
                int h1 = h - matchHeight;
                int w1 = w - matchWidth;
                // Canvas cells outside the bitmap get -1 in all three channels, the same value as
                // a black pixel after normalization.
                if (h1 < 0 || h1 >= bitmap.getHeight() || w1 < 0 || w1 >= bitmap.getWidth()) {
                    floatValues[k++] = -1;
                    floatValues[k++] = -1;
                    floatValues[k++] = -1;
                    continue;
                }

                // Same index as h1 * width + w1; pixels are stored row by row as ARGB ints.
                final int val = intValues[(h - matchHeight) * bitmap.getWidth() + (w - matchWidth)];
                // Writes red, green, then blue from bits 16, 8 and 0; the alpha byte is dropped.
                floatValues[k++] = (((val >> 16) & 0xFF) - m) / m;
                floatValues[k++] = (((val >> 8) & 0xFF) - m) / m;
                floatValues[k++] = ((val & 0xFF) - m) / m;
            }
        }
        // Four bytes per float in a direct native-order buffer, the form the interpreter reads
        // without copying.
        FloatBuffer inputFloatBuffer = ByteBuffer.allocateDirect(4 * floatValues.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        inputFloatBuffer.put(floatValues);
        // Rewind puts the position back at 0 after the put, so the interpreter reads from the
        // first float.
        inputFloatBuffer.rewind();
        return inputFloatBuffer;
    }

    private Map<Integer, Object> initOutputMap(Interpreter interpreter) {
        Map<Integer, Object> outputMap = new HashMap<>();

        // A fresh set of arrays is made per call, keyed by output index as
        // runForMultipleInputsOutputs expects.
        for (int i = 0; i < interpreter.getOutputTensorCount(); i++) {
            int[] shape = interpreter.getOutputTensor(i).shape();

            int a = shape[0];
            int b = shape[1];
            int c = shape[2];
            // Every output tensor needs at least four dimensions; only the first four size the
            // array.
            int d = shape[3];

            float[][][][] output = new float[a][b][c][d];

            outputMap.put(i, output);
        }
        return outputMap;
    }

    private ByteBuffer loadModelFile(String filename, Context context) throws IOException {
        // RegionUtils.init runs before each model read.
        RegionUtils.init();

        // The returned byte array is copied whole into the buffer below.
        final byte[] buf = EncryptShaderUtil.instance.getBinFromAsset(filename);
        ByteBuffer modelBuffer = ByteBuffer.allocateDirect(buf.length);
        modelBuffer.clear();
        modelBuffer.order(ByteOrder.nativeOrder());
        modelBuffer.put(buf, 0, buf.length);
        // Rewind leaves the buffer at position 0 with the full model readable.
        modelBuffer.rewind();

        return modelBuffer;
    }

    private float sigmoid(float x) {
        // Computes 1 / (1 + e^-x); x = 0 gives 0.5 and large positive x approaches 1.
        return 1.0f / ((float) Math.exp(-x) + 1.0f);
    }

    /**
     * Free up resources as the client is finished with this Posenet.
     */
    @Override
    public void close() throws Exception {
        // Interpreter is closed before its GPU delegate, since the delegate must stay alive while
        // the interpreter exists.
        if (null != interpreter) {
            interpreter.close();
            interpreter = null;
        }
        // Fields are set to null so a second close does nothing and a later estimate reloads the
        // model.
        if (null != gpuDelegate) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }

    /**
     * Estimates poses for all persons whose shoulders are not both outside the input.
     */
    public List<Person> estimateMultiPose(FloatBuffer inputFloatBuffer) {
        // Input
        Object[] inputArray = {inputFloatBuffer};
        // The first call here loads the model; the second getInterpreter call below gets the
        // cached instance.
        Map<Integer, Object> outputMap = initOutputMap(getInterpreter());
        // Run inference.
        long inferenceStartTimeNanos = SystemClock.elapsedRealtimeNanos();
        // The buffer is passed unchanged, so it must already hold the layout the model input
        // expects, such as the one initInputArray builds.
        getInterpreter().runForMultipleInputsOutputs(inputArray, outputMap);
        // Covers only the inference run, not decoding or conversion.
        lastInferenceTimeNanos = SystemClock.elapsedRealtimeNanos() - inferenceStartTimeNanos;

        MultiDecodePose multiDecodePose = new MultiDecodePose();
        List<Map<String, Object>> results = multiDecodePose.decodePose(outputMap);

        List<Person> persons = new ArrayList<>();

        for (Map<String, Object> map : results) {
            // Each decoded map holds its keypoints under integer keys 0 to 16, each with x, y and
            // score, plus an overall score.
            Map<Integer, Map<String, Object>> points = (HashMap<Integer, Map<String, Object>>) map.get("keypoints");

            Person person = new Person();
            List<KeyPoint> keypointList = new ArrayList<>(points.size());

            float totalScore = (Float) map.get("score");
            // A missing key among 0 to 16 would make point null and throw on the next lookups.
            for (int i = 0, j = 0; i < BodyPart.values().length; i++) {
                Map<String, Object> point = points.get(i);

                KeyPoint keyPoint = new KeyPoint();
                keyPoint.bodyPart = BodyPart.values()[i];
                // The cast truncates toward zero, e.g. x = 0.5 gives (int) 168.5 = 168.
                keyPoint.position.x = (int) ((float) point.get("x") * INPUT_WIDTH);
                keyPoint.position.y = (int) ((float) point.get("y") * INPUT_HEIGHT);
                keyPoint.score = (float) point.get("score");
                // j always equals i here, so each keypoint is appended in BodyPart order.
                keypointList.add(j++, keyPoint);
            }
            person.keyPoints = keypointList;
            person.score = totalScore;

            // Persons whose shoulders are both outside the canvas are skipped after being fully
            // built.
            if (!checkInsideShoulder(person)) {
                continue;
            }

            persons.add(person);

        }

        return persons;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }


    /**
     * Estimates poses for all persons in the bitmap.
     */
    public List<Person> estimateMultiPose(Bitmap bitmap) {
        // Initialize input and output objects.
        Object[] inputArray = {initInputArray(bitmap)};
        // Loads the model on first use, like the FloatBuffer overload.
        Map<Integer, Object> outputMap = initOutputMap(getInterpreter());
        // Run inference.
        long inferenceStartTimeNanos = SystemClock.elapsedRealtimeNanos();
        getInterpreter().runForMultipleInputsOutputs(inputArray, outputMap);
        lastInferenceTimeNanos = SystemClock.elapsedRealtimeNanos() - inferenceStartTimeNanos;

        MultiDecodePose multiDecodePose = new MultiDecodePose();
        SystemClock.elapsedRealtimeNanos();
        List<Map<String, Object>> results = multiDecodePose.decodePose(outputMap);
        List<Person> persons = new ArrayList<>();

        for (Map<String, Object> map : results) {
            Map<Integer, Map<String, Object>> points = (HashMap<Integer, Map<String, Object>>) map.get("keypoints");

            Person person = new Person();
            List<KeyPoint> keypointList = new ArrayList<>(points.size());

            float totalScore = (Float) map.get("score");
            for (int i = 0, j = 0; i < BodyPart.values().length; i++) {
                Map<String, Object> point = points.get(i);

                KeyPoint keyPoint = new KeyPoint();
                keyPoint.bodyPart = BodyPart.values()[i];
                keyPoint.position.x = (int) ((float) point.get("x") * INPUT_WIDTH);
                keyPoint.position.y = (int) ((float) point.get("y") * INPUT_HEIGHT);
                keyPoint.score = (float) point.get("score");
                keypointList.add(j++, keyPoint);
            }
            person.keyPoints = keypointList;
            person.score = totalScore;

            // Unlike the FloatBuffer overload, every decoded person is kept with no shoulder
            // check.
            persons.add(person);

        }

        return persons;
    }


}
