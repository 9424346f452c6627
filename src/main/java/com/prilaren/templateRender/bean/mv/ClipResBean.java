/*
 * Describes one clip resource of a template. Its id, label, type and mask mode come from JSON,
 * while the inner ResInfo, excluded from JSON, holds runtime data such as source size, crop
 * region, resource path, frame range and trim times. Each bean creates its own ResInfo, a
 * non-static inner class tied to that bean.
 */
package com.prilaren.templateRender.bean.mv;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import app.model.MediaType2;

import app.util2.TimeUtils;

public class ClipResBean {
    public static final int DEFAULT_DISPLAY_SIZE = 1080;

    public int resourceType;

    private String resourceId;
    private String label;

    private int maskMode;

    @JsonIgnore
    private ResInfo resInfo = new ResInfo();

    public ClipResBean() {
    }

    public String getLabel() {
        return label;
    }

    public int getMaskMode() {
        return maskMode;
    }

    @JsonIgnore
    public ResInfo getResInfo() {
        return resInfo;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }


    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }


    public class ResInfo {

        /**
         * Both the source size and cropRegion default to a 1080 square until they are set.
         */
        public final int[] srcWHSize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        public MediaType2 clipMediaType;
        /**
         * volatile makes a path written on one thread visible to other threads that read it.
         */
        public volatile String resPath;

        private long localStartTime;
        private long localEndTime;

        public int startFrame;
        public int endFrame;
        public long srcDuration;

        public final float[] cropRegion = new float[]{0, 0, 0 + DEFAULT_DISPLAY_SIZE, 0 + DEFAULT_DISPLAY_SIZE};
        public float[] color;
        public float rotDegree;

        public List<String> frameNames;
        public String frameDirPath;

        public void setCropRegion(float[] region) {
            // Copies only the first four entries into the existing final array; null or shorter
            // arrays leave it unchanged.
            if (region != null && region.length >= 4) {
                System.arraycopy(region, 0, this.cropRegion, 0, 4);
            }
        }

        public long getEndTime() {
            return TimeUtils.frameToMicros(endFrame);
        }

        public long getLocalEndTime() {
            return localEndTime;
        }

        public long getLocalStartTime() {
            return localStartTime;
        }

        public float getSrcAspect() {
            // Width divided by height as a float, so 1920 by 1080 gives about 1.78; a height of 0
            // gives infinity or NaN.
            return 1F * srcWHSize[0] / srcWHSize[1];
        }

        public long getStartTime() {
            return TimeUtils.frameToMicros(startFrame);
        }

        public long getTrimDuration() {
            return localEndTime - localStartTime;
        }

        public void setLocalEndTime(long localEndTime) {
            // The argument is a length measured from localStartTime and capped at srcDuration:
            // start 2,000,000, argument 5,000,000 and srcDuration 6,000,000 give 6,000,000. Set
            // srcDuration, then the start time, before calling this.
            this.localEndTime = Math.min(localStartTime + localEndTime, srcDuration);
        }

        public void setLocalStartTime(long localStartTime) {
            // Caps the start at srcDuration, so srcDuration must be set first.
            this.localStartTime = Math.min(localStartTime, srcDuration);
        }

        public void setSrcWHSize(int width, int height) {
            srcWHSize[0] = width;
            srcWHSize[1] = height;
        }
    }
}
