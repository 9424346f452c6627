/*
 * Builds ready-made UserWorkDisplay entries for three preset modes: pix2pix inpainting, pose
 * control and sketch beautify. createPresetDisplay maps a mode constant to one of three builders.
 * Each builder returns a new object with its own mode, title and prompt-display maps keyed by
 * language code, an empty prompt, an empty image-name list, asset file names, a 320x320 size and a
 * text id of -1. Video file names, and the pix2pix banner, depend on RegionUtils.isChinaRegion()
 * at the moment of the call.
 */
package com.dranonix.art.generator.helper;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建预设模式的 UserWorkDisplay
 */
public class PresetDisplayFactory {
    
    /**
     * 创建预设 Display
     * @param mode 预设模式 (UserWorkDisplay.MODE_PRESET_PIX2PIX、MODE_PRESET_POSTURE 或 MODE_PRESET_SKETCH)
     * @return 对应的 UserWorkDisplay，其他模式返回 null
     */
    public static UserWorkDisplay createPresetDisplay(int mode) {
        // Dispatch compares against the three preset constants in turn, so the pix2pix mode yields
        // createPix2PixPreset().
        if (mode == UserWorkDisplay.MODE_PRESET_PIX2PIX) {
            return createPix2PixPreset();
        } else if (mode == UserWorkDisplay.MODE_PRESET_POSTURE) {
            return createPosturePreset();
        } else if (mode == UserWorkDisplay.MODE_PRESET_SKETCH) {
            return createSketchPreset();
        }
        // Any mode other than the three presets gives null, so callers must null-check before
        // using the result.
        return null;
    }
    
    /**
     * 创建Pix2Pix预设
     */
    public static UserWorkDisplay createPix2PixPreset() {
        UserWorkDisplay display = new UserWorkDisplay();

        display.setMode(UserWorkDisplay.MODE_PRESET_PIX2PIX);

        // A fresh map is set first, then filled through the getter; the six language keys here are
        // fixed literals, unlike the other presets.
        display.setPromptDisplay(new HashMap<>());
        Map<String,String> promptMap = display.getPromptDisplay();
        promptMap.put("en", "NEW Auto inpainting technology!");
        promptMap.put("zh", "超越传统编辑的局部重绘技术！轻松cover换服装、修身材等改图场景");
        promptMap.put("zhTW", "超越傳統編輯的嘴炮改圖技術！輕鬆cover換服裝、修身材等改圖場景");
        promptMap.put("de", "NEW Auto-Inpainting-Technologie!");
        promptMap.put("ko", "새로운 자동 페인팅 기술!");
        promptMap.put("ja", "NEW オートインペインティング技術");

        display.setTitle(new HashMap<>());
        Map<String,String> titleMap = display.getTitle();
        titleMap.put("en", "AI Inpaint");
        titleMap.put("zh", "AI局部重绘");
        titleMap.put("zhTW", "AI局部重繪");
        titleMap.put("de", "AI Inpaint");
        titleMap.put("ko", "AI Inpaint");
        titleMap.put("ja", "AI Inpaint");

        // The prompt is empty and the image list holds no names, so these presets carry only
        // display assets.
        display.setPrompt("");
        display.setImageNames(new ArrayList<>());

        // 按地区区分的图片文件名
        String posterName = RegionUtils.isChinaRegion()
            ? "banner_ai_inpainting_2_2_cn.webp"
            : "banner_ai_inpainting_2_2_gp.webp";
        display.setImage(posterName);

        display.setImageDetail("neweffect_pix2pix_effect.webp");
        // The region is checked a second time here, so the banner and the video come from separate
        // calls.
        display.setVideoDetail(RegionUtils.isChinaRegion()
            ? "neweffect_pix2pix_entrance_cn2.mp4"
            : "neweffect_pix2pix_entrance_en.mp4");

        // All three presets use the same 320x320 size and text id -1.
        display.setWidth(320);
        display.setHeight(320);
        display.setTextId(-1);
        
        return display;
    }

    /**
     * 创建姿态控制预设
     */
    public static UserWorkDisplay createPosturePreset() {
        UserWorkDisplay display = new UserWorkDisplay();

        display.setMode(UserWorkDisplay.MODE_PRESET_POSTURE);

        display.setPromptDisplay(new HashMap<>());
        // Only the "en" key is filled, with a string resource from the app context; when the
        // context is null, the literal fallback is used instead.
        display.getPromptDisplay().put("en", App.appContext != null ? App.appContext.getString(R.string.pose_tip) : "控制Ai绘画，生成人物指定的姿势");

        display.setTitle(new HashMap<>());
        display.getTitle().put("en", App.appContext != null ? App.appContext.getString(R.string.dialog_upload_image_tip_title1) : "Pose Control");

        display.setPrompt("");
        display.setImageNames(new ArrayList<>());

        display.setImage("neweffect_openpose_thumbnail.webp");

        display.setImageDetail("neweffect_openpose_effect.webp");
        display.setVideoDetail(RegionUtils.isChinaRegion()
            ? "neweffect_openpose_entrance_cn.mp4"
            : "neweffect_openpose_entrance_en.mp4");

        display.setWidth(320);
        display.setHeight(320);
        display.setTextId(-1);

        return display;
    }

    /**
     * 创建草图优化预设
     */
    public static UserWorkDisplay createSketchPreset() {
        UserWorkDisplay display = new UserWorkDisplay();

        display.setMode(UserWorkDisplay.MODE_PRESET_SKETCH);

        display.setPromptDisplay(new HashMap<>());
        // This follows the same pattern as the posture preset: one "en" entry taken from a
        // resource, with a literal used when App.appContext is null.
        display.getPromptDisplay().put("en", App.appContext != null ? App.appContext.getString(R.string.sketch_tip) : "让Ai把您的简笔画转变为艺术绘画作品");

        display.setTitle(new HashMap<>());
        display.getTitle().put("en", App.appContext != null ? App.appContext.getString(R.string.upload_image_preliminary_sketch) : "Sketch Beautify");

        display.setPrompt("");
        display.setImageNames(new ArrayList<>());

        display.setImage("neweffect_scribble_thumbnail.webp");

        display.setImageDetail("neweffect_scribble_effect.webp");
        display.setVideoDetail(RegionUtils.isChinaRegion()
            ? "neweffect_scribble_entrance_cn.mp4"
            : "neweffect_scribble_entrance_en.mp4");

        display.setWidth(320);
        display.setHeight(320);
        display.setTextId(-1);

        return display;
    }

    /**
     * 判断是否为草图预设 Display
     */
    public static boolean isSketchMode(int mode) {
        // This is true only for MODE_PRESET_SKETCH; the other two presets and any other value give
        // false.
        return mode == UserWorkDisplay.MODE_PRESET_SKETCH;
    }
}
