/*
 * Holds a keyword banner's image name and localized title. Builds the image URL under "other_res"
 * and picks the title for the current language.
 */
package com.dranonix.art.generator.bean.config;

import app.api.ServerConfig;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;

import app.files.AppContext;

public class KeywordBannersItem {

    public String imageName;
    public LocalizedName title;

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return ServerConfig.getApiUrl("other_res" + File.separator + getImageName());
    }

    public String getTitle() {

        // Returns "" when the title or the app context is missing. Otherwise the language key
        // comes from the multi_language_key string resource.
        if (title != null && AppContext.appContext != null) {
            return title.getName(AppContext.appContext.getString(R.string.multi_language_key));
        }
        return "";
    }
}
