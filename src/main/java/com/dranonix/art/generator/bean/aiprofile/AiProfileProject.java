/*
 * Models a profile project as a list of style albums, each tracking one generation task and the
 * images it produced. StyleAlbum feeds the loading flow through ILoading4Bean, mapping taskState
 * 0, 2 and 3 to success, processing and failure, and ImageBean feeds HD enhancement polling
 * through IEnhancePoll. Image files live in the manager's project directory, in one subfolder per
 * style id, so album and image paths are built the same way. Deleted and reported images stay in
 * the lists and are filtered out by their flags when read, while recentSaveIds refers to images by
 * id.
 */
package com.dranonix.art.generator.bean.aiprofile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.aidream.ILoading4Bean;
import com.dranonix.art.generator.effectmovepic.activity.MovePicMelriVanEditActivity;
import com.dranonix.art.generator.effectmovepic.model.TorteTraPicParams;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ai定妆
 */
public class AiProfileProject implements Serializable {

    public long id;
    public List<StyleAlbum> styleAlbums;

    public List<Long> recentSaveIds = new ArrayList<>();
    @JsonIgnore
    public static String getImagePath(StyleAlbum styleAlbum, ImageBean imageBean) {
        return imageBean.getDisplayImagePath();
    }

    @JsonIgnore
    public List<StyleAlbum> getDisplayStyleAlbums() {
        // Returns a new list that skips null albums and albums flagged isDeleteAll, and is empty
        // when styleAlbums is null.
        List<StyleAlbum> displayStyleAlbums = new ArrayList();
        if (styleAlbums != null) {
            for (StyleAlbum styleAlbum : styleAlbums) {
                if (styleAlbum != null && !styleAlbum.isDeleteAll) {
                    displayStyleAlbums.add(styleAlbum);
                }
            }
        }
        return displayStyleAlbums;
    }

    @JsonIgnore
    public List<ImageBean> getRecentSaveImageBean() {
        List<ImageBean> recentSaveImageBeans = new ArrayList<>();
        if (styleAlbums == null) {
            return recentSaveImageBeans;
        }
        // Results follow the order of recentSaveIds, and each id takes the first match across all
        // albums. For example, with ids [7, 3], where image 3 is in album A and image 7 is in
        // album B, the result is [image 7, image 3]. Ids that match nothing are skipped, a
        // repeated id adds the same bean twice, and deleted images are not filtered out.
        for (long recentSaveId : this.recentSaveIds) {
            boolean isFind = false;
            for (StyleAlbum albumBean : styleAlbums) {
                if (albumBean == null ||
                        albumBean.imageBeans == null || albumBean.imageBeans.size() == 0) {
                    continue;
                }
                for (ImageBean imageBean : albumBean.imageBeans) {
                    if (imageBean.id == recentSaveId) {
                        isFind = true;
                        recentSaveImageBeans.add(imageBean);
                        break;
                    }
                }
                if (isFind) {
                    break;
                }
            }
        }
        return recentSaveImageBeans;
    }

    @JsonIgnore
    public StyleAlbum getStyleAlbumById(String styleId) {
        // Returns null for a missing album list or an empty id; otherwise returns the first album
        // whose style id matches.
        if (styleAlbums == null || TextUtils.isEmpty(styleId)) {
            return null;
        }
        for (StyleAlbum album : styleAlbums) {
            if (album == null) {
                continue;
            }
            if (album.aiProfileStyle != null && styleId.equals(album.aiProfileStyle.getStyleId())) {
                return album;
            }
        }
        return null;
    }


    public static class StyleAlbum implements Serializable, ILoading4Bean {

        public long projectId;
        /**
         * Defaults to the moment the object is built; timeOut measures from this, not from
         * taskCommitTime.
         */
        public long submitTime = System.currentTimeMillis();
        public AiProfileStyle aiProfileStyle;

        /**
         * Read by isSuccess (0), isProcessing (2), and both isFail and isIllegal (3).
         */
        public int taskState;
        public String taskId;
        /**
         * 任务提交时间
         */
        public long taskCommitTime;
        /**
         * 任务下载失败次数
         */
        public int downloadFailTime;

        public String zipUrl;
        public List<String> zipUrls;
        public String localZipPath;

        public List<ImageBean> imageBeans;
        public boolean isDeleteAll;
        @JsonIgnore
        @Override
        public Integer[] getSceneIdList() {
            return new Integer[0];
        }

        @JsonIgnore
        @Override
        public int getSwitchChannelCardDemand() {
            return 1;
        }

        @JsonIgnore
        @Override
        public int getLoadingProjectType() {
            return 1;
        }

        @Override
        public long getProjectId() {
            return this.projectId;
        }

        @JsonIgnore
        @Override
        public String getLoadingTaskId() {
            return taskId == null ? "" : taskId;
        }

