/*
 * Resolves a display entry's localized thumbnail and video names for the app's current language
 * key. It also carries the pro, asiaOnly and asiaExcept flags and banner color strings.
 */
package com.dranonix.art.generator.bean.proDisplay;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;

public class VideoDisplayBean {
    public LocalizedName texts;
    public LocalizedName images;
    public LocalizedName videos;
    public String func;
    public boolean pro;
    public String bannerRectColor;
    public String bannerColor;
    public boolean asiaOnly;
    public boolean asiaExcept;

    public String getThumbUrl() {
        if (images == null) {
            return "";
        }
        // Reads the language key through App.appContext, which must be set before any of these
        // methods is called.
        String language = App.appContext.getString(R.string.language_key);
        String name = images.getName(language);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return ServerConfig.getApiUrl("thumbnail" + File.separator + "pro" + File.separator + name);
    }

    public String getVideoPath() {
        if (videos == null) {
            return "";
        }
        String language = App.appContext.getString(R.string.language_key);
        String name = videos.getName(language);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Unlike getThumbUrl, this returns only the relative path thumbnail/pro/<name> without
        // passing it through ServerConfig.
        return "thumbnail" + File.separator + "pro" + File.separator + name;
    }

    public boolean hasVideo() {
        if (videos == null) {
            return false;
        }
        String language = App.appContext.getString(R.string.language_key);
        String name = videos.getName(language);
        // True exactly when getVideoPath would return a non-empty path for the same language key.
        return !TextUtils.isEmpty(name);
    }

}
