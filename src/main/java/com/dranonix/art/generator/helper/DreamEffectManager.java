package com.dranonix.art.generator.helper;

import com.dranonix.art.generator.bean.artwork.ArtworkAiFilter;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;

import java.util.List;

import app.files.KvStore;

/**
 * Keeps the dream effects ready for the editors: the AI-filter effect list and its option groups
 * from the dream config, and the dream style list (loaded through ConfigManager2 into
 * DreamStyleViewModel4). It also counts how often dream styles are used by submitted tasks.
 */
public class DreamEffectManager {
    private static final String KEY_STYLE_USAGE = "dream_effect_style_usage";
    private static final String KEY_SECONDARY_STYLE_USAGE = "dream_effect_secondary_style_usage";
    private static final String KEY_DREAM_STYLE_USED = "dream_effect_dream_style_used";

    private static volatile DreamEffectManager instance;

    private volatile List<ArtworkAiFilter> effectList;
    private volatile List<ArtworkAiFilter> effectGroups;
    private volatile boolean styleListLoading;

    public static DreamEffectManager getInstance() {
        if (instance == null) {
            synchronized (DreamEffectManager.class) {
                if (instance == null) {
                    instance = new DreamEffectManager();
                }
            }
        }
        return instance;
    }

    public boolean isEffectListLoaded() {
        return effectList != null;
    }

    /** Reads the AI-filter effects from the dream config off the main thread. */
    public void loadEffectList() {
        ThreadUtils.runOnBackground(() -> effectList = ConfigManager2.getInstance().getDreamRepository().getAiFilters());
    }

    public void loadEffectGroups() {
        ThreadUtils.runOnBackground(() -> effectGroups = ConfigManager2.getInstance().getDreamRepository().getAiFilterOptionsList());
    }

    public boolean isStyleListLoaded() {
        return DreamStyleViewModel4.getInstance().styleItemsById.getValue() != null;
    }

    /** Starts one dream config load; a second call while it runs does nothing. */
    public void loadStyleList() {
        if (styleListLoading) {
            return;
        }
        styleListLoading = true;
        ConfigManager2.getInstance().registerDreamCallback(() -> styleListLoading = false);
    }

    public boolean isStyleUsageRecorded() {
        return KvStore.getInstance().getIntOrDefault(KEY_STYLE_USAGE, 0) > 0;
    }

    public void recordStyleUsage(int usage) {
        KvStore.getInstance().putInt(KEY_STYLE_USAGE, usage);
    }

    public void recordSecondaryStyleUsage() {
        KvStore kv = KvStore.getInstance();
        kv.putInt(KEY_SECONDARY_STYLE_USAGE, kv.getIntOrDefault(KEY_SECONDARY_STYLE_USAGE, 0) + 1);
    }

    public void onDreamStyleUsed() {
        KvStore kv = KvStore.getInstance();
        kv.putInt(KEY_DREAM_STYLE_USED, kv.getIntOrDefault(KEY_DREAM_STYLE_USED, 0) + 1);
    }
}
