/*
 * Holds one deserialized banner entry: a map from language code to image file name, a preview
 * template id (JSON key "ptId"), a func string and a pro flag. getDisplayImage picks the file name
 * for the current region and language. getDisplayImageUrl turns that name into a server thumbnail
 * URL, and for a pro banner viewed by a non-VIP user it points to a "vip_"-prefixed file instead.
 */
package com.dranonix.art.generator.bean.artwork;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.RegionUtils;

import java.io.File;
import java.util.Map;

import app.billing2.BillingCatalog;

public class ArtworkBanner {
    private Map<String, String> image;
    @JsonProperty("ptId")
    private String previewTemplateId;
    private String func;
    @JsonProperty("isPro")
    private boolean isPro;

    /**
     * Lookup order is "zh" (only in the Chinese region), then the app's language_key string
     * resource, then "en", skipping empty values; a null map or no match gives "". Example:
     * outside the Chinese region with key "de" and only "en" present, the "en" value is returned.
     */
    public String getDisplayImage(Context context) {
        String languageKey = context.getString(R.string.language_key);
        if (image != null) {
            if (RegionUtils.isChineseRegion() && !TextUtils.isEmpty(image.get("zh"))) {
                return image.get("zh");
            }

            if (!TextUtils.isEmpty(image.get(languageKey))) {
                return image.get(languageKey);
            }
            if (!TextUtils.isEmpty(image.get("en"))) {
                return image.get("en");
            }
        }
        return "";
    }

    public String getDisplayImageUrl(Context context) {
        String imageName = getDisplayImage(context);
        // An empty name yields "" rather than a URL that ends in the folder.
        if (TextUtils.isEmpty(imageName)) {
            return "";
        } else {
            // Example: name "a.png", banner pro, user not VIP gives
            // thumbnail/artwork_banner/vip_a.png joined with File.separator before passing to
            // ServerConfig.getApiUrl.
            if (isPro && !BillingCatalog.isVip()) {
                return ServerConfig.getApiUrl("thumbnail" + File.separator + "artwork_banner" + File.separator + "vip_" + imageName);
            } else {
                return ServerConfig.getApiUrl("thumbnail" + File.separator + "artwork_banner" + File.separator + imageName);
            }
        }
    }

    public String getFunc() {
        return func;
    }

    public Map<String, String> getImage() {
        return image;
    }

    public String getPreviewTemplateId() {
        return previewTemplateId;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPreviewTemplateId(String previewTemplateId) {
        this.previewTemplateId = previewTemplateId;
    }
}
