package melveria;

import android.graphics.Bitmap;

import com.dranonix.art.generator.detect.SegHelper;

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
