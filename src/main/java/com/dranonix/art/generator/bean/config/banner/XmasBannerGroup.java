/*
 * Wraps a list of Artwork entries as a banner group. getBanners returns a new list of the non-null
 * entries, or an empty list when nothing was set, so it never returns null.
 */
package com.dranonix.art.generator.bean.config.banner;

import com.dranonix.art.generator.bean.artwork.Artwork;

import java.util.ArrayList;
import java.util.List;

public class XmasBannerGroup {
    private List<Artwork> banners;

    public List<Artwork> getBanners() {
        List<Artwork> items = new ArrayList<>();
        if (this.banners == null) {
            return items;
        }
        for (Artwork banner : this.banners) {
            if (banner != null) {
                items.add(banner);
            }
        }
        return items;
    }

    public void setBanners(List<Artwork> banners) {
        this.banners = banners;
    }
}
