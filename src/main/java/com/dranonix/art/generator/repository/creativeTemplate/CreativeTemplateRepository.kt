/*
 * Loads creative templates from JSON paths built from a template id, and completes static
 * templates before returning them. In a static template, each layer without a position gets one
 * computed from its origin and size. Each text layer that names a word-art style gets that style
 * copied in. The styles come from one shared list file, loaded lazily the first time one is needed
 * and cached for later calls. MV templates are returned as loaded.
 */
package com.dranonix.art.generator.repository.creativeTemplate

import android.text.TextUtils
import com.dranonix.art.generator.bean.creativeTemplate.WordArtConfig
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import com.prilaren.templateRender.bean.StaticTemplate
import com.prilaren.templateRender.bean.TextInfo
import com.prilaren.templateRender.bean.mv.MvTemplate
import typetoken.TypeToken

object CreativeTemplateRepository {

    /**
     * Example: id abc gives creative_template/static_template/abc/abc.json.
     */
    private fun staticTemplatePath(templateId: String) =
        "creative_template/static_template/$templateId/$templateId.json"

    private fun mvTemplatePath(templateId: String) =
        "creative_template/mv_template/$templateId/config.json"

    @Volatile
    private var wordArtConfigLoaded = false

    private val wordArtConfigs = mutableMapOf<String, WordArtConfig>()

    fun getStaticTemplate(templateId: String): StaticTemplate? {
        val path = staticTemplatePath(templateId)
        val template = DreamConfigRepository.loadConfig(path, object : TypeToken<StaticTemplate>() {})
        if (template != null) {
            // Defaults are written into the loaded template itself, so callers receive layers that
            // are already completed.
            applyLayerDefaults(template.layers)
        }
        return template
    }

    /**
     * Synchronized so that concurrent first lookups load the list and fill the map only once.
     */
    @Synchronized
    private fun ensureWordArtConfigLoaded() {
        if (wordArtConfigLoaded) return
        val configs = DreamConfigRepository.load(
            "config/creative_template/wordart_config.json",
            object : TypeToken<List<WordArtConfig>>() {}
        ) ?: return
        // The flag is set only after a non-null load, so a failed load is retried on the next call
        // instead of leaving the map empty for good.
        // Configs are keyed by name; with a duplicate name the later entry in the list replaces
        // the earlier one.
        configs.forEach { wordArtConfigs[it.name] = it }
        wordArtConfigLoaded = true
    }

    private fun applyLayerDefaults(layers: MutableList<com.prilaren.templateRender.bean.Layer>) {
        layers.forEach { layer ->
            fillMissingPosition(layer)
            layer.textInfo?.let { applyWordArtConfig(it) }
        }
    }

    /**
     * 当图层缺少 position 时，用 originPosition + localSize/2 推算中心坐标。
     */
    private fun fillMissingPosition(layer: com.prilaren.templateRender.bean.Layer) {
        // An existing position is kept; with no origin to estimate from, the layer is left without
        // one.
        if (layer.transform.position != null) return
        val origin = layer.transform.originPosition ?: return
        val size = layer.transform.localSize
        // localSize needs at least two values. Example: origin (10, 20) and size (100, 50) give
        // one keyframe with value (60, 45, 0).
        layer.transform.position = arrayListOf(
            com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean().also {
                it.value = floatArrayOf(
                    origin[0] + size[0] / 2f,
                    origin[1] + size[1] / 2f,
                    0f
                )
            }
        )
    }

    private fun applyWordArtConfig(textInfo: TextInfo) {
        val alias = textInfo.wordartName ?: return
        // The list is loaded only once some layer names a style, and a name not found in the map
        // leaves the text info unchanged.
        ensureWordArtConfigLoaded()
        val config = wordArtConfigs[alias] ?: return
        // Template text is kept unless it is null or empty, while every style field below is
        // overwritten from the config regardless of what the template held.
        if (TextUtils.isEmpty(textInfo.text)) {
            textInfo.text = config.text
        }
        textInfo.textAlignment = config.textAlignment
        textInfo.fontName = config.fontName
        textInfo.textColorHexString = config.textColorHexString
        textInfo.strokeColorHexString = config.strokeColorHexString
        textInfo.strokeWidth = config.strokeWidth
        textInfo.backgroundColorHexString = config.backgroundColorHexString
        textInfo.backgroundAlpha = config.backgroundAlpha
        textInfo.textSpacing = config.textSpacing
        textInfo.lineSpacing = config.lineSpacing
        textInfo.shadowColorHexString = config.shadowColorHexString
        textInfo.shadowOpacity = config.shadowOpacity
        textInfo.shadowRadius = config.shadowRadius
        textInfo.shadowOffset = config.shadowOffset
        textInfo.shadowAngle = config.shadowAngle
        textInfo.bottomImageName = config.bottomImageName
        textInfo.bottomImageInsets = config.bottomImageInsets
    }

    fun getMvTemplate(templateId: String): MvTemplate? {
        val path = mvTemplatePath(templateId)
        // The template's zip is unpacked below the app's files (CreativeTemplate.getResUnZipPath).
        return DreamConfigRepository.load(path, object : TypeToken<MvTemplate>() {})
    }
}
