/*
 * Ties an MV template to the AI dream drafts made from it, and derives display and export details
 * from the first draft or, when there are none, from the first template image. Generated image
 * files are named inside the manager's getProjectDir(id) folder, so id must be set before any path
 * getter is used. The mute and volume fields carry playback settings, starting as not muted at
 * full volume 1.0.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage;
import com.dranonix.art.generator.manager.MvProjectManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MvProject implements Serializable {
    public MvTemplateData mvTemplateData;
    public long id;
    public List<AiDreamDraft> aiDreamDrafts;
    public boolean mute = false;
    public float volume = 1f;

    @JsonIgnore
    public String getThumbnailPicPath() {
        // When drafts exist, the thumbnail is the first draft's image "ai_dream_pic" + taskId +
        // ".png" in the project folder; a null first draft skips the template branch and yields
        // "".
        if (aiDreamDrafts != null && aiDreamDrafts.size() > 0) {
            AiDreamDraft aiDreamDraft = aiDreamDrafts.get(0);
            if (aiDreamDraft != null) {
                return new File(MvProjectManager.getInstance()
                        .getProjectDir(id), ("ai_dream_pic" + aiDreamDraft.taskId + ".png")).getAbsolutePath();
            }
        } else {
            // With no drafts, the first template image's cropped path wins over its original path;
            // if neither is set the result is "".
            MvTemplateData mvTemplateData = this.mvTemplateData;
            if (mvTemplateData.getMvTemplateImages() != null && mvTemplateData.getMvTemplateImages().get(0) != null) {
                MvTemplateImage mvTemplateImage = mvTemplateData.getMvTemplateImages().get(0);
                CropImageResultBean imageCropResultBean = mvTemplateImage.getImageCropResultBean();
                if (imageCropResultBean != null && !TextUtils.isEmpty(imageCropResultBean.getCropImagePath())) {
                    return imageCropResultBean.getCropImagePath();
                }
                if (imageCropResultBean != null && !TextUtils.isEmpty(imageCropResultBean.getImagePath())) {
                    return imageCropResultBean.getImagePath();
                }
            }
        }
        return "";
    }

    @JsonIgnore
    public boolean isComfyUI(){
        // Only the first draft decides whether the project is treated as ComfyUI; a null or empty
        // list means false.
        if (aiDreamDrafts == null || aiDreamDrafts.isEmpty()){
            return false;
        }
        return aiDreamDrafts.get(0).isComfyUITask();
    }

    @JsonIgnore
    public AiDreamDraft getIllegalAiDreamDraft(){
        if (aiDreamDrafts != null && aiDreamDrafts.size() > 0) {
            // Returns the first draft flagged as an illegal result, or null when none is flagged
            // or the list is null or empty.
            for (AiDreamDraft aiDreamDraft : aiDreamDrafts) {
                if (aiDreamDraft.isIllegalResult()){
                    return aiDreamDraft;
                }
            }
        }
        return null;
    }


    @JsonIgnore
    public String getTaskSaveSrcPath(String randomStr, boolean isFirstQueue) {
        File file;
        // The file name depends on the queue: randomStr "ab" gives "ai_dream_pic2ab.png" for the
        // first queue and "ai_dream_picab.png" otherwise, the second form matching the thumbnail
        // naming when randomStr is a task id.
        if (isFirstQueue) {
            file = new File(MvProjectManager.getInstance()
                    .getProjectDir(id), ("ai_dream_pic2" + randomStr+ ".png"));
        }else {
            file = new File(MvProjectManager.getInstance()
                    .getProjectDir(id), ("ai_dream_pic" + randomStr+ ".png"));
        }
        return file.getAbsolutePath();
    }

    @JsonIgnore
    public boolean isShouldBeExportedAsVideoAndGif(){
        // Whether to export as video and GIF comes from the first draft's dream style; no drafts,
        // or a null first draft, gives false.
        if (aiDreamDrafts != null && !aiDreamDrafts.isEmpty()) {
            AiDreamDraft aiDreamDraft = aiDreamDrafts.get(0);
            if (aiDreamDraft != null) {
                return aiDreamDraft.getDreamStyle().shouldBeExportedAsVideoAndGif;
            }
        }
        return false;
    }

}
