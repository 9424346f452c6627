/*
 * Reads the config.json asset for a wallpaper id through EncryptShaderUtil and parses the text
 * into WallPaperConfig with JsonUtils.
 */
package app.wallpaper

import com.dranonix.art.generator.bean.wallpaper.WallPaperConfig
import com.prilaren.utils.EncryptShaderUtil

import app.files.JsonUtils

object WallPaperConfigLoader {
    fun loadConfig(id: String): WallPaperConfig {
        return JsonUtils.fromJson(
            EncryptShaderUtil.instance.getShaderStringFromAsset("wallpaper/$id/config.json"),
            WallPaperConfig::class.java
        )
    }
}
