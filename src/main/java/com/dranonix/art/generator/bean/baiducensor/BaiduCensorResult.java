/*
 * Holds a parsed text-censor response and removes the flagged words from a string.
 * deleteIllegalWords walks each Data entry in the top-level list, then that entry's hits, then
 * each hit's word list, and deletes every listed word from the input.
 */
package com.dranonix.art.generator.bean.baiducensor;

import java.util.List;

public class BaiduCensorResult {
    public String conclusion;
    public int conclusionType; // 2.不合规
    public List<Data> data;

    /**
     * Only Data entries whose conclusionType is 2 supply words. Null lists, null entries and null
     * word lists are skipped. String.replace removes every occurrence, so input "abc bad bad" with
     * the hit word "bad" becomes "abc  ".
     */
    public String deleteIllegalWords(String originWord) {
        if (data != null && !data.isEmpty()) {
            for (Data tmpData : data) {
                if (tmpData != null && tmpData.conclusionType == 2) {
                    if (tmpData.hits != null && !tmpData.hits.isEmpty()) {
                        for (Hit tmpHit : tmpData.hits) {
                            if (tmpHit != null && tmpHit.words != null) {
                                for (String tmpWord : tmpHit.words) {
                                    originWord = originWord.replace(tmpWord, "");
                                }
                            }
                        }
                    }
                }
            }
        }
        return originWord;
    }

    class Data {
        public String conclusion;
        public int conclusionType;
        public List<Hit> hits;
    }

    class Hit {
        public List<String> words;
    }

}
