/*
 * Turns template descriptions into SceneData, which holds a canvas size, a background color and an
 * ordered list of BaseLayerData. buildCustomScene converts already-resolved layer resources one by
 * one. buildScene works from a StaticTemplate plus the user's inputs: it fixes the canvas size
 * first, then gives each layer a pixel size, a ratio-based Area, content info, an optional mask
 * and sublayers. Areas hold center positions as fractions of the canvas with y counted from the
 * bottom, which is why top offsets are flipped with 1 - value. User inputs are matched to template
 * slots by list index, so the userInputs list must follow the order of template.userInputs.
 */
package com.dranonix.art.generator.repository.creativeTemplate

import android.graphics.PointF
import app.arrays.NullSafeArrays
import app.font.FontManager
import app.geometry2.FloatBox
import color.ColorUtil
import com.dranonix.art.generator.utils.BitmapUtil
import com.prilaren.templateRender.bean.Area
import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.bean.BaseLayerInfo
import com.prilaren.templateRender.bean.BaseLayerRes
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.EffectLayerInfo
import com.prilaren.templateRender.bean.EffectRes
import com.prilaren.templateRender.bean.ImageLayerInfo
import com.prilaren.templateRender.bean.ImageLayerRes
import com.prilaren.templateRender.bean.Layer
import com.prilaren.templateRender.bean.MaskInfo
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.StaticTemplate
import com.prilaren.templateRender.bean.TextInfo
import com.prilaren.templateRender.bean.TextLayerInfo
import com.prilaren.templateRender.bean.TextLayerRes
import decode.MediaInfo
import app.model.MediaType2
import app.gl3.GlUtils

object SceneBuilder {

    /**
     * Layers keep the template order. A resource whose conversion returns null (an unknown
     * subtype, a missing baseRes or an invalid image) is left out and does not fail the build.
     */
    fun buildCustomScene(template: CustomTemplate): SceneData {
        val canvasSize = template.canvasSize
        val layers = mutableListOf<BaseLayerData>()
        for (layerRes in template.layers) {
            layers.add(toLayerData(layerRes) ?: continue)
        }
        return SceneData(canvasSize, template.backgroundColor, layers)
    }

    /**
     * The canvas size is resolved first because every layer area is a ratio of it. A layer whose
     * content info cannot be created is skipped entirely, so the result can be shorter than
     * template.layers.
     */
    fun buildScene(
        template: StaticTemplate,
        userInputs: List<UserInputData>
    ): SceneData {
        val canvasSize = resolveCanvasSize(template, userInputs)
        val layerDatas = mutableListOf<BaseLayerData>()
        for (layer in template.layers) {
            // For a UserInput layer this is the template size refitted to the user's image; other
            // layers keep transform.localSize.
            val layerSize = resolveLayerSize(layer, template, userInputs)
            val area = buildLayerArea(canvasSize, layer, layerSize)
            val layerInfo = createLayerInfo(layer, template, userInputs)
            val maskInfo = createMaskInfo(layer.maskName, layer.maskMode, template)
            val canTouch = !layer.disableEdit
            // fixedArea below uses the untouched localSize, not the fitted layerSize. For
            // UserInput layers it therefore marks the region the template designed, while area may
            // differ in size or shape.
            val fixedPosition = layer.fixedPosition
            // 固定区域
            val fixedArea =
                if (layer.fixedPosition) buildLayerArea(
                    canvasSize,
                    layer,
                    layer.transform.localSize
                ) else null
            // 按人脸位置对齐图层
            if (layer.userInputId != null) {
                // Here the returned UserInputData is used for its facePoints, not for its path.
                val faceDetectRes = findUserInputPath(layer.userInputId!!, template, userInputs)
                if (faceDetectRes != null) {
                    // Alignment needs both face points and a fixed area. fixedArea is only built
                    // for fixed-position layers, so other layers keep their computed position. The
                    // lambda reads the values back by index in the order they were passed: 0 is
                    // facePoints, 1 is fixedArea.
                    NullSafeArrays.ifNoNulls(
                        faceDetectRes.facePoints,
                        fixedArea,
                    ) {
                        // area is changed in place, which is why this runs before the same object
                        // is handed to BaseLayerData.create below.
                        alignAreaToFace(area, it[1] as Area, it[0] as Array<Float>)
                    }
                }
            }
            val layerType = layer.layerType
            // Sublayers are resolved even when layerInfo turns out null; in that case they are
            // dropped with the layer.
            val subLayers = createSublayerInfos(layer.sublayers, template, userInputs)
            if (layerInfo != null) {
                layerDatas.add(
                    BaseLayerData.create(
                        layerType,
                        area,
                        layerInfo,
                        maskInfo,
                        subLayers,
                        canTouch = canTouch,
                        fixedPosition = fixedPosition,
                        fixedArea = fixedArea,
                    )
                )
            }
        }
        return SceneData(canvasSize, template.backgroundColor, layerDatas)
    }



