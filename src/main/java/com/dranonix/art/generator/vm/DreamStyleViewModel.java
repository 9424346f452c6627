/*
 * Keeps the state of a style picker: the parent and child style in use, the grouped style list for
 * a task mode, and page and event LiveData that screens observe. loadStyleGroupsAsync runs
 * loadStyleGroups on a background thread. That method reads groups from ConfigManager2, filters
 * them and reinserts the recently used style, then posts publishStyleGroups to the main thread, so
 * styleChooseData is set there before the caller's runnable runs. setStyle goes through
 * selectStyle and updateSecondaryStyle, which share secondaryStyleMap to remember the child chosen
 * under each composed parent. Readers such as getEffectiveStyle, getGroupPosition and
 * getGroupOffset derive their answers from primaryStyle, secondaryStyle and styleChooseData.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter3;
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleConfig;
import com.dranonix.art.generator.bean.StyleChooseData;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch.StyleGroup;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.dreamtask.DreamControlNetHelper;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager;
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.ads3.AdConfigManager;
import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

public class DreamStyleViewModel extends ViewModel {

    // ===== 数据容器 =====
    public final MutableLiveData<DreamStyleItem> primaryStyle = new MutableLiveData<>();       // 父风格
    /**
     * Only selectStyle and updateSecondaryStyle set this. Choosing a non-composed style leaves the
     * previous value in place, so getEffectiveStyle reads it only when the primary style is
     * composed.
     */
    private final MutableLiveData<DreamStyleItem> secondaryStyle = new MutableLiveData<>();     // 子风格
    /**
     * The key is a parent stylesId and the value is a child stylesId, which may be null. A null
     * value sends updateSecondaryStyle to the parent's default child, the same as a missing key.
     */
    private final Map<String, String> secondaryStyleMap = new HashMap<>(); // 保存父、子风格
    public final MutableLiveData<DreamStyleItem> styleApplyEvent = new MutableLiveData<>();
    /**
     * It starts with an empty StyleChooseData instead of null, so the group readers below can call
     * getValue before the first load publishes a real list.
     */
    public final DistinctLiveData<StyleChooseData> styleChooseData = new DistinctLiveData<>(new StyleChooseData()); //风格列表界面需要用到的风格分组和风格列表数据

    // ===== 状态数据 =====
    public final DistinctLiveData<Integer> taskMode = new DistinctLiveData<>(2); // 任务模式
    public final DistinctLiveData<Boolean> styleEnabled = new DistinctLiveData<>(false);
    public final DistinctLiveData<Integer> selectedIndex = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Integer> lastIndex = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Integer> pendingIndex = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Boolean> isReloading = new DistinctLiveData<>(false);

    public final MutableLiveData<Artwork> artwork = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> isLoading = new DistinctLiveData<>(false);
    public final MutableLiveData<DreamStyleItem> previewStyle = new MutableLiveData<>();
    public final MutableLiveData<DreamStyleItem> pendingStyle = new MutableLiveData<>();

    // ===== 页面状态 =====
    public final DistinctLiveData<Integer> styleCount = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Integer> scrollOffset = new DistinctLiveData<>(0);
    public final DistinctLiveData<Integer> pageIndex = new DistinctLiveData<>(0);
    /**
     * updateSpanCount stores a height difference here (an empty or few-items height minus the base
     * height), or 0.
     */
    public final DistinctLiveData<Integer> spanCount = new DistinctLiveData<>(0);
    public final DistinctLiveData<String> searchKeyword = new DistinctLiveData<>("");

    // ===== 事件 =====
    public final EventLiveData<Boolean> toastEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> navigateEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> refreshEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> retryEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> clearEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> resetEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> dismissEvent = new EventLiveData<>();
    /** The image-to-image tab checks the detail-enhance level against the membership. */
    public final EventLiveData<Boolean> enhanceCheckEvent = new EventLiveData<>();
    /** The edit tab came back to the front after a pause. */
    public final EventLiveData<Boolean> resumeEvent = new EventLiveData<>();
    /** A style marked new was used in a task. */
    public final EventLiveData<Boolean> newStyleUsedEvent = new EventLiveData<>();
    /** Whether the selected style came from the artwork or entry being recreated. */
    public final DistinctLiveData<Boolean> hasPresetStyle = new DistinctLiveData<>(false);
    public final EventLiveData<DreamStyleItem> proStyleEvent = new EventLiveData<>();
    public final EventLiveData<DreamStyleAdapter3.SecondaryViewMessage> styleClickEvent = new EventLiveData<>();
    public final EventLiveData<DreamStyleAdapter3.PreviewEvent> stylePreviewEvent = new EventLiveData<>();

    // ===== 核心方法 =====

    /**
     * 发布风格分组数据
     *
     * @param mode          模式
     * @param dreamGroups   风格分组数据
     * @param dreamStyleIds 风格id列表
     */
    private void publishStyleGroups(int mode, List<StyleGroup> dreamGroups, List<String> dreamStyleIds, Runnable runnable) {
        // This runs on the main thread, because loadStyleGroups posts it there. The runnable runs
        // only after setValue, so it sees the new list.
        StyleChooseData data = new StyleChooseData(mode, dreamGroups, dreamStyleIds);
        styleChooseData.setValue(data);
        if (Objects.nonNull(runnable)) {
            runnable.run();
        }
    }

    /**
     * 加载风格分组数据
     *
     * @param mode 模式
     */
    private void loadStyleGroups(int mode, Runnable runnable) {
        // This is called before getRecentlyUsedStyleId is read further down for the same mode.
        DreamStyleViewModel4.getInstance().saveRecentlyUsedStyle(mode);

        List<StyleGroup> dreamGroups = ConfigManager2.getInstance().getStyleGroups(mode);
        List<String> dreamStyleIds = new ArrayList<>();
        List<StyleGroup> listGroup = new ArrayList<>();
        if (Objects.nonNull(dreamGroups)) {
            for (StyleGroup group : dreamGroups) {
                // The clone gets a fresh styles list, so the filtering and the recent-style
                // insertion below change only that new list and never group.styles from the
                // config.
                StyleGroup styleClone = group.copy();
                List<String> styles = new ArrayList<>();
                for (String groupId : group.styles) {
                    // Flux styles are dropped from both the group lists and the flat id list
                    // unless the grayscale flag is on; ids the lookup does not resolve are kept.
                    if (!GrayscaleFeature.FLUX_1.judge()) {
                        DreamStyleItem styleItem = ConfigManager2.getInstance().findStyleItem(groupId);
                        if (styleItem != null && styleItem.isFluxStyle()) continue;  // 灰度功能：只有灰度用户才可以用 flux 风格
                    }
                    styles.add(groupId);
                    dreamStyleIds.add(groupId);
                }
                styleClone.styles = styles;
                // A group whose styles were all filtered out is dropped, so listGroup can hold
                // fewer groups than dreamGroups.
                if (!styles.isEmpty()) listGroup.add(styleClone);
            }

            String staticStyleIdTemp = DreamStyleViewModel4.getInstance().getRecentlyUsedStyleId(mode);
            DreamStyleItem lastStaticStyleItem = ConfigManager2.getInstance().findStyleItem(staticStyleIdTemp);
            // The recent style is reinserted only when it resolves to an item, at least one group
            // survived filtering, and it is not a flux style unless the grayscale flag is on.
            if (staticStyleIdTemp != null && lastStaticStyleItem != null && !listGroup.isEmpty() && (!lastStaticStyleItem.isFluxStyle() || GrayscaleFeature.FLUX_1.judge())) {
                // This uses the first group that survived filtering, and the checks below look at
                // no more than the first ten ids.
                StyleGroup styleGroup = listGroup.get(0);

                // Example: with 3 ids and the recent id absent, it goes in at min(5, 3) = 3, the
                // end. With 20 ids and the recent id at position 12, it is outside the first ten,
                // so it is added again at position 5.
                if (!styleGroup.styles.subList(0, Math.min(10, styleGroup.styles.size())).contains(staticStyleIdTemp)) {
                    // Inserted at position 5 (or at the end of a shorter list) unless it already
                    // sits among the first ten, so it stays visible without jumping to the front.
                    styleGroup.styles.add(Math.min(5, styleGroup.styles.size()), staticStyleIdTemp);
                }

                // The flat id list also skips ids that ConfigManager2 reports missing; the group
                // list above does not make that check.
                if (!dreamStyleIds.subList(0, Math.min(10, dreamStyleIds.size())).contains(staticStyleIdTemp) && !ConfigManager2.getInstance().isStyleMissing(staticStyleIdTemp)) {
                    dreamStyleIds.add(Math.min(5, dreamStyleIds.size()), staticStyleIdTemp);
                }
            }

        }

        // Both lists are built on the background thread and handed over whole; neither is touched
        // again off the main thread.
        ThreadUtils.postToMainThread(() -> publishStyleGroups(mode, listGroup, dreamStyleIds, runnable));
    }

    /**
     * pro风格促销
     */
    private void checkProPrompt(DreamStyleItem styleItem) {
        // It returns early unless all of these hold: the user is not VIP, is logged in, the
        // style's extra info is marked pro, no style has been unlocked by rate reward, and a
        // reward ad can be shown.
        if (UserInfoManager.getInstance().isVip() ||
                !WxLoginHelper.getInstance().isLoggedIn() ||
                !ConfigManager2.getInstance().getStyleExtraInfo(styleItem.stylesId).pro ||
                !TextUtils.isEmpty(UserPreferenceHelper.getUnlockStyleFromRateReward()) ||
                !AdConfigManager.getInstance().canShowRewardAd()) return;

        // The counter moves only when every condition above passed. proStyleEvent fires on counts
        // 1, 5 and 7, and every other count does nothing.
        int times = UserPreferenceHelper.incrementOnclickLockStyleTime();
        if (times == 1 || times == 5 || times == 7) {
            proStyleEvent.setValue(styleItem);
        }
    }

    /**
     * 选中风格，并保存子风格
     */
    private void selectStyle(DreamStyleItem styleItem) {
        // If the item is a child of a composed parent, the parent becomes primary and the item
        // becomes secondary. Otherwise the item is primary and updateSecondaryStyle picks a child
        // when the item is composed.
        DreamStyleItem parentStyle = DreamStyleViewModel4.getInstance().findComposedParent(styleItem);
        if (parentStyle != null) {
            primaryStyle.setValue(parentStyle);
            secondaryStyle.setValue(styleItem);
        } else {
            primaryStyle.setValue(styleItem);
            updateSecondaryStyle(styleItem);
        }

        // Values are read back after setting, so the pair saved is whatever primary and secondary
        // now hold. updateSecondaryStyle later restores that child for this parent.
        parentStyle = primaryStyle.getValue();
        DreamStyleItem sEntity = secondaryStyle.getValue();
        if (parentStyle != null) {
            secondaryStyleMap.put(parentStyle.stylesId, sEntity == null ? null : sEntity.stylesId);
        }
    }

    /**
     * 更新子风格
     *
     * @param pStyle 父风格
     */
    private void updateSecondaryStyle(DreamStyleItem pStyle) {
        if (Objects.isNull(pStyle)) return;
        if (pStyle.isComposedDreamStyle()) {
            DreamStyleItem parentEntity = secondaryStyle.getValue();
            // If the current child is already one of this parent's composeStyleIds, it is kept and
            // the map is not consulted.
            if (Objects.nonNull(parentEntity) && pStyle.composeStyleIds.contains(parentEntity.stylesId)) {
                return;
            }
            // The child remembered for this parent wins; only if none is stored does it fall back
            // to the parent's default child id.
            String subStyleId = secondaryStyleMap.get(pStyle.stylesId);
            if (Objects.isNull(subStyleId)) {
                subStyleId = pStyle.getDefaultSecondaryDreamStyleId();
            }
            DreamStyleItem sItem = ConfigManager2.getInstance().findStyleItem(subStyleId);
            secondaryStyle.setValue(sItem);
        }
    }


    // ===== 使用方法 =====
    public boolean isStyleBlocked(DreamStyleItem dreamStyleItem) {
        // The check uses the current taskMode value, so changing the mode can change the answer
        // for the same style.
        return DreamControlNetHelper.hasTwoControlParamsForUpload(taskMode.getValue(), dreamStyleItem);
    }

    /**
     * Example: 0 favorites stores empty height minus base height; 1 to 3 favorites store few-items
     * height minus base height; 4 or more, or a non-favorite list, store 0.
     */
    public void updateSpanCount(boolean isFavorite, boolean isCommon) {
        if (isFavorite) {
            List<DreamStyleItem> styleList = DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(isCommon);
            if (styleList.size() == 0) {
                spanCount.setValue(DreamStyleConfig.getEmptyHeight() - DreamStyleConfig.getBaseHeight());
            } else if (styleList.size() <= 3) {
                spanCount.setValue(DreamStyleConfig.getFewItemsHeight() - DreamStyleConfig.getBaseHeight());
            } else {
                spanCount.setValue(0);
            }
        } else {
            spanCount.setValue(0);
        }
    }

    /**
     * 设置风格
     */
    public void setStyle(DreamStyleItem styleItem, boolean isAppend) {
        // The selection is always updated. isAppend alone decides styleEnabled and whether the pro
        // prompt check runs.
        selectStyle(styleItem);
        styleEnabled.setValue(isAppend);
        if (isAppend)
            checkProPrompt(styleItem);
    }

    /**
     * 获取第二风格
     */
    public DreamStyleItem getSecondaryStyle() {
        return secondaryStyle.getValue();
    }

    /**
     * 获取有效的风格(父风格/子风格）
     */
    public DreamStyleItem getEffectiveStyle() {
        // A composed primary yields the child, which may be null. Any other primary, or null, is
        // returned as it is.
        DreamStyleItem styleItem = primaryStyle.getValue();
        if (styleItem != null && styleItem.isComposedDreamStyle()) {
            return getSecondaryStyle();
        }
        return styleItem;
    }

    /**
     * The prompt of the style in effect (see getEffectiveStyle), or "" with none chosen.
     */
    public String getCurrentStylePrompt() {
        DreamStyleItem styleItem = getEffectiveStyle();
        return styleItem == null ? "" : styleItem.getPromptValue();
    }

    /**
     * 第一个风格分组
     */
    public StyleGroup getFirstStyleGroup() {
        StyleChooseData chooseData = styleChooseData.getValue();
        // Returns null when the published data has no groups.
        List<StyleGroup> groupList = chooseData.getDreamStyleGroupList();
        return groupList.isEmpty() ? null : groupList.get(0);
    }

    /**
     * 分组位置(在当前页面，分组的位置）
     */
    public int getGroupPosition(String groupId) {
        // The favorite group is fixed at 0 and the others count from 1. Example: the third listed
        // group returns 3. An unknown id returns the group count plus 1.
        if ("favorite_style_group".equals(groupId)) return 0;
        int index = 1;
        StyleChooseData chooseData = styleChooseData.getValue();
        Iterator<StyleGroup> iterator = chooseData.getDreamStyleGroupList().iterator();
        while (iterator.hasNext() && !iterator.next().groupId.equals(groupId)) {
            index++;
        }
        return index;
    }

    /**
     * 分组的序号和它之前各分组的风格总数：{序号, 风格数}
     */
    public int[] getGroupOffset(StyleGroup group) {
        // Example: groups sized 4, 6 and 3, asking for the third, gives {2, 10}. If no group id
        // matches, it gives {group count, total styles}.
        int offset = 0, index = 0;
        StyleChooseData chooseData = styleChooseData.getValue();
        for (StyleGroup g : chooseData.getDreamStyleGroupList()) {
            if (g.groupId.equals(group.groupId)) break;
            offset += g.styles.size();
            index++;
        }
        return new int[]{index, offset};
    }

    /**
     * 获取风格类型
     * <p>
     * - 0 其他
     * - 1 sdxl
     * - 2 flux
     */
    public int getStyleType() {
        // Flux is tested before sdxl, so an item reporting both gives 2. Only the primary style is
        // checked, not the effective child.
        DreamStyleItem item = primaryStyle.getValue();
        if (item == null) return 0;
        if (item.isFluxStyle()) return 2;
        if (item.isSdxlStyle()) return 1;

        return 0;
    }


    /**
     * 风格列表工作线程访问
     *
     * @param taskMode 模式
     */
    public void loadStyleGroupsAsync(int taskMode, Runnable runnable) {
        // loadStyleGroups takes care of moving its result back to the main thread, so callers of
        // this need no thread handling.
        ThreadUtils.runOnBackground(() -> loadStyleGroups(taskMode, runnable));
    }


    public void observeSecondaryStyle(LifecycleOwner owner, Consumer<DreamStyleItem> consumer) {
        // The consumer is bound to the owner's lifecycle and receives every value secondaryStyle
        // emits while the owner is active.
        secondaryStyle.observe(owner, (item) -> {
            consumer.accept(item);
        });
    }

    public boolean isFluxSelected() {
        // Like isSdxlSelected, this looks only at the primary style, not at a composed style's
        // child.
        DreamStyleItem styleItem = primaryStyle.getValue();
        if (styleItem == null) return false;
        return styleItem.isFluxStyle();
    }

    public boolean isSdxlSelected() {
        DreamStyleItem styleItem = primaryStyle.getValue();
        if (styleItem == null) return false;
        return styleItem.isSdxlStyle();
    }
}
