/*
 * Preset carrying a multilingual name and prompt plus a flag saying whether a pro account is
 * required. isCanUse combines that flag with BillingCatalog.isProUser and is kept out of JSON.
 */
package com.dranonix.art.generator.bean.lexicon;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.MultiLanguageText;

import app.billing2.BillingCatalog;

public class LexiconPreset {
    private MultiLanguageText name;
    private MultiLanguageText prompt;
    private boolean needPro;

    @JsonIgnore
    public boolean isCanUse(){
        // Short-circuits: BillingCatalog is only consulted when needPro is true.
        if(!needPro || BillingCatalog.isProUser()){
           return true;
        }
        return false;
    }

    public MultiLanguageText getName(){return this.name;}

    public MultiLanguageText getPrompt(){
        return this.prompt;
    }

    public boolean isNeedPro(){
        return this.needPro;
    }

    public void setName(MultiLanguageText name) {
        this.name = name;
    }

    public void setNeedPro(boolean needPro) {
        this.needPro = needPro;
    }

    public void setPrompt(MultiLanguageText prompt) {
        this.prompt = prompt;
    }

}
