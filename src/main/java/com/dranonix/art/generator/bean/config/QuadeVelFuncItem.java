/*
 * Holds two image names that point into the bundled pix_to_pix asset thumbnails, plus a message
 * map keyed by language.
 */
package com.dranonix.art.generator.bean.config;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.cn.R;

import java.util.Map;

public class QuadeVelFuncItem {

    public String imageName;

    public String imageName2;

    public Map<String, String> message;

    public String getImage2Path() {
        return "file:///android_asset/thumbnail/pix_to_pix/" + imageName2;
    }

    public String getImagePath() {
        return "file:///android_asset/thumbnail/pix_to_pix/" + imageName;
    }

    /**
     * Looks up the message for the context's language_key resource and falls back to "en" when
     * that value is empty or missing. Returns "" when there is no map, and null when neither key
     * has a value.
     */
    public String getMessageTitle(Context context) {
        if (message == null) return "";
        String s = message.get(context.getString(R.string.language_key));
        if (TextUtils.isEmpty(s)) s = message.get("en");
        return s;
    }
}
