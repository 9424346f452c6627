/*
 * Samples keyframe curves at a microsecond time and writes the result into the first slot or slots
 * of a caller-owned float array. Each interpolate method returns the index of the keyframe that
 * starts the active segment. The advance wrappers store that index back into a per-channel int
 * array, so the next call's search begins there and steady forward playback checks only a segment
 * or two. Between keyframes, lerpScalar or lerpArray blend the values, mapping elapsed time
 * through applyEasing with the easing code of the segment's earlier keyframe.
 */
package anim.keyframe;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import app.model.Easing;

import java.util.List;

public class KeyFrameInterpolator {

    /**
     * Reduces each keyframe value to one number via toAngle and writes it to array[0]. Example:
     * with frame times 0, 100, 200, 300, hint 1 and microTime 250, the forward loop skips segment
     * 1 because 250 is not below 200. It then blends frames 2 and 3 at fraction 0.5 and returns 2.
     */
    public static int interpolateArrayKeyFrames(float[] array, List<KeyFrameArrayBean> keyFrames, long microTime, int startIndex) {
        if (array.length == 0) {
            return startIndex;
        }
        int length = keyFrames.size();
        // An out-of-range hint leaves array untouched and returns the hint unchanged, and so does
        // any hint on an empty list.
        if (startIndex < 0 || startIndex >= length) {
            return startIndex;
        }
        KeyFrameArrayBean startFrame = keyFrames.get(0);
        // Before the first keyframe, or with only one keyframe, the first value is held. Clamping
        // here means the searches below only run when microTime lies between the first and last
        // keyframe times.
        if (length == 1 || microTime < startFrame.getMicroTime()) {
            array[0] = toAngle(startFrame.getValue());
            return 0;
        }
        int lastIndex = length - 1;
        KeyFrameArrayBean lastFrame = keyFrames.get(lastIndex);
        // Holding the last value here also guarantees that the forward loop meets a frame later
        // than microTime before it runs out.
        if (microTime >= lastFrame.getMicroTime()) {
            array[0] = toAngle(lastFrame.getValue());
            return lastIndex;
        }
        KeyFrameArrayBean endFrame;
        KeyFrameArrayBean nextFrame = keyFrames.get(startIndex);
        // The hint frame's time picks the search direction. Going forward, frame i is never later
        // than microTime, and the loop stops at the first later frame, so a segment's time span is
        // never zero.
        if (microTime >= nextFrame.getMicroTime()) {
            for (int i = startIndex; i < length - 1; i++) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime < nextFrame.getMicroTime()) {
                    lerpScalar(array,
                            toAngle(endFrame.getValue()), toAngle(nextFrame.getValue()),
                            microTime,
                            endFrame.getMicroTime(), nextFrame.getMicroTime(),
                            endFrame.getFunc());
                    return i;
                }
            }
        } else {
            // Going backward, microTime is below frame i+1 on entry, so the first frame at or
            // before it bounds a valid segment. Example: with times 0, 100, 200, hint 2 and
            // microTime 50, the loop tries i=1 (50 < 100), then i=0, and returns 0.
            for (int i = startIndex - 1; i >= 0; i--) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime >= endFrame.getMicroTime()) {
                    lerpScalar(array,
                            toAngle(endFrame.getValue()), toAngle(nextFrame.getValue()),
                            microTime,
                            endFrame.getMicroTime(), nextFrame.getMicroTime(),
                            endFrame.getFunc());
                    return i;
                }
            }
        }
        return startIndex;
    }

    /**
     * Uses the same clamping and search as interpolateArrayKeyFrames, but each keyframe already
     * holds a single float.
     */
    public static int interpolateScalarKeyFrames(float[] array, List<KeyFrameValueBean> keyFrames, long microTime, int startIndex) {
        if (array.length == 0) {
            return startIndex;
        }
        int length = keyFrames.size();
        if (startIndex < 0 || startIndex >= length) {
            return startIndex;
        }
        KeyFrameValueBean startFrame = keyFrames.get(0);
        if (length == 1 || microTime < startFrame.getMicroTime()) {
            array[0] = startFrame.getValue();
            return 0;
        }
        int lastIndex = length - 1;
        KeyFrameValueBean lastFrame = keyFrames.get(lastIndex);
        if (microTime >= lastFrame.getMicroTime()) {
            array[0] = lastFrame.getValue();
            return lastIndex;
        }
        KeyFrameValueBean endFrame;
        KeyFrameValueBean nextFrame = keyFrames.get(startIndex);
        if (microTime >= nextFrame.getMicroTime()) {
            for (int i = startIndex; i < length - 1; i++) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime < nextFrame.getMicroTime()) {
                    lerpScalar(array, endFrame.getValue(), nextFrame.getValue(),
                            microTime,
                            endFrame.getMicroTime(), nextFrame.getMicroTime(),
                            endFrame.getFunc());
                    return i;
                }
            }
        } else {
            for (int i = startIndex - 1; i >= 0; i--) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime >= endFrame.getMicroTime()) {
                    lerpScalar(array, endFrame.getValue(), nextFrame.getValue(),
                            microTime,
                            endFrame.getMicroTime(), nextFrame.getMicroTime(),
                            endFrame.getFunc());
                    return i;
                }
            }
        }
        return startIndex;
    }

    /**
     * Blends whole value arrays element by element rather than reducing them to one number. A
     * clamped value is copied only if it is non-null. If either side of the segment has a null
     * value, nothing is written and the old hint is returned.
     */
    public static int interpolateArrayKeyFramesWithValues(float[] array, List<KeyFrameArrayBean> keyFrames, long microTime, int startIndex) {
        if (array.length == 0) {
            return startIndex;
        }
        int length = keyFrames.size();
        if (startIndex < 0 || startIndex >= length) {
            return startIndex;
        }
        KeyFrameArrayBean startFrame = keyFrames.get(0);
        if (length == 1 || microTime < startFrame.getMicroTime()) {
            float[] startValue = startFrame.getValue();
            if (startValue != null) {
                copyValues(startValue, array);
            }
            return 0;
        }
        int lastIndex = length - 1;
        KeyFrameArrayBean lastFrame = keyFrames.get(lastIndex);
        if (microTime >= lastFrame.getMicroTime()) {
            float[] lastValue = lastFrame.getValue();
            if (lastValue != null) {
                copyValues(lastValue, array);
            }
            return lastIndex;
        }
        KeyFrameArrayBean endFrame;
        KeyFrameArrayBean nextFrame = keyFrames.get(startIndex);
        if (microTime >= nextFrame.getMicroTime()) {
            for (int i = startIndex; i < length - 1; i++) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime < nextFrame.getMicroTime()) {
                    float[] endValues = endFrame.getValue();
                    float[] nextValues = nextFrame.getValue();
                    if (endValues != null && nextValues != null) {
                        lerpArray(array,
                                endValues, nextValues,
                                microTime,
                                endFrame.getMicroTime(), nextFrame.getMicroTime(),
                                endFrame.getFunc());
                        return i;
                    }
                    return startIndex;
                }
            }
        } else {
            for (int i = startIndex - 1; i >= 0; i--) {
                endFrame = keyFrames.get(i);
                nextFrame = keyFrames.get(i + 1);

                if (microTime >= endFrame.getMicroTime()) {
                    float[] endValues = endFrame.getValue();
                    float[] nextValues = nextFrame.getValue();
                    if (endValues != null && nextValues != null) {
                        lerpArray(array,
                                endValues, nextValues,
                                microTime,
                                endFrame.getMicroTime(), nextFrame.getMicroTime(),
                                endFrame.getFunc());
                        return i;
                    }
                    return startIndex;
                }
            }
        }
        return startIndex;
    }

    private static void copyValues(float[] sourceValues, float[] array) {
        // Copies only the overlap of the two lengths, so a shorter source leaves the rest of array
        // as it was.
        int copyLength = Math.min(sourceValues.length, array.length);
        if (copyLength != 0) {
            System.arraycopy(sourceValues, 0, array, 0, copyLength);
        }
    }

    /**
     * keyFrames[channel] is both the hint that is read and the slot that receives the new index.
     * Unless it starts between 0 and size minus one, no call writes anything.
     */
    public static void advanceArrayKeyFrame(float[] array, int[] keyFrames, long microTime, List<KeyFrameArrayBean> keyFrameList, int channel) {
        keyFrames[channel] = interpolateArrayKeyFrames(array, keyFrameList, microTime, keyFrames[channel]);
    }

    /**
     * This is the scalar form of advanceArrayKeyFrame and uses the same per-channel hint slot.
     */
    public static void advanceScalarKeyFrame(float[] array, int[] keyFrames, long microTime, List<KeyFrameValueBean> keyFrameList, int channel) {
        keyFrames[channel] = interpolateScalarKeyFrames(array, keyFrameList, microTime, keyFrames[channel]);
    }

    public static void advanceArrayKeyFrameWithValues(float[] array, int[] keyFrames, long microTime, List<KeyFrameArrayBean> keyFrameList, int channel) {
        keyFrames[channel] = interpolateArrayKeyFramesWithValues(array, keyFrameList, microTime, keyFrames[channel]);
    }

    private static void lerpScalar(float[] array, float start, float end,
                                   long microTime, long startMicroTime, long endMicroTime,
                                   int easingFuncValue) {

        // This is the elapsed fraction of the segment, in [0, 1), because the callers ensure
        // startMicroTime ≤ microTime < endMicroTime. Example: a segment from 100 to 300 sampled at
        // 150 gives 0.25. With linear easing, values 10 and 30 then blend to 10·0.75 + 30·0.25 =
        // 15.
        float normalizedTime = (microTime - startMicroTime) * 1f / (endMicroTime - startMicroTime);

        float easeValue = applyEasing(normalizedTime, easingFuncValue);
        float inverseEase = 1.0f - easeValue;
        if (array.length > 0) {
            array[0] = start * inverseEase + end * easeValue;
        }
    }

    private static void lerpArray(float[] array, float[] startValues, float[] endValues,
                                  long microTime, long startMicroTime, long endMicroTime,
                                  int easingFuncValue) {

        float normalizedTime = (microTime - startMicroTime) * 1f / (endMicroTime - startMicroTime);

        float easeValue = applyEasing(normalizedTime, easingFuncValue);
        float inverseEase = 1.0f - easeValue;
        // Blends only as many elements as all three arrays share.
        for (int i = 0, length = Math.min(array.length, Math.min(startValues.length, endValues.length)); i < length; i++) {
            array[i] = startValues[i] * inverseEase + endValues[i] * easeValue;
        }
    }

    private static float toAngle(float[] value) {
        if (value == null || value.length < 2) {
            return 0f;
        }
        // Example: {1, 45} gives 405. A null or one-element value reads as 0.
        return value[0] * 360f + value[1];
    }

    private static float applyEasing(float t, int easingFuncValue) {

        // Each curve listed maps 0 to 0 and 1 to 1, up to rounding. An easing constant without a
        // case falls through to linear.
        Easing func = Easing.getFuncByIndex(easingFuncValue);
        switch (func) {
            case EaseInSine:
                return 1 - (float) Math.cos(t * Math.PI * 0.5);
            case EaseOutSine:
                return (float) Math.sin(t * Math.PI * 0.5);
            case EaseInOutSine:
                return -0.5f * (((float) Math.cos(t * Math.PI)) - 1);

            case EaseInQuad:
                return t * t;
            case EaseOutQuad:
                return 1 - (1 - t) * (1 - t);

            case EaseInCubic:
                return (float) Math.pow(t, 3);
            case EaseOutCubic:
                return 1 - (float) (Math.pow(1 - t, 3));
            case EaseInOutCubic:
                // The first half is a cubic ease-in scaled to reach 0.5, and the second half
                // mirrors it. At t = 0.5 both halves give 0.5 (4·0.125 on one side, 1 − 1/2 on the
                // other).
                return t < 0.5 ? 4 * t * t * t : 1 - (float) Math.pow(2.0 - t * 2.0, 3) / 2;

            case EaseInCirc:
                return 1 - (float) Math.sqrt(1 - Math.pow(t, 2));
            case EaseOutCirc:
                return (float) Math.sqrt(1 - Math.pow(t - 1.0, 2));

        }
        return t;
    }
}
