/*
 * Describes one banner in the first configuration format. It holds titles keyed by language code,
 * image and video file names for two layout types with optional China-region variants, a jump
 * type, and an optional country whitelist. getUseBannerImageType picks a layout type from a width
 * and height. getImageName and getVideoName turn that type into a file name, and getImagePath and
 * getVideoUrl prefix the name with image/banner/ on the API URL. isShow decides visibility from
 * limitArea and the device country, and BannerGroup uses it to filter items.
 */
package com.dranonix.art.generator.bean.config.banner;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.CountryCodeUtils;

import java.util.List;
import java.util.Map;

import app.files.RegionUtils;

public class BannerItem {
    private Map<String, String> title;
    private Map<String, String> title2;
    private String videoNameType0;
    private String videoNameType1;
    private String videoNameTypeCN0;
    private String videoNameTypeCN1;
    private String imageName;
    private String imageNameType0;
    private String imageNameType1;
    private String imageNameTypeCN0;
    private String imageNameTypeCN1;
    private @BannerJumpType int jumpType;
    private boolean limitArea;
    private List<String> showAreaISO2List;
    private boolean videoDisplay;

    //根据当前可视区域匹配图片类型
    @JsonIgnore
    public static int getUseBannerImageType(int w, int h) {
        // Returns 0 while App.visibleHeight is still 0. Otherwise it picks the type whose
        // reference ratio is closer to w/h. For example, 400x600 gives 0.667, which is 0.025 from
        // type 0 and 0.046 from type 1, so the result is 0. An h of 0 also ends in 0, because the
        // float division yields infinity or NaN.
        if (App.visibleHeight == 0) {
            return 0;
        }
        float aspect = w * 1.0f / h;
        float aspect0 = Math.abs(aspect - getUseBannerImageAspect(0));
        float aspect1 = Math.abs(aspect - getUseBannerImageAspect(1));
        // Type 1 is chosen only when it is strictly closer; equal distances fall through to 0.
        if (aspect0 != Math.min(aspect0, aspect1) && aspect1 == Math.min(aspect0, aspect1)) {
            return 1;
        }
        return 0;
    }

    /**
     * Width-to-height reference ratios of the two layouts. Any type other than 1 gets the type 0
     * ratio.
     */
    @JsonIgnore
    public static float getUseBannerImageAspect(int type) {
        if (type == 0) {
            return 0.64126986f;
        } else if (type == 1) {
            return 0.7129799f;
        } else {
            return 0.64126986f;
        }
    }

    /**
     * In the Chinese region, a non-empty CN name replaces the default name of the same type. Types
     * other than 0 and 1 return imageNameType0 without any region check. The separate imageName
     * field is not used here.
     */
    public String getImageName(int type) {
        if (type == 0) {
            if (RegionUtils.isChineseRegion() && !TextUtils.isEmpty(imageNameTypeCN0)) {
                return imageNameTypeCN0;
            }
            return imageNameType0;
        } else if (type == 1) {
            if (RegionUtils.isChineseRegion() && !TextUtils.isEmpty(imageNameTypeCN1)) {
                return imageNameTypeCN1;
            }
            return imageNameType1;
        }
        return imageNameType0;
    }

    public String getImageNameType0() {
        return imageNameType0;
    }

    public String getImageNameType1() {
        return imageNameType1;
    }

    public String getImageNameTypeCN0() {
        return imageNameTypeCN0;
    }

    public String getImageNameTypeCN1() {
        return imageNameTypeCN1;
    }

    public String getImagePath(int type) {
        // Concatenation turns a null name into the text null in the path.
        return ServerConfig.getApiUrl("image/banner/" + getImageName(type));
    }

    public int getJumpType() {
        return jumpType;
    }

    public List<String> getShowAreaISO2List() {
        return showAreaISO2List;
    }

    public String getTitle(Context context) {
        if (title == null) {
            return "";
        }
        // The language code comes from the app's language_key string resource. A missing or empty
        // entry falls back to the en entry, which may itself be absent and then gives null.
        String languageKey = context.getString(R.string.language_key);
        String o = title.get(languageKey);
        if (TextUtils.isEmpty(o)) {
            return title.get("en");
        } else {
            return o;
        }
    }

    public String getTitle2(Context context) {
        if (title2 == null)
            return "";
        // Same lookup and en fallback as getTitle, applied to title2.
        String languageKey = context.getString(R.string.language_key);
        String o = title2.get(languageKey);
        if (TextUtils.isEmpty(o))
            return title2.get("en");
        else
            return o;
    }

    /**
     * Same region and type selection as getImageName, applied to the video file names.
     */
    public String getVideoName(int type) {
        if (type == 0) {
            if (RegionUtils.isChineseRegion() && !TextUtils.isEmpty(videoNameTypeCN0)) {
                return videoNameTypeCN0;
            }
            return videoNameType0;
        } else if (type == 1) {
            if (RegionUtils.isChineseRegion() && !TextUtils.isEmpty(videoNameTypeCN1)) {
                return videoNameTypeCN1;
            }
            return videoNameType1;
        } else {
            return videoNameType0;
        }
    }

    public String getVideoNameType0() {
        return videoNameType0;
    }

    public String getVideoNameType1() {
        return videoNameType1;
    }

    public String getVideoNameTypeCN0() {
        return videoNameTypeCN0;
    }

    public String getVideoNameTypeCN1() {
        return videoNameTypeCN1;
    }

    public String getVideoUrl(int type) {
        // Builds the remote URL under image/banner/ from the name chosen by getVideoName.
        return ServerConfig.getApiUrl("image/banner/" + getVideoName(type));
    }

    public boolean isLimitArea() {
        return limitArea;
    }

    public boolean isShow() {
        // Items without the area limit always show.
        if (!limitArea) {
            return true;
        }
        // A restricted item with an empty or missing whitelist never shows.
        if (showAreaISO2List == null || showAreaISO2List.size() == 0) {
            return false;
        }
        // The country comes from the SIM, then from the network, and defaults to US. The
        // comparison is exact and case-sensitive, so whitelist entries must match the form
        // CountryCodeUtils returns.
        String simCountry = CountryCodeUtils.getSimCountry();
        if (simCountry == null || simCountry.isEmpty()) {
            simCountry = CountryCodeUtils.getNetworkCountry();
        }
        if (simCountry == null || simCountry.isEmpty()) {
            simCountry = "US";
        }

        for (String iso2 : showAreaISO2List) {
            if (simCountry.equals(iso2)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoDisplay() {
        return videoDisplay;
    }

    public void setImageName(String name) {
        this.imageName = name;
    }

    public void setImageNameTypeCN0(String imageNameTypeCN0) {
        this.imageNameTypeCN0 = imageNameTypeCN0;
    }

    public void setImageNameTypeCN1(String imageNameTypeCN1) {
        this.imageNameTypeCN1 = imageNameTypeCN1;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setLimitArea(boolean limitArea) {
        this.limitArea = limitArea;
    }

    public void setShowAreaISO2List(List<String> showAreaISO2List) {
        this.showAreaISO2List = showAreaISO2List;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

    public void setTitle2(Map<String, String> title2) {
        this.title2 = title2;
    }

    public void setVideoNameTypeCN0(String videoNameTypeCN0) {
        this.videoNameTypeCN0 = videoNameTypeCN0;
    }

    public void setVideoNameTypeCN1(String videoNameTypeCN1) {
        this.videoNameTypeCN1 = videoNameTypeCN1;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }
}
