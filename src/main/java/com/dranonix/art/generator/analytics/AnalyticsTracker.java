/*
 * Reports click events from the generative and dream editor screens through EventTracker. Each
 * event is a fixed name, or for saved effects a name built from the art block.
 */
package com.dranonix.art.generator.analytics;

import analytics.EventTracker;

/** The editor screens' click events, reported through EventTracker. */
public class AnalyticsTracker {

    private static final String VERSION = "3.7.1";

    /**
     * Every event carries the same VERSION string and passes false as EventTracker's third
     * argument.
     */
    private static void report(String event) {
        EventTracker.reportEvent(event, VERSION, false);
    }

    public static void onPreviewClick() { report("generative_preview_click"); }

    public static void onSaveClick() { report("generative_save_click"); }

    /** One event per art block, named after it. */
    public static void onSaveEffect(String artBlockName) { report("generative_save_effect_" + artBlockName); }

    public static void onEditCodeClick() { report("generative_edit_code_click"); }

    public static void trackClick() { report("create_loading_click"); }

    public static void trackFillPromptClick() { report("dream_edit_fill_prompt_click"); }

    public static void trackProClick() { report("dream_edit_pro_click"); }
}
