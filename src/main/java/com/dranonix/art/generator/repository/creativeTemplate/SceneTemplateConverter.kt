/*
 * Converts a SceneData into a CustomTemplate. Every layer not marked deleted becomes one layer
 * resource, kept in the original order. Its shared fields go into BaseLayerProperties, its effect
 * sub-layers are copied as effects, and its info type decides whether it becomes an image, text or
 * effect resource. Canvas size and background color come from the scene, and the base template id
 * comes from the caller.
 */
package com.dranonix.art.generator.repository.creativeTemplate

import com.prilaren.templateRender.bean.BaseLayerProperties
import com.prilaren.templateRender.bean.BaseLayerRes
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.EffectLayerInfo
import com.prilaren.templateRender.bean.EffectRes
import com.prilaren.templateRender.bean.ImageLayerInfo
import com.prilaren.templateRender.bean.ImageLayerRes
import com.prilaren.templateRender.bean.MaskRes
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.TextLayerInfo
import com.prilaren.templateRender.bean.TextLayerRes

object SceneTemplateConverter {

    // SceneData -> CustomTemplate
    fun toCustomTemplate(sceneData: SceneData, baseTemplateId: String): CustomTemplate {
        // Layers keep the order of sceneData.layerDatas with deleted ones removed; three layers
        // with one deleted give two entries.
        val layers = mutableListOf<BaseLayerRes>()
        for (layerData in sceneData.layerDatas) {

            // Deleted layers are dropped entirely rather than passed on.
            if (layerData.isDeleted) continue

            // A null subLayer list gives null effects, while a list with no EffectLayerInfo gives
            // an empty list, and other sub-layer kinds are ignored. Sub-layers [text, effect A,
            // effect B] yield effects [A, B].
            val effects: ArrayList<EffectRes>? = layerData.subLayer?.let { subLayers ->
                val effects = ArrayList<EffectRes>()
                for (subLayerInfo in subLayers) {
                    if (subLayerInfo is EffectLayerInfo) {
                        // Nested effects carry no base properties of their own, so baseRes stays
                        // null here, unlike a top-level effect layer.
                        val effectRes = EffectRes(
                            baseRes = null,
                            filterName = subLayerInfo.filterName,
                            params = subLayerInfo.params
                        )
                        effects.add(effectRes)
                    }
                }
                effects
            }
            val baseLayerProperties = BaseLayerProperties(
                layerType = layerData.layerType,
                area = layerData.area,
                canTouch = layerData.canTouch,
                fixedPosition = layerData.fixedPosition,
                fixedArea = layerData.fixedArea,
                subLayer = effects
            )

            // Because this when is used as a value it must be exhaustive, so these three branches
            // cover every kind of info.
            val baseLayerRes = when (layerData.info) {
                is ImageLayerInfo -> {
                    // A layer without maskInfo gets a null maskRes; otherwise only the mask file
                    // path and mode are carried over.
                    val maskRes = layerData.maskInfo?.let { maskInfo ->
                        MaskRes(maskPath = maskInfo.mmd.filePath, maskMode = maskInfo.maskMode)
                    }
                    val imageLayerInfo = layerData.info as ImageLayerInfo
                    ImageLayerRes(
                        baseRes = baseLayerProperties,
                        imagePath = imageLayerInfo.mmd.filePath, cropPos = imageLayerInfo.cropPos, maskRes = maskRes
                    )
                }

                is TextLayerInfo -> {
                    val textLayerInfo = layerData.info as TextLayerInfo
                    // Text style fields are copied one to one. Only the bottom image is reduced to
                    // its file path, which stays null when bottomImageMmd is null.
                    TextLayerRes(
                        baseRes = baseLayerProperties,
                        text = textLayerInfo.text,
                        textAlignment = textLayerInfo.textAlignment,
                        fontPath = textLayerInfo.fontPath,
                        textColorHexString = textLayerInfo.textColorHexString,
                        strokeColorHexString = textLayerInfo.strokeColorHexString,
                        strokeWidth = textLayerInfo.strokeWidth,
                        backgroundColorHexString = textLayerInfo.backgroundColorHexString,
                        backgroundAlpha = textLayerInfo.backgroundAlpha,
                        textSpacing = textLayerInfo.textSpacing,
                        lineSpacing = textLayerInfo.lineSpacing,
                        shadowColorHexString = textLayerInfo.shadowColorHexString,
                        shadowOpacity = textLayerInfo.shadowOpacity,
                        shadowRadius = textLayerInfo.shadowRadius,
                        shadowOffset = textLayerInfo.shadowOffset,
                        shadowAngle = textLayerInfo.shadowAngle,
                        bottomImagePath = textLayerInfo.bottomImageMmd?.filePath,
                        bottomImageInsets = textLayerInfo.bottomImageInsets
                    )
                }

                is EffectLayerInfo -> {
                    val effectLayerInfo = layerData.info as EffectLayerInfo
                    // A top-level effect layer, unlike the nested ones, carries its base
                    // properties, including any nested effects.
                    EffectRes(
                        baseRes = baseLayerProperties,
                        filterName = effectLayerInfo.filterName,
                        params = effectLayerInfo.params,
                    )
                }
            }
            layers.add(baseLayerRes)

        }
        // Only renderSize and backgroundColor are taken from the scene itself.
        return CustomTemplate(
            baseTemplateId = baseTemplateId,
            canvasSize = sceneData.renderSize,
            backgroundColor = sceneData.backgroundColor,
            layers = layers
        )
    }
}
