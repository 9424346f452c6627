/*
 * Keeps an ordered list of pose profiles, each a pose id plus an aspect type, that can be appended
 * to, pushed to the front, searched and removed by pose id. The list is a public field, so Jackson
 * reads and writes it directly, while get and size are kept out of the JSON. find and remove both
 * return the list length when the id is absent, so callers must check the result against size
 * before using it as an index.
 */
package com.dranonix.art.generator.bean.favorPose;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavorPoseCollection {
    /**
     * Duplicate pose ids are not rejected; contains, find and remove act on the first match only.
     */
    public List<FavorPoseProfile> favorPoseProfileList = new ArrayList<>();

    public void add(int poseId, int aspectType) {
        FavorPoseProfile profile = new FavorPoseProfile(poseId, aspectType);
        favorPoseProfileList.add(profile);
    }

    public boolean contains(int poseId) {
        for (FavorPoseProfile profile : favorPoseProfileList) {
            if (profile.getPoseId() == poseId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first profile with this pose id, or the list size when none
     * matches: with ids 5, 7, 9, find(7) gives 1 and find(4) gives 3.
     */
    public int find(int poseId) {
        int i = 0;
        for (FavorPoseProfile favorPoseProfile : this.favorPoseProfileList) {
            if (favorPoseProfile.getPoseId() == poseId) {
                return i;
            }
            i++;
        }
        return i;
    }

    @JsonIgnore
    public FavorPoseProfile get(int index) {
        // Out-of-range indexes, including the size that find returns on a miss, give null instead
        // of throwing.
        if (index >= 0 && index < favorPoseProfileList.size()) {
            return favorPoseProfileList.get(index);
        }
        return null;
    }

    /**
     * Drops only the first profile with this pose id and returns the index it had; with no match
     * the list is unchanged and the size is returned. Iterator.remove lets the element be deleted
     * mid-iteration without a ConcurrentModificationException.
     */
    public int remove(int poseId) {
        Iterator<FavorPoseProfile> iterator = this.favorPoseProfileList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (iterator.next().getPoseId() == poseId) {
                iterator.remove();
                return index;
            }
            index++;
        }
        return index;
    }

    public void pushFront(int poseID, int aspectType) {
        FavorPoseProfile profile = new FavorPoseProfile(poseID, aspectType);
        favorPoseProfileList.add(0, profile);
    }

    @JsonIgnore
    public int size() {
        return favorPoseProfileList.size();
    }

    /**
     * Deep copy: each profile is rebuilt through the FavorPoseProfile copy constructor, so editing
     * the copy's profiles leaves src untouched; a null src yields an empty collection.
     */
    public FavorPoseCollection(FavorPoseCollection src) {
        if (src == null) {
            return;
        }
        for (FavorPoseProfile profile : src.favorPoseProfileList) {
            this.favorPoseProfileList.add(new FavorPoseProfile(profile));
        }
    }

    /**
     * Declared because the copy constructor would otherwise leave the class without a no-argument
     * constructor.
     */
    public FavorPoseCollection() {

    }
}
