/*
 * Tracks the input image and settings for an image-to-image task. The image comes from one of
 * three sources: a crop result with its cropConfig, a demo item, or a URL. Each setter clears the
 * other two and fires imageChangedEvent. hasImageInput, getCropConfig and getImagePath each check
 * the sources in a fixed order. getStrength and setStrength translate between strengthLevel and a
 * float. The lineart and color switches feed canGenerate, getLineartStyle, getStrengthLevel and
 * isVipBlocked.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.adapter.ChannelChooserAdapter;
import com.dranonix.art.generator.bean.AIGCTaskConstant;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.GenerateManager;

import app.crop.SimpleCropParams;
import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

/**
 * 图片输入ViewModel
 */
public class ImageInputViewModel extends ViewModel {



    public final String[] modeNames = {
            "NAI_None",
            "3d render（图生图）",
            "Ghibli(图生图)",
            "Thick Outline (image to image)",
            "Vivid(图生图)",
            "Watercolor Anime(图生图)"
    };

    // ==================== 核心模式与设置 ====================

    /**
     * 当前选中的模式索引
     */
    public final DistinctLiveData<Integer> selectedMode = new DistinctLiveData<>(0);

    /**
     * 默认宽高比类型
     */
    public final DistinctLiveData<Integer> defaultAspectType = new DistinctLiveData<>(4);




    // ==================== 图片输入相关 ====================

    /**
     * 裁剪配置
     */
    public final MutableLiveData<SimpleCropParams> cropConfig = new MutableLiveData<>();

    /**
     * 裁剪结果
     */
    public final MutableLiveData<CropImageResultBean> cropResult = new MutableLiveData<>();

    /**
     * 示例项
     */
    public final MutableLiveData<DemoMediaItem> demoItem = new MutableLiveData<>();

    /**
     * 图片URL
     */
    public final MutableLiveData<String> imageUrl = new MutableLiveData<>();

    // ==================== 强度与开关设置 ====================

    /**
     * 强度等级 (0=低, 1=中低, 2=中, 3=中高, 4=高)
     */
    public final DistinctLiveData<Integer> strengthLevel = new DistinctLiveData<>(3);

    /**
     * 线稿开关
     */
    public final DistinctLiveData<Boolean> lineartEnabled = new DistinctLiveData<>(true);

    /**
     * 颜色开关
     */
    public final DistinctLiveData<Boolean> colorEnabled = new DistinctLiveData<>(true);

    /**
     * 图片变更事件（图片被新输入覆盖时触发）
     */
    public final EventLiveData<Boolean> imageChangedEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> cropChangedEvent = new EventLiveData<>();

    // ==================== 业务逻辑方法 ====================

    /**
     * 检查是否可以生成图片
     */
    public boolean canGenerate() {
        // 检查是否已停止
        if (GenerateManager.getInstance().isStopped()) {
            // A stopped generator blocks generation whatever image or switches are set.
            return false;
        }

        // Generation needs an image and at least one of the lineart and color switches on. Both
        // switches are unboxed, so a null value would throw here.
        return hasImageInput() && (lineartEnabled.getValue() || colorEnabled.getValue());
    }

    /**
     * 获取宽高比类型
     */
    public int getAspectType() {
        // An aspect type from the crop settings wins. Otherwise the default is used, which every
        // setter below updates.
        SimpleCropParams data = cropConfig.getValue();
        if (data != null) {
            return data.aspectType;
        }
        return defaultAspectType.getValue();
    }

    /**
     * 根据强度等级获取实际强度值
     */
    public float getStrength() {
        // Levels map to 0.3, 0.4, 0.5, 0.6 and 1.0. An unknown level falls back to 0.6, the same
        // as the default level 3.
        int level = strengthLevel.getValue();
        switch (level) {
            case 0:
                return 0.3f;
            case 1:
                return 0.4f;
            case 2:
                return 0.5f;
            case 3:
                return 0.6f;
            case 4:
                return 1.0f;
            default:
                return 0.6f;
        }
    }

