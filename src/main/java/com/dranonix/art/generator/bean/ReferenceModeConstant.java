/*
 * Maps control-mode numbers 0 to 16 to reference-image type constants, and converts each mode's
 * control weight to a 0-to-100 percent and back. Each linear conversion goes through an
 * IntensityRangeBean, a min-to-max range with a default, and either the isSD3 or the is1024New
 * flag selects the SDXL range over the legacy one. Face and style control, modes 15 and 16,
 * instead snap to one of five discrete weights spaced 25 percent apart, and give 0 when neither
 * flag is set. getControlIntensityPercent and getControlWeight reverse each other's mapping up to
 * integer truncation, while getDefaultIntensityPercent numbers its modes differently and reads
 * only isSD3.
 */
package com.dranonix.art.generator.bean;

public class ReferenceModeConstant {
    // 参考图模式
    /**
     * 线稿（动漫风格）
     */
    public static final int LINEART_TYPE_ANIME = 7;
    /**
     * 线稿（写实风格）
     */
    public static final int LINEART_TYPE_REALISM = 6;

    /**
     * 线条
     */
    public static final int LINEART_TYPE_LINEART = 8;
    /**
     * 人体骨架姿势图（动漫风格）
     */
    public static final int SKELETON_TYPE_CARTOON = 2;
    /**
     * 人体骨架姿势图（写实风格）
     */
    public static final int SKELETON_TYPE_REAL = 1;
    /**
     * 人体骨架姿势图（自检测人体姿势）
     */
    public static final int SKELETON_TYPE_POSTURE = 3;
    /**
     * 人体骨架姿势图（无姿势图）
     */
    public static final int SKELETON_TYPE_NONE = 0;
    /**
     * 涂鸦（成图）
     */
    public static final int DOODLE_TYPE_DOODLE = 5;
    /**
     * 涂鸦（底图）
     */
    public static final int DOODLE_TYPE_NOT_DOODLE = 4;
    /**
     * 空图模式
     */
    public static final int REFERENCE_MODE_NONE = -2;
    /**
     * Both negative constants lie outside the 0-to-16 span, where the other reference types each
     * take one value. -2 is also what getReferenceModeFromControlMode returns for an unmapped
     * control mode.
     */
    public static final int REFERENCE_MODE_IMG_TO_IMG_NONE = -1;
    /**
     * 草图写实
     */
    public static final int SOFT_EDGE_TYPE_REALISM = 14;
    /**
     * 草图动漫
     */
    public static final int SOFT_EDGE_TYPE_SOFT_EDGE = 13;
    /**
     * 骨骼
     */
    public static final int CANNY_TYPE_CANNY = 11;
    /**
     * 骨骼写实
     */
    public static final int CANNY_TYPE_REALISM = 12;
    /**
     * 动漫深度
     */
    public static final int DEPTH_TYPE_DEPTH = 9;
    /**
     * 真实深度
     */
    public static final int DEPTH_TYPE_REALISM = 10;

    /**
     * 面部控制
     */
    public static final int FACE_TYPE_FACE = 15;
    /**
     * 风格控制
     */
    public static final int STYLE_TYPE_STYLE = 16;

