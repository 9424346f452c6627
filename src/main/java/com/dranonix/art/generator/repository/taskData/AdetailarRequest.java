/*
 * Carries the settings of one repair request: five values fixed by the constructor, defaults for
 * the rest, and getters for reading them, with no setters.
 */
package com.dranonix.art.generator.repository.taskData;

public class AdetailarRequest {

    /**
     * 表情修复必要参数
     */
    private boolean enable = true;
    private String ad_model;
    private String ad_prompt;
    private String ad_negative_prompt;
    private float ad_confidence;
    private float ad_mask_max_ratio;

    /**
     * 表情修复默认参数
     */
    private float ad_denoising_strength = 0.45f;                //重绘幅度
    /**
     * Unlike the other fields, the inpaint width and height are public, so callers can change them
     * directly; the getters return whatever value was last assigned, 300 by default.
     */
    public int ad_inpaint_width = 300 ;
    public int ad_inpaint_height = 300;
    private boolean ad_use_steps = true;
    /**
     * Starts at 20, and since nothing assigns it, every instance reports 20 steps.
     */
    private int ad_steps = 20;

    /**
     * Stores the arguments as given with no checks, so null strings and any float values pass
     * through unchanged.
     */
    public AdetailarRequest(String ad_model,
                     String ad_prompt,
                     String ad_negative_prompt,
                     float ad_confidence,
                     float ad_mask_max_ratio) {
        this.ad_model = ad_model;
        this.ad_prompt = ad_prompt;
        this.ad_negative_prompt = ad_negative_prompt;
        this.ad_confidence = ad_confidence;
        this.ad_mask_max_ratio = ad_mask_max_ratio;

    }

    public float getAd_confidence() {
        return ad_confidence;
    }

    public float getAd_denoising_strength() {
        return ad_denoising_strength;
    }

    public int getAd_inpaint_height() {
        return ad_inpaint_height;
    }

    public int getAd_inpaint_width() {
        return ad_inpaint_width;
    }

    public float getAd_mask_max_ratio() {
        return ad_mask_max_ratio;
    }

    public String getAd_model() {
        return ad_model;
    }

    public String getAd_negative_prompt() {
        return ad_negative_prompt;
    }

    public String getAd_prompt() {
        return ad_prompt;
    }

    public int getAd_steps() {
        return ad_steps;
    }

    public boolean isAd_use_steps() {
        return ad_use_steps;
    }

    /**
     * Always true: the field starts as true and nothing in the class assigns it.
     */
    public boolean isEnable() {
        return enable;
    }
}
