/*
 * Loads creative template definitions and their dispatch groups from bundled JSON assets, attaches
 * to each group the templates its ids name, and builds the group list shown for a creative
 * project. The shared `templates` and `groups` fields are filled lazily by `loadTemplates`, which
 * the lookup and list methods call first. `buildGroupList` filters templates by source image count
 * and puts a style-based "Recommend" group and a "custom" group in front. The companion holds a
 * lazily created singleton and a list of versions whose cleanups delete the resource folders of
 * listed templates once each, recording completion in `KvStore`.
 */
package com.dranonix.art.generator.manager

import android.text.TextUtils
import android.util.Log
import callback.ResultCallback
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup.CreativeTemplate
import com.dranonix.art.generator.utils.FileUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import typetoken.TypeToken
import app.files.KvStore
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashSet

class CreativeTemplateConfigManager private constructor() {
    /**
     * Both stay null until `loadTemplates` runs, and stay null again if asset loading returns
     * null, so the next load attempt retries them.
     */
    private var groups: List<CreativeTemplateGroup>? = null
    private var templates: List<CreativeTemplate>? = null

    /**
     * Loads on first use, then searches linearly; if ids repeat, the first matching template wins.
     */
    private fun findLoadedTemplate(id: String): CreativeTemplate? {
        if (templates == null) {
            loadTemplates()
        }
        return templates?.firstOrNull { it.templateId == id }
    }

    /**
     * Synchronized on the instance so concurrent IO coroutines never parse the same asset at once.
     * Each list loads only while null, but group contents are rebuilt on every call.
     */
    @Synchronized
    private fun loadTemplates() {
        if (templates == null) {
            templates = ConfigManager2.getInstance().loadAssetConfig(
                "config/creative_template/creative_template_all.json", object : TypeToken<List<CreativeTemplate>>() {
                })
        }
        if (groups == null) {
            groups = ConfigManager2.getInstance().loadAssetConfig(
                "config/creative_template/creative_template_dispatch.json", object : TypeToken<List<CreativeTemplateGroup>>() {
                })
        }
        // Ids missing from the templates are dropped: templateIds ["a","x","b"] with only a and b
        // loaded gives contents [a, b]. A repeated id adds the template twice.
        groups?.forEach { group ->
            val contents = ArrayList<CreativeTemplate>()
            group.templateIds?.forEach { id ->
                val template = templates?.firstOrNull { it.templateId == id }
                if (template != null) {
                    contents.add(template)
                }
            }
            group.contents = contents
        }
    }

    /**
     * Each call starts a new coroutine on its own IO scope, tied to no lifecycle; the consumer
     * runs on an IO thread and receives null when no template matches.
     */
    fun getTemplateAsync(id: String, consumer: ResultCallback<CreativeTemplate?>) {
        CoroutineScope(Dispatchers.IO).launch {
            val template = findLoadedTemplate(id)
            consumer.accept(template)
        }
    }

    /**
     * Never triggers loading, so it returns null until some other method has loaded the templates.
     */
    fun getTemplate(id: String): CreativeTemplate? {
        return templates?.firstOrNull { it.templateId == id }
    }

    suspend fun buildGroupList(
        creativeProject: AiDraftCreativeProject,
        style: String?
    ): List<CreativeTemplateGroup> = withContext(Dispatchers.IO) {
        val isMulti = creativeProject.creativeSrcImages.size > 1
        // Only `groups` is checked; `loadTemplates` fills whichever list is still null.
        if (groups == null) {
            loadTemplates()
        }
        val result: MutableList<CreativeTemplateGroup> =
            ArrayList()
        val recommendTemplates: MutableList<CreativeTemplate> =
            ArrayList()

        //风格推荐模板
        if (style != null && !TextUtils.isEmpty(style)) {
            // The linked set drops duplicate ids and keeps them in artwork order.
            val templateIds: LinkedHashSet<String?> = LinkedHashSet()
            // Falls back to an empty list when the category map is null or has no "Creative
            // Template" entry.
            val artworks = ArtworkViewModel2.getInstance().artworksByCategory?.value.orEmpty()["Creative Template"] ?: ArrayList()
            for (artwork in artworks) {
                if (ConfigManager2.getInstance().getStyleItemForArtwork(artwork).stylesId == style
                    && !TextUtils.isEmpty(artwork.creativeTemplateId)
                ) {
                    templateIds.add(artwork.creativeTemplateId)
                }
            }
            if (!templateIds.isEmpty()) {
                for (group in groups.orEmpty()) {
                    for (creativeTemplate in group.contents) {
                        // With a single source image, templates with apply 1 are left out of the
                        // recommendation.
                        if (!isMulti && creativeTemplate.apply == 1) {
                            continue
                        }

                        if (!templateIds.contains(creativeTemplate.templateId)) {
                            continue
                        }

                        recommendTemplates.add(creativeTemplate)
                    }
                }
                if (!recommendTemplates.isEmpty()) {
                    val recommendGroup =
                        CreativeTemplateGroup()
                    recommendGroup.groupId = "Recommend"
                    recommendGroup.contents = recommendTemplates
                    result.add(0, recommendGroup)
                }
            }
        }

        // Recommended templates are excluded here, so each appears only in the Recommend group.
        for (group in groups.orEmpty()) {
            val group1 =
                CreativeTemplateGroup(group)
            for (template in group.contents) {
                // Multi-image projects take templates with apply 1 or 0, single-image ones only
                // apply 0; any other apply value is never listed here. Example: a single-image
                // project skips an apply-1 template even when it was not recommended.
                if (isMulti && template.apply == 1 && !recommendTemplates.contains(template)) {
                    group1.contents.add(template)
                } else if (template.apply == 0 && !recommendTemplates.contains(template)) {
                    group1.contents.add(template)
                }
            }
            // Groups left empty by filtering are omitted.
            if (!group1.contents.isEmpty()) {
                result.add(group1)
            }
        }
        //自定义模板
        if (creativeProject.customTemplate != null) {
            val customGroup =
                CreativeTemplateGroup()
            customGroup.groupId = "custom"
            customGroup.isCustomTag = true
            customGroup.contents = ArrayList()
            val template = CreativeTemplate()
            template.templateId = "customT"
            template.thumbnail = creativeProject.sceneDataImagePath
            template.isCustomTag = true
            template.baseTemplateId = creativeProject.customTemplate.baseTemplateId
            customGroup.contents.add(template)
            // Inserted at index 0 after the Recommend group, so the final order is custom,
            // Recommend, then the dispatch groups.
            result.add(0, customGroup)
        }
        result
    }

