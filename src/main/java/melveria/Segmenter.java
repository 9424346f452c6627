package melveria;

import android.graphics.Bitmap;

import com.dranonix.art.generator.detect.SegHelper;

import acne.AcneDetector;

/** Segmentation masks (skin, hair, human) written into the output bitmap, over SegHelper's native models. */
public final class Segmenter {
    public enum SegmentType {
        SKIN, HAIR, HUMAN
    }

    private Segmenter() {
    }

    public static void segmentSkin(Bitmap input, Bitmap output) {
        SegHelper.skin(input, output);
    }

    public static void segmentHair(Bitmap input, Bitmap output) {
        SegHelper.segmentHair(input, output);
    }

    public static void segmentHuman(Bitmap input, Bitmap output) {
        SegHelper.segment(input, output);
    }

    /**
     * The nasolabial (nose-side fold) mask. Its segmentation net is not among the model files
     * (ModelFiles), so no fold is found: the output is left clear.
     */
    public static void segmentNose(Bitmap input, Bitmap output) {
        output.eraseColor(0);
    }

    /** The spot (acne) mask of the image, the size of the image; null when it cannot be read. */
    public static Bitmap createMask(Bitmap input) {
        if (input == null || input.isRecycled()) {
            return null;
        }
        return AcneDetector.detectAcne(input);
    }

    /** Frees the native model of one kind; the next call of that kind loads it again. */
    public static void release(SegmentType type) {
        switch (type) {
            case SKIN:
                SegHelper.disposeSkin();
                break;
            case HAIR:
                SegHelper.disposeHairV2();
                break;
            case HUMAN:
                SegHelper.disposeHuman();
                break;
        }
    }

    public static void releaseAll() {
        SegHelper.disposeAll();
    }
}
