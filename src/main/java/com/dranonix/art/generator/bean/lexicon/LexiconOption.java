/*
 * One selectable lexicon option: an option id, a priority defaulting to 3, its prompts and a map
 * from language key to display text. getDisplayPromptValue picks the text for the app's
 * language_key resource and falls back to English, isBelongPrompt matches a text against every
 * language's value, and getImageThumbnailPath turns the English text into a thumbnail URL through
 * ServerConfig. isMissOption is a runtime flag kept out of JSON.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.cn.R;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.files.AppContext;

public class LexiconOption implements Serializable {

    private Map<String,String> displayPrompt;
    private String optionId;

    private List<LexiconPrompt> prompts;
    private int priority = 3;
    @JsonIgnore
    private boolean isMissOption;

    public Map<String, String> getDisplayPrompt() {
        return displayPrompt;
    }
    @JsonIgnore
    public String getDisplayPromptValue(){
        String displayPromptValue = "";
        Context context = AppContext.appContext;
        if (context != null) {
            String localizedKey = context.getString(R.string.language_key);
            if (displayPrompt != null) {
                String key = TextUtils.isEmpty(localizedKey) ? Locale.ENGLISH.getLanguage() : localizedKey;
                displayPromptValue = displayPrompt.get(key);
                if (TextUtils.isEmpty(displayPromptValue)) {
                    displayPromptValue = displayPrompt.get(Locale.ENGLISH.getLanguage());
                    if (!TextUtils.isEmpty(displayPromptValue)){
                        return displayPromptValue;
                    }
                } else {
                    return displayPromptValue;
                }
            }
        }
        return "";
    }

    @JsonIgnore
    public String getImageThumbnailPath() {
        Map<String,String> displayPromptMap = getDisplayPrompt();
        if(null == displayPromptMap){return "";}
        String prompt = displayPromptMap.get(Locale.ENGLISH.getLanguage());
        if(TextUtils.isEmpty(prompt)){
            return "";
        }
        prompt = prompt.replace(" ","_");
        prompt = prompt.replace("&_","");
        prompt = "sd_prompt_"+prompt;
        prompt = prompt.toLowerCase()+".webp";
        return ServerConfig.getApiUrl("lexicon/thumbnail/"+prompt);
    }

    public String getOptionId() {
        return optionId;
    }

    public int getPriority() {
        return priority;
    }

    public List<LexiconPrompt> getPrompts() {
        return prompts;
    }

    @JsonIgnore
    public boolean isBelongPrompt(String promptText){
        if(TextUtils.isEmpty(promptText)){return  false;}
        if(null == this.displayPrompt){return false;}
        Set<String> keySet =  this.displayPrompt.keySet();
        for (String key: keySet) {
            String value = this.displayPrompt.get(key);
            if(promptText.equals(value)){
                return true;
            }
        }
        return  false;
    }

    @JsonIgnore
    public boolean isMissOption() {
        return isMissOption;
    }

    public void setDisplayPrompt(Map<String, String> displayPrompt) {
        this.displayPrompt = displayPrompt;
    }

    @JsonIgnore
    public void setMissOption(boolean missOption) {
        isMissOption = missOption;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPrompts(List<LexiconPrompt> prompts) {
        this.prompts = prompts;
    }

}
