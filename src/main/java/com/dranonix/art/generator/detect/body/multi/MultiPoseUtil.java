/*
 * Runs a multi-person pose estimator held in shared static state and turns its detections into one
 * flat float array. Slot 0 holds the number of people kept, followed by 34 values (x, y pairs) per
 * person. initImage or initVideo must build the estimator first: they pick GPU or CPU through
 * checkRAM and load the file named by modelPath. detectMulti4j feeds a float buffer to the
 * estimator. postProcessingMulti then ranks, filters and deduplicates by torso overlap, orders
 * people left to right, normalizes left/right limb labels and rescales coordinates. The video path
 * also times one trial run and may switch modelPath to the second model file.
 */
package com.dranonix.art.generator.detect.body.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.dranonix.art.generator.utils.DeviceMemory;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPoseUtil {

    /**
     * Shared estimator. Null makes the synchronous detectMulti4j return an all-zero result and
     * lets the init methods build a new one.
     */
    public static PosenetMulti4j posenetMulti4j;
    /**
     * Device choice carried between init calls. Once it is CPU, checkRAM keeps it there, which is
     * how reInitImage and reInitVideo force CPU.
     */
    public static Device device;
    public static int height;
    public static int width;
    public static boolean debug;
    /**
     * Model file loaded by both init paths. resetModelPath replaces it for every later load, not
     * just the current one.
     */
    public static String modelPath = "model/tf/sp0.dat";
    /**
     * Milliseconds one trial inference on the first model may take before use75Model reports it as
     * too slow.
     */
    private static final long MIN_INTERVAL = 500L;
    /**
     * People per result. It also sizes every result array as maxSupportBody * 34 + 1, so the
     * default 3 gives 103 floats.
     */
    private static int maxSupportBody = 3;

    private static final String TAG = "MultiPoseUtil";

    /**
     * Takes effect on the next detection, and readers of the result must use the same value to
     * know the array length.
     */
    public static void setMaxSupportBody(int maxSupportBody) {
        MultiPoseUtil.maxSupportBody = maxSupportBody;
    }

    /**
     * Leaves CPU untouched. Otherwise, including the initial null, it chooses GPU only when
     * DeviceMemory reports more than 2, else CPU.
     */
    private static void checkRAM() {
        if (device == Device.CPU) {
            return;
        }
        device = DeviceMemory.getTotalMemoryGb() > 2 ? Device.GPU : Device.CPU;
    }

    /**
     * Blocking detection. width and height are passed as both source and target size, so the
     * rescale factor is 1 and only the centering offset changes coordinates.
     */
    public static float[] detectMulti4j(FloatBuffer pixelFloatBuffer, int width, int height) {
        if (posenetMulti4j == null) {
            // Same length as a real result, with slot 0 equal to 0, so callers can read it as no
            // people.
            return new float[maxSupportBody * 34 + 1];
        }
        List<PosenetMulti4j.Person> persons = posenetMulti4j.estimateMultiPose(pixelFloatBuffer);
        float[] floats = postProcessingMulti(persons, width, height, width, height);
        return floats;
    }

    public interface Callback {
        void finish(float[] data);
    }

    /**
     * Runs the same work on a background thread and returns null at once; the result arrives
     * through callback. Any exception, including one from an estimator that was never loaded, is
     * reported as finish(null).
     */
    public static float[] detectMulti4j(FloatBuffer pixelFloatBuffer, int width, int height, Callback callback) {
        ThreadUtils.runOnBackground(() -> {
            try {
                List<PosenetMulti4j.Person> persons = posenetMulti4j.estimateMultiPose(pixelFloatBuffer);
                float[] floats = postProcessingMulti(persons, width, height, width, height);
                callback.finish(floats);
            } catch (Exception e) {
                callback.finish(null);
            }
        });
        return null;
    }

    /**
     * Rejects a person when the nose score is below 0.2, when the overall score is below 0.45, or
     * when a shoulder is below 0.6 and the two shoulders average below 0.45. Example: nose 0.5,
     * shoulders 0.7 and 0.3, person score 0.5 has a weak shoulder but averages 0.5, so it is kept.
     */
    private static boolean isValidPerson(PosenetMulti4j.Person person) {
        List<PosenetMulti4j.KeyPoint> keyPoints = person.getKeyPoints();

        Map<Integer, Float> combineScoreMap = new HashMap<>();
        combineScoreMap.put(PosenetMulti4j.BodyPart.NOSE.ordinal(), 0.2f);
        combineScoreMap.put(PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal(), 0.6f);
        combineScoreMap.put(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal(), 0.6f);
        combineScoreMap.put(PosenetMulti4j.BodyPart.LEFT_HIP.ordinal(), 0.6f);
        combineScoreMap.put(PosenetMulti4j.BodyPart.RIGHT_HIP.ordinal(), 0.6f);

        boolean expect1 = keyPoints.get(PosenetMulti4j.BodyPart.NOSE.ordinal()).getScore()
                < combineScoreMap.get(PosenetMulti4j.BodyPart.NOSE.ordinal());

        float leftShoulderScore = keyPoints.get(PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal()).getScore();
        float rightShoulderScore = keyPoints.get(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal()).getScore();
        boolean expect2_1 = leftShoulderScore < combineScoreMap.get(PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal())
                || rightShoulderScore < combineScoreMap.get(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal());
        boolean expect2_2 = (leftShoulderScore + rightShoulderScore) / 2f < 0.45f;
        // && binds tighter than ||, so this reads as (weak shoulder and low shoulder average) or
        // low overall score.
        boolean expect2 = expect2_1 && expect2_2 || person.getScore() < 0.45f;

        return !(expect1 || expect2);
    }

    /**
     * Ranking key: overall score plus four torso keypoint scores. It loses 10 when the left hip or
     * left shoulder has a smaller x than its right counterpart, which pushes such poses far down
     * the ordering.
     */
    private static float majorScoreSum(PosenetMulti4j.Person person) {
        float score = person.getScore();
        score += person.getKeyPoints().get(PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal()).getScore();
        score += person.getKeyPoints().get(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal()).getScore();
        score += person.getKeyPoints().get(PosenetMulti4j.BodyPart.LEFT_HIP.ordinal()).getScore();
        score += person.getKeyPoints().get(PosenetMulti4j.BodyPart.RIGHT_HIP.ordinal()).getScore();
        if (
                person.getKeyPoints().get(PosenetMulti4j.BodyPart.LEFT_HIP.ordinal()).getPosition().x
                        - person.getKeyPoints().get(PosenetMulti4j.BodyPart.RIGHT_HIP.ordinal()).getPosition().x < 0
                        ||
                        person.getKeyPoints().get(PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal()).getPosition().x
                        - person.getKeyPoints().get(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal()).getPosition().x < 0
        ) {
            score -= 10f;
        }
        return score;
    }

    /**
     * Intersection over union of two boxes given as [x, y] min and max corners. Example:
     * (0,0)-(2,2) and (1,1)-(3,3) sum to area 8 with overlap 1, so the union is 7 and the result
     * is about 0.14.
     */
    private static float iou(float[] firstMin, float[] firstMax, float[] secondMin, float[] secondMax) {
        // Calculate the areas of the bounding boxes
        float area1 = (firstMax[0] - firstMin[0]) * (firstMax[1] - firstMin[1]) + (secondMax[0] - secondMin[0]) * (secondMax[1] - secondMin[1]);
        float x1 = Math.max(firstMin[0], secondMin[0]);
        float y1 = Math.max(firstMin[1], secondMin[1]);
        float x2 = Math.min(firstMax[0], secondMax[0]);
        float y2 = Math.min(firstMax[1], secondMax[1]);

        float intersectArea = Math.max(0, x2 - x1) * Math.max(0, y2 - y1);
        // The overlap was counted in both areas, so subtracting it once leaves the union.
        float unionArea = area1 - intersectArea;
        float iou = intersectArea / unionArea;
        return iou;
    }

    /**
     * Greedy suppression takes candidates best first by majorScoreSum. Each valid candidate is
     * kept, and any remaining candidate whose torso box overlaps it with IoU above 0.4 is dropped.
     * Invalid candidates are discarded without suppressing anyone.
     */
    private static float[] postProcessingMulti(List<PosenetMulti4j.Person> persons,
                                               int srcWidth,
                                               int srcHeight,
                                               int targetWidth,
                                               int targetHeight) {
        if (persons.isEmpty()) {
            return new float[maxSupportBody * 34 + 1];
        }

        List<PosenetMulti4j.Person> personsCopy = new ArrayList<>();
        personsCopy.addAll(persons);
        // Descending order, since person2 is compared first; sorting a copy leaves the caller's
        // list order unchanged.
        Collections.sort(personsCopy, (person1, person2) ->
                Float.compare(majorScoreSum(person2), majorScoreSum(person1)));
        // Snapshot of all ranked candidates for the fallback below, taken before the loop empties
        // personsCopy.
        List<PosenetMulti4j.Person> personsSave = new ArrayList<>(personsCopy);

        List<PosenetMulti4j.Person> personsHandle = new ArrayList<>();

        while (!personsCopy.isEmpty()) {
            PosenetMulti4j.Person pi = personsCopy.get(0);
            personsCopy.remove(0);

            if (!isValidPerson(pi)) {
                continue;
            }
            personsHandle.add(pi);

            float[] iMin = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
            float[] iMax = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};

            // The box spans only keypoint indices 5, 6, 11 and 12, so other keypoints do not
            // affect overlap.
            int[] preKP = new int[]{5, 6, 11, 12};
            for (int k : preKP) {
                PosenetMulti4j.KeyPoint keyPoint = pi.getKeyPoints().get(k);
                iMin[0] = Math.min(iMin[0], (float) keyPoint.position.x);
                iMin[1] = Math.min(iMin[1], (float) keyPoint.position.y);
                iMax[0] = Math.max(iMax[0], (float) keyPoint.position.x);
                iMax[1] = Math.max(iMax[1], (float) keyPoint.position.y);
            }

            List<PosenetMulti4j.Person> beRemovedPersons = new ArrayList<>();
            for (PosenetMulti4j.Person pj : personsCopy) {
                float[] jMin = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
                float[] jMax = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};

                for (int k : preKP) {
                    PosenetMulti4j.KeyPoint keyPoint = pj.getKeyPoints().get(k);
                    jMin[0] = Math.min(jMin[0], (float) keyPoint.position.x);
                    jMin[1] = Math.min(jMin[1], (float) keyPoint.position.y);
                    jMax[0] = Math.max(jMax[0], (float) keyPoint.position.x);
                    jMax[1] = Math.max(jMax[1], (float) keyPoint.position.y);
                }
                float overlapRatio = iou(iMin, iMax, jMin, jMax);
                // Only lower-ranked candidates still in personsCopy are tested, so a kept person
                // is never removed by a weaker one.
                if (overlapRatio > 0.4f) {
                    beRemovedPersons.add(pj);
                }
            }
            personsCopy.removeAll(beRemovedPersons);
        }

        // Ascending x of keypoint 0 gives a left-to-right layout in the output.
        Collections.sort(personsHandle, new Comparator<PosenetMulti4j.Person>() {
            @Override
            public int compare(PosenetMulti4j.Person p1, PosenetMulti4j.Person p2) {
                return Integer.compare(p1.getKeyPoints().get(0).position.x, p2.getKeyPoints().get(0).position.x);
            }
        });
        float[] modelInputImageConcat = new float[maxSupportBody * 34 + 1];
        // Truncation follows the left-to-right sort, so when too many survive, the leftmost are
        // kept rather than the highest scoring.
        if (personsHandle.size() > maxSupportBody) {
            personsHandle = personsHandle.subList(0, maxSupportBody);
        }

        // If filtering left nobody but the estimator found someone, the candidate with the highest
        // overall score (not majorScoreSum) is used, and only if it exceeds 0.292. Ties keep the
        // earlier one.
        if (personsHandle.isEmpty() && !personsSave.isEmpty()) {
            int maxIndex = 0;
            for (int i = 0; i < personsSave.size(); i++) {
                if (personsSave.get(i).getScore() > personsSave.get(maxIndex).getScore()) {
                    maxIndex = i;
                }
            }
            if (personsSave.get(maxIndex).getScore() > 0.292) {
                personsHandle.add(personsSave.get(maxIndex));
            }
        }

        // Pairs each right keypoint with its left one for shoulders, hips, knees and ankles.
        Map<Integer, Integer> swapKP = new HashMap<>(5);
        swapKP.put(PosenetMulti4j.BodyPart.RIGHT_SHOULDER.ordinal(), PosenetMulti4j.BodyPart.LEFT_SHOULDER.ordinal());
        swapKP.put(PosenetMulti4j.BodyPart.RIGHT_HIP.ordinal(), PosenetMulti4j.BodyPart.LEFT_HIP.ordinal());
        swapKP.put(PosenetMulti4j.BodyPart.RIGHT_KNEE.ordinal(), PosenetMulti4j.BodyPart.LEFT_KNEE.ordinal());
        swapKP.put(PosenetMulti4j.BodyPart.RIGHT_ANKLE.ordinal(), PosenetMulti4j.BodyPart.LEFT_ANKLE.ordinal());

        for (PosenetMulti4j.Person person : personsHandle) {
            for (Map.Entry<Integer, Integer> entry : swapKP.entrySet()) {
                int expectRightIndex = entry.getKey();
                int expectLeftIndex = entry.getValue();
                // Ensures the left-labelled point has x at least that of the right-labelled one,
                // swapping the entries in the list getKeyPoints returns. Equal x leaves them as
                // they are; this matches the majorScoreSum penalty.
                if (person.getKeyPoints().get(expectLeftIndex).getPosition().getX() < person.getKeyPoints().get(expectRightIndex).getPosition().getX()) {
                    swap(person.getKeyPoints(), expectLeftIndex, expectRightIndex);
                }

            }
        }

        // Centers the source frame in a 337-wide frame. Example: srcWidth 300 gives xOffset 18.5,
        // so x 168.5 becomes 150 before scaling by targetWidth/srcWidth.
        float xOffset = (337 - srcWidth) / 2.0f;
        float yOffset = (337 - srcHeight) / 2.0f;
        int index = 1;
        for (PosenetMulti4j.Person person : personsHandle) {
            List<Float> body = new ArrayList<>();
            for (PosenetMulti4j.KeyPoint keyPoint : person.getKeyPoints()) {
                body.add(keyPoint.getScore());
                // Writes x then y per keypoint, person after person, from slot 1. Slots for absent
                // people stay 0.
                modelInputImageConcat[index++] = (keyPoint.getPosition().getX() - xOffset) * targetWidth / (float) srcWidth;
                modelInputImageConcat[index++] = (keyPoint.getPosition().getY() - yOffset) * targetHeight / (float) srcHeight;
            }
        }
        // Count written last, after truncation and the fallback have settled the list.
        modelInputImageConcat[0] = personsHandle.size();
        return modelInputImageConcat;
    }

    private static void swap(List<PosenetMulti4j.KeyPoint> a, int index1, int index2) {
        PosenetMulti4j.KeyPoint temp = a.get(index1);
        a.set(index1, a.get(index2));
        a.set(index2, temp);
    }

    private static String getModelPath() {
        return modelPath;
    }

    /**
     * Clears the estimator so the next init call builds a fresh one. Exceptions from close are
     * only printed.
     */
    public static void release() {
        try {
            if (posenetMulti4j != null) {
                posenetMulti4j.close();
                posenetMulti4j = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        } else {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / (float) width, targetHeight / (float) height);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return scaled;
        }
    }

    /**
     * Does nothing if an estimator exists, so a new device or modelPath applies only after release
     * or reInitImage.
     */
    public static void initImage(Context context) {
        if (posenetMulti4j != null) {
            return;
        }
        threadId = Thread.currentThread().getId();
        checkRAM();
        posenetMulti4j = new PosenetMulti4j(context, getModelPath(), device);

    }

    /**
     * After loading, times one trial run. If the first model is active and too slow, it releases
     * it, switches modelPath to the second file and calls itself again. The recursion stops
     * because use75Model returns false once modelPath is no longer the first file.
     */
    public static void initVideo(Context context) {
        if (posenetMulti4j != null) {
            return;
        }
        Log.d(TAG, "initVideo: ");
        release();
        checkRAM();
        posenetMulti4j = new PosenetMulti4j(context, getModelPath(), device);
        if (use75Model() && getModelPath().equals("model/tf/sp0.dat")) {
            release();
            resetModelPath();
            initVideo(context);
        }
    }

    private static long threadId = -1;

    /**
     * Releases and forces CPU before loading. Because checkRAM leaves CPU alone, device stays CPU
     * for later init calls until it is assigned again.
     */
    public static void reInitImage(Context context) {
        release();
        device = Device.CPU;
        initImage(context);
    }

    public static void reInitVideo(Context context) {
        release();
        device = Device.CPU;
        initVideo(context);
    }

    /**
     * Global switch to the second model file; nothing here switches back.
     */
    public static void resetModelPath() {
        modelPath = "model/tf/sp1.dat";
    }


    /**
     * Recognizes GPU delegate failures by substrings of the exception message.
     */
    private static boolean isUnsupportedGPUMessage(String message) {
        return message.contains("TfLiteGpuDelegate Invoke") || message.contains("not supported by GPU");
    }


    /**
     * True only for a non-null exception whose message matches those substrings while the loaded
     * estimator runs on GPU. Callers can then retry on CPU through reInitImage or reInitVideo.
     */
    public static boolean useGPUDetectFailed(Exception exception) {
        return exception != null && exception.getMessage() != null && isUnsupportedGPUMessage(exception.getMessage()) && posenetMulti4j != null && posenetMulti4j.getDevice() == Device.GPU;
    }

    /**
     * Runs one blocking detection on a zero-filled 337 x 337 x 3 float input and discards the
     * result; only elapsed time matters. It returns true only when the first model is set and the
     * run exceeded MIN_INTERVAL, and any exception yields false.
     */
    private static boolean use75Model() {
        FloatBuffer pixFloatBuffer = ByteBuffer.allocateDirect(337 * 337 * 3 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        pixFloatBuffer.position(0);
        pixFloatBuffer.rewind();

        try {
            long start = System.currentTimeMillis();
            detectMulti4j(pixFloatBuffer, 337, 337);
            if ("model/tf/sp0.dat".equals(modelPath) && System.currentTimeMillis() - start > MIN_INTERVAL) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pixFloatBuffer.clear();
        }
        return false;
    }
}
