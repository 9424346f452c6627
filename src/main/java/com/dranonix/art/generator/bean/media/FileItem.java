/*
 * Describes one media entry: file path, name, date string, duration, modification time, MIME type
 * and media type, each constructor filling only the fields it is given. An entry can also wrap a
 * MediaDemo sample, or be built from an AiDreamDraft by reading its project through ProjectManager
 * and marking it image-to-image when the draft has crop info. loadThumbnail passes the path to
 * Glide, and the image info, draft and demo fields are kept out of JSON.
 */
package com.dranonix.art.generator.bean.media;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.ImageInfo;
import com.dranonix.art.generator.manager.ProjectManager;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/**
 * Media entry for pickers. Equality and hashCode both use only path and name.
 */
public class FileItem implements Serializable, Comparable<FileItem> {
    private String mFilePath;
    private String mFileName;
    /**
     * Stays 0 unless the duration constructor or setDuration supplies it.
     */
    private long mDuration;
    //最后修改时间
    private long dateModified;
    /**
     * Kept as text; the draft constructor stores the draft's update time in decimal here so such
     * items sort by that time.
     */
    private String mDate;
    private MediaType mType;
    /**
     * Null unless the five-argument constructor, the draft constructor ("image/jpeg") or
     * setMineType fills it.
     */
    private String mineType;
    @JsonIgnore
    private ImageInfo imageInfo;
    @JsonIgnore
    private boolean isImgToImg;
    @JsonIgnore
    private long aiDreamDraftId;

    @JsonIgnore
    private MediaDemo mediaDemo;

    public FileItem() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileItem fileItem = (FileItem) o;
        return Objects.equals(mFilePath, fileItem.mFilePath)
                && Objects.equals(mFileName, fileItem.mFileName);
    }

    public FileItem(String path, String title, String date) {
        mFilePath = path;
        mFileName = title;
        mDate = date;
    }

    @Override
    public int compareTo(FileItem fileItem) {
        // Newest first by mDate parsed as a long. Both dates must be numeric strings or this
        // throws. The two values are compared directly, so large gaps keep their sign.
        return Long.compare(Long.valueOf(fileItem.getDate()), Long.valueOf(mDate));
    }

    public long getAiDreamDraftId() {
        return aiDreamDraftId;
    }

    public FileItem(String path, String title, String date, MediaType type) {
        mFilePath = path;
        mFileName = title;
        mDate = date;
        mType = type;
    }

    public FileItem(String path, String title, String date, long dateModified) {
        mFilePath = path;
        mFileName = title;
        mDate = date;
        this.dateModified = dateModified;
    }

    /**
     * Leaves path, name and date null, so compareTo and getParentPath throw on such an item.
     */
    public FileItem(MediaDemo mediaDemo){
        this.mediaDemo = mediaDemo;
    }

    public FileItem(String path, String title, long duration, String date) {
        mFilePath = path;
        mFileName = title;
        mDuration = duration;
        mDate = date;
    }


    public FileItem(String path, String title, String date, long dateModified, String mImeType) {
        mFilePath = path;
        mFileName = title;
        mDate = date;
        this.dateModified = dateModified;
        this.mineType = mImeType;
    }

    /**
     * A null draft leaves every field at its default. Otherwise path and name both take the
     * project's source path, dateModified is 0 and the type is "image/jpeg"; crop info, when
     * present, becomes imageInfo and sets isImgToImg.
     */
    public FileItem(AiDreamDraft aiDreamDraft){
        if(null != aiDreamDraft) {
            AiDreamProject aiDreamProject = ProjectManager.getInstance().readProject(aiDreamDraft);
            this.aiDreamDraftId = aiDreamDraft.id;
            this.mFilePath = aiDreamProject.getSrcPath();
            this.mFileName = aiDreamProject.getSrcPath();
            this.mDate = String.valueOf(aiDreamDraft.getUpdateTime());
            this.dateModified = 0;
            this.mineType = "image/jpeg";
            if(null != aiDreamDraft.imageCropInfo){
                this.imageInfo = aiDreamDraft.imageCropInfo;
                this.isImgToImg = true;
            }
        }
    }

    public String getDate() {
        return mDate;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public MediaDemo getMediaDemo() {
        return mediaDemo;
    }

    public String getMineType() {
        return mineType;
    }

    @JsonIgnore
    public String getParentPath(){
        // Returns the path minus its last segment: "/a/b/c.png" gives "/a/b"; null when the path
        // has no parent, and it throws when mFilePath is null.
        return new File(mFilePath).getParent();
    }

    public MediaType getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFilePath, mFileName);
    }

    public boolean isImgToImg() {
        return isImgToImg;
    }

    public void loadThumbnail(ImageView imageView, boolean useSoftware, boolean setPlaceholder) {
        // Requests the path as a bitmap through Glide tied to the view and displays it in
        // imageView; setPlaceholder true adds a center crop.
        RequestBuilder builder = Glide.with(imageView).asBitmap().load(getFilePath());
        if (setPlaceholder) {
            builder = (RequestBuilder) builder.centerCrop();
        }
        builder.into(imageView);
    }

    public void setAiDreamDraftId(long aiDreamDraftId) {
        this.aiDreamDraftId = aiDreamDraftId;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setImgToImg(boolean imgToImg) {
        isImgToImg = imgToImg;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public void setType(MediaType type) {
        mType = type;
    }

    @Override
    public String toString() {
        // Any mType other than AUDIO or IMAGE, including null, prints as video.
        if (mType == MediaType.AUDIO) {
            return "{mediaType: audio, mediaPath: " + mFilePath + "}";
        } else if (mType == MediaType.IMAGE) {
            return "{mediaType: image, mediaPath: " + mFilePath + "}";
        } else {
            return "{mediaType: video, mediaPath: " + mFilePath + "}";
        }
    }

}
