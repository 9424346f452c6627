/*
 * Holds localized video, image and title entries for a VIP expiry description. Picks each one for
 * the current language and builds the image and video URLs under "other_res".
 */
package com.dranonix.art.generator.bean.config;

import app.api.ServerConfig;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;

import app.files.AppContext;

public class VipExpireDescriptionItem {

    public LocalizedName video;

    public LocalizedName image;

    public LocalizedName title;

    /**
     * Each localized getter returns "" when its entry or the app context is missing. The language
     * key comes from the multi_language_key string resource.
     */
    public String getImage() {
        if (image != null && AppContext.appContext != null) {
            return image.getName(AppContext.appContext.getString(R.string.multi_language_key));
        }
        return "";
    }

    /**
     * Built from getImage, so when the name is empty the path passed is "other_res" followed only
     * by the separator.
     */
    public String getImageUrl() {
        return ServerConfig.getApiUrl("other_res" + File.separator + getImage());
    }

    public String getTitle() {
        if (title != null && AppContext.appContext != null) {
            return title.getName(AppContext.appContext.getString(R.string.multi_language_key));
        }
        return "";
    }

    public String getVideo() {
        if (video != null && AppContext.appContext != null) {
            return video.getName(AppContext.appContext.getString(R.string.multi_language_key));
        }
        return "";
    }

    public String getVideoUrl() {
        return ServerConfig.getApiUrl("other_res" + File.separator + getVideo());
    }

}
