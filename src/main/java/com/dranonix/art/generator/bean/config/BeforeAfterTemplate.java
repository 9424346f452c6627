/*
 * Holds one before-and-after template's canvas size, resource, thumbnail, id and sort key, with a
 * shared comparator that orders templates by that key.
 */
package com.dranonix.art.generator.bean.config;

import java.util.Comparator;

public class BeforeAfterTemplate {
    /**
     * Orders by getSort in ascending order, so templates with sorts 3 and 1 put the 1 first. A
     * null on either side compares as equal to the other item, which leaves its place to the sort
     * algorithm.
     */
    public static Comparator<BeforeAfterTemplate> comparator = (o1, o2) -> {
        if (o1 == null || o2 == null) {
            return 0;
        } else {
            if (o1.getSort() > o2.getSort()) {
                return 1;
            } else if (o1.getSort() < o2.getSort()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The array is stored and returned by reference, so a caller that changes it changes this
     * template too.
     */
    private int[] canvasSize;
    private String resource;
    private int sort;
    private String templateId;
    private String thumbnail;

    public int[] getCanvasSize() {
        return canvasSize;
    }

    public String getResource() {
        return resource;
    }

    public int getSort() {
        return sort;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCanvasSize(int[] canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