    /**
     * A new size is set only when the template has a flexibleUserInputId and that input resolves
     * to a path. Otherwise the returned array holds the template's own width and height.
     */
    private fun resolveCanvasSize(
        template: StaticTemplate,
        userInputPaths: List<UserInputData>
    ): IntArray {
        val canvasSize = template.canvasSize.copyOf()
        val flexibleUserInputId = template.flexibleUserInputId
        if (flexibleUserInputId != null) {
            val userImagePath =
                findUserInputPath(flexibleUserInputId, template, userInputPaths)?.path
            if (userImagePath != null) {
                // fitSize receives the template size first and the image size second. Its width
                // and height replace both entries of the copy.
                val userImageSize = BitmapUtil.getImageSize(userImagePath)
                val newSize = ColorUtil.fitSize(
                    canvasSize[0],
                    canvasSize[1],
                    userImageSize[0],
                    userImageSize[1]
                )
                // This writes into a copy of template.canvasSize, so the template's stored size is
                // left as is. Calling this again starts from the original size.
                canvasSize[0] = newSize.width
                canvasSize[1] = newSize.height
            }
        }
        return canvasSize
    }

    // 通过图片图层计算对应的bitmap image size，然后修改到对应的localsize用于计算对应位置
    private fun resolveLayerSize(
        layer: Layer,
        template: StaticTemplate,
        userInputPaths: List<UserInputData>
    ): IntArray {
        val size = IntArray(2)
        val layerSize = layer.transform.localSize
        // A UserInput layer must carry a userInputId; the !! throws a NullPointerException
        // otherwise.
        if (layer.layerType == "UserInput") {
            val userImagePath =
                findUserInputPath(layer.userInputId!!, template, userInputPaths)?.path
            val userImageSize = BitmapUtil.getImageSize(userImagePath)
            val newSize = ColorUtil.fitSize(
                layerSize[0],
                layerSize[1],
                userImageSize[0],
                userImageSize[1]
            )
            size[0] = newSize.width
            size[1] = newSize.height
        } else {
            // The returned array is new, so it never aliases transform.localSize.
            size[0] = layerSize[0]
            size[1] = layerSize[1]
        }
        return size
    }