        @Override
        public boolean isComfyUITask() {
            return false;
        }

        @JsonIgnore
        @Override
        public boolean isProcessing() {
            return taskState == 2;
        }

        @JsonIgnore
        @Override
        public boolean isFail() {
            return taskState == 3;
        }

        @JsonIgnore
        @Override
        public boolean isSuccess() {
            return taskState == 0;
        }

        @JsonIgnore
        @Override
        public boolean isIllegal() {
            return taskState == 3;
        }

        @JsonIgnore
        @Override
        public boolean timeOut() {
            long currentTime = System.currentTimeMillis();
            long waitTime = currentTime - submitTime;
            // True once the time since submitTime reaches the shared maximum wait from
            // ILoading4Bean.
            return waitTime >= ILoading4Bean.Companion.getMAX_WAIT_TIME();
        }


        /**
         * Leaves submitTime, zipUrls and isDeleteAll unchanged. The imageBeans list is assigned by
         * reference, so both albums then share it.
         */
        public void copy(StyleAlbum other) {
            this.projectId = other.projectId;
            this.aiProfileStyle = other.aiProfileStyle;
            this.taskId = other.taskId;
            this.taskState = other.taskState;
            this.taskCommitTime = other.taskCommitTime;
            this.downloadFailTime = other.downloadFailTime;
            this.zipUrl = other.zipUrl;
            this.localZipPath = other.localZipPath;
            this.imageBeans = other.imageBeans;
        }

        public String getAlbumFirstImage() {
            // Only non-deleted images count, so the result is an empty string when every image is
            // deleted or the list is empty.
            List<ImageBean> imageBeans = getDisplayImageBeans();
            if (imageBeans == null
                    || imageBeans.size() == 0
                    || imageBeans.get(0) == null) {
                return "";
            }
            String imagePathResult = getImageDirPath() + File.separator + imageBeans.get(0).getDisplayImage();
            return imagePathResult;
        }

        public String getImageDirPath() {
            // aiProfileStyle must be set, because its style id names the subfolder.
            return AiProfileProjectManager.getInstance().getProjectDir(projectId)
                    + File.separator + aiProfileStyle.getStyleId();
        }

        @JsonIgnore
        public boolean isAllReport() {
            // An album with no visible images counts as all reported, since the loop never runs.
            List<ImageBean> imageBeans = getDisplayImageBeans();
            for (ImageBean imageBean : imageBeans) {
                if (!imageBean.isReported()) {
                    return false;
                }
            }
            return true;
        }

        @JsonIgnore
        public boolean hasReporting() {
            List<ImageBean> imageBeans = getDisplayImageBeans();
            for (ImageBean imageBean : imageBeans) {
                // Checks only for state 0 among non-deleted images.
                if (imageBean.reportState == 0) {
                    return true;
                }
            }
            return false;
        }

        @JsonIgnore
        @Override
        public void abandonProject() {
            AiProfileProjectManager.getInstance().deleteAlbumImages(this);
        }

        @JsonIgnore
        public String getDownloadResUrl() {
            // Prefers the first entry of zipUrls, then the single zipUrl, and otherwise returns an
            // empty string.
            if (zipUrls != null && !zipUrls.isEmpty()) {
                return zipUrls.get(0);
            }
            if (!TextUtils.isEmpty(zipUrl)) {
                return zipUrl;
            }
            return "";
        }

        @JsonIgnore
        public List<String> getDownloadResUrlList() {
            if (zipUrls != null && !zipUrls.isEmpty()) {
                // When zipUrls is non-empty, the list itself is returned, not a copy.
                return zipUrls;
            } else {
                List<String> urls = new ArrayList<>();
                if (!TextUtils.isEmpty(zipUrl)) {
                    urls.add(zipUrl);
                }
                return urls;
            }
        }

        @JsonIgnore
        public List<ImageBean> getDisplayImageBeans() {
            List<ImageBean> imageBeans = new ArrayList<>();
            if (this.imageBeans == null) {
                return imageBeans;
            }
            for (ImageBean imageBean : this.imageBeans) {
                // Skips null entries and soft-deleted images; their files are not touched here.
                if (imageBean != null && !imageBean.hasDelete) {
                    imageBeans.add(imageBean);
                }
            }
            return imageBeans;
        }

        /**
         * 未删除且未举报的图片
         */
        @JsonIgnore
        public List<ImageBean> getImageThumbBeans() {
            List<ImageBean> imageBeans = new ArrayList<>();
            if (this.imageBeans == null) {
                return imageBeans;
            }
            for (ImageBean imageBean : this.imageBeans) {
                if (imageBean != null) {
                    // Reported means reportState 0, 2 or 4, so the default of -1 keeps the image.
                    if(!imageBean.hasDelete && !imageBean.isReported()){
                        imageBeans.add(imageBean);
                    }
                }
            }
            return imageBeans;
        }
    }

