/*
 * Moderation switches received as server config. They cover per-feature image and text review
 * flags grouped in Censor and compliance display flags grouped in Compliance. Standalone booleans
 * cover illegal-item reporting, phone verification, pre-review, translation, moderation, the
 * Adetailier option and implicit watermarking, and GPTExtend is an int. Missing boolean fields
 * read as false and missing object fields as null.
 */
package com.dranonix.art.generator.http.response;

public class CensorConfigResponse {
    //图片审核开关
    public Censor imgCensor;
    //文本审核开关
    public Censor textCensor;

    /**
     * Groups the uiShow and saveShow flags, and is null when the response omits it.
     */
    public Compliance compliance;
    //非法项检测开关
    public boolean illegalStat;
    //手机认证开关
    public boolean mobileVerify;
    //开启pre开关
    public boolean preImgCensor;
    //开启翻译开关
    public boolean GPTTranslate;
    //开启扩展开关
    public int GPTExtend;

    /**
     * gptModeration, isAdetailier and implicitWatermark stay false unless the response sets them.
     */
    public boolean gptModeration;

    public boolean isAdetailier;

    public boolean implicitWatermark;

    @Override
    public String toString() {
        // Builds a debug string for the switches up to GPTExtend. The nested Censor and Compliance
        // values print through their own toString, or as null.
        return "CensorConfigResponse{" +
                "imgCensor=" + imgCensor +
                ", textCensor=" + textCensor +
                ", compliance=" + compliance +
                ", illegalStat=" + illegalStat +
                ", mobileVerify=" + mobileVerify +
                ", preImgCensor=" + preImgCensor +
                ", GPTTranslate=" + GPTTranslate +
                ",GPTExtend=" + GPTExtend + "}";
    }

    /**
     * One review flag per feature: text2art, img2img and inpaint.
     */
    public class Censor {
        public boolean text2art;
        public boolean img2img;
        public boolean inpaint;

        @Override
        public String toString() {
            return "Censor{" +
                    "text2art=" + text2art +
                    ", img2img=" + img2img +
                    ", inpaint=" + inpaint +
                    '}';
        }
    }

    public class Compliance {
        public boolean uiShow;
        public boolean saveShow;

        @Override
        public String toString() {
            return "Compliance{" +
                    "uiShow=" + uiShow +
                    ", saveShow=" + saveShow +
                    '}';
        }
    }
    public class IllegalStat {
        public boolean ios;
        public boolean android;

        @Override
        public String toString() {
            return "IllegalStat{" +
                    "ios=" + ios +
                    ", android=" + android +
                    '}';
        }
    }

}
