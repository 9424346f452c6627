/*
 * Serializable data holder for a named lexicon collection: its id, the lexicon type id it belongs
 * to, a creation time, a mode and two string lists. Every member is a plain getter or setter with
 * no validation.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.io.Serializable;
import java.util.List;

public class LexiconCollection implements Serializable {
    private String collectionName;
    private long createTime;
    private String id;
    private String lexiconTypeId;
    private int mode;
    /**
     * Both lists stay null until set; the getters return the held reference, not a copy, so edits
     * through a returned list change this object.
     */
    private List<String> optionList;
    private List<String> optionNameList;


    public String getCollectionName() {
        return collectionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getLexiconTypeId() {
        return lexiconTypeId;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public List<String> getOptionNameList() {
        return optionNameList;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLexiconTypeId(String lexiconTypeId) {
        this.lexiconTypeId = lexiconTypeId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public void setOptionNameList(List<String> optionNameList) {
        this.optionNameList = optionNameList;
    }
}
