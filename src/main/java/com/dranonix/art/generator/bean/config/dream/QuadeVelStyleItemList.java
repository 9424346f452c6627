/*
 * Models a group of edit styles: a localized group name and explanation, negative-prompt and
 * embedding strings, a mask thumbnail, and the list of QuadeVelStyleItem entries. copyFrom fills
 * one group from another. The Display getters localize through the app's language key, and
 * getRecommendImage turns the mask thumbnail into a server URL.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class QuadeVelStyleItemList implements Serializable {

    /**
     * Unlike QuadeVelStyleItem, this already includes the style subfolder.
     */
    private static final String BASE_DIR = "thumbnail/Pix2pix_DEMO/style";
    private String groupId;
    private LocalizedName groupName;
    private LocalizedName demoExplain;
    private String maskThumb;
    private String groupNegPrompt;
    private String groupPosEmbedding;
    private String groupNegEmbedding;
    /* 这里是 style 数据的 实体 list */
    private List<QuadeVelStyleItem> items;

    /**
     * Makes a shallow copy. The LocalizedName objects and the items list are shared with the
     * source rather than duplicated, and a null argument leaves this object unchanged.
     */
    public void copyFrom(QuadeVelStyleItemList data) {
        if (data == null) {
            return;
        }
        this.groupId = data.groupId;
        this.groupName = data.groupName;
        this.demoExplain = data.demoExplain;
        this.maskThumb = data.maskThumb;
        this.groupNegPrompt = data.groupNegPrompt;
        this.groupPosEmbedding = data.groupPosEmbedding;
        this.groupNegEmbedding = data.groupNegEmbedding;
        // Both groups now hold the same list object, so adding or removing items through either
        // group shows up in the other.
        this.items = data.items;
    }

    public LocalizedName getDemoExplain() {
        return demoExplain;
    }

    /**
     * Returns null when demoExplain is missing, whereas getGroupNameDisplay returns "" for a
     * missing name.
     */
    public String getDemoExplainDisplay() {
        if (demoExplain == null) {
            return null;
        }
        String language = App.appContext.getString(R.string.language_key);
        return demoExplain.getName(language);
    }

    public String getGroupId() {
        return groupId;
    }

    public LocalizedName getGroupName() {
        return groupName;
    }

    /**
     * 数据本地化
     */
    public String getGroupNameDisplay() {
        String userLanguage;
        if (this.groupName == null) {
            return "";
        }
        userLanguage = App.appContext.getString(R.string.language_key);
        return this.groupName.getName(userLanguage);
    }

    public String getGroupNegEmbedding() {
        return groupNegEmbedding;
    }

    public String getGroupNegPrompt() {
        return groupNegPrompt;
    }

    public String getGroupPosEmbedding() {
        return groupPosEmbedding;
    }

    public List<QuadeVelStyleItem> getItems() {
        return items;
    }

    public String getMaskThumb() {
        return maskThumb;
    }

    public void setDemoExplain(LocalizedName demoExplain) {
        this.demoExplain = demoExplain;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(LocalizedName groupName) {
        this.groupName = groupName;
    }

    public void setGroupNegEmbedding(String groupNegEmbedding) {
        this.groupNegEmbedding = groupNegEmbedding;
    }

    public void setGroupNegPrompt(String groupNegPrompt) {
        this.groupNegPrompt = groupNegPrompt;
    }

    public void setGroupPosEmbedding(String groupPosEmbedding) {
        this.groupPosEmbedding = groupPosEmbedding;
    }

    public void setItems(List<QuadeVelStyleItem> items) {
        this.items = items;
    }

    public void setMaskThumb(String maskThumb) {
        this.maskThumb = maskThumb;
    }

    @JsonIgnore
    public String getRecommendImage() {
        // For maskThumb "m.png" this passes "thumbnail/Pix2pix_DEMO/style/m.png" to getApiUrl. A
        // null or empty maskThumb returns "" without building a URL.
        return TextUtils.isEmpty(maskThumb) ? "" : ServerConfig.getApiUrl(BASE_DIR + File.separator + maskThumb);
    }

}
