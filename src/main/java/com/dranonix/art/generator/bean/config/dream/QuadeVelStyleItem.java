/*
 * Describes one style entry inside a photo-edit group, mapped from JSON through Jackson, which
 * skips the fields marked JsonIgnore. Localized getters read the current language key from the app
 * resources and resolve one of the LocalizedName fields with it. URL getters build a relative path
 * under BASE_DIR and hand it to ServerConfig.getApiUrl. Equality and hashing depend only on
 * effectId, which lets items be found in lists or sets by that id.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.helper.StyleIdMapper;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/**
 * 修图分组下的 item
 **/
public class QuadeVelStyleItem implements Serializable {
    /**
     * With the "/" separator, getImageStyleUrl for thumb "x.png" builds
     * "thumbnail/Pix2pix_DEMO/style/x.png". getImageResultUrl for effectId "e1" builds
     * "thumbnail/Pix2pix_DEMO/e1/result.jpg".
     */
    private static final String BASE_DIR = "thumbnail/Pix2pix_DEMO";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PIX_EDIT = 1;
    public static final int TYPE_ART_EDIT = 2;
    public String effectId;
    public String thumb;
    public String text;
    public LocalizedName name;
    public LocalizedName demoDesc;
    public LocalizedName descMessage;
    // (错误的图示例)
    public String wrongDemoThumb;
    // (正确的图示例)
    public String correctDemoThumb;
    public LocalizedName wrongDemoDesc;
    public LocalizedName correctDemoDesc;
    public float defRetainDegree;
    public float defModifyDegree;
    public boolean pro;
    /**
     * Starts as TYPE_DEFAULT (0) unless the JSON supplies another value.
     */
    public int type = TYPE_DEFAULT;
    public String demoThumb;
    public String dreamStyleId;
    public boolean limitTimeFree;
    public LocalizedName displayText;
    public String negPrompt;
    public String loraPrompt;


    @JsonIgnore
    public boolean isAutoStyle;

    /**
     * Two distinct items are equal only when they share a non-empty effectId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuadeVelStyleItem that = (QuadeVelStyleItem) o;
        // An item whose effectId is null or empty equals no other instance and equals only itself,
        // through the identity check above.
        if (TextUtils.isEmpty(this.effectId)) {
            return false;
        }
        return this.effectId.equals(that.effectId);
    }

    public String getAiLabImageStyleUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + "ailab" + File.separator + thumb);
    }

    /**
     * Returns null when no value is set, whereas getDemoDesc and getDescMessage return "" in that
     * case.
     */
    public String getCorrectDemoDesc() {
        if (correctDemoDesc == null) {
            return null;
        }
        String language = App.appContext.getString(R.string.language_key);
        return correctDemoDesc.getName(language);
    }

    public String getDemoDesc() {
        if (demoDesc == null) {
            return "";
        }
        String language = App.appContext.getString(R.string.language_key);
        return demoDesc.getName(language);
    }

    public String getDescMessage() {
        if (descMessage == null) {
            return "";
        }
        String language = App.appContext.getString(R.string.language_key);
        return descMessage.getName(language);
    }

    /**
     * A localized displayText takes priority over the plain text field. If the lookup yields null,
     * the result falls back to "", never null.
     */
    public String getDisplayText() {
        String text = this.text;
        if (displayText != null) {
            String language = App.appContext.getString(R.string.language_key);
            text = displayText.getName(language);
        }
        return text == null ? "" : text;
    }

    public String getEffectId() {
        return effectId;
    }

    /**
     * Demo1 uses the correct example image and Demo2 uses the wrong one. Both sit in the folder
     * named by effectId.
     */
    public String getImageDemo1NameUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + getEffectId() + File.separator + correctDemoThumb);
    }

    public String getImageDemo2NameUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + getEffectId() + File.separator + wrongDemoThumb);
    }

    public String getImageDemoNameUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + getEffectId() + File.separator + demoThumb);
    }

    public String getImageResultUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + getEffectId() + File.separator + "result.jpg");
    }

    public String getImageStyleUrl() {
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + "style" + File.separator + thumb);
    }

    /**
     * Prefers the raw text field when it is non-empty. Otherwise it returns the English entry of
     * name, or null when name is missing.
     */
    public String getPromptEnValue() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (name == null) {
            return null;
        }
        return name.getName("en");
    }

    public String getPromptValue() {
        if (name == null) {
            return null;
        }
        String language = App.appContext.getString(R.string.language_key);
        return name.getName(language);
    }

    /**
     * Maps effectId to a numeric id on every call. JsonIgnore keeps this getter from being written
     * out as a JSON property.
     */
    @JsonIgnore
    public int getStyleId() {
        return StyleIdMapper.findStyleId(this.effectId);
    }

    public String getWrongDemoDesc() {
        if (wrongDemoDesc == null) {
            return null;
        }
        String language = App.appContext.getString(R.string.language_key);
        return wrongDemoDesc.getName(language);
    }

    /**
     * Matches equals, because items that are equal share an effectId and so produce the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(effectId);
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public static class DetectInfo {
        public int type;
    }


}
