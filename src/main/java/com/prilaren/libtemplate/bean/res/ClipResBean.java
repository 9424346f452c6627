/*
 * Data model for one template resource, read from JSON by Jackson, which picks the subclass from
 * className. Getters derive microsecond times from frames through TimeUtils and fill default color
 * and display size lazily. Each instance also gets a generated id, used alone for equals and
 * hashCode, and a non-serialized ResInfo holding runtime media state that can be written to an
 * Android Parcel.
 */
package com.prilaren.libtemplate.bean.res;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import app.model.MediaType2;

import app.model.ResourceType;

import color.ColorUtil;
import app.util2.IdGenerator;
import app.util2.TimeUtils;

/**
 * Text and 3D asset names get their own subclasses; every other listed name yields a plain
 * ClipResBean, and visible keeps the id in the className field.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "className", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TextClipResBean.class, name = "MNTPTextResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPAudioResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPDrawableResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPImageResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPVideoResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPShapeResource"),
        @JsonSubTypes.Type(value = ModelClipResBean.class, name = "MNTP3DAssetResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTP3DSerialFrameResource"),
})
public class ClipResBean {

    // Side length, in both dimensions, used for the default displaySize and for the initial
    // ResInfo source size and crop region.
    public static final int DEFAULT_DISPLAY_SIZE = 1080;

    private ResourceType className;
    private String templateId;
    private String resID;

    private String mediaId;
    private String colorStr;
    private float[] color;
    private int startFrame;
    private int delayFrame;
    private int endFrame;
    private String label;
    private int inputType;
    private String resName;
    private boolean isUserInput;
    private int maskMode;
    private boolean shouldCutout;
    private int[] displaySize;

    // Each new instance, including each one Jackson builds, draws a fresh id, so two beans with
    // equal fields are still unequal.
    @JsonIgnore
    public final int id = IdGenerator.getInstance().nextId();
    @JsonIgnore
    public final ResInfo resInfo = new ResInfo();

    // Compares only id; every other field is ignored.
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ClipResBean))
            return false;
        ClipResBean resBean = (ClipResBean) o;
        return this.id == resBean.id;
    }

    public ResourceType getClassName() {
        return className;
    }

    // A color array that is already set wins; otherwise colorStr is parsed with Color.parseColor,
    // which throws IllegalArgumentException on an unknown string; with neither, four zeros are
    // returned. The result is cached in the field.
    public float[] getColor() {
        if (color == null && colorStr != null) {
            color = ColorUtil.toFloatArray(Color.parseColor(colorStr));
        }
        if (color == null) {
            color = new float[4];
        }
        return color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public int getDelayFrame() {
        return delayFrame;
    }

    // Null becomes {1080, 1080}, stored in the field and returned as the live array.
    public int[] getDisplaySize() {
        if (displaySize == null) {
            displaySize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        }
        return displaySize;
    }

    // Converts the frame difference endFrame minus startFrame; for example start 30 and end 90
    // passes 60 frames to TimeUtils.
    @JsonIgnore
    public long getDuration() {
        return TimeUtils.frameToMicros(getEndFrame() - getStartFrame());
    }

    public int getEndFrame() {
        return endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    // delayFrame is added before conversion, so start 30 with delay 15 converts frame 45.
    @JsonIgnore
    public long getFirstVisualTime() {
        return TimeUtils.frameToMicros(getStartFrame() + getDelayFrame());
    }

    public int getInputType() {
        return inputType;
    }

    public String getLabel() {
        return label;
    }

    public int getMaskMode() {
        return maskMode;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getResID() {
        return resID;
    }

    public String getResName() {
        return resName;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public String getTemplateId() {
        return templateId;
    }

    // Returns the same id that equals compares, keeping hash sets and maps consistent with it.
    @Override
    public int hashCode() {
        return this.id;
    }

    // With this getter and setIsUserInput, Jackson names the property isUserInput, the same as the
    // field.
    public boolean isIsUserInput() {
        return isUserInput;
    }

    public boolean isShouldCutout() {
        return shouldCutout;
    }

    public void setClassName(ResourceType className) {
        this.className = className;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setDelayFrame(int delayFrame) {
        this.delayFrame = delayFrame;
    }

    public void setDisplaySize(int[] displaySize) {
        this.displaySize = displaySize;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setIsUserInput(boolean userInput) {
        isUserInput = userInput;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setShouldCutout(boolean shouldCutout) {
        this.shouldCutout = shouldCutout;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    // Mutable runtime state of the resource's media, kept out of the template JSON; Parcelable
    // lets it be passed between Android components in a Parcel.
    public static class ResInfo implements Parcelable {

        // 是否需要请求参数
        public boolean requestParams = true;
        public MediaType2 clipMediaType;
        public volatile String resPath;
        // 抠图mask文件路径
        public volatile String cutoutMaskPath;
        // 原始旋转角度
        public float rotDegree;
        // 原始时长
        public long srcDuration;
        // 截取开始时间
        private long localStartTime;
        // 截取结束时间
        private long localEndTime;
        /**
         * Both arrays are final and updated in place by setSrcWHSize, setCropRegion and the Parcel
         * constructor, so a held reference sees later changes.
         */
        public final int[] srcWHSize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        public final float[] cropRegion = new float[]{
                0f,
                0f,
                DEFAULT_DISPLAY_SIZE,
                DEFAULT_DISPLAY_SIZE
        };

        public boolean hasAudio;
        private float volume = 1f;
        private float speed = 1f;
        public int resFrom = -1;

        @Override
        public int describeContents() {
            return 0;
        }

        public long getLocalEndTime() {
            return localEndTime;
        }

        public long getLocalStartTime() {
            return localStartTime;
        }

        /**
         * Playback length is the trim length divided by speed; a 4,000,000 trim at speed 2 plays
         * for 2,000,000, and the cast drops any fraction.
         */
        public long getPlayDuration() {
            return (long) (getTrimDuration() / speed);
        }

        public float getSpeed() {
            return speed;
        }

        /**
         * Multiplying by 1f forces float division; 1920 by 1080 gives about 1.78, and a height of
         * 0 gives Infinity or NaN instead of an exception.
         */
        public float getSrcAspect() {
            return srcWHSize[0] * 1f / srcWHSize[1];
        }

        public long getTrimDuration() {
            return localEndTime - localStartTime;
        }

        /**
         * Images use the trimmed length; every other media type, including null, uses the full
         * source duration.
         */
        public long getVisibleDuration() {
            return clipMediaType == MediaType2.IMAGE ? getTrimDuration() : srcDuration;
        }

        public float getVolume() {
            return volume;
        }

        /**
         * A null or shorter array is ignored; only the first four values are copied, into the
         * existing array.
         */
        public void setCropRegion(float[] region) {
            if (region != null && region.length >= 4) {
                System.arraycopy(region, 0, cropRegion, 0, 4);
            }
        }

        /**
         * The argument is scaled by speed, added to the current start and capped at srcDuration,
         * so those must be set first; start 1,000,000, argument 2,000,000, speed 1.5 and
         * srcDuration 3,500,000 give 3,500,000, not 4,000,000.
         */
        public void setLocalEndTime(long localEndTime) {
            this.localEndTime = Math.min(localStartTime + (long) (localEndTime * speed), srcDuration);
        }

        /**
         * Caps the start at srcDuration, so srcDuration must be set first; a negative value is
         * kept as is.
         */
        public void setLocalStartTime(long localStartTime) {
            this.localStartTime = Math.min(localStartTime, srcDuration);
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setSrcWHSize(int w, int h) {
            this.srcWHSize[0] = w;
            this.srcWHSize[1] = h;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        /**
         * Scales a local time by speed; 1,000,000 at speed 2 becomes 2,000,000 in source time.
         */
        public long transToSrcTime(long localTime) {
            return (long) (localTime * speed);
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor must read back exactly;
         * a new field has to be added to both places together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.requestParams ? (byte) 1 : (byte) 0);
            dest.writeInt(MediaType2.mediaTypeToInteger(this.clipMediaType));
            dest.writeString(this.resPath);
            dest.writeString(this.cutoutMaskPath);
            dest.writeFloat(this.rotDegree);
            dest.writeLong(this.srcDuration);
            dest.writeLong(this.localStartTime);
            dest.writeLong(this.localEndTime);
            dest.writeIntArray(this.srcWHSize);
            dest.writeFloatArray(this.cropRegion);
            dest.writeByte(this.hasAudio ? (byte) 1 : (byte) 0);
            dest.writeFloat(this.volume);
            dest.writeFloat(this.speed);
            dest.writeInt(this.resFrom);
        }

        public ResInfo() {
        }

        protected ResInfo(Parcel in) {
            this.requestParams = in.readByte() == 1;
            this.clipMediaType = MediaType2.integerToMediaType(in.readInt());
            this.resPath = in.readString();
            this.cutoutMaskPath = in.readString();
            this.rotDegree = in.readFloat();
            this.srcDuration = in.readLong();
            this.localStartTime = in.readLong();
            this.localEndTime = in.readLong();
            // These read into the final arrays instead of replacing them, so the arrays keep their
            // initial lengths of 2 and 4.
            in.readIntArray(this.srcWHSize);
            in.readFloatArray(this.cropRegion);
            this.hasAudio = in.readByte() == 1;
            this.volume = in.readFloat();
            this.speed = in.readFloat();
            this.resFrom = in.readInt();
        }

        public static final Creator<ResInfo> CREATOR = new Creator<ResInfo>() {
            @Override
            public ResInfo createFromParcel(Parcel source) {
                return new ResInfo(source);
            }

            @Override
            public ResInfo[] newArray(int size) {
                return new ResInfo[size];
            }
        };
    }
}
