/*
 * Holds one recommendation item: a localized name plus the flags hot, AI photograph, needs cutout
 * and flux model, each bound to a fixed JSON key. getDisplayName reads the language from the
 * app-wide context and adds the default style id for flux-model items.
 */
package com.dranonix.art.generator.bean.artwork;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.manager.ConfigManager2;

public class ArtworkRecommend {
    private LocalizedName name;

    @JsonProperty("isHot")
    private boolean isHot;
    @JsonProperty("isAIPhotograph")
    private boolean isAIPhotograph;

    @JsonProperty("needCutout")
    private boolean needCutout;

    /**
     * 是否支持flux系列模型
     */
    @JsonProperty("isFLUXModel")
    public boolean isFLUXModel;

    /**
     * Returns null when the name is absent or has no text for the language_key resource. For flux
     * items the default style id is appended with no separator, so "Portrait" and id "S" give
     * "PortraitS", unlike ArtworkGroup, which replaces "F.1".
     */
    @JsonIgnore
    public String getDisplayName() {
        LocalizedName name = this.name;
        if (name == null) {
            return null;
        }
        String disPlayName = name.getName(App.appContext.getString(R.string.language_key));
        if (disPlayName != null && isFLUXModel) {
            return disPlayName + ConfigManager2.getInstance().getDefaultStyleId();
        } else {
            return disPlayName;
        }
    }

    public LocalizedName getName() {
        return name;
    }

    public boolean isAIPhotograph() {
        return isAIPhotograph;
    }

    /**
     * Reads the same isFLUXModel flag that is also public.
     */
    public boolean isFluxRecommend() {
        return isFLUXModel;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isNeedCutout() {
        return needCutout;
    }

    public void setAIPhotograph(boolean AIPhotograph) {
        isAIPhotograph = AIPhotograph;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setName(LocalizedName name) {
        this.name = name;
    }

    public void setNeedCutout(boolean needCutout) {
        this.needCutout = needCutout;
    }
}
