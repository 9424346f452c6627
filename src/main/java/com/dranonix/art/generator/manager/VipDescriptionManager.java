/*
 * Loads a list of localized names once from an asset JSON read through EncryptShaderUtil, and
 * keeps it in a static field. When ConfigUtils.shouldPromptUpdate() is true it reads the hide_anim
 * variant of the config instead.
 */
package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.ArrayList;
import java.util.List;

public class VipDescriptionManager {

    private static List<LocalizedName> localizedNames;

    public static synchronized void loadLocalizedNames() {
        // Loads only once per process; a non-null list is never reloaded.
        if (localizedNames != null)
            return;
        try {
            String jsonStr;
            if (ConfigUtils.shouldPromptUpdate()) {
                jsonStr = EncryptShaderUtil.instance.getShaderStringFromAsset("config/vip_description_3x3_config_hide_anim.json");
            } else {
                jsonStr = EncryptShaderUtil.instance.getShaderStringFromAsset("config/vip_description_3x3_config.json");
            }
            localizedNames = app.files.JsonUtils.fromJsonParametric(jsonStr, ArrayList.class, LocalizedName.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
