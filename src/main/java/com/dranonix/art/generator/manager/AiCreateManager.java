package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.utils.preference.AppPreferences;

/**
 * State of the AI-create (generative artwork) flow.
 */
public class AiCreateManager {
    /**
     * AI creations a user without VIP may start outside the splash flow (the splash flow's own
     * creation is not counted). The code gives no free number, so none: the VIP check decides.
     */
    private static final int FREE_CREATE_COUNT = 0;

    private static final AiCreateManager INSTANCE = new AiCreateManager();

    public static AiCreateManager getInstance() {
        return INSTANCE;
    }

    /** CreateLoadingActivity counts each creation started outside the splash flow in SP_AI_CREATE_COUNT. */
    public boolean hasFreeQuota() {
        return AppPreferences.getInstance().getPrefs().getInt("SP_AI_CREATE_COUNT", 0) < FREE_CREATE_COUNT;
    }
}
