/*
 * Holds the settings for one image-generation request: prompts split by gender, seed lists, a
 * numeric style code, sampler and guidance numbers, and up to two nested IpAdapterParam blocks for
 * control units. Copies can be made in two ways, and they cover different fields. copyIpAdapter
 * carries only the sampler fields, the image name, the user-input flag and the two param blocks.
 * The copy constructor carries every field and also duplicates the seed lists. A caller that needs
 * prompts, style, seeds or img2textMode preserved must use the constructor.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IpAdapter implements Serializable {
    /**
     * Both lists are null until assigned. The copy constructor wraps them in new ArrayList
     * instances, so adding to or removing from a copy's list leaves the source's list unchanged.
     */
    public List<Integer> maleSeeds;
    public List<Integer> femaleSeeds;

    /**
     * Sentinel value -1, outside the positive style codes 1 to 6 declared below.
     */
    public static final int NOT_A_STYLE = -1;
    // 1:头像
    public static final int HEAD_ICON_STYLE = 1;

    public static final int NEW_YEAR_OUTDOOR_STYLE = 2;

    /**
     * The numbering does not follow declaration order: SF_GREETING is 4 and SF_HEAD_ICON_STYLE is
     * 3.
     */
    public static final int SF_GREETING = 4;
    public static final int SF_HEAD_ICON_STYLE = 3;

    // 5: 名字转头像风格
    public static final int SF_NAME_TO_HEAD_ICON_STYLE = 5;

    // 6 ai室内设计风格
    public static final int AI_INTERIOR_DESIGN_STYLE = 6;

    /**
     * The four gender-specific prompts start as empty strings, while prompt and negativePrompt
     * start as null until a setter runs.
     */
    public String promptFemale = "";
    public String promptMale = "";
    public String negativePromptFemale = "";
    public String negativePromptMale = "";
    /**
     * Defaults to 0.5. The copy constructor carries this value, but copyIpAdapter does not, so its
     * copy always has 0.5.
     */
    public float taggerThreshold = 0.5f;
    public int style;

    private int mode;
    private int sampleMode;
    private int clipSkip;
    private float cfgScale;
    private String imageName;
    // 是否使用用户输入的关键词和版型
    private boolean useUserInputToCN;
    private String prompt;
    private String negativePrompt;
    public String fontName;
    /**
     * Defaults to -1. A copy made by copyIpAdapter keeps -1 whatever the source holds.
     */
    private int img2textMode = -1;
    private String loraPrompt;
    /**
     * Either param block may be null, and both copy paths check for null before duplicating.
     */
    private IpAdapterParam param1;
    private IpAdapterParam param2;

    public IpAdapter() {
    }

    /**
     * Builds a new instance and fills only mode, sampleMode, clipSkip, cfgScale, imageName,
     * useUserInputToCN and the two param blocks. Every other field keeps its initializer value,
     * for example style 0, empty gender prompts and null seed lists.
     */
    public IpAdapter copyIpAdapter() {
        IpAdapter copy = new IpAdapter();
        copy.mode = this.mode;
        copy.sampleMode = this.sampleMode;
        copy.clipSkip = this.clipSkip;
        copy.cfgScale = this.cfgScale;
        copy.imageName = this.imageName;
        copy.setUseUserInputToCN(this.useUserInputToCN);
        if (this.param1 != null) {
            // copyParam gives each copy its own param object, so later setter calls on the copy's
            // params do not touch the source's params.
            copy.param1 = this.param1.copyParam();
        }
        if (this.param2 != null) {
            copy.param2 = this.param2.copyParam();
        }
        return copy;
    }

    public float getCfgScale() {
        return cfgScale;
    }

    public int getClipSkip() {
        return clipSkip;
    }

    public String getImageName() {
        return imageName;
    }

    public int getImg2textMode() {
        return img2textMode;
    }

    public String getLoraPrompt() {
        return loraPrompt;
    }

    public int getMode() {
        return mode;
    }

    public String getNegativePrompt() {
        return negativePrompt;
    }

    public IpAdapterParam getParam1() {
        return param1;
    }

    public IpAdapterParam getParam2() {
        return param2;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSampleMode() {
        return sampleMode;
    }

    public boolean isUseUserInputToCN() {
        return useUserInputToCN;
    }

    public void setCfgScale(float cfgScale) {
        this.cfgScale = cfgScale;
    }

    public void setClipSkip(int clipSkip) {
        this.clipSkip = clipSkip;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImg2textMode(int img2textMode) {
        this.img2textMode = img2textMode;
    }

    public void setLoraPrompt(String loraPrompt) {
        this.loraPrompt = loraPrompt;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNegativePrompt(String negativePrompt) {
        this.negativePrompt = negativePrompt;
    }

    public void setParam1(IpAdapterParam param1) {
        this.param1 = param1;
    }

    public void setParam2(IpAdapterParam param2) {
        this.param2 = param2;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSampleMode(int sampleMode) {
        this.sampleMode = sampleMode;
    }

    public void setUseUserInputToCN(boolean useUserInputToCN) {
        this.useUserInputToCN = useUserInputToCN;
    }

    @Override
    public String toString() {
        // Prints only the sampler fields, the image name and both param blocks; prompts, style and
        // seeds do not appear.
        return "IpAdapter{" +
                "mode=" + mode +
                ", sampleMode=" + sampleMode +
                ", clipSkip=" + clipSkip +
                ", cfgScale=" + cfgScale +
                ", imageName='" + imageName + '\'' +
                ", param1=" + param1 +
                ", param2=" + param2 +
                '}';
    }

    /**
     * Describes one control unit: model and module names, control mode, weight, two integer
     * thresholds, resize mode, the pixel-perfect flag and a guidance window. Instances are
     * duplicated either with copyParam or with the copy constructor.
     */
    public static class IpAdapterParam implements Serializable {

        private String cnModel;
        private String cnModule;
        private String controlMode;
        private float weight;
        private int thresholdA;
        private int thresholdB;
        public String resizeMode;
        public boolean pixelPerfect;
        /**
         * The guidance window defaults to the full range 0 to 1. This applies to both
         * constructors, including when the copy constructor receives null.
         */
        public float guidanceStart = 0;
        public float guidanceEnd = 1;
        public String bgName;

        public IpAdapterParam() {
        }

        /**
         * Copies every field except bgName, so the returned copy always has a null bgName. The
         * copy constructor, by contrast, carries bgName over.
         */
        public IpAdapterParam copyParam() {
            IpAdapterParam copy = new IpAdapterParam();
            copy.cnModel = this.cnModel;
            copy.cnModule = this.cnModule;
            copy.controlMode = this.controlMode;
            copy.weight = this.weight;
            copy.thresholdA = this.thresholdA;
            copy.thresholdB = this.thresholdB;
            copy.guidanceStart = this.guidanceStart;
            copy.guidanceEnd = this.guidanceEnd;
            copy.pixelPerfect = this.pixelPerfect;
            copy.resizeMode = this.resizeMode;
            return copy;
        }

        public String getCnModel() {
            return cnModel;
        }

        public String getCnModule() {
            return cnModule;
        }

        public String getControlMode() {
            return controlMode;
        }

        public int getThresholdA() {
            return thresholdA;
        }

        public int getThresholdB() {
            return thresholdB;
        }

        public float getWeight() {
            return weight;
        }

        public void setCnModel(String cnModel) {
            this.cnModel = cnModel;
        }

        public void setCnModule(String cnModule) {
            this.cnModule = cnModule;
        }

        public void setControlMode(String controlMode) {
            this.controlMode = controlMode;
        }

        public void setThresholdA(int thresholdA) {
            this.thresholdA = thresholdA;
        }

        public void setThresholdB(int thresholdB) {
            this.thresholdB = thresholdB;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        @Override
        public String toString() {
            return "IpAdapterParam{" +
                    "cnModel='" + cnModel + '\'' +
                    ", cnModule='" + cnModule + '\'' +
                    ", controlMode='" + controlMode + '\'' +
                    ", weight=" + weight +
                    ", thresholdA=" + thresholdA +
                    ", thresholdB=" + thresholdB +
                    '}';
        }

        /**
         * With a null source this leaves all defaults: null strings, zero weight and thresholds,
         * pixelPerfect false, and the window 0 to 1.
         */
        public IpAdapterParam(IpAdapterParam source) {
            if (source != null) {
                this.cnModel = source.cnModel;
                this.cnModule = source.cnModule;
                this.controlMode = source.controlMode;
                this.weight = source.weight;
                this.thresholdA = source.thresholdA;
                this.thresholdB = source.thresholdB;
                this.resizeMode = source.resizeMode;
                this.guidanceStart = source.guidanceStart;
                this.guidanceEnd = source.guidanceEnd;
                this.pixelPerfect = source.pixelPerfect;
                this.bgName = source.bgName;
            }
        }
    }

    /**
     * With a null source the result matches the no-arg constructor: style 0, img2textMode -1,
     * taggerThreshold 0.5 and empty gender prompts. Otherwise every field is copied.
     */
    public IpAdapter(IpAdapter source) {
        if (source != null) {
            this.style = source.style;
            this.mode = source.mode;
            this.sampleMode = source.sampleMode;
            this.clipSkip = source.clipSkip;
            this.cfgScale = source.cfgScale;
            this.imageName = source.imageName;
            this.useUserInputToCN = source.useUserInputToCN;
            this.prompt = source.prompt;
            this.promptFemale = source.promptFemale;
            this.promptMale = source.promptMale;
            this.negativePrompt = source.negativePrompt;
            this.negativePromptFemale = source.negativePromptFemale;
            this.negativePromptMale = source.negativePromptMale;
            this.taggerThreshold = source.taggerThreshold;
            this.fontName = source.fontName;
            this.img2textMode = source.img2textMode;
            this.loraPrompt = source.loraPrompt;
            // Uses IpAdapterParam's copy constructor rather than copyParam, so bgName is kept in
            // this path.
            this.param1 = source.param1 != null ? new IpAdapterParam(source.param1) : null;
            this.param2 = source.param2 != null ? new IpAdapterParam(source.param2) : null;
            this.maleSeeds = source.maleSeeds != null ? new ArrayList<>(source.maleSeeds) : null;
            this.femaleSeeds = source.femaleSeeds != null ? new ArrayList<>(source.femaleSeeds) : null;
        }
    }

}