    /**
     * Arguments run max, min, default weight, default percent, so every legacy range spans 0.2 to
     * 1.2 with width 1.0, and one percent step equals 0.01 of weight. All eight legacy ranges
     * carry identical numbers, so in the legacy branches the chosen bean doesn't change the
     * result.
     */
    public static final IntensityRangeBean realismIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    public static final IntensityRangeBean cartoonIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    public static final IntensityRangeBean sketchIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    /**
     * Same range of 0.2 to 1.2, so the default of 1.0 sits at 80 percent.
     */
    public static final IntensityRangeBean postureIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);

    public static final IntensityRangeBean depthIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    public static final IntensityRangeBean cannyIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    public static final IntensityRangeBean softEdgeIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);
    //线条
    public static final IntensityRangeBean lineArtIntensityRangeBean =
            new IntensityRangeBean(1.2f, 0.2f, 1f, 80);

    /**
     * The three-argument form places the default weight at the given fraction of a span of the
     * given width. Here 0.7 - 0.8 * 0.5 gives min 0.3, max 0.8 and default percent 80, and
     * sdxlPostureIntensityRangeBean repeats these numbers.
     */
    public static final IntensityRangeBean sdxlPostureRealismIntensityRangeBean = new IntensityRangeBean(0.7f, 0.8f, 0.5f);
    /**
     * Min is 0.4 - 0.8 * 0.4 = 0.08 and max is 0.48, with default 0.4 at 80 percent; the anime and
     * realism line-art ranges below use the same numbers.
     */
    public static final IntensityRangeBean sdxlPostureAnimeIntensityRangeBean = new IntensityRangeBean(0.4f, 0.8f, 0.4f);
    public static final IntensityRangeBean sdxlPostureIntensityRangeBean = new IntensityRangeBean(0.7f, 0.8f, 0.5f);

    /**
     * Min is 0.35 - 0.8 * 0.3 = 0.11 and max is 0.41; sdxlLineArtIntensityRangeBean repeats these
     * numbers.
     */
    public static final IntensityRangeBean sdxlSketchIntensityRangeBean = new IntensityRangeBean(0.35f, 0.8f, 0.3f);
    /**
     * Min is 0.8 - 0.8 * 0.5 = 0.4 and max is 0.9, with default 0.8; the SDXL depth and soft-edge
     * ranges share this 0.4 to 0.9 span.
     */
    public static final IntensityRangeBean sdxlSketchRealismIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 0.5f);

    public static final IntensityRangeBean sdxlLineArtIntensityRangeBean = new IntensityRangeBean(0.35f, 0.8f, 0.3f);
    public static final IntensityRangeBean sdxlLineArtRealismIntensityRangeBean = new IntensityRangeBean(0.4f, 0.8f, 0.4f);
    public static final IntensityRangeBean sdxlLineArtAnimeIntensityRangeBean = new IntensityRangeBean(0.4f, 0.8f, 0.4f);

    public static final IntensityRangeBean sdxlDepthIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 0.5f);
    public static final IntensityRangeBean sdxlDepthRealismRangeBean = new IntensityRangeBean(0.8f, 0.8f, 0.5f);

    /**
     * Min is 0.5 - 0.8 * 0.5 = 0.1 and max is 0.6, so both canny ranges default to 0.5 at 80
     * percent.
     */
    public static final IntensityRangeBean sdxlCannyIntensityRangeBean = new IntensityRangeBean(0.5f, 0.8f, 0.5f);
    public static final IntensityRangeBean sdxlCannyRealismIntensityRangeBean = new IntensityRangeBean(0.5f, 0.8f, 0.5f);

    public static final IntensityRangeBean sdxlSoftEdgeIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 0.5f);
    public static final IntensityRangeBean sdxlSoftEdgeRealismIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 0.5f);

    /**
     * These use the four-argument form with max and min both 0.8, so the range has no width. This
     * file reads only their default percents, 75 and 50, which on the discrete scale are index 3
     * (face weight 0.8) and index 2 (style weight 0.6).
     */
    public static final IntensityRangeBean sdxlFaceIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 1, 75);
    public static final IntensityRangeBean sdxlStyleIntensityRangeBean = new IntensityRangeBean(0.8f, 0.8f, 1, 50);

    //面部控制、风格控制为离散值，下面是各档位的取值
    private static final float[] faceIntensityValueArray = new float[]{0.3f, 0.5f, 0.6f, 0.8f, 1f};
    /**
     * Each array holds five ascending levels that face and style control snap to; index i stands
     * for percent 25 * i, from 0 to 100.
     */
    private static final float[] styleIntensityValueArray = new float[]{0.4f, 0.5f, 0.6f, 0.8f, 1f};

    /**
     * 寻找数组中最接近 的数值
     *
     * @param values          数组
     * @param findIntensityValue 目标数
     * @return 最接近的数组内标
     */
    private static int findNearestValue(float[] values, float findIntensityValue) {
        // Starts at -1, which comes back unchanged for a null or empty array.
        int nearestIndex = -1;
        if (values == null) {
            return nearestIndex;
        }
        float nearestDiff = Float.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            // The strict comparison lets an exact tie keep the earlier, lower index. Example with
            // the face levels and 0.75: the differences 0.45, 0.25, 0.15, 0.05 and 0.25 select
            // index 3.
            if (nearestDiff > Math.abs(values[i] - findIntensityValue)) {
                nearestDiff = Math.abs(values[i] - findIntensityValue);
                nearestIndex = i;
            }
        }
        return nearestIndex;
    }

    //控制权重转化成百分比，mode 为控制模式（对应关系见 getReferenceModeFromControlMode）
    public static int getControlIntensityPercent(int mode, float value, boolean isSD3, boolean is1024New) {
        // Each mode takes its SDXL range when either flag is set and its legacy range otherwise,
        // then maps the weight linearly and truncates. Example, mode 0 with a flag: weight 0.7 in
        // 0.3 to 0.8 gives (0.7 - 0.3) / 0.5 * 100, about 80 before truncation. Nothing clamps the
        // result, so weights outside a range give percents below 0 or above 100.
        switch (mode) {
            case 0:
                //自检测人体姿势
                if (isSD3||is1024New) {
                    return sdxlPostureIntensityRangeBean.getPercent(value);
                }
                return postureIntensityRangeBean.getPercent(value);
            case 1:
                //imitate cartoon
                if (isSD3||is1024New) {
                    return sdxlPostureAnimeIntensityRangeBean.getPercent(value);
                }
                return postureIntensityRangeBean.getPercent(value);
            case 2:
                //涂鸦成图
                if (isSD3||is1024New) {
                    return sdxlSketchIntensityRangeBean.getPercent(value);
                }
                return sketchIntensityRangeBean.getPercent(value);
            case 3:
                //lineArt
                if (isSD3||is1024New) {
                    return sdxlLineArtIntensityRangeBean.getPercent(value);
                }
                return lineArtIntensityRangeBean.getPercent(value);
            case 5://线条动漫
                if (isSD3||is1024New) {
                    return sdxlLineArtAnimeIntensityRangeBean.getPercent(value);
                }
                return lineArtIntensityRangeBean.getPercent(value);
            case 6://线条写实
                if (isSD3||is1024New) {
                    return sdxlLineArtRealismIntensityRangeBean.getPercent(value);
                }
                return lineArtIntensityRangeBean.getPercent(value);
            case 7:
                //涂鸦底图
                if (isSD3||is1024New) {
                    return sdxlSketchRealismIntensityRangeBean.getPercent(value);
                }
                return sketchIntensityRangeBean.getPercent(value);
            case 8://真实深度
                if (isSD3||is1024New) {
                    return sdxlDepthRealismRangeBean.getPercent(value);
                }
                return depthIntensityRangeBean.getPercent(value);
            case 9://动漫深度
                if (isSD3||is1024New) {
                    return sdxlDepthIntensityRangeBean.getPercent(value);
                }
                return depthIntensityRangeBean.getPercent(value);
            case 10:
                //canny real

                if (isSD3||is1024New) {
                    return sdxlCannyRealismIntensityRangeBean.getPercent(value);
                }
                return cartoonIntensityRangeBean.getPercent(value);
            case 11:
                //canny

                if (isSD3||is1024New) {
                    return sdxlCannyIntensityRangeBean.getPercent(value);
                }
                return cannyIntensityRangeBean.getPercent(value);
            case 12:
                //soft edge realism
                if (isSD3||is1024New) {
                    return sdxlSoftEdgeRealismIntensityRangeBean.getPercent(value);
                }
                return softEdgeIntensityRangeBean.getPercent(value);
            case 13:
                //soft edge cartoon
                if (isSD3||is1024New) {
                    return sdxlSoftEdgeIntensityRangeBean.getPercent(value);
                }
                return softEdgeIntensityRangeBean.getPercent(value);
            case 14:
                //imitate realism
                if (isSD3||is1024New) {
                    return sdxlPostureRealismIntensityRangeBean.getPercent(value);
                }
                return postureIntensityRangeBean.getPercent(value);
            case FACE_TYPE_FACE:
                if (isSD3||is1024New) {
                    // Snaps the weight to the nearest of the five face levels, then scales the
                    // index by 100 / 4 = 25, so 0.75 lands on index 3 and returns 75. Math.max
                    // would turn a -1 not-found index into 0.
                    int index = findNearestValue(faceIntensityValueArray, value);
                    int maxPercent = 100;
                    //五个离散值之间分为 step 段
                    int step = getDiscreteSteps(mode);
                    return Math.max(0, maxPercent / step * index);
                }else{
                    // Without either flag, face and style report 0 percent, matching
                    // getControlWeight, which also returns 0 for them.
                    return 0;
                }
            case STYLE_TYPE_STYLE:
                if (isSD3||is1024New) {
                    int index = findNearestValue(styleIntensityValueArray, value);
                    int maxPercent = 100;
                    int step = getDiscreteSteps(mode);
                    return Math.max(0, maxPercent / step * index);
                }else {
                    return 0;
                }
        }
        // Modes with no case, including 4, negatives and anything above 16, fall through to 0.
        return 0;
    }

    //控制百分比转化成权重，mode 为控制模式
    public static float getControlWeight(int mode, int value, boolean isSD3, boolean is1024New) {
        // Reverses getControlIntensityPercent over the same ranges: weight = min + percent * width
        // / 100. Example, mode 0 with a flag: 80 gives 0.3 + 80 * 0.5 / 100 = 0.7, the default
        // weight. Nothing clamps percents outside 0 to 100, so they extrapolate past min or max.
        switch (mode) {
            case 0:
                //自检测人体姿势
                if (isSD3||is1024New) {
                    return sdxlPostureIntensityRangeBean.getValue(value);
                }
                return postureIntensityRangeBean.getValue(value);
            case 1:
                //imitate cartoon
                if (isSD3||is1024New) {
                    return sdxlPostureAnimeIntensityRangeBean.getValue(value);
                }
                return postureIntensityRangeBean.getValue(value);
            case 2:
                if (isSD3||is1024New) {
                    return sdxlSketchIntensityRangeBean.getValue(value);
                }
                return sketchIntensityRangeBean.getValue(value);
            case 3:
                //lineArt
                if (isSD3||is1024New) {
                    return sdxlLineArtIntensityRangeBean.getValue(value);
                }
                return lineArtIntensityRangeBean.getValue(value);
            case 5:
                //线条动漫
                if (isSD3||is1024New) {
                    return sdxlLineArtAnimeIntensityRangeBean.getValue(value);
                }
                return lineArtIntensityRangeBean.getValue(value);
            case 6:
                if (isSD3||is1024New) {
                    return sdxlLineArtRealismIntensityRangeBean.getValue(value);
                }
                return lineArtIntensityRangeBean.getValue(value);
            case 7:
                if (isSD3||is1024New) {
                    return sdxlSketchRealismIntensityRangeBean.getValue(value);
                }
                return sketchIntensityRangeBean.getValue(value);
            case 8:
                if (isSD3||is1024New) {
                    return sdxlDepthRealismRangeBean.getValue(value);
                }
                return depthIntensityRangeBean.getValue(value);
            case 9:
                if (isSD3||is1024New) {
                    return sdxlDepthIntensityRangeBean.getValue(value);
                }
                return depthIntensityRangeBean.getValue(value);
            case 10:
                //canny real

                if (isSD3||is1024New) {
                    return sdxlCannyRealismIntensityRangeBean.getValue(value);
                }
                return cartoonIntensityRangeBean.getValue(value);
            case 11:
                //canny

                if (isSD3||is1024New) {
                    return sdxlCannyIntensityRangeBean.getValue(value);
                }
                return cannyIntensityRangeBean.getValue(value);
            case 12:
                //soft edge realism
                if (isSD3||is1024New) {
                    return sdxlSoftEdgeRealismIntensityRangeBean.getValue(value);
                }
                return softEdgeIntensityRangeBean.getValue(value);
            case 13:
                //soft edge cartoon
                if (isSD3||is1024New) {
                    return sdxlSoftEdgeIntensityRangeBean.getValue(value);
                }
                return softEdgeIntensityRangeBean.getValue(value);
            case 14:
                //imitate realism
                if (isSD3||is1024New) {
                    return sdxlPostureRealismIntensityRangeBean.getValue(value);
                }
                return postureIntensityRangeBean.getValue(value);
            case FACE_TYPE_FACE:
                if (isSD3||is1024New) {
                    int step = getDiscreteSteps(mode);
                    // Divides the percent by 100 / 4 = 25 and rounds to a level index, so 60 gives
                    // 2.4, index 2, face weight 0.6. Callers must keep the percent within 0 to 100
                    // so the index stays between 0 and 4 in the five-entry array.
                    int action = Math.round(value / (100f / step));
                    return faceIntensityValueArray[action];
                }
                return 0;
            case STYLE_TYPE_STYLE:
                if (isSD3||is1024New) {
                    int step = getDiscreteSteps(mode);
                    int action = Math.round(value / (100f / step));
                    return styleIntensityValueArray[action];
                }
                return 0;
        }

        // As in the forward conversion, unmapped modes give weight 0.
        return 0;
    }

    // 获取默认值
    public static int getDefaultIntensityPercent(int mode, boolean isSD3) {
        // This switch doesn't follow the control-mode numbers of the two conversions above. Here 1
        // reads the realism posture ranges, 3 sketch, 4 line art, 5 depth, 6 canny, 7 soft edge, 8
        // face and 9 style. Only isSD3 selects the SDXL range. Every legacy branch returns 80, as
        // do the SDXL ones except face (75) and style (50).
        switch (mode) {
            case 1:
                if (isSD3) {
                    return sdxlPostureRealismIntensityRangeBean.defaultPercent;
                } else {
                    return realismIntensityRangeBean.defaultPercent;
                }
            case 3:
                if (isSD3) {
                    return sdxlSketchIntensityRangeBean.defaultPercent;
                } else {
                    return sketchIntensityRangeBean.defaultPercent;
                }
            case 4:
                if (isSD3) {
                    return sdxlLineArtIntensityRangeBean.defaultPercent;
                } else {
                    return lineArtIntensityRangeBean.defaultPercent;
                }
            case 5:
                if (isSD3) {
                    return sdxlDepthIntensityRangeBean.defaultPercent;
                } else {
                    return depthIntensityRangeBean.defaultPercent;
                }
            case 6:
                if (isSD3) {
                    return sdxlCannyIntensityRangeBean.defaultPercent;
                } else {
                    return cannyIntensityRangeBean.defaultPercent;
                }
            case 7:
                if (isSD3) {
                    return sdxlSoftEdgeIntensityRangeBean.defaultPercent;
                } else {
                    return softEdgeIntensityRangeBean.defaultPercent;
                }
            // When isSD3 is false, modes 8 and 9 return 1, the same fallback as an unmapped mode.
            case 8:
                if (isSD3) {
                    return sdxlFaceIntensityRangeBean.defaultPercent;
                } else return 1;
            case 9:
                if (isSD3) {
                    return sdxlStyleIntensityRangeBean.defaultPercent;
                } else return 1;
        }
        //缺省为1
        return 1;
    }

    /**
     * A linear weight range from min to max, plus the default weight and its place as a percent;
     * getPercent and getValue convert between the two scales. The fields are public and mutable
     * while the shared instances above are static final references, so writing a field changes the
     * result for every caller.
     */
    public static class IntensityRangeBean {
        public float max;
        public float min;
        public float defaultValue;
        public int defaultPercent;

        public IntensityRangeBean(float max, float min, float defaultValue, int defaultPercent) {
            this.max = max;
            this.min = min;
            this.defaultValue = defaultValue;
            this.defaultPercent = defaultPercent;
        }

        //默认值位于区间 percent 处，区间长度为 distance
        public IntensityRangeBean(float defaultValue, float percent, float distance) {
            // The default sits a fraction percent of the way up a span of width distance, so min
            // lies percent * distance below it and max lies distance above min.
            min = defaultValue - percent * distance;
            max = min + distance;
            this.defaultValue = defaultValue;
            // The cast truncates, so a fraction of 0.805 would give 80.
            this.defaultPercent = (int) (100 * percent);
        }

        public int getPercent(float value) {
            // Takes the fraction of the way from min to max, times 100, truncated toward zero;
            // nothing keeps the result inside 0 to 100.
            return (int) (((value - min) / (max - min)) * 100);
        }

        public float getValue(int value) {
            // Linear inverse of getPercent; because getPercent truncates, a round trip can come
            // back less than one percent step below the starting weight.
            return min + value * (max - min) / 100;
        }
    }

    /**
     * 感知控制：for sdxl, use discrete value
     */
    public static int getDiscreteSteps(int mode) {
        // Face and style get 4 because their five discrete levels leave four equal gaps of 25
        // percent; the conversions here call it only for those two modes.
        switch (mode) {
            case FACE_TYPE_FACE:
            case STYLE_TYPE_STYLE:
                return 4;
        }
        return 1;
    }

    /**
     * Turns a control mode into a reference type constant; 3 and 4 both give LINEART_TYPE_LINEART,
     * and 15 and 16 map to constants of the same value.
     */
    public static int getReferenceModeFromControlMode(int controlMode) {
        switch (controlMode) {
            case 0:
                return SKELETON_TYPE_POSTURE;
            case 1:
                return SKELETON_TYPE_CARTOON;
            case 2:
                return DOODLE_TYPE_DOODLE;
            case 3:
            case 4:
                return LINEART_TYPE_LINEART;
            case 5:
                return LINEART_TYPE_ANIME;
            case 6:
                return LINEART_TYPE_REALISM;
            case 7:
                return DOODLE_TYPE_NOT_DOODLE;
            case 8:
                return DEPTH_TYPE_REALISM;
            case 9:
                return DEPTH_TYPE_DEPTH;
            case 10:
                return CANNY_TYPE_REALISM;
            case 11:
                return CANNY_TYPE_CANNY;
            case 12:
                return SOFT_EDGE_TYPE_REALISM;
            case 13:
                return SOFT_EDGE_TYPE_SOFT_EDGE;
            case 14:
                return SKELETON_TYPE_REAL;
            case 15:
                return FACE_TYPE_FACE;
            case 16:
                return STYLE_TYPE_STYLE;
        }
        // -2 equals REFERENCE_MODE_NONE, so unknown control modes come back as that constant.
        return -2;
    }
}
