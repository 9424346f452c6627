/*
 * Reads the style item and pre-action configured for an artwork from the shared config manager,
 * then checks whether any action is named fill_bg_rect. A missing style item, pre-action or action
 * list counts as having no fill_bg_rect.
 */
package dream.preaction

import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2

object ArtworkCropPolicy {

    /**
     * 图集是否配置了 fill_bg_rect 预动作。
     */
    fun hasFillBgRectAction(artwork: Artwork): Boolean {
        val styleItem: DreamStyleItem = ConfigManager2.getInstance().getStyleItemForArtwork(artwork)
                ?: return false
        val preActionBean = ConfigManager2.getInstance().getPreAction(styleItem.preActionId)
                ?: return false
        return preActionBean.actions?.any { action ->
            action.name == "fill_bg_rect"
        } ?: false
    }

    /**
     * 判断是否需套用该图集的预动作：已配置预动作且其中不含 fill_bg_rect。
     */
    fun shouldApplyPreAction(artwork: Artwork): Boolean {
        if (hasFillBgRectAction(artwork)) return false
        val styleItem: DreamStyleItem = ConfigManager2.getInstance().getStyleItemForArtwork(artwork)
                ?: return false
        val preActionBean = ConfigManager2.getInstance().getPreAction(styleItem.preActionId)
                ?: return false
        return !hasFillBgRectAction(artwork)
    }
}
