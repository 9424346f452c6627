/*
 * Loads the AI hair templates from a bundled JSON config once, keeps them in an in-memory cache
 * and answers lookups against it. findTemplateId matches AiHairParams by style and color id, and
 * getDisplayNameById resolves a localized name for a template id.
 */
package com.dranonix.art.generator.manager

import android.text.TextUtils
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.arttemplate.ArtTemplateHairBean
import com.dranonix.art.generator.bean.artwork.AiHairParams
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import typetoken.TypeToken

object AiHairTemplateManager {

    private val templateCache = mutableListOf<ArtTemplateHairBean>()
    fun getTemplates(): List<ArtTemplateHairBean> {
        return synchronized(templateCache) {
            // Loading runs under the lock, so concurrent first calls load once; a null load result
            // leaves the cache empty and the next call tries again.
            if (templateCache.isEmpty()) {
                DreamConfigRepository.loadList<ArtTemplateHairBean>(
                    "config/ArtTemplate/art_template_ai_hair.json",
                    object : TypeToken<List<ArtTemplateHairBean?>?>() {})
                    ?.let { templateCache.addAll(it) }
            }
            templateCache.toList()
        }
    }

    fun findTemplateId(aiHairParams: AiHairParams?): String {
        // Ids match when equal or both null/empty, e.g. a template with null style and color c1
        // matches params with empty style and color c1; first match wins, none gives an empty id.
        return getTemplates().firstOrNull { bean ->
            val sameStyleId = (bean.styleId == aiHairParams?.styleId
                    || (TextUtils.isEmpty(bean.styleId) && TextUtils.isEmpty(aiHairParams?.styleId)))
            if (!sameStyleId) return@firstOrNull false

            val sameColorId =
                bean.colorId == aiHairParams?.colorId || (TextUtils.isEmpty(bean.colorId) && TextUtils.isEmpty(
                    aiHairParams?.colorId
                ))
            return@firstOrNull sameColorId
        }?.templateId ?: ""
    }

    fun getDisplayNameById(hairBeanTemplateId: String?): String {
        // No matching template, or a null name from getDisplayName, falls back to the fixed
        // default label; the language passed in is the app's language_key string.
        return getTemplates().firstOrNull { bean -> hairBeanTemplateId == bean.templateId }
            ?.getDisplayName(App.appContext.getString(R.string.language_key)) ?: "AI美发"
    }

}