    /**
     * 异步获取分组列表 - 使用协程确保加载完成
     */
    suspend fun getCreativeTemplateGroupList(): List<CreativeTemplateGroup> = withContext(Dispatchers.IO) {
        // Unlike `buildGroupList`, it always calls `loadTemplates`, so group contents are relinked
        // on each call.
        loadTemplates()
        groups ?: ArrayList()
    }

    companion object {
        private var self: CreativeTemplateConfigManager? = null
        private val VERSION_3_2 = CreativeTemplateVersion(
            "3.2.0",
            listOf(
                "aitemplate_69",
                "aitemplate_71",
                "aitemplate_73",
                "aitemplate_75",
                "aitemplate_76",
                "aitemplate_77",
                "aitemplate_78",
                "aitemplate_79",
                "aitemplate_80",
                "aitemplate_81",
                "aitemplate_82",
                "aitemplate_83",
                "aitemplate_84",
                "aitemplate_85",
                "aitemplate_87",
                "aitemplate_88",
                "aitemplate_89",
                "aitemplate_90",
                "aitemplate_91",
                "aitemplate_92"
            )
        )
        /**
         * With no template ids, applying this version deletes nothing and only stores its flag.
         */
        private val VERSION_3_3 = CreativeTemplateVersion("3.3.0", emptyList())
        private val VERSIONS: List<CreativeTemplateVersion> = listOf(
            VERSION_3_2,
            VERSION_3_3
        )

        /**
         * Not synchronized itself; the synchronized `instance` getter, which `getInstance` also
         * goes through, guards creation.
         */
        private fun ensureInstance(): CreativeTemplateConfigManager {
            if (self == null) {
                self = CreativeTemplateConfigManager()
            }
            return self!!
        }

        @get:Synchronized
        @get:JvmName("instance") val instance: CreativeTemplateConfigManager
            get() {
                return ensureInstance()
            }

        @JvmStatic
        fun getInstance(): CreativeTemplateConfigManager = instance

        /**
         * Runs versions in list order; each one skips itself once its key is stored.
         */
        fun updateTemplates() {
            for (version in VERSIONS) {
                version.applyUpdate()
            }
        }

        /** Deletes the resources of the listed templates once per version, tracked by a stored flag. */
        private class CreativeTemplateVersion(private val versionCode: String, private val templateIds: List<String>) {
            /**
             * Only whether the key exists counts, not the stored value.
             */
            private val isUpdated: Boolean
                get() {
                    val key = "mmkv_key_update_creative_template_$versionCode"
                    return KvStore.getInstance().contains(key)
                }

            fun applyUpdate() {
                if (isUpdated) return
                Log.e("devlog", "creativeTemplateUpdater")
                // Reads the asset on its own, separately from the manager's cached fields.
                val creativeTemplateList = ConfigManager2.getInstance().loadAssetConfig(
                    "config/creative_template/creative_template_all.json",
                    object : TypeToken<List<CreativeTemplate>>() {
                    })
                if (creativeTemplateList != null) {
                    for (it in creativeTemplateList) {
                        if (templateIds.contains(it.templateId)) {
                            val dir = File(it.getResDirPath())
                            FileUtils.deleteRecursively(dir)
                        }
                    }
                }
                // The flag is stored even when the asset failed to load, so that version is not
                // tried again.
                val key = "mmkv_key_update_creative_template_$versionCode"
                KvStore.getInstance().putBoolean(key, true)
            }
        }
    }
}
