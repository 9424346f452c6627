/*
 * Turns the layers of a template SceneData into tag objects for an editor. collectLocalTags wraps
 * every touchable, non-deleted, non-effect layer in an ICreativeLocalTag, whose getters and
 * setters read and write that layer's Area and convert between normalized scene coordinates and
 * display pixels. collectStaticTags keeps only layers of one requested tag type and wraps each in
 * an ICreativeStaticTag whose thumbnail path changeImage can replace. Both use resolveTagType, and
 * both mark a tag as not replaceable when its image path already appears in userImages.
 */
package com.dranonix.art.generator.helper

import android.graphics.PointF
import android.graphics.RectF
import com.dranonix.art.generator.bean.creativeTemplate.EnumCreativeTagType
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeLocalTag
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeStaticTag
import com.prilaren.templateRender.bean.Area
import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.bean.BaseLayerInfo
import com.prilaren.templateRender.bean.EffectLayerInfo
import com.prilaren.templateRender.bean.ImageLayerInfo
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.TextLayerInfo
import decode.MediaInfo
import app.model.MediaType2

class PromptAIManager {
    companion object {
        @JvmStatic
        fun collectLocalTags(userImages: List<String>, sceneData: SceneData): List<ICreativeLocalTag> {
            val tagList = ArrayList<ICreativeLocalTag>()
            val layerDatas = sceneData.layerDatas
            for (layerData in layerDatas) {
                if (!layerData.canTouch || layerData.isDeleted) {
                    continue
                }
                // 图片图层：已是用户图片的不可替换
                var canChangeUserImage = true
                // Only image layers can be locked here; text and sticker layers keep
                // canChangeUserImage true.
                if (layerData.info is ImageLayerInfo) {
                    val layerInfo = layerData.info as ImageLayerInfo
                    canChangeUserImage = !userImages.contains(layerInfo.mmd.filePath)
                }

                // 忽略特效
                if (layerData.info is EffectLayerInfo) continue
                // The layer id, in string form, becomes the tag id.
                tagList.add(createLocalTag(layerData.id.toString(), layerData.area, canChangeUserImage, resolveTagType(layerData)))
            }
            return tagList
        }

        private fun createLocalTag(
            layerId: String,
            area: Area,
            canChangeUserImage: Boolean,
            creativeTagType: EnumCreativeTagType
        ): ICreativeLocalTag {
            // The setters below mutate the Area object passed in from layerData.area, and
            // getLocation reads it fresh on each call.
            return object : ICreativeLocalTag {
                override fun canChangeUserImage(): Boolean {
                    return canChangeUserImage
                }

                override fun getCreativeTagType(): EnumCreativeTagType {
                    return creativeTagType
                }

                /**
                 * area.position is the centre as fractions of the display, with y counted up from
                 * the bottom; area.size is width and height as fractions. Example: a 1000x2000
                 * display, position (0.5, 0.25), size (0.2, 0.1) and no offset give left
                 * 500-100=400, top 1500-100=1400, and rect (400, 1400, 600, 1600).
                 */
                override fun getLocation(displayWidth: Int, displayHeight: Int, offsetX: Float, offsetY: Float): RectF {
                    val left = area.position.x * displayWidth - area.size.x * displayWidth * 0.5f + offsetX
                    val top = (1 - area.position.y) * displayHeight - area.size.y * displayHeight * 0.5f + offsetY
                    val width = area.size.x * displayWidth
                    val height = area.size.y * displayHeight
                    return RectF(left, top, left + width, top + height)
                }

                override fun getRotate(): Float {
                    return area.rotation
                }

                override fun getTagId(): String {
                    return layerId
                }

                override fun setLocalSize(displayWidth: Int, displayHeight: Int, width: Float, height: Float) {
                    // Pixel width and height become fractions without moving the stored centre.
                    // Call this before setLocalXY when both change, because setLocalXY uses the
                    // current size to locate the centre.
                    area.size = PointF(width * 1f / displayWidth, height * 1f / displayHeight)
                }

                override fun setLocalXY(
                    x: Float, y: Float, displayWidth: Int, displayHeight: Int,
                    offsetX: Float, offsetY: Float
                ) {
                    // This is the inverse of getLocation, with x and y as the pixel left and top
                    // edges. Continuing the example, x=400 and y=1400 give ((400+100)/1000,
                    // 1-(1400+100)/2000) = (0.5, 0.25).
                    area.position = PointF(
                        (x - offsetX + area.size.x * displayWidth / 2) * 1f / displayWidth,
                        1f - (y - offsetY + area.size.y * displayHeight / 2) * 1f / displayHeight
                    )
                }

                override fun setRotate(rotate: Float) {
                    area.rotation = rotate
                }
            }
        }

        @JvmStatic
        fun collectStaticTags(userImages: List<String>, sceneData: SceneData, creativeTagType: EnumCreativeTagType): List<ICreativeStaticTag> {
            val tagList = ArrayList<ICreativeStaticTag>()
            val layerDatas = sceneData.layerDatas
            for (layerData in layerDatas) {
                val type = resolveTagType(layerData)
                // The type filter runs first, so layers of other types are dropped whatever their
                // touch or delete state.
                if (type != creativeTagType) continue
                if (!layerData.canTouch || layerData.isDeleted) {
                    continue
                }
                // 图片图层：已是用户图片的不可替换
                var thumb = ""
                var canChangeUserImage = true
                if (layerData.info is ImageLayerInfo) {
                    val layerInfo = layerData.info as ImageLayerInfo
                    canChangeUserImage = !userImages.contains(layerInfo.mmd.filePath)
                    thumb = layerInfo.mmd.filePath
                }

                // 文字的话是贴有图片的底图
                if (layerData.info is TextLayerInfo) {
                    // For text layers, both the thumbnail and the lock test use the path of
                    // bottomImageMmd, falling back to an empty path when it is null.
                    val layerInfo = layerData.info as TextLayerInfo
                    thumb = layerInfo.bottomImageMmd?.filePath
                        ?: ""
                    canChangeUserImage = !userImages.contains(thumb)
                }
                // Effect layers resolve to STICKER, so they pass the type filter when stickers are
                // requested and are dropped only here.
                if (layerData.info is EffectLayerInfo) continue
                tagList.add(createStaticTag(layerData.id.toString(), thumb, canChangeUserImage, type, layerData.info))
            }
            return tagList
        }

        private fun createStaticTag(
            layerId: String,
            thumbImagePath: String,
            canChangeUserImage: Boolean,
            creativeTagType: EnumCreativeTagType,
            info: BaseLayerInfo
        ): ICreativeStaticTag {
            return object : ICreativeStaticTag {
                /**
                 * thumb starts as the path found at collection time, and getThumbImagePath returns
                 * whatever the latest changeImage call set.
                 */
                private var thumb: String = thumbImagePath

                override fun canChangeUserImage(): Boolean {
                    return canChangeUserImage
                }

                override fun changeImage(
                    path: String,
                ) {
                    this.thumb = path
                    // Only image layers get a new MediaInfo; for any other layer, changeImage
                    // updates the thumbnail path alone.
                    if (info is ImageLayerInfo) {
                        info.mmd = MediaInfo.create(MediaType2.IMAGE, path, path)
                    }
                }

                override fun getTagId(): String {
                    return layerId
                }

                override fun getThumbImagePath(): String {
                    return thumb
                }

                override fun getType(): EnumCreativeTagType {
                    return creativeTagType
                }
            }
        }

        /**
         * An image layer whose layerType is not exactly "UserInput" stays STICKER, as does any
         * layer that is neither image nor text.
         */
        private fun resolveTagType(layerData: BaseLayerData): EnumCreativeTagType {
            var creativeTagType: EnumCreativeTagType = EnumCreativeTagType.STICKER // 其他为贴纸
            if (layerData.info is ImageLayerInfo) {
                if ("UserInput" == layerData.layerType) {
                    creativeTagType = EnumCreativeTagType.IMAGE // 用户
                }
            } else if (layerData.info is TextLayerInfo) {
                creativeTagType = EnumCreativeTagType.TEXT // 文字
            }
            return creativeTagType
        }
    }
}
