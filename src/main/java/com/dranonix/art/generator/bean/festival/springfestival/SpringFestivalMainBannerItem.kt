/*
 * Spring Festival variant of the festival main banner, supplying its own thumbnail video folder
 * and the directory name 2024CNSpringFestival.
 */
package com.dranonix.art.generator.bean.festival.springfestival

import com.dranonix.art.generator.bean.festival.FestivalMainBannerItem
import java.io.File

class SpringFestivalMainBannerItem : FestivalMainBannerItem() {
    /**
     * Joins the inherited displayRes under movepic/2024_cn_new_year_banner using the platform
     * File.separator, the same way as the other festival banners.
     */
    override fun getBannerThumbVideoAssetsPath(): String =
        "movepic${File.separator}2024_cn_new_year_banner${File.separator}${displayRes}"

    override fun getDir(): String {
        return "2024CNSpringFestival"
    }
}
