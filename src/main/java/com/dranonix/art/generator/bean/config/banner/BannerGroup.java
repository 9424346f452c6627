/*
 * Filters the configured banner items down to those the home screen may show. getBanners reads the
 * list stored by setBanners and returns a new list on each call. It skips null entries, items that
 * fail isShow, unsupported jump types, and animation-edit items while an update prompt applies.
 * Each call also writes the visibility of every jump type 3 item into user preferences. If several
 * such items exist, the last one in the list decides the stored flag.
 */
package com.dranonix.art.generator.bean.config.banner;

import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BannerGroup {
    private final List<Integer> supportBanners;  //支持banner类型
    private List<BannerItem> banners;

    public BannerGroup() {
        // Codes 12 (TYPE_AI_EXPAND) and 14 (TYPE_AI_LAB) are absent here, so items with those jump
        // types are always dropped.
        supportBanners = Arrays.asList(
                BannerJumpType.TYPE_ABSTRACT,
                BannerJumpType.TYPE_GENERATIVE,
                BannerJumpType.TYPE_DREAM,
                BannerJumpType.TYPE_IMAGE_TO_IMAGE,
                BannerJumpType.TYPE_PIX_TO_PIX,
                BannerJumpType.TYPE_IMAGE_EDIT,
                BannerJumpType.TYPE_ANIMATION_EDIT,
                BannerJumpType.TYPE_LINEART_STUDIO,
                BannerJumpType.TYPE_AI_PHOTO,
                BannerJumpType.TYPE_AI_QRCODE,
                BannerJumpType.TYPE_AI_ART_PHOTOGRAPHY
        );
    }

    public List<BannerItem> getBanners() {
        List<BannerItem> items = new ArrayList<>();
        if (banners == null) {
            return items;
        }
        for (BannerItem banner : banners) {
            if (banner == null) {
                continue;
            }
            // 3 is TYPE_DREAM. This runs before the isShow check, so a hidden dream item still
            // records itself as hidden.
            if (3 == banner.getJumpType()) {
                UserPreferenceHelper.setDreamHidden(!banner.isShow());
            }

            if (!banner.isShow()) {
                continue;
            }
            // Animation-edit banners are left out whenever ConfigUtils.shouldPromptUpdate returns
            // true.
            if (BannerJumpType.TYPE_ANIMATION_EDIT == banner.getJumpType() &&
                    ConfigUtils.shouldPromptUpdate()) {
                continue;
            }
            if (!supportBanners.contains(banner.getJumpType())) {
                continue;
            }
            items.add(banner);
        }
        return items;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
    }
}
