/*
 * Holds a category deserialized from JSON: an id, a map from language code to name, a new flag
 * (JSON "isNew"), a config string and lists of topic and template ids. createAllCategory builds a
 * synthetic "All" category with fixed names in several languages. getDisplayName resolves the name
 * for a requested language, accepting "zh-Hans" and "zh-Hant" keys for "zh" and "zhTW" and falling
 * back to "en".
 */
package com.dranonix.art.generator.bean.artwork;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtworkCategory {
    /**
     * Id and English name of the synthetic category built by createAllCategory.
     */
    public static final String TYPE_ALL_ID = "All";

    public static ArtworkCategory createAllCategory() {
        ArtworkCategory artworkCategory = new ArtworkCategory();
        artworkCategory.setCategoryId(TYPE_ALL_ID);
        // The map is set first and then filled through getName, so the entries land in this
        // category's own mutable HashMap.
        artworkCategory.setName(new HashMap<>());
        Map<String, String> name = artworkCategory.getName();
        name.put("en", TYPE_ALL_ID);
        name.put("zh", "全部");
        name.put("de", "Alle");
        name.put("ko", "모두");
        name.put("ja", "全て");
        name.put("zhTW", "全部");
        return artworkCategory;
    }
    private String categoryId;
    private Map<String, String> name;
    @JsonProperty("isNew")
    private boolean isNew;
    private String config;

    private List<String> topicIds;

    private List<String> templateIds;
    public String getCategoryId() {
        return categoryId;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Every key is scanned, so if both an exact key and its alias exist, whichever the map visits
     * last wins. The "en" fallback applies only when nothing matched; a matched but empty value
     * gives "". Example: language "zhTW" with {"zh-Hant":"X","en":"Y"} gives "X"; language "fr"
     * gives "Y"; an empty language gives "".
     */
    @JsonIgnore
    public String getDisplayName(String language) {
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        String displayName = "";
        if (name != null && !name.isEmpty()) {
            String localized = null;
            for (String key : name.keySet()) {
                if (language.equals(key)) {
                    localized = name.get(key);
                } else if ("zh".equals(language) && "zh-Hans".equals(key)) {
                    localized = name.get(key);
                } else if ("zhTW".equals(language) && "zh-Hant".equals(key)) {
                    localized = name.get(key);
                }
            }
            if (localized == null) {
                localized = name.get("en");
            }
            if (!TextUtils.isEmpty(localized)) {
                displayName = localized;
            }
        }

        return displayName;
    }

    public Map<String, String> getName() {
        return name;
    }

    public List<String> getTemplateIds() {
        return templateIds;
    }

    public List<String> getTopicIds() {
        return topicIds;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setTemplateIds(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public void setTopicIds(List<String> topicIds) {
        this.topicIds = topicIds;
    }
}