    /**
     * 位置通过比率表达
     */
    private fun buildLayerArea(
        canvasSize: IntArray,
        layer: Layer,
        layerSize: IntArray
    ): Area {
        val transform = layer.transform
        val flexiblePosition = layer.flexiblePosition
        var area = Area()
        // Scale is the layer's share of the canvas on each axis. For example, a 540 x 270 layer on
        // a 1080 x 1080 canvas gives (0.5, 0.25).
        val scale = PointF(
            layerSize[0].toFloat() / canvasSize[0],
            layerSize[1].toFloat() / canvasSize[1]
        )
        // 固定位置
        if (transform.position != null) {
            // An absolute pixel position becomes a ratio with y flipped to count from the bottom:
            // (270, 270) on a 1080 x 1080 canvas gives (0.25, 0.75). An explicit position takes
            // priority over flexiblePosition, and with neither the default Area() is returned.
            val translation = PointF(
                transform.position!![0].value[0] / canvasSize[0],
                1f - transform.position!![0].value[1] / canvasSize[1]
            )
            area = Area(translation, scale)
        } else if (flexiblePosition != null) {
            // An axis left without any offset keeps the ratio 1f.
            var xRatio = 1f
            var yRatio = 1f

            // 缩放后应该居中显示
            if (flexiblePosition.t != null) {
                // Adding half the layer height to the top offset gives the layer's center measured
                // from the top, which is then flipped. For example, t = 100, layer height 200 and
                // canvas height 1000 give 1 - 200/1000 = 0.8.
                yRatio =
                    1f - (flexiblePosition.t!!.toInt() + layerSize[1] * 1F / 2) / canvasSize[1]
            }
            if (flexiblePosition.b != null) {
                // This is measured from the bottom, so there is no flip. When both t and b are
                // set, b wins because it is assigned last.
                yRatio = (flexiblePosition.b!!.toInt() + layerSize[1] * 1F / 2) / canvasSize[1]
            }
            if (flexiblePosition.l != null) {
                // This is the center measured from the left: l = 60, width 120 and canvas width
                // 1200 give 120/1200 = 0.1.
                xRatio = (flexiblePosition.l!!.toInt() + layerSize[0] * 1F / 2) / canvasSize[0]
            }
            if (flexiblePosition.r != null) {
                // This mirrors l from the right edge; r overrides l when both are present.
                xRatio = 1f - (flexiblePosition.r!!.toInt() + layerSize[0] * 1F / 2) / canvasSize[0]
            }
            area = Area(PointF(xRatio, yRatio), scale)
        }
        return area
    }

    // 将模版图层资源转化为SceneBuilder的数据
    private fun toLayerData(layerRes: BaseLayerRes): BaseLayerData? {
        // Dispatches on the resource subtype. Any other subtype yields null, and buildCustomScene
        // drops it.
        return when (layerRes) {
            is ImageLayerRes -> {
                toImageLayerData(layerRes)
            }

            is TextLayerRes -> {
                toTextLayerData(layerRes)
            }

            is EffectRes -> {
                toEffectLayerData(layerRes)
            }

            else -> {
                null
            }
        }
    }

    private fun toEffectLayerData(effectRes: EffectRes): BaseLayerData? {
        // Without baseRes there is no layer type, area or touch flag, so no layer is built. Effect
        // layers carry no mask or sublayers, and a missing area falls back to a default Area().
        val baseRes = effectRes.baseRes ?: return null
        val layerInfo = EffectLayerInfo(
            filterName = effectRes.filterName,
            params = effectRes.params
        )
        return BaseLayerData.create(
            layerType = baseRes.layerType,
            area = baseRes.area ?: Area(),
            info = layerInfo,
            maskInfo = null,
            subLayer = null,
            canTouch = baseRes.canTouch,
            fixedPosition = baseRes.fixedPosition,
            fixedArea = baseRes.fixedArea,
        )
    }

