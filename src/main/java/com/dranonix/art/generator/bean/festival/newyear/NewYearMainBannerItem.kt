/*
 * New Year variant of the festival main banner, supplying its own thumbnail video folder and the
 * directory name 2024NewYear.
 */
package com.dranonix.art.generator.bean.festival.newyear

import com.dranonix.art.generator.bean.festival.FestivalMainBannerItem
import java.io.File

class NewYearMainBannerItem : FestivalMainBannerItem() {
    /**
     * Joins the inherited displayRes under movepic/2024_new_year_banner using the platform
     * File.separator.
     */
    override fun getBannerThumbVideoAssetsPath(): String =
        "movepic${File.separator}2024_new_year_banner${File.separator}${displayRes}"

    override fun getDir(): String {
        return "2024NewYear"
    }
}
