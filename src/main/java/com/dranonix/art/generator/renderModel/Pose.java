/*
 * Models a pose as an ordered list of skeletons plus a width-height ratio string. Pose ids come
 * from a static counter that is persisted in KvStore. New poses take the next id, while the copy
 * constructor keeps the source id and copies every skeleton. Skeletons can be appended, inserted,
 * removed by index or id, found by id, and given new ids.
 */
package com.dranonix.art.generator.renderModel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.files.KvStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 由一组骨架组成的姿势。
 */
public class Pose {
    /**
     * genId for pose
     */
    private static final String MMKV_POSE_ID = "Pose";
    /**
     * Shared by all poses and not synchronized. Without loadConfig it starts at 0 on each run.
     */
    private static int globalId = 0;
    public static final int NOT_A_POSE = -1;

    private int id;
    public List<Skeleton> skeletons = new ArrayList<>();//一个Pose中的Skeleton列表

    /**
     * 比例
     */
    @WhRatio
    public String ratio;

    public Pose() {
        // Takes the counter and then advances it: with a stored 5 after loadConfig, this pose gets
        // id 5 and the counter becomes 6.
        this.id = globalId++;
        this.ratio = "{1, 1}";
    }

    /**
     * A null source acts like the default constructor. A copy shares its source's id, so getId
     * cannot tell the two apart.
     */
    public Pose(Pose pose) {
        if (pose == null) {
            this.id = globalId++;
            this.ratio = "{1, 1}";
        } else {
            this.id = pose.id;
            for (Skeleton skeleton : pose.skeletons) {
                this.skeletons.add(new Skeleton(skeleton));
            }
            this.ratio = pose.ratio;
        }

    }

    public static void loadConfig() {
        globalId = KvStore.getInstance().getIntOrDefault(MMKV_POSE_ID, 0);
    }

    public static void saveConfig() {
        KvStore.getInstance().putInt(MMKV_POSE_ID, globalId);
    }

    public static void setGlobalId(int globalId) {
        Pose.globalId = globalId;
    }

    /**
     * Skeleton ids change here, so any id saved before this call no longer matches in
     * removeSkeleton or findSkeleton.
     */
    public void refreshSkeletonId() {
        if (skeletons == null) {
            return;
        }
        for (Skeleton skeleton : skeletons) {
            skeleton.setId(Skeleton.genId());
        }
    }

    /**
     * Reads the stored value rather than the in-memory counter: a stored 7 sets and saves 8. This
     * pose's own id does not change.
     */
    public void createNewId() {
        globalId = KvStore.getInstance().getIntOrDefault(MMKV_POSE_ID, 0) + 1;
        KvStore.getInstance().putInt(MMKV_POSE_ID, globalId);
    }

    /**
     * 向当前Pose添加Skeleton
     *
     * @param skeleton 要添加的骨架
     */
    public void addSkeleton(Skeleton skeleton) {
        if (skeleton == null) {
            return;
        }
        this.skeletons.add(skeleton);
    }

    /**
     * Inserting skeletons in loop order needs an advancing index to keep their order, as
     * addPose(int, Pose) shows.
     */
    public void addSkeleton(int index, Skeleton skeleton) {
        if (skeleton == null) {
            return;
        }
        // An index of size appends; an index below 0 or above size throws
        // IndexOutOfBoundsException.
        this.skeletons.add(index, skeleton);
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public Skeleton removeSkeletonAt(int index) {
        if (index >= 0 && index < skeletons.size()) {
            return skeletons.remove(index);
        }
        return null;
    }

    /**
     * 从当前Pose移除Skeleton
     *
     * @param skeletonId 要移除的骨架id
     * @return 骨架的索引，若无该骨架数据，则返回-1。
     */
    public int removeSkeleton(long skeletonId) {
        // Removes only the first skeleton with that id. With ids [4, 9, 2], removing 9 returns 1,
        // and if no id matches, index reaches size and -1 is returned.
        int index = 0;
        int size = this.skeletons.size();
        Iterator<Skeleton> poseIter = this.skeletons.iterator();
        while (poseIter.hasNext()) {
            Skeleton skl = poseIter.next();
            if (skl.getId() == skeletonId) {
                poseIter.remove();
                break;
            }
            index++;
        }
        return index == size ? -1 : index;
    }

    /**
     * 从当前Pose移除Skeleton
     *
     * @param skeleton 要移除的骨架
     * @return 骨架的索引，若无该骨架数据，则返回-1。
     */
    public int removeSkeleton(Skeleton skeleton) {
        if (skeleton == null) {
            return -1;
        }
        return removeSkeleton(skeleton.getId());
    }

    /**
     * 将pose中的所有Skeleton添加到当前Pose
     *
     * @param pose 要添加Pose。
     */
    public void addPose(Pose pose) {
        if (pose == null) {
            return;
        }
        // Adds the same Skeleton objects, not copies, so both poses then share them; null entries
        // are skipped.
        for (Skeleton skeleton : pose.skeletons) {
            addSkeleton(skeleton);
        }
    }

    public void addPose(int index, Pose pose) {
        if (pose == null) {
            return;
        }
        for (Skeleton skeleton : pose.skeletons) {
            // Each skeleton is inserted after the previous one, so the added pose keeps its order.
            if (skeleton != null) {
                addSkeleton(index++, skeleton);
            }
        }
    }

    /**
     * 如果skeleton在当前的skeleton列表，那么返回其索引，否则返回skeletons.size()
     *
     * @return index or skeletons.size()
     */
    public int findSkeleton(Skeleton skeleton) {
        // The result is below size only when the skeleton is found, and a null skeleton gives
        // size. The search runs from the end, so the last match among duplicate ids wins.
        if (skeleton == null) {
            return skeletons.size();
        }

        long skeletonId = skeleton.getId();
        for (int i = skeletons.size() - 1; i >= 0; --i) {
            Skeleton skeleton1 = skeletons.get(i);
            if (skeleton1.getId() == skeletonId) {
                return i;
            }
        }
        return skeletons.size();
    }

    public int getId() {
        return id;
    }

    public String getRatio() {
        return ratio;
    }

    @JsonIgnore
    public float getRatioValue() {
        return RatioHelper.valueOf(this.ratio);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
