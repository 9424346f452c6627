/*
 * Fills the ADetailer part of an AsyncAIDreamRequest from a TaskData and its DreamStyleItem.
 * buildRequest always sets adetailerUse to 1 or -1. Only when detailing is on does it gather the
 * model, prompts, confidence and mask ratio through the private helpers, wrap them in an
 * AdetailarRequest and store that as a JSON string. Each helper prefers the value configured on
 * the style item and falls back to defaults chosen by server mode, task type or the words in the
 * prompt.
 */
package app.request.builder;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.MaleWord;
import com.dranonix.art.generator.bean.config.dream.DreamImageServerMode;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository;
import com.dranonix.art.generator.repository.taskData.AdetailarRequest;
import com.dranonix.art.generator.repository.taskData.DetectOutput;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.RegionUtils;

import java.nio.charset.StandardCharsets;

import app.files.JsonUtils;
import util.encoding.Base64Util;

public class AdetailerTaskHandler<T> extends RequestBuilderBase<T> {


    /**
     * A configured value of -1 means unset. The fallback is 0.05 for ANYTHING, PROTOGEN and
     * GUOFENG and 0.1 otherwise. For example, an ANYTHING item with adConfidence -1 gets 0.05.
     */
    private float getDetailConfidence(DreamStyleItem item) {
        float confidence = item.adConfidence;
        if (confidence != -1) {
            return confidence;
        }
        DreamImageServerMode mode = DreamImageServerMode.fromMode(item.mode);
        if (mode != null && mode == DreamImageServerMode.ANYTHING || mode == DreamImageServerMode.PROTOGEN || mode == DreamImageServerMode.GUOFENG) {
            confidence = 0.05f;
        } else {
            confidence = 0.1f;
        }
        return confidence;
    }

    /**
     * Checks run in a fixed order. Task type 3 always gets 1. SDXL styles then get 0.08 even if
     * the item sets its own ratio. Next, a configured ratio other than -1 wins. Last, the mode
     * decides: 0.06 for ANYTHING, 0.12 for PROTOGEN and 0.1 otherwise. An SDXL item with
     * adMaskMaxRatio 0.2 and task type 0 therefore gets 0.08.
     */
    private float getMaskMaxRatio(DreamStyleItem item, int taskType) {
        if (taskType == 3) {
            return 1f;
        }
        if (item.isSdxlStyle()) {
            return 0.08f;
        }
        float ratio = item.adMaskMaxRatio;
        if (ratio != -1) {
            return ratio;
        }
        DreamImageServerMode mode = DreamImageServerMode.fromMode(item.mode);
        if (mode == DreamImageServerMode.ANYTHING) {
            ratio = 0.06f;
        } else if (mode == DreamImageServerMode.PROTOGEN) {
            ratio = 0.12f;
        } else {
            ratio = 0.1f;
        }
        return ratio;
    }

    /**
     * Only null falls back to the default model name; an empty string is passed on as is.
     */
    private String getAdModel(DreamStyleItem item) {
        String model = item.adModel;
        if (model == null) {
            model = "face_yolov8s.pt";
        }
        return model;
    }

    /**
     * Unlike getAdModel, both null and empty values fall back to the built-in negative prompt.
     */
    private String getNegativePrompt(DreamStyleItem item) {
        String nav;
        if (!TextUtils.isEmpty(item.adNegativePrompt)) {
            nav = item.adNegativePrompt;
        } else {
            nav = "((poorly drawn face)), paintings,  (worst quality:2), (low quality:2), lowres, ((extra limbs)), cloned face, (((disfigured))), ugly";
        }
        return nav;
    }

