/*
 * Turns a style entry's image and thumbnail file names into server URLs and picks its display name
 * for the app's language key.
 */
package com.dranonix.art.generator.bean.proDisplay;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.dranonix.art.generator.bean.MultiLanguageText;
import com.dranonix.art.generator.cn.R;

import java.io.File;

public class ImageStyleDisplay {
    public MultiLanguageText texts;
    public String image;
    public String thumb;
    public String styleId;

    public String getImageThumbUrl() {
        // A null or empty name yields an empty string instead of a URL.
        if (TextUtils.isEmpty(thumb)) {
            return "";
        }
        // Builds thumbnail/pro/<name> with every .jpg in the name replaced by .webp, so a.jpg
        // becomes thumbnail/pro/a.webp, then resolves it through ServerConfig.
        return ServerConfig.getApiUrl("thumbnail" + File.separator + "pro" + File.separator + thumb.replace(".jpg", ".webp"));
    }

    public String getImageUrl() {
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        return ServerConfig.getApiUrl("thumbnail" + File.separator + "pro" + File.separator + image.replace(".jpg", ".webp"));
    }

    public String getName(Context context) {
        if (texts == null) {
            return "";
        }
        // The key is the language_key string resource of the given context.
        return texts.getText(context.getString(R.string.language_key));
    }
}