    public static class ImageBean implements Serializable, IEnhancePoll {
        public long id;
        public long projectId;
        public String styleId;

        public String srcImage;
        public String resultImage;
        public String hdImage;
        public String enhanceTaskId;
        @Deprecated
        public String hdUrl;
        /**
         * When non-empty, this list is preferred over hdUrl by getEnhanceImageUrls.
         */
        public List<String> hdUrls;
        /**
         * 增强任务下载失败次数
         */
        @JsonIgnore
        public int downloadFailTime = 0;
        public int downloadHdState = 0;
        public boolean hasDelete;

        /**
         * -1 is the default; isReported treats 0, 2 and 4 as reported.
         */
        public int reportState = -1;
        /**
         * report任务id
         */
        public String reportId;

        public long creativeTemplateDraftId = -1;

        public TorteTraPicParams torteTraPicParams;//动图特效参数Bean


        /**
         * 对举报图片进行标识
         */
        @JsonIgnore
        public boolean isReported(){
            return reportState == 0 ||
                    reportState == 2 ||
                    reportState == 4;
        }

        @JsonIgnore
        public boolean isReportSuccess(){
            return reportState == 0 ||
                    reportState == 2 ||
                    reportState == 4;
        }

        /**
         * Does not copy downloadFailTime, hasDelete or reportId; hdUrls and torteTraPicParams are
         * shared by reference.
         */
        public void copy(ImageBean other) {
            this.id = other.id;
            this.projectId = other.projectId;
            this.styleId = other.styleId;
            this.srcImage = other.srcImage;
            this.resultImage = other.resultImage;
            this.enhanceTaskId = other.enhanceTaskId;
            this.hdUrl = other.hdUrl;
            this.hdUrls = other.hdUrls;
            this.hdImage = other.hdImage;
            this.downloadHdState = other.downloadHdState;
            this.reportState = other.reportState;
            this.torteTraPicParams = other.torteTraPicParams;
            this.creativeTemplateDraftId = other.creativeTemplateDraftId;
        }

        @JsonIgnore
        public boolean hasEditTorteTraPic(){
            // The file name is appended straight to exportDir(); for id 42 it ends in
            // aiProfileMovePic_42.mp4.
            String exportPath = MovePicMelriVanEditActivity.exportDir()+ getMovePicEffectExportName();

            File exportFile = new File(exportPath);
            // True only when both the parameters and the exported video are present.
            return torteTraPicParams != null && exportFile.exists();
        }
        @JsonIgnore
        public String getMovePicEffectExportName() {
            return "aiProfileMovePic_" + this.id + ".mp4";
        }

        @JsonIgnore
        public String getResImagePath() {
            return getImageDirPath() + File.separator + srcImage;
        }

        @JsonIgnore
        public void delete() {
            // Removes the whole folder for this project and style id, which also holds the files
            // of every other image with the same project and style.
            FileUtils.deleteRecursively(new File(getImageDirPath()));
        }
        @JsonIgnore
        public String getDisplayImagePath() {
            return getImageDirPath()  + File.separator + getDisplayImage();
        }

        @JsonIgnore
        public String getDisplayImage() {
            // The processed result wins when its name is set; otherwise the source image is used.
            if (!TextUtils.isEmpty(resultImage)) {
                return resultImage;
            }
            return srcImage;
        }

        @JsonIgnore
        public String getImageDirPath() {
            return AiProfileProjectManager.getInstance().getProjectDir(projectId)
                    + File.separator + styleId;
        }

        public String getResultImageFileName() {
            // Without a source name, the result name is the current time in milliseconds plus
            // .png, so each call gives a new name.
            if (TextUtils.isEmpty(srcImage)) {
                return System.currentTimeMillis() + ".png";
            }
            // Every ".jpg" occurrence is removed before the prefix and suffix are added, so
            // "a.jpg" becomes "deal_a.png" and "b.png" becomes "deal_b.png.png".
            return "deal_" + srcImage.replace(".jpg", "") + ".png";
        }

        @JsonIgnore
        @Override
        public int getEnhanceFailTime() {
            return downloadFailTime;
        }

        @JsonIgnore
        @Override
        public List<String> getEnhanceImageUrls() {
            // Prefers the hdUrls list itself, and otherwise wraps hdUrl in a new list, which may
            // be empty.
            if (hdUrls != null && !hdUrls.isEmpty()) {
                return hdUrls;
            } else {
                List<String> urls = new ArrayList<>();
                if (!TextUtils.isEmpty(hdUrl)) {
                    urls.add(hdUrl);
                }
                return urls;
            }
        }

        @JsonIgnore
        @Override
        public int getEnhanceState() {
            return downloadHdState;
        }

        @Override
        public String getEnhanceTaskId() {
            return enhanceTaskId;
        }
    }
}
