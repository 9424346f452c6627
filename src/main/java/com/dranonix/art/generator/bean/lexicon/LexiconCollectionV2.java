package com.dranonix.art.generator.bean.lexicon;

import org.litepal.crud.LitePalSupport;

/** A saved prompt collection (LitePal table): its name, prompt text and last change time; id is the row id. */
public class LexiconCollectionV2 extends LitePalSupport {
    private long id;
    private String name;
    private String prompt;
    private long modifyTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