    private fun toImageLayerData(imageLayerRes: ImageLayerRes): BaseLayerData? {
        val baseRes = imageLayerRes.baseRes ?: return null
        val imageMediaData = MediaInfo.create(
            MediaType2.IMAGE,
            imageLayerRes.imagePath,
            imageLayerRes.imagePath
        )
        val area = baseRes.area ?: Area()
        // maskRes is optional. When it is present, its path fills both MediaInfo path arguments,
        // as it does for the layer image.
        val maskInfo = imageLayerRes.maskRes?.run {
            val mask = MediaInfo.create(MediaType2.IMAGE, maskPath, maskPath)
            MaskInfo(mask, maskMode)
        }
        // Sublayers here are only effects, copied over by filter name and params.
        val subLayers = baseRes.subLayer?.map {
            EffectLayerInfo(
                filterName = it.filterName,
                params = it.params
            )
        }
        // The layer is dropped when the image media is not valid; the mask and sublayers built
        // above are then discarded.
        val layerInfo = imageMediaData.takeIf { it.isValid() }?.run {
            ImageLayerInfo(
                mmd = this,
                cropPos = imageLayerRes.cropPos
            )
        } ?: return null
        return BaseLayerData.create(
            layerType = baseRes.layerType,
            area = area,
            info = layerInfo,
            maskInfo = maskInfo,
            subLayer = subLayers,
            canTouch = baseRes.canTouch,
            fixedPosition = baseRes.fixedPosition,
            fixedArea = baseRes.fixedArea,
        )
    }


    private fun toTextLayerData(textLayerRes: TextLayerRes): BaseLayerData? {
        val baseRes = textLayerRes.baseRes ?: return null
        val subLayers = baseRes.subLayer?.map {
            EffectLayerInfo(
                filterName = it.filterName,
                params = it.params
            )
        }
        // Text fields are copied as they stand; only the optional bottom image path is wrapped
        // into image media.
        val textLayerInfo = textLayerRes.let {
            TextLayerInfo(
                text = it.text,
                textAlignment = it.textAlignment,
                fontPath = it.fontPath,
                textColorHexString = it.textColorHexString,
                strokeColorHexString = it.strokeColorHexString,
                strokeWidth = it.strokeWidth,
                backgroundColorHexString = it.backgroundColorHexString,
                backgroundAlpha = it.backgroundAlpha,
                textSpacing = it.textSpacing,
                lineSpacing = it.lineSpacing,
                shadowColorHexString = it.shadowColorHexString,
                shadowOpacity = it.shadowOpacity,
                shadowRadius = it.shadowRadius,
                shadowOffset = it.shadowOffset,
                shadowAngle = it.shadowAngle,
                bottomImageMmd = it.bottomImagePath?.let { path ->
                    MediaInfo.create(MediaType2.IMAGE, path, path)
                },
                bottomImageInsets = it.bottomImageInsets,
            )
        }
        return BaseLayerData.create(
            layerType = baseRes.layerType,
            area = baseRes.area ?: Area(),
            info = textLayerInfo,
            maskInfo = null,
            subLayer = subLayers,
            canTouch = baseRes.canTouch,
            fixedPosition = baseRes.fixedPosition,
            fixedArea = baseRes.fixedArea,
        )
    }

    /**
     * 从静态模版中所有图层，转化为使用到的填充内容
     */
    private fun createLayerInfo(
        layer: Layer,
        template: StaticTemplate,
        userInputPaths: List<UserInputData>,
        area: Area? = null
    ): BaseLayerInfo? {
        // Dispatches on the layer type string. Unknown types, and layers missing the data their
        // type needs, return null. buildScene then skips the layer, or createSublayerInfos drops
        // the sublayer.
        return when (layer.layerType) {
            "UserInput" -> {
                val userInputId = layer.userInputId ?: return null
                val userImagePath =
                    findUserInputPath(userInputId, template, userInputPaths)?.path
                if (userImagePath != null) {
                    // cropScale is the area's width over height; for example, a size of (0.5,
                    // 0.25) gives 2. It becomes the target aspect ratio for computeCropRegion.
                    // With no area there is no crop.
                    val cropScale = area?.let {
                        it.size.x / it.size.y
                    }
                    createImageLayerInfo(userImagePath, cropScale)
                } else {
                    null
                }
            }

            "Image" -> {
                val imageInfo = layer.imageInfo ?: return null
                // Image and Sticker layers take their file from the template's own resources by
                // name, with no crop.
                val imagePath = template.getResPath(imageInfo.name)
                createImageLayerInfo(imagePath, null)
            }

            "Effect" -> {
                // The effect class name becomes the filter name, and its key/value params are
                // passed on unchanged.
                val effectInfo = layer.effectInfo ?: return null
                EffectLayerInfo(
                    filterName = effectInfo.clsName,
                    params = effectInfo.paramKeyValues
                )
            }

            "Sticker" -> {
                val stickerInfo = layer.stickerInfo ?: return null
                val stickerPath = template.getResPath(stickerInfo.name)
                createImageLayerInfo(
                    imagePath = stickerPath,
                    cropScale = null
                )
            }

            "Text" -> {
                // textInfo may be null, in which case createTextLayerInfo returns null.
                val textInfo = layer.textInfo
                createTextLayerInfo(textInfo, template)
            }

            else -> {
                null
            }
        }
    }

