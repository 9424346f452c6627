package com.dranonix.art.generator.effectmovepic.model.melrivan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One name per supported language, as the server's configs write it ("zh-Hans" and "zh-Hant" for Chinese).
 * getName picks the value for an app language key (R.string.language_key: en, zh, zhTW, ja, de, ko); the JSON
 * keys themselves ("zh-Hans", ...) are accepted too. A language whose value is unset gives null: callers choose
 * their own fallback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedName implements Serializable {

    private String en;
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
            case "zh-Hans":
                return zhHans;
            case "zhTW":
            case "zh-Hant":
                return zhHant;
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

    public String getEn() { return en; }

    public void setEn(String en) { this.en = en; }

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
        return "LocalizedName{en=" + en + ", zhHans=" + zhHans + ", zhHant=" + zhHant + ", ja=" + ja + ", de=" + de + ", ko=" + ko + "}";
    }
}
