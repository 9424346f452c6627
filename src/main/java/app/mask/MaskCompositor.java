/*
 * Turns a source bitmap into a selection mask for one segmentation mode, and merges two masks.
 * generateMask runs the detector for the mode and scales its output to 600 × 600, except for mode
 * 13. It then makes each pixel either opaque or fully transparent. combineMasks scales two masks
 * to 600 × 600 and merges them pixel by pixel, treating alpha above 68 as selected, either uniting
 * them or cutting the second out of the first. Both methods are static, keep no state and recycle
 * the temporary bitmaps they create.
 */
package app.mask;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dranonix.art.generator.detect.SimpleDetectUtil;
import com.dranonix.art.generator.utils.BitmapUtil;

public class MaskCompositor {

    /**
     * Mode ids used by generateMask and by SessionManager.getModeName; modes 1 and 13 have no
     * named constant here.
     */
    static final int MODE_BACKGROUND = 2;
    static final int MODE_PEOPLE = 3;
    static final int MODE_HAIR = 4;
    static final int MODE_SKIN = 5;
    static final int MODE_SKY = 6;
    static final int MODE_MUSCLE = 7;
    static final int MODE_CLOTH = 9;
    static final int MODE_FACE = 8;

    /** The in-paint functions whose detection models are tracked (face, mode 8, has no model set). */
    public static final int[] inPaintFunc = {MODE_BACKGROUND, MODE_PEOPLE, MODE_HAIR, MODE_SKIN, MODE_SKY, MODE_MUSCLE, MODE_CLOTH};

    /**
     * Output size for every combineMasks result and for every generateMask result except mode 13.
     */
    private static final int STYLE_WIDTH = 600;
    private static final int STYLE_HEIGHT = 600;


