/*
 * Describes one preset pose entry. getJsonPath puts its resource name under the preset folder, so
 * "a.json" becomes "config/preset_pose/a.json".
 */
package com.dranonix.art.generator.renderModel;

public class PresetPoseConfigBean {

    private static final String PRESET_POSE_DIR = "config/preset_pose/";

    public String resId;
    public String thumbnail;
    public String resource;

    public String getJsonPath() {
        return PRESET_POSE_DIR + resource;
    }
}
