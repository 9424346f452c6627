/*
 * Wraps the male_word JSON list and tests single words against it.
 */
package com.dranonix.art.generator.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MaleWord {

    @JsonProperty("male_word")
    public List<String> maleWords;

    /**
     * Only the argument is lowercased, so matches need lowercase list entries. A null or empty
     * list or word gives false.
     */
    public boolean hasWord(String word) {
        return maleWords != null && !maleWords.isEmpty() && !TextUtils.isEmpty(word) && maleWords.contains(word.toLowerCase());
    }

}
