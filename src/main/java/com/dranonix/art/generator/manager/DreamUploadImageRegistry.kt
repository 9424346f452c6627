/*
 * Builds, once per process, a fixed catalogue of upload image options, each with a type, label
 * string, icon and asset cover path, and exposes two filtered views of it. createItem maps a type
 * constant to its item, and the private DreamUploadImageItem factory drops the isPro flag before
 * calling the bean constructor. defaultTypes and advancedTypes both keep the catalogue's order.
 * Several constants are imported under aliases, so IMAGE, DODDLE and LINEART here are the bean's
 * image-to-image, preliminary sketch and preliminary lineart types.
 */
package com.dranonix.art.generator.manager

import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_NONE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_POSTURE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_FACE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_STYLE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_DEPTH
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_CANNY
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_IMAGE_TO_IMAGE as DREAM_UPLOAD_IMAGE_TYPE_IMAGE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_SKETCH as DREAM_UPLOAD_IMAGE_TYPE_DODDLE
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_LINEART as DREAM_UPLOAD_IMAGE_TYPE_LINEART
import com.dranonix.art.generator.cn.R

object DreamUploadImageRegistry {
    /**
     * This order is the order of both public lists; a new type needs an entry here and a branch in
     * createItem, or createItem turns it into a NONE item.
     */
    private val allUploadItems = buildList {
        // NONE comes first, so it leads both filtered lists.
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_NONE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_POSTURE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_FACE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_STYLE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_IMAGE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_DODDLE))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_LINEART))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_DEPTH))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_CANNY))
        add(createItem(DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE))
    }

    // 以下列表保持上面的顺序，并按类型过滤掉部分上传项
    val defaultTypes = allUploadItems.filterNot {
        // Leaves eight of the ten items: everything but FACE and STYLE, the two built with isPro
        // set.
        it.type == DREAM_UPLOAD_IMAGE_TYPE_FACE ||
            it.type == DREAM_UPLOAD_IMAGE_TYPE_STYLE
    }

    /**
     * Leaves nine items: FACE and STYLE stay, and only the image-to-image item is removed.
     */
    val advancedTypes = allUploadItems.filterNot {
        it.type == DREAM_UPLOAD_IMAGE_TYPE_IMAGE
    }

    /**
     * Every branch passes the incoming type through except the fallback, which maps unknown types
     * to the NONE item, so callers always get a usable item.
     */
    // The item's label, icon and asset cover; the bean keeps no pro mark (no list reads one).
    @Suppress("UNUSED_PARAMETER")
    private fun DreamUploadImageItem(type: Int, nameRes: Int, iconRes: Int, cloudSvgPath: String, isPro: Boolean = false) =
        com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem(type, nameRes, iconRes, cloudSvgPath)

    /**
     * isPro exists only on the private factory above, so these named-argument calls go through it
     * and not straight to the bean constructor.
     */
    private fun createItem(dreamUploadImageType: Int): DreamUploadImageItem = when (dreamUploadImageType) {
        // The else fallback builds an item identical to this one.
        DREAM_UPLOAD_IMAGE_TYPE_NONE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.None,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_none.webp"
        )

        DREAM_UPLOAD_IMAGE_TYPE_POSTURE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_posture,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_pose.webp"
        )

        // isPro is passed but the factory discards it, so this item differs from the others only
        // in label and cover.
        DREAM_UPLOAD_IMAGE_TYPE_FACE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_face,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_face.webp",
            isPro = true
        )

        DREAM_UPLOAD_IMAGE_TYPE_STYLE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_style,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_style.webp",
            isPro = true
        )

        // The only item with the selector_upload_icon_iti icon; every other branch uses
        // selector_upload_icon_none.
        DREAM_UPLOAD_IMAGE_TYPE_IMAGE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_image,
            iconRes = R.drawable.selector_upload_icon_iti,
            cloudSvgPath = "other_res/edit_icon_image.webp"
        )

        // Alias for the preliminary sketch type; its cover is the sketch asset.
        DREAM_UPLOAD_IMAGE_TYPE_DODDLE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_doddle,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_sketch.webp"
        )

        DREAM_UPLOAD_IMAGE_TYPE_LINEART -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_lineart,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_line_draft.webp"
        )

        // DEPTH, CANNY and SOFT_EDGE follow the same pattern: the shared none icon plus their own
        // label and cover.
        DREAM_UPLOAD_IMAGE_TYPE_DEPTH -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_depth,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_depth.webp"
        )

        DREAM_UPLOAD_IMAGE_TYPE_CANNY -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_canny,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_canny.webp"
        )

        DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE -> DreamUploadImageItem(
            type = dreamUploadImageType,
            nameRes = R.string.textart_dream_upload_item_soft_edge,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_soft_edge.webp"
        )

        else -> DreamUploadImageItem(
            type = DREAM_UPLOAD_IMAGE_TYPE_NONE,
            nameRes = R.string.None,
            iconRes = R.drawable.selector_upload_icon_none,
            cloudSvgPath = "other_res/edit_icon_none.webp"
        )
    }
}