    /**
     * 按模式生成蒙版，除模式 13 外统一处理为 600 * 600
     *
     * @param modeId 分割模式
     * @return 生成的蒙版，失败时为 null
     */
    public static Bitmap generateMask(int modeId, Bitmap bitmap) {


        Bitmap modeBitmap = null;
        try {


            // Detectors receive an ARGB_8888 bitmap. Other configs are copied pixel by pixel into
            // a new ARGB_8888 bitmap, which is recycled after detection; the caller's bitmap is
            // not touched.
            Bitmap copyBitmap = bitmap;
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                copyBitmap.setPixels(pixels, 0, copyBitmap.getWidth(), 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
            }
            // A mode with no case here, such as 1, leaves modeBitmap null, so the method returns
            // null.
            switch (modeId) {

                case MODE_BACKGROUND:
                    modeBitmap = SimpleDetectUtil.getImageBackgroundMask(copyBitmap);
                    break;
                case MODE_PEOPLE:
                    modeBitmap = SimpleDetectUtil.getImagePeopleMask(copyBitmap);
                    break;
                case MODE_HAIR:
                    modeBitmap = SimpleDetectUtil.getImageHairMask3(copyBitmap);
                    break;

                case MODE_SKIN:
                    modeBitmap = SimpleDetectUtil.getSkinV2Mask(copyBitmap);
                    break;
                case MODE_SKY:
                    modeBitmap = SimpleDetectUtil.getImageSkyMask(copyBitmap);
                    break;
                case MODE_MUSCLE:
                    modeBitmap = SimpleDetectUtil.getAbsMask(copyBitmap);
                    break;

                case MODE_FACE:
                    modeBitmap = SimpleDetectUtil.getFaceMask(copyBitmap);
                    break;

                case MODE_CLOTH:
                    modeBitmap = SimpleDetectUtil.getClothesMask(copyBitmap);
                    break;
                case 13:
                    modeBitmap = SimpleDetectUtil.getArtPhotographyMask(copyBitmap);
                    break;

            }

            if (copyBitmap != bitmap) {
                BitmapUtil.recycle(copyBitmap);
            }


        } catch (Exception e) {
            // Any exception from conversion or detection is printed and turned into a null result
            // instead of being thrown.
            e.printStackTrace();
            modeBitmap = null;
        }
        if (modeBitmap == null) {
            return null;
        }

        Bitmap copy = null;
        // Mode 13 is resized to its own width and height, so its mask keeps the detector's size;
        // all other modes become 600 × 600.
        if (modeId==13){
            copy= BitmapUtil.resize(modeBitmap, modeBitmap.getWidth(), modeBitmap.getHeight(), true, true);
        }
        else {
            copy = BitmapUtil.resize(modeBitmap, STYLE_WIDTH, STYLE_HEIGHT, true, true);
        }
        int len = copy.getWidth() * copy.getHeight();
        final int[] result = new int[len];
        copy.getPixels(result, 0, copy.getWidth(), 0, 0, copy.getWidth(), copy.getHeight());
        Bitmap mask = null;
        for (int i = 0; i < len; i++) {
            int pixel = result[i];
            // 颜色高于阈值且不透明度足够的像素作为选中区域
            if ((pixel & 0x00FFFFFF) > 0x777777) {
                int alpha = Color.alpha(pixel);

                if (alpha > 68) {
                    // A kept pixel keeps only the RGB bits set in 0xc0e9ee and gets full alpha.
                    // For example, 0xFFFFFFFF becomes 0xFFC0E9EE.
                    result[i] &= 0xc0e9ee;
                    result[i] |= 0xff000000;
                } else {
                    result[i] = 0;
                }
            } else {
                result[i] = 0;
            }
        }
        try {
            copy.setPixels(result, 0, copy.getWidth(), 0, 0, copy.getWidth(), copy.getHeight());
            mask = copy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If setPixels failed, mask is still null, so the scaled copy is recycled and null is
        // returned.
        if (mask != copy) {
            copy.recycle();
        }

        return mask;
    }

    public static final int[] SEGMENT_MODES = {MODE_BACKGROUND, MODE_PEOPLE, MODE_HAIR, MODE_SKIN, MODE_SKY, MODE_MUSCLE, MODE_CLOTH};

    public MaskCompositor() {

    }


    /**
     * 将两个蒙版融合为一张 600 * 600 的蒙版。
     *
     * @param keepOverlap 为 true 时保留 partBitmap 选中的部分，为 false 时将其从主蒙版中移除
     * @return 融合后的蒙版
     */
    public static Bitmap combineMasks(Bitmap maskMain, Bitmap partBitmap, boolean keepOverlap) {


        // Starts fully transparent. When both inputs are null, or only partBitmap is given with
        // keepOverlap false, this blank bitmap is returned.
        Bitmap combination = Bitmap.createBitmap(STYLE_WIDTH, STYLE_HEIGHT, Bitmap.Config.ARGB_8888);
        Bitmap copy1 = null, copy2 = null;
        if (maskMain != null) {
            copy1 = BitmapUtil.resize(maskMain, STYLE_WIDTH, STYLE_HEIGHT, false, true);
        }
        if (partBitmap != null) {
            copy2 = BitmapUtil.resize(partBitmap, STYLE_WIDTH, STYLE_HEIGHT, false, true);
        }
        // Only the part mask exists, and keepOverlap is true, so it is copied as it is.
        if (copy1 == null && copy2 != null && keepOverlap) {
            int[] pixelBuffer = new int[copy2.getWidth() * copy2.getHeight()];
            copy2.getPixels(pixelBuffer, 0, copy2.getWidth(), 0, 0, copy2.getWidth(), copy2.getHeight());
            combination.setPixels(pixelBuffer, 0, copy2.getWidth(), 0, 0, copy2.getWidth(), copy2.getHeight());

        } else if (copy1 != null && copy2 != null) {
            final int[] pixels1 = new int[STYLE_WIDTH * STYLE_HEIGHT];
            final int[] pixels2 = new int[STYLE_WIDTH * STYLE_HEIGHT];
            final int[] result = new int[STYLE_WIDTH * STYLE_HEIGHT];
            copy1.getPixels(pixels1, 0, STYLE_WIDTH, 0, 0, STYLE_WIDTH, STYLE_HEIGHT);
            copy2.getPixels(pixels2, 0, STYLE_WIDTH, 0, 0, STYLE_WIDTH, STYLE_HEIGHT);
            // Alpha above 68 means selected. If both are selected, the result is the main pixel,
            // or transparent when cutting. If only main is selected, the result is main. If main's
            // alpha is below 68 and part is selected, the result is part, or transparent when
            // cutting. Anything else is transparent. So true gives the union with main's colour
            // first, and false gives main minus part.
            for (int i = 0; i < result.length; i++) {

                int pixel1 = pixels1[i];
                int pixel2 = pixels2[i];
                //以透明度阈值确定该位置对应的像素是否选中。
                if (Color.alpha(pixel1) > 68 && Color.alpha(pixel2) > 68) {
                    if (keepOverlap) {
                        result[i] = pixel1;
                    } else {
                        result[i] = Color.TRANSPARENT;
                    }

                } else if (Color.alpha(pixel1) > 68 && Color.alpha(pixel2) <= 68) {
                    result[i] = pixel1;
                } else if (Color.alpha(pixel1) < 68 && Color.alpha(pixel2) > 68) {
                    if (keepOverlap) {
                        result[i] = pixel2;
                    } else {
                        result[i] = Color.TRANSPARENT;
                    }

                } else {
                    result[i] = Color.TRANSPARENT;
                }
            }

            combination.setPixels(result, 0, STYLE_WIDTH, 0, 0, STYLE_WIDTH, STYLE_HEIGHT);
        } else if (copy1 != null) {
            int[] pixelBuffer = new int[copy1.getWidth() * copy1.getHeight()];
            copy1.getPixels(pixelBuffer, 0, copy1.getWidth(), 0, 0, copy1.getWidth(), copy1.getHeight());
            combination.setPixels(pixelBuffer, 0, copy1.getWidth(), 0, 0, copy1.getWidth(), copy1.getHeight());
        }
        // Scaled copies are recycled only when they are objects distinct from the inputs, so the
        // caller's masks stay usable.
        if (copy1 != maskMain) {
            BitmapUtil.recycle(copy1);
        }
        if (copy2 != partBitmap) {
            BitmapUtil.recycle(copy2);
        }
        return combination;
    }

}