    private fun createMaskInfo(
        maskName: String?,
        maskMode: Int,
        template: StaticTemplate
    ): MaskInfo? {
        // Without a mask name no mask is built; maskMode is passed through unchanged.
        maskName ?: return null
        val maskPath = template.getResPath(maskName)
        val maskData = MediaInfo.create(MediaType2.IMAGE, maskPath, maskPath)
        return MaskInfo(maskData, maskMode)
    }

    private fun createSublayerInfos(
        sublayers: List<Layer>?,
        template: StaticTemplate,
        userInputPaths: List<UserInputData>
    ): List<BaseLayerInfo>? {
        sublayers ?: return null
        // Sublayers that cannot be resolved are dropped, so the list may be shorter than the input
        // or empty. A null input gives null, not an empty list.
        val subLayers = sublayers.mapNotNull {
            createLayerInfo(it, template, userInputPaths)
        }
        return subLayers
    }

    private fun findUserInputPath(
        userInputId: String,
        template: StaticTemplate,
        userInputPaths: List<UserInputData>
    ): UserInputData? {
        // Matching is by position: the index of the first template slot with this id selects the
        // entry in the user's list. The result is null when the id is unknown or the user supplied
        // fewer inputs than that index.
        for ((idx, ui) in template.userInputs.withIndex()) {
            if (ui.userInputId == userInputId) {
                return userInputPaths.getOrNull(idx)
            }
        }
        return null
    }

    private fun createImageLayerInfo(
        imagePath: String,
        cropScale: Float?
    ): ImageLayerInfo? {
        val imageData = MediaInfo.create(MediaType2.IMAGE, imagePath, imagePath)
        // The crop is worked out from the media's aspect and size, before the validity check.
        val crop = cropScale?.let { scale ->
            computeCropRegion(imageData, scale)
        }
        // An invalid image gives null rather than a layer info.
        return imageData.takeIf { it.isValid() }?.run {
            ImageLayerInfo(
                mmd = imageData,
                cropPos = crop,
            )
        }
    }

    private fun createTextLayerInfo(
        textInfo: TextInfo?,
        template: StaticTemplate
    ): TextLayerInfo? {
        textInfo ?: return null
        // The font name is mapped to a file name first. When FontManager returns no file for it,
        // fontPath stays null.
        val fontPath =
            FontManager.getFontFileName(textInfo.fontName)?.let { template.getResPath(it) }
        val insetList = textInfo.bottomImageInsets?.let {
            // Insets arrive as text such as "{1,2,3,4}", which parses to [1f, 2f, 3f, 4f]. An
            // entry that is not a number throws NumberFormatException.
            it.trim('{', '}').split(",").map { it.toFloat() }.toFloatArray()
        }
        return TextLayerInfo(
            text = textInfo.text,
            textAlignment = textInfo.textAlignment,
            fontPath = fontPath,
            textColorHexString = textInfo.textColorHexString,
            strokeColorHexString = textInfo.strokeColorHexString,
            strokeWidth = textInfo.strokeWidth,
            backgroundColorHexString = textInfo.backgroundColorHexString,
            backgroundAlpha = textInfo.backgroundAlpha,
            textSpacing = textInfo.textSpacing,
            lineSpacing = textInfo.lineSpacing,
            shadowColorHexString = textInfo.shadowColorHexString,
            shadowOpacity = textInfo.shadowOpacity,
            shadowRadius = textInfo.shadowRadius,
            shadowOffset = textInfo.shadowOffset,
            shadowAngle = textInfo.shadowAngle,
            bottomImageMmd = textInfo.bottomImageName?.let {
                // The bottom image is also a template resource, resolved by name like the font and
                // stickers.
                val path = template.getResPath(it)
                MediaInfo.create(MediaType2.IMAGE, path, path)
            },
            bottomImageInsets = insetList
        )
    }

