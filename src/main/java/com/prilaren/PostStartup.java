package com.prilaren;

/**
 * Work started once the app's startup steps are done (AppStarter.start calls it last).
 */
public class PostStartup {

    /**
     * Starts loading the y2.json shader config in the background; Y2's getters answer null until
     * it is read.
     */
    public static void run() {
        Y2.loadShaderConfig();
    }
}
