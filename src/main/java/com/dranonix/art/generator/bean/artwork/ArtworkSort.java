/*
 * Pairs a template id with an int sort value. The no-argument constructor leaves the id null and
 * the sort value 0, while the two-argument constructor sets both fields directly.
 */
package com.dranonix.art.generator.bean.artwork;

public class ArtworkSort {
    public ArtworkSort() {
    }

    public ArtworkSort(String templateId, int templateSort) {
        this.templateId = templateId;
        this.templateSort = templateSort;
    }

    private String templateId;
    private int templateSort;

    public String getTemplateId() {
        return templateId;
    }

    public int getTemplateSort() {
        return templateSort;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateSort(int templateSort) {
        this.templateSort = templateSort;
    }
}