    private fun computeCropRegion(
        mediaData: MediaInfo,
        targetAspectRatio: Float,
    ): FloatBox {
        // computeFitScale receives the image aspect and the target aspect. Its four results are
        // treated as fractions of the image and scaled to pixels below.
        val (posX, posY, scaleX, scaleY) = GlUtils.computeFitScale(
            mediaData.aspect().toFloat(),
            targetAspectRatio
        )
        return FloatBox().apply {
            // For example, posX 0.25 on an 800-pixel-wide image puts the crop at x = 200.
            setPosition(posX * mediaData.width(), posY * mediaData.height())
            setSize(
                scaleX * mediaData.width(),
                scaleY * mediaData.height()
            )
        }
    }

    /**
     * 按人脸中心平移图层区域，并保证其仍覆盖固定区域
     */
    private fun alignAreaToFace(
        area: Area,
        fixedArea: Area,
        facePoints: Array<Float>
    ) {
        // facePoints holds two corners as x0, y0, x1, y1 on the same 0 to 1 scale as baseX and
        // baseY, and their midpoint is the face center.
        val midX = (facePoints[0] + facePoints[2]) / 2f
        val midY = (facePoints[1] + facePoints[3]) / 2f
        val baseX = 0.5f
        val baseY = 0.5f
        // The area moves by the face's offset from 0.5, scaled by the area size. y is subtracted
        // because it runs the opposite way to the area's bottom-up y. For example, midX 0.7 and
        // size.x 0.5 shift position.x by 0.5 * (0.5 - 0.7) = -0.1.
        area.position.x = area.position.x + area.size.x * (baseX - midX)
        area.position.y = area.position.y - area.size.y * (baseY - midY)

        // Each edge is the center plus or minus half the size. If the shift moved the area's left
        // edge to the right of the fixed area's left edge, the two left edges are aligned;
        // otherwise, if the area's right edge falls short, the right edges are aligned. For
        // example, a fixed area with center 0.5 and size 0.4 spans 0.3 to 0.7; an area with center
        // 0.7 and size 0.6 has its left edge at 0.4, so it moves to center 0.6 and spans 0.3 to
        // 0.9. Full cover holds when the area is at least as large as the fixed area.
        if (area.position.x - area.size.x / 2 > fixedArea.position.x - fixedArea.size.x / 2) {
            area.position.x = fixedArea.position.x - fixedArea.size.x / 2 + area.size.x / 2
        } else if (area.position.x + area.size.x / 2 < fixedArea.position.x + fixedArea.size.x / 2) {
            area.position.x = fixedArea.position.x + fixedArea.size.x / 2 - area.size.x / 2
        }
        // The same clamp is applied vertically, with the lower edge checked first.
        if (area.position.y - area.size.y / 2 > fixedArea.position.y - fixedArea.size.y / 2) {
            area.position.y = fixedArea.position.y - fixedArea.size.y / 2 + area.size.y / 2
        } else if (area.position.y + area.size.y / 2 < fixedArea.position.y + fixedArea.size.y / 2) {
            area.position.y = fixedArea.position.y + fixedArea.size.y / 2 - area.size.y / 2
        }
    }


}
