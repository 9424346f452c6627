/*
 * Holds V2 banner items and returns them as a new list without null entries, or an empty list when
 * none were set. Unlike BannerGroup, it applies no type or region filtering.
 */
package com.dranonix.art.generator.bean.config.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * banner V2版本
 */
public class BannerGroupV2 {
    private List<BannerItemV2> banners;

    public List<BannerItemV2> getBanners() {
        List<BannerItemV2> items = new ArrayList<>();
        if (banners == null) {
            return items;
        }
        for (BannerItemV2 banner : banners) {
            if (banner == null) {
                continue;
            }
            items.add(banner);
        }
        return items;
    }

    public void setBanners(List<BannerItemV2> banners) {
        this.banners = banners;
    }
}