    /**
     * 获取线稿风格配置
     * <p>
     * 开启线稿时返回 lineart 风格；关闭时返回传入风格的副本，并设置线稿草图的屏蔽词
     *
     * @return 线稿风格配置
     */
    public DreamStyleItem getLineartStyle(DreamStyleItem styleModel) {
        // With lineart on, the config's "lineart" item replaces the argument and is returned as it
        // is, not copied. A blank item stands in if either is null.
        DreamStyleItem guideStyle = styleModel;
        if (lineartEnabled.getValue()) {
            DreamStyleItem originalLineartStyle = ConfigManager2.getInstance().getStyleItemById("lineart");
            guideStyle = originalLineartStyle;
        }
        if (guideStyle == null) {
            guideStyle = new DreamStyleItem();
        }

        // With lineart off, a copy of the chosen style gets the draft blocked words, so the
        // caller's item keeps its own blockedWords.
        if (!lineartEnabled.getValue()) {
            guideStyle = guideStyle.copyDreamStyleItem();
            guideStyle.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords();
        }
        return guideStyle;
    }


    /**
     * 检查是否有图片输入
     */
    public boolean hasImageInput() {
        SimpleCropParams data = cropConfig.getValue();
        DemoMediaItem demo = demoItem.getValue();

        // Sources are checked in order: crop path, demo item, URL. A crop config with an empty
        // path falls through to the others.
        if (data != null && !TextUtils.isEmpty(data.imageCropPath)) {
            return true;
        }

        if (demo != null) {
            return true;
        }

        return !TextUtils.isEmpty(imageUrl.getValue());
    }

    /**
     * 获取裁剪配置
     */
    public SimpleCropParams getCropConfig() {
        SimpleCropParams data = cropConfig.getValue();
        DemoMediaItem demo = demoItem.getValue();

        // A demo item is used only when there is no crop config. It gets params from the demo's
        // local crop path and the current aspect type. With no source at all, it returns ("", 4).
        if (data == null && demo != null) {
            return new SimpleCropParams(
                    demo.getImageLocalPathForCropType(),
                    getAspectType()
            );
        }

        if (data != null) {
            return data;
        }

        if (!TextUtils.isEmpty(imageUrl.getValue())) {
            return new SimpleCropParams(
                    imageUrl.getValue(),
                    getAspectType()
            );
        }

        return new SimpleCropParams("", 4);
    }

    /**
     * 获取开关组合（0 全部开启，1 仅线稿，2 仅颜色，-1 全部关闭）
     */
    public int getStrengthLevel() {

        // Example: both on gives 0, lineart only gives 1, color only gives 2, neither gives -1.
        // The value comes from the switches alone, not from strengthLevel.
        return lineartEnabled.getValue() && colorEnabled.getValue() ? 0 :
                lineartEnabled.getValue() ? 1 :
                        colorEnabled.getValue() ? 2 : -1;
    }

    /**
     * 获取图片路径
     */
    public String getImagePath() {
        // For a crop result, the cropped path is preferred and the original path is used when the
        // cropped one is empty. A demo gives its thumbnail URL, then the plain URL is tried, else
        // "".
        CropImageResultBean cropped = cropResult.getValue();
        DemoMediaItem demo = demoItem.getValue();

        if (cropped != null) {
            return TextUtils.isEmpty(cropped.getCropImagePath())
                    ? cropped.getImagePath()
                    : cropped.getCropImagePath();
        }

        if (demo != null) {
            return demo.getImageThumbnailUrl();
        }

        if (!TextUtils.isEmpty(imageUrl.getValue())) {
            return imageUrl.getValue();
        }

        return "";
    }