    /**
     * The first matching branch wins. The order is: a style prompt (prev_ad_prompt for normal
     * tasks, post_ad_prompt for face redraws), the SDXL placeholder, the male prompt for task type
     * 1, an empty prompt for male words in task type 0, and finally mode-based prompts. Every
     * non-empty result except the placeholder is Base64 of the UTF-8 bytes; the placeholder goes
     * out as plain text.
     */
    private String buildPositivePrompt(TaskData taskData, boolean isFemale) {
        DreamStyleItem item = taskData.getDreamStyleItem();
        DreamImageServerMode.fromMode(item.mode);
        if (!taskData.isFaceRedraw() && !TextUtils.isEmpty(item.prev_ad_prompt)) {
            return Base64Util.encodeBase64(item.prev_ad_prompt.getBytes(StandardCharsets.UTF_8));
        } else if (taskData.isFaceRedraw() && !TextUtils.isEmpty(item.post_ad_prompt)) {
            return Base64Util.encodeBase64(item.post_ad_prompt.getBytes(StandardCharsets.UTF_8));
        } else if (item.isSdxlStyle()) {
            return "${userInputPrompt}";
        } else if (hasMaleWordInTaskOne(taskData)) {
            // Modes 0, 3 and 4 all get the same prompt; any other mode yields an empty string.
            int modeData = item.getMode();
            if (modeData == 0) {
                return Base64Util.encodeBase64("masterpiece, high quality, illustration,handsome,real,super".getBytes(StandardCharsets.UTF_8));
            } else if (modeData == 3) {
                return Base64Util.encodeBase64("masterpiece, high quality, illustration,handsome,real,super".getBytes(StandardCharsets.UTF_8));
            } else if (modeData == 4) {
                return Base64Util.encodeBase64("masterpiece, high quality, illustration,handsome,real,super".getBytes(StandardCharsets.UTF_8));
            }

            return "";

        } else if (hasMaleWordInTaskZero(taskData)) {
            return "";
        } else {
            // Only modes 3 and 4 get a prompt here. RegionUtils.isRegionMatched picks the wording,
            // and the matched wording drops the word anime.
            int modeData = item.getMode();
            if (modeData == 3) {
                if (RegionUtils.isRegionMatched()) {
                    return Base64Util.encodeBase64("masterpiece, illustration, high quality, extremely delicate and detailed face, extremely delicate and detailed eyes, beautiful cute face, sparkling eyes".getBytes(StandardCharsets.UTF_8));
                } else {
                    return Base64Util.encodeBase64("masterpiece, illustration, high quality, extremely delicate and detailed face, extremely delicate and detailed eyes, beautiful cute face, sparkling anime eyes".getBytes(StandardCharsets.UTF_8));
                }
            } else if (modeData == 4) {
                if (RegionUtils.isRegionMatched()) {
                    return Base64Util.encodeBase64("masterpiece, illustration, high quality, extremely delicate and detailed face, extremely delicate and detailed eyes, beautiful cute face, sparkling eyes".getBytes(StandardCharsets.UTF_8));
                } else {
                    return Base64Util.encodeBase64("masterpiece, illustration, high quality, extremely delicate and detailed face, extremely delicate and detailed eyes, beautiful cute face, sparkling anime eyes".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                return "";
            }
        }
    }

    /**
     * True only for task type 1 when some comma-separated piece of the prompt is accepted by
     * MaleWord.hasWord. The word list is loaded from config/male_words.json on every call. Pieces
     * are not trimmed, so "man, boy" is checked as "man" and " boy".
     */
    private boolean hasMaleWordInTaskOne(TaskData taskData) {
        if (taskData.getTaskType() == 1) {
            MaleWord maleWord = DreamConfigRepository.Companion.loadJson("config/male_words.json", new typetoken.TypeToken<MaleWord>() {
            });
            String prompt = taskData.getPromptOutput().getPrompt();
            if (!TextUtils.isEmpty(prompt)) {
                String[] parts = prompt.split(",");
                for (String part : parts) {
                    if (maleWord != null && maleWord.hasWord(part)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasMaleWordInTaskOne, but for task type 0.
     */
    private boolean hasMaleWordInTaskZero(TaskData taskData) {
        if (taskData.getTaskType() == 0) {
            MaleWord maleWord = DreamConfigRepository.Companion.loadJson("config/male_words.json", new typetoken.TypeToken<MaleWord>() {
            });
            String prompt = taskData.getPromptOutput().getPrompt();
            if (!TextUtils.isEmpty(prompt)) {
                String[] parts = prompt.split(",");
                for (String part : parts) {
                    if (maleWord != null && maleWord.hasWord(part)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Task type 1 relies on the face detection result and needs getDetectOutput to be non-null.
     * Task type 0 counts as female unless a prompt piece is a male word, so an empty prompt gives
     * true. Every other task type gives false.
     */
    private boolean isFemaleTask(TaskData data) {
        DetectOutput detectOutput = data.getDetectOutput();
        if (data.getTaskType() == 1) {
            return (detectOutput.getAgeGenderRaceGlass() != null && detectOutput.getAgeGenderRaceGlass().isFemale());
        }
        if (data.getTaskType() == 0) {
            MaleWord maleWord = DreamConfigRepository.Companion.loadJson("config/male_words.json", new typetoken.TypeToken<MaleWord>() {
            });
            String prompt = data.getPromptOutput().getPrompt();
            if (!TextUtils.isEmpty(prompt)) {
                String[] parts = prompt.split(",");
                for (String part : parts) {
                    if (maleWord != null && maleWord.hasWord(part)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * When getAdetailerUse is false, only the -1 flag is written and the adetailer field is left
     * as it was.
     */
    @Override
    public void buildRequest(TaskData taskData) {
        AsyncAIDreamRequest aiDreamRequest = taskData.getAiDreamRequestData();
        aiDreamRequest.adetailerUse = taskData.getAdetailerUse() ? 1 : -1;
        if (taskData.getAdetailerUse()) {
            DreamStyleItem item = taskData.getDreamStyleItem();
            String antiPrompt = getNegativePrompt(item);
            float conf = getDetailConfidence(item);
            String model = getAdModel(item);
            float maxRatio = getMaskMaxRatio(item, taskData.getTaskType());
            String positivePrompt = buildPositivePrompt(taskData, isFemaleTask(taskData));
            AdetailarRequest adetailer = new AdetailarRequest(model, positivePrompt, antiPrompt, conf, maxRatio);
            // The 768 by 768 inpaint size is set after construction, so non-SDXL styles keep
            // whatever the constructor set.
            if (item.isSdxlStyle()) {
                adetailer.ad_inpaint_width = 768;
                adetailer.ad_inpaint_height = 768;
            }
            aiDreamRequest.adetailer = JsonUtils.toJson(adetailer);
        }
    }
}
