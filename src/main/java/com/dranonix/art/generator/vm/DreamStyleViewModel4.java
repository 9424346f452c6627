/*
 * Keeps the dream-style configuration in LiveData fields that other code fills in, and answers
 * questions about it. It checks whether a style id is in the text-to-image or image-to-image
 * groups of the dispatch, finds which composed style contains a given style, and works out the
 * prompt text to show. getInstance builds a ViewModelProvider over the application context once
 * and hands out the same instance after that. Recent style ids go through KvStore in two steps: a
 * per-task id is saved when a task uses a style, and saveRecentlyUsedStyle later copies it into
 * the "recently used" key. A style that belongs to a composed style is saved under its parent's
 * id, and the region flag only changes when updateSoutheastAsiaFlag runs after dispatch is set.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.livedata.DistinctLiveData;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean;
import com.dranonix.art.generator.bean.config.dream.DreamPostAction;
import com.dranonix.art.generator.bean.config.dream.DreamPreAction;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleKeywordMode;
import com.dranonix.art.generator.manager.ConfigManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.files.KvStore;
import app.files.RegionUtils;

/**
 * 梦想风格列表vm
 */
public class DreamStyleViewModel4 extends ViewModel {
    /**
     * App.appContext is cast to ViewModelStoreOwner, so the application object must implement it
     * or this throws ClassCastException. The provider is kept in a static field, so each call gets
     * the same instance from that one store.
     */
    public static DreamStyleViewModel4 getInstance() {
        if (provider == null) {
            provider = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        return provider.get(DreamStyleViewModel4.class);
    }

    private static ViewModelProvider provider;

    /**
     * Region result is cached here and stays false until updateSoutheastAsiaFlag runs while
     * dispatch holds a value.
     */
    private boolean southeastAsia;

    public DreamStyleViewModel4() {
        southeastAsia = false;
    }

    /**
     * isTxt2ImgStyle, isImg2ImgStyle and updateSoutheastAsiaFlag read this. While it is null the
     * first two return false and the flag keeps its old value.
     */
    public final MutableLiveData<DreamStyleDispatch> dispatch = new MutableLiveData<>();
    /**
     * Keyed by style id and read by getStyleItemById.
     */
    public final MutableLiveData<HashMap<String, DreamStyleItem>> styleItemsById = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, DreamStyleItem>> styleItemsAlt = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, DreamStyleExtraInfo>> extraInfoById = new MutableLiveData<>();
    public final MutableLiveData<List<DreamStyleKeywordMode>> keywordModes = new MutableLiveData<>();
    public final MutableLiveData<List<DreamStyleItem>> styleItemList = new MutableLiveData<>();
    public final MutableLiveData<List<String>> styleIds = new MutableLiveData<>();
    public final MutableLiveData<List<String>> negativeStyleIds = new MutableLiveData<>();

    public final MutableLiveData<List<String>> presetIds = new MutableLiveData<>();

    public final MutableLiveData<List<String>> promptPresets = new MutableLiveData<>();
    /**
     * findComposedParent searches this list. Items whose isComposedDreamStyle is true list the ids
     * of their member styles in composeStyleIds.
     */
    public final MutableLiveData<List<DreamStyleItem>> composableStyles = new MutableLiveData<>();
    public final MutableLiveData<List<DreamPreAction>> preActions = new MutableLiveData<>();
    public final MutableLiveData<List<DreamPostAction>> postActions = new MutableLiveData<>();


    public final MutableLiveData<List<AILabFuncBean>> aiLabFuncs = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> loadingState = new DistinctLiveData<>(false);
    public final MutableLiveData<DreamStyleDisplay> display = new MutableLiveData<>();

    /**
     * Scans every group in dispatch.text2img one by one. A null dispatch, a null group list or a
     * null group styles list counts as no match. Because Objects.equals is used, a null styleId
     * matches a null entry.
     */
    public boolean isTxt2ImgStyle(String styleId) {
        DreamStyleDispatch styleDispatch = dispatch.getValue();
        if (styleDispatch == null) {
            return false;
        }
        if (styleDispatch.text2img == null) {
            return false;
        }
        for (DreamStyleDispatch.StyleGroup styleGroup : styleDispatch.text2img) {
            if (styleGroup.styles == null) {
                continue;
            }
            for (String styleId1 : styleGroup.styles) {
                if (Objects.equals(styleId1, styleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isTxt2ImgStyle, but over the img2img groups.
     */
    public boolean isImg2ImgStyle(String styleId) {
        DreamStyleDispatch styleDispatch = dispatch.getValue();
        if (styleDispatch == null) {
            return false;
        }
        if (styleDispatch.img2img == null) {
            return false;
        }
        for (DreamStyleDispatch.StyleGroup styleGroup : styleDispatch.img2img) {
            if (styleGroup.styles == null) {
                continue;
            }
            for (String styleId1 : styleGroup.styles) {
                if (Objects.equals(styleId1, styleId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns null for a null or empty id, or before the map is set. Otherwise it returns the
     * map's entry, which is also null for an unknown id.
     */
    public DreamStyleItem getStyleItemById(String styleId) {
        if (TextUtils.isEmpty(styleId)) {
            return null;
        }
        if (styleItemsById.getValue() == null) {
            return null;
        }
        return styleItemsById.getValue().get(styleId);
    }

    /**
     * If dispatch is still null, the flag keeps whatever value it had.
     */
    public void updateSoutheastAsiaFlag() {
        if (dispatch.getValue() != null) {
            southeastAsia = RegionUtils.isCountryInList(dispatch.getValue().southeastAsiaCountry);
        }
    }

    public boolean isSoutheastAsia() {
        return southeastAsia;
    }


    /**
     * Returns the first composed item in composableStyles whose composeStyleIds contains
     * styleItem.stylesId. A style that is itself composed never gets a parent, so nesting is one
     * level deep.
     */
    public DreamStyleItem findComposedParent(DreamStyleItem styleItem) {
        List<DreamStyleItem> composableStyles = this.composableStyles.getValue();
        if (composableStyles == null) {
            return null;
        }
        if (styleItem == null) {
            return null;
        }
        if (styleItem.isComposedDreamStyle()) {
            return null;
        }
        for (DreamStyleItem composable : composableStyles) {
            if (composable.isComposedDreamStyle()) {
                for (String composeStyleId : composable.composeStyleIds) {
                    if (Objects.equals(composeStyleId, styleItem.stylesId)) {
                        return composable;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True exactly when findComposedParent finds a parent, which makes it false for composed
     * styles themselves.
     */
    public boolean isComposedStyle(DreamStyleItem styleItem) {
        return findComposedParent(styleItem) != null;
    }

    /**
     * A member of a composed style is saved under the parent's id. A null item stores null.
     */
    public void saveRecentTaskTxt2ImgStyle(DreamStyleItem styleItem) {
        KvStore.getInstance().putString("recentlyTaskUsedTxt2ImgStyleId", resolveStyleId(styleItem));
    }

    public void saveRecentTaskImg2ImgStyle(DreamStyleItem styleItem) {
        KvStore.getInstance().putString("recentlyTaskUsedImg2ImgStyleId", resolveStyleId(styleItem));
    }

    public String getRecentTaskTxt2ImgStyleId() {
        return KvStore.getInstance().getString("recentlyTaskUsedTxt2ImgStyleId", null);
    }

    public String getRecentTaskImg2ImgStyleId() {
        return KvStore.getInstance().getString("recentlyTaskUsedImg2ImgStyleId", null);
    }

    // type 0 is text-to-image, anything else image-to-image
    public void saveRecentlyUsedStyle(int type) {
        // Copies the per-task id into the recently used key and writes null if no task id was
        // saved. Example: after saveRecentTaskTxt2ImgStyle stores "a", calling
        // saveRecentlyUsedStyle(0) makes getRecentlyUsedStyleId(0) return "a".
        if (type == 0) {
            String recentTaskStyleId = getRecentTaskTxt2ImgStyleId();
            KvStore.getInstance().putString("recentlyUsedTxt2ImgStyleId", recentTaskStyleId);
        } else {
            String recentTaskStyleId = getRecentTaskImg2ImgStyleId();
            KvStore.getInstance().putString("recentlyUsedImg2ImgStyleId", recentTaskStyleId);
        }
    }

    /**
     * Returns null when nothing has been stored for that type yet.
     */
    public String getRecentlyUsedStyleId(int type) {
        String key;
        if (type == 0) {
            key = "recentlyUsedTxt2ImgStyleId";
        } else {
            key = "recentlyUsedImg2ImgStyleId";
        }
        return KvStore.getInstance().getString(key, null);
    }

    /**
     * Picks the prompt in this order: the built prompt for a composed member, then the item's own
     * non-empty prompt, then the default from ConfigManager2. That default can be null, and null
     * is returned as it is. A null item gives the literal string "null".
     */
    public String getDisplayPrompt(DreamStyleItem styleItem) {
        if (styleItem == null) {
            return "null";
        }
        String raw;
        if (isComposedStyle(styleItem)) {
            raw = buildComposedPrompt(styleItem);
        } else if (hasPromptValue(styleItem)) {
            raw = promptOf(styleItem);
        } else {
            raw = getDefaultPromptValue(styleItem);
        }
        if (raw == null) {
            return raw;
        }
        // Every "F.1" in the text is replaced. For example "F.1 portrait" becomes the default
        // style id followed by " portrait".
        return raw.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
    }

    /**
     * Example: parent prompt "P", child prompt "C" and default "D" give "P-C". An empty child
     * prompt gives "P-D", and no configured default gives "P-". With no parent the result is the
     * empty string.
     */
    private String buildComposedPrompt(DreamStyleItem styleItem) {
        DreamStyleItem parent = findComposedParent(styleItem);
        StringBuilder promptBuilder = new StringBuilder();
        if (parent != null) {
            String parentPrompt = parent.getPromptValue();
            if (!TextUtils.isEmpty(parentPrompt)) {
                promptBuilder.append(parentPrompt);
                promptBuilder.append("-");
            }
            // The configured default prompt decides whether the child part is added; the text
            // added is the item's own prompt when it has one, else the default prompt.
            String defaultPrompt = getDefaultPromptValue(styleItem);
            if (!TextUtils.isEmpty(defaultPrompt)) {
                promptBuilder.append(hasPromptValue(styleItem) ? styleItem.getPromptValue() : defaultPrompt);
            }
            return promptBuilder.toString();
        }
        return "";
    }

    private String getDefaultPromptValue(DreamStyleItem styleItem) {
        // Looks up the item by id in ConfigManager2's configuration. It is null when the id is not
        // there, and otherwise returns that entry's prompt, which may itself be empty.
        DreamStyleItem item = ConfigManager2.getInstance().findStyleItem(styleItem.stylesId);
        if (item == null) {
            return null;
        }
        return item.getPromptValue();
    }

    // a style that is part of a composed style is recorded under the composed one
    private String resolveStyleId(DreamStyleItem styleItem) {
        // Goes through getInstance(), so the parent is searched in the shared instance's
        // composableStyles rather than in this object's fields.
        if (getInstance().isComposedStyle(styleItem)) {
            styleItem = getInstance().findComposedParent(styleItem);
        }
        if (styleItem != null) {
            return styleItem.stylesId;
        }
        return null;
    }

    private String promptOf(DreamStyleItem styleItem) {
        return styleItem.getPromptValue();
    }

    private boolean hasPromptValue(DreamStyleItem styleItem) {
        return !TextUtils.isEmpty(styleItem.getPromptValue());
    }

    /**
     * Current value of presetIds, which is null until it is set.
     */
    public List<String> getPresetIds() {
        return presetIds.getValue();
    }
}
