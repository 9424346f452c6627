/*
 * Describes one banner in the V2 configuration. Jackson reads it with unknown JSON properties
 * ignored. It holds a per-language image name, a per-language title map and a free-form type
 * string. The derived getters carry @JsonIgnore so they are not treated as JSON properties. They
 * resolve the image name for the app's language_key and turn it into an asset URI, a file path
 * under the app's files directory, or an API URL, each built from image/banner/ plus the name.
 * getJumpType maps the type string to a BannerJumpType code. The deprecated video and description
 * members follow the same patterns.
 */
package com.dranonix.art.generator.bean.config.banner;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;
import java.util.Map;

/**
 * @Description banner V2版本数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerItemV2 {
    /**
     * Starts as an empty LocalizedName, so getImageName has an object to query when the JSON has
     * no images entry.
     */
    private LocalizedName images = new LocalizedName();
    @Deprecated
    private LocalizedName videos = new LocalizedName();
    @Deprecated
    private Map<String, String> descDict;
    private Map<String, String> titleDict;
    /**
     * Raw type text from the JSON, which getJumpType maps to a jump code.
     */
    public String type;

    @Deprecated
    public Map<String, String> getDescDict() {
        return descDict;
    }

    @Deprecated
    @JsonIgnore
    public String getDescription(Context context) {
        if (descDict == null) {
            return "";
        }
        String descText = descDict.get(context.getString(R.string.language_key));
        if (TextUtils.isEmpty(descText)) {
            return descDict.get("en");
        } else {
            return descText;
        }
    }

    @JsonIgnore
    public String getImageAssetsPath() {
        String path = "image" + File.separator + "banner"+ File.separator;
        String suffixPath =  path + getImageName();
        return "file:///android_asset/" + suffixPath;
    }

    @JsonIgnore
    public String getImageName() {
        // Uses the application context, not a passed one. A missing or empty name becomes an empty
        // string, so the path builders then end at the banner folder itself.
        String name = images.getName(App.appContext.getString(R.string.language_key));
        return TextUtils.isEmpty(name)?"":name;
    }

    @JsonIgnore
    public String getImagePath() {
        String path = "image" + File.separator + "banner"+ File.separator;
        String suffixPath =  path + getImageName();
        // Same relative path, rooted at a homePageBanner folder inside the app's internal files
        // directory.
        return App.appContext.getFilesDir() + File.separator + "homePageBanner" + File.separator + suffixPath;
    }

    @JsonIgnore
    public String getImageUrl() {
        String urlPath = "image" + File.separator + "banner"+ File.separator;
        // Same relative path as the asset and file variants, resolved against the API base by
        // ServerConfig.
        return ServerConfig.getApiUrl(urlPath + getImageName());
    }

    public LocalizedName getImages() {
        return images;
    }

    @JsonIgnore
    public @BannerJumpType int getJumpType() {
        // A null type, and any text not listed below, maps to TYPE_DREAM. Matching is exact and
        // case-sensitive, and aiLab is the only mixed-case key.
        if (type == null) {
            return BannerJumpType.TYPE_DREAM;
        }
        switch (type) {
            case "aiexpand":
                return BannerJumpType.TYPE_AI_EXPAND;
            case "aiprofile":
                return BannerJumpType.TYPE_AI_PHOTO;
            case "qrcode":
                return BannerJumpType.TYPE_AI_QRCODE;
            case "aiartphotography":
                return BannerJumpType.TYPE_AI_ART_PHOTOGRAPHY;
            case "lineartstudio":
                return BannerJumpType.TYPE_LINEART_STUDIO;
            case "image2image":
                return BannerJumpType.TYPE_IMAGE_TO_IMAGE;
            case "pix2pix":
                return BannerJumpType.TYPE_PIX_TO_PIX;
            case "aiLab":
                return BannerJumpType.TYPE_AI_LAB;
            default:
                return BannerJumpType.TYPE_DREAM;
        }
    }

    @JsonIgnore
    public String getTitle(Context context) {
        if (titleDict == null) {
            return "";
        }
        // Language lookup with en fallback, the same pattern as BannerItem.getTitle.
        String titleText = titleDict.get(context.getString(R.string.language_key));
        if (TextUtils.isEmpty(titleText)) {
            return titleDict.get("en");
        } else {
            return titleText;
        }
    }

    public Map<String, String> getTitleDict() {
        return titleDict;
    }

    @Deprecated
    @JsonIgnore
    public String getVideo() {
        // Returns null only when setVideos stored null. Otherwise it returns the raw name, without
        // the empty-string normalization of getVideoName.
        if (videos == null) {
            return null;
        }
        return videos.getName(App.appContext.getString(R.string.language_key));
    }

    @Deprecated
    @JsonIgnore
    public String getVideoLocalPath() {
        String path = "image" + File.separator + "banner"+ File.separator;
        // Video counterpart of getImagePath under the same homePageBanner folder.
        String suffixPath =  path + getVideoName();
        return App.appContext.getFilesDir() + File.separator + "homePageBanner"  + File.separator + suffixPath;
    }

    @Deprecated
    @JsonIgnore
    public String getVideoName() {
        // Same empty-string normalization as getImageName, applied to the video names.
        String name = videos.getName(App.appContext.getString(R.string.language_key));
        return TextUtils.isEmpty(name)?"":name;
    }

    @Deprecated
    @JsonIgnore
    public String getVideoUrl() {
        return ServerConfig.getApiUrl("image/banner/" + getVideoName());
    }

    @Deprecated
    public LocalizedName getVideos() {
        return videos;
    }

    @Deprecated
    public void setDescDict(Map<String, String> descDict) {
        this.descDict = descDict;
    }

    public void setImages(LocalizedName images) {
        this.images = images;
    }

    public void setTitleDict(Map<String, String> titleDict) {
        this.titleDict = titleDict;
    }

    @Deprecated
    public void setVideos(LocalizedName videos) {
        this.videos = videos;
    }
}
