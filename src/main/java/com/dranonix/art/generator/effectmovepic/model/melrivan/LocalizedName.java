package com.dranonix.art.generator.effectmovepic.model.melrivan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One name per supported language. Configs write Chinese under either the app's keys ("zh", "zhTW") or the
 * script keys ("zh-Hans", "zh-Hant"); both name the same language, so each falls back to the other. getName
 * picks the value for a language key (R.string.language_key: en, zh, zhTW, ja, de, ko; or "zh-Hans" /
 * "zh-Hant"). A language whose value is unset gives null: callers choose their own fallback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedName implements Serializable {

    private String en;
    private String zh;
    private String zhTW;
    @JsonProperty("zh-Hans")
    private String zhHans;
    @JsonProperty("zh-Hant")
    private String zhHant;
    private String ja;
    private String de;
    private String ko;

    public LocalizedName() {
    }

    /** A copy of src; a null src leaves every name null. */
    public LocalizedName(LocalizedName src) {
        if (src == null) return;
        this.en = src.en;
        this.zh = src.zh;
        this.zhTW = src.zhTW;
        this.zhHans = src.zhHans;
        this.zhHant = src.zhHant;
        this.ja = src.ja;
        this.de = src.de;
        this.ko = src.ko;
    }

    @JsonIgnore
    public String getName(String lang) {
        if (lang == null) return en;
        switch (lang) {
            case "zh":
                return zh != null ? zh : zhHans;
            case "zh-Hans":
                return zhHans != null ? zhHans : zh;
            case "zhTW":
                return zhTW != null ? zhTW : zhHant;
            case "zh-Hant":
                return zhHant != null ? zhHant : zhTW;
            case "ja":
                return ja;
            case "de":
                return de;
            case "ko":
                return ko;
            default:
                return en;
        }
    }

    /** Every name that is set, in field order (for a text search over all languages). */
    @JsonIgnore
    public List<String> getAllString() {
        List<String> names = new ArrayList<>();
        for (String name : new String[]{en, zh, zhTW, zhHans, zhHant, ja, de, ko}) {
            if (name != null) names.add(name);
        }
        return names;
    }

    public String getEn() { return en; }

    public void setEn(String en) { this.en = en; }

    public String getZh() { return zh; }

    public void setZh(String zh) { this.zh = zh; }

    public String getZhTW() { return zhTW; }

    public void setZhTW(String zhTW) { this.zhTW = zhTW; }

    public String getZhHans() { return zhHans; }

    public void setZhHans(String zhHans) { this.zhHans = zhHans; }

    public String getZhHant() { return zhHant; }

    public void setZhHant(String zhHant) { this.zhHant = zhHant; }

    public String getJa() { return ja; }

    public void setJa(String ja) { this.ja = ja; }

    public String getDe() { return de; }

    public void setDe(String de) { this.de = de; }

    public String getKo() { return ko; }

    public void setKo(String ko) { this.ko = ko; }

    @Override
    public String toString() {
        return "LocalizedName{en=" + en + ", zh=" + zh + ", zhTW=" + zhTW + ", zhHans=" + zhHans + ", zhHant=" + zhHant + ", ja=" + ja + ", de=" + de + ", ko=" + ko + "}";
    }
}
