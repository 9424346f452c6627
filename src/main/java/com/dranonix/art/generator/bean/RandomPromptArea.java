/*
 * Records a group id, a point value that starts at 1, and a set of style indices, with a copy
 * constructor for duplicating an area.
 */
package com.dranonix.art.generator.bean;

import java.util.HashSet;
import java.util.Set;

public class RandomPromptArea {


    private String groupId;

    private int point = 1;

    private Set<Integer> styleIndexSet;

    public boolean isFirstRandom;

    public RandomPromptArea() {
    }

    /**
     * Copies groupId and point and builds a new HashSet, so the copy's indices are independent of
     * src. src.styleIndexSet must be non-null, or addAll throws. isFirstRandom starts false in the
     * copy.
     */
    public RandomPromptArea(RandomPromptArea src) {
        this.groupId = src.groupId;
        this.point = src.point;
        this.styleIndexSet = new HashSet<>();
        this.styleIndexSet.addAll(src.styleIndexSet);
    }


    public String getGroupId() {
        return groupId;
    }

    public int getPoint() {
        return point;
    }

    public Set<Integer> getStyleIndexSet() {
        return styleIndexSet;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setStyleIndexSet(Set<Integer> styleIndexSet) {
        this.styleIndexSet = styleIndexSet;
    }
}
