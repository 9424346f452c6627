/*
 * Holds one PromptData for each tab type (text-to-image, image-to-image and lineart) and routes
 * reads and writes through the tabType value or an explicitly passed tab. getCurrentPrompt and
 * getWeightItems hand out copies. updatePrompt rebuilds a tab's PromptData from new text plus a
 * copy of that tab's existing weight items. setPromptForTab stores the caller's PromptData
 * instance exactly as given.
 */
package com.dranonix.art.generator.vm;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.aidream.AIEditTabType;
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem;

import java.util.ArrayList;
import java.util.List;

public class ArtGenerateViewModel extends ViewModel {

    /**
     * Starts at -1, which matches no list position.
     */
    public final DistinctLiveData<Integer> selectedIndex = new DistinctLiveData<>(-1);

    // 当前选中的标签类型
    public final DistinctLiveData<AIEditTabType> tabType = new DistinctLiveData<>(AIEditTabType.TXT_TO_IMAGE);

    public final DistinctLiveData<Integer> strength = new DistinctLiveData<>(0);

    public final DistinctLiveData<Boolean> isLoading = new DistinctLiveData<>(false);

    public final EventLiveData<Boolean> promptEvent = new EventLiveData<>();

    public final EventLiveData<ShowFavoriteTipContainLayoutData> draftEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> clearEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> resetEvent = new EventLiveData<>();

    /**
     * Each tab starts with empty text and a null weight list, so getWeightItems returns an empty
     * list until weights are stored.
     */
    public final DistinctLiveData<PromptData> txtToImgPrompt = new DistinctLiveData<>(new PromptData("", null));
    public final DistinctLiveData<PromptData> imgToImgPrompt = new DistinctLiveData<>(new PromptData("", null));
    public final DistinctLiveData<PromptData> lineartPrompt = new DistinctLiveData<>(new PromptData("", null));

    public final DistinctLiveData<Integer> selectedCount = new DistinctLiveData<>(0);

    public final DistinctLiveData<Boolean> isEnabled = new DistinctLiveData<>(true);

    /**
     * Reads the strength field, so it returns the value last set on strength.
     */
    public int getStrength() {
        return strength.getValue();
    }

    /**
     * 获取指定标签对应的权重词列表（副本）
     */
    public List<IncantationWeightItem> getWeightItems(AIEditTabType aiEditTabType) {
        List<IncantationWeightItem> incantationWeightItems = null;
        switch (aiEditTabType) {
            case TXT_TO_IMAGE:
                incantationWeightItems = txtToImgPrompt.getValue().getIncantationWeightItems();
                break;
            case IMG_TO_IMG:
                incantationWeightItems = imgToImgPrompt.getValue().getIncantationWeightItems();
                break;
            case LINEART:
                incantationWeightItems = lineartPrompt.getValue().getIncantationWeightItems();
                break;
        }
        if (incantationWeightItems != null) {
            return new ArrayList<>(incantationWeightItems);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取当前标签对应的提示词（副本）
     */
    public PromptData getCurrentPrompt() {
        // This empty PromptData is what gets copied when tabType matches none of the three cases.
        // The result comes from PromptData.copy, not from the stored instance.
        PromptData promptData = new PromptData("", null);
        switch (tabType.getValue()) {
            case TXT_TO_IMAGE:
                promptData = txtToImgPrompt.getValue();
                break;
            case IMG_TO_IMG:
                promptData = imgToImgPrompt.getValue();
                break;
            case LINEART:
                promptData = lineartPrompt.getValue();
                break;
        }
        return PromptData.copy(promptData);
    }

    /**
     * 设置当前标签对应的提示词
     *
     * @param text 提示词文本
     */
    public void setPrompt(String text) {
        // Uses the tab selected at call time, so changing tabType first changes which prompt is
        // updated.
        updatePrompt(text, tabType.getValue());
    }

    /**
     * 设置指定标签对应的提示词
     *
     * @param text 提示词文本
     */
    public void updatePrompt(String text, AIEditTabType aiEditTabType) {
        Log.e("qwe===", "setPrompt: " + aiEditTabType);
        switch (aiEditTabType) {
            case TXT_TO_IMAGE:
                txtToImgPrompt.setValue(new PromptData(text, getWeightItems(aiEditTabType)));
                break;
            case IMG_TO_IMG:
                imgToImgPrompt.setValue(new PromptData(text, getWeightItems(aiEditTabType)));
                break;
            case LINEART:
                lineartPrompt.setValue(new PromptData(text, getWeightItems(aiEditTabType)));
                break;
        }
    }

    /**
     * 设置当前标签对应的提示词
     *
     * @param promptData 提示词数据
     */
    public void setCurrentPrompt(PromptData promptData) {
        setPromptForTab(promptData, tabType.getValue());
    }

    /**
     * 设置指定标签对应的提示词
     *
     * @param promptData 提示词数据
     */
    public void setPromptForTab(PromptData promptData, AIEditTabType aiEditTabType) {
        // Stores the given object itself with no copy, so later changes the caller makes to it
        // show through. A tab type that matches none of the branches stores nothing.
        if (aiEditTabType == AIEditTabType.TXT_TO_IMAGE) {
            txtToImgPrompt.setValue(promptData);
        } else if (aiEditTabType == AIEditTabType.IMG_TO_IMG) {
            imgToImgPrompt.setValue(promptData);
        } else if (aiEditTabType == AIEditTabType.LINEART) {
            lineartPrompt.setValue(promptData);
        }
    }

}
