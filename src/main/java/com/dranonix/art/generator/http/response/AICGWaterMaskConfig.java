/*
 * Watermark display settings per generation feature, each holding one of the three STATUE codes.
 * Every default except aiFunPlay is computed from the region check when an instance is created. A
 * deserialized response overwrites any field it contains.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.utils.RegionUtils;

public class AICGWaterMaskConfig {
    //隐藏
    public static final int STATUE_HIDE = 1;
    //只显示
    public static final int STATUE_ONLY_SHOW = 2;
    //显示
    public static final int STATUE_SHOW = 3;

    //文本生成图
    public int text2img = RegionUtils.isChinaRegion() ? STATUE_SHOW : STATUE_HIDE;

    //图片生成图
    public int img2img = RegionUtils.isChinaRegion() ? STATUE_ONLY_SHOW : STATUE_HIDE;

    //图片魔法消除
    public int inpaint = RegionUtils.isChinaRegion() ? STATUE_SHOW : STATUE_HIDE;

    /**
     * Like text2img, this defaults to STATUE_SHOW in the China region and STATUE_HIDE elsewhere.
     */
    public int profileFusion = RegionUtils.isChinaRegion() ? STATUE_SHOW : STATUE_HIDE;

    //二次元相机
    public int dimensionalCamera = RegionUtils.isChinaRegion() ? STATUE_ONLY_SHOW : STATUE_HIDE;

    //AI扩图
    public int aiExpansion =RegionUtils.isChinaRegion() ? STATUE_SHOW : STATUE_HIDE;

    /**
     * aiFunPlay is the only feature field not tied to the region, and it defaults to STATUE_HIDE
     * everywhere.
     */
    public int aiFunPlay = STATUE_HIDE;

    @Override
    public String toString() {
        return "AICGWaterMaskConfig{" +
                "text2img=" + text2img +
                ", img2img=" + img2img +
                ", inpaint=" + inpaint +
                ", profileFusion=" + profileFusion +
                ", dimensionalCamera=" + dimensionalCamera +
                ", aiExpansion=" + aiExpansion +
                ", aiFunPlay=" + aiFunPlay +
                '}';
    }
}
