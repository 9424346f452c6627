/*
 * One prompt with an option id, its prompt text and a map from language key to display text.
 * getDisplayPromptValue resolves the text for the app's language_key resource and, unlike
 * LexiconOption, tries no English fallback.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.cn.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import app.files.AppContext;

public class LexiconPrompt implements Serializable {

    private HashMap<String,String> displayPrompt;
    private String optionId;
    private String prompt;

    public HashMap<String, String> getDisplayPrompt() {
        return displayPrompt;
    }
    @JsonIgnore
    public String getDisplayPromptValue(){
        Context context = AppContext.appContext;
        if (context != null) {
            String localizedKey = context.getString(R.string.language_key);
            if (displayPrompt != null) {
                String key = TextUtils.isEmpty(localizedKey) ? Locale.ENGLISH.getLanguage() : localizedKey;
                String displayPromptValue = displayPrompt.get(key);
                if (!TextUtils.isEmpty(displayPromptValue)) {
                    return displayPromptValue;
                }
            }
        }
        return "";
    }
    public String getOptionId() {
        return optionId;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setDisplayPrompt(HashMap<String, String> displayPrompt) {
        this.displayPrompt = displayPrompt;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
