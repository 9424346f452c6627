/*
 * Christmas variant of the festival main banner, supplying its own thumbnail video folder and the
 * directory name Xmas.
 */
package com.dranonix.art.generator.bean.festival.christmas

import com.dranonix.art.generator.bean.festival.FestivalMainBannerItem
import java.io.File

class XmasMainBannerItem : FestivalMainBannerItem() {
    /**
     * Joins the inherited displayRes under movepic/xmas_banner using the platform File.separator.
     */
    override fun getBannerThumbVideoAssetsPath(): String =
        "movepic${File.separator}xmas_banner${File.separator}${displayRes}"

    override fun getDir(): String {
        return "Xmas"
    }
}
