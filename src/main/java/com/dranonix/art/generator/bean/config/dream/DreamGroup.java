/*
 * Holds the dream prompts and styles read from config and splits the prompts by their type field.
 * Each filter method builds a new list on every call and leaves the shared prompts list untouched.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.util.ArrayList;
import java.util.List;

public class DreamGroup {
    /**
     * Mixed list of normal and draft prompts; the filter methods below tell them apart by type.
     */
    public List<DreamPromptItem> prompts;
    /** The styles the dream screen offers, in config order. */
    public List<DreamStyleItem> styles;

    public List<DreamStyleItem> getStyles() {
        return styles;
    }

    /**
     * Keeps only type 1 entries, in their original order; a null or empty list gives an empty
     * result, and null entries are skipped.
     */
    public List<DreamPromptItem> getDraftPrompts() {
        List<DreamPromptItem> result = new ArrayList<>();
        if (prompts == null || prompts.size() == 0) {
            return result;
        }
        for (DreamPromptItem promptItem : prompts) {
            if (promptItem == null) {
                continue;
            }
            // 1: draft
            if (promptItem.type == 1) {
                result.add(promptItem);
            }
        }
        return result;
    }

    /**
     * Keeps only type 0 entries; an item with any type other than 0 or 1 shows up in neither this
     * list nor the draft list.
     */
    public List<DreamPromptItem> getNormalPrompts() {
        List<DreamPromptItem> result = new ArrayList<>();
        if (prompts == null || prompts.size() == 0) {
            return result;
        }
        for (DreamPromptItem promptItem : prompts) {
            if (promptItem == null) {
                continue;
            }
            // 0: normal prompt
            if (promptItem.type == 0) {
                result.add(promptItem);
            }
        }
        return result;
    }
}
