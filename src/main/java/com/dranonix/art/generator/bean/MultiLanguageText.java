/*
 * Holds one text in six languages, mapped from the JSON keys en, zh-Hans, zh-Hant, ja, de and ko,
 * and returns the variant for an app language key.
 */
package com.dranonix.art.generator.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MultiLanguageText implements Serializable {


    private String en;
    @JsonProperty("zh-Hans")
    private String zhHans;
    @JsonProperty("zh-Hant")
    private String zhHant;
    private String ja;
    private String de;
    private String ko;

    public MultiLanguageText() {
    }


    /**
     * Maps "zh" to zhHans and "zhTW" to zhHant. Unknown or null keys fall back to en, but a known
     * key whose field is null returns null rather than en.
     */
    @JsonIgnore
    public String getText(String lang) {
        if ("en".equals(lang)) {
            return en;
        } else if ("zh".equals(lang)) {
            return zhHans;
        } else if ("zhTW".equals(lang)) {
            return zhHant;
        } else if ("ja".equals(lang)) {
            return ja;
        } else if ("de".equals(lang)) {
            return de;
        } else if ("ko".equals(lang)) {
            return ko;
        } else {
            return en;
        }
    }


    public void setDe(String de) {
        this.de = de;
    }


    public void setEn(String en) {
        this.en = en;
    }


    public void setJa(String ja) {
        this.ja = ja;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }


    public void setZhHans(String zhHans) {
        this.zhHans = zhHans;
    }


    public void setZhHant(String zhHant) {
        this.zhHant = zhHant;
    }

    /**
     * A null src leaves every field null instead of throwing.
     */
    public MultiLanguageText(MultiLanguageText src) {
        if (src == null) return;
        this.en = src.en;
        this.zhHans = src.zhHans;
        this.zhHant = src.zhHant;
        this.ja = src.ja;
        this.de = src.de;
        this.ko = src.ko;

    }

}