    /**
     * 根据位置获取分段索引
     */
    public int getIndexForRatio(float progress, float totalWidth, int count) {
        // The width is split into count*2 half-sections, with boundaries at odd multiples.
        // Example: width 1000 and count 5 give a section of 100, so progress 250 returns 1 and
        // progress 800 returns 4. The result never exceeds 4.
        float section = totalWidth / (count * 2);

        if (progress <= 1 * section) return 0;
        if (progress <= 3 * section) return 1;
        if (progress <= 5 * section) return 2;
        if (progress <= 7 * section) return 3;
        return 4;
    }

    /**
     * 检查是否开启了VIP图生图
     *
     * @param selectedStyleEntity 选中的风格
     */
    public boolean isVipBlocked(ChannelChooserAdapter clModel, DreamStyleItem selectedStyleEntity) {
        // A locked channel blocks on its own. Otherwise only with color on can a VIP style block,
        // unless it is the style unlocked by rate reward. A null style then gives false.
        boolean blocked = (clModel != null && clModel.isSelectedLocked());
        if (!blocked && colorEnabled.getValue()) {
            if (selectedStyleEntity == null) return false;
            DreamStyleExtraInfo config = ConfigManager2.getInstance().getStyleExtraInfo(selectedStyleEntity.stylesId);
            blocked = config != null && config.isVip() && !UserPreferenceHelper.getUnlockStyleFromRateReward().equals(selectedStyleEntity.getStylesId());
        }
        return blocked;
    }

    // ==================== Setter 方法 ====================

    public void setStrength(float strength) {
        // This is the inverse of getStrength with inclusive upper bounds. Example: 0.45 gives
        // level 2, which reads back as 0.5, so values round up to the next bucket.
        if (strength <= 0.3f) {
            strengthLevel.setValue(0);
        } else if (strength <= 0.4f) {
            strengthLevel.setValue(1);
        } else if (strength <= 0.5f) {
            strengthLevel.setValue(2);
        } else if (strength <= 0.6f) {
            strengthLevel.setValue(3);
        } else {
            strengthLevel.setValue(4);
        }
    }

    public void setCropResult(CropImageResultBean result) {
        if (result == null) return;

        // The crop result becomes the source, and its aspect type is copied into the default so
        // getAspectType stays the same after cropConfig changes.
        cropResult.setValue(result);
        SimpleCropParams cropParams = new SimpleCropParams(result);
        cropConfig.setValue(cropParams);
        defaultAspectType.setValue(cropParams.aspectType);
        imageUrl.setValue(null);
        demoItem.setValue(null);
        imageChangedEvent.setValue(true);
    }

    public void setDemoItem(DemoMediaItem item) {
        if (item == null) return;

        // The demo's cropped aspect type replaces the default before the demo is published, so
        // observers of demoItem read the new aspect.
        cropResult.setValue(null);
        cropConfig.setValue(null);
        imageUrl.setValue(null);
        defaultAspectType.setValue(item.getCroppedAspectType());
        demoItem.setValue(item);

        imageChangedEvent.setValue(true);
    }

    public void setImageUrl(String url, int aspectType) {
        // An empty URL is ignored and leaves the current source and aspect untouched.
        if (TextUtils.isEmpty(url)) return;

        cropResult.setValue(null);
        cropConfig.setValue(null);
        demoItem.setValue(null);
        imageUrl.setValue(url);
        defaultAspectType.setValue(aspectType);
        imageChangedEvent.setValue(true);
    }

    // ==================== Getter 方法 ====================

    public boolean isNoImage() {
        // No crop result, demo item or URL.
        return cropResult.getValue() == null && demoItem.getValue() == null && TextUtils.isEmpty(imageUrl.getValue());
    }

    /**
     * Unboxes the LiveData value, which starts as true and is non-null unless someone sets null.
     */
    public boolean isLineartEnabled() {
        return lineartEnabled.getValue();
    }

    public boolean isColorEnabled() {
        return colorEnabled.getValue();
    }
}
