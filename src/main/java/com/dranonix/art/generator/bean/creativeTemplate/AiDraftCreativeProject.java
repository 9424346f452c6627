/*
 * Holds one AI draft project: its source images, ratio, template choices and extra image paths,
 * and derives from the source images the paths that feed cutout work and templates. The
 * JSON-ignored methods all work on creativeSrcImages. getNeedCutoutImages lists sources still
 * missing a cutout, setCutoutImages fills those cutouts from a source-to-cutout map, and
 * finishCutout reports when none are missing. The two getUesImages variants gather paths: the
 * plain one lists every source and cutout, and the template one maps each template user input to a
 * source, cutout or extra image.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

import android.text.TextUtils;

import java.util.function.Function;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.repository.creativeTemplate.UserInputData;
import com.prilaren.templateRender.bean.CustomTemplate;
import com.prilaren.templateRender.bean.Layer;
import com.prilaren.templateRender.bean.StaticTemplate;
import com.prilaren.templateRender.bean.UserInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiDraftCreativeProject {

    private long id;

    private int aiDraftType;

    /**
     * Starts as an empty list. finishCutout and both getUesImages variants iterate it without a
     * null check, so it must not be set to null; setCutoutImages and getNeedCutoutImages do check
     * for null.
     */
    private List<CreativeSrcImage> creativeSrcImages = new ArrayList<>();

    private float ratio;

    private String sceneDataImagePath;

    private Map<String, List<String>> otherImagePaths;

    private Map<String, CustomTemplate> lastCustomTemplate;

    // 上次选择模板id
    private String lastSelectTemplateId;

    private CustomTemplate customTemplate;

    private long aiDraftId;

    public long getAiDraftId() {
        return aiDraftId;
    }

    public void setAiDraftId(long aiDraftId) {
        this.aiDraftId = aiDraftId;
    }

    public long getId() {
        return id;
    }

    public int getAiDraftType() {
        return aiDraftType;
    }

    public List<CreativeSrcImage> getCreativeSrcImages() {
        return creativeSrcImages;
    }

    public float getRatio() {
        return ratio;
    }

    public String getSceneDataImagePath() {
        return sceneDataImagePath;
    }

    public Map<String, List<String>> getOtherImagePaths() {
        return otherImagePaths;
    }

    public Map<String, CustomTemplate> getLastCustomTemplate() {
        return lastCustomTemplate;
    }

    public String getLastSelectTemplateId() {
        return lastSelectTemplateId;
    }

    public CustomTemplate getCustomTemplate() {
        return customTemplate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAiDraftType(int aiDraftType) {
        this.aiDraftType = aiDraftType;
    }

    public void setCreativeSrcImages(List<CreativeSrcImage> creativeSrcImages) {
        this.creativeSrcImages = creativeSrcImages;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setSceneDataImagePath(String sceneDataImagePath) {
        this.sceneDataImagePath = sceneDataImagePath;
    }

    public void setOtherImagePaths(Map<String, List<String>> otherImagePaths) {
        this.otherImagePaths = otherImagePaths;
    }

    public void setLastCustomTemplate(Map<String, CustomTemplate> lastCustomTemplate) {
        this.lastCustomTemplate = lastCustomTemplate;
    }

    public void setLastSelectTemplateId(String lastSelectTemplateId) {
        this.lastSelectTemplateId = lastSelectTemplateId;
    }

    public void setCustomTemplate(CustomTemplate customTemplate) {
        this.customTemplate = customTemplate;
    }

    //***************************   json忽略解析部分   ******************************//

    @JsonIgnore
    public List<String> getUesImages(){
        // Each source path is followed by its cutout path when one exists; e.g. sources A (cutout
        // a) and B (no cutout) give [A, a, B].
        List<String> images = new ArrayList<>();
        for (CreativeSrcImage tmp : creativeSrcImages){
            images.add(tmp.getSrcImagePath());
            if (!TextUtils.isEmpty(tmp.getCutoutImagePath())){
                // 抠图了，也把抠图的一块加入
                images.add(tmp.getCutoutImagePath());
            }
        }
        return images;
    }

    @JsonIgnore
    public boolean finishCutout(){
        // Returns false at the first source with a null or empty cutout path; an empty source list
        // counts as finished.
        for (CreativeSrcImage tmp : creativeSrcImages){
            if (TextUtils.isEmpty(tmp.getCutoutImagePath())){
                return false;
            }
        }
        return true;
    }

    @JsonIgnore
    public void setCutoutImages(HashMap<String,String> images){
        // Either argument being null makes this a no-op.
        if (creativeSrcImages != null && images != null){
            for (CreativeSrcImage model :creativeSrcImages){
                // Existing cutouts are never overwritten, and a source gets a cutout only if its
                // srcImagePath is a key in the map; e.g. map {A: a} with sources A and B fills A
                // only.
                if (TextUtils.isEmpty(model.getCutoutImagePath())){
                    if (images.containsKey(model.getSrcImagePath())){
                        String cutoutPath = images.get(model.getSrcImagePath());
                        model.setCutoutImagePath(cutoutPath);
                    }
                }
            }
        }
    }

    @JsonIgnore
    public List<String> getNeedCutoutImages(){
        List<String> list = new ArrayList<>();
        if (creativeSrcImages != null){
            for (CreativeSrcImage model :creativeSrcImages){
                if (TextUtils.isEmpty(model.getCutoutImagePath())){
                    list.add(model.getSrcImagePath());
                }
            }
        }
        return list;
    }

    @JsonIgnore
    public List<UserInputData> getUesImages(StaticTemplate template, List<String> otherImagePaths){
        List<UserInputData> images = new ArrayList<>();
        // True when any layer bound to this user input id has cutoutMaskMode 1; the template's
        // layers are scanned on every call.
        Function<String, Boolean> isObjectCutunput = new Function<String, Boolean>() {
            @Override
            public Boolean apply(String input) {
                for ( Layer layer :  template.getLayers()){
                    if (input.equals(layer.getUserInputId())) {
                        if (layer.getCutoutMaskMode() == 1) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        // The extra paths are copied so that the remove(0) below consumes the copy and leaves the
        // caller's list unchanged.
        List<String> copyOtherImagePaths = new ArrayList<>();
        if (otherImagePaths != null){
            copyOtherImagePaths.addAll(otherImagePaths);
        }
        for (UserInput userInput : template.getUserInputs()){
            // For a main-project input, inputType 0 maps to the first source and inputType 1 to
            // the second. A missing source or any other inputType adds nothing, so the result can
            // be shorter than the template's input list.
            if (userInput.isMainProject()){
                // 是主工程，从主工程读取
                if (userInput.getInputType() == 0 && creativeSrcImages.size() >= 1){
                    CreativeSrcImage model = creativeSrcImages.get(0);
                    // The cutout path is used only when the input's layer is in mask mode 1 and a
                    // cutout exists; otherwise the source path is used. Face detection data is
                    // passed along in both cases.
                    if (isObjectCutunput.apply(userInput.getUserInputId())){
                        if (!TextUtils.isEmpty(model.getCutoutImagePath())){
                            images.add(new UserInputData(model.getCutoutImagePath(), model.getFaceDetect()));
                            continue;
                        }
                    }
                    images.add(new UserInputData(model.getSrcImagePath(), model.getFaceDetect()));
                } else if (userInput.getInputType() == 1 && creativeSrcImages.size() >= 2){
                    CreativeSrcImage model = creativeSrcImages.get(1);
                    if (isObjectCutunput.apply(userInput.getUserInputId())){
                        if (!TextUtils.isEmpty(model.getCutoutImagePath())){
                            images.add(new UserInputData(model.getCutoutImagePath(), model.getFaceDetect()));
                            continue;
                        }
                    }
                    images.add(new UserInputData(model.getSrcImagePath(), model.getFaceDetect()));
                }
            } else {
                // 获取其他的
                if (copyOtherImagePaths.size() > 0) {
                    images.add(new UserInputData(copyOtherImagePaths.remove(0), null));
                }
            }

        }
        return images;
    }
}
